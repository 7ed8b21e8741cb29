/*
 * Runs the consent steps a LoginActivity host goes through before the app loads. On the first
 * resume it either shows a non-cancelable bottom-sheet statement or, if the statement is already
 * accepted, moves on to permissions. Permissions are explained in a sheet whose dismissal launches
 * at most one system permission request. When no listed permission is denied, the statement is
 * marked checked and a token check opens the map or the login screen; a listed denial shows a
 * dialog that finishes the activity and calls exitApp when it closes. A worker-thread check
 * decides whether a child account must accept the statement again, keyed by its ssoid.
 */
package com.oplus.findphone.client.PrivacyPolicy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.coloros.findphone.client2.R;
import com.heytap.nearx.uikit.internal.widget.ClickableLinkSpan;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.heytap.nearx.uikit.widget.panel.NearBottomSheetDialog;
import com.heytap.nearx.uikit.widget.panel.NearBottomSheetDialogFragment;
import com.heytap.nearx.uikit.widget.panel.PanelDragListener;
import com.heytap.nearx.uikit.widget.statement.NearFullPageStatement;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.oplus.findphone.client.FindPhoneApplication;
import com.oplus.findphone.client.LoginActivity;
import com.oplus.findphone.client.callback.ActionCallback;
import com.oplus.findphone.client.statistics.StatisticsUtils;
import com.oplus.findphone.client.util.AccountVerifyManager;
import com.oplus.findphone.client.util.Utilities;
import com.oplus.findphone.client.util.AppUtils;
import com.oplus.findphone.client.util.ChildrenAccountInfo;
import com.oplus.findphone.client.util.LanguageUtils;
import com.oplus.findphone.client.util.LogUtils;
import com.oplus.findphone.client.util.PreferenceUtils;
import com.oplus.findphone.client.util.WorkerThreadUtils;
import com.oplus.findphone.client.view.NegativeColorSpan;
import com.oplus.findphone.client.web.BaseWebExtActivity;
import com.oplus.findphone.client.web.ImageUrlBuilder;
import com.oplus.findphone.client.web.WebJumpHelper;

import java.util.ArrayList;
import java.util.Map;

public class SplashFragment extends Fragment {
    private static final String TAG = "SplashFragment";
    /**
     * Argument flag from the host; when true, the statement sheet is skipped on the first resume
     * even if AppUtils has no record.
     */
    private boolean mHasCheckedStatement;
    /**
     * Registered in onCreate and launched only from requestPermissions.
     */
    private ActivityResultLauncher<String[]> mLauncher;
    private LoginActivity mLoginActivity;
    /**
     * One-way latch: set on the first dismissal of the explanation sheet and never cleared.
     * Several dismissal callbacks firing together therefore still cause only one dismiss and one
     * permission request.
     */
    private boolean mNeedShowPermission = false;
    /**
     * Created only after a denial. Once it is set, requestPermissions launches nothing further.
     */
    private AlertDialog mPermissionAlertDialog;
    /**
     * Permission list from the arguments; null or empty means no explanation sheet and no request.
     */
    private ArrayList<String> mPermissions;
    private NearBottomSheetDialogFragment mNearBottomSheetDialogFragment;

    /**
     * Statement sheet, built on the first showStatementDialog call and reused afterwards,
     * including after a configuration change.
     */
    private NearBottomSheetDialog mBottomSheetDialog;
    /**
     * Layout view made visible while the statement sheet is up and hidden again when either sheet
     * button closes it.
     */
    private View mDialogBackground;
    /**
     * Records whether the statement sheet was built for a child account; onConfigurationChanged
     * reads it to pick the arguments for showing it again.
     */
    private ChildrenAccountInfo mChildrenAccountInfo;
    /**
     * True until the first onResume, so initStatement runs once per fragment instance.
     */
    private boolean resume = true;
    /**
     * Lets checkChildrenStatement start from onResume at most once per instance.
     */
    private boolean childResume = true;
    /**
     * Set on the worker thread from the child-account check. It forms the preference key
     * children_key_pref_<ssoid>, which records that this child already accepted.
     */
    private String mChildSsoid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebugOnly(TAG, "onCreate");
        // Arguments must be supplied with the keys permission_param and hasCheckedStatement.
        Bundle args = getArguments();
        this.mPermissions = args.getStringArrayList("permission_param");
        this.mHasCheckedStatement = args.getBoolean("hasCheckedStatement");

