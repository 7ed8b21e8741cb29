/*
 * Records each checkLink outcome in a list and compares the whole sequence at the end.
 */
package com.platform.usercenter.uws;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.platform.usercenter.uws.core.link_check.ILinkCheck;
import com.platform.usercenter.uws.core.link_check.UwsLinkCheckService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A link without a target package passes at once; one with a package goes through the MBA check,
 * whose failure reaches the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class UwsLinkCheckServiceTest {

    @Test
    public void packageLinksGoThroughTheAppCheck() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> outcomes = new ArrayList<>();
        // The list is checked right after the three calls with no looper idling, so each check
        // must answer before checkLink returns, in call order.
        ILinkCheck.CheckCallback callback = new ILinkCheck.CheckCallback() {
            @Override
            public void onSuccess() {
                outcomes.add("success");
            }

            @Override
            public void onFail(int errorType, String msg) {
                outcomes.add("fail " + errorType);
            }
        };
        UwsLinkCheckService service = new UwsLinkCheckService();
        // A param without a package, one naming this app's own package with a URL, and one naming
        // an uninstalled package; only the last fails, with error type -1.
        service.checkLink(context, new ILinkCheck.LinkCheckParam(""), callback);
        service.checkLink(context, new ILinkCheck.LinkCheckParam(context.getPackageName(), "https://h5.example"), callback);
        service.checkLink(context, new ILinkCheck.LinkCheckParam("com.example.absent"), callback);
        assertEquals(List.of("success", "success", "fail -1"), outcomes);
    }
}
