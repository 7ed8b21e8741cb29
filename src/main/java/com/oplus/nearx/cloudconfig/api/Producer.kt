/*
 * Supplies an output value each time produce is called.
 */
package com.oplus.nearx.cloudconfig.api

interface Producer<out In, out Out> {
    fun produce(): Out
}
