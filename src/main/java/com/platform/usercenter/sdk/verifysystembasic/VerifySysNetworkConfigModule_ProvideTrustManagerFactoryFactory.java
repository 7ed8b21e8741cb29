/*
 * Dagger factory that supplies a TrustManagerFactory from VerifySysNetworkConfigModule and has no
 * dependencies of its own. Each get() calls the module again, so a single shared instance comes
 * only from wrapping this factory in a caching provider.
 */
package com.platform.usercenter.sdk.verifysystembasic;

import dagger.internal.Factory;

import javax.net.ssl.TrustManagerFactory;

public final class VerifySysNetworkConfigModule_ProvideTrustManagerFactoryFactory implements Factory<TrustManagerFactory> {
    private final VerifySysNetworkConfigModule module;

    public VerifySysNetworkConfigModule_ProvideTrustManagerFactoryFactory(VerifySysNetworkConfigModule module) {
        this.module = module;
    }

    @Override
    public TrustManagerFactory get() {
        return provideTrustManagerFactory(this.module);
    }

    public static VerifySysNetworkConfigModule_ProvideTrustManagerFactoryFactory create(VerifySysNetworkConfigModule module) {
        return new VerifySysNetworkConfigModule_ProvideTrustManagerFactoryFactory(module);
    }

    public static TrustManagerFactory provideTrustManagerFactory(VerifySysNetworkConfigModule instance) {
        return instance.provideTrustManagerFactory();
    }
}
