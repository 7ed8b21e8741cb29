/*
 * Numeric keypad laid out as a three-column grid RecyclerView over eleven labels: the digits 1 to
 * 9, then 0, then a delete key. The layout manager moves the last two keys one column to the
 * right, so 0 sits in the middle column under 8 and delete sits to its right.
 * setOnKeyClickListener hands a StatusCallback to the KeyBoardAdapter.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.findphone.client.callback.StatusCallback;

import java.util.Arrays;
import java.util.List;

public class SecureKeyBoardView extends RecyclerView {

    private final String[] keyLabels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
        "tag_delete"};

    private KeyBoardAdapter keyAdapter;

    public SecureKeyBoardView(Context context) {
        this(context, null);
    }

    public SecureKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout(context);
    }

    private void setupLayout(Context context) {
        setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // Touches are not split across several keys at once.
        setMotionEventSplittingEnabled(false);
        setLayoutManager(new GridLayoutManager(context, 3) {
            @Override
            public void layoutDecoratedWithMargins(View child, int left, int top, int right,
                                                   int bottom) {
                // The shift applies only while all eleven keys are laid out as children; otherwise
                // the default grid placement is used.
                if (getChildCount() != 11) {
                    super.layoutDecoratedWithMargins(child, left, top, right, bottom);
                    return;
                }
                int position = getPosition(child);
                int l, r, t, b;
                l = left;
                r = right;
                t = top;
                b = bottom;

                // "0" moves into the middle column, the delete key into the right column
                if (position == 9) {
                    // With cells w wide starting at x = 0, "0" at position 9 arrives with left 0
                    // and right w and moves to w..2w; delete at position 10 arrives with w..2w and
                    // moves to 2w..3w.
                    l = right;
                    r = 2 * right;
                }
                if (position == 10) {
                    l = right;
                    r = 2 * right - left;
                }
                super.layoutDecoratedWithMargins(child, l, t, r, b);
            }

            @Override
            protected boolean isLayoutRTL() {
                // Layout always runs left to right, so the column arithmetic above also holds in
                // right-to-left locales.
                return false;
            }
        });
        List<String> keyList = Arrays.asList(keyLabels);
        keyAdapter = new KeyBoardAdapter(keyList);
        setAdapter(keyAdapter);
    }

    public void setOnKeyClickListener(StatusCallback listener) {
        if (listener != null && keyAdapter != null) {
            keyAdapter.addCallback(listener);
        }
    }
}
