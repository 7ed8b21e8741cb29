/*
 * Shows a non-cancelable alert whose positive button stays disabled and shows a seconds countdown
 * for five seconds, then becomes enabled with a plain label. initDialog builds the dialog and the
 * timer once each and keeps them in fields. showDialogAndCount must follow it to show the dialog
 * and start the timer. release cancels the timer and drops both references, so the next initDialog
 * builds fresh ones. Pressing the enabled button cancels the dialog and then calls the callback's
 * onConfirmed.
 */
package com.oplus.findphone.client.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.Button;

import com.coloros.findphone.client2.R;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.oplus.findphone.client.util.LogUtils;

public class LockDeviceTipCountDownDialog {
    private AlertDialog dialog;
    private CountDownTimer countDownTimer;

    public interface DismissCallback {
        void onConfirmed();
    }

    public void initDialog(final Context context,int titleRes, int messageRes, final DismissCallback callback) {
        LogUtils.logDebugOnly("LockDeviceTipCountDownDialog","initDialog");
        if (context == null) {
            LogUtils.logDebugOnly("LockDeviceTipCountDownDialog","initDialog context is null");
            return;
        }

        // The first label is formatted with this total so the button reads the full count before
        // the first tick arrives.
        final int COUNT_DOWN_TOTAL = 5;
        // These null checks make repeat calls reuse the existing dialog and timer, so a later
        // title, message or callback is ignored until release clears the fields.
        if (dialog == null) {
            String photographButtonMsg = String.format(context.getString(R.string.dialog_know_it_with_count), COUNT_DOWN_TOTAL);
            dialog = new NearAlertDialog.NearAlertBuilder(context)
                    .setTitle(titleRes)
                    .setMessage(messageRes)
                    .setCancelable(false)
                    .setPositiveButton(photographButtonMsg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is closed before the callback runs.
                            dialog.cancel();
                            if (callback != null) {
                                callback.onConfirmed();
                            }
                        }
                    })
                    .setPositiveButtonTextColor(context.getColor(com.coloros.findphone.client2.R.color.color_dialog_negative))
                    .create();
        }

        if (countDownTimer == null) {
            // Runs for 5000 ms with a tick every 1000 ms.
            countDownTimer = new CountDownTimer(COUNT_DOWN_TOTAL * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Milliseconds are truncated to whole seconds and one is added, so the label
                    // counts down from 5 to 1. For example, 4999 ms gives 4 + 1 = 5, and 999 ms
                    // gives 0 + 1 = 1.
                    long limitTime = millisUntilFinished / 1000 + 1;

                    if (limitTime > 0) {
                        String value = String.format(context.getString(R.string.dialog_know_it_with_count), limitTime);

                        // The button is looked up on each tick; showDialogAndCount shows the
                        // dialog before starting the timer, so the button exists by then.
                        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        button.setTextColor(context.getColor(com.coloros.findphone.client2.R.color.black_alpha_40));
                        // The button stays disabled on every tick, so the tip cannot be confirmed
                        // before the countdown ends.
                        button.setEnabled(false);
                        button.setText(value);
                    }
                }
                @Override
                public void onFinish() {
                    // On finish the button is enabled again, gets the normal color, and shows the
                    // label without a number.
                    Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    button.setEnabled(true);
                    button.setTextColor(context.getColor(com.coloros.findphone.client2.R.color.color_dialog_negative));
                    button.setText(context.getString(R.string.dialog_know_it));
                }
            };
        }
    }

    public void showDialogAndCount() {
        LogUtils.logDebugOnly("LockDeviceTipCountDownDialog","showDialogAndCount");
        // The dialog is shown before the timer starts so the first tick can reach its button.
        if (dialog != null) {
            dialog.show();
        }
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    public void release() {
        LogUtils.logDebugOnly("LockDeviceTipCountDownDialog","release");
        // Both fields are cleared only when a timer exists; the dialog is not dismissed here, only
        // its reference is dropped.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            dialog = null;
        }
    }
}
