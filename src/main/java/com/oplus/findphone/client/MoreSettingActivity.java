/*
 * Builds the settings screen from a preference fragment inflated from an XML resource, then wires
 * its statistics switch and sign-out entry. The fragment survives recreation and is looked up
 * again rather than added twice. setupPreferences reads both preferences through the field that
 * onCreate assigns.
 */
package com.oplus.findphone.client;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.coloros.findphone.client2.R;
import com.heytap.nearx.uikit.nearactivity.NearBasePreferenceActivity;
import com.oplus.findphone.client.statistics.StatisticsEventUtils;
import com.oplus.findphone.client.util.Utilities;

/**
 * Settings, opened from the map's "more" popup: whether usage statistics are sent, and signing
 * out, which drops the token and goes back to sign-in.
 */
public class MoreSettingActivity extends NearBasePreferenceActivity {
    private InnerPreferenceFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_setting);
        setTitle(R.string.setting_title);
        // The fragment manager restores a previously added fragment after recreation, so a new one
        // is added only on first creation; adding it every time would stack a second fragment in
        // the container.
        fragment = (InnerPreferenceFragment) getSupportFragmentManager().findFragmentById(R.id.setting_container);
        if (fragment == null) {
            fragment = new InnerPreferenceFragment();
            Bundle args = new Bundle();
            args.putInt("res_id", R.xml.more_setting);
            fragment.setArguments(args);
            // commitNow attaches the fragment synchronously, so it is in place before onCreate
            // returns.
            getSupportFragmentManager().beginTransaction().add(R.id.setting_container, fragment).commitNow();
        }
    }

    @Override
    public void setupPreferences() {
        SwitchPreferenceCompat statistics = fragment.findPreference("statistics_enabled");
        // The switch starts from the process-wide flag in StatisticsEventUtils, not from a stored
        // preference value.
        statistics.setChecked(StatisticsEventUtils.sEnabled);
        statistics.setOnPreferenceChangeListener((preference, value) -> {
            // Returning true accepts the change, so the switch keeps its new checked state.
            StatisticsEventUtils.setEnabled((Boolean) value);
            return true;
        });
        Preference logout = fragment.findPreference("logout");
        logout.setOnPreferenceClickListener(preference -> {
            signOut();
            return true;
        });
    }

    private void signOut() {
        StatisticsEventUtils.sendLogoutEvent(this, 1);
        // Emptying the shared token makes later requests fetch a new one from the account.
        Utilities.sLoginToken = "";
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("relogin", true);
        // NEW_TASK with CLEAR_TASK drops every activity in the task, including the map, so Back
        // from sign-in cannot return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
