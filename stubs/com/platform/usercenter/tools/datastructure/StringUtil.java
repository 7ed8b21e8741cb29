// Stand-in for the usercenter tools library's StringUtil.
package com.platform.usercenter.tools.datastructure;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
