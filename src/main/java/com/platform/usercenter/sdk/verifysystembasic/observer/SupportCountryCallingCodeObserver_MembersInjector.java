package com.platform.usercenter.sdk.verifysystembasic.observer;

import androidx.lifecycle.ViewModelProvider;

import dagger.a_2;

/**
 * Each injection hands the observer the holder itself, not a Factory taken from it.
 */
public final class SupportCountryCallingCodeObserver_MembersInjector implements a_2<SupportCountryCallingCodeObserver> {
  private final javax.a.a_2<ViewModelProvider.Factory> mFactoryProvider;

  public SupportCountryCallingCodeObserver_MembersInjector(
      javax.a.a_2<ViewModelProvider.Factory> mFactoryProvider) {
    this.mFactoryProvider = mFactoryProvider;
  }

  public static a_2<SupportCountryCallingCodeObserver> create(
      javax.a.a_2<ViewModelProvider.Factory> mFactoryProvider) {
    return new SupportCountryCallingCodeObserver_MembersInjector(mFactoryProvider);
  }

  @Override
  public void injectMembers(SupportCountryCallingCodeObserver instance) {
    injectMFactoryProvider(instance, mFactoryProvider);
  }

  /**
   * Assigns the field directly, so mFactoryProvider in SupportCountryCallingCodeObserver must stay
   * non-private and in this package.
   */
  public static void injectMFactoryProvider(SupportCountryCallingCodeObserver instance,
      javax.a.a_2<ViewModelProvider.Factory> mFactoryProvider) {
    instance.mFactoryProvider = mFactoryProvider;
  }
}
