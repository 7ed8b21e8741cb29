package com.platform.usercenter.sdk.verifysystembasic.viewmodel;

import dagger.internal.Factory;

public final class SessionViewModel_Factory implements Factory<SessionViewModel> {
  private static final SessionViewModel_Factory INSTANCE = new SessionViewModel_Factory();

  @Override
  public SessionViewModel get() {
    // Every get() builds a new view model; ViewModelProvider keeps the one per activity.
    return newInstance();
  }

  public static SessionViewModel_Factory create() {
    return INSTANCE;
  }

  public static SessionViewModel newInstance() {
    return new SessionViewModel();
  }
}
