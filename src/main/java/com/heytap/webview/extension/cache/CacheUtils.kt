/*
 * Stateless helpers for a web resource cache: guessing a MIME type from a URL path, hashing a file
 * to a 40-character SHA-1 hex string, hex-encoding bytes, pulling a charset out of a Content-Type
 * value or header map, filtering response headers, and reading back headers saved as "key : value"
 * lines separated by CRLF. Everything sits in one object with no mutable state, so the methods can
 * be called in any order. getHeaderFromLocalCache builds on readFile, and getCharsetFromHeaders
 * builds on getCharset. getSha1, getFilteredHeaders and readFile catch errors, log them and return
 * an empty or null result.
 */
package com.heytap.webview.extension.cache

import android.net.Uri
import android.text.TextUtils
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.math.BigInteger
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Locale

object CacheUtils {
    /**
     * Tag passed to every LogUtil.e call in this object.
     */
    private const val TAG = "CacheUtils"

    fun getMime(url: String): String {
        val localUrl = Uri.parse(url).path
        // Stays "text/html" only when the URL has no path; a path with an unknown suffix falls
        // through to "text/plain".
        var localMime = "text/html"

        if (localUrl != null) {
            if (localUrl.endsWith(".css")) {
                localMime = "text/css"
            } else if (localUrl.endsWith(".js")) {
                localMime = "text/javascript"
            } else if (localUrl.endsWith(".jpg") || localUrl.endsWith(".gif") || localUrl.endsWith(".png") ||
                localUrl.endsWith(".jpeg") || localUrl.endsWith(".webp") || localUrl.endsWith(".bmp") ||
                localUrl.endsWith(".ico")
            ) {
                localMime = "image/*"
            } else if (localUrl.endsWith(".html")) {
                localMime = "text/html"
            } else if (localUrl.endsWith(".svg")) {
                localMime = "image/svg+xml"
            } else {
                localMime = "text/plain"
            }
        }

        return localMime
    }

    /**
     * Read chunk size for getSha1 (10 MiB), allocated fresh on every call.
     */
    private const val BUFFER_SIZE = 10 * 1024 * 1024
    /**
     * Lowercase hex characters indexed by nibble value 0 to 15.
     */
    val hexDigits =
        charArrayOf(
            '0',
            '1',
            '2',
            '3',
            '4',
            '5',
            '6',
            '7',
            '8',
            '9',
            'a',
            'b',
            'c',
            'd',
            'e',
            'f'
        )

    fun getSha1(file: File): String {
        var inputStream: FileInputStream? = null
        try {
            inputStream = FileInputStream(file)
            val digest = MessageDigest.getInstance("SHA-1")
            val buffer = ByteArray(BUFFER_SIZE)
            var read: Int
            // Feeds the digest chunk by chunk until read returns -1 at end of file, so memory use
            // stays at one buffer whatever the file size.
            while (inputStream.read(buffer).also { read = it } > 0) {
                digest.update(buffer, 0, read)
            }
            // BigInteger会把0省略掉，需补全至40位
            val bigInt = BigInteger(1, digest.digest())
            var sha1 = bigInt.toString(16)
            val requiredStringLength = 40
            // For example, a digest starting with byte 0x00 prints as 38 hex digits, so two '0'
            // characters are prepended.
            val zerosCount = requiredStringLength - sha1.length
            if (zerosCount > 0) {
                for (n in 0 until zerosCount) {
                    sha1 = "0$sha1"
                }
            }
            return sha1
        } catch (e: Throwable) {
            LogUtil.e(TAG, "getSha1 error:(" + file.name + ")  " + e.message)
        } finally {
            try {
                inputStream?.close()
            } catch (e: Throwable) {
            }
        }
        // Reached only after an exception, so an empty string means the file could not be hashed.
        return ""
    }

    /**
     * 字节数组转16进制字串
     *
     * @param bytes 字节数组
     */
    fun bufferToHex(bytes: ByteArray): String {
        return bufferToHex(bytes, 0, bytes.size)
    }

    /**
     * 字节数组转字符串
     *
     * @param bytes  字节数组
     * @param m      起始
     * @param n      结束
     */
    fun bufferToHex(bytes: ByteArray, m: Int, n: Int): String {
        // The capacity uses n, not n - m, so it is exact only when m is 0; n is an exclusive end
        // index.
        val stringBuffer = StringBuffer(2 * n)
        var i = m
        while (i < n) {
            // 取高4位
            val c0 = hexDigits[bytes[i].toInt() and 0xf0 shr 4]
            // 取低4位
            val c1 = hexDigits[bytes[i].toInt() and 0xf]

            stringBuffer.append(c0)
            stringBuffer.append(c1)
            i++
        }
        return stringBuffer.toString()
    }

