/*
 * Sets up process-wide state at start: it stores the app context, applies the saved statistics
 * switch and registers JavaScript API executors. It also keeps a list of live activities, filled
 * and emptied by lifecycle callbacks, which exitApp finishes one by one.
 */
package com.oplus.findphone.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.heytap.webview.extension.GeneratedRegister;
import com.heytap.webview.extension.jsapi.JsApiRegister;
import com.oplus.findphone.client.statistics.StatisticsEventUtils;
import com.oplus.findphone.client.util.AppContextHolder;
import com.oplus.findphone.client.web.js.JsExecutor;
import com.oplus.findphone.client.web.js.SetTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the app context for code that has none, and closes every open activity on
 * {@link #exitApp()}.
 */
public class FindPhoneApplication extends Application {
    /**
     * Null until onCreate runs; getAppContext and c hand it out.
     */
    private static Context sContext;
    /**
     * Holds each activity from creation to destruction; the lifecycle callbacks update it on the
     * main thread.
     */
    private static final List<Activity> sActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        AppContextHolder.INSTANCE.init(sContext);
        // The settings' statistics switch keeps the user's choice; it applies from the start.
        StatisticsEventUtils.setEnabled(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("statistics_enabled", false));
        // The app's own registrations follow this call; registerJsApiExecutor overwrites, so for a
        // name registered twice the later class wins.
        GeneratedRegister.init();
        // Pages reach these executors as "find_phone_client.openFind" and
        // "find_phone_client.setTitleBar"; a fragment method with the same key would take
        // precedence.
        JsApiRegister.INSTANCE.registerJsApiExecutor("find_phone_client.openFind", JsExecutor.class);
        JsApiRegister.INSTANCE.registerJsApiExecutor("find_phone_client.setTitleBar", SetTitleBar.class);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static Context getAppContext() {
        return sContext;
    }

    /**
     * Returns the same context as getAppContext.
     */
    public static Context c() {
        return sContext;
    }

    public static void exitApp() {
        // Loops over a copy, so the list can change while the activities finish.
        for (Activity activity : new ArrayList<>(sActivities)) {
            activity.finish();
        }
    }
}
