/*
 * Reports whether the server URL from ServerSettings equals one of three fixed base URLs; the
 * test-server and dev-server checks both return false.
 */
package com.oplus.findphone.client.util;

public class FindServerUtils {
    private static final String SERVER_CN_ASIA = "https://find-cn.example";
    private static final String SERVER_INDIA = "https://find-in.example";
    private static final String SERVER_OVERSEA = "https://find-global.example";

    public static boolean isOfficialServer() {
        // The comparison is exact and case-sensitive, so a trailing slash or other variation
        // counts as unofficial, and a null URL gives false.
        String base = com.a.a_2.ServerSettings.getServerUrl();
        return SERVER_CN_ASIA.equals(base) || SERVER_INDIA.equals(base) || SERVER_OVERSEA.equals(base);
    }

    public static boolean isUseTestServer() {
        return false;
    }

    public static boolean isUseDevServer() {
        return false;
    }
}
