/*
 * Starts the verification flow once its host activity has injected it. It reads the messenger and
 * business config from the launching intent, gets the activity-scoped session and business view
 * models, and registers a web-view observer and an action-type observer on its lifecycle. It then
 * writes device biometric and lock-screen capabilities into AuthenticateUtil flags and starts
 * gathering environment data. Because the session view model is shared with the activity, a
 * progress bean posted here makes the activity show the check dialog. When gathering delivers a
 * result, the env string goes into the session and the action-type observer's work begins.
 */
package com.platform.usercenter.sdk.verifysystembasic.ui

import android.app.KeyguardManager
import android.content.Context
import android.os.Bundle
import android.os.Messenger
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.platform.usercenter.ac.biometric.observer.BiometricFragmentObserver
import com.platform.usercenter.sdk.verifysystembasic.R
import com.platform.usercenter.sdk.verifysystembasic.biometric.AuthenticateUtil
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessParamConfig
import com.platform.usercenter.sdk.verifysystembasic.data.VerifySysProgressBean
import com.platform.usercenter.sdk.verifysystembasic.observer.SelectActionTypeObserver
import com.platform.usercenter.sdk.verifysystembasic.observer.WebViewObserver
import com.platform.usercenter.sdk.verifysystembasic.ui.base.BaseFragment
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.SessionViewModel
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.VerifySysBasicViewModel
import com.platform.usercenter.tools.log.UCLogUtil

import javax.inject.Inject

class VerifySysMainFragment : BaseFragment() {

    @Inject
    lateinit var mFactory: ViewModelProvider.Factory

    /**
     * 外部传入的参数
     */
    private var mMessenger: Messenger? = null
        get
    private var mVerifyBusinessParamConfig: VerifyBusinessParamConfig? = null

    private lateinit var mSessionViewModel: SessionViewModel
    private lateinit var mViewModel: VerifySysBasicViewModel

    private lateinit var mWebViewObserver: WebViewObserver
    private lateinit var mSelectActionTypeObserver: SelectActionTypeObserver

    private val biometricNotChange = -1007
    private val KEY_NAME = "account_biometric"


    /**
     * Injection has to happen here, before onCreate reads mFactory. The cast assumes the host is
     * VerifySystemBasicMainActivity and throws if it is not.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as VerifySystemBasicMainActivity).mVerifySystemBasicComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mMessenger = activity?.intent?.getParcelableExtra("key_messenger")

        mVerifyBusinessParamConfig = activity?.intent?.getParcelableExtra("key_verify_param")

        // Both view models are scoped to requireActivity(), so they are the same instances the
        // activity gets. That is how progress beans posted here reach the activity's dialog
        // observer.
        mSessionViewModel = ViewModelProviders.of(requireActivity(), mFactory).get(SessionViewModel::class.java)
        mViewModel = ViewModelProviders.of(requireActivity(), mFactory).get(VerifySysBasicViewModel::class.java)
        mSessionViewModel.mVerifyBusinessParamConfig = mVerifyBusinessParamConfig

        mWebViewObserver = WebViewObserver(this@VerifySysMainFragment, mMessenger, mSessionViewModel)
        lifecycle.addObserver(mWebViewObserver)

        // This is built after mWebViewObserver because it takes that observer as a constructor
        // argument.
        mSelectActionTypeObserver = SelectActionTypeObserver(this@VerifySysMainFragment, mMessenger, mWebViewObserver, mViewModel, mSessionViewModel)
        lifecycle.addObserver(mSelectActionTypeObserver)

        // 设置生物识别能力数据
        setBiometricData()

        // 检测环境：采集环境特征信息
        checkEnv()
    }

    /**
     * Each AuthenticateUtil flag below is only ever set to true in this method, never set back to
     * false.
     */
    private fun setBiometricData() {
        val observer = BiometricFragmentObserver(this@VerifySysMainFragment, KEY_NAME)
        // 设备是否支持BIOMETRIC_STRONG (15)
        if (observer.supportBiometric(15)) {
            AuthenticateUtil.supportBiometric = true
        }

        //设备是否支持锁屏

        val keyguardManager = requireContext().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        if (keyguardManager.isKeyguardSecure) {
            AuthenticateUtil.supportLockScreen = true
        }

        // 既不支持BIOMETRIC_STRONG (15) 也不支持DEVICE_CREDENTIAL (32768)
        if (!observer.supportBiometric(15)
                && !observer.supportBiometric(32768)) {
            AuthenticateUtil.notInPutBiometric = true
        }

        //生物识别信息是否变更
        val checkBiometricChange = observer.checkBiometricChange(KEY_NAME, 15)
        AuthenticateUtil.isNotChangedBiometric = checkBiometricChange == biometricNotChange
        if (!AuthenticateUtil.isNotChangedBiometric) {
            observer.removeKey(KEY_NAME)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.verify_sys_fragment_main, container, false)
    }

    /**
     * A shown, check-type progress bean is posted first, so the activity displays
     * VerifySysCheckEnvFragment with the check tip before gathering starts. The observer is tied
     * to this fragment's lifecycle. Each value it receives is stored as mEnvStr and then triggers
     * startWork, so the action-type work begins only after the environment data exists.
     */
    private fun checkEnv() {
        mSessionViewModel.mProgressLiveData.value = VerifySysProgressBean.create(R.string.verify_sys_check_env_str, true, true, VerifySystemBasicMainActivity.FragmentFactory.SHOW_CHECK_TYPE)
        mViewModel.gatherInfo().liveData.observe(this@VerifySysMainFragment, Observer {
            UCLogUtil.i(TAG, "gatherInfo done")
            mSessionViewModel.mEnvStr = it
            mSelectActionTypeObserver.startWork()
        })
    }

    companion object {
        const val TAG = "VerifySysMainFragment"
    }

}
