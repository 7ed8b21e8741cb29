/*
 * Draws a solid divider by filling its whole bounds with one colour. The colour is picked on each
 * draw from the night-mode bit of the context the view was built with, so a theme change shows on
 * the next redraw.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.coloros.findphone.client2.R;

public class DividerLineView extends View {
    private Paint paint;
    private Context context;

    public DividerLineView(Context context) {
        super(context);
        this.context = context;
        paint = new Paint();
    }

    public DividerLineView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isNightMode(context)) {
            paint.setColor(getResources().getColor(R.color.color_divider_line_dark));
        } else {
            paint.setColor(getResources().getColor(R.color.color_divider_line));
        }
        // Fills from the origin to the full width and height, so the line's thickness is whatever
        // size the layout gives the view.
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    private static boolean isNightMode(Context context) {
        return Configuration.UI_MODE_NIGHT_YES == (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK);
    }
}
