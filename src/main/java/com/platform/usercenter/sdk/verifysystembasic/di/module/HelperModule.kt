/*
 * Supplies the ProtocolHelper, one shared instance per VerifySystemBasicComponent because the
 * binding is ActivityScope.
 */
package com.platform.usercenter.sdk.verifysystembasic.di.module

import com.platform.usercenter.basic.core.mvvm.ProtocolHelper
import com.platform.usercenter.sdk.verifysystembasic.di.scope.ActivityScope
import dagger.Module
import dagger.Provides

/**
 * Helper模块
 */
@Module
class HelperModule {
    @Provides
    @ActivityScope
    fun provideProtocolHelper(): ProtocolHelper = ProtocolHelper()
}
