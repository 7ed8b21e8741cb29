package com.oplus.findphone.client.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.oplus.findphone.client.lockmode.UserBaseInfoResponseDTO;
import com.oplus.findphone.client.request.UserBaseInfoRequest;

/**
 * The signed-in account: its token from the account SDK and, through the server's user base info,
 * whether it is a child account.
 */
public class AccountVerifyManager {
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final AccountVerifyManager INSTANCE = new AccountVerifyManager();

    public static AccountVerifyManager getInstance() {
        return INSTANCE;
    }

    public String getToken(Context context) {
        return AccountAgent.getToken(context, APP_KEY);
    }

    /**
     * Blocks on the network, so it runs off the UI thread. Without a token the account is not
     * logged in; without an answer it counts as not a child account.
     */
    public static ChildrenAccountInfo checkChildAccount(Activity activity) {
        ChildrenAccountInfo info = new ChildrenAccountInfo();
        info.setLogin(!TextUtils.isEmpty(getInstance().getToken(activity)));
        if (info.isLogin()) {
            UserBaseInfoResponseDTO userInfo = new UserBaseInfoRequest().getUserBaseInfo(activity);
            if (userInfo != null) {
                info.setChildren(userInfo.child);
                info.setSsoid(userInfo.ssoid == null ? "" : userInfo.ssoid);
            }
        }
        LogUtils.logDebugOnly("AccountVerifyManager", "checkChildAccount " + info);
        return info;
    }
}
