/*
 * Runs as a lifecycle observer of the activity. onCreate injects it, registers a result launcher
 * under a per-instance key and opens the picker at once. The launcher's callback builds the reply
 * from the returned CountryHeader and then calls release(). release() also runs from onDestroy, so
 * the registration ends whether or not a result comes back.
 */
package com.platform.usercenter.sdk.verifysystembasic.observer

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.platform.usercenter.sdk.verifysystembasic.data.CountryHeader
import com.platform.usercenter.sdk.verifysystembasic.di.VerifySystemAppInject
import com.platform.usercenter.sdk.verifysystembasic.ui.country.SelectSupportCountryAreaCodeActivity
import com.platform.usercenter.sdk.verifysystembasic.webview.executor.GetSupportCountryExecutor
import com.platform.usercenter.tools.log.UCLogUtil
import com.platform.usercenter.uws.core.UwsExecutorResponse
import com.heytap.webview.extension.jsapi.IJsApiCallback
import org.json.JSONObject
import javax.inject.Inject
import javax.inject.Provider

/**
 * Answers the page's "verify_sys.getCountryCallingCode": opens the country picker over the page
 * and replies with the chosen country {"countryCode", "countryCallingCode", "countryName"}, or
 * fails when the picker is left without a choice. It removes itself once it has answered.
 */
class SupportCountryCallingCodeObserver(
    private val jsonObject: JSONObject?,
    private val activity: FragmentActivity,
    private val getSupportCountryExecutor: GetSupportCountryExecutor,
    private val callback: IJsApiCallback?
) : DefaultLifecycleObserver {

    /**
     * Filled by the inject(this) call in onCreate.
     */
    @Inject
    @JvmField
    var mFactoryProvider: Provider<ViewModelProvider.Factory>? = null

    /**
     * Held so release() can unregister it. It is null before onCreate and after release, so a
     * repeated release() skips the unregister.
     */
    private var mLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * The activity is usually running already, so the launcher is registered without a lifecycle
     * owner and unregistered after the result.
     */
    override fun onCreate(owner: LifecycleOwner) {
        VerifySystemAppInject.getInstance().provideVerifySystemBasicComponentFactory().create().inject(this)
        UCLogUtil.i(TAG, "pick a country for $jsonObject")
        // hashCode() in the key keeps two observers on the same activity from registering under
        // one key.
        val launcher = activity.activityResultRegistry.register(
            TAG + hashCode(), ActivityResultContracts.StartActivityForResult()
        ) { result ->
            val country = result.data?.getParcelableExtra<CountryHeader>(
                SelectSupportCountryAreaCodeActivity.KEY_EXTRA_SELECT_COUNTRYCODE
            )
            // A RESULT_OK that lacks the CountryHeader extra is answered as a failure, the same as
            // a cancel.
            if (result.resultCode == Activity.RESULT_OK && country != null) {
                val answer = JSONObject()
                // countryCode is taken from the header's language field, and the calling code from
                // mobilePrefix.
                answer.put("countryCode", country.language)
                answer.put("countryCallingCode", country.mobilePrefix)
                answer.put("countryName", country.name)
                getSupportCountryExecutor.invokeSuccess(callback, answer)
            } else {
                UwsExecutorResponse.invokeFail(callback, "no country selected")
            }
            release()
        }
        mLauncher = launcher
        launcher.launch(Intent(activity, SelectSupportCountryAreaCodeActivity::class.java))
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // When the activity ends before the picker returns, the registration is dropped and the
        // page gets no reply.
        release()
    }

    private fun release() {
        mLauncher?.unregister()
        mLauncher = null
        // Removing the observer keeps onDestroy from calling release() a second time.
        activity.lifecycle.removeObserver(this)
    }

    companion object {
        private const val TAG = "SupportCountryCallingCodeObserver"
    }
}
