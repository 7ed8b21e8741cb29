// Stand-in for the common SDK's small value and IP helpers.
package com.heytap.common.util

import java.util.Random

fun String?.sanitize(): String = this ?: ""
fun Long?.sanitize(): Long = this ?: 0L
fun String?.defaultValue(): String = this ?: ""
fun Int?.defaultValue(): Int = this ?: 0
fun Int?.number(): Int = this ?: 0
fun String?.string(): String = this ?: ""
fun Long?.unbox(): Long = this ?: 0L
fun current(): Long = System.currentTimeMillis()

private val IPV4 = Regex("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$")
private val IPV6 = Regex("^[0-9a-fA-F:.]*:[0-9a-fA-F:.]*$")

fun String?.isIpv4(): Boolean = this != null && IPV4.matches(this)
fun String?.isIpv6(): Boolean = this != null && contains(':') && IPV6.matches(this)
fun String?.isIpAddress(): Boolean = isIpv4() || isIpv6()
fun String.ipv4BytesArray(): ByteArray = split(".").map { it.toInt().toByte() }.toByteArray()

object LongUnboxer {
    @JvmStatic
    fun unbox(value: Long?): Long = value ?: 0L

    @JvmStatic
    fun nonNullOrEmpty(value: String?): String = value ?: ""
}

object RandomUtil {
    private val random = Random()

    @JvmStatic
    fun nextInt(bound: Int): Int = random.nextInt(bound)
}

object IpAddressUtil {
    @JvmStatic
    fun isIpv4(address: String?): Boolean = address.isIpv4()
}
