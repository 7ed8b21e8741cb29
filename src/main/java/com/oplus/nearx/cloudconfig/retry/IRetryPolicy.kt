package com.oplus.nearx.cloudconfig.retry

import android.content.Context
import com.oplus.nearx.cloudconfig.CloudConfigInstance

/**
 * Decides what happens after a check-update call fails.
 */
interface IRetryPolicy {
    fun init(cloudConfig: CloudConfigInstance, context: Context, customParams: Map<String, String>)

    fun onCheckUpdateFailed()

    fun onCheckUpdateSuccess()
}
