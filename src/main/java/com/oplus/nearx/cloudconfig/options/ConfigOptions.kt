package com.oplus.nearx.cloudconfig.options

/**
 * Optional settings of an instance: its area code and the custom parameters sent with every
 * check-update request.
 */
class ConfigOptions(
    val areaCode: String = "",
    val customParams: Map<String, String> = emptyMap()
) {
    /** Instances are shared per product id. */
    fun key(productId: String) = InstanceKey(productId)
}
