/*
 * Activity-scoped data layer wiring: builds the remote data source from the Retrofit qualified
 * with BasicModule.WEB_LOG, and binds the repository interface to VerifySysBasicRepository. Both
 * are created once per VerifySystemBasicComponent instance.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module

import com.platform.usercenter.basic.provider.BasicModule
import com.platform.usercenter.sdk.verifysystembasic.api.VerifySysBasicApi
import com.platform.usercenter.sdk.verifysystembasic.di.scope.ActivityScope
import com.platform.usercenter.sdk.verifysystembasic.repository.IVerifySysBasicRepository
import com.platform.usercenter.sdk.verifysystembasic.repository.VerifySysBasicRepository
import com.platform.usercenter.sdk.verifysystembasic.repository.remote.RemoteVerifySysBasicDataSource

import dagger.Binds
import dagger.Module
import dagger.Provides

import javax.inject.Named

import retrofit2.Retrofit

@Module
class VerifySysRepositoryModule {

    @Provides
    @ActivityScope
    fun provideVerifySysDataSource(@Named(BasicModule.WEB_LOG)
                                                     retrofit: Retrofit): RemoteVerifySysBasicDataSource {
        // Retrofit builds the VerifySysBasicApi implementation at runtime from the interface's
        // annotations.
        return RemoteVerifySysBasicDataSource(retrofit.create(VerifySysBasicApi::class.java))
    }

    @Module
    abstract class BaseRepositoryModuleBinds {

        @ActivityScope
        @Binds
        abstract fun bindVerifySysRepository(
            repository: VerifySysBasicRepository
        ): IVerifySysBasicRepository
    }
}
