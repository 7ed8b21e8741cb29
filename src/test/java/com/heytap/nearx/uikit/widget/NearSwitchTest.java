/*
 * Robolectric tests that drive NearSwitch and NearLoadingSwitch through the paused main looper and
 * check circle position, bar and circle colours, listener calls and loading state. switchAttrs
 * fixes sizes and colours, so every expected value is an exact number. show attaches a view to a
 * set-up activity and runs work already queued. idle moves the looper clock forward so an
 * animation can reach its end. tap feeds a down and up pair through dispatchTouchEvent. Tests that
 * switch the global ThemeUtils theme rely on the @After hook to put THEME1 back, so the next test
 * starts from the same theme.
 */
package com.heytap.nearx.uikit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.ThemeUtils;
import com.heytap.nearx.uikit.c.ThemeOverlay;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearSwitchTest {

    /**
     * ON and OFF equal the checked and unchecked bar colours given in switchAttrs, and CIRCLE_ON
     * and CIRCLE_OFF the two circle colours, so getBarColor and getCircleColor can be compared
     * with plain int equality.
     */
    static final int ON = 0xFF00FF00;
    static final int OFF = 0xFFFF0000;
    static final int CIRCLE_ON = 0xFF0000FF;
    static final int CIRCLE_OFF = 0xFFFFFFFF;

    /** Bar 48 x 24, circle 20 with 2 px insets: the circle travels 48 - 4 - 20 = 24 px. */
    static AttributeSet switchAttrs() {
        // Pixel units are not scaled by screen density, so the 24 px travel holds on any test
        // display.
        return Robolectric.buildAttributeSet()
                .addAttribute(R.attr.nxBarWidth, "48px")
                .addAttribute(R.attr.nxBarHeight, "24px")
                .addAttribute(R.attr.nxOuterCircleWidth, "20px")
                .addAttribute(R.attr.nxCirclePadding, "2px")
                .addAttribute(R.attr.nxBarCheckedColor, "#FF00FF00")
                .addAttribute(R.attr.nxBarUncheckedColor, "#FFFF0000")
                .addAttribute(R.attr.nxOuterCircleColor, "#FF0000FF")
                .addAttribute(R.attr.nxOuterCircleUncheckedColor, "#FFFFFFFF")
                .build();
    }

    static <T extends View> T show(T view) {
        // Each call builds a new activity that has run through setup, so each shown view has its
        // own window. idle(0) then runs tasks already due, such as layout, without moving the
        // clock.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(view);
        idle(0);
        return view;
    }

    static void idle(long millis) {
        // idleFor moves the paused main looper's clock by the given time and runs everything due
        // by then, which is how animations advance here. A value of 0 runs only what is already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger tap: down and up at the view's centre. */
    static void tap(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // The down and up come 50 ms apart at the centre, so both fall inside the view's bounds.
        // idle(0) afterwards delivers anything the up event posted.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    @After
    public void resetTheme() {
        // The theme is static state in ThemeUtils, so without this reset a THEME2 or THEME3 set by
        // one test would carry into the next.
        ThemeUtils.setTheme(ThemeUtils.THEME1);
    }

    @Test
    public void toggleAnimatesTheCircleAcrossAndRecoloursTheBar() {
        // The same expectations must hold under both themes. show attaches and lays out the view
        // before the toggle, which is the case where the change is animated.
        for (int theme : new int[] {ThemeUtils.THEME1, ThemeUtils.THEME2}) {
            ThemeUtils.setTheme(theme);
            NearSwitch view = show(new NearSwitch(Robolectric.buildActivity(Activity.class).get(), switchAttrs()));
            assertEquals(0, view.getCircleTranslation());
            assertEquals(OFF, view.getBarColor());

            view.toggle();
            assertTrue(view.isChecked());
            // Attached and laid out, the change is animated rather than applied at once.
            assertEquals(0, view.getCircleTranslation());

            // One second of looper time is enough for the toggle animation to finish. At that
            // point the translation is the full 48 - 4 - 20 = 24 px travel, and a measured width
            // of 48 shows that the bar width attribute sizes the view.
            idle(1000);
            assertEquals(24, view.getCircleTranslation());
            assertEquals(ON, view.getBarColor());
            assertEquals(48, view.getMeasuredWidth());
        }
    }

    @Test
    public void aTapTogglesALoneSwitchOrLoadingSwitch() {
        for (boolean loading : new boolean[] {false, true}) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // No attribute set is passed here, so the overlay is applied to the activity before
            // either switch is built from it.
            ThemeOverlay.getInstance().applyTo(activity);
            NearSwitch view = loading ? new NearLoadingSwitch(activity) : new NearSwitch(activity);
            List<Boolean> heard = new ArrayList<>();
            view.setOnCheckedChangeListener((button, checked) -> heard.add(checked));
            activity.setContentView(view);
            // The switch must be laid out before tap, because tap takes the centre from getWidth
            // and getHeight, and both are 0 before layout.
            idle(0);
            tap(view);
            // Exactly one callback carrying true: a single tap toggles the plain switch once, and
            // the loading subclass also toggles once.
            assertEquals("[true]", heard.toString());
        }
    }

    @Test
    public void detachedSwitchJumpsToTheEndState() {
        // This activity was never set up and the view is never attached, so setChecked has nothing
        // to animate. The end translation and colour are visible at once, with no idle call.
        NearSwitch view = new NearSwitch(Robolectric.buildActivity(Activity.class).get(), switchAttrs());
        view.setChecked(true);
        assertEquals(24, view.getCircleTranslation());
        assertEquals(ON, view.getBarColor());
        view.setChecked(false);
        assertEquals(0, view.getCircleTranslation());
    }

    @Test
    public void newThemeAnimatesTheCircleColourItDraws() {
        // Under THEME3 the circle colour is part of the toggle animation: CIRCLE_OFF before the
        // toggle, CIRCLE_ON once the animation has had time to finish.
        ThemeUtils.setTheme(ThemeUtils.THEME3);
        NearSwitch view = show(new NearSwitch(Robolectric.buildActivity(Activity.class).get(), switchAttrs()));
        assertEquals(CIRCLE_OFF, view.getCircleColor());
        view.toggle();
        idle(1000);
        assertEquals(CIRCLE_ON, view.getCircleColor());
        assertEquals(24, view.getCircleTranslation());
    }

    @Test
    public void loadingSwitchShowsAndHidesItsSpinner() {
        NearLoadingSwitch view = show(new NearLoadingSwitch(Robolectric.buildActivity(Activity.class).get(), switchAttrs()));
        final StringBuilder events = new StringBuilder();
        view.setOnLoadingStateChangedListener(new NearLoadingSwitch.OnLoadingStateChangedListener() {
            @Override
            public void onLoadingStart() {
                events.append("start ");
            }

            @Override
            public void onLoadingEnd() {
                events.append("end");
            }
        });

        // After each call, 600 ms of looper time passes. While loading, the circle has shrunk to
        // scale 0. stopLoading(true) brings it back to 1 and leaves the switch checked, and the
        // listener hears start before end.
        view.startLoading();
        idle(600);
        assertTrue(view.isLoading());
        assertEquals(0f, view.getCircleScale(), 0.001f);

        view.stopLoading(true);
        idle(600);
        assertFalse(view.isLoading());
        assertEquals(1f, view.getCircleScale(), 0.001f);
        assertTrue(view.isChecked());
        assertEquals("start end", events.toString());
    }
}
