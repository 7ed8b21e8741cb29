// Stand-in for the usercenter tools library's Maps.
package com.platform.usercenter.tools.datastructure;

import java.util.LinkedHashMap;

public final class Maps {
    private Maps() {
    }

    public static <K, V> LinkedHashMap<K, V> newLinkedHashMap() {
        return new LinkedHashMap<>();
    }
}
