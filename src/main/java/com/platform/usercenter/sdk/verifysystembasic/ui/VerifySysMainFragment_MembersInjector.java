/*
 * Sets the fragment's mFactory by resolving the provider once in each injectMembers call. The
 * static injectMFactory lets a caller assign a factory it already holds.
 */
package com.platform.usercenter.sdk.verifysystembasic.ui;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VerifySysMainFragment_MembersInjector implements MembersInjector<VerifySysMainFragment> {
  private final Provider<ViewModelProvider.Factory> mFactoryProvider;

  public VerifySysMainFragment_MembersInjector(Provider<ViewModelProvider.Factory> mFactoryProvider) {
    this.mFactoryProvider = mFactoryProvider;
  }

  public static MembersInjector<VerifySysMainFragment> create(
      Provider<ViewModelProvider.Factory> mFactoryProvider) {
    return new VerifySysMainFragment_MembersInjector(mFactoryProvider);
  }

  @Override
  public void injectMembers(VerifySysMainFragment instance) {
    // get() runs at injection time, so the fragment keeps that one factory rather than the
    // provider.
    injectMFactory(instance, mFactoryProvider.get());
  }

  public static void injectMFactory(VerifySysMainFragment instance,
      ViewModelProvider.Factory mFactory) {
    instance.mFactory = mFactory;
  }
}
