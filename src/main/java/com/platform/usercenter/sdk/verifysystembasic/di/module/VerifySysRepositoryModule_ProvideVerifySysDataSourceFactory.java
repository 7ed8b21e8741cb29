/*
 * Creates the RemoteVerifySysBasicDataSource for Dagger, the last link after the interceptor,
 * network builder and Retrofit factories. get() resolves a Retrofit from its provider and passes
 * it to VerifySysRepositoryModule.provideVerifySysDataSource. A null data source from the module
 * causes a NullPointerException.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module;

import com.platform.usercenter.sdk.verifysystembasic.repository.remote.RemoteVerifySysBasicDataSource;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VerifySysRepositoryModule_ProvideVerifySysDataSourceFactory implements Factory<RemoteVerifySysBasicDataSource> {
    private final VerifySysRepositoryModule module;

    /**
     * Supplies a Retrofit, such as the one from the normal-Retrofit factory, and is queried anew
     * on every get().
     */
    private final javax.inject.Provider<Retrofit> retrofitProvider;

    public VerifySysRepositoryModule_ProvideVerifySysDataSourceFactory(VerifySysRepositoryModule module,
            javax.inject.Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    @Override
    public RemoteVerifySysBasicDataSource get() {
        return provideVerifySysDataSource(module, retrofitProvider.get());
    }

    public static VerifySysRepositoryModule_ProvideVerifySysDataSourceFactory create(
            VerifySysRepositoryModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
        return new VerifySysRepositoryModule_ProvideVerifySysDataSourceFactory(module, retrofitProvider);
    }

    public static RemoteVerifySysBasicDataSource provideVerifySysDataSource(
            VerifySysRepositoryModule instance, Retrofit retrofit) {
        // This static form lets callers pass their own Retrofit directly, bypassing the provider.
        return Preconditions.checkNotNull(instance.provideVerifySysDataSource(retrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
