/*
 * PIN field that draws six circle slots instead of its text and fills one slot for each character
 * of the trimmed text. onDraw paints all six slots in the background color, then repaints the
 * first n in circleColor, where n is the text length. The row is centered horizontally and sits at
 * the top of the view.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.coloros.findphone.client2.R;
import com.oplus.findphone.client.util.LogUtils;

public class SecureTextView extends TextView {

    private Paint paint;
    private RectF bounds;

    private int lineWidth;
    private int lineRadius;
    private int lineColor;
    private int circleRadius;
    private int circleColor;

    private final int maxLength = 6;

    public SecureTextView(Context context) {
        this(context, null);
    }

    public SecureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SecureTextView);
        // Attributes are read from style indices 4 down to 0; the dimension defaults are in
        // pixels.
        lineWidth = (int) typedArray.getDimension(4, 2f);
        lineRadius = (int) typedArray.getDimension(3, 10f);
        lineColor = typedArray.getColor(2, Color.BLACK);
        circleRadius = (int) typedArray.getDimension(1, 10f);
        circleColor = typedArray.getColor(0, Color.BLACK);
        typedArray.recycle();

        LogUtils.logInfo("SecretTextView", "mLineWidth = " + lineWidth);
        LogUtils.logInfo("SecretTextView", "mLineRadius = " + lineRadius);
        LogUtils.logInfo("SecretTextView", "mCircleRadius = " + circleRadius);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineWidth);

        bounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getContext().getColor(R.color.secret_password_circle_bg));

        int interval = (int) getContext().getResources().getDimension(R.dimen.auth_10_dp);
        int measuredWidth = getWidth();
        // Example: width 400, interval 10 and radius 10 give totalWidth 230 and centerX 125, so
        // the centers run 125, 155 and so on to 275, leaving 115 px of margin on each side.
        int totalWidth = measuredWidth - (interval * (maxLength - 1)) - circleRadius * maxLength *
                2;
        int centerX = totalWidth / 2 + circleRadius;

        for (int i = 0; i < maxLength; i++) {
            // The y center equals circleRadius, so each circle touches the top edge; super.onDraw
            // is not called, so the text itself is never drawn.
            canvas.drawCircle(centerX + circleRadius * i * 2 + interval * i, circleRadius,
                    circleRadius, paint);
        }

        paint.setColor(circleColor);
        // Only the number of characters counts, not their values.
        String text = getText().toString().trim();
        for (int i = 0; i < text.length(); i++) {
            canvas.drawCircle(centerX + circleRadius * i * 2 + interval * i, circleRadius,
                    circleRadius, paint);
        }
    }
}
