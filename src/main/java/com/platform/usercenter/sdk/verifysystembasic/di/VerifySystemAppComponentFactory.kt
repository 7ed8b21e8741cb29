package com.platform.usercenter.sdk.verifysystembasic.di

import com.platform.usercenter.sdk.verifysystembasic.di.component.VerifySystemBasicComponent

/**
 * Gives the factory of the per-activity component; VerifySystemAppInject implements it on the
 * application graph.
 */
interface VerifySystemAppComponentFactory {
    fun provideVerifySystemBasicComponentFactory(): VerifySystemBasicComponent.Factory
}
