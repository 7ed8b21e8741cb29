package com.heytap.nearx.uikit.widget.panel

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.widget.NearToolbar

/**
 * Content of a NearBottomSheetDialogFragment: a toolbar over a container that initView fills. The
 * listeners set here are handed to the hosting dialog.
 */
open class NearPanelFragment : Fragment() {

    internal var outsideTouchListener: View.OnTouchListener? = null
        private set
    internal var panelDragListener: PanelDragListener? = null
        private set
    internal var dialogOnKeyListener: DialogInterface.OnKeyListener? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.nx_panel_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    /** Fills the panel; called once its view exists. */
    open fun initView(view: View) {}

    /** The panel's toolbar. */
    fun getToolbar(): NearToolbar = requireView().findViewById(R.id.nx_panel_toolbar)!!

    /** The container initView adds its content to. */
    fun getContainer(): View = requireView().findViewById(R.id.nx_panel_container)!!

    fun setOutsideTouchListener(listener: View.OnTouchListener?) {
        outsideTouchListener = listener
    }

    fun setPanelDragListener(listener: PanelDragListener?) {
        panelDragListener = listener
    }

    fun setDialogOnKeyListener(listener: DialogInterface.OnKeyListener?) {
        dialogOnKeyListener = listener
    }
}
