/*
 * Tracks a touch on a TextView against TouchHighlightSpan links, shows the touched span as pressed
 * while the finger stays on it, and lets the click through only when the gesture ends on that
 * span. On down it stores the span under the finger in currentSpan, marks it pressed and selects
 * its text. A move onto any other position clears the span and the selection. Any other action
 * unpresses the span. If a span was still held, it also passes the event to LinkMovementMethod,
 * which on ACTION_UP clicks the span at that point. currentSpan is the only state and is reset
 * when each gesture ends.
 */
package com.oplus.findphone.client.PrivacyPolicy;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanTouchMovementMethod extends LinkMovementMethod {
    private TouchHighlightSpan currentSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            currentSpan = findSpanAt(widget, buffer, event);
            if (currentSpan != null) {
                currentSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(currentSpan), buffer.getSpanEnd(currentSpan));
            }
        } else if(event.getAction() == MotionEvent.ACTION_MOVE){
            TouchHighlightSpan span = findSpanAt(widget, buffer, event);
            if (currentSpan != null && span != currentSpan) {
                currentSpan.setPressed(false);
                currentSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            if (currentSpan != null) {
                currentSpan.setPressed(false);
                super.onTouchEvent(widget, buffer, event);
            }
            currentSpan = null;
            Selection.removeSelection(buffer);
        }
        // Every action is reported as handled, including touches that hit no span.
        return true;
    }

    /**
     * Converts the touch point into a character offset. It subtracts the total padding to reach
     * the text area, adds the scroll to reach layout coordinates, then finds the line at y and the
     * offset nearest x on that line. For example, a tap at x=120 with 16px left padding and no
     * scroll probes layout x=104.
     */
    private TouchHighlightSpan findSpanAt(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // A zero-length query returns spans that touch the offset, so a point on a span's boundary
        // can still match; only the first match is used.
        TouchHighlightSpan[] link = buffer.getSpans(off, off, TouchHighlightSpan.class);

        if (link.length > 0) {
            return link[0];
        }
        return null;
    }
}
