/*
 * Dagger factory that supplies the HostnameVerifier produced by VerifySysNetworkConfigModule. It
 * can be reached through get() on an instance holding the module, or through the static method
 * with a module passed in.
 */
package com.platform.usercenter.sdk.verifysystembasic;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.net.ssl.HostnameVerifier;

public final class VerifySysNetworkConfigModule_ProvideHostnameVerifierFactory implements Factory<HostnameVerifier> {
    private final VerifySysNetworkConfigModule module;

    public VerifySysNetworkConfigModule_ProvideHostnameVerifierFactory(VerifySysNetworkConfigModule module) {
        this.module = module;
    }

    @Override
    public HostnameVerifier get() {
        return provideHostnameVerifier(this.module);
    }

    public static VerifySysNetworkConfigModule_ProvideHostnameVerifierFactory create(VerifySysNetworkConfigModule module) {
        return new VerifySysNetworkConfigModule_ProvideHostnameVerifierFactory(module);
    }

    public static HostnameVerifier provideHostnameVerifier(VerifySysNetworkConfigModule module) {
        // Preconditions.checkNotNull throws a NullPointerException with this message if the module
        // returns null, so callers never receive a null verifier.
        return Preconditions.checkNotNull(module.provideHostnameVerifier(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
