/*
 * Drives four kit widgets in a plain activity that is built for each test: InnerCheckBox's three
 * states, NearMaxLinearLayout's height caps, NearEditText's error state and listener, and
 * NearSpinner's popup events. Taps and main-looper idling come either from NearSwitchTest's
 * helpers or straight from Robolectric's shadow.
 */
package com.heytap.nearx.uikit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.c.ThemeOverlay;
import com.heytap.nearx.uikit.internal.widget.InnerCheckBox;
import com.heytap.nearx.uikit.internal.widget.NearMaxLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KitWidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void checkBoxTapsBetweenOffAndAllSelectAndShowsItsState() {
        ThemeOverlay.getInstance().applyTo(activity);
        InnerCheckBox box = new InnerCheckBox(activity);
        final List<Integer> states = new ArrayList<>();
        box.setOnStateChangeListener((checkBox, state) -> states.add(state));
        activity.setContentView(box);
        NearSwitchTest.idle(0);
        // The box starts at state 1, and the two taps give 2 and then 0, so it runs through
        // all-select and back to off. The listener also recorded the setState(1) call itself.
        box.setState(1);
        NearSwitchTest.tap(box);
        // After the first tap the drawable state carries the all-select attribute, which matches
        // the 2 the listener received.
        assertTrue(Arrays.stream(box.getDrawableState()).anyMatch(s -> s == R.attr.NXtheme1_state_allSelect));
        NearSwitchTest.tap(box);
        assertEquals(Arrays.asList(1, 2, 0), states);
    }

    @Test
    public void maxLinearLayoutCapsOnlyTheHeightsThatAreSet() {
        NearMaxLinearLayout uncapped = new NearMaxLinearLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.nearMaxWidth, "300px").build());
        // Only a maximum width is set, so the child's 900 px height passes through uncapped.
        assertEquals(900, measureWithTallChild(uncapped));

        NearMaxLinearLayout capped = new NearMaxLinearLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.nxPortraitMaxHeight, "600px")
                .addAttribute(R.attr.nxLandscapeMaxHeight, "600px").build());
        // Both orientation caps are 600 px, so the result does not depend on the orientation
        // Robolectric runs in, and 900 is cut to 600.
        assertEquals(600, measureWithTallChild(capped));
    }

    private int measureWithTallChild(NearMaxLinearLayout layout) {
        View child = new View(activity);
        child.setMinimumHeight(900);
        layout.addView(child);
        // The width is at most 1000 and the height is unspecified, so only the layout's own cap
        // can limit the child's 900 px minimum height.
        layout.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return layout.getMeasuredHeight();
    }

    @Test
    public void editTextReportsErrorStateAndTheEndOfItsFade() {
        NearEditText edit = new NearEditText(activity);
        final List<String> events = new ArrayList<>();
        edit.addOnErrorStateChangedListener(new NearEditText.OnErrorStateChangedListener() {
            @Override
            public void onErrorStateChanged(boolean errorState) {
                events.add("changed " + errorState);
            }

            @Override
            public void onErrorStateChangeAnimationEnd(boolean errorState) {
                events.add("faded " + errorState);
            }
        });
        edit.setEditTextErrorColor(0xFFFF0000);
        edit.setErrorState(true);
        // Repeating the same error state must add no event, which the final list of two entries
        // confirms.
        edit.setErrorState(true);
        // Advances the main looper by 300 ms so the colour fade ends and its end callback fires.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(0xFFFF0000, edit.getCurrentTextColor());
        assertEquals("[changed true, faded true]", events.toString());
    }

    @Test
    public void spinnerReportsItsPopupOpeningAndClosingOnce() {
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        NearSpinner spinner = new NearSpinner(activity);
        spinner.setAdapter(new android.widget.ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"Phone", "Watch"}));
        activity.setContentView(spinner);
        final List<String> events = new ArrayList<>();
        spinner.setStateChangedListener(new NearSpinner.StateChangedListener() {
            @Override
            public void onPopupOpened(android.widget.AdapterView<?> adapterView) {
                events.add("opened");
            }

            @Override
            public void onPopupClosed(android.widget.AdapterView<?> adapterView) {
                events.add("closed");
            }
        });
        // Three focus gains around one click yield exactly one opened and one closed event, so the
        // extra focus changes report nothing.
        spinner.onWindowFocusChanged(true);
        spinner.performClick();
        spinner.onWindowFocusChanged(true);
        spinner.onWindowFocusChanged(true);
        assertEquals("[opened, closed]", events.toString());
    }
}
