/*
 * Tests single bits of an integer flag word; each method returns true only when its bit is set,
 * whatever the other bits hold.
 */
package com.oplus.findphone.client.util;

public class FlagUtils {
    public static boolean isFlag40Set(int flag) {
        return (flag & 64) == 64;
    }

    /**
     * boxType 1 tests bit value 2 and every other boxType tests bit value 32; for example, flag 34
     * passes for both.
     */
    public static boolean isMatchingFlagSet(int boxType, int flag) {
        if (boxType == 1) {
            return (flag & 2) == 2;
        }
        return (flag & 32) == 32;
    }

    public static boolean isFlag80Set(int flag) {
        return (flag & 128) == 128;
    }

    public static boolean isFlag100Set(int flag) {
        return (flag & 256) == 256;
    }
}
