package com.oplus.findphone.client;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.coloros.findphone.client2.R;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.oplus.findphone.client.util.Utilities;

/**
 * Shown when no account token came back: signing in asks the account for a token and goes on to
 * the map.
 */
public class LoginFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        view.findViewById(R.id.btn_sign_in).setOnClickListener(v -> signIn());
        return view;
    }

    private void signIn() {
        Utilities.sLoginToken = AccountAgent.getToken(getActivity(), "YOUR_APP_KEY");
        if (!TextUtils.isEmpty(Utilities.sLoginToken) && getActivity() instanceof LoginActivity) {
            ((LoginActivity) getActivity()).startMapActivity("", 0);
        }
    }
}
