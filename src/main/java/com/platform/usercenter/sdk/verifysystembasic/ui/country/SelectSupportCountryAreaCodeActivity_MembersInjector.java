/*
 * Stores its single provider, whether it came from create() or the constructor. On injectMembers
 * it writes that same provider into the activity's mFactoryProvider field, and nothing is resolved
 * during injection.
 */
package com.platform.usercenter.sdk.verifysystembasic.ui.country;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Hands the activity the provider itself; the factory is made on its first get().
 */
public final class SelectSupportCountryAreaCodeActivity_MembersInjector implements MembersInjector<SelectSupportCountryAreaCodeActivity> {
  private final Provider<ViewModelProvider.Factory> mFactoryProvider;

  public SelectSupportCountryAreaCodeActivity_MembersInjector(
      Provider<ViewModelProvider.Factory> mFactoryProvider) {
    this.mFactoryProvider = mFactoryProvider;
  }

  public static MembersInjector<SelectSupportCountryAreaCodeActivity> create(
      Provider<ViewModelProvider.Factory> mFactoryProvider) {
    return new SelectSupportCountryAreaCodeActivity_MembersInjector(mFactoryProvider);
  }

  @Override
  public void injectMembers(SelectSupportCountryAreaCodeActivity instance) {
    // Unlike the fragment's injector, this makes no get() call, so injecting creates no factory.
    injectMFactoryProvider(instance, mFactoryProvider);
  }

  public static void injectMFactoryProvider(SelectSupportCountryAreaCodeActivity instance,
      Provider<ViewModelProvider.Factory> mFactoryProvider) {
    instance.mFactoryProvider = mFactoryProvider;
  }
}
