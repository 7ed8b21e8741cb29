package com.oplus.findphone.client;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: sets up the action bar and takes the retry of a failed load.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    /**
     * @param titleRes the title's string id, or -1 to keep the current title
     * @param homeAsUp whether the bar shows the back arrow
     */
    protected void initActionBar(int titleRes, boolean homeAsUp) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        if (titleRes != -1) {
            actionBar.setTitle(titleRes);
        }
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    /**
     * Called when the user asks to retry a failed load.
     */
    public void onRetry() {
    }
}
