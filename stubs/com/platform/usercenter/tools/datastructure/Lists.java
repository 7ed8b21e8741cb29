// Stand-in for the usercenter tools library's Lists.
package com.platform.usercenter.tools.datastructure;

import java.util.ArrayList;
import java.util.Collection;

public final class Lists {
    private Lists() {
    }

    public static boolean isNullOrEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }
}
