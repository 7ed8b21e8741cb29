/*
 * Resolves theme attributes into colors for tint lists: a single color, a color state list, or a
 * disabled color. The disabled color comes from the attribute's own state list when that list is
 * stateful. Otherwise it is the plain color with its alpha scaled by the theme's disabled alpha.
 * The state-set arrays are shared with TintManager, which combines them into its tint list.
 */
package com.oplus.findphone.client.view.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;

public class TintHelper {
    /**
     * One TypedValue per thread, reused by obtainTypedValue so theme lookups do not allocate each
     * time.
     */
    private static final ThreadLocal<TypedValue> TEMP_VALUE = new ThreadLocal();
    static final int[] DISABLED_STATE_SET = {-16842910};
    static final int[] FOCUSED_STATE_SET = {16842908};
    static final int[] ACTIVATED_STATE_SET = {16843518};
    static final int[] PRESSED_STATE_SET = {16842919};
    static final int[] CHECKED_STATE_SET = {16842912};
    static final int[] SELECTED_STATE_SET = {16842913};
    static final int[] NOT_PRESSED_OR_FOCUSED_STATE_SET = {-16842919, -16842908};
    static final int[] EMPTY_STATE_SET = new int[0];
    /**
     * A one-slot attribute array reused by resolveColor and resolveColorStateList; each call
     * overwrites the slot before reading.
     */
    private static final int[] TEMP_ARRAY = new int[1];

    public static int resolveColor(Context context, int colorAttr) {
        TEMP_ARRAY[0] = colorAttr;
        // With no AttributeSet, the attribute is read from the context's theme only.
        TypedArray typedArray = context.obtainStyledAttributes((AttributeSet)null, TEMP_ARRAY);

        int color;
        try {
            // Index 0 is the single requested attribute; 0 (transparent) is returned when it has
            // no value.
            color = typedArray.getColor(0, 0);
        } finally {
            // recycle runs in finally so the TypedArray is released even if reading throws.
            typedArray.recycle();
        }

        return color;
    }

    public static ColorStateList resolveColorStateList(Context context, int colorAttr) {
        TEMP_ARRAY[0] = colorAttr;
        TypedArray typedArray = context.obtainStyledAttributes((AttributeSet)null, TEMP_ARRAY);

        ColorStateList stateList;
        try {
            stateList = typedArray.getColorStateList(0);
        } finally {
            typedArray.recycle();
        }

        return stateList;
    }

    public static int resolveDisabledColor(Context context, int colorAttr) {
        ColorStateList stateList = resolveColorStateList(context, colorAttr);
        // A stateful list carries its own disabled color; its default color is used when no entry
        // matches the disabled state.
        if (stateList != null && stateList.isStateful()) {
            return stateList.getColorForState(DISABLED_STATE_SET, stateList.getDefaultColor());
        } else {
            TypedValue value = obtainTypedValue();
            // android.R.attr.disabledAlpha
            context.getTheme().resolveAttribute(16842803, value, true);
            // For example, a color with alpha 255 and a disabled alpha of 0.5 gives round(127.5) =
            // 128.
            return resolveColorWithAlpha(context, colorAttr, value.getFloat());
        }
    }

    private static TypedValue obtainTypedValue() {
        TypedValue value = (TypedValue)TEMP_VALUE.get();
        if (value == null) {
            value = new TypedValue();
            TEMP_VALUE.set(value);
        }

        return value;
    }

    static int resolveColorWithAlpha(Context context, int colorAttr, float multiplier) {
        int color = resolveColor(context, colorAttr);
        // Only the alpha byte changes; the RGB part stays as resolved.
        return ColorUtils.setAlphaComponent(color, Math.round((float) Color.alpha(color) * multiplier));
    }
}
