/*
 * Builds VerifySysBasicRepository instances for Dagger. The constructor and create only store the
 * data-source provider. Each get() call asks that provider for a RemoteVerifySysBasicDataSource
 * and hands it to newInstance, which calls the repository constructor.
 */
package com.platform.usercenter.sdk.verifysystembasic.repository;

import com.platform.usercenter.sdk.verifysystembasic.repository.remote.RemoteVerifySysBasicDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VerifySysBasicRepository_Factory implements Factory<VerifySysBasicRepository> {
  private final Provider<RemoteVerifySysBasicDataSource> mRemoteProvider;

  public VerifySysBasicRepository_Factory(
      Provider<RemoteVerifySysBasicDataSource> mRemoteProvider) {
    this.mRemoteProvider = mRemoteProvider;
  }

  @Override
  public VerifySysBasicRepository get() {
    // Each call asks the provider again, so whether repositories share one data source depends on
    // that provider.
    return newInstance(mRemoteProvider.get());
  }

  public static VerifySysBasicRepository_Factory create(
      Provider<RemoteVerifySysBasicDataSource> mRemoteProvider) {
    return new VerifySysBasicRepository_Factory(mRemoteProvider);
  }

  public static VerifySysBasicRepository newInstance(RemoteVerifySysBasicDataSource mRemote) {
    return new VerifySysBasicRepository(mRemote);
  }
}
