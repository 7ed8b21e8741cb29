/*
 * Shows the lock-mode introduction screen and sends its next button into the password setup flow.
 * onCreate reads the launch extras into fields once. initView uses them to pick the header image
 * and decide which explanation texts are visible. onNextClicked uses the same needShowPwd value to
 * either show a countdown hint dialog (values 1 and 2) or go straight to LockModeSettingActivity
 * (any other value). The dialog is created on first use, kept in hintDialog across clicks and
 * released in onDestroy, and each forward step passes lockVersion on to the next screen.
 */
package com.oplus.findphone.client.lockmode;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.coloros.findphone.client2.R;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.oplus.findphone.client.BaseAppCompatActivity;
import com.oplus.findphone.client.statistics.StatisticsUtils;
import com.oplus.findphone.client.util.LogUtils;
import com.oplus.findphone.client.util.NavigationBarFitUtils;
import com.oplus.findphone.client.util.TranslucentBarUtils;
import com.oplus.findphone.client.view.LockDeviceTipCountDownDialog;

/**
 * 只显示重要提示activity
 */

public class LockModeOpenActivity extends BaseAppCompatActivity {
    private static final String TAG = "LockModeOpenActivity";
    /**
     * Mode from the need_show_pwd extra, 1 when the extra is absent. 1 and 2 show the hint dialog
     * before password setup, and 2 also reveals the old-explanation text. Any other value skips
     * the password screen.
     */
    private int needShowPwd = 1;
    private boolean needShowReinforce;
    private int deviceType;
    /**
     * Kept as a field because the dialog callback is built on the first click but runs only when
     * the dialog is confirmed. It therefore reads the value set by the latest click, not by the
     * click that created it.
     */
    private int lockVersion;
    private boolean started = false;
    private Intent setPasswordIntent;
    private LockDeviceTipCountDownDialog hintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebugOnly(TAG, "onCreate");
        Intent intent = getIntent();
        needShowPwd = intent.getIntExtra("need_show_pwd", 1);
        needShowReinforce = intent.getBooleanExtra("need_show_reinforce", false);
        // -1 when the extra is missing, which falls through to the phone placeholder image below.
        deviceType = intent.getIntExtra("device_type", -1);
        initView();
        started = true;
        // 数据埋点上报
        StatisticsUtils.sendDeviceLockViewEvent(this);
    }

    private void initView() {
        setContentView(R.layout.lock_mode_open);
        NearButton mRightNowLockButton = findViewById(R.id.lock_mode_next_btn);
        TextView tvLockModeOpenTips = findViewById(R.id.lock_mode_open_reinforce);
        // The reinforce tip stays hidden unless the launch intent explicitly sets
        // need_show_reinforce to true.
        tvLockModeOpenTips.setVisibility(needShowReinforce ? View.VISIBLE : View.GONE);
        TextView tvOldExplain = findViewById(R.id.lock_mode_open_old_explain);
        ImageView ivHeaderImg = findViewById(R.id.iv_lock_mode_device_img);

        // device type 3 is a pad
        if (deviceType == 3) {
            ivHeaderImg.setImageResource(R.drawable.ic_pad_locked_find_placeholder);
        } else {
            ivHeaderImg.setImageResource(R.drawable.ic_phone_locked_find_placeholder);
        }

        if (needShowPwd == 2) {
            tvOldExplain.setVisibility(View.VISIBLE);
        } else {
            tvOldExplain.setVisibility(View.GONE);
        }
        mRightNowLockButton.setOnClickListener(this::onNextClicked);
        NearToolbar mToolbar = findViewById(R.id.toolbar);
        NavigationBarFitUtils.resetToolbarTopMargin(mToolbar);
        setSupportActionBar(mToolbar);
        initActionBar(-1, true);
        TranslucentBarUtils.tintStatusBar(this, R.color.app_main_bg);
    }

    private void onNextClicked(View v) {
        // Cleared first so an earlier click's intent is never reused. For modes 1 and 2 it stays
        // null until the dialog's onConfirmed runs.
        setPasswordIntent = null;
        lockVersion = 0;
        Intent getIntent = getIntent();
        if (getIntent == null) {
            return;
        }
        Bundle bundle = getIntent.getExtras();
        if (bundle != null) {
            // Bundle.getInt gives 0 when the key is absent, so lockVersion is 0 both with no
            // extras and with a missing "lockVersion" key.
            lockVersion = bundle.getInt("lockVersion");
        }
        LogUtils.logDebugOnly(TAG, "lockVersion   " + lockVersion +
                "------mScreenLockStatus " + needShowPwd);

        if (needShowPwd == 2) {
            // Created once and reused on later clicks, so its message is fixed at creation. That
            // stays consistent because needShowPwd does not change after onCreate.
            if (hintDialog == null) {
                hintDialog = new LockDeviceTipCountDownDialog();
                hintDialog.initDialog(this, R.string.dialog_hint,
                        R.string.dialog_set_lock_psd_hint,
                        new LockDeviceTipCountDownDialog.DismissCallback() {
                            @Override
                            public void onConfirmed() {
                                setPasswordIntent = new Intent(LockModeOpenActivity.this,
                                        LockModeSetPasswordActivity.class);
                                setPasswordIntent.putExtra("lockVersion",
                                        lockVersion);
                                startActivity(setPasswordIntent);
                            }
                        });
            }
            // The password screen opens only from the onConfirmed callback, not directly from this
            // click.
            hintDialog.showDialogAndCount();
        } else if (needShowPwd == 1) {
            if (hintDialog == null) {
                hintDialog = new LockDeviceTipCountDownDialog();
                hintDialog.initDialog(this, R.string.dialog_hint,
                        R.string.dialog_set_lock_psd_hint2,
                        new LockDeviceTipCountDownDialog.DismissCallback() {
                            @Override
                            public void onConfirmed() {
                                setPasswordIntent = new Intent(LockModeOpenActivity.this,
                                        LockModeSetPasswordActivity.class);
                                setPasswordIntent.putExtra("lockVersion",
                                        lockVersion);
                                startActivity(setPasswordIntent);
                            }
                        });
            }
            hintDialog.showDialogAndCount();
        } else {
            // 已设置密码的
            setPasswordIntent = new Intent(this,
                    LockModeSettingActivity.class);
            // has_secure true tells LockModeSettingActivity that the password step was skipped. No
            // "password" extra is sent, so that screen submits the phone number with an empty
            // password.
            setPasswordIntent.putExtra("has_secure", true);
            setPasswordIntent.putExtra("lockVersion",
                    lockVersion);
            startActivity(setPasswordIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (started) {
            started = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logDebugOnly(TAG, "onDestroy");
        if (hintDialog != null) {
            // Nulled after release so a later click in a new instance cannot reach the released
            // dialog.
            hintDialog.release();
            hintDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so this exit animation replaces the default transition for the finish
        // that super started.
        overridePendingTransition(R.anim.nx_zoom_fade_enter, R.anim.nx_push_down_exit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        switch (item.getItemId()) {
            // The toolbar's up arrow only finishes this activity, without the custom animation
            // used by onBackPressed.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
