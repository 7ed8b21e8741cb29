/*
 * An error overlay view. Once inflated, it finds its inner error layout, marks itself finished
 * through the view tag, and loads a zoom-fade animation whose end hides the view. Click listeners
 * are wrapped so the supplied listener runs only while the tag is true, and the stored wrapper is
 * dropped on detach. Because the finish state lives in the view tag, any other setTag call on this
 * view changes it.
 */
package com.oplus.findphone.client.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.coloros.findphone.client2.R;

public class NetStatusErrorView extends RelativeLayout {
    private LinearLayout errorView;
    private Animation enterAnimation;
    private int previewBg;
    private View.OnClickListener clickListener;
    private Context context;
    private final String logTag = "CloudWebActivity";
    /**
     * Calls the stored listener only if the view is clickable and visible.
     */
    private final Runnable clickRunnable = new Runnable() {
        @Override
        public void run() {
            if (NetStatusErrorView.this.clickListener != null && NetStatusErrorView.this.isClickable() && NetStatusErrorView.this.getVisibility() == VISIBLE) {
                NetStatusErrorView.this.clickListener.onClick(NetStatusErrorView.this);
            }
        }
    };

    public NetStatusErrorView(Context context) {
        super(context);
        this.context = context;
    }

    public NetStatusErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.errorView = (LinearLayout) findViewById(R.id.error_loading_view);
        // Set before any click can arrive, because isNotFinished unboxes the tag and a null tag
        // would throw.
        setFinishTag(true);
        this.enterAnimation = AnimationUtils.loadAnimation(getContext(), com.heytap.nearx.uikit.R.anim.nx_zoom_fade_enter);
        Animation animation = this.enterAnimation;
        if (animation != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation2) {
                    NetStatusErrorView.this.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(Animation animation2) {
                }

                @Override
                public void onAnimationRepeat(Animation animation2) {
                }
            });
        }
    }

    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        // Replaces any earlier wrapper. A null listener still installs a wrapper that does
        // nothing, which keeps the view clickable.
        this.clickListener = null;
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && !NetStatusErrorView.this.isNotFinished()) {
                    listener.onClick(view);
                }
            }
        };
        super.setOnClickListener(this.clickListener);
    }

    public void setPreViewBg(int bg) {
        this.previewBg = bg;
    }

    public void setPaddingTop(int topPadding) {
        // Only the top value comes from the argument; left, right and bottom are this view's own
        // padding, applied to the inner error layout.
        this.errorView.setPadding(getPaddingLeft(), topPadding, getPaddingRight(), getPaddingBottom());
    }

    /**
     * True while the tag is false; throws if the tag was cleared or replaced by something that is
     * not a Boolean.
     */
    public boolean isNotFinished() {
        return !getFinishTag();
    }

    private void setFinishTag(Boolean finishTag) {
        setTag(finishTag);
    }

    public Boolean getFinishTag() {
        return (Boolean) getTag();
    }

    public void clearClickListener() {
        this.clickListener = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the stored wrapper means the runnable no longer forwards clicks after detach.
        clearClickListener();
    }
}
