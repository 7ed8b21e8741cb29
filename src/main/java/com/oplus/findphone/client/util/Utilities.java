package com.oplus.findphone.client.util;

/**
 * Process-wide request state shared by the request classes.
 */
public class Utilities {
    /**
     * The account token; fetched again from the account only while it is empty.
     */
    public static String sLoginToken = "";

    /**
     * Sent as content with the locate-all query.
     */
    public static String sAvailableMap = "";

    /**
     * True until the first locate-all query of the process has been sent.
     */
    public static boolean sFirstCall = true;
}
