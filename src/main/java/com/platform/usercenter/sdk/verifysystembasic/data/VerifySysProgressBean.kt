package com.platform.usercenter.sdk.verifysystembasic.data

import androidx.annotation.StringRes

/**
 * A progress dialog request: its tip text, whether to show or hide it, whether the user may cancel
 * it, and which dialog (VerifySystemBasicMainActivity.FragmentFactory's loading types).
 */
data class VerifySysProgressBean(
    @StringRes val tip: Int,
    val isShow: Boolean,
    val isCancel: Boolean,
    val loadingType: String
) {
    companion object {
        @JvmStatic
        fun create(@StringRes tip: Int, isShow: Boolean, isCancel: Boolean, loadingType: String) =
            VerifySysProgressBean(tip, isShow, isCancel, loadingType)
    }
}
