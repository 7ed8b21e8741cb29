/*
 * Produces the Retrofit instance for Dagger. It takes a NetworkModule.Builder, the type the
 * network-module factory supplies, from its provider and passes it to
 * VerifySysNetworkModule.provideNormalRetrofit. The builder is fetched on each get(), and a null
 * Retrofit from the module triggers a NullPointerException.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import com.platform.usercenter.network.NetworkModule;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VerifySysNetworkModule_ProvideNormalRetrofitFactory implements Factory<Retrofit> {
    private final VerifySysNetworkModule module;

    private final javax.inject.Provider<NetworkModule.Builder> builderProvider;

    public VerifySysNetworkModule_ProvideNormalRetrofitFactory(
        VerifySysNetworkModule module,
        javax.inject.Provider<NetworkModule.Builder> builderProvider) {
        this.module = module;
        this.builderProvider = builderProvider;
    }

    @Override
    public Retrofit get() {
        // The builder is resolved first, so any failure in building the network module surfaces
        // here before provideNormalRetrofit runs.
        return provideNormalRetrofit(module, builderProvider.get());
    }

    public static VerifySysNetworkModule_ProvideNormalRetrofitFactory create(VerifySysNetworkModule module, javax.inject.Provider<NetworkModule.Builder> builderProvider) {
        return new VerifySysNetworkModule_ProvideNormalRetrofitFactory(module, builderProvider);
    }

    public static Retrofit provideNormalRetrofit(VerifySysNetworkModule instance, NetworkModule.Builder builder) {
        return Preconditions.checkNotNull(instance.provideNormalRetrofit(builder), "Cannot return null from a non-@Nullable @Provides method");
    }
}
