/*
 * Asks for a contact phone number, validates it, and hands the number with the lock password to
 * DeviceOperationFragment before closing the lock setup flow. initView reads the password,
 * has_secure and lockVersion extras, builds the form and attaches PhoneNumberWatcher, which cuts
 * input down to 15 characters as it is typed. onNextClicked checks the text with validatePhone and
 * either submits or puts the field into its error state. The error message is hidden again when
 * the edit text leaves that state. onResume and onPause share one Handler, so a pending keyboard
 * display is cancelled whenever the screen pauses.
 */
package com.oplus.findphone.client.lockmode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.coloros.findphone.client2.R;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearEditText;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.oplus.findphone.client.BaseAppCompatActivity;
import com.oplus.findphone.client.statistics.StatisticsUtils;
import com.oplus.findphone.client.map.DeviceOperationFragment;
import com.oplus.findphone.client.util.AppUtils;
import com.oplus.findphone.client.util.LogUtils;
import com.oplus.findphone.client.util.NavigationBarFitUtils;
import com.oplus.findphone.client.util.TranslucentBarUtils;
import com.oplus.findphone.client.view.ErrorMsgTextView;

/**
 * 输入连接号码界面
 */

public class LockModeSettingActivity extends BaseAppCompatActivity {
    private static final String TAG = "LockModeSettingActivity";

    /**
     * Overwritten by the password extra in initView, which is null when arriving from the open
     * screen with has_secure true. onNextClicked turns null or empty into "" before submitting.
     */
    private String password = "";
    private String phoneNumber = null;
    private NearEditText phoneEdit = null;
    private ErrorMsgTextView errorView;
    private NearButton nextButton = null;
    private boolean hasSecure = false; // 是否跳过设置密码页面过来的,true是跳过过来的，false是设置密码跳过来的

    private int lockVersion;

