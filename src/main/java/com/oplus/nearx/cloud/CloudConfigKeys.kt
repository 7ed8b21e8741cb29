/*
 * Supplies the cloud-config signature key and URL. Debug instances get the key from TestEnv,
 * others get a fixed key, and the URL always comes from TestEnv.
 */
package com.oplus.nearx.cloud

import com.nearx.env.TestEnv
import com.oplus.nearx.cloudconfig.CloudConfigInstance

object CloudConfigKeys {

    /**
     * This is an extension on CloudConfigInstance, so it can read that instance's isDebug().
     */
    fun CloudConfigInstance.signatureKey(): String {
        if (isDebug()) {
            return TestEnv.cloudConfigSignatureKey()
        }
        return "3059301306072a8648ce3d020106082a8648ce3d0301070342000458cb8f2f16eb356643b9bc7b7251091dc62d40bebe6daedc0572f93faaeeaa30d0972756dae4e181a450e195e3c41aecdafdcb9bfef9739427edeb5eec8d39da"
    }

    fun getCloudConfigUrl(): String {
        return TestEnv.cloudConfigUrl()
    }
}
