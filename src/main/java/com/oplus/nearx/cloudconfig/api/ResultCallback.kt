/*
 * Reports an outcome as either a success result or a throwable.
 */
package com.oplus.nearx.cloudconfig.api

interface ResultCallback<in Out : Any> {

    fun onSuccess(result: Out)
    fun onFailure(error: Throwable)

}
