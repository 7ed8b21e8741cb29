/*
 * Text view for error messages that fades in and out instead of appearing at once. Each
 * constructor builds two 217 ms alpha animators with the same easing curve. showErrorMessage
 * cancels whichever animator is running and starts the one asked for, and release stops a running
 * animator when the view is no longer needed.
 */
package com.oplus.findphone.client.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.oplus.findphone.client.util.LogUtils;

public class ErrorMsgTextView extends androidx.appcompat.widget.AppCompatTextView {

    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    private Interpolator interpolator;
    private float fraction;
    private boolean shouldStart;

    public ErrorMsgTextView(Context context) {
        super(context);
        // Cubic Bezier easing with control points (0.33, 0) and (0.67, 1): slow at both ends and
        // faster in the middle.
        interpolator = PathInterpolatorCompat.create(0.33f, 0, 0.67f, 1f);
        fraction = 0f;
        shouldStart = false;
        initAnimators();
    }

    public ErrorMsgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        interpolator = PathInterpolatorCompat.create(0.33f, 0, 0.67f, 1f);
        fraction = 0f;
        shouldStart = false;
        initAnimators();
    }

    public ErrorMsgTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        interpolator = PathInterpolatorCompat.create(0.33f, 0, 0.67f, 1f);
        fraction = 0f;
        shouldStart = false;
        initAnimators();
    }

    private void initAnimators() {
        LogUtils.logDebugOnly("ErrorMsgTextView", "initView");
        showAnimator = ValueAnimator.ofFloat(0f, 1f);
        showAnimator.setDuration(217);
        showAnimator.setInterpolator(interpolator);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The interpolated fraction runs from 0 to 1 here, so it equals the alpha to show.
                fraction = valueAnimator.getAnimatedFraction();
                // At exactly 0 the view is GONE and takes no layout space; any other value makes
                // it visible so the fade can be seen.
                if (fraction == 0.0f) {
                    setVisibility(GONE);
                } else {
                    setVisibility(View.VISIBLE);
                }
                setAlpha(fraction);
            }
        });
        hideAnimator = ValueAnimator.ofFloat(1f, 0f);
        hideAnimator.setDuration(217);
        hideAnimator.setInterpolator(interpolator);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // This animator runs from 1 to 0, so its animated value, not its fraction, is the
                // alpha; the view goes GONE when it reaches 0.
                fraction = (float) valueAnimator.getAnimatedValue();
                if (fraction == 0.0f) {
                    setVisibility(GONE);
                } else {
                    setVisibility(View.VISIBLE);
                }
                setAlpha(fraction);
            }
        });
        if (shouldStart && showAnimator != null) {
            showAnimator.start();
        }
    }

    public void showErrorMessage(boolean show) {
        LogUtils.logDebugOnly("ErrorMsgTextView", "showErrorMessage show = " + show);
        // Cancelling both first means a show during a hide, or the reverse, restarts from the new
        // animator's first value instead of running two animations at once.
        if (showAnimator != null && showAnimator.isStarted()) {
            showAnimator.cancel();
        }
        if (hideAnimator != null && hideAnimator.isStarted()) {
            hideAnimator.cancel();
        }
        if (show) {
            if (showAnimator != null) {
                showAnimator.start();
            }
        } else if (hideAnimator != null) {
            hideAnimator.start();
        }
    }

    /**
     * Only running animators are cancelled and set to null; the null checks in showErrorMessage
     * turn later calls into no-ops for a dropped animator.
     */
    public void release() {
        LogUtils.logDebugOnly("ErrorMsgTextView", "release");
        if (showAnimator != null && showAnimator.isStarted()) {
            showAnimator.cancel();
            showAnimator = null;
        }
        if (hideAnimator != null && hideAnimator.isStarted()) {
            hideAnimator.cancel();
            hideAnimator = null;
        }
    }

}
