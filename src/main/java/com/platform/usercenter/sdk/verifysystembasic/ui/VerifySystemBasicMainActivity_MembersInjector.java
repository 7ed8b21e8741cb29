/*
 * Two providers of the same factory type fill two different fields. The first is stored
 * unresolved, as a provider for later lookups, and the second is resolved once into mFactory. Each
 * static inject method writes one field directly, so it needs that field to be visible from this
 * package.
 */
package com.platform.usercenter.sdk.verifysystembasic.ui;

import androidx.lifecycle.ViewModelProvider;

import com.platform.usercenter.sdk.verifysystembasic.di.component.VerifySystemBasicComponent;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the activity's factory provider, its factory and the component that injected it.
 */
public final class VerifySystemBasicMainActivity_MembersInjector implements MembersInjector<VerifySystemBasicMainActivity> {
  private final Provider<ViewModelProvider.Factory> mFactoryProvider;

  /**
   * This provider is resolved into mFactory, while mFactoryProvider is stored as it is.
   */
  private final Provider<ViewModelProvider.Factory> mFactoryProvider2;

  private final Provider<VerifySystemBasicComponent> mVerifySystemBasicComponentProvider;

  public VerifySystemBasicMainActivity_MembersInjector(
      Provider<ViewModelProvider.Factory> mFactoryProvider,
      Provider<ViewModelProvider.Factory> mFactoryProvider2,
      Provider<VerifySystemBasicComponent> mVerifySystemBasicComponentProvider) {
    this.mFactoryProvider = mFactoryProvider;
    this.mFactoryProvider2 = mFactoryProvider2;
    this.mVerifySystemBasicComponentProvider = mVerifySystemBasicComponentProvider;
  }

  public static MembersInjector<VerifySystemBasicMainActivity> create(
      Provider<ViewModelProvider.Factory> mFactoryProvider,
      Provider<ViewModelProvider.Factory> mFactoryProvider2,
      Provider<VerifySystemBasicComponent> mVerifySystemBasicComponentProvider) {
    return new VerifySystemBasicMainActivity_MembersInjector(mFactoryProvider, mFactoryProvider2,
        mVerifySystemBasicComponentProvider);
  }

  @Override
  public void injectMembers(VerifySystemBasicMainActivity instance) {
    // The provider itself is stored, and nothing is resolved at this step.
    injectMFactoryProvider(instance, mFactoryProvider);
    // The factory is resolved now, so from here on the activity holds this one factory.
    injectMFactory(instance, mFactoryProvider2.get());
    // The component is resolved at injection time, so the activity keeps the instance handed out
    // at that moment.
    injectMVerifySystemBasicComponent(instance, mVerifySystemBasicComponentProvider.get());
  }

  /**
   * Static, so the same assignment can be made without an injector instance.
   */
  public static void injectMFactoryProvider(VerifySystemBasicMainActivity instance,
      Provider<ViewModelProvider.Factory> mFactoryProvider) {
    instance.mFactoryProvider = mFactoryProvider;
  }

  public static void injectMFactory(VerifySystemBasicMainActivity instance,
      ViewModelProvider.Factory mFactory) {
    instance.mFactory = mFactory;
  }

  public static void injectMVerifySystemBasicComponent(VerifySystemBasicMainActivity instance,
      VerifySystemBasicComponent mVerifySystemBasicComponent) {
    instance.mVerifySystemBasicComponent = mVerifySystemBasicComponent;
  }
}
