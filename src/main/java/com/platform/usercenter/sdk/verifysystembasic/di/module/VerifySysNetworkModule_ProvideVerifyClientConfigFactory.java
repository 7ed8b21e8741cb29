/*
 * Hands Dagger the VerifyClientConfig returned by
 * VerifySysNetworkModule.provideVerifyClientConfig. That method takes no dependencies, so the
 * factory needs only the module instance.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import com.platform.usercenter.sdk.verifysystembasic.data.VerifyClientConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * 验证服务配置
 */
public final class VerifySysNetworkModule_ProvideVerifyClientConfigFactory implements Factory<VerifyClientConfig> {
  private final VerifySysNetworkModule module;

  public VerifySysNetworkModule_ProvideVerifyClientConfigFactory(
      VerifySysNetworkModule module) {
    this.module = module;
  }

  @Override
  public VerifyClientConfig get() {
    // Delegates on every call; this factory stores no config of its own, so any reuse depends on
    // the module.
    return provideVerifyClientConfig(module);
  }

  public static VerifySysNetworkModule_ProvideVerifyClientConfigFactory create(
      VerifySysNetworkModule module) {
    return new VerifySysNetworkModule_ProvideVerifyClientConfigFactory(module);
  }

  public static VerifyClientConfig provideVerifyClientConfig(VerifySysNetworkModule instance) {
    // A null config from the module becomes a NullPointerException with this message instead of
    // being injected.
    return Preconditions.checkNotNull(instance.provideVerifyClientConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
