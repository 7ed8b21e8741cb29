// Stand-in for the usercenter tools library's Views: a findViewById without casts.
package com.platform.usercenter.tools.ui;

import android.app.Activity;
import android.view.View;

public final class Views {
    private Views() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View view, int id) {
        return (T) view.findViewById(id);
    }
}
