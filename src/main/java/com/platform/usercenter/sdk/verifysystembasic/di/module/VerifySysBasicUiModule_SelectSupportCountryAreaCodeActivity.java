/*
 * Declares the dagger.android wiring that lets SelectSupportCountryAreaCodeActivity be injected:
 * an abstract binding maps the nested subcomponent's Factory to a generic AndroidInjector.Factory.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import com.platform.usercenter.sdk.verifysystembasic.ui.country.SelectSupportCountryAreaCodeActivity;

import dagger.android.AndroidInjector;

/**
 * 选择国家区号
 *
 */
public abstract class VerifySysBasicUiModule_SelectSupportCountryAreaCodeActivity {
    /**
     * The private constructor keeps this holder from being instantiated or subclassed elsewhere.
     */
    private VerifySysBasicUiModule_SelectSupportCountryAreaCodeActivity() {}

    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SelectSupportCountryAreaCodeActivitySubcomponent.Factory builder);

    public interface SelectSupportCountryAreaCodeActivitySubcomponent extends AndroidInjector<SelectSupportCountryAreaCodeActivity> {
        interface Factory extends AndroidInjector.Factory<SelectSupportCountryAreaCodeActivity> {}
    }
}
