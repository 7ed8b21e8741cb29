package com.platform.usercenter.sdk.verifysystembasic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.platform.usercenter.sdk.verifysystembasic.data.VerifySysProgressBean;
import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySysCheckEnvFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The check-environment dialog: a result tip replaces the checking tip, and the dialog closes
 * itself 2.2 s after a result.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifySysCheckEnvFragmentTest {

    @Test
    public void resultShowsItsTipThenDismisses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VerifySysCheckEnvFragment dialog = VerifySysCheckEnvFragment.Companion.newInstance(R.string.verify_sys_check_env_str);
        dialog.show(activity.getSupportFragmentManager(), VerifySysCheckEnvFragment.Companion.getTAG());
        shadowOf(Looper.getMainLooper()).idle();
        TextView tip = dialog.requireView().findViewById(R.id.verify_sys_tv_tip);
        assertEquals(activity.getString(R.string.verify_sys_check_env_str), tip.getText().toString());

        dialog.change(VerifySysProgressBean.create(R.string.verify_sys_check_env_safe_str, true, false, "show_check_type"));
        assertEquals(activity.getString(R.string.verify_sys_check_env_safe_str), tip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(dialog.isAdded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(dialog.isAdded());
    }
}
