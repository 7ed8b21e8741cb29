// Stand-in for the vendor's self-update (SAU) check: there is never an update to offer.
package com.oplus.sauaar.c;

import android.content.Context;
import android.util.Log;

public class d_2 {
    private final Context context;

    d_2(Context context) {
        this.context = context;
    }

    /** Checks for a newer version of the app; the stand-in finds none. */
    public void a() {
        Log.i("SauCheck", "no update for " + context.getPackageName());
    }

    public static class a_2 {
        private final Context context;

        public a_2(Context context, int themeResId) {
            this.context = context;
        }

        /** Sets the dialog's button colour. */
        public a_2 a(int color) {
            return this;
        }

        public d_2 a() {
            return new d_2(context);
        }
    }
}
