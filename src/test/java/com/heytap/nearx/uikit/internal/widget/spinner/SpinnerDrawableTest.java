/*
 * Draws the indeterminate ring into a 100 by 50 bitmap and reads the recorded circle back through
 * the legacy canvas shadow, which keeps draw calls instead of pixels. With bounds of 0, 0, 100, 50
 * the centre must be 50, 25. This shows the ring is centred in both directions even when the
 * bounds are wider than they are tall.
 */
package com.heytap.nearx.uikit.internal.widget.spinner;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SpinnerDrawableTest {

    @Test
    public void ringIsCentredInWideBounds() {
        IndeterminateCircleDrawable spinner = new IndeterminateCircleDrawable(RuntimeEnvironment.getApplication(), false);
        spinner.setStrokeWidth(4f);
        spinner.setBounds(0, 0, 100, 50);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        spinner.draw(canvas);
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        assertEquals(50f, shadow.getDrawnCircle(0).centerX, 0.01f);
        assertEquals(25f, shadow.getDrawnCircle(0).centerY, 0.01f);
    }
}
