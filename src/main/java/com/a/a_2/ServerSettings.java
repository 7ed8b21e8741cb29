package com.a.a_2;

/**
 * The app's find-device server setting: the official server unless the system property
 * {@code findphone.server} points the app elsewhere (runs and tests point it at 127.0.0.1).
 */
public class ServerSettings {
    public static final String DEFAULT_SERVER = "https://find-cn.example";

    public static String getServerUrl() {
        return System.getProperty("findphone.server", DEFAULT_SERVER);
    }
}
