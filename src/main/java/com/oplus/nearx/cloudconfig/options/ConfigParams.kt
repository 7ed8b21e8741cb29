package com.oplus.nearx.cloudconfig.options

/**
 * The settled options of an instance; its string form is the area code.
 */
class ConfigParams(val areaCode: String, val customParams: Map<String, String>) {
    override fun toString() = areaCode
}
