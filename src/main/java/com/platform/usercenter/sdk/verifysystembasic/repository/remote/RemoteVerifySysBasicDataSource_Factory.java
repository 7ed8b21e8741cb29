package com.platform.usercenter.sdk.verifysystembasic.repository.remote;

import com.platform.usercenter.sdk.verifysystembasic.api.VerifySysBasicApi;

import dagger.a.d_2;

import javax.a.a_2;

public final class RemoteVerifySysBasicDataSource_Factory implements d_2<RemoteVerifySysBasicDataSource> {
  private final a_2<VerifySysBasicApi> mApiProvider;

  public RemoteVerifySysBasicDataSource_Factory(a_2<VerifySysBasicApi> mApiProvider) {
    this.mApiProvider = mApiProvider;
  }

  @Override
  public RemoteVerifySysBasicDataSource get() {
    // Each call builds a new data source from whatever mApiProvider.get() returns. Instances are
    // not shared.
    return newInstance(mApiProvider.get());
  }

  public static RemoteVerifySysBasicDataSource_Factory create(
      a_2<VerifySysBasicApi> mApiProvider) {
    return new RemoteVerifySysBasicDataSource_Factory(mApiProvider);
  }

  /**
   * Lets callers build the data source from an API object they already have, without a provider.
   */
  public static RemoteVerifySysBasicDataSource newInstance(VerifySysBasicApi mApi) {
    return new RemoteVerifySysBasicDataSource(mApi);
  }
}