    /**
     * Created during construction on the main thread and bound to its looper, so the delayed
     * runnable can touch views.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebugOnly(TAG, "onCreate");
        initView();
        // 数据埋点上报
        StatisticsUtils.sendNumberEnterViewEvent(this);
    }

    private void initView() {
        Intent intent = getIntent();
        LogUtils.logDebugOnly(TAG, "initView intent = " + intent);
        if (null != intent) {
            lockVersion = intent.getIntExtra("lockVersion", -1);
            hasSecure = intent.getBooleanExtra("has_secure", false);
            password = intent.getStringExtra("password");
            LogUtils.logDebugOnly(TAG, "getPwd : " + !TextUtils.isEmpty(password));
        }
        setContentView(R.layout.lock_mode_setinfo);
        NearToolbar mToolbar = findViewById(com.heytap.webview.extension.R.id.toolbar);
        NavigationBarFitUtils.resetToolbarTopMargin(mToolbar);
        setSupportActionBar(mToolbar);
        initActionBar(-1, true);
        final View infoView = findViewById(R.id.lock_mode_info_summary);
        // center the summary when the screen is unfolded
        if (com.heytap.nearx.uikit.b.a.ResponsiveLayoutState.getInstance(this).getFoldState().getValue()
                == com.heytap.nearx.uikit.b.a.ScreenLayout.FoldState.UNFOLD) {
            // The cast requires the summary view's parent to be a LinearLayout; the gravity
            // centers it within that parent.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) infoView.getLayoutParams();
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            infoView.setLayoutParams(lp);
        }

        phoneEdit = findViewById(R.id.edit_phone);
        nextButton = findViewById(R.id.btn_next);
        errorView = findViewById(R.id.etv_error);
        nextButton.setText(R.string.right_now_lock);
        // Enabled from the start. The watcher is built with min length 0 and enableOnValid false,
        // so typing never changes this, and validation happens only on click.
        setNextEnabled(true);
        setInputHidden(false);
        TranslucentBarUtils.tintStatusBar(this, R.color.app_main_bg);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // Max length 15 matches the 15-character limit checked in validatePhone.
        PhoneNumberWatcher watcher = new PhoneNumberWatcher(phoneEdit, 0, 15, false, false);
        phoneEdit.addTextChangedListener(watcher);
        phoneEdit.addOnErrorStateChangedListener(new NearEditText.OnErrorStateChangedListener() {
            @Override
            public void onErrorStateChanged(boolean errorState) {
                LogUtils.logDebugOnly(TAG, "onErrorStateChanged errorState = " + errorState);
                // Only the cleared state is handled here; the message is shown by onNextClicked.
                if (!errorState) {
                    errorView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorStateChangeAnimationEnd(boolean errorState) {
                LogUtils.logDebugOnly(TAG, "onErrorStateChangeAnimationEnd errorState = " + errorState);
            }
        });
        nextButton.setOnClickListener(this::onNextClicked);
    }

    private void onNextClicked(View v) {
        Editable editable = phoneEdit.getText();
        if (null != editable) {
            final String phoneStr = editable.toString();
            String error = validatePhone(phoneStr);
            // validatePhone also returns null for empty input, so an empty field is accepted.
            if (error == null) {
                phoneNumber = phoneStr;
                if (TextUtils.isEmpty(password)) {
                    password = "";
                }
                // Submitted as "phone#password". For example, 12345 with password 654321 gives
                // "12345#654321", and with no password gives "12345#". finishAffinity then
                // finishes this activity and those below it in the task that share its affinity.
                DeviceOperationFragment.setLockInfo(phoneNumber + "#" + password, true);
                finishAffinity();
                overridePendingTransition(R.anim.nx_zoom_fade_enter, R.anim.nx_push_down_exit);
            } else {
                // The error state stays until the edit text reports it cleared, which hides
                // errorView through the listener above.
                phoneEdit.setErrorState(true);
                phoneEdit.setEditTextErrorColor(getColor(R.color.error_red));
                errorView.showErrorMessage(true);
            }
        }
    }

    private void setInputHidden(boolean hidden) {
        if (hidden) {
            phoneEdit.setVisibility(View.GONE);
        } else {
            phoneEdit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logDebugOnly(TAG, "onDestroy");
        // errorView is assigned in initView during onCreate, so it is set by the time onDestroy
        // runs.
        errorView.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logDebugOnly(TAG, "onResume");
        if (phoneEdit != null) {
            phoneEdit.setFocusable(true);
            phoneEdit.setFocusableInTouchMode(true);
            // Focus is taken at once, but the input method is shown 300 ms later through handler.
            phoneEdit.requestFocus();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (phoneEdit != null) {
                        AppUtils.showInputMethod(phoneEdit);
                    }
                }
            }, 300);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logDebugOnly(TAG, "onPause");
        // Removes a pending keyboard runnable so it cannot fire after the screen has gone to the
        // background.
        handler.removeCallbacksAndMessages(null);
        if (null != phoneEdit) {
            phoneEdit.clearFocus();
            AppUtils.hideInputMethod(phoneEdit);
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

    class PhoneNumberWatcher implements TextWatcher {
        NearEditText editText = null;
        int minLength; // 该长度内改变不enable
        int maxLength; // 该长度时，自动截取所要的长度
        boolean allowEmpty = false;
        boolean enableOnValid; // 是否在检查通过时，立即enable按钮

        public PhoneNumberWatcher(NearEditText text, int len, int maxLen, boolean allowEmpty, boolean enableOnValid) {
            editText = text;
            minLength = len;
            maxLength = maxLen;
            this.allowEmpty = allowEmpty;
            this.enableOnValid = enableOnValid;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            LogUtils.logDebugOnly(TAG, "beforeTextChanged start = " + start);
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtils.logDebugOnly(TAG, "onTextChanged start = " + start);
        }

        public void afterTextChanged(Editable e) {
            if (editText == null) {
                LogUtils.logError(TAG, "afterTextChanged mEditText == null");
                return;
            }
            int length = e.length();

            // Disables the button below minLength; with minLength 0 as constructed here, no length
            // takes this branch.
            if (length < minLength) {
                setNextEnabled(false);
            } else {
                if (enableOnValid) {
                    setNextEnabled(true);
                }

                // Example: pasting 17 digits with the cursor at the end gives selection 17. The
                // text is cut to the first 15, the cursor is clamped to 15 and set on the new
                // content.
                if (length > maxLength) {
                    int selection = Selection.getSelectionEnd(e);
                    String str = e.toString();
                    // truncate to the max length
                    str = str.substring(0, maxLength);
                    // setText re-enters afterTextChanged with 15 characters, which is not over
                    // maxLength, so the nesting stops after one level.
                    editText.setText(str);
                    // Re-fetched so the selection below is applied to the edit text's current
                    // content after setText.
                    e = editText.getText();

                    // 新字符串的长度
                    int newLength = e.length();
                    // 旧光标位置超过字符串长度
                    if (selection > newLength) {
                        selection = e.length();
                    }
                    // 设置新光标所在的位置
                    Selection.setSelection(e, selection);
                }
            }
        }
    }

    private String validatePhone(String phone) {
        // null or empty input returns no error. Length is checked before content, so a
        // 16-character non-numeric string reports "too long".
        if (phone != null && !phone.isEmpty()) {
            if (phone.length() > 15) {
                // 15 is passed as the format argument of the message.
                return getString(R.string.phone_number_too_long, 15);
            } else if (!AppUtils.isNumeric(phone)) {
                return getString(R.string.phone_number_error);
            }
        }
        return null;
    }

    private void setNextEnabled(boolean enabled) {
        // Guards calls made before the button is looked up; initView finds it before its first
        // call here.
        if (nextButton != null) {
            nextButton.setEnabled(enabled);
        }
    }
}
