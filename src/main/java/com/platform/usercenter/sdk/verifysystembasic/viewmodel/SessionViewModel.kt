package com.platform.usercenter.sdk.verifysystembasic.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessParamConfig
import com.platform.usercenter.sdk.verifysystembasic.data.VerifySysProgressBean

/**
 * What one verify session shares between the activity, its fragments and the strategies: the
 * caller's request, the gathered environment and the progress dialog to show.
 */
class SessionViewModel : ViewModel() {
    @JvmField
    val mProgressLiveData = MutableLiveData<VerifySysProgressBean>()

    @JvmField
    var mVerifyBusinessParamConfig: VerifyBusinessParamConfig? = null

    @JvmField
    var mEnvStr: String? = null
}
