package com.oplus.nearx.cloudconfig.api;

// Ordinal lookup table for switches over Region
public final class RegionSwitchMap {
    public static final int[] $SwitchMap$com$oplus$nearx$cloudconfig$api$Region = new int[Region.values().length];

    static {
        $SwitchMap$com$oplus$nearx$cloudconfig$api$Region[Region.CN.ordinal()] = 1;
    }
}
