/*
 * Builds and starts an intent for a given web activity class. It carries the URL with client
 * parameters appended under extra_url, the raw URL under extra_url_banner, and the title and
 * product image extras. The public overloads default showMsg, openForResult and productUrl to
 * false, false and null, and all of them end in the private method.
 */
package com.oplus.findphone.client.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oplus.findphone.client.util.LogUtils;

public final class WebJumpHelper {
    public static void jumpWebActivity(Context context, Class<?> clzActivity, String url, String title) {
        jumpWebActivity(context, clzActivity, url, title, false, false, null);
    }

    public static void jumpWebActivity(Context context, Class<?> clzActivity, String url, String title, boolean showMsg) {
        jumpWebActivity(context, clzActivity, url, title, showMsg, false, null);
    }

    public static void jumpWebActivity(Context context, Class<?> clzActivity, String url, String title, boolean showMsg, boolean openForResult, String productUrl) {
        jumpWebActivity(context, clzActivity, url, title, showMsg, openForResult, productUrl, false);
    }

    private static void jumpWebActivity(Context context, Class<?> clzActivity, String url, String title, boolean showMsg, boolean openForResult, String productUrl, boolean fromGeoCode) {
        // A null context or an empty URL only logs an error, and no activity is started.
        if (context != null && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setClass(context, clzActivity);
            intent.putExtra("extra_url", WebUrlParamsAppender.appendClientParams(url));
            intent.putExtra("extra_head_view_title", title);
            // When showMsg is false the extra is left out rather than set to false.
            if (showMsg) {
                intent.putExtra("find_action_license", true);
            }
            intent.putExtra("extra_url_banner", url);
            intent.putExtra("extra_url_banner_img", productUrl);
            boolean isActivity = context instanceof Activity;
            if (!isActivity) {
                // A non-Activity context needs a new task to start an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Starting for a result needs an Activity, with request code 1000. A non-Activity
            // context falls back to a plain start, which already carries the new-task flag.
            if (openForResult) {
                if (isActivity) {
                    ((Activity) context).startActivityForResult(intent, 1000);
                } else {
                    context.startActivity(intent);
                }
            } else {
                context.startActivity(intent);
            }
        } else {
            LogUtils.logError("CommonWebJumpHelper", "jumpWebActivity url is empty or context is null. url = " + url);
        }
    }
}
