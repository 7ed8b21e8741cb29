/*
 * Inflates a coordinator layout once at construction and attaches the custom behavior to its
 * sheet, so the panel is ready before onCreate installs the root as the window's content. Content
 * passed to setContentView goes into a slot inside the sheet rather than replacing the root, and
 * findViewById searches the root. onStart expands the sheet, and reaching the hidden state cancels
 * the dialog. Touches on the outside area go to a caller's listener or, by default, cancel the
 * dialog on release when both cancel flags allow it.
 */
package com.heytap.nearx.uikit.widget.panel

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.heytap.nearx.uikit.R

/**
 * A dialog that shows its content in a panel sliding up from the bottom. Dragging the panel away
 * cancels the dialog; a touch outside it cancels it when the dialog allows that.
 */
open class NearBottomSheetDialog(context: Context, themeResId: Int) : AppCompatDialog(context, themeResId) {

    private val root = LayoutInflater.from(getContext()).inflate(R.layout.nx_bottom_sheet_dialog, null) as CoordinatorLayout
    private val sheet: FrameLayout = root.findViewById(R.id.nx_panel_sheet)!!
    private val behavior = NearBottomSheetBehavior<FrameLayout>()
    private var cancelable = true
    private var canceledOnTouchOutside = true
    private var outsideTouchListener: View.OnTouchListener? = null

    init {
        supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        (sheet.layoutParams as CoordinatorLayout.LayoutParams).behavior = behavior
        behavior.isHideable = true
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // isHideable, set above, is what lets a drag reach STATE_HIDDEN.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) cancel()
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        // A caller's listener, when set, decides the result alone; the default below runs only
        // when no listener is set.
        root.findViewById<View>(R.id.nx_panel_outside)!!.setOnTouchListener { v, event ->
            outsideTouchListener?.onTouch(v, event) ?: run {
                if (event.action == android.view.MotionEvent.ACTION_UP && cancelable && canceledOnTouchOutside) cancel()
                // Returning true keeps the outside area receiving the gesture until ACTION_UP
                // arrives.
                true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // super.setContentView is called directly because this class's own override would place
        // the root inside its content slot.
        super.setContentView(root)
    }

    override fun onStart() {
        super.onStart()
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun setContentView(view: View) {
        val content = root.findViewById<ViewGroup>(R.id.nx_panel_content)!!
        content.removeAllViews()
        content.addView(view)
    }

    override fun setContentView(layoutResID: Int) {
        // Inflated with the slot as parent so its layout params resolve, but not attached; the
        // View overload then adds it.
        setContentView(LayoutInflater.from(context).inflate(layoutResID, root.findViewById(R.id.nx_panel_content), false))
    }

    fun getBehavior(): NearBottomSheetBehavior<FrameLayout> = behavior

    /** The panel body, with its drag handle. */
    fun getPanelContent(): NearPanelContentLayout = sheet.getChildAt(0) as NearPanelContentLayout

    /** Replaces the default outside-touch handling. */
    fun setOutsideTouchListener(listener: View.OnTouchListener?) {
        outsideTouchListener = listener
    }

    override fun setCancelable(flag: Boolean) {
        super.setCancelable(flag)
        cancelable = flag
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
        canceledOnTouchOutside = cancel
    }

    override fun <T : View?> findViewById(id: Int): T? = root.findViewById(id)
}
