/*
 * Holds the dialog's title, message, custom view, three button texts and listeners, and the
 * positive text colour, and copies them onto the window's views in bindViews. Every setter stores
 * its value and calls bindViews. bindViews does nothing until installContent has set the content
 * view and found the title; after that, each setter rebinds all the views. titleView cannot be
 * read, and getButton returns null, before installContent. AlertParams.apply feeds a builder's
 * values through these same setters.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.heytap.nearx.uikit.R

/**
 * Fills an alert dialog's window: title, message, custom view and up to three buttons. Values set
 * before installContent are kept and applied there; later ones go straight to the views.
 */
open class AlertController @JvmOverloads constructor(
    protected val mContext: Context,
    protected val dialog: AppCompatDialog,
    window: Window?,
    /** Layout the window shows; 0 means the kit's default alert layout. */
    var layoutResId: Int = 0
) {
    /**
     * window must not be null; the !! throws during construction otherwise.
     */
    protected val mWindow: Window = window!!
    protected val handler: Handler? = Handler(Looper.getMainLooper())

    lateinit var titleView: TextView
        protected set
    /** The close buttons of image layouts; absent from the default layout. */
    lateinit var closeIcon: ImageView
        protected set
    lateinit var closeIcon2: ImageView
        protected set

    private var title: CharSequence? = null
    private var message: CharSequence? = null
    private var view: View? = null
    private val buttonTexts = arrayOfNulls<CharSequence>(3)
    private val buttonListeners = arrayOfNulls<DialogInterface.OnClickListener>(3)
    private var positiveTextColor: Int? = null
    private var installed = false

    fun installContent() {
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(if (layoutResId != 0) layoutResId else R.layout.nx_alert_dialog)
        // The chosen layout must contain alertTitle, or this !! throws.
        titleView = mWindow.findViewById(R.id.alertTitle)!!
        // The close icons are assigned only when the layout has them; reading either lateinit
        // property otherwise throws.
        mWindow.findViewById<ImageView>(R.id.iv_close)?.let { closeIcon = it }
        mWindow.findViewById<ImageView>(R.id.no_heard_close)?.let { closeIcon2 = it }
        // installed is set before bindViews, so this first bind pushes every value stored so far.
        installed = true
        bindViews()
    }

    fun setTitle(title: CharSequence?) {
        this.title = title
        bindViews()
    }

    fun setMessage(message: CharSequence?) {
        this.message = message
        bindViews()
    }

    fun setView(view: View?) {
        this.view = view
        bindViews()
    }

    /**
     * which is DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. A click calls the
     * listener with the dialog; the listener dismisses it when it should close.
     */
    fun setButton(which: Int, text: CharSequence?, listener: DialogInterface.OnClickListener?) {
        val index = buttonIndex(which)
        buttonTexts[index] = text
        buttonListeners[index] = listener
        bindViews()
    }

    fun setPositiveButtonTextColor(color: Int) {
        positiveTextColor = color
        bindViews()
    }

    /**
     * Returns null before installContent or when the layout lacks that button; an unknown which
     * throws through buttonIndex.
     */
    fun getButton(which: Int): Button? = if (installed) mWindow.findViewById(BUTTON_IDS[buttonIndex(which)]) else null

    private fun buttonIndex(which: Int): Int = when (which) {
        DialogInterface.BUTTON_POSITIVE -> 0
        DialogInterface.BUTTON_NEGATIVE -> 1
        DialogInterface.BUTTON_NEUTRAL -> 2
        else -> throw IllegalArgumentException("Button does not exist: $which")
    }

    private fun bindViews() {
        if (!installed) return
        titleView.text = title
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        mWindow.findViewById<TextView>(android.R.id.message)?.apply {
            text = message
            visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        mWindow.findViewById<FrameLayout>(R.id.customPanel)?.apply {
            // The panel is emptied first, so rebinding after another setter does not add the
            // custom view twice.
            removeAllViews()
            view?.let { addView(it) }
        }
        for (i in BUTTON_IDS.indices) {
            val button = mWindow.findViewById<Button>(BUTTON_IDS[i]) ?: continue
            button.text = buttonTexts[i]
            // A null text hides the button, but an empty text still shows it. Title and message,
            // by contrast, are hidden when empty too.
            button.visibility = if (buttonTexts[i] == null) View.GONE else View.VISIBLE
            // The listener is looked up at click time, and index i maps back to its
            // DialogInterface constant; for example, index 1 reports BUTTON_NEGATIVE.
            button.setOnClickListener { buttonListeners[i]?.onClick(dialog, WHICH[i]) }
        }
        // Applied only once a colour has been set; nothing resets it to null, so the colour stays
        // on every later bind.
        positiveTextColor?.let { mWindow.findViewById<Button>(BUTTON_IDS[0])?.setTextColor(it) }
    }

    /**
     * What an AlertBuilder collects; apply hands it to the dialog's controller.
     */
    class AlertParams(val mContext: Context) {
        var mTitle: CharSequence? = null
        var mMessage: CharSequence? = null
        var mPositiveButtonText: CharSequence? = null
        var mPositiveButtonListener: DialogInterface.OnClickListener? = null
        var mNegativeButtonText: CharSequence? = null
        var mNegativeButtonListener: DialogInterface.OnClickListener? = null
        var mPositiveButtonTextColor: Int? = null
        var mCancelable = true
        var mOnCancelListener: DialogInterface.OnCancelListener? = null
        var mOnDismissListener: DialogInterface.OnDismissListener? = null
        var mOnKeyListener: DialogInterface.OnKeyListener? = null

        fun apply(controller: AlertController) {
            controller.setTitle(mTitle)
            controller.setMessage(mMessage)
            // A button is set only when its text is non-null, so a listener given without text is
            // dropped.
            mPositiveButtonText?.let { controller.setButton(DialogInterface.BUTTON_POSITIVE, it, mPositiveButtonListener) }
            mNegativeButtonText?.let { controller.setButton(DialogInterface.BUTTON_NEGATIVE, it, mNegativeButtonListener) }
            mPositiveButtonTextColor?.let { controller.setPositiveButtonTextColor(it) }
        }
    }

    private companion object {
        val BUTTON_IDS = intArrayOf(android.R.id.button1, android.R.id.button2, android.R.id.button3)
        val WHICH = intArrayOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL)
    }
}
