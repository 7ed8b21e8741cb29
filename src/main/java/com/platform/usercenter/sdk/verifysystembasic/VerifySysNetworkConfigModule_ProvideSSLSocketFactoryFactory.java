/*
 * Dagger factory that builds an SSLSocketFactory by asking VerifySysNetworkConfigModule to combine
 * a TrustManagerFactory and an X509TrustManager, each pulled from its own injected Provider.
 * Nothing is cached here, so every get() queries both providers again and calls the module again.
 * Any reuse of these objects depends on how the providers passed to create are scoped.
 */
package com.platform.usercenter.sdk.verifysystembasic;

import dagger.internal.Factory;

import javax.inject.Provider;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class VerifySysNetworkConfigModule_ProvideSSLSocketFactoryFactory implements Factory<SSLSocketFactory> {
    private final VerifySysNetworkConfigModule module;
    private final Provider<TrustManagerFactory> trustManagerFactoryProvider;
    private final Provider<X509TrustManager> trustManagerProvider;

    public VerifySysNetworkConfigModule_ProvideSSLSocketFactoryFactory(VerifySysNetworkConfigModule module, Provider<TrustManagerFactory> trustManagerFactoryProvider, Provider<X509TrustManager> trustManagerProvider) {
        this.module = module;
        this.trustManagerFactoryProvider = trustManagerFactoryProvider;
        this.trustManagerProvider = trustManagerProvider;
    }

    @Override
    public SSLSocketFactory get() {
        // Both dependencies are resolved before the module call, in this order: trust manager
        // factory first, then trust manager.
        return provideSSLSocketFactory(this.module, this.trustManagerFactoryProvider.get(), this.trustManagerProvider.get());
    }

    public static VerifySysNetworkConfigModule_ProvideSSLSocketFactoryFactory create(VerifySysNetworkConfigModule module, Provider<TrustManagerFactory> trustManagerFactoryProvider, Provider<X509TrustManager> trustManagerProvider) {
        return new VerifySysNetworkConfigModule_ProvideSSLSocketFactoryFactory(module, trustManagerFactoryProvider, trustManagerProvider);
    }

    /**
     * Static entry point that lets a caller supply both dependencies directly, without going
     * through a Provider.
     */
    public static SSLSocketFactory provideSSLSocketFactory(VerifySysNetworkConfigModule instance, TrustManagerFactory trustManagerFactory, X509TrustManager trustManager) {
        return instance.provideSSLSocketFactory(trustManagerFactory, trustManager);
    }
}
