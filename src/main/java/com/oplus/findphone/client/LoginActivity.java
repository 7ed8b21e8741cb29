package com.oplus.findphone.client;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.coloros.findphone.client2.R;
import com.oplus.findphone.client.PrivacyPolicy.FullPageStatementActivity;
import com.oplus.findphone.client.PrivacyPolicy.SplashFragment;
import com.oplus.findphone.client.map.MapActivity;
import com.oplus.findphone.client.util.AppUtils;
import com.oplus.findphone.client.util.PreferenceUtils;
import com.oplus.findphone.client.util.Utilities;

import java.util.ArrayList;

/**
 * The launcher. A new user first sees the full-page statement; turning it on (result 1004) or an
 * earlier consent leads to the splash step (statement sheet, permissions, token), which ends in
 * {@link #showLoginFragment()} or {@link #startMapActivity(String, int)}. The map sends
 * {@code relogin} when the server refused the token.
 */
public class LoginActivity extends BaseAppCompatActivity {
    private static final int REQUEST_FULL_PAGE_STATEMENT = 1004;
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (savedInstanceState != null) {
            return;
        }
        if (getIntent().getBooleanExtra("relogin", false)) {
            Utilities.sLoginToken = "";
            showLoginFragment();
        } else if (AppUtils.hasCheckedStatement(this)) {
            // Each start of a consented user checks the child statement again; SplashFragment
            // clears the flag for a non-child or once this account's child statement is accepted.
            PreferenceUtils.saveChildStatementChecked(this, true);
            showSplashFragment(true);
        } else {
            startActivityForResult(new Intent(this, FullPageStatementActivity.class), REQUEST_FULL_PAGE_STATEMENT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FULL_PAGE_STATEMENT && resultCode == REQUEST_FULL_PAGE_STATEMENT) {
            showSplashFragment(false);
        }
    }

    private void showSplashFragment(boolean hasCheckedStatement) {
        ArrayList<String> permissions = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
        }
        Bundle args = new Bundle();
        args.putStringArrayList("permission_param", permissions);
        args.putBoolean("hasCheckedStatement", hasCheckedStatement);
        SplashFragment fragment = new SplashFragment();
        fragment.setArguments(args);
        showFragment(fragment);
    }

    public void showLoginFragment() {
        showFragment(new LoginFragment());
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.login_container, fragment).commitAllowingStateLoss();
    }

    /**
     * Opens the map once a token is there; the arguments are not used by the map.
     */
    public void startMapActivity(String deviceId, int from) {
        if (TextUtils.isEmpty(Utilities.sLoginToken)) {
            showLoginFragment();
            return;
        }
        startActivity(new Intent(this, MapActivity.class));
        finish();
    }
}
