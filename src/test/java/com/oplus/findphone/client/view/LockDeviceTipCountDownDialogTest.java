/*
 * Drives LockDeviceTipCountDownDialog on the main looper: after initDialog and showDialogAndCount,
 * the positive button stays disabled and shows a per-second countdown. When the count runs out it
 * is enabled with the plain label, and a click runs the confirm callback once and dismisses the
 * dialog.
 */
package com.oplus.findphone.client.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.coloros.findphone.client2.R;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockDeviceTipCountDownDialogTest {

    @Test
    public void buttonCountsDownFiveSecondsThenConfirms() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A one-element array lets the lambda count calls, since a captured local must be
        // effectively final.
        int[] confirmed = {0};
        LockDeviceTipCountDownDialog tip = new LockDeviceTipCountDownDialog();
        tip.initDialog(activity, R.string.dialog_hint, R.string.dialog_set_lock_psd_hint2,
                () -> confirmed[0]++);
        tip.showDialogAndCount();
        // Running the posted work first makes sure the dialog is showing before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(button.isEnabled());
        assertEquals("Got it (5s)", button.getText().toString());

        // 3100 ms instead of 3000 gives the third tick time to land: 5 minus 3 leaves "2s".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertFalse(button.isEnabled());
        assertEquals("Got it (2s)", button.getText().toString());

        // Two more seconds take the count past zero, where the button is enabled and the suffix
        // dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(button.isEnabled());
        assertEquals("Got it", button.getText().toString());

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, confirmed[0]);
        assertFalse(dialog.isShowing());
    }
}
