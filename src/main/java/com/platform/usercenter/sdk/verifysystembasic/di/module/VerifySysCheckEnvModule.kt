package com.platform.usercenter.sdk.verifysystembasic.di.module

import dagger.Module

/**
 * The check-environment screen's bindings; it needs none of its own yet.
 */
@Module
class VerifySysCheckEnvModule
