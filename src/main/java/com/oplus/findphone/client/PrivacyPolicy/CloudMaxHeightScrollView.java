/*
 * A ScrollView whose height is capped at a limit read from its XML attributes: shorter content
 * keeps its own height, and taller content scrolls inside the capped box.
 */
package com.oplus.findphone.client.PrivacyPolicy;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.coloros.findphone.client2.R;

public class CloudMaxHeightScrollView extends ScrollView {
    private int maxHeight;

    public CloudMaxHeightScrollView(Context context) {
        super(context);
    }

    public CloudMaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudMaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CloudMaxHeightScrollView);
        // The first attribute of the styleable is read in pixels and falls back to 100 px when the
        // layout leaves it out.
        this.maxHeight = a.getDimensionPixelSize(0, 100);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MIN_VALUE equals MeasureSpec.AT_MOST, so whatever height spec the parent offered
        // is replaced by "at most maxHeight".
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(this.maxHeight, Integer.MIN_VALUE));
    }
}
