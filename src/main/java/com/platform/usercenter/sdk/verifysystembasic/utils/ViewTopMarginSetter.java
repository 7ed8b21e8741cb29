/*
 * Applies one animated top margin to a group of views and remembers the last value, so the
 * animator's getter can read it back; getViewTopMargin gives a starting value taken from a view.
 */
package com.platform.usercenter.sdk.verifysystembasic.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * An ObjectAnimator target ("topMargin") that sets the top margin of every added view.
 */
public class ViewTopMarginSetter {
    private final List<View> mViews = new ArrayList<>();
    /**
     * Starts at 0, not at any view's margin, until setTopMargin is first called.
     */
    private int mTopMargin;

    public void addView(View view) {
        if (view != null) {
            mViews.add(view);
        }
    }

    public int getTopMargin() {
        return mTopMargin;
    }

    public void setTopMargin(int topMargin) {
        mTopMargin = topMargin;
        for (View view : mViews) {
            // Views whose layout params carry no margins are skipped, and requestLayout makes the
            // new margin take effect.
            if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = topMargin;
                view.requestLayout();
            }
        }
    }

    /** 0 for a view without margins. */
    public static int getViewTopMargin(View view) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
        }
        return 0;
    }
}
