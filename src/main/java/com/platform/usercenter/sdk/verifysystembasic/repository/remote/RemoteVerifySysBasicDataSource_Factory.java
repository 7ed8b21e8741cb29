/*
 * Builds RemoteVerifySysBasicDataSource instances for Dagger. The stored VerifySysBasicApi
 * provider is queried on every get() call. newInstance passes the resulting API object straight to
 * the data-source constructor, so no API is fetched until get() runs.
 */
package com.platform.usercenter.sdk.verifysystembasic.repository.remote;

import com.platform.usercenter.sdk.verifysystembasic.api.VerifySysBasicApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteVerifySysBasicDataSource_Factory implements Factory<RemoteVerifySysBasicDataSource> {
  private final Provider<VerifySysBasicApi> mApiProvider;

  public RemoteVerifySysBasicDataSource_Factory(Provider<VerifySysBasicApi> mApiProvider) {
    this.mApiProvider = mApiProvider;
  }

  @Override
  public RemoteVerifySysBasicDataSource get() {
    return newInstance(mApiProvider.get());
  }

  public static RemoteVerifySysBasicDataSource_Factory create(
      Provider<VerifySysBasicApi> mApiProvider) {
    return new RemoteVerifySysBasicDataSource_Factory(mApiProvider);
  }

  public static RemoteVerifySysBasicDataSource newInstance(VerifySysBasicApi mApi) {
    return new RemoteVerifySysBasicDataSource(mApi);
  }
}
