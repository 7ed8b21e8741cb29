package com.oplus.nearx.cloudconfig;

// Ordinal lookup table for switches over ServerMode (the env)
public final class EnvSwitchMap {
    public static final int[] $SwitchMap$com$oplus$nearx$cloudconfig$Env = new int[ServerMode.values().length];

    static {
        $SwitchMap$com$oplus$nearx$cloudconfig$Env[ServerMode.DEV.ordinal()] = 1;
        $SwitchMap$com$oplus$nearx$cloudconfig$Env[ServerMode.TEST.ordinal()] = 2;
    }
}
