/*
 * Clickable link span whose text is painted in the dialog's negative color; updateDrawState sets
 * only that color and does not call the superclass.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.text.TextPaint;

import com.coloros.findphone.client2.R;
import com.heytap.nearx.uikit.internal.widget.ClickableLinkSpan;

public class NegativeColorSpan extends ClickableLinkSpan {

    private Context context;

    public NegativeColorSpan(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(this.context.getColor(R.color.color_dialog_negative));
    }
}
