/*
 * Frame layout that switches between a loading, an error and an empty-state child, keeping one
 * visible at a time. Each child is cached in viewCache under its layout resource id. The loading
 * view is inflated in the constructor and added in onFinishInflate; the error and empty views are
 * inflated the first time they are shown. Every show method stops the loading icon's rotation,
 * makes this layout visible, shows its own view and then hides the rest through hideOtherViews.
 * hideAll hides every cached view and the layout itself.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.coloros.findphone.client2.R;
import com.heytap.nearx.uikit.c.PressFeedback;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.findphone.client.statistics.StatisticsUtils;
import com.oplus.findphone.client.util.LogUtils;

import java.util.ArrayList;

public class LoadingLayout extends FrameLayout {

    private static final String TAG = "LoadingLayout";

    /**
     * Loaded once, on the first showLoading, and reused by later calls.
     */
    private Animation rotateAnimation;
    private View loadingIconView;

    private int loadingLayoutRes;
    private int errorLayoutRes;
    private int emptyLayoutRes;

    private View loadingView;
    /**
     * The loading view is added at onFinishInflate; the error and empty views are added on first
     * use.
     */
    private SparseArray<View> viewCache = new SparseArray();

    private LayoutInflater layoutInflater;
    private View.OnClickListener retryClickListener;
    private View errorView;
    private View emptyView;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingLayout);
        // Attribute indices 0, 1 and 2 hold the empty, error and loading layouts; each falls back
        // to the bundled default layout when unset.
        emptyLayoutRes = typedArray.getResourceId(0, R.layout.loading_empty);
        errorLayoutRes = typedArray.getResourceId(1, R.layout.loading_error);
        loadingLayoutRes = typedArray.getResourceId(2, R.layout.loading_load);

        layoutInflater = LayoutInflater.from(getContext());
        typedArray.recycle();

        // Inflated without a parent, so it is not attached until onFinishInflate adds it.
        loadingView = layoutInflater.inflate(this.loadingLayoutRes, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Added after the children inflated from XML and set to GONE, so nothing shows until a
        // show method runs.
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
        addView(loadingView);
        viewCache.put(loadingLayoutRes, loadingView);
    }

    /**
     * 隐藏缓存中除指定布局之外的所有View
     * @param layoutId 保持不变的布局ID
     */
    private void hideOtherViews(int layoutId) {
        if (viewCache == null) {
            LogUtils.logWarning(TAG, "showViews failed, inflate not finish!");
            return;
        }

        int count = viewCache.size();
        for (int i = 0; i < count; i++) {
            // The view for the given id is left as it is; each caller makes that view visible
            // itself before calling this.
            if (viewCache.keyAt(i) == layoutId) {
                continue;
            }

            View view = viewCache.valueAt(i);
            if (view != null && view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void showError() {
        if (loadingIconView != null) {
            loadingIconView.clearAnimation();
        }
        setVisibility(View.VISIBLE);
        // The error view is created only once, and the click handler is attached at that point.
        // The handler reads retryClickListener at click time, so a listener set later still takes
        // effect.
        errorView = viewCache.get(errorLayoutRes);
        if (errorView == null) {
            errorView = layoutInflater.inflate(errorLayoutRes, null);
            addView(errorView);
            viewCache.put(errorLayoutRes, errorView);

            final TextView retryView = (TextView) errorView.findViewById(R.id.tv_no_network);
            PressFeedback.setBorderlessRipple(retryView);
            retryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (retryClickListener != null) {
                        retryClickListener.onClick(retryView);
                    }
                    StatisticsUtils.sendRefreshClickEvent(getContext());
                }
            });
        }

        if (errorView.getVisibility() != View.VISIBLE) {
            errorView.setVisibility(View.VISIBLE);
        }

        hideOtherViews(errorLayoutRes);
        // The string argument tells the statistics event which state was shown: "1" for error
        // here, "2" for empty in showEmpty.
        StatisticsUtils.sendEmptyViewEvent(getContext(), "1");
    }

    public void showEmpty(ArrayList<DeviceInfoNew> devices) {
        if (loadingIconView != null) {
            loadingIconView.clearAnimation();
        }
        setVisibility(View.VISIBLE);
        emptyView = viewCache.get(emptyLayoutRes);
        if (emptyView == null) {
            emptyView = layoutInflater.inflate(emptyLayoutRes, null);
            addView(emptyView);
            viewCache.put(emptyLayoutRes, emptyView);
        }

        if (emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        }

        final TextView checkoutView = (TextView) emptyView.findViewById(R.id.checkout_device);
        TextView offlineTextView = (TextView) emptyView.findViewById(R.id.text_offline);
        TextView textOnlineNoLocation = (TextView) emptyView.findViewById(R.id.text_online_no_location);
        TextView tipsNoDeviceText = (TextView) emptyView.findViewById(R.id.no_device_tips);

        int numOnlineNoLocation = 0;
        int numOffline = 0;

        // Devices with deviceType 1 count as online without a location, and every other type
        // counts as offline; for example types 1, 0 and 2 give counts of 1 and 2.
        if (devices != null) {
            for (DeviceInfoNew device : devices) {
                if (device.deviceType == 1) {
                    ++numOnlineNoLocation;
                } else {
                    ++numOffline;
                }
            }
        }

        LogUtils.logDebugOnly(TAG, "showEmpty numOnlineNoLocation = " + numOnlineNoLocation +
            ",numOffline = " + numOffline);

        if (numOnlineNoLocation == 0) {
            textOnlineNoLocation.setVisibility(View.GONE);
        } else {
            textOnlineNoLocation.setVisibility(View.VISIBLE);
            // A count of one picks the singular string and two or more the plural one; the count
            // is formatted into the chosen string.
            int stringId = numOnlineNoLocation > 1 ? R.string.online_but_no_location :
                    R.string.online_but_no_location_single;
            textOnlineNoLocation.setText(String.format(getContext().getString(stringId),
                    numOnlineNoLocation));
        }

        // The no-device tip is shown and hidden together with the offline count.
        if (numOffline == 0) {
            tipsNoDeviceText.setVisibility(View.GONE);
            offlineTextView.setVisibility(View.GONE);
        } else {
            offlineTextView.setVisibility(View.VISIBLE);
            tipsNoDeviceText.setVisibility(View.VISIBLE);
            int stringId = numOffline > 1 ? R.string.offline_device_num :
                    R.string.offline_device_num_single;
            offlineTextView.setText(String.format(getContext().getString(stringId),
                    numOffline));
        }

        PressFeedback.setBorderlessRipple(checkoutView);
        // setOnClickListener replaces the previous handler, so repeated showEmpty calls leave a
        // single handler on the button.
        checkoutView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryClickListener != null) {
                    retryClickListener.onClick(checkoutView);
                }
                StatisticsUtils.sendCheckClickEvent(getContext());
            }
        });

        hideOtherViews(emptyLayoutRes);
        StatisticsUtils.sendEmptyViewEvent(getContext(), "2");
    }

    public void showLoading() {
        if (loadingIconView != null) {
            loadingIconView.clearAnimation();
        }

        setVisibility(View.VISIBLE);

        // The loading view is in the cache only once onFinishInflate has run.
        loadingView = viewCache.get(loadingLayoutRes);
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }

        // The rotation runs on img_loading and is stopped by clearAnimation at the start of each
        // show method and in hideAll.
        loadingIconView = loadingView.findViewById(R.id.img_loading);
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.radar_rotate);
        }
        loadingIconView.startAnimation(rotateAnimation);

        hideOtherViews(loadingLayoutRes);
    }

    public boolean isLoadingShown() {
        // Reflects only the loading child's visibility, which becomes GONE after hideAll or after
        // another show method.
        return loadingView.getVisibility() == View.VISIBLE;
    }


    public void hideAll() {
        if (loadingIconView != null) {
            loadingIconView.clearAnimation();
        }

        int count = viewCache.size();
        for (int i = 0; i < count; i++) {
            View view = viewCache.valueAt(i);
            if (view != null && view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }

        // Each cached view is hidden first, so the next show method starts from a known state.
        setVisibility(View.GONE);
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        // One listener serves both the error view's retry text and the empty view's checkout text;
        // the clicked TextView is passed to it.
        retryClickListener = listener;
    }
}
