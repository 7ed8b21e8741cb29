/*
 * Builds the SDK's Dagger application graph once from a context, two URLs and a debug flag, and
 * hands out a lazily created wrapper that exposes that graph and the factory for the per-screen
 * component. The graph lives in the companion object, so every wrapper instance reads the same
 * component. Call init before getInstance, because getInstance throws until init has set its flag.
 */
package com.platform.usercenter.sdk.verifysystembasic.di

import android.content.Context

import com.platform.usercenter.network.NetworkModule
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyClientConfig
import com.platform.usercenter.sdk.verifysystembasic.di.component.ApplicationComponent
import com.platform.usercenter.sdk.verifysystembasic.di.component.DaggerApplicationComponent
import com.platform.usercenter.sdk.verifysystembasic.di.component.VerifySystemBasicComponent
import com.platform.usercenter.sdk.verifysystembasic.di.module.VerifySysNetworkModule
import com.platform.usercenter.verifysystembasic.UserCenterVerifySystemBasic.GeneratedRegister

class VerifySystemAppInject : VerifySystemAppComponentFactory {
    /**
     * Reads the component stored in the companion by init, so a new per-screen component factory
     * can be had from any wrapper instance.
     */
    override fun provideVerifySystemBasicComponentFactory(): VerifySystemBasicComponent.Factory {
        return mApplicationComponent.provideVerifySystemBasicComponentFactory()
    }

    fun getApplicationComponent(): ApplicationComponent {
        return mApplicationComponent
    }

    companion object {
        const val TAG = "VerifySystemAppInject"
        var INSTANCE: VerifySystemAppInject? = null
        var mHasInit = false
        /**
         * Shared by all instances and replaced on every init call; reading it before init assigns
         * it throws UninitializedPropertyAccessException.
         */
        private lateinit var mApplicationComponent: ApplicationComponent

        @JvmStatic
        fun init(
            context: Context,
            serverUrl: String,
            staticUrl: String,
            isDebug: Boolean
        ): ApplicationComponent {
            // getInstance checks only this flag, not whether the component has been assigned.
            mHasInit = true
            // The graph gets the application context rather than the caller's, and serverUrl goes
            // both to the network builder and to the client config.
            mApplicationComponent = DaggerApplicationComponent.factory()
                .create(
                    context.applicationContext,
                    VerifySysNetworkModule(
                        NetworkModule.Builder(serverUrl),
                        VerifyClientConfig.Builder(context = context)
                            .isDebug(isDebug)
                            .serverUrl(serverUrl)
                            .staticUrl(staticUrl)
                            .create()
                    )
                )
            GeneratedRegister.init()
            return mApplicationComponent
        }

        /**
         * Double-checked creation under a class lock, so threads that pass the first null check
         * together still build only one wrapper.
         */
        fun getInstance(): VerifySystemAppInject {
            if (!mHasInit) {
                throw RuntimeException("VerifySystemAppInject::Init::Invoke init() first!")
            }
            if (INSTANCE == null) {
                synchronized(VerifySystemAppInject::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = VerifySystemAppInject()
                    }
                }
            }
            // Not null here, because the branch above assigned it.
            return INSTANCE!!
        }
    }
}
