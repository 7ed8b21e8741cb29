/*
 * Builds a NearBottomNavigationView with three menu items, ids 1 to 3, in a plain activity. It
 * checks selection through the view's listeners and menu state, and separately measures a
 * ToolNavigationMenuView on its own. The tests show that a new view selects its first item and
 * that a second click on the same item goes to the reselect listener. They also show that a
 * listener returning false leaves the item unchecked and that an unknown id changes nothing.
 */
package com.heytap.nearx.uikit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.internal.widget.navigation.ToolNavigationMenuView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearBottomNavigationViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private NearBottomNavigationView navigationWithThreeItems() {
        NearBottomNavigationView view = new NearBottomNavigationView(activity);
        Menu menu = view.getMenu();
        menu.add(Menu.NONE, 1, Menu.NONE, "Map");
        menu.add(Menu.NONE, 2, Menu.NONE, "Devices");
        menu.add(Menu.NONE, 3, Menu.NONE, "More");
        activity.setContentView(view);
        return view;
    }

    /**
     * Returns the first child that is a ViewGroup, taken as the menu view that holds one child per
     * item; it fails the test if there is none.
     */
    private static ViewGroup itemViews(NearBottomNavigationView view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ViewGroup) {
                return (ViewGroup) view.getChildAt(i);
            }
        }
        throw new AssertionError("no menu view");
    }

    @Test
    public void clickingAnItemSelectsItAndReselectingGoesToItsOwnListener() {
        NearBottomNavigationView view = navigationWithThreeItems();
        final List<String> events = new ArrayList<>();
        // The listener must return a boolean, and returning true accepts each selection.
        view.setOnNavigationItemSelectedListener(item -> events.add("selected " + item.getItemId()) || true);
        view.setOnNavigationItemReselectedListener(item -> events.add("reselected " + item.getItemId()));
        ViewGroup items = itemViews(view);
        assertEquals(3, items.getChildCount());
        assertEquals(1, view.getSelectedItemId());

        items.getChildAt(1).performClick();
        assertEquals(2, view.getSelectedItemId());
        assertTrue(items.getChildAt(1).isSelected());
        assertFalse(items.getChildAt(0).isSelected());
        assertTrue(view.getMenu().findItem(2).isChecked());

        // A click on the item that is already selected reaches only the reselect listener, so the
        // list ends with one selected event and one reselected event.
        items.getChildAt(1).performClick();
        assertEquals("[selected 2, reselected 2]", events.toString());
    }

    @Test
    public void aRejectingListenerLeavesTheItemUnchecked() {
        NearBottomNavigationView view = navigationWithThreeItems();
        view.setOnNavigationItemSelectedListener(item -> false);
        // The listener rejects the selection, so item 3 stays unchecked, yet the id check further
        // down shows getSelectedItemId still reports 3.
        view.setSelectedItemId(3);
        assertFalse(view.getMenu().findItem(3).isChecked());
        // 42 is not a menu id, so this call leaves the selected id at 3.
        view.setSelectedItemId(42);
        assertEquals(3, view.getSelectedItemId());
    }

    @Test
    public void toolMenuViewBuiltWithAStyleMeasuresWithItsEdgePadding() {
        ToolNavigationMenuView menuView =
                new ToolNavigationMenuView(activity, Robolectric.buildAttributeSet().build(), 0);
        menuView.addView(LayoutInflater.from(activity).inflate(R.layout.nx_navigation_item_view, menuView, false));
        // The item height is 56 px and the height spec is AT_MOST 100, so the measured height
        // equals the item height.
        menuView.setItemHeight(56);
        menuView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        // One item: half of (1000 - 2 x 16) plus both 16 px edge paddings.
        assertEquals(516, menuView.getMeasuredWidth());
        assertEquals(56, menuView.getMeasuredHeight());
    }
}
