/*
 * An AppCompatImageView that reads its background and src attributes itself. Images set by
 * resource id are loaded through the per-context TintManager, so those drawables get any tint list
 * TintManager holds for that id.
 */
package com.oplus.findphone.client.view.tint;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.TintTypedArray;

public class TintImageView extends AppCompatImageView {
    private static final int[] ATTRS = {
            android.R.attr.background,
            android.R.attr.src
    };
    private final TintManager tintManager;

    public TintImageView(Context context) {
        this(context, (AttributeSet)null);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Indices follow the order of ATTRS: 0 is background and 1 is src.
        TintTypedArray typedArray = TintTypedArray.obtainStyledAttributes(this.getContext(), attrs, ATTRS, defStyleAttr, 0);
        if (typedArray.length() > 0) {
            if (typedArray.hasValue(0)) {
                this.setBackgroundDrawable(typedArray.getDrawable(0));
            }

            if (typedArray.hasValue(1)) {
                this.setImageDrawable(typedArray.getDrawable(1));
            }
        }

        // Recycled after both reads, before the TintManager is fetched.
        typedArray.recycle();
        this.tintManager = TintManager.getInstance(context);
    }

    @Override
    public void setImageResource(int resId) {
        // TintManager returns null once its context is gone or when no drawable loads, and passing
        // null clears the image.
        this.setImageDrawable(this.tintManager.getDrawable(resId));
    }
}
