/*
 * Supplies the network pieces of the application graph from a caller's NetworkModule.Builder and
 * the client config. The first provider sets up the builder's interceptors: logging first only in
 * debug, the SDK header interceptor last. The second provider turns that builder into a Retrofit
 * whose base URL is the config's server URL. The config itself is also provided as is.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module

import com.platform.usercenter.network.NetworkModule
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyClientConfig
import com.platform.usercenter.sdk.verifysystembasic.intercepter.SdkHeaderInterceptor

import dagger.Module
import dagger.Provides

import javax.inject.Named
import javax.inject.Singleton

import okhttp3.Interceptor

import retrofit2.Retrofit

/**
 * 网络提供者，用于提供经过配置的
 */
@Module
class VerifySysNetworkModule constructor(
    private val mBuilder: NetworkModule.Builder,
    private val verifyClientConfig: VerifyClientConfig
) {
    companion object {
        private val TAG = VerifySysNetworkModule::class.java.simpleName
        private const val WEB_LOG = "web_log"
    }

    /**
     * Marked Singleton and changes the mBuilder passed to the constructor in place. The logging
     * interceptor has to come from elsewhere in the graph, and it is dropped when debug is off,
     * which leaves an empty first list.
     */
    @Provides
    @Singleton
    @Named(WEB_LOG)
    fun provideNetworkModule(loggingInterceptor: Interceptor): NetworkModule.Builder {
        val firstList: MutableList<Interceptor> = mutableListOf()
        if (verifyClientConfig.isDebug()) {
            firstList.add(loggingInterceptor)
        }
        mBuilder.setFirstInterceptorList(firstList)
            .setIsDebug(verifyClientConfig.isDebug())

        //设置最后的拦截器
        mBuilder.setLastInterceptorList(listOf(SdkHeaderInterceptor()))

        return mBuilder

    }

    /**
     * Uses BasicModule's WEB_LOG qualifier, which is the one VerifySysRepositoryModule requests,
     * and consumes the builder qualified with this module's own WEB_LOG.
     */
    @Provides
    @Singleton
    @Named(com.platform.usercenter.basic.provider.BasicModule.WEB_LOG)
    fun provideNormalRetrofit(@Named(WEB_LOG) builder: NetworkModule.Builder): Retrofit {
        // newBuilder keeps the settings of the normal Retrofit and changes only the base URL.
        return builder.build().provideNormalRetrofit().newBuilder()
            .baseUrl(verifyClientConfig.getServerUrl())
            .build()
    }

    /**
     * Returns the instance given to the constructor, so every consumer shares one config.
     */
    @Provides
    @Singleton
    fun provideVerifyClientConfig(): VerifyClientConfig {
        return verifyClientConfig
    }
}
