// Stand-in for the OpenID SDK: one random GUID for the life of the process.
package com.heytap.openid.sdk;

import android.content.Context;

import java.util.UUID;

public class HeytapIDSDK {
    private static String guid;

    public static synchronized void init(Context context) {
        if (guid == null) {
            guid = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static synchronized String getGUID(Context context) {
        return guid == null ? "" : guid;
    }
}
