/*
 * Runs the settings screen from the UI kit's README under Robolectric and drives it by tapping its
 * rows. The activity adds an InnerPreferenceFragment built from an XML resource. setupPreferences,
 * which uses that fragment, then ties a switch to an alert and a jump row to a popup list. The
 * test taps row 0 and checks the saved preference and the alert's text, then taps row 1 and checks
 * that the popup shows two items.
 */
package com.heytap.nearx.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.internal.widget.popupwindow.PopupListItem;
import com.heytap.nearx.uikit.nearactivity.NearBasePreferenceActivity;
import com.heytap.nearx.uikit.widget.PopupListWindow;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.nearx.uikit.widget.preference.NearSwitchPreference;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Runs the UI kit README's example as written (the class body and res/xml/uikit_pref_example.xml). */
@RunWith(RobolectricTestRunner.class)
public class ReadmeExampleTest {

    // README example begins
    public static class SettingsActivity extends NearBasePreferenceActivity {
        private InnerPreferenceFragment page;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fragment reads its XML from the "res_id" argument. commitNow adds the fragment
            // synchronously, not on a later frame, so page is in place for setupPreferences.
            page = new InnerPreferenceFragment();
            Bundle args = new Bundle();
            args.putInt("res_id", R.xml.uikit_pref_example);
            page.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        }

        @Override
        public void setupPreferences() {
            NearSwitchPreference sync = page.findPreference("sync");
            // Returning true lets the switch keep its new value. The alert's text follows that
            // value: turning the switch on gives "Sync is on".
            sync.setOnPreferenceChangeListener((preference, on) -> {
                new AlertDialog.AlertBuilder(this)
                        .setTitle("Sync")
                        .setMessage((Boolean) on ? "Sync is on" : "Sync is off")
                        .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                        .create()
                        .show();
                return true;
            });
            page.findPreference("more").setOnPreferenceClickListener(preference -> {
                PopupListWindow popup = new PopupListWindow(this);
                popup.setItems(Arrays.asList(new PopupListItem("Help", true), new PopupListItem("About", true)));
                // Index 1 counts the views currently on screen, so the popup anchors under More
                // only while that row is the second visible row.
                popup.show(page.getListView().getChildAt(1)); // under the More row
                return true;
            });
        }
    }
    // README example ends

    @Test
    public void exampleSwitchPersistsAndAlertsAndTheJumpRowOpensThePopupList() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Runs the pending main-thread work so the list lays out its rows before the test looks
        // them up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).getListView();

        // Position 0 is the sync switch. Clicking it turns the switch on, saves true under "sync"
        // in the default preferences and fires the change listener that shows the alert.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("sync", false));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Sync is on", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());

        // Position 1 is the More row, and its click listener shows the popup.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Both items, Help and About, reach the popup's adapter.
        assertEquals(2, ((PopupListWindow) popup).getListView().getAdapter().getCount());
    }
}