    // need filter:"text/html; charset=utf-8；"
    fun getCharset(contentType: String?): String {
        var charset: String = Charset.defaultCharset().name()
        if (!TextUtils.isEmpty(contentType)) {
            // Lowercasing lets "Charset=" and "CHARSET=" match the same search.
            val temp = contentType!!.lowercase(Locale.getDefault())
            val index = temp.indexOf("charset")
            if (index != -1) {
                val charsetString = temp.substring(index)
                // Removing spaces turns "charset = utf-8" into "charset=utf-8", so the name always
                // starts eight characters in, just past "charset=".
                val tempString = charsetString.replace(" ", "")
                // The name ends at the first double quote or at the end of the string. For
                // example, "text/html; charset=UTF-8" gives "utf-8", while charset="utf-8" ends at
                // index 8 and yields an empty name, so the default charset is returned.
                var tempIndex = tempString.indexOf("\"")
                if (tempIndex == -1) {
                    tempIndex = tempString.length
                }
                charset = tempString.substring(8, tempIndex)
                if (TextUtils.isEmpty(charset)) {
                    return Charset.defaultCharset().name()
                }
            }
        }
        return charset
    }

    fun getUlrRequestFile(url: String): String {
        val start = url.lastIndexOf("/")
        if (start != -1 && start != url.length - 1) {
            return url.substring(start + 1)
        }
        return ""
    }

    fun getCharsetFromHeaders(headers: HashMap<String, String>?): String {
        var charset: String = Charset.defaultCharset().name()
        // The lookup uses the exact lowercase key "content-type", so it only finds maps whose keys
        // were stored in lowercase.
        var header = "Content-Type"
        header = header.lowercase(Locale.getDefault())
        if (headers != null && headers.containsKey(header)) {
            val contentType = headers[header]
            if (!TextUtils.isEmpty(contentType)) {
                charset = getCharset(contentType)
            }
        }
        return charset
    }

    fun getFilteredHeaders(headers: Map<String, List<String>>?): HashMap<String, String> {
        val resHeaders = HashMap<String, String>()
        if (headers != null) {
            try {
                val set = headers.entries
                val iterator = set.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    val key = entry.key
                    val value = entry.value
                    // Cookie and caching headers are dropped by name, ignoring case, so they are
                    // never carried into the returned map.
                    if (!("Set-Cookie".equals(key, ignoreCase = true) ||
                                "Cache-Control".equals(key, ignoreCase = true) ||
                                    "Expires".equals(key, ignoreCase = true) ||
                                    "Etag".equals(key, ignoreCase = true))) {
                        // Only single-valued headers are kept; headers with several values or none
                        // are dropped, because the result holds one string per key.
                        if (value != null && 1 == value.size) {
                            resHeaders[key] = value[0]
                        }
                    }
                }
            } catch (e: Throwable) {
                // Entries copied before the failure stay in the returned map.
                LogUtil.e(TAG, "getFilteredHeaders error! " + e.message)
            }
        }
        return resHeaders
    }

    fun getHeaderFromLocalCache(path: String): Map<String, List<String>> {
        val headers = HashMap<String, List<String>>()

        val file = File(path)
        if (!file.exists()) {
            return headers
        }

        val headerString = readFile(file)
        if (!TextUtils.isEmpty(headerString)) {
            // Each stored line must be "key : value" with the spaced colon; a line with no
            // separator or with a second " : " in its value is skipped.
            val lines = headerString!!.split("\r\n")
            if (lines.isNotEmpty()) {
                lines
                    .forEach {  line ->
                        val headerTmp = line.split(" : ")
                        if (headerTmp.size == 2) {
                            var key = headerTmp.component1().trim { it <= ' ' }
                            // Keys are lowercased so that getCharsetFromHeaders can find
                            // "content-type" however the key was written.
                            key = key.lowercase(Locale.getDefault())
                            // The cast holds because every list in this map is the ArrayList
                            // created just below, so repeated keys append their values in file
                            // order.
                            var values: MutableList<String>? = headers[key] as MutableList<String>?
                            if (values == null) {
                                values = ArrayList(1)
                                headers[key] = values
                            }
                            values.add(headerTmp.component2().trim { it <= ' ' })
                        }
                    }

            }
        }

        return headers
    }

    /**
     * 读文件
     */
    fun readFile(file: File?): String? {
        var content: String? = null
        if (file == null || !file.exists()) {
            return null
        }
        if (!file.canRead()) {
            return null
        }
        var bufferedInputStream: BufferedInputStream? = null
        var inputStreamReader: InputStreamReader? = null
        try {
            bufferedInputStream = BufferedInputStream(FileInputStream(file))
            inputStreamReader = InputStreamReader(bufferedInputStream)
            val size = file.length().toInt()
            // Files above 12 KiB are read in 4K-char chunks until end of stream; smaller files use
            // a single read into an array sized by the byte length.
            if (size > 1024 * 12) {
                val buffer = CharArray(1024 * 4)
                val builder = StringBuilder(1024 * 12)
                var len: Int = inputStreamReader.read(buffer)
                while (-1 != len) {
                    builder.append(buffer, 0, len)
                    len = inputStreamReader.read(buffer)
                }
                content = builder.toString()
            } else {
                val buffer = CharArray(size)
                val size = inputStreamReader.read(buffer)
                // An empty file reads zero chars and gives "", which is different from the null
                // returned for a missing or unreadable file.
                content = String(buffer, 0, size)
            }
        } catch (e: Throwable) {
            LogUtil.e(TAG, "readFile error:(" + file.name + ")  " + e.message)
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close()
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, "readFile close error:(" + file.name + ") " + e.message)

            }

            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close()
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, "readFile close error:(" + file.name + ") " + e.message)
            }
        }

        // Still null if opening or reading threw, since content is only assigned after a
        // successful read.
        return content
    }
}
