package com.platform.usercenter.sdk.verifysystembasic.di.module

import dagger.Module

/**
 * The live-page registration's bindings; it needs none of its own yet.
 */
@Module
class RegisterLivePageModule
