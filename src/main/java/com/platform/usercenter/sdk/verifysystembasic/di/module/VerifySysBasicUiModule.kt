/*
 * Uses dagger-android to declare injectors for the SDK's activities, fragments and the country
 * code observer. Dagger generates a subcomponent for each method marked with
 * ContributesAndroidInjector.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module

import com.platform.usercenter.sdk.verifysystembasic.observer.SupportCountryCallingCodeObserver
import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySysCheckEnvFragment
import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySysMainFragment
import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySystemBasicMainActivity
import com.platform.usercenter.sdk.verifysystembasic.ui.country.SelectSupportCountryAreaCodeActivity

import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * Dagger only reads these abstract methods at compile time and never calls them, and the private
 * constructor keeps the module from being created.
 */
@Module
abstract class VerifySysBasicUiModule private constructor() {

    @ContributesAndroidInjector
    abstract fun verifySystemBasicMainActivity(): VerifySystemBasicMainActivity

    @ContributesAndroidInjector
    abstract fun verifySysMainFragmentInject(): VerifySysMainFragment

    @ContributesAndroidInjector
    abstract fun verifySysCheckEnvFragmentInject(): VerifySysCheckEnvFragment

    @ContributesAndroidInjector
    abstract fun selectSupportCountryAreaCodeActivity(): SelectSupportCountryAreaCodeActivity

    @ContributesAndroidInjector
    abstract fun supportCountryCallingCodeObserver(): SupportCountryCallingCodeObserver
}
