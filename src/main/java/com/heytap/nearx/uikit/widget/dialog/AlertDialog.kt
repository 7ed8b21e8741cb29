/*
 * Builds the dialog's AlertController during construction and installs its layout in onCreate.
 * Until then, the setters here only store values in the controller, which applies them once the
 * content is installed. AlertBuilder gathers settings in an AlertParams. create then builds the
 * dialog, hands the parameters to its controller, and sets the cancel, dismiss and key listeners.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatDialog

/**
 * The kit's alert dialog: its AlertController lays out title, message, custom view and buttons.
 * Subclasses pick the controller and layout in setLayoutRes, which the constructor calls.
 */
open class AlertDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int,
    cancelable: Boolean = true,
    layoutId: Int = 0
) : AppCompatDialog(context, themeResId) {

    lateinit var alertController: AlertController

    init {
        setCancelable(cancelable)
        // Because this is called from the init block, an override runs before the subclass's own
        // properties are initialised and must not rely on them.
        setLayoutRes(layoutId)
    }

    open fun setLayoutRes(layoutId: Int) {
        // window is passed as it is; AlertController throws if it is null.
        alertController = AlertController(context, this, window, layoutId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // super.onCreate runs first; installContent then sets the content view and applies what
        // was stored.
        alertController.installContent()
    }

    override fun setTitle(title: CharSequence?) {
        // Sets the window title as well, and passes the same text to the controller's title view.
        super.setTitle(title)
        alertController.setTitle(title)
    }

    override fun setTitle(titleId: Int) {
        // Resolves the resource and goes through the CharSequence overload, so a subclass override
        // of that overload also covers ids.
        setTitle(context.getText(titleId))
    }

    open fun setMessage(message: CharSequence) {
        alertController.setMessage(message)
    }

    fun setView(view: View) {
        alertController.setView(view)
    }

    fun setButton(which: Int, text: CharSequence, listener: DialogInterface.OnClickListener?) {
        alertController.setButton(which, text, listener)
    }

    /**
     * Null until onCreate has installed the content.
     */
    fun getButton(which: Int): Button? = alertController.getButton(which)

    /**
     * Collects what the dialog shows and builds it in create().
     */
    open class AlertBuilder @JvmOverloads constructor(context: Context, protected val themeResId: Int = 0) {

        protected val params = AlertController.AlertParams(context)

        /** Layout handed to the dialog; 0 for the default. */
        protected var layoutRes = 0

        fun setTitle(titleId: Int): AlertBuilder = setTitle(params.mContext.getText(titleId))

        fun setTitle(title: CharSequence?): AlertBuilder = apply { params.mTitle = title }

        fun setMessage(messageId: Int): AlertBuilder = setMessage(params.mContext.getText(messageId))

        fun setMessage(message: CharSequence?): AlertBuilder = apply { params.mMessage = message }

        fun setCancelable(cancelable: Boolean): AlertBuilder = apply { params.mCancelable = cancelable }

        fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?): AlertBuilder =
            setPositiveButton(params.mContext.getText(textId), listener)

        fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): AlertBuilder = apply {
            params.mPositiveButtonText = text
            params.mPositiveButtonListener = listener
        }

        fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener?): AlertBuilder =
            setNegativeButton(params.mContext.getText(textId), listener)

        fun setNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): AlertBuilder = apply {
            params.mNegativeButtonText = text
            params.mNegativeButtonListener = listener
        }

        fun setPositiveButtonTextColor(color: Int): AlertBuilder = apply { params.mPositiveButtonTextColor = color }

        fun setOnKeyListener(listener: DialogInterface.OnKeyListener?): AlertBuilder =
            apply { params.mOnKeyListener = listener }

        open fun create(): AlertDialog {
            // mCancelable goes into the constructor and, just below, also decides whether a touch
            // outside cancels the dialog.
            val dialog = AlertDialog(params.mContext, themeResId, params.mCancelable, layoutRes)
            params.apply(dialog.alertController)
            dialog.setCanceledOnTouchOutside(params.mCancelable)
            dialog.setOnCancelListener(params.mOnCancelListener)
            dialog.setOnDismissListener(params.mOnDismissListener)
            // The key listener is set only when one was given, while the cancel and dismiss
            // listeners are set even when null.
            params.mOnKeyListener?.let { dialog.setOnKeyListener(it) }
            return dialog
        }
    }
}
