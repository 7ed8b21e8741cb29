package com.oplus.nearx.cloudconfig;

// Ordinal lookup table for switches over Env
public final class EnvSwitchMap {
    public static final int[] $SwitchMap$com$oplus$nearx$cloudconfig$Env = new int[Env.values().length];

    static {
        $SwitchMap$com$oplus$nearx$cloudconfig$Env[Env.DEV.ordinal()] = 1;
        $SwitchMap$com$oplus$nearx$cloudconfig$Env[Env.TEST.ordinal()] = 2;
    }
}
