/*
 * Dagger factory that derives an X509TrustManager from a TrustManagerFactory. The
 * TrustManagerFactory comes from an injected Provider, and VerifySysNetworkConfigModule turns it
 * into the trust manager. Its Provider<TrustManagerFactory> dependency has the same type the
 * SSLSocketFactory factory takes, so both can be fed from one trust manager factory binding.
 */
package com.platform.usercenter.sdk.verifysystembasic;

import dagger.internal.Factory;

import javax.inject.Provider;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class VerifySysNetworkConfigModule_ProvideTrustManagerForCertificatesFactory implements Factory<X509TrustManager> {
    private final VerifySysNetworkConfigModule module;
    private final Provider<TrustManagerFactory> trustManagerFactoryProvider;

    public VerifySysNetworkConfigModule_ProvideTrustManagerForCertificatesFactory(VerifySysNetworkConfigModule module, Provider<TrustManagerFactory> trustManagerFactoryProvider) {
        this.module = module;
        this.trustManagerFactoryProvider = trustManagerFactoryProvider;
    }

    @Override
    public X509TrustManager get() {
        // The trust manager factory is fetched on every get(), so each call may see a fresh
        // TrustManagerFactory unless the supplied provider caches it.
        return provideTrustManagerForCertificates(this.module, this.trustManagerFactoryProvider.get());
    }

    public static VerifySysNetworkConfigModule_ProvideTrustManagerForCertificatesFactory create(VerifySysNetworkConfigModule module, Provider<TrustManagerFactory> trustManagerFactoryProvider) {
        return new VerifySysNetworkConfigModule_ProvideTrustManagerForCertificatesFactory(module, trustManagerFactoryProvider);
    }

    public static X509TrustManager provideTrustManagerForCertificates(VerifySysNetworkConfigModule instance, TrustManagerFactory trustManagerFactory) {
        return instance.provideTrustManagerForCertificates(trustManagerFactory);
    }
}
