/*
 * Sends the sign-in account query through Retrofit to a local server. It checks that the request
 * goes to the basic-info path and that a JSON body with success true comes back as a successful
 * CoreResponse, with Gson mapping the body.
 */
package com.heytap.usercenter.accountsdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class UCServiceApiTest {

    @Test
    public void signInQueryPostsToTheBasicInfoPath() throws Exception {
        // Try-with-resources shuts the server down even when an assertion fails.
        try (MockWebServer server = new MockWebServer()) {
            // The reply is queued before start and goes to the first request. Its data object is
            // empty, so only the success flag is checked.
            server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":{}}"));
            server.start();
            UCServiceApi api = new Retrofit.Builder().baseUrl(server.url("/"))
                    .addConverterFactory(GsonConverterFactory.create()).build().create(UCServiceApi.class);
            CoreResponse<BasicUserInfo> response = api.reqSignInAccount(new AccountBasicParam()).execute().body();
            assertTrue(response.isSuccess);
            assertEquals("/api/profile/v8.0/sdk/basic-info", server.takeRequest().getPath());
        }
    }
}
