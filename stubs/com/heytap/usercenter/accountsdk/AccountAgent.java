// Stand-in for the account SDK's sign-in: the signed-in account's token is the setting findphone.token.
package com.heytap.usercenter.accountsdk;

import android.content.Context;

public class AccountAgent {
    public static final String TOKEN_PROPERTY = "findphone.token";

    /**
     * The token of the signed-in account, "" when nobody is signed in.
     */
    public static String getToken(Context context, String appKey) {
        return System.getProperty(TOKEN_PROPERTY, "");
    }
}
