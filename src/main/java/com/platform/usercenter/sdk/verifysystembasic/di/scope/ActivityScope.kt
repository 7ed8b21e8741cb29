package com.platform.usercenter.sdk.verifysystembasic.di.scope

import javax.inject.Scope

/**
 * One instance per VerifySystemBasicComponent.
 */
@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
