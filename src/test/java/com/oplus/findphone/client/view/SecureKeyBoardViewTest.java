/*
 * Measures and lays out SecureKeyBoardView at a fixed 300 by 1000 pixels, then checks its eleven
 * keys. Zero and delete sit in the middle and right columns of the last row, and taps reach the
 * listener as key label and adapter position.
 */
package com.oplus.findphone.client.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecureKeyBoardViewTest {

    @Test
    public void keypadPlacesZeroAndDeleteAndReportsTaps() {
        SecureKeyBoardView keyboard = new SecureKeyBoardView(RuntimeEnvironment.getApplication());
        List<String> pressed = new ArrayList<>();
        keyboard.setOnKeyClickListener((key, position) -> pressed.add(key + "@" + position));
        // Exact specs give each of the three columns 100 pixels, which is where the left edges 100
        // and 200 come from.
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        keyboard.layout(0, 0, 300, 1000);

        assertEquals(11, keyboard.getChildCount());
        View zero = keyboard.getLayoutManager().findViewByPosition(9);
        View delete = keyboard.getLayoutManager().findViewByPosition(10);
        assertEquals(100, zero.getLeft());
        assertEquals(200, delete.getLeft());

        keyboard.getLayoutManager().findViewByPosition(4).performClick();
        delete.performClick();
        // Position 4 reports key "5", and the delete key reports "tag_delete" instead of a digit.
        assertEquals(List.of("5@4", "tag_delete@10"), pressed);
    }
}
