/*
 * Builds a NetworkModule.Builder for Dagger from a VerifySysNetworkModule and an injected logging
 * Interceptor. Each get() resolves an interceptor from its provider and hands it to the module's
 * provideNetworkModule. The static methods create the factory or run the provision directly, and a
 * null result from the module raises a NullPointerException.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import com.platform.usercenter.network.NetworkModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class VerifySysNetworkModule_ProvideNetworkModuleFactory implements Factory<NetworkModule.Builder> {
    private final VerifySysNetworkModule module;

    /**
     * Queried on every get() call rather than once in the constructor, so the interceptor
     * binding's own scoping decides whether instances are shared.
     */
    private final javax.inject.Provider<Interceptor> loggingInterceptorProvider;

    public VerifySysNetworkModule_ProvideNetworkModuleFactory(
        VerifySysNetworkModule module,
        javax.inject.Provider<Interceptor> loggingInterceptorProvider) {
        this.module = module;
        this.loggingInterceptorProvider = loggingInterceptorProvider;
    }

    @Override
    public NetworkModule.Builder get() {
        return provideNetworkModule(module, loggingInterceptorProvider.get());
    }

    public static VerifySysNetworkModule_ProvideNetworkModuleFactory create(VerifySysNetworkModule module, javax.inject.Provider<Interceptor> loggingInterceptorProvider) {
        return new VerifySysNetworkModule_ProvideNetworkModuleFactory(module, loggingInterceptorProvider);
    }

    public static NetworkModule.Builder provideNetworkModule(VerifySysNetworkModule instance, Interceptor loggingInterceptor) {
        return Preconditions.checkNotNull(instance.provideNetworkModule(loggingInterceptor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
