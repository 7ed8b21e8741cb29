/*
 * Collects a six-digit lock password twice from a custom secure keyboard and, when both entries
 * match, forwards it to LockModeSettingActivity. Key presses arrive through onStatus, which edits
 * secretBuffer and mirrors it into secretView. The first complete entry is stored in
 * confirmPassword and the buffer is cleared for the second entry. A mismatch or a match both reset
 * the screen to the first-entry state, and partial input survives configuration changes through
 * the saved instance state.
 */
package com.oplus.findphone.client.lockmode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.coloros.findphone.client2.R;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.oplus.findphone.client.BaseAppCompatActivity;
import com.oplus.findphone.client.callback.StatusCallback;
import com.oplus.findphone.client.statistics.StatisticsUtils;
import com.oplus.findphone.client.util.LogUtils;
import com.oplus.findphone.client.util.NavigationBarFitUtils;
import com.oplus.findphone.client.util.TranslucentBarUtils;
import com.oplus.findphone.client.view.SecureKeyBoardView;
import com.oplus.findphone.client.view.SecureTextView;

public class LockModeSetPasswordActivity extends BaseAppCompatActivity implements StatusCallback {
    private static final String TAG = "LockModeSetPasswordActivity";
    private int lockVersion;
    private TextView titleView = null;
    private TextView summaryView = null;
    private SecureTextView secretView;
    private TextView confirmResultView = null;

    /**
     * Digits of the entry currently being typed. It reaches six only briefly, because every path
     * in onStatus that reaches six then clears it.
     */
    private StringBuffer secretBuffer = new StringBuffer();
    /**
     * null while the first entry is typed; then holds the first complete entry, which the second
     * entry is compared against.
     */
    private String confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebugOnly(TAG, "onCreate");
        if (savedInstanceState != null) {
            // Restored before initView so secretView can show the partially typed entry again.
            String mSecret = savedInstanceState.getString("key_secret");
            if (!TextUtils.isEmpty(mSecret)) {
                secretBuffer.append(mSecret);
            }
            confirmPassword = savedInstanceState.getString("key_confirm");
        }
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays while
        // the password is on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        initView();
        StatisticsUtils.sendPasswordSetViewEvent(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-empty values are stored. After restoring an empty form, the buffer is empty and
        // confirmPassword is null, i.e. the first-entry state.
        if (!TextUtils.isEmpty(secretBuffer)) {
            outState.putString("key_secret", secretBuffer.toString());
        }
        if (!TextUtils.isEmpty(confirmPassword)) {
            outState.putString("key_confirm", confirmPassword);
        }
    }

    private void initView() {
        Intent intent = getIntent();
        LogUtils.logDebugOnly(TAG, "initView intent = " + intent);
        if (null != intent) {
            // -1 when the extra is absent; passed on unchanged to LockModeSettingActivity.
            lockVersion = intent.getIntExtra("lockVersion", -1);
        }
        setContentView(R.layout.lock_mode_set_password_activity);
        NearToolbar mToolbar = findViewById(R.id.toolbar);
        NavigationBarFitUtils.resetToolbarTopMargin(mToolbar);
        setSupportActionBar(mToolbar);
        setupActionBar();
        titleView = findViewById(R.id.lock_password_title);
        summaryView = findViewById(R.id.lock_mode_info_summary);
        confirmResultView = findViewById(R.id.tv_confirm_result);
        secretView = findViewById(R.id.tv_secret);
        if (!TextUtils.isEmpty(secretBuffer.toString())) {
            secretView.setText(secretBuffer.toString());
        }

        SecureKeyBoardView keyBoardView = findViewById(R.id.secure_keyboard);
        keyBoardView.setOnKeyClickListener(this);
        TranslucentBarUtils.tintStatusBar(this, R.color.app_main_bg);
    }

    private void setupActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The mask limits the change to these four options and only home-as-up is switched on,
            // so the title, home icon and custom view are hidden.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onStatus(String str, int len) {
        // Ignores keys while six digits are already held.
        if (secretBuffer.length() == 6) {
            return;
        }
        if (confirmResultView.getVisibility() == View.VISIBLE) {
            // Any new key press hides an earlier mismatch message.
            confirmResultView.setVisibility(View.GONE);
        }
        // 10 is the delete key
        if (len == 10) {
            if (secretBuffer.length() > 0) {
                // Removes only the last digit; delete on an empty buffer does nothing.
                secretBuffer.delete(secretBuffer.length() - 1, secretBuffer.length());
            }
        } else {
            // Every other key appends str as given; len is used only to detect delete.
            secretBuffer.append(str);
        }
        String secretText = secretBuffer.toString();
        secretView.setText(secretText);

        // Example: a first entry of 123456 becomes confirmPassword and the buffer is cleared. A
        // second entry of 123456 then starts LockModeSettingActivity with it, while 123457 shows
        // the mismatch text and both entries must be typed again.
        if (secretText.length() == 6) {
            if (confirmPassword != null) {
                if (confirmPassword.equals(secretText)) {
                    Intent intent = new Intent(LockModeSetPasswordActivity.this,
                            LockModeSettingActivity.class);
                    intent.putExtra("password", confirmPassword);
                    intent.putExtra("has_secure", false);
                    intent.putExtra("lockVersion", lockVersion);
                    startActivity(intent);
                    // Reset after startActivity so this screen is back at the first entry if the
                    // user returns to it.
                    resetPassword();
                } else {
                    confirmResultView.setVisibility(View.VISIBLE);
                    confirmResultView.setText(getString(R.string.set_lock_password_not_match));
                    resetPassword();
                }
            } else {
                confirmPassword = secretText;
                summaryView.setText(getString(R.string.set_lock_password_summary));
                clearPassword();
            }
        }
    }

    private void resetPassword() {
        titleView.setText(getString(R.string.set_lock_password));
        summaryView.setText(getString(R.string.set_lock_password_summary));
        confirmPassword = null;
        clearPassword();
    }

    private void clearPassword() {
        // Skips setText when there is nothing to clear.
        if (secretBuffer.length() != 0) {
            secretBuffer.delete(0, secretBuffer.length());
            secretView.setText(secretBuffer.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
