/*
 * Shows a full-screen privacy statement whose text contains a tappable privacy-agreement link. The
 * turn-on button sends result 1004 to the caller and finishes; the back label or a released Back
 * key exits the whole application. A link tap asks for network consent in a reusable dialog when
 * this is a first login with no network permission and no accepted statement. Otherwise it opens
 * the privacy web page when online, or shows one reused no-network toast. Confirming the dialog
 * records consent and then makes the same online/offline choice.
 */
package com.oplus.findphone.client.PrivacyPolicy;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.coloros.findphone.client2.R;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.oplus.findphone.client.BaseAppCompatActivity;
import com.oplus.findphone.client.FindPhoneApplication;
import com.oplus.findphone.client.LoginActivity;
import com.oplus.findphone.client.util.AppUtils;
import com.oplus.findphone.client.util.LogUtils;
import com.oplus.findphone.client.web.BaseWebExtActivity;
import com.oplus.findphone.client.web.ImageUrlBuilder;
import com.oplus.findphone.client.web.WebJumpHelper;

public class FullPageStatementActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private static String tag = "FullPageStatementActivity";
    /**
     * Set to this in initViews and used by the agreement and dialog handlers as the context for
     * the AppUtils checks.
     */
    private Activity activity;
    /**
     * Built on the first showStatementDialog call and reused afterwards, so its listeners keep the
     * Activity passed on that first call.
     */
    private AlertDialog mDialog;
    private TextView mPrivacyStatement;
    /**
     * One toast kept across calls, so repeated no-network taps update it instead of stacking new
     * toasts.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_page_statement);
        initViews();
        initPrivacyText();
    }

    private void initViews() {
        this.activity = this;
        TextView back = findViewById(R.id.tv_back);
        Button turnOn = findViewById(R.id.bt_turn_on);
        this.mPrivacyStatement = findViewById(R.id.tv_private_statement);
        back.setOnClickListener(this);
        turnOn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            int i = v.getId();
            // The intent is built on every click but is attached as result data only on the
            // turn-on path.
            Intent intent = new Intent(this, LoginActivity.class);
            if (i == R.id.bt_turn_on) {
                // Result code 1004 and the intent go to whoever started this activity for a
                // result, and finish() delivers them.
                setResult(1004, intent);
                finish();
            } else if (i == R.id.tv_back) {
                FindPhoneApplication.exitApp();
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtils.logDebugOnly(tag, "onKeyUp keyCode:" + keyCode);
        LogUtils.logDebugOnly(tag, "onKeyUp event.getAction():" + event.getAction());
        // Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP; any other key or phase falls
        // through to default handling.
        if (keyCode != 4 || event.getAction() != 1) {
            return super.onKeyUp(keyCode, event);
        }
        // Releasing Back exits the application rather than only closing this screen.
        FindPhoneApplication.exitApp();
        return false;
    }

    private void initPrivacyText() {
        String privacyAgreement = getString(R.string.privacy_agreement_name);
        int highLightColor = ContextCompat.getColor(this, R.color.color_album_detail_warn_normal);
        int clickHighLightColor = ContextCompat.getColor(this, R.color.cloud_license_press_color);
        // The lambda routes a tap on the highlighted agreement text to handleAgreement.
        PrivacyAgreementListener listener = () -> handleAgreement();
        // The full statement embeds the agreement name through a format argument, so
        // setPrivacyLink can find that same name inside it and highlight it.
        setPrivacyLink(this, this.mPrivacyStatement, getString(R.string.full_page_privacy_statement, privacyAgreement), privacyAgreement, highLightColor, clickHighLightColor, listener);
    }

    private void handleAgreement() {
        // Consent is asked only when all three hold: first login, network not yet permitted and
        // statement not yet checked. Any other state goes straight to the online/offline choice.
        if (AppUtils.isFirstLogin(this.activity) && !AppUtils.isNetworkPermitted(this.activity) && !AppUtils.hasCheckedStatement(this.activity)) {
            showStatementDialog(this.activity);
        } else if (AppUtils.isNetworkAvailable(this.activity)) {
            openPrivacyWeb(this.activity);
        } else {
            showNoNetworkToast(this.activity);
        }
    }

    private void openPrivacyWeb(Activity target) {
        if (target != null) {
            WebJumpHelper.jumpWebActivity(this, BaseWebExtActivity.class, ImageUrlBuilder.buildImageUrl(this, "heytapfindprivacystatement.html"), "", true);
        }
    }

    public void showStatementDialog(Activity target) {
        if (target != null) {
            NearAlertDialog.NearAlertBuilder alertBuilder = new NearAlertDialog.NearAlertBuilder(target);
            // The dialog is created once; later calls skip the builder chain and only show it
            // again, although a builder object is still constructed each time.
            if (this.mDialog == null) {
                this.mDialog = alertBuilder.setMessage(R.string.content_statement_and_terms_device).setCancelable(true)
                        .setPositiveButton((int) R.string.privacy_policy_ok, (dialog, button) -> onStatementConfirmed(target, dialog, button))
                        .setNegativeButton((int) R.string.cancel, (dialog, button) -> dismissDialog(dialog, button))
                        .setOnKeyListener((dialog, keyCode, keyEvent) -> onStatementDialogKey(dialog, keyCode, keyEvent)).create();
            }
            // The dialog is not shown while the activity is finishing, and not shown a second time
            // when it is already visible.
            if (!isFinishing() && !this.mDialog.isShowing()) {
                this.mDialog.show();
            }
        }
    }

    private void onStatementConfirmed(Activity target, DialogInterface dialog, int button) {
        dialog.dismiss();
        // Consent is recorded before the connectivity check, so it is stored whether or not the
        // page can open now.
        AppUtils.setNetworkPermitted(target, true);
        if (AppUtils.isNetworkAvailable(target)) {
            openPrivacyWeb(this.activity);
        } else {
            showNoNetworkToast(this.activity);
        }
    }

    private static void dismissDialog(DialogInterface dialog, int button) {
        dialog.dismiss();
    }

    private boolean onStatementDialogKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        // Acts only on Back key-down (code 4, action 0). If the statement was never checked,
        // leaving the dialog also finishes this activity.
        if (keyCode == 4 && keyEvent.getAction() == 0) {
            dialog.dismiss();
            if (!AppUtils.hasCheckedStatement(this.activity)) {
                finish();
            }
        }
        // Always returns false, so the dialog's own key handling still runs after this.
        return false;
    }

    public interface PrivacyAgreementListener {
        void onClickPrivacyAgreement();
    }

    /**
     * Wraps privacyAgreement inside privacyAgreementString in a clickable TouchHighlightSpan and
     * installs SpanTouchMovementMethod so that taps reach the span. Example: "Read the Privacy
     * Agreement" with "Privacy Agreement" gives start 9 and end 26.
     */
    private static void setPrivacyLink(Context context, TextView mPrivacyText, String privacyAgreementString, String privacyAgreement, int highLightColor, int clickHighLightColor, PrivacyAgreementListener listener) {
        // A null context or view, or empty text, leaves the TextView untouched.
        if (context != null && mPrivacyText != null && !TextUtils.isEmpty(privacyAgreementString) && !TextUtils.isEmpty(privacyAgreement)) {
            SpannableString spanString = new SpannableString(privacyAgreementString);
            int xieYiEnd = 0;
            int xieYiStart = 0;
            try {
                // indexOf returns -1 when the name is absent, which gives a negative start that
                // setSpan rejects below.
                xieYiStart = privacyAgreementString.indexOf(privacyAgreement);
                xieYiEnd = xieYiStart + privacyAgreement.length();
            } catch (Exception e) {
                LogUtils.logError(tag, e.getMessage());
            }
            TouchHighlightSpan highlightSpan = new TouchHighlightSpan(highLightColor, clickHighLightColor) {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onClickPrivacyAgreement();
                    }
                }
            };
            try {
                // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE. An IndexOutOfBoundsException is logged and
                // the text is still set, only without the link.
                spanString.setSpan(highlightSpan, xieYiStart, xieYiEnd, 33);
            } catch (IndexOutOfBoundsException e) {
                LogUtils.logError(tag, "license no mark to highlight error:" + e.getMessage());
            }
            // A transparent highlight colour keeps the TextView from painting its own selection
            // colour over the link when it is tapped.
            mPrivacyText.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent));
            mPrivacyText.setText(spanString);
            mPrivacyText.setMovementMethod(new SpanTouchMovementMethod());
        }
    }

    private void showNoNetworkToast(Context context) {
        if (context != null) {
            // A new toast is made only the first time; later calls reset the existing toast's text
            // and show it again.
            Toast currentToast = this.toast;
            if (currentToast == null) {
                this.toast = Toast.makeText(context, R.string.net_no_connection, 0);
            } else {
                currentToast.setText(R.string.net_no_connection);
            }
            this.toast.show();
        }
    }
}
