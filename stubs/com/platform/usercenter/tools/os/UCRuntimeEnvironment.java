// Stand-in for the usercenter tools library's UCRuntimeEnvironment: whether this is an export (overseas) build.
package com.platform.usercenter.tools.os;

public final class UCRuntimeEnvironment {
    public static boolean sIsExp = false;

    private UCRuntimeEnvironment() {
    }
}
