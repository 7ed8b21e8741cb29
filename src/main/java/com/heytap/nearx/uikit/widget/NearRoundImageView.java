/*
 * Clips an image view's drawing to a rounded rectangle covering the whole view, and can stroke a
 * faint outline on top. The type, radius and border setters store their value and invalidate.
 * onDraw rebuilds the clip path from the current size on each pass.
 */
package com.heytap.nearx.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image clipped to a circle (type 0) or a rectangle with rounded corners of borderRectRadius
 * (type 1, the default), with an optional one-pixel border.
 */
public class NearRoundImageView extends AppCompatImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean hasBorder;
    private int borderRectRadius;
    private int type = TYPE_ROUND;

    public NearRoundImageView(Context context) {
        this(context, null);
    }

    public NearRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1f);
        borderPaint.setColor(0x1F000000);
    }

    public boolean getHasBorder() {
        return hasBorder;
    }

    public void setHasBorder(boolean hasBorder) {
        this.hasBorder = hasBorder;
        invalidate();
    }

    public int getBorderRectRadius() {
        return borderRectRadius;
    }

    public void setBorderRectRadius(int borderRectRadius) {
        this.borderRectRadius = borderRectRadius;
        invalidate();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0f, 0f, getWidth(), getHeight());
        // For the circle type the radius is half the shorter side; for example, 100 by 60 gives
        // 30, so a non-square view gets a stadium shape. Otherwise borderRectRadius is used as it
        // is.
        float radius = type == TYPE_CIRCLE ? Math.min(getWidth(), getHeight()) / 2f : borderRectRadius;
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        // save and restore confine the clip to the image, so the border drawn after restore is not
        // clipped.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (hasBorder) {
            // Insetting by half the one-pixel stroke keeps the whole line inside the view rather
            // than letting half of it fall outside.
            bounds.inset(0.5f, 0.5f);
            canvas.drawRoundRect(bounds, radius, radius, borderPaint);
        }
    }
}
