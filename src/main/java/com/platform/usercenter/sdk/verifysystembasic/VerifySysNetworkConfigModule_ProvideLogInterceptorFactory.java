/*
 * Dagger factory that supplies the OkHttp Interceptor built by VerifySysNetworkConfigModule. get()
 * on an instance and the static method both end in the same module call.
 */
package com.platform.usercenter.sdk.verifysystembasic;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class VerifySysNetworkConfigModule_ProvideLogInterceptorFactory implements Factory<Interceptor> {
    private final VerifySysNetworkConfigModule module;

    public VerifySysNetworkConfigModule_ProvideLogInterceptorFactory(VerifySysNetworkConfigModule module) {
        this.module = module;
    }

    @Override
    public Interceptor get() {
        return provideLogInterceptor(this.module);
    }

    public static VerifySysNetworkConfigModule_ProvideLogInterceptorFactory create(VerifySysNetworkConfigModule module) {
        return new VerifySysNetworkConfigModule_ProvideLogInterceptorFactory(module);
    }

    public static Interceptor provideLogInterceptor(VerifySysNetworkConfigModule module) {
        // A null interceptor from the module fails here with a NullPointerException carrying this
        // message, instead of being passed on to whatever consumes it.
        return Preconditions.checkNotNull(module.provideLogInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
