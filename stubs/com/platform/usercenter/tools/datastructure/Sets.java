// Stand-in for the usercenter tools library's Sets.
package com.platform.usercenter.tools.datastructure;

import java.util.HashSet;

public final class Sets {
    private Sets() {
    }

    public static <E> HashSet<E> newHashSet() {
        return new HashSet<>();
    }
}
