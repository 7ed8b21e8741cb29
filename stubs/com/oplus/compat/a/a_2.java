// Stand-in for the vendor's system-property compat API: reads android.os.SystemProperties.
package com.oplus.compat.a;

import java.lang.reflect.Method;

public class a_2 {
    public static String a(String key) throws Exception {
        Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
        return (String) get.invoke(null, key);
    }

    public static boolean a(String key, boolean defValue) throws Exception {
        Method get = Class.forName("android.os.SystemProperties").getMethod("getBoolean", String.class, boolean.class);
        return (Boolean) get.invoke(null, key, defValue);
    }
}
