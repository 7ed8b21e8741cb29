/*
 * Hosts a panel fragment inside a bottom sheet dialog. The setters only store the fragment and the
 * drag flag. onCreateDialog copies the flag onto the sheet behavior. onViewCreated commits the
 * fragment into the host layout and moves its listeners onto the dialog. A flag set after the
 * dialog is built never reaches the behavior.
 */
package com.heytap.nearx.uikit.widget.panel

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.heytap.nearx.uikit.R

/**
 * Shows a panel fragment in a NearBottomSheetDialog. A NearPanelFragment's outside-touch, drag and
 * key listeners go to the dialog.
 */
open class NearBottomSheetDialogFragment : AppCompatDialogFragment() {

    /**
     * Null until setPanelFragment is called; while null, onViewCreated returns early and the host
     * layout stays empty.
     */
    private var panelFragment: Fragment? = null
    /**
     * Read only in onCreateDialog, so later changes don't affect an existing dialog.
     */
    private var draggable = true

    /** Whether the panel follows drags. */
    fun setDraggable(draggable: Boolean) {
        this.draggable = draggable
    }

    /** The fragment the panel shows. */
    fun setPanelFragment(fragment: Fragment) {
        panelFragment = fragment
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        NearBottomSheetDialog(requireContext(), R.style.NXDefaultBottomSheetDialog).apply {
            getBehavior().isDraggable = draggable
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.nx_panel_fragment_host, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val panel = panelFragment ?: return
        // commitNow runs the transaction right away, so the panel is in place before the dialog
        // listeners below are wired.
        childFragmentManager.beginTransaction().replace(R.id.nx_panel_fragment_host, panel).commitNow()
        // dialog here is the NearBottomSheetDialog built by onCreateDialog.
        val panelDialog = dialog as NearBottomSheetDialog
        (panel as? NearPanelFragment)?.let {
            // Only a NearPanelFragment hands over listeners; any other fragment is shown without
            // them.
            panelDialog.setOutsideTouchListener(it.outsideTouchListener)
            panelDialog.setOnKeyListener(it.dialogOnKeyListener)
            it.panelDragListener?.let { dragListener ->
                panelDialog.getBehavior().addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // onDragStart is asked once, on entering STATE_DRAGGING. If it returns
                        // true the sheet is forced back to STATE_EXPANDED, which stops the drag;
                        // false lets it continue.
                        if (newState == BottomSheetBehavior.STATE_DRAGGING && dragListener.onDragStart()) {
                            panelDialog.getBehavior().state = BottomSheetBehavior.STATE_EXPANDED
                        }
                    }

                    // Left empty; slide offsets are not used.
                    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                })
            }
        }
    }
}
