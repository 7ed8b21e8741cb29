/*
 * Gives eager, process-wide access to one UwsScoreManager, created with the class, so every caller
 * of getScoreManager shares the same domain scores.
 */
package com.platform.usercenter.uws.manager;

/**
 * Holds the UWS library's shared managers.
 */
public final class UwsManager {
    private static final UwsManager INSTANCE = new UwsManager();
    private final UwsScoreManager mScoreManager = new UwsScoreManager();

    private UwsManager() {
    }

    public static UwsManager getInstance() {
        return INSTANCE;
    }

    public UwsScoreManager getScoreManager() {
        return mScoreManager;
    }
}
