// Stand-in for the usercenter tools library's EnvConstantManager: the release environment, logs off.
package com.platform.usercenter.tools.env;

public final class EnvConstantManager {
    private static final EnvConstantManager INSTANCE = new EnvConstantManager();

    private EnvConstantManager() {
    }

    public static EnvConstantManager getInstance() {
        return INSTANCE;
    }

    /** 0: the release environment. */
    public int ENV() {
        return 0;
    }

    public boolean DEBUG() {
        return false;
    }
}
