/*
 * Supplies ProtocolHelper instances to Dagger by delegating to a HelperModule. Both get() and the
 * static provideProtocolHelper call the module's provideProtocolHelper method and reject a null
 * result.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import com.platform.usercenter.basic.core.mvvm.ProtocolHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Helper模块
 */
public final class HelperModule_ProvideProtocolHelperFactory implements Factory<ProtocolHelper> {
    private final HelperModule module;

    public HelperModule_ProvideProtocolHelperFactory(HelperModule module) {
        this.module = module;
    }

    @Override
    public ProtocolHelper get() {
        return provideProtocolHelper(module);
    }

    public static HelperModule_ProvideProtocolHelperFactory create(HelperModule module) {
        return new HelperModule_ProvideProtocolHelperFactory(module);
    }

    public static ProtocolHelper provideProtocolHelper(HelperModule instance) {
        // Preconditions.checkNotNull throws a NullPointerException with this message when the
        // module returns null, so consumers never receive a null helper.
        return Preconditions.checkNotNull(instance.provideProtocolHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
