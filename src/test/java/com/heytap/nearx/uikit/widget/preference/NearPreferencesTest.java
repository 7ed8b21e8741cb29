/*
 * Robolectric tests that bind kit preferences by hand and check the resulting row. bind adds the
 * preference to a screen from a real PreferenceManager, inflates its layout and widget layout,
 * wraps the row in a PreferenceViewHolder and calls onBindViewHolder. Tests then read views by id
 * and click itemView. Clicks, stored values and dialog requests all depend on the preference
 * sitting under screen, with manager behind it. Several tests bind the same preference again to
 * see state changed after a click or a setter. THEME3 set by a test is reset to THEME1 after it.
 */
package com.heytap.nearx.uikit.widget.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.ThemeUtils;
import com.heytap.nearx.uikit.c.ThemeOverlay;
import com.heytap.nearx.uikit.widget.NearHintRedDot;
import com.heytap.nearx.uikit.widget.NearLoadingSwitch;
import com.heytap.nearx.uikit.widget.NearRoundImageView;
import com.heytap.nearx.uikit.widget.NearSwitch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each kit preference bound to its row (from the kit's theme overlay) the way a preference list binds it. */
@RunWith(RobolectricTestRunner.class)
public class NearPreferencesTest {

    /**
     * A new test instance per method means events, activity, manager and screen are all fresh for
     * each test.
     */
    private final List<String> events = new ArrayList<>();
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    {
        // Field and instance initialisers run in declaration order, so the overlay is applied
        // after activity exists but before manager and screen are made from it and before any row
        // is inflated.
        ThemeOverlay.getInstance().applyTo(activity);
    }

    /**
     * This manager's shared preferences are where a keyed preference stores its value; the switch
     * test reads "sync" back from them.
     */
    private final PreferenceManager manager = new PreferenceManager(activity);
    private final PreferenceScreen screen = manager.createPreferenceScreen(activity);

    @After
    public void resetTheme() {
        ThemeUtils.setTheme(ThemeUtils.THEME1);
    }

    private PreferenceViewHolder bind(Preference preference) {
        // Adding to the screen gives the preference its manager, which clicks and storage need.
        // The null check lets a test bind the same preference a second time without adding it
        // twice.
        if (preference.getParent() == null) {
            screen.addPreference(preference);
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflating against a throwaway LinearLayout with attachToRoot false gives the row layout
        // params while leaving it detached.
        View row = inflater.inflate(preference.getLayoutResource(), new LinearLayout(activity), false);
        ViewGroup widgetFrame = row.findViewById(android.R.id.widget_frame);
        // The widget layout is inflated only when the row has a widget_frame and the preference
        // names a widget layout; a resource id of 0 means it has none.
        if (widgetFrame != null && preference.getWidgetLayoutResource() != 0) {
            inflater.inflate(preference.getWidgetLayoutResource(), widgetFrame);
        }
        PreferenceViewHolder holder = PreferenceViewHolder.createInstanceForTests(row);
        // Binding is the step a list adapter would perform, so the assertions see the row as a
        // list would show it.
        preference.onBindViewHolder(holder);
        return holder;
    }

    private static String shown(PreferenceViewHolder holder, int id) {
        TextView view = (TextView) holder.findViewById(id);
        // The cast assumes the id names a TextView. A non-VISIBLE view gives "(hidden)", so one
        // string checks visibility and text together.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(hidden)";
    }

    @Test
    public void preferenceShowsItsAssignmentAndEndDotAndReportsAClick() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.title, "Devices")
                .addAttribute(android.R.attr.summary, "Two online")
                .addAttribute(R.attr.nxAssignment, "2")
                .addAttribute(R.attr.nxEndRedDotMode, "2")
                .addAttribute(R.attr.nxEndRedDotNum, "5")
                .addAttribute(R.attr.nxSubSummary, "Updated now")
                .build();
        // Title, summary, sub summary and assignment come from the attribute set. The end red-dot
        // mode and count attributes turn on the end dot with 5, while the icon dot stays GONE.
        NearPreference preference = new NearPreference(activity, attrs);
        preference.setOnPreferenceClickListener(p -> events.add("clicked " + p.getTitle()));
        PreferenceViewHolder holder = bind(preference);

        assertEquals("Devices", shown(holder, android.R.id.title));
        assertEquals("Two online", shown(holder, android.R.id.summary));
        assertEquals("Updated now", shown(holder, R.id.sub_summary));
        assertEquals("2", shown(holder, R.id.assignment));
        NearHintRedDot endDot = (NearHintRedDot) holder.findViewById(R.id.jump_icon_red_dot);
        assertEquals(View.VISIBLE, endDot.getVisibility());
        assertEquals(5, endDot.getPointNumber());
        assertEquals("no icon dot mode", View.GONE, holder.findViewById(R.id.img_red_dot).getVisibility());

        // The click reaches the preference's listener because bind put the preference on the
        // screen. The title in the message shows it received this preference.
        holder.itemView.performClick();
        assertEquals("[clicked Devices]", events.toString());
    }

    @Test
    public void iconCornerRadiusFollowsTheIconHeightWithinDensityBounds() {
        NearPreference preference = new NearPreference(activity);
        // A plain ColorDrawable reports no intrinsic height, so the override supplies 120 for the
        // corner rule to work from.
        preference.setIcon(new ColorDrawable(0xFF2AD181) {
            @Override
            public int getIntrinsicHeight() {
                return 120;
            }
        });
        PreferenceViewHolder holder = bind(preference);
        NearRoundImageView icon = (NearRoundImageView) holder.findViewById(android.R.id.icon);
        // Before the row is laid out the radius is 14, the value the attribute default gives.
        assertEquals("attribute default before the icon is laid out", 14, icon.getBorderRectRadius());

        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        holder.itemView.layout(0, 0, 480, holder.itemView.getMeasuredHeight());
        // Binding again after measure and layout lets the radius follow the icon: 120 / 6 = 20,
        // capped at (int)(36 * density / 3). At density 1 the cap is 12, so the radius is 12; at
        // density 2 the cap is 24, so 20 is kept.
        preference.onBindViewHolder(holder);
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals("120 / 6 capped at 36 * density / 3", Math.min(20, (int) (36 * density / 3)), icon.getBorderRectRadius());
    }

    @Test
    public void switchPreferenceRowTogglesPersistsAndKeepsARejectedValue() {
        NearSwitchPreference preference = new NearSwitchPreference(activity);
        preference.setKey("sync");
        preference.setTitle("Sync");
        PreferenceViewHolder holder = bind(preference);
        NearSwitch view = (NearSwitch) holder.findViewById(R.id.switchWidget);
        assertFalse(view.isChecked());

        // One row click flips both the switch widget and the preference, and stores true under the
        // key "sync".
        holder.itemView.performClick();
        assertTrue(view.isChecked());
        assertTrue(preference.isChecked());
        assertTrue(manager.getSharedPreferences().getBoolean("sync", false));

        // A change listener that returns false rejects the next click: the switch is set back to
        // checked and the stored value stays true.
        preference.setOnPreferenceChangeListener((p, value) -> false);
        holder.itemView.performClick();
        assertTrue("rejected: switch set back", view.isChecked());
        assertTrue(manager.getSharedPreferences().getBoolean("sync", false));
    }

    @Test
    public void switchTitleRedDotIsASpanAfterThePlainTitle() {
        NearSwitchPreference preference = new NearSwitchPreference(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.nxHasTitleRedDot, "true").build());
        preference.setTitle("Sync");
        TextView title = (TextView) bind(preference).findViewById(android.R.id.title);
        // toString drops spans, so the text reads "Sync " with one added character after the
        // title; that character carries the red-dot span.
        assertEquals("Sync ", title.getText().toString());
    }

    @Test
    public void loadingPreferenceRowStartsLoadingInsteadOfToggling() {
        NearSwitchLoadingPreference preference = new NearSwitchLoadingPreference(activity);
        PreferenceViewHolder holder = bind(preference);
        NearLoadingSwitch view = (NearLoadingSwitch) holder.findViewById(R.id.switchWidget);

        // A row click on the loading preference starts the switch's loading, and the preference
        // stays unchecked.
        holder.itemView.performClick();
        assertTrue(view.isLoading());
        assertFalse(preference.isChecked());
    }

    @Test
    public void multilevelRowsMovePressedBackgroundToTheirHeadAndSendRowClicksToTheirListener() {
        List<View> clicked = new ArrayList<>();
        NearMultilevelSwitchPreference multilevel = new NearMultilevelSwitchPreference(activity);
        multilevel.setListener(clicked::add);
        PreferenceViewHolder holder = bind(multilevel);
        // The bound row has no background of its own; the pressed background sits on the
        // nx_multilevel_preference_layout_bg view instead.
        assertNull(holder.itemView.getBackground());
        assertTrue(holder.findViewById(R.id.nx_multilevel_preference_layout_bg).getBackground() != null);
        holder.itemView.performClick();

        NearMultilevelSwitchLoadingPreference loading = new NearMultilevelSwitchLoadingPreference(activity);
        loading.setListener(clicked::add);
        PreferenceViewHolder loadingHolder = bind(loading);
        // For the loading variant too, the row click goes to the listener given to setListener and
        // does not start loading. clicked gets both item views, in click order.
        loadingHolder.itemView.performClick();
        assertFalse("row click goes to its own listener, not to loading",
                ((NearLoadingSwitch) loadingHolder.findViewById(R.id.switchWidget)).isLoading());
        assertEquals(Arrays.asList(holder.itemView, loadingHolder.itemView), clicked);
    }

    @Test
    public void markPreferenceChecksItsTailMarkOnClick() {
        NearMarkPreference preference = new NearMarkPreference(activity);
        // Unchecked before binding, so the tail mark starts unchecked; the head mark is GONE in
        // this mode.
        preference.setChecked(false);
        PreferenceViewHolder holder = bind(preference);
        CheckBox tail = (CheckBox) holder.findViewById(R.id.color_tail_mark);
        assertFalse(tail.isChecked());
        assertEquals(View.GONE, holder.findViewById(R.id.color_head_mark).getVisibility());

        holder.itemView.performClick();
        assertTrue(preference.isChecked());
        // A second bind inflates a new row and reads the checked state from the preference, so the
        // new tail mark shows the state the click stored.
        assertTrue(((CheckBox) bind(preference).findViewById(R.id.color_tail_mark)).isChecked());
    }

    @Test
    public void jumpPreferenceShowsItsStatusTextsAndMark() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.nxJumpStatus1, "On")
                .addAttribute(R.attr.nxJumpStatus3, "3 devices")
                .addAttribute(R.attr.nxClickStyle, "1")
                .build();
        NearJumpThemelessPreference preference = new NearJumpThemelessPreference(activity, attrs);
        PreferenceViewHolder holder = bind(preference);

        assertEquals("On", shown(holder, R.id.color_statusText1));
        assertEquals("(hidden)", shown(holder, R.id.color_statusText2));
        assertEquals("3 devices", shown(holder, R.id.color_statusText3));
        assertEquals(View.VISIBLE, holder.findViewById(R.id.nx_color_preference_widget_jump).getVisibility());
        assertFalse("click style 1", holder.findViewById(R.id.nx_theme1_preference).isClickable());

        preference.setStatus2("Off");
        // setStatus2 alone does not touch the old row; the new text shows once the preference is
        // bound again.
        assertEquals("Off", shown(bind(preference), R.id.color_statusText2));
    }

    @Test
    public void activityDialogPreferencePadsFromItsAttributesAndAsksForItsDialog() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.paddingStart, "7px")
                .addAttribute(R.attr.nxJumpStatus2, "Daily")
                .addAttribute(R.attr.nxAssignment, "Set")
                .addAttribute(R.attr.nxIsGroupMode, "false")
                .addAttribute(R.attr.nxPreferencePosition, "0")
                .build();
        NearActivityDialogPreference preference = new NearActivityDialogPreference(activity, attrs);
        PreferenceViewHolder holder = bind(preference);

        assertEquals(7, holder.findViewById(R.id.nx_theme1_preference).getPaddingStart());
        assertEquals("Daily", shown(holder, R.id.color_statusText2));
        assertEquals("Set", shown(holder, R.id.assignment));
        assertEquals(R.layout.nx_color_preference_listview, preference.getDialogLayoutResource());
        assertTrue(holder.itemView.getBackground() != null);

        // A row click asks the manager to show this preference's dialog. The listener records
        // whether it received the same instance.
        manager.setOnDisplayPreferenceDialogListener(p -> events.add("dialog " + (p == preference)));
        holder.itemView.performClick();
        assertEquals("[dialog true]", events.toString());
    }

    @Test
    public void activityDialogPreferenceInTheNewThemeUsesItsColoursAndRowHeight() {
        ThemeUtils.setTheme(ThemeUtils.THEME3);
        // With no attribute set, THEME3 resources supply the title colour and start padding, and
        // the inner row's minimum height is 64 dp, for example 128 px at density 2.
        NearActivityDialogPreference preference = new NearActivityDialogPreference(activity, null);
        preference.setTitle("Frequency");
        PreferenceViewHolder holder = bind(preference);
        assertEquals(activity.getResources().getColor(R.color.nx_color_preference_title_color_theme2),
                ((TextView) holder.findViewById(android.R.id.title)).getCurrentTextColor());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.nx_preference_padding_theme2),
                holder.findViewById(R.id.nx_theme1_preference).getPaddingStart());
        assertEquals((int) (64 * activity.getResources().getDisplayMetrics().density),
                holder.findViewById(R.id.nx_theme1_preference).getMinimumHeight());
    }

    @Test
    public void firstCategoryHidesItsDividerAndTakesTheTopSpacing() {
        // A first category hides its top divider and takes nx_preference_category_top_spacing as
        // its top padding. Its title uses the category title colour.
        NearPreferenceCategory first = new NearPreferenceCategory(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.nxIsFirstCategory, "true").build());
        first.setTitle("General");
        PreferenceViewHolder holder = bind(first);
        assertEquals(View.GONE, holder.findViewById(R.id.theme1_category_top_divider).getVisibility());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.nx_preference_category_top_spacing),
                holder.itemView.getPaddingTop());
        assertEquals(activity.getResources().getColor(R.color.NXcolor_preference_category_title),
                ((TextView) holder.findViewById(android.R.id.title)).getCurrentTextColor());

        NearPreferenceCategory next = new NearPreferenceCategory(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.nxAllNeedPadding, "true")
                .addAttribute(android.R.attr.paddingBottom, "5px").build());
        PreferenceViewHolder nextHolder = bind(next);
        assertEquals(View.VISIBLE, nextHolder.findViewById(R.id.theme1_category_top_divider).getVisibility());
        assertEquals(0, nextHolder.itemView.getPaddingTop());
        assertEquals("all padding applied", 5, nextHolder.itemView.getPaddingBottom());

        NearPreferenceCategory explicit = new NearPreferenceCategory(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.nxIsFirstCategory, "true")
                .addAttribute(android.R.attr.paddingTop, "0px").build());
        assertEquals("an explicit 0 wins over the spacing", 0, bind(explicit).itemView.getPaddingTop());
    }

    @Test
    public void spannableSummaryFollowsLinksAndNewThemeColoursTheRow() {
        ThemeUtils.setTheme(ThemeUtils.THEME3);
        NearSpannablePreference preference = new NearSpannablePreference(activity);
        // The layout is set before bind, so that layout is the one inflated. The summary gets
        // LinkMovementMethod so links in it respond to taps. Under THEME3 it takes the theme's
        // secondary text colour, and the inner row is padded 20 dp at its start.
        preference.setLayoutResource(R.layout.nx_preference);
        preference.setSummary("Read the terms");
        PreferenceViewHolder holder = bind(preference);
        TextView summary = (TextView) holder.findViewById(android.R.id.summary);
        assertTrue(summary.getMovementMethod() instanceof LinkMovementMethod);
        assertEquals(activity.getResources().getColor(R.color.nx_preference_secondary_text_color_theme),
                summary.getCurrentTextColor());
        assertEquals((int) (20 * activity.getResources().getDisplayMetrics().density),
                holder.findViewById(R.id.nx_theme1_preference).getPaddingStart());
    }
}
