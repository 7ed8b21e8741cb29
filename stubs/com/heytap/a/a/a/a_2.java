// Stand-in for the data-migration SDK: no migration app is installed, so it holds no device id.
package com.heytap.a.a.a;

import android.content.Context;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    /**
     * Whether the migration app is installed.
     */
    public boolean a(Context context) {
        return false;
    }

    /**
     * The migrated device id of the given kind.
     */
    public String a(Context context, int type) {
        return "";
    }
}
