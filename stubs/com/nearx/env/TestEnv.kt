// Stand-in for the test-environment SDK's TestEnv: the debug config-server URL and signature key, as settings.
package com.nearx.env

object TestEnv {
    /** Read from -Dnearx.cloudconfig.test.url, else the config-server stand-in's usual port. */
    @JvmStatic
    var url: String = System.getProperty("nearx.cloudconfig.test.url", "http://127.0.0.1:18089")

    @JvmStatic
    var signatureKey: String = System.getProperty("nearx.cloudconfig.test.key", "")

    @JvmStatic
    fun cloudConfigUrl(): String = url

    @JvmStatic
    fun cloudConfigSignatureKey(): String = signatureKey
}
