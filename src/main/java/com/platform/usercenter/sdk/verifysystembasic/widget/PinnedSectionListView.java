/*
 * Paints a detached copy of the current section header over the list instead of moving a real row.
 * On each scroll, updatePinnedView finds the nearest header at or above the first visible row,
 * builds and measures a view for it, and works out how far the next visible header pushes it up.
 * dispatchDraw then paints that view after the children. When the feature is off, or the adapter
 * is not a PinnedSectionListAdapter, it draws as a plain list.
 */
package com.platform.usercenter.sdk.verifysystembasic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header row of the section at the top pinned while its rows scroll
 * under it; the next header pushes it up. Which rows are headers the adapter says.
 */
public class PinnedSectionListView extends ListView {
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int position);
    }

    private boolean mPinnedSectionEnable = true;
    private View mPinnedView;
    /**
     * -1 means no header is pinned; it is compared with the found section so that the built view
     * can be reused.
     */
    private int mPinnedPosition = -1;
    /**
     * Zero or negative: the number of pixels the next header pushes the pinned one up.
     */
    private int mTranslateY;

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This is the only trigger for pinning, so a caller's own setOnScrollListener replaces it
        // and the pinned header stops updating.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updatePinnedView(firstVisibleItem, visibleItemCount);
            }
        });
    }

    public void setShadowVisible(boolean visible) {
        setVerticalFadingEdgeEnabled(visible);
    }

    public void setPinnedSectionEnable(boolean enable) {
        mPinnedSectionEnable = enable;
        // Clearing the view forces a rebuild on the next scroll after pinning is turned back on.
        mPinnedView = null;
        mPinnedPosition = -1;
        invalidate();
    }

    public boolean isPinnedSectionEnable() {
        return mPinnedSectionEnable;
    }

    private void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        if (!mPinnedSectionEnable || !(adapter instanceof PinnedSectionListAdapter) || visibleItemCount == 0) {
            mPinnedView = null;
            return;
        }
        PinnedSectionListAdapter pinned = (PinnedSectionListAdapter) adapter;
        int section = firstVisibleItem;
        // Walks back from the first visible row: with headers at rows 0 and 5 and row 7 first, the
        // section is 5. Rows above any header leave -1, and nothing is pinned.
        while (section >= 0 && !pinned.isItemViewTypePinned(section)) {
            section--;
        }
        if (section < 0) {
            mPinnedView = null;
            return;
        }
        if (section != mPinnedPosition || mPinnedView == null) {
            // The old view is passed as convertView so the adapter can reuse it; it is rebuilt
            // only when the section changes.
            mPinnedView = adapter.getView(section, mPinnedView, this);
            // The width matches the list's content width, and the height is left unconstrained so
            // the header takes its natural height.
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            mPinnedView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // It is laid out at 0,0 because it is not a child; dispatchDraw moves it into place
            // with a canvas translate.
            mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
            mPinnedPosition = section;
        }
        mTranslateY = 0;
        // Starts at 1 because row 0 is the pinned section or lies under it, and only the first
        // header below is checked. Example: a 60 px header and a next header whose top is at 40
        // give -20, so the pinned one slides up 20 px.
        for (int i = 1; i < visibleItemCount; i++) {
            if (pinned.isItemViewTypePinned(firstVisibleItem + i)) {
                View next = getChildAt(i);
                if (next != null && next.getTop() < mPinnedView.getHeight()) {
                    mTranslateY = next.getTop() - mPinnedView.getHeight();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPinnedView != null) {
            canvas.save();
            // The padding lines it up with the content area, and mTranslateY slides it up as the
            // next header arrives.
            canvas.translate(getPaddingLeft(), getPaddingTop() + mTranslateY);
            // It is drawn after super, so it covers the rows that scroll under it.
            drawChild(canvas, mPinnedView, getDrawingTime());
            canvas.restore();
        }
    }
}
