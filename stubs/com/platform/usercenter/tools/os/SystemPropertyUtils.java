// Stand-in for the usercenter tools library's SystemPropertyUtils: reads android.os.SystemProperties.
package com.platform.usercenter.tools.os;

public final class SystemPropertyUtils {
    private SystemPropertyUtils() {
    }

    public static String get(String key, String defValue) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class)
                    .invoke(null, key, defValue);
        } catch (ReflectiveOperationException e) {
            return defValue;
        }
    }
}
