/*
 * Activity-scoped Dagger graph that fills @Inject fields of the main activity, the main fragment,
 * the country code screen and the country code observer. It combines the UI, live page, repository
 * and environment check modules. As a component dependency, ApplicationComponent provides this
 * graph only with what its provision methods expose.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.component

import com.platform.usercenter.sdk.verifysystembasic.di.module.RegisterLivePageModule
import com.platform.usercenter.sdk.verifysystembasic.di.module.VerifySysBasicUiModule
import com.platform.usercenter.sdk.verifysystembasic.di.module.VerifySysCheckEnvModule
import com.platform.usercenter.sdk.verifysystembasic.di.module.VerifySysRepositoryModule
import com.platform.usercenter.sdk.verifysystembasic.di.scope.ActivityScope
import com.platform.usercenter.sdk.verifysystembasic.observer.SupportCountryCallingCodeObserver
import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySysMainFragment
import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySystemBasicMainActivity
import com.platform.usercenter.sdk.verifysystembasic.ui.country.SelectSupportCountryAreaCodeActivity

import dagger.Component

@ActivityScope
@Component(
    modules = [
        VerifySysBasicUiModule::class,
        RegisterLivePageModule::class,
        VerifySysRepositoryModule::class,
        VerifySysCheckEnvModule::class],
    dependencies = [ApplicationComponent::class])
interface VerifySystemBasicComponent {

    fun inject(activity: VerifySystemBasicMainActivity)

    fun inject(fragment: VerifySysMainFragment)

    fun inject(activity: SelectSupportCountryAreaCodeActivity)

    fun inject(observer: SupportCountryCallingCodeObserver)


    @Component.Factory
    interface Factory {
        fun create(): VerifySystemBasicComponent
    }

}
