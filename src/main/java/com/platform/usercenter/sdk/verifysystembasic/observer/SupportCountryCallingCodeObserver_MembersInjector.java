/*
 * Stores a ViewModelProvider.Factory provider on a SupportCountryCallingCodeObserver for Dagger
 * member injection. create wraps the provider in an injector, and injectMembers passes that
 * provider to the static injectMFactoryProvider, which writes it into the observer's field.
 */
package com.platform.usercenter.sdk.verifysystembasic.observer;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

public final class SupportCountryCallingCodeObserver_MembersInjector implements MembersInjector<SupportCountryCallingCodeObserver> {
  private final javax.inject.Provider<ViewModelProvider.Factory> mFactoryProvider;

  public SupportCountryCallingCodeObserver_MembersInjector(
      javax.inject.Provider<ViewModelProvider.Factory> mFactoryProvider) {
    this.mFactoryProvider = mFactoryProvider;
  }

  public static MembersInjector<SupportCountryCallingCodeObserver> create(
      javax.inject.Provider<ViewModelProvider.Factory> mFactoryProvider) {
    return new SupportCountryCallingCodeObserver_MembersInjector(mFactoryProvider);
  }

  @Override
  public void injectMembers(SupportCountryCallingCodeObserver instance) {
    injectMFactoryProvider(instance, mFactoryProvider);
  }

  public static void injectMFactoryProvider(SupportCountryCallingCodeObserver instance,
      javax.inject.Provider<ViewModelProvider.Factory> mFactoryProvider) {
    // No factory is obtained here: the field receives the Provider object unchanged, and get() is
    // not called.
    instance.mFactoryProvider = mFactoryProvider;
  }
}
