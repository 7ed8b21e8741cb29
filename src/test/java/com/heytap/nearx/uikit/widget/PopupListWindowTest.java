/*
 * A single Robolectric test that checks PopupListWindow against a 100 x 100 button anchor. The
 * popup does not show while it has no items. Once items are set it shows, its list adapter has one
 * row per item with the second row disabled, and a row click passes its position to the listener
 * given to onItemClick.
 */
package com.heytap.nearx.uikit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.heytap.nearx.uikit.internal.widget.popupwindow.PopupListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupListWindowTest {

    @Test
    public void showsTheItemsUnderTheAnchorAndReportsAClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        Button anchor = new Button(activity);
        root.addView(anchor, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        // The anchor needs to be laid out before the popup can be placed under it, so queued
        // layout work runs first.
        shadowOf(Looper.getMainLooper()).idle();

        PopupListWindow popup = new PopupListWindow(activity);
        popup.show(anchor);
        // With no items yet, show leaves isShowing false.
        assertFalse("nothing to list yet", popup.isShowing());

        // The boolean in each PopupListItem matches the enabled state checked below: Help is built
        // with false, and adapter row 1 reports not enabled.
        popup.setItems(Arrays.asList(new PopupListItem("Settings", true), new PopupListItem("Help", false)));
        final List<Integer> clicked = new ArrayList<>();
        popup.onItemClick((parent, view, position, id) -> clicked.add(position));
        popup.show(anchor);
        assertTrue(popup.isShowing());

        ListView list = popup.getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(list.getAdapter().isEnabled(1));
        // performItemClick with a null view still reaches the onItemClick listener, which records
        // position 0 and nothing else.
        list.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList(0), clicked);
    }
}
