/*
 * Loads drawables by resource id and wraps each one with a tint color state list when one is known
 * for that id. Instances are cached one per Context in a weak map and hold their context only
 * weakly, so lookups return null once the context has been collected. Tint lists are built lazily
 * on first request and kept in a per-instance SparseArray keyed by resource id. The back-arrow
 * drawable is the only id that gets one, built from theme colors through TintHelper.
 */
package com.oplus.findphone.client.view.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;

import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.heytap.nearx.uikit.R;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class TintManager {
    public static final boolean PRE_LOLLIPOP = Build.VERSION.SDK_INT < 21;
    private static final PorterDuff.Mode DEFAULT_MODE;
    /**
     * Weak keys let an entry drop out once its Context is no longer referenced elsewhere.
     */
    private static final WeakHashMap<Context, TintManager> INSTANCE_CACHE;
    private static final TintManager.ColorFilterCache COLOR_FILTER_CACHE = new TintManager.ColorFilterCache(6);
    private final WeakReference<Context> contextRef;
    private SparseArray<ColorStateList> tintLists;

    public static TintManager getInstance(Context context) {
        // The same context object always gets back the same instance while the entry lives.
        TintManager tintManager = (TintManager)INSTANCE_CACHE.get(context);
        if (tintManager == null) {
            tintManager = new TintManager(context);
            INSTANCE_CACHE.put(context, tintManager);
        }

        return tintManager;
    }

    private TintManager(Context context) {
        this.contextRef = new WeakReference(context);
    }

    public Drawable getDrawable(int resId) {
        return this.getTintedDrawable(resId, false);
    }

    public Drawable getTintedDrawable(int resId, boolean failIfNotKnown) {
        Context context = (Context)this.contextRef.get();
        if (context == null) {
            return null;
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable != null) {
                if (Build.VERSION.SDK_INT >= 8) {
                    // mutate gives this drawable its own state, so tinting it does not change
                    // other drawables loaded from the same resource.
                    drawable = drawable.mutate();
                }

                ColorStateList tintList = this.getTintList(resId);
                if (tintList != null) {
                    // The wrapper lets setTintList work on drawables that do not support tinting
                    // themselves.
                    drawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTintList(drawable, tintList);
                    // getTintMode returns null here, so the wrapped drawable keeps whatever tint
                    // mode it already has.
                    PorterDuff.Mode tintMode = this.getTintMode(resId);
                    if (tintMode != null) {
                        DrawableCompat.setTintMode(drawable, tintMode);
                    }
                } else if (!this.shouldTint(resId, drawable) && failIfNotKnown) {
                    drawable = null;
                }
            }

            return drawable;
        }
    }

    public final ColorStateList getTintList(int resId) {
        Context context = (Context)this.contextRef.get();
        if (context == null) {
            return null;
        } else {
            // tintLists is created only when the first list is stored, so it can still be null
            // here.
            ColorStateList tint = this.tintLists != null ? (ColorStateList)this.tintLists.get(resId) : null;
            if (tint == null) {
                // Only this one drawable id gets a generated list; any other id returns null and
                // nothing is cached.
                if (resId == R.drawable.nx_color_back_arrow_normal) {
                    tint = this.createTintList(context);
                }

                if (tint != null) {
                    if (this.tintLists == null) {
                        this.tintLists = new SparseArray();
                    }

                    // Later calls for this id find the stored list above and skip rebuilding it.
                    this.tintLists.append(resId, tint);
                }
            }

            return tint;
        }
    }

    private ColorStateList createTintList(Context context) {
        // Entries are matched in order: the disabled state is checked first, then pressed, then
        // not pressed and not focused.
        int[][] states = new int[3][];
        int[] colors = new int[3];
        states[0] = TintHelper.DISABLED_STATE_SET;
        colors[0] = TintHelper.resolveDisabledColor(context,
                com.platform.usercenter.uws.R.attr.NXcolorTintControlDisabled);
        states[1] = TintHelper.PRESSED_STATE_SET;
        colors[1] = TintHelper.resolveColor(context, R.attr.NXcolorTintControlPressed);
        states[2] = TintHelper.NOT_PRESSED_OR_FOCUSED_STATE_SET;
        colors[2] = TintHelper.resolveColor(context,
                com.platform.usercenter.uws.R.attr.nxTintControlNormal);
        return new ColorStateList(states, colors);
    }

    public final boolean shouldTint(int resId, Drawable drawable) {
        return false;
    }

    final PorterDuff.Mode getTintMode(int resId) {
        PorterDuff.Mode mode = null;
        return mode;
    }

    static {
        DEFAULT_MODE = PorterDuff.Mode.SRC_IN;
        INSTANCE_CACHE = new WeakHashMap();
    }

    private static class ColorFilterCache extends LruCache<Integer, PorterDuffColorFilter> {
        public ColorFilterCache(int maxSize) {
            super(maxSize);
        }
    }
}
