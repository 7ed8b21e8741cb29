/*
 * TextView that limits how far the system font scale can enlarge its text. The constructor maps
 * the level attribute to a level from 1 to 5. Every setTextSize(float) call divides the size by
 * the current font scale, swaps that scale for one capped by the level, and applies the result in
 * pixels. The constructor passes the inflated size back through setTextSize, so the cap holds from
 * the start.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import com.coloros.findphone.client2.R;

public class SuitableFontSizeTextView extends TextView {

    private static final int LEVEL_OS_DEF = 1;

    private static final int LEVEL_SUPER_BIG = 5;

    private int sizeLevel;
    private static final float[] scaleFactors = {0.9f, 1.0f, 1.1f, 1.25f, 1.45f, 1.65f};

    public SuitableFontSizeTextView(Context context) {
        this(context, null);
    }

    public SuitableFontSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuitableFontSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.SuitableFontSizeTextView, defStyleAttr, 0);
        // An absent or unknown level maps to 5.
        sizeLevel = mapLevel(typedArray.getInt(0, LEVEL_SUPER_BIG));
        typedArray.recycle();
        setTextSize(getTextSize());
    }

    @Override
    public void setTextSize(float size) {
        // The argument is treated as pixels, matching getTextSize; the font scale is scaledDensity
        // divided by density.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float scaleDensity = metrics.scaledDensity;
        float density = metrics.density;
        // guard against a zero density
        if (Float.compare(density, 0f) == 0) {
            density = 1f;
        }
        float dimen = scaleByLevel(size, scaleDensity / density, sizeLevel);
        // The result is truncated to whole pixels, for example 43.9 becomes 43.
        int newSize = (int) dimen;
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
    }

    private float scaleByLevel(float inputSizeInPx, float scaleFactor, int level) {
        // Level 1 returns the size unchanged.
        if (level <= LEVEL_OS_DEF) {
            return inputSizeInPx;
        }

        if (level > scaleFactors.length) {
            level = scaleFactors.length;
        }

        // size without the system font scale applied
        float unscaledSize = inputSizeInPx / scaleFactor;

        switch (level) {
            case 2:
                // Example: a font scale of 1.3 and 52 px give 40 px unscaled, and level 2 uses
                // 1.1, giving 44 px. Levels 2 and 3 also raise any scale below 1.1 to 1.0.
                if (scaleFactor < 1.1f) {
                    scaleFactor = 1.0f;
                } else {
                    scaleFactor = 1.1f;
                }
                break;

            case 3:
                if (scaleFactor < 1.1f) {
                    scaleFactor = 1.0f;
                } else if (scaleFactor < 1.45f) {
                    scaleFactor = 1.1f;
                } else {
                    scaleFactor = 1.25f;
                }
                break;

            default:
                // Levels 4 and 5 only cap the scale, at 1.25 and 1.45; at level 5 a scale of 1.65
                // becomes 1.45, while 0.9 stays 0.9.
                if (scaleFactor > scaleFactors[level - 1]) {
                    scaleFactor = scaleFactors[level - 1];
                }
                break;
        }

        return unscaledSize * scaleFactor;
    }

    private int mapLevel(int customLevel) {
        switch (customLevel) {
            case 1:
                return LEVEL_OS_DEF;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return LEVEL_SUPER_BIG;
        }
    }
}
