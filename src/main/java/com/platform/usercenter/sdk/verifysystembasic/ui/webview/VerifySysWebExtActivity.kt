package com.platform.usercenter.sdk.verifysystembasic.ui.webview

import android.os.Bundle
import com.platform.usercenter.sdk.verifysystembasic.R
import com.platform.usercenter.sdk.verifysystembasic.ui.base.BaseActivity

/**
 * Hosts the "verify_sys" H5 pages: the first VerifySysBasicWebExtFragment gets the extras
 * key_web_url, key_open_sdk and key_brand of the intent as its arguments; pages the page opens
 * stack over it in the same container. The page's result goes back as this activity's result.
 */
class VerifySysWebExtActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.verify_sys_activity_web)
        // A restored activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            val fragment = VerifySysBasicWebExtFragment()
            fragment.arguments = Bundle().apply {
                putString("key_web_url", intent.getStringExtra("key_web_url"))
                putBoolean("key_open_sdk", intent.getBooleanExtra("key_open_sdk", false))
                putString("key_brand", intent.getStringExtra("key_brand"))
            }
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container_view, fragment)
                .addToBackStack(null)
                .commit()
        }
    }
}
