/*
 * Walks the lock-mode screens under Robolectric: LockModeOpenActivity, then
 * LockModeSetPasswordActivity with its secure keypad, then LockModeSettingActivity. The last
 * screen writes "phone#password" into DeviceOperationFragment's static lock info and marks it
 * pending. Each step reads the intent the previous screen started and builds the next activity
 * from it, so extras such as lockVersion and password are checked as they pass along. The other
 * tests cover mismatched passwords, the 15-character number cut and refusal of letters, and the
 * path that skips the password when need_show_pwd is 0.
 */
package com.oplus.findphone.client.lockmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.coloros.findphone.client2.R;
import com.heytap.nearx.uikit.widget.NearEditText;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.oplus.findphone.client.map.DeviceOperationFragment;
import com.oplus.findphone.client.view.SecureKeyBoardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Job 5: notice → 5 s tip → password twice → contact number → lock info handed to the panel.
 */
@RunWith(RobolectricTestRunner.class)
public class LockModeFlowTest {

    @Before
    public void setUp() {
        // sLockInfo and sLockPending are static and outlive a test, so they are cleared here to
        // keep the assertNull checks from seeing an earlier test's value.
        DeviceOperationFragment.setLockInfo(null, false);
    }

    @Test
    public void openToLockInfoHandsPhoneAndPasswordToThePanel() {
        // need_show_pwd 1 leads into the password step, and lockVersion 2 must arrive unchanged at
        // the password screen.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LockModeOpenActivity.class)
                .putExtra("need_show_pwd", 1).putExtra("lockVersion", 2);
        LockModeOpenActivity openActivity = Robolectric.buildActivity(LockModeOpenActivity.class, open).setup().get();
        openActivity.findViewById(R.id.lock_mode_next_btn).performClick();
        // Runs five seconds of main-looper time, so that the tip dialog is the latest dialog when
        // its positive button is pressed.
        idle(Duration.ofSeconds(5));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent setPassword = shadowOf(openActivity).getNextStartedActivity();
        assertEquals(LockModeSetPasswordActivity.class.getName(), setPassword.getComponent().getClassName());
        assertEquals(2, setPassword.getIntExtra("lockVersion", -1));

        LockModeSetPasswordActivity passwordActivity = startVisible(LockModeSetPasswordActivity.class, setPassword);
        // The password screen sets FLAG_SECURE on its window, which keeps its contents out of
        // screenshots.
        assertTrue((passwordActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // Two identical six-digit entries are needed; the second one starts
        // LockModeSettingActivity with the password as an extra.
        type(passwordActivity, "135790");
        type(passwordActivity, "135790");
        Intent setting = shadowOf(passwordActivity).getNextStartedActivity();
        assertEquals(LockModeSettingActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals("135790", setting.getStringExtra("password"));

        LockModeSettingActivity settingActivity = Robolectric.buildActivity(LockModeSettingActivity.class, setting).setup().get();
        ((NearEditText) settingActivity.findViewById(R.id.edit_phone)).setText("+8613800138000");
        settingActivity.findViewById(R.id.btn_next).performClick();
        // The phone number and the password are joined with '#', and the pending flag is what
        // makes the panel send the info when it resumes.
        assertEquals("+8613800138000#135790", DeviceOperationFragment.sLockInfo);
        assertTrue(DeviceOperationFragment.sLockPending);
        assertTrue(settingActivity.isFinishing());
    }

    @Test
    public void differingEntriesStartOverWithoutLeaving() {
        LockModeSetPasswordActivity activity = startVisible(LockModeSetPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LockModeSetPasswordActivity.class));
        type(activity, "111111");
        type(activity, "222222");
        // Differing entries start nothing and keep the same screen open, with the mismatch text
        // shown.
        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView result = activity.findViewById(R.id.tv_confirm_result);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(activity.getString(R.string.set_lock_password_not_match), result.getText().toString());
        // the next entry is a first entry again: it takes two more to pass on
        type(activity, "222222");
        // A fresh first entry hides the mismatch text again.
        assertEquals(View.GONE, result.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The matching second entry passes the password on in the started intent.
        type(activity, "222222");
        assertEquals("222222", shadowOf(activity).getNextStartedActivity().getStringExtra("password"));
    }

    @Test
    public void numberIsCutAtFifteenAndLettersAreRefused() {
        LockModeSettingActivity activity = Robolectric.buildActivity(LockModeSettingActivity.class,
                new Intent().putExtra("password", "123456")).setup().get();
        NearEditText phone = activity.findViewById(R.id.edit_phone);
        // A letter in the number makes the next button do nothing: no lock info is written and the
        // screen stays open.
        phone.setText("12a");
        activity.findViewById(R.id.btn_next).performClick();
        assertNull(DeviceOperationFragment.sLockInfo);
        assertFalse(activity.isFinishing());

        // The field keeps at most 15 characters, so a 20-digit input is cut to its first 15.
        phone.setText("12345678901234567890");
        assertEquals("123456789012345", phone.getText().toString());
        activity.findViewById(R.id.btn_next).performClick();
        // Example: the 15 kept digits joined with the password extra 123456 give
        // 123456789012345#123456.
        assertEquals("123456789012345#123456", DeviceOperationFragment.sLockInfo);
    }

    @Test
    public void existingPasswordSkipsThePasswordStep() {
        // With need_show_pwd 0, the open screen shows no dialog and starts the setting screen
        // directly, with has_secure set.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LockModeOpenActivity.class)
                .putExtra("need_show_pwd", 0);
        LockModeOpenActivity openActivity = Robolectric.buildActivity(LockModeOpenActivity.class, open).setup().get();
        openActivity.findViewById(R.id.lock_mode_next_btn).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        Intent setting = shadowOf(openActivity).getNextStartedActivity();
        assertEquals(LockModeSettingActivity.class.getName(), setting.getComponent().getClassName());
        assertTrue(setting.getBooleanExtra("has_secure", false));

        LockModeSettingActivity settingActivity = Robolectric.buildActivity(LockModeSettingActivity.class, setting).setup().get();
        ((NearEditText) settingActivity.findViewById(R.id.edit_phone)).setText("10086");
        settingActivity.findViewById(R.id.btn_next).performClick();
        // No password extra reaches the setting screen on this path, so the part after '#' is
        // empty.
        assertEquals("10086#", DeviceOperationFragment.sLockInfo);
    }

    private static <T extends Activity> T startVisible(Class<T> type, Intent intent) {
        // visible() attaches the window so the keypad can lay out its key views, and idling with
        // zero duration runs the posted layout work, so findViewByPosition in type can find them.
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        idle(Duration.ZERO);
        return activity;
    }

    /** Taps the digits on the secure keypad (positions 0-8 are 1-9, 9 is 0). */
    private static void type(Activity activity, String digits) {
        SecureKeyBoardView keyboard = activity.findViewById(R.id.secure_keyboard);
        for (char c : digits.toCharArray()) {
            // Example: '7' gives '7' - '1' = 6 and '0' gives 9; only the digits 0-9 map to keypad
            // positions.
            int position = c == '0' ? 9 : c - '1';
            keyboard.getLayoutManager().findViewByPosition(position).performClick();
        }
    }

    private static void idle(Duration duration) {
        // Advances the paused main looper's clock by the duration and runs the tasks that fall due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
