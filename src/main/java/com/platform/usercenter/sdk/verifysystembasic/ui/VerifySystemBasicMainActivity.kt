/*
 * Hosts the verification flow and owns the injection component that its fragments use to inject
 * themselves. The component is built in the constructor, so it exists before onCreate injects the
 * activity and before any fragment's onAttach reads it. After setting its theme and layout, the
 * activity gets the shared session view model and watches its progress LiveData. Each progress
 * bean picks a dialog fragment through FragmentFactory, and that dialog is then shown, refreshed
 * in place or dismissed according to the bean. On destroy, the requesting package name held by
 * ApkInfoUtil is reset to an empty string.
 */
package com.platform.usercenter.sdk.verifysystembasic.ui

import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.platform.usercenter.sdk.verifysystembasic.R
import com.platform.usercenter.sdk.verifysystembasic.data.VerifySysProgressBean
import com.platform.usercenter.sdk.verifysystembasic.di.VerifySystemAppInject
import com.platform.usercenter.sdk.verifysystembasic.di.component.VerifySystemBasicComponent
import com.platform.usercenter.sdk.verifysystembasic.ui.base.BaseActivity
import com.platform.usercenter.sdk.verifysystembasic.utils.ApkInfoUtil
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.SessionViewModel
import com.platform.usercenter.sdk.verifysystembasic.viewmodel.VerifySysBasicViewModel

import java.lang.ref.SoftReference

import javax.inject.Inject
import javax.inject.Provider

class VerifySystemBasicMainActivity : BaseActivity() {

    @Inject
    @JvmField
    var mFactoryProvider: Provider<ViewModelProvider.Factory>? = null

    @JvmField
    var mVerifySystemBasicComponent: VerifySystemBasicComponent

    private lateinit var mSessionViewModel: SessionViewModel

    private lateinit var mViewModel: VerifySysBasicViewModel

    @Inject
    lateinit var mFactory: ViewModelProvider.Factory

    /**
     * Building the component at construction time means fragments restored during super.onCreate
     * can already reach it in their onAttach.
     */
    init {
        val multiAccountAppInjector = VerifySystemAppInject.getInstance()
        mVerifySystemBasicComponent = multiAccountAppInjector.provideVerifySystemBasicComponentFactory().create()
    }

    /**
     * The activity is injected before the view models are fetched, because the factory comes from
     * mFactoryProvider. The theme is applied before super.onCreate and setContentView so the
     * inflated layout uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        mVerifySystemBasicComponent.inject(this)
        val theme = R.style.verify_sys_ColorTranslucentHasActionBarStyle
        setTheme(theme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.verify_sys_activity_basic_main)
        mSessionViewModel = ViewModelProviders.of(this@VerifySystemBasicMainActivity, mFactoryProvider?.get()).get(SessionViewModel::class.java)
        mViewModel = ViewModelProviders.of(this@VerifySystemBasicMainActivity, mFactoryProvider?.get()).get(VerifySysBasicViewModel::class.java)
        showProgress()
    }

    /**
     * Example: a bean with SHOW_LOADING_TYPE and isShow true gets the VerifyRotatingFragment found
     * by tag, or a new one. If that fragment is already added and implements IRefreshStatus,
     * change(bean) updates it in place; otherwise it is shown under its tag. With isShow false,
     * the dialog is dismissed only if it is added, and a freshly created instance is simply
     * dropped. An unknown loadingType yields null, and nothing happens.
     */
    private fun showProgress() {

        mSessionViewModel.mProgressLiveData.observe(this@VerifySystemBasicMainActivity, Observer { progressBean ->
            var verifySysProgressLoadingFragmentDialog =
                FragmentFactory.createInstance(supportFragmentManager, progressBean)
            if (progressBean.isShow) {
                verifySysProgressLoadingFragmentDialog?.let {
                    if (it.isAdded) {
                        (verifySysProgressLoadingFragmentDialog as? IRefreshStatus)?.apply {
                            this.change(progressBean)
                        }
                    } else {
                        it.show(
                            this@VerifySystemBasicMainActivity.supportFragmentManager,
                            FragmentFactory.getFragmentTag(it)
                        )
                    }
                }
            } else {
                // Using dismissAllowingStateLoss lets the dismissal go through even after the
                // activity's state has been saved.
                if (verifySysProgressLoadingFragmentDialog?.isAdded == true) {
                    verifySysProgressLoadingFragmentDialog?.dismissAllowingStateLoss()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        ApkInfoUtil.setReqPkgName("")
    }

    object FragmentFactory {
        const val SHOW_CHECK_TYPE = "show_check_type"
        const val SHOW_LOADING_TYPE = "show_loading_type"

        /**
         * A fragment already registered under its tag is reused, so repeated beans of one type
         * address a single dialog instead of stacking new ones. Only a newly created fragment
         * receives the bean's tip (and isCancel for the loading type). A reused fragment gets new
         * values only through the refresh path in showProgress.
         */
        fun createInstance(supportFragmentManager: FragmentManager, progressBean: VerifySysProgressBean): DialogFragment? {
            val fmRef = SoftReference<FragmentManager?>(supportFragmentManager)
            return when (progressBean.loadingType) {
                SHOW_CHECK_TYPE -> {
                    var fragment =
                        fmRef.get()?.findFragmentByTag(VerifySysCheckEnvFragment.TAG) as VerifySysCheckEnvFragment?
                    if (fragment == null) {
                        fragment = VerifySysCheckEnvFragment.newInstance(progressBean.tip)
                    }
                    fragment
                }
                SHOW_LOADING_TYPE -> {
                    var fragment =
                        fmRef.get()?.findFragmentByTag(VerifyRotatingFragment.TAG) as VerifyRotatingFragment?
                    if (fragment == null) {
                        fragment = VerifyRotatingFragment.newInstance(progressBean.tip, progressBean.isCancel)
                    }
                    fragment
                }
                else -> {
                    null
                }
            }
        }

        /**
         * Returns the same tags that createInstance searches for, so a dialog shown under this tag
         * is found again by the next bean. Any other fragment type gives null.
         */
        fun getFragmentTag(fragment: Fragment): String? {
            return when (fragment) {
                is VerifyRotatingFragment -> VerifyRotatingFragment.TAG
                is VerifySysCheckEnvFragment -> VerifySysCheckEnvFragment.TAG
                else -> null
            }
        }
    }
}
