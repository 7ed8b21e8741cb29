package com.heytap.nearx.uikit.nearactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;

import com.heytap.nearx.uikit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearBasePreferenceActivityTest {

    public static class SettingsHost extends NearBasePreferenceActivity {
        int setups;

        @Override
        public int getPreferencesResId() {
            return R.xml.more_setting;
        }

        @Override
        public void setupPreferences() {
            setups++;
        }
    }

    /** Leaves the fragment to the subclass, as a host whose own layout holds it. */
    public static class SelfAddingHost extends NearBasePreferenceActivity {
        @Override
        public void setupPreferences() {
        }
    }

    @Test
    public void hostLoadsItsPreferencesXmlAndLetsTheSubclassSetThemUp() {
        SettingsHost host = Robolectric.buildActivity(SettingsHost.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        PreferenceFragmentCompat page = (PreferenceFragmentCompat)
                host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(page.findPreference("statistics_enabled"));
        assertNotNull(page.findPreference("logout"));
        assertEquals(1, host.setups);
    }

    @Test
    public void hostWithoutAnXmlAddsNothing() {
        SelfAddingHost host = Robolectric.buildActivity(SelfAddingHost.class).setup().get();
        assertNull(host.getSupportFragmentManager().findFragmentById(android.R.id.content));
    }
}
