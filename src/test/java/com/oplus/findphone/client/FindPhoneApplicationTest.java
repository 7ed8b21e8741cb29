package com.oplus.findphone.client;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindPhoneApplicationTest {

    @Test
    public void exitAppFinishesEveryOpenActivity() {
        assertSame(RuntimeEnvironment.getApplication(), FindPhoneApplication.getAppContext());
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        FindPhoneApplication.exitApp();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }
}
