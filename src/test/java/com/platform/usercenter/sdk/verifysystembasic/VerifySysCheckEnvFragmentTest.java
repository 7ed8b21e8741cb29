/*
 * Shows VerifySysCheckEnvFragment over a FragmentActivity and follows its animation, its tip text
 * and its self-dismissal. The EffectiveAnimationView loads its composition asynchronously, so
 * awaitComposition polls until the rounded end frame matches the expected file. A
 * VerifySysProgressBean passed to change() switches the tip and, for a high-risk result, the
 * animation file. Dismissal timing is measured by advancing the paused main looper's clock with
 * idleFor.
 */
package com.platform.usercenter.sdk.verifysystembasic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.oplus.anim.EffectiveAnimationView;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifySysProgressBean;
import com.platform.usercenter.sdk.verifysystembasic.ui.VerifySysCheckEnvFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The check-environment dialog: its animation shows, a result tip replaces the checking tip, and
 * the dialog closes itself 2.2 s after a result.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifySysCheckEnvFragmentTest {

    @Test
    public void resultShowsItsTipThenDismisses() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // newInstance takes the string resource of the first tip shown.
        VerifySysCheckEnvFragment dialog = VerifySysCheckEnvFragment.Companion.newInstance(R.string.verify_sys_check_env_str);
        dialog.show(activity.getSupportFragmentManager(), VerifySysCheckEnvFragment.Companion.getTAG());
        // show() commits the transaction asynchronously; idling runs it so requireView() has a
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        // The normal animation file: start, checking and safe frames (0-128), one shape.
        EffectiveAnimationView animation = dialog.requireView().findViewById(R.id.check_animation_view);
        // awaitComposition returns the last end frame it saw, so a timeout fails this assertion
        // with the actual count rather than hanging; the counts 129 and 146 tell the normal file
        // from the danger file.
        assertEquals(129, awaitComposition(animation, 129));
        assertEquals(1, animation.getComposition().getLayers().size());
        TextView tip = dialog.requireView().findViewById(R.id.verify_sys_tv_tip);
        assertEquals(activity.getString(R.string.verify_sys_check_env_str), tip.getText().toString());

        dialog.change(VerifySysProgressBean.create(R.string.verify_sys_check_env_safe_str, true, false, "show_check_type"));
        assertEquals(activity.getString(R.string.verify_sys_check_env_safe_str), tip.getText().toString());
        // idleFor advances Robolectric's clock: at 2000 ms the dialog is still added, and after
        // another 300 ms (2300 ms in all) it is gone, which brackets the dismiss delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(dialog.isAdded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void highRiskPlaysTheDangerAnimation() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VerifySysCheckEnvFragment dialog = VerifySysCheckEnvFragment.Companion.newInstance(R.string.verify_sys_check_env_str);
        // showNow commits synchronously, so change() can follow without idling first.
        dialog.showNow(activity.getSupportFragmentManager(), VerifySysCheckEnvFragment.Companion.getTAG());
        // The result comes while the checking frames play; when they end the danger file (frames 75-145) follows.
        dialog.change(VerifySysProgressBean.create(R.string.verify_sys_check_env_high_risk_str, true, false, "show_check_type"));
        assertEquals(146, awaitComposition(dialog.requireView().findViewById(R.id.check_animation_view), 146));
    }

    /** The loaded file's frame count (Lottie ends a file 0.01 before its last frame). */
    private static int awaitComposition(EffectiveAnimationView view, int frames) throws InterruptedException {
        // Up to 500 rounds of a real 10 ms sleep (about 5 s) let work off the main looper
        // progress, and each round idles the main looper so a finished load is delivered.
        for (int i = 0; i < 500 && frames(view) != frames; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return frames(view);
    }

    private static int frames(EffectiveAnimationView view) {
        // Gives -1 while no composition is loaded, so it never matches an expected frame count.
        return view.getComposition() == null ? -1 : Math.round(view.getComposition().getEndFrame());
    }
}
