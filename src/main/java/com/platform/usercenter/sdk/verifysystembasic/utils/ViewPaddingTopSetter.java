/*
 * Lets an animator drive one view's top padding: the getter reads it back, and the setter rewrites
 * it while keeping the left, right and bottom padding unchanged.
 */
package com.platform.usercenter.sdk.verifysystembasic.utils;

import android.view.View;

/**
 * An ObjectAnimator target ("paddingTop") for one view's top padding.
 */
public class ViewPaddingTopSetter {
    private final View mView;

    public ViewPaddingTopSetter(View view) {
        mView = view;
    }

    public int getPaddingTop() {
        return mView.getPaddingTop();
    }

    public void setPaddingTop(int paddingTop) {
        mView.setPadding(mView.getPaddingLeft(), paddingTop, mView.getPaddingRight(), mView.getPaddingBottom());
    }
}
