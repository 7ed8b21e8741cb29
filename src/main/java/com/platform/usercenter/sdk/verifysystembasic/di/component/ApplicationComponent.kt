/*
 * Root Dagger graph, built from a bound context and a ready-made VerifySysNetworkModule. It
 * exposes a Retrofit and the factory for the activity-scoped VerifySystemBasicComponent, which
 * lists this graph as its dependency.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.component

import android.content.Context

import com.platform.usercenter.sdk.verifysystembasic.di.module.VerifySysNetworkModule

import dagger.BindsInstance
import dagger.Component

import retrofit2.Retrofit

@Component(
    modules = [
        VerifySysNetworkModule::class,
    ]
)
interface ApplicationComponent {
    //获取网络对象
    fun getRetrofit(): Retrofit

    /**
     * SDK的Activity
     */
    fun provideVerifySystemBasicComponentFactory(): VerifySystemBasicComponent.Factory

    /**
     * 对外API注入
     */
    @Component.Factory
    interface Factory {
        /**
         * The module is passed in as an instance because its constructor takes arguments, so
         * Dagger cannot create it by itself.
         */
        fun create(
            @BindsInstance context: Context,
            verifySysNetworkModule: VerifySysNetworkModule
        ): ApplicationComponent
    }

}
