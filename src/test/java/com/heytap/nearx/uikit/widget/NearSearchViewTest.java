/*
 * Shows a NearSearchView in a new activity, records its state changes and animation starts and
 * ends in one list, and checks the order of those events. As the assertions show, state 0 is the
 * closed hint bar and state 1 is the open search field. Clicking the hint animates the bar open,
 * and the cancel button animates it closed and clears the query. setStatePosted changes the state
 * only when the looper runs.
 */
package com.heytap.nearx.uikit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.ThemeUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearSearchViewTest {

    /**
     * Holds the events of one test. An entry reads, for example, "start1", "end0", or "0>1" for a
     * change from state 0 to state 1.
     */
    private final List<String> events = new ArrayList<>();

    private NearSearchView showSearchView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        NearSearchView view = new NearSearchView(activity);
        view.setQueryHint("Search");
        view.setStateChangeListener((oldState, newState) -> events.add(oldState + ">" + newState));
        view.setOnAnimationListener(new NearSearchView.AnimationListener() {
            @Override
            public void onAnimationStart(int state) {
                events.add("start" + state);
            }

            @Override
            public void onAnimationEnd(int state) {
                events.add("end" + state);
            }
        });
        activity.setContentView(view);
        // Runs the pending main-thread work so the view is laid out before the test acts on it.
        idle(0);
        return view;
    }

    /**
     * Advances the main looper clock by the given time, running the posted work and animation
     * frames that fall due in it.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @After
    public void resetTheme() {
        // ThemeUtils holds the theme globally, so without this reset the theme loop in the last
        // test would leak its theme into later tests.
        ThemeUtils.setTheme(ThemeUtils.THEME1);
    }

    @Test
    public void hintOpensTheSearchAndCancelClosesIt() {
        NearSearchView view = showSearchView();
        View searchIcon = view.findViewById(R.id.animated_search_icon);

        view.findViewById(R.id.animated_hint).performClick();
        assertEquals(1, view.getState());
        // 500 ms lets the opening animation finish, after which the field is shown and the hint is
        // gone.
        idle(500);
        assertEquals(View.VISIBLE, view.getSearchView().getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.animated_hint).getVisibility());
        assertTrue(view.getSearchView().getSearchAutoComplete().isShown());

        view.getSearchView().setQuery("phone", false);
        view.findViewById(R.id.animated_cancel_button).performClick();
        assertEquals(0, view.getState());
        // The icon turns back from 80 degrees; a fade right after would cut the turn short.
        assertEquals(80f, searchIcon.getRotationY(), 0.01f);
        idle(500);
        assertEquals(0f, searchIcon.getRotationY(), 0.01f);
        assertEquals(View.VISIBLE, view.findViewById(R.id.animated_hint).getVisibility());
        assertEquals(View.GONE, view.getSearchView().getVisibility());
        // Cancelling also cleared the "phone" query set before the click.
        assertEquals("", view.getSearchView().getQuery().toString());
        // Each animation reports its start before the state change and its end after it, once for
        // opening and once for closing.
        assertEquals("[start1, 0>1, end1, start0, 1>0, end0]", events.toString());
    }

    @Test
    public void statePostedJumpsWithoutAnimation() {
        NearSearchView view = showSearchView();
        // The change is posted, so the state is checked only after idle(0) has run it.
        assertTrue(view.setStatePosted(1));
        idle(0);
        assertEquals(1, view.getState());
        assertEquals(View.VISIBLE, view.getSearchView().getVisibility());
        assertEquals("[start1, 0>1, end1]", events.toString());
    }

    @Test
    public void aJumpDuringAFadedOpenLeavesTheIconShown() {
        NearSearchView view = showSearchView();
        View searchIcon = view.findViewById(R.id.animated_search_icon);
        // With icon animation turned off, state 0 is posted 50 ms into the opening. Afterwards the
        // icon must be visible at full alpha and the hint must be back.
        view.setIconCanAnimate(false);
        view.findViewById(R.id.animated_hint).performClick();
        idle(50);
        view.setStatePosted(0);
        idle(500);
        assertEquals(View.VISIBLE, searchIcon.getVisibility());
        assertEquals(1f, searchIcon.getAlpha(), 0.01f);
        assertEquals(View.VISIBLE, view.findViewById(R.id.animated_hint).getVisibility());
    }

    @Test
    public void everyThemeBuildsAWorkingSearchBar() {
        // Builds the bar under THEME2 and THEME3 and expects the same opening sequence as the
        // default theme. The list is cleared first so each theme is checked on its own.
        for (int theme : new int[] {ThemeUtils.THEME2, ThemeUtils.THEME3}) {
            ThemeUtils.setTheme(theme);
            events.clear();
            NearSearchView view = showSearchView();
            view.findViewById(R.id.animated_hint).performClick();
            idle(500);
            assertEquals(1, view.getState());
            assertEquals("[start1, 0>1, end1]", events.toString());
        }
    }
}
