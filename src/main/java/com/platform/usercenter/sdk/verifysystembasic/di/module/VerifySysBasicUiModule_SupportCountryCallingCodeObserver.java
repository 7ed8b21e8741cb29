/*
 * Declares the dagger.android wiring for injecting SupportCountryCallingCodeObserver. It binds the
 * nested subcomponent's Factory as an AndroidInjector.Factory so the observer can receive its
 * dependencies.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import com.platform.usercenter.sdk.verifysystembasic.observer.SupportCountryCallingCodeObserver;

import dagger.android.AndroidInjector;

public abstract class VerifySysBasicUiModule_SupportCountryCallingCodeObserver {
    private VerifySysBasicUiModule_SupportCountryCallingCodeObserver() {}

    /**
     * Has no body; the binding exists only as a declaration for Dagger to read.
     */
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SupportCountryCallingCodeObserverSubcomponent.Factory builder);

    public interface SupportCountryCallingCodeObserverSubcomponent extends AndroidInjector<SupportCountryCallingCodeObserver> {
        interface Factory extends AndroidInjector.Factory<SupportCountryCallingCodeObserver> {}
    }
}
