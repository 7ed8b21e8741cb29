/*
 * Identifies a shared instance by product id alone, compared by value.
 */
package com.oplus.nearx.cloudconfig.options

data class InstanceKey(val productId: String)
