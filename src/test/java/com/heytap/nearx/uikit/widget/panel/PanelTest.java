/*
 * Robolectric tests for bottom-sheet panels. One test puts a NearFullPageStatement straight into a
 * NearBottomSheetDialog, and the other hosts a NearPanelFragment subclass through
 * NearBottomSheetDialogFragment. They check that a title and toolbar text set in code are shown,
 * and that an outside touch does not close a sheet set not to cancel on outside touch. They also
 * check that statement buttons report in click order and that a key listener set on the panel
 * fragment receives the dialog's key events. Both tests record into the events list, which each
 * test instance starts empty.
 */
package com.heytap.nearx.uikit.widget.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.widget.statement.NearFullPageStatement;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PanelTest {

    private final List<String> events = new ArrayList<>();

    @Test
    public void statementSheetReportsAgreeAndExitAndHoldsOnOutsideTouch() {
        // The activity is only built, not run through setup, and the dialog is created from it
        // after the AppCompat theme is set.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        NearBottomSheetDialog dialog = new NearBottomSheetDialog(activity, R.style.NXDefaultBottomSheetDialog);
        dialog.setCanceledOnTouchOutside(false);
        NearFullPageStatement statement = new NearFullPageStatement(activity);
        statement.setTitleText("User notice");
        statement.setButtonText("Agree");
        statement.setButtonListener(new NearFullPageStatement.ButtonListener() {
            @Override
            public void onButtonClick() {
                events.add("agree");
            }

            @Override
            public void onExitClick() {
                events.add("exit");
            }
        });
        // Dragging is turned off before the content is set, yet the drag view still reads VISIBLE
        // below.
        dialog.getBehavior().setDraggable(false);
        dialog.setContentView(statement);
        dialog.show();
        // Work posted by show runs before any view is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("User notice", ((TextView) dialog.findViewById(R.id.txt_statement_title)).getText().toString());
        assertEquals(View.VISIBLE, dialog.getPanelContent().getDragView().getVisibility());
        // A single ACTION_UP inside the outside area. Because setCanceledOnTouchOutside(false) was
        // set, the dialog stays showing.
        dialog.findViewById(R.id.nx_panel_outside).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_confirm).performClick();
        dialog.findViewById(R.id.txt_exit).performClick();
        assertEquals("[agree, exit]", events.toString());
    }

    /**
     * Public and static, so the fragment manager can create it without an enclosing instance.
     */
    public static class ExplainPanel extends NearPanelFragment {
        @Override
        public void initView(View view) {
            TextView text = new TextView(view.getContext());
            text.setText("Location is used to show your devices");
            ((android.view.ViewGroup) getContainer()).addView(text);
            getToolbar().setTitle("Permissions");
        }
    }

    @Test
    public void dialogFragmentHostsThePanelAndPassesItsKeyListener() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        NearPanelFragment panel = new ExplainPanel();
        // The listener is set before the panel is handed to the sheet. A back key sent to the
        // sheet's dialog reaches it as keyCode 4, KEYCODE_BACK.
        panel.setDialogOnKeyListener((d, keyCode, event) -> events.add("key " + keyCode));
        NearBottomSheetDialogFragment sheet = new NearBottomSheetDialogFragment();
        sheet.setDraggable(true);
        sheet.setPanelFragment(panel);
        sheet.show(activity.getSupportFragmentManager(), "panel");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(sheet.getDialog().isShowing());
        assertEquals("Permissions", panel.getToolbar().getTitle().toString());
        sheet.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("[key 4]", events.toString());
        // dismiss goes through a fragment transaction, so the looper is drained before isAdded is
        // checked.
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isAdded());
    }
}
