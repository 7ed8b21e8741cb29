/*
 * A ClickableSpan that draws its text in a pressed or a normal color, depending on a flag that
 * SpanTouchMovementMethod sets, and never underlines it; subclasses supply onClick.
 */
package com.oplus.findphone.client.PrivacyPolicy;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class TouchHighlightSpan extends ClickableSpan {
    private int normalColor;
    private int pressedColor;
    private boolean pressed;

    public TouchHighlightSpan(int normalColor, int pressedColor) {
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Set after super so this color and the removed underline replace the default link
        // styling.
        ds.setColor(pressed ? pressedColor : normalColor);
        ds.setUnderlineText(false);
    }
}
