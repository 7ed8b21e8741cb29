package com.heytap.usercenter.accountsdk.http;

import androidx.lifecycle.LiveData;

import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.platform.usercenter.basic.core.mvvm.ApiResponse;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

import d.b.a_2;
import d.b.o;
import d.b_2;

/**
 * Both methods map to the same path with the same parameter; only the type wrapping the returned
 * result differs.
 */
public interface UCServiceApi {

    @o(a = "api/profile/v8.0/sdk/basic-info")
    b_2<CoreResponse<BasicUserInfo>> reqSignInAccount(@a_2 AccountBasicParam param);

    @o(a = "api/profile/v8.0/sdk/basic-info")
    LiveData<ApiResponse<CoreResponse<BasicUserInfo>>> queryUserBasicInfo(@a_2 AccountBasicParam param);
}
