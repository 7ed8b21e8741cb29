/*
 * Launches LoginActivity against a local FindDeviceServer and, if it starts another activity,
 * builds that activity from the same intent and draws it instead. GraphicsMode NATIVE makes
 * Robolectric paint real pixels, so the decor view can be measured, laid out and drawn into a
 * bitmap. The text walk skips hidden subtrees. The only assertion is that at least one visible
 * TextView holds text.
 */
package com.oplus.findphone.client;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oplus.findphone.stub.FindDeviceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start: boots the application and the launcher against the server stand-in, saves
 * what the screen shows to target/start-screen.png and prints its visible text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherShowsItsFirstScreen() throws Exception {
        FindDeviceServer server = new FindDeviceServer();
        System.setProperty("findphone.server", server.start());
        System.setProperty("findphone.token", "demo-token");
        server.addDevice("demo-token", "dev-1", "My phone");
        try {
            android.app.Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // A new user is shown the full-page statement on top of the launcher.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // A returning user starts nothing, so the launcher itself is drawn; otherwise the
            // started activity's class is loaded by name and built from that intent.
            if (next != null) {
                activity = (android.app.Activity) Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup().get();
            }
            View root = activity.getWindow().getDecorView();
            // Measuring and laying out at a fixed 1080x1920, the same size as the bitmap, makes
            // the drawing independent of the emulated display and crops nothing.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // The quality value is ignored for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            List<String> texts = new ArrayList<>();
            collectText(root, texts);
            System.out.println("Screen saved to " + png.getAbsolutePath());
            System.out.println("Visible text: " + texts);
            assertFalse(texts.isEmpty());
        } finally {
            // The server is stopped even when drawing or the assertion fails, because this class
            // has no @After.
            server.stop();
        }
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped together
     * with its whole subtree, and TextViews with empty text add nothing.
     */
    private static void collectText(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