        Activity activity = getActivity();
        // With any other host, mLoginActivity stays null, and many later steps call it directly.
        if (activity instanceof LoginActivity) {
            this.mLoginActivity = (LoginActivity) activity;
        }

        // The AndroidX result API must be registered before the fragment starts, so registration
        // happens here. A failure is only logged and leaves mLauncher null, in which case
        // requestPermissions just logs a warning.
        try {
            this.mLauncher =
                registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    (isGrants) -> {
                        // Collect the distinct labels of all denied permissions
                        StringBuilder permissionContent = new StringBuilder();
                        LogUtils.logDebugOnly(TAG, "registerForActivityResult = " + isGrants.toString());
                        boolean isFirst = true;
                        for (Map.Entry<String, Boolean> entry : isGrants.entrySet()) {
                            // Granted permissions are skipped; only denials build the message.
                            if (entry.getValue()) {
                                continue;
                            }
                            // Both location permissions map to one label. Unlisted permissions map
                            // to an empty string, which contains() always finds, so they never add
                            // text.
                            String permission = this.permissionLabel(entry.getKey());
                            boolean contains = permissionContent.toString().contains(permission);
                            // The pause_number separator goes before each new label except the
                            // first. Example: fine location, coarse location and phone state
                            // denied, in that iteration order, give the location label, then the
                            // separator and the phone label; coarse location is skipped because
                            // its label is already present.
                            if (!contains && !isFirst) {
                                permissionContent.append(this.getString(R.string.pause_number));
                            }
                            if (!contains) {
                                isFirst = false;
                                permissionContent.append(permission);
                            }
                        }
                        // An empty message means no listed permission was denied, so the statement
                        // is marked checked and loading continues; otherwise the denial dialog
                        // takes over.
                        if (permissionContent.length() == 0) {
                            AppUtils.setStatementChecked(this.mLoginActivity);
                            this.loadDeviceInfo();
                        } else {
                            this.showPermissionDeniedDialog(permissionContent.toString());
                        }
                    });
        } catch (Exception e) {
            LogUtils.logError("SplashFragment", "onCreate registerForActivityResult happen an e = " + e);
        }

        this.mChildrenAccountInfo = new ChildrenAccountInfo();
        StatisticsUtils.sendScreenViewEvent(FindPhoneApplication.getAppContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.logDebugOnly(TAG, "onConfigurationChanged");

        // The statement sheet is dismissed and shown again. Because mBottomSheetDialog stays
        // non-null, showStatementDialog skips building and shows the same sheet, so the children
        // argument only matters when the sheet is first built.
        if (this.mBottomSheetDialog != null && this.mBottomSheetDialog.isShowing()) {
            LogUtils.logDebugOnly(TAG, "mBottomSheetDialog is showing");
            this.mBottomSheetDialog.dismiss();
            if (this.mChildrenAccountInfo == null) {
                this.showStatementDialog(true, false);
            } else if (this.mChildrenAccountInfo.isChildren()) {
                this.showStatementDialog(true, true);
            } else {
                this.showStatementDialog(true, false);
            }
        }

        // Unlike the statement sheet, the explanation sheet is replaced: a new dialog fragment is
        // built with the same permission list.
        if (this.isPermissionDialogShowing()) {
            LogUtils.logDebugOnly(TAG, "mNearBottomSheetDialogFragment recreate");
            this.mNearBottomSheetDialogFragment.dismiss();
            this.showPermissionExplain(this.mPermissions);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from settings or the privacy page does not restart the flow, because
        // initStatement runs only on the first resume.
        if (this.resume) {
            this.resume = false;
            this.initStatement(this.mHasCheckedStatement);
        }

        boolean checkedStatement = AppUtils.hasCheckedStatement(this.getContext());
        boolean checkedChildStatement = PreferenceUtils.isChildStatementChecked(this.getContext());
        LogUtils.logDebugOnly(TAG, "onResume checkedStatement = " + checkedStatement + ",forChildren = " + checkedChildStatement);
        // The child check starts only when the main statement is accepted, the child-statement
        // flag is set and the check has not yet run in this instance.
        if (checkedStatement && checkedChildStatement && this.childResume) {
            this.childResume = false;
            this.checkChildrenStatement();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the denial dialog is still showing, this dismissal also fires its dismiss listener,
        // which finishes the activity and calls exitApp.
        if (this.mPermissionAlertDialog != null) {
            this.mPermissionAlertDialog.dismiss();
        }

        LogUtils.logDebugOnly(TAG, "onDestroy");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        TextView mSummary = view.findViewById(R.id.splash_summary);
        // Letter spacing of 1.3 em on the summary applies only for the zh-CN, zh-HK and zh-TW
        // targets.
        if (this.isChineseLocale()) {
            mSummary.setLetterSpacing(1.3F);
        }

        this.mDialogBackground = view.findViewById(R.id.dialog_background);
        return view;
    }

    private void initStatement(boolean hasCheckedStatement) {
        // Either the argument or the stored AppUtils record counts as accepted; if both are false,
        // the statement sheet is shown first.
        if (hasCheckedStatement || AppUtils.hasCheckedStatement(this.mLoginActivity)) {
            this.checkPermissions(this.mPermissions);
        } else {
            this.showStatementDialog(false, false);
        }

    }

    private void checkChildrenStatement() {
        // checkChildAccount runs off the UI thread. UI changes go back through runOnUiThread,
        // either directly or through dismissStatementDialog. Any exception is logged and the flow
        // stops there.
        WorkerThreadUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ChildrenAccountInfo accountInfo = AccountVerifyManager.checkChildAccount(SplashFragment.this.getActivity());
                    boolean isChildAccount = accountInfo.isChildren();
                    SplashFragment.this.mChildSsoid = accountInfo.getSsoid();
                    // A non-child account clears the child flag only when it is logged in, then
                    // closes any statement sheet and loads device info.
                    if (!isChildAccount) {
                        if (accountInfo.isLogin()) {
                            PreferenceUtils.saveChildStatementChecked(SplashFragment.this.getActivity(), false);
                        }

                        SplashFragment.this.dismissStatementDialog();
                        SplashFragment.this.loadDeviceInfo();
                        LogUtils.logDebugOnly("SplashFragment", "checkChildrenStatementAndTerms not children ");
                        return;
                    }

                    // A non-empty flag under children_key_pref_<ssoid> means this child already
                    // accepted, so the flag is cleared and loading proceeds without the sheet.
                    String showFlag = PreferenceUtils.getString(SplashFragment.this.getActivity(), "children_key_pref_" + SplashFragment.this.mChildSsoid);
                    LogUtils.logDebugOnly("SplashFragment", "checkChildrenStatementAndTerms showFlag = " + showFlag);
                    if (!TextUtils.isEmpty(showFlag)) {
                        PreferenceUtils.saveChildStatementChecked(SplashFragment.this.getActivity(), false);
                        SplashFragment.this.dismissStatementDialog();
                        SplashFragment.this.loadDeviceInfo();
                        LogUtils.logDebugOnly("SplashFragment", "checkChildrenStatementAndTerms children account not need show again");
                        return;
                    }

                    // Otherwise the child has not accepted yet, and the statement sheet is shown
                    // in child mode on the UI thread.
                    SplashFragment.this.mLoginActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SplashFragment.this.showStatementDialog(false, true);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.logError("SplashFragment", "checkChildrenStatementAndTerms happen an  e = " + e);
                }

            }
        });
    }

    private boolean isChineseLocale() {
        String language = LanguageUtils.getTargetLanguage();
        return !TextUtils.equals(language, "zh-CN") && !TextUtils.equals(language, "zh-HK") && !TextUtils.equals(language, "zh-TW") ? false : true;
    }

    public void showStatementDialog(boolean isRotation, boolean isChildren) {
        // Returns early only for a non-rotation call while the sheet is visible and mLoginActivity
        // is null. Every other call shows the sheet, building it first when needed.
        if (!isRotation && this.mBottomSheetDialog != null && this.mBottomSheetDialog.isShowing() && this.mLoginActivity == null) {
            return;
        }

        try {
            if (this.mBottomSheetDialog == null) {
                // Building for a non-child account clears the child-statement flag, so
                // checkPermissions does not wait for a child check.
                if (!isChildren) {
                    PreferenceUtils.saveChildStatementChecked(this.getActivity(), false);
                }

                // The sheet cannot be cancelled, dragged or closed by an outside touch, and its
                // drag handle is hidden, so only the two statement buttons close it.
                this.mBottomSheetDialog = new NearBottomSheetDialog(this.mLoginActivity, com.platform.usercenter.uws.R.style.NXDefaultBottomSheetDialog);
                this.mBottomSheetDialog.setCanceledOnTouchOutside(false);
                NearFullPageStatement mNearFullPageStatement = new NearFullPageStatement(this.mLoginActivity);
                mNearFullPageStatement.setExitButtonText(this.mLoginActivity.getString(R.string.not_agree));
                mNearFullPageStatement.setTitleText(this.mLoginActivity.getString(R.string.user_tips));
                mNearFullPageStatement.setButtonText(this.mLoginActivity.getString(R.string.agree_and_use));
                mNearFullPageStatement.setAppStatement(this.mLoginActivity.getString(R.string.find_client_statement));
                mNearFullPageStatement.setExitTextColor(this.mLoginActivity.getResources().getColor(R.color.color_dialog_negative));
                this.mBottomSheetDialog.getBehavior().setDraggable(false);
                this.mBottomSheetDialog.setContentView(mNearFullPageStatement);
                this.mBottomSheetDialog.getPanelContent().getDragView().setVisibility(View.INVISIBLE);
                this.mBottomSheetDialog.setCancelable(false);
                this.mDialogBackground.setVisibility(View.VISIBLE);
                if (isChildren) {
                    this.mChildrenAccountInfo.setChildren(true);
                    this.mChildrenAccountInfo.setSsoid(this.mChildSsoid);
                }

                NearButton mConfirmButton = this.mBottomSheetDialog.findViewById(com.platform.usercenter.uws.R.id.btn_confirm);
                if (mConfirmButton != null) {
                    mConfirmButton.setDrawableColor(this.mLoginActivity.getResources().getColor(R.color.color_dialog_negative));
                }

                mNearFullPageStatement.setButtonListener(new NearFullPageStatement.ButtonListener() {
                    @Override
                    public void onButtonClick() {
                        // Agreeing marks the statement checked and moves on to permissions. For a
                        // child with no permissions, checkPermissions still sees the child flag
                        // set and only logs; the flag is then cleared, the per-ssoid acceptance is
                        // stored and loadDeviceInfo below does the loading.
                        AppUtils.setStatementChecked(SplashFragment.this.mLoginActivity);
                        SplashFragment.this.checkPermissions(SplashFragment.this.mPermissions);
                        if (isChildren) {
                            PreferenceUtils.saveString(SplashFragment.this.mLoginActivity, "children_key_pref_" + SplashFragment.this.mChildSsoid, "show");
                            PreferenceUtils.saveChildStatementChecked(SplashFragment.this.getActivity(), false);
                            SplashFragment.this.loadDeviceInfo();
                        }

                        SplashFragment.this.mBottomSheetDialog.dismiss();
                        if (SplashFragment.this.mDialogBackground != null) {
                            SplashFragment.this.mDialogBackground.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onExitClick() {
                        // Declining closes the sheet and finishes the host activity.
                        SplashFragment.this.mBottomSheetDialog.dismiss();
                        if (SplashFragment.this.mDialogBackground != null) {
                            SplashFragment.this.mDialogBackground.setVisibility(View.GONE);
                        }

                        if (SplashFragment.this.mLoginActivity != null) {
                            SplashFragment.this.mLoginActivity.finish();
                        }

                    }
                });
                // LinkMovementMethod lets taps reach the span placed below. If the agreement name
                // is missing from the statement, indexOf gives -1, setSpan throws, and the catch
                // below logs it, so this call shows nothing.
                mNearFullPageStatement.getAppStatementView().setMovementMethod(LinkMovementMethod.getInstance());
                String statement = mNearFullPageStatement.getAppStatementView().getText().toString();
                String link = this.mLoginActivity.getString(R.string.privacy_agreement_name_device);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(statement);
                NegativeColorSpan negativeColorSpan = new NegativeColorSpan(this.mLoginActivity);
                spannableStringBuilder.setSpan(negativeColorSpan, statement.indexOf(link), statement.indexOf(link) + link.length(), 0);
                mNearFullPageStatement.setAppStatement(spannableStringBuilder);
                ClickableLinkSpan.OnLinkClickListener listener = new ClickableLinkSpan.OnLinkClickListener() {
                    @Override
                    public void onLinkClick() {
                        // Taps for which AppUtils.isRapidClick returns true are ignored.
                        if (!AppUtils.isRapidClick()) {
                            SplashFragment.this.openPrivacyWeb(SplashFragment.this.mLoginActivity);
                        }
                    }
                };
                negativeColorSpan.setOnLinkClickListener(listener);
            }

            this.mBottomSheetDialog.show();
        } catch (Exception e) {
            LogUtils.logError("SplashFragment", "createAlertDialogSeurityWithPolicyChange happen an e = " + e);
        }

    }

    private void checkPermissions(ArrayList<String> permissions) {
        // A non-empty permission list goes to the explanation sheet. With no list and the
        // child-statement flag set, the onResume child check decides, so only a log line is
        // written; otherwise loading starts.
        boolean needPermission = permissions != null && !permissions.isEmpty();
        if (needPermission) {
            this.showPermissionExplain(permissions);
        } else if (PreferenceUtils.isChildStatementChecked(this.getContext())) {
            LogUtils.logDebugOnly("SplashFragment", "checkPermission for children");
        } else {
            this.loadDeviceInfo();
        }

    }

    private void dismissStatementDialog() {
        try {
            // Also called from the worker thread, so the dismissal is posted to the UI thread;
            // nothing happens unless the sheet is showing.
            this.mLoginActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (SplashFragment.this.mBottomSheetDialog != null && SplashFragment.this.mBottomSheetDialog.isShowing()) {
                        SplashFragment.this.mBottomSheetDialog.dismiss();
                        SplashFragment.this.mDialogBackground.setVisibility(View.GONE);
                        LogUtils.logDebugOnly("SplashFragment", "checkBottomDialogNeedClose mBottomSheetDialog dismiss ");
                    }

                }
            });
        } catch (Exception e) {
            LogUtils.logError("SplashFragment", "checkBottomDialogNeedClose e = " + e);
        }

    }

    private boolean isPermissionDialogShowing() {
        // Counts as showing only when the dialog fragment exists, its dialog exists and is
        // visible, and the fragment is not being removed.
        return this.mNearBottomSheetDialogFragment != null && this.mNearBottomSheetDialogFragment.getDialog() != null && this.mNearBottomSheetDialogFragment.getDialog().isShowing() && !this.mNearBottomSheetDialogFragment.isRemoving();
    }

    private void showPermissionExplain(final ArrayList<String> permissions) {
        // A fresh dialog fragment and PermissionExplainFragment are created on every call, and the
        // list is passed under permission_param.
        this.mNearBottomSheetDialogFragment = new NearBottomSheetDialogFragment();
        PermissionExplainFragment mFragment = new PermissionExplainFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("permission_param", permissions);
        mFragment.setArguments(bundle);
        this.mNearBottomSheetDialogFragment.setCancelable(true);
        this.mNearBottomSheetDialogFragment.setDraggable(true);
        this.mNearBottomSheetDialogFragment.setPanelFragment((Fragment) mFragment);
        // Shown through the child fragment manager, so the sheet belongs to this fragment.
        this.mNearBottomSheetDialogFragment.show(this.getChildFragmentManager(), "SplashFragment");
        // Completion inside the panel, a single tap outside, the start of a drag and the Back key
        // all end in onPermissionExplainDismissed.
        mFragment.setListener(new ActionCallback() {
            @Override
            public void onComplete() {
                SplashFragment.this.onPermissionExplainDismissed(permissions);
            }
        });
        GestureDetector mGestureDetector =
            new GestureDetector(
                this.getContext(),
                new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        LogUtils.logDebugOnly("SplashFragment", "onSingleTapUp outSideView");
                        SplashFragment.this.onPermissionExplainDismissed(permissions);
                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        return false;
                    }
                });
        // The outside listener consumes every touch and feeds it to the detector. Only a completed
        // single tap dismisses; other gestures do nothing.
        mFragment.setOutsideTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
        mFragment.setPanelDragListener(new PanelDragListener() {
            @Override
            public boolean onDragStart() {
                LogUtils.logDebugOnly("SplashFragment", "setPanelDragListener ");
                SplashFragment.this.onPermissionExplainDismissed(permissions);
                return true;
            }
        });
        mFragment.setDialogOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                LogUtils.logDebugOnly("SplashFragment", "setDialogOnKeyListener keyCode=" + keyCode);
                // Any event with key code 4 (Back), down or up, dismisses the sheet and is
                // consumed; repeat calls are absorbed by the mNeedShowPermission latch.
                if (keyCode == 4) {
                    SplashFragment.this.onPermissionExplainDismissed(permissions);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void onPermissionExplainDismissed(ArrayList<String> permissions) {
        if (!this.mNeedShowPermission) {
            this.mNeedShowPermission = true;
            // The sheet is dismissed before the system request is launched.
            this.mNearBottomSheetDialogFragment.dismiss();
            this.requestPermissions(permissions);
        }

    }

    private void requestPermissions(ArrayList<String> permissions) {
        // No request is made once the fragment is detached or the denial dialog has been created.
        // A failing launch is logged as a warning.
        if (!this.isDetached() && this.mPermissionAlertDialog == null) {
            try {
                // The list is copied into a String array of the same size for the
                // multiple-permissions contract.
                this.mLauncher.launch(permissions.<String>toArray(new String[permissions.size()]));
            } catch (Exception e) {
                LogUtils.logWarning("SplashFragment", "requestPermission happen an e = " + e);
            }
        }

    }

    private void loadDeviceInfo() {
        LogUtils.logDebugOnly("SplashFragment", "getDeviceInfoAndLoadMap");
        // Utilities.sLoginToken is static and fetched only when empty. If it is still empty, the login
        // fragment is shown; otherwise the map opens.
        if (TextUtils.isEmpty(Utilities.sLoginToken)) {
            Utilities.sLoginToken = AccountAgent.getToken(this.mLoginActivity, "YOUR_APP_KEY");
            if (TextUtils.isEmpty(Utilities.sLoginToken)) {
                this.mLoginActivity.showLoginFragment();
            } else {
                this.mLoginActivity.startMapActivity("", 0);
            }
        } else {
            this.mLoginActivity.startMapActivity("", 0);
        }

    }

    /**
     * The argument is used only for the null check; the page is opened from getActivity().
     */
    private void openPrivacyWeb(Activity activity) {
        if (activity != null) {
            WebJumpHelper.jumpWebActivity(this.getActivity(), BaseWebExtActivity.class, ImageUrlBuilder.buildImageUrl(this.getActivity(), "heytapfindprivacystatement.html"), "", true);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 shows the statement sheet again as a non-rotation, non-child call; other
        // codes are ignored.
        switch (requestCode) {
            case 1:
                this.showStatementDialog(false, false);
        }

    }

    private void showPermissionDeniedDialog(String permissionName) {
        if (this.mLoginActivity != null) {
            // The denied labels are substituted into the tip_permission_device format string.
            String tipStr = String.format(this.getString(R.string.tip_permission_device), permissionName);
            AlertDialog.AlertBuilder permissionDialog = new AlertDialog.AlertBuilder(this.mLoginActivity, com.heytap.nearx.uikit.R.style.NXTheme_ColorSupport_Dialog_Alert);
            permissionDialog.setMessage(tipStr);
            // The dialog is non-cancelable and cannot be closed by an outside touch, so only its
            // two buttons end it.
            permissionDialog
                .setNegativeButton((int) R.string.cancel, (dialog, which) -> this.onPermissionCancelClick(dialog, which))
                .setPositiveButton((int) R.string.open_permission, (dialog, which) -> this.onOpenPermissionClick(dialog, which))
                .setCancelable(false);
            this.mPermissionAlertDialog = permissionDialog.create();
            this.mPermissionAlertDialog.setCanceledOnTouchOutside(false);
            // Whatever closes the dialog, this listener finishes the activity and exits the app.
            this.mPermissionAlertDialog.setOnDismissListener(dialog -> this.onPermissionDialogDismiss(dialog));
            this.mPermissionAlertDialog.show();
        }
    }

    private void onPermissionCancelClick(DialogInterface dialog, int which) {
        this.mLoginActivity.finish();
        FindPhoneApplication.exitApp();
    }

    private void onOpenPermissionClick(DialogInterface dialog, int which) {
        // Settings are opened before the activity finishes and the app exits.
        this.openAppSettings();
        this.mLoginActivity.finish();
        FindPhoneApplication.exitApp();
    }

    private void onPermissionDialogDismiss(DialogInterface dialog) {
        this.mLoginActivity.finish();
        FindPhoneApplication.exitApp();
    }

    private void openAppSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Settings open in their own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String packageName = this.mLoginActivity.getPackageName();
        if (packageName != null) {
            // The package URI selects this app's detail page; with a null package name nothing is
            // started.
            intent.setData(Uri.fromParts("package", packageName, null));
            this.startActivity(intent);
        }
    }

    /**
     * Maps a permission name, ignoring case, to its display label; unlisted names give an empty
     * string.
     */
    private String permissionLabel(String permission) {
        if ("android.permission.WRITE_EXTERNAL_STORAGE".equalsIgnoreCase(permission)) {
            return this.getString(R.string.permission_storage);
        } else if ("android.permission.READ_PHONE_STATE".equalsIgnoreCase(permission)) {
            return this.getString(R.string.permission_phone);
        } else if ("android.permission.ACCESS_FINE_LOCATION".equalsIgnoreCase(permission)) {
            return this.getString(R.string.permission_location);
        } else if ("android.permission.ACCESS_COARSE_LOCATION".equalsIgnoreCase(permission)) {
            return this.getString(R.string.permission_location);
        } else {
            return "android.permission.READ_SMS".equalsIgnoreCase(permission) ? this.getString(R.string.permission_sms) : "";
        }
    }
}
