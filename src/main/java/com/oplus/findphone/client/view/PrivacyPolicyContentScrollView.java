/*
 * Scroll view whose measured height is capped at a maximum read from its style attribute at index
 * 0.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.coloros.findphone.client2.R;

/**
 * 用于限制内容区域的最大高度
 */
public class PrivacyPolicyContentScrollView extends ScrollView {

    private int maxHeight;

    public PrivacyPolicyContentScrollView(Context context) {
        super(context);
    }

    public PrivacyPolicyContentScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrivacyPolicyContentScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PrivacyPolicyContentScrollView);
        maxHeight = typedArray.getDimensionPixelOffset(0, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The size is capped but the mode is kept; for example AT_MOST 1200 px with a maximum of
        // 800 becomes AT_MOST 800. If the view is built with the one-argument constructor, or the
        // attribute is unset, maxHeight is 0 and the size passed on becomes 0.
        heightSize = Math.min(heightSize, maxHeight);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
