/*
 * Robolectric tests for the kit's dialogs: alert dialogs made through both builders, the rotating
 * and progress spinner dialogs, and an image dialog. Every test works on one set-up activity,
 * which an instance initialiser gives an AppCompat light theme. Each test shows its dialog and
 * reads views back by id. text returns a visible TextView's text or "(hidden)", so one assert
 * covers both visibility and content. Button and cancel listeners append to the shared events
 * list, and its order is checked as a string.
 */
package com.heytap.nearx.uikit.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.heytap.nearx.uikit.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogTest {

    /**
     * JUnit builds a new test instance for each test method, so events starts empty and each test
     * gets its own activity.
     */
    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    {
        // Instance initialisers run after the field initialisers above them, so activity already
        // exists here, and its theme is set before any dialog is created from it.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
    }

    private String text(AlertDialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        // Any state other than VISIBLE counts as "(hidden)". An id with no view gives null from
        // findViewById, so getVisibility throws rather than returning a string.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(hidden)";
    }

    @Test
    public void nearBuilderShowsTitleMessageAndButtons() {
        AlertDialog dialog = new NearAlertDialog.NearAlertBuilder(activity)
                .setTitle("Lock device")
                .setMessage("The device will be locked.")
                .setCancelable(false)
                .setPositiveButton("Lock", (d, which) -> events.add("positive " + which))
                .setNegativeButton(R.string.NXcolor_search_view_text, (d, which) -> events.add("negative " + which))
                .setPositiveButtonTextColor(Color.RED)
                .create();
        dialog.show();

        assertEquals("Lock device", text(dialog, R.id.alertTitle));
        assertEquals("The device will be locked.", text(dialog, android.R.id.message));
        assertEquals("Lock", text(dialog, android.R.id.button1));
        assertEquals("Cancel", text(dialog, android.R.id.button2));
        assertEquals("(hidden)", text(dialog, android.R.id.button3));
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.RED, positive.getCurrentTextColor());

        positive.performClick();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Each listener receives the DialogInterface button constant as which: BUTTON_POSITIVE is
        // -1 and BUTTON_NEGATIVE is -2.
        assertEquals("[positive -1, negative -2]", events.toString());
        // The builder set cancelable to false, so back leaves the dialog showing.
        dialog.onBackPressed();
        assertTrue("not cancelable", dialog.isShowing());
    }

    @Test
    public void plainBuilderDialogWithoutMessageIsCancelledByBack() {
        // Only a title is set, so the message view is hidden. Nothing disables cancelling, and
        // back dismisses the dialog.
        AlertDialog dialog = new AlertDialog.AlertBuilder(activity, R.style.NXTheme_ColorSupport_Dialog_Alert)
                .setTitle(R.string.NXcolor_search_view_text)
                .create();
        dialog.show();
        assertEquals("Cancel", text(dialog, R.id.alertTitle));
        assertEquals("(hidden)", text(dialog, android.R.id.message));
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rotatingSpinnerTurnsWhileShownAndReportsCancel() {
        NearRotatingSpinnerDialog dialog = new NearRotatingSpinnerDialog(activity, true,
                d -> events.add("cancelled"));
        dialog.setTitle(R.string.NXcolor_search_view_text);
        dialog.show();
        assertEquals("Cancel", text(dialog, R.id.alertTitle));
        // The spinner is cast to Animatable to read its running state. It turns while the dialog
        // is shown, and after cancel it stops and the constructor's cancel listener fires once.
        assertTrue(((Animatable) dialog.getSpinner()).isRunning());

        dialog.cancel();
        // Draining the looper delivers what cancel posted, including the cancel listener's call,
        // before the checks run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((Animatable) dialog.getSpinner()).isRunning());
        assertEquals("[cancelled]", events.toString());
    }

    @Test
    public void progressDialogMovesItsBarOnceShown() {
        NearProgressSpinnerDialog dialog = new NearProgressSpinnerDialog(activity, 0) { };
        dialog.setTitle("Erasing");
        dialog.show();
        // Here max and progress are set after show. The second dialog below sets progress before
        // show, and the bar still reads 30 once shown.
        dialog.onMaxChanged(200);
        dialog.onProgressChanged(50);
        ProgressBar bar = dialog.findViewById(R.id.progress);
        assertEquals(200, bar.getMax());
        assertEquals(50, bar.getProgress());
        assertEquals("Erasing", text(dialog, R.id.alertTitle));

        NearProgressSpinnerDialog early = new NearProgressSpinnerDialog(activity, 0) { };
        early.onProgressChanged(30);
        early.show();
        assertEquals(30, ((ProgressBar) early.findViewById(R.id.progress)).getProgress());
    }

    @Test
    public void spinnerDialogShowsAMessageSetBeforeAndAfterShow() {
        NearProgressSpinnerDialog dialog = new NearProgressSpinnerDialog(activity, 0) { };
        dialog.setMessage("Locating");
        dialog.show();
        // A message set before show appears in nx_spinner_message, and a later setMessage updates
        // the same view while the dialog is up.
        assertEquals("Locating", text(dialog, R.id.nx_spinner_message));
        dialog.setMessage("Almost done");
        assertEquals("Almost done", text(dialog, R.id.nx_spinner_message));
    }

    @Test
    public void imageDialogWithoutHeaderClosesFromItsTitleButton() {
        NearImageDialog dialog = new NearImageDialog(activity, R.style.NXTheme_ColorSupport_Dialog_Alert) { };
        dialog.setTitle("Tip");
        dialog.show();
        TextView title = dialog.findViewById(R.id.alertTitle);
        // With no header image the title is drawn white, its container fl_container_title carries
        // a background, and image_template is GONE.
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertNotNull("header art behind the white title", dialog.findViewById(R.id.fl_container_title).getBackground());
        assertEquals(View.GONE, dialog.findViewById(R.id.image_template).getVisibility());

        // Clicking the no_heard_close view dismisses the dialog.
        dialog.findViewById(R.id.no_heard_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
