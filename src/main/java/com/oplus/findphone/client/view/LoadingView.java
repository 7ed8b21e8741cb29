/*
 * Frame view that swaps a tinted base icon for a Lottie loading animation while an operation runs.
 * Both children are found in onFinishInflate. startLoading hides the base icon and plays the day
 * or night animation, and stopLoading brings the icon back and cancels the animation.
 * progressShowing is static, so all instances share it, and each onFinishInflate resets it.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.coloros.findphone.client2.R;
import com.oplus.findphone.client.util.AppUtils;
import com.oplus.findphone.client.view.tint.TintImageView;

public class LoadingView extends FrameLayout {

    private TintImageView baseIconView = null;
    private LottieAnimationView loadingIconView = null;
    private Drawable placeholderDrawable = null;
    private int stateCode = 0;
    /**
     * Set by startLoading, cleared by stopLoading or setProgressShowing, and read through
     * isProgressShowing.
     */
    private static boolean progressShowing = false;
    private static boolean progressDismissed = false;

    private static String lottieFileName = "loading.json";
    private static String nightLottieFileName = "loading_night.json";

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        baseIconView = (TintImageView) findViewById(R.id.base_icon);
        loadingIconView = (LottieAnimationView) findViewById(R.id.loading_icon);
        progressShowing = false;
        progressDismissed = false;
    }

    public static boolean isProgressShowing() {
        return progressShowing;
    }

    public static void setProgressShowing(boolean showing) {
        LoadingView.progressShowing = showing;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Forwarded so the base icon reflects the enabled state; baseIconView is assigned in
        // onFinishInflate.
        baseIconView.setEnabled(enabled);
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        baseIconView.setFocusable(focusable);
    }

    public void startLoading() {
        if (baseIconView != null) {
            baseIconView.setVisibility(View.INVISIBLE);
        }
        if (loadingIconView != null) {
            // Starts only when the icon is GONE and not animating. After the first start the icon
            // is VISIBLE, so repeated calls do not restart it.
            if (loadingIconView.getVisibility() == View.GONE && !loadingIconView.isAnimating()) {
                loadingIconView.setVisibility(View.VISIBLE);
                if (AppUtils.isDarkMode(getContext())) {
                    loadingIconView.setAnimation(nightLottieFileName);
                } else {
                    loadingIconView.setAnimation(lottieFileName);
                }
                loadingIconView.playAnimation();
            }
        }
        LoadingView.progressShowing = true;
        LoadingView.progressDismissed = false;

    }

    public void stopLoading() {
        if (baseIconView != null && baseIconView.getVisibility() != View.VISIBLE) {
            baseIconView.setVisibility(View.VISIBLE);
            // The shared flag is cleared only when the base icon was hidden, as it is after
            // startLoading on this view.
            LoadingView.progressShowing = false;
        }
        if (loadingIconView != null) {
            loadingIconView.setVisibility(View.GONE);
            // Hiding with GONE lets the next startLoading pass its check and start the animation
            // again.
            loadingIconView.cancelAnimation();
        }
    }

}
