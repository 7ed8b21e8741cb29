/*
 * Base activity that, on creation, makes the window draw its own system bar backgrounds with set
 * status and navigation bar colours and light status bar content, then applies a theme overlay. It
 * also serves resources whose font size ignores the system font scale.
 */
package com.platform.usercenter.sdk.verifysystembasic.ui.base

import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.heytap.nearx.uikit.c.ThemeOverlay
import com.platform.usercenter.sdk.verifysystembasic.R
import com.platform.usercenter.sdk.verifysystembasic.utils.DisplayUtils
import com.platform.usercenter.sdk.verifysystembasic.utils.TranslucentBarUtil
import com.platform.usercenter.tools.os.Version

open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindow()
        ThemeOverlay.getInstance().applyTo(this)
    }

    /**
     * 设置StatusBarColor
     */
    private fun setWindow() {
        if (Version.hasL()) {
            window.statusBarColor = Color.TRANSPARENT
        }
        // Whenever the inner branch below runs, it replaces the transparent status bar colour set
        // above with white.
        if (Version.hasL_MR1()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            if (Build.VERSION.SDK_INT >= 21) {
                window.navigationBarColor = resources.getColor(R.color.verify_sys_navigation_bar_color)
                window.statusBarColor = resources.getColor(R.color.verify_sys_white)
            }
        }
        TranslucentBarUtil.toStatusbarLight(window, this)
    }


    /**
     * 字体不跟随系统缩放
     */
    public override fun getResources(): Resources {
        // The resources lookups in setWindow also go through this override, so the bar colours
        // come from the font-unscaled wrapper.
        return DisplayUtils.getFontNoScaleResource(this, super.getResources())
    }
}
