/*
 * Inflates a layout holding an image view, puts a spinner drawable made by the theme's factory
 * into it, and hands the view to the base dialog before its own onCreate. onStart starts the
 * drawable's animation and onStop stops it, in each case only when the drawable is Animatable.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.ThemeUtils
import com.heytap.nearx.uikit.internal.widget.DefaultSpinnerFactory
import com.heytap.nearx.uikit.internal.widget.LegacySpinnerFactory
import com.heytap.nearx.uikit.internal.widget.spinner.SpinnerDrawableFactory

/**
 * Spinner dialog with a turning ring above its title, drawn by the theme's spinner drawable. The
 * ring turns while the dialog is shown.
 */
open class NearRotatingSpinnerDialog(
    context: Context,
    cancelable: Boolean,
    cancelListener: DialogInterface.OnCancelListener?
) : SpinnerDialog(context, 0) {

    private val spinnerFactory: SpinnerDrawableFactory =
        if (ThemeUtils.isNewTheme()) DefaultSpinnerFactory() else LegacySpinnerFactory()

    var spinner: Drawable? = null
        private set

    init {
        setCancelable(cancelable)
        setOnCancelListener(cancelListener)
    }

    override fun onCreate(bundle: Bundle?) {
        val view = LayoutInflater.from(context).inflate(R.layout.nx_rotating_spinner_dialog, null)
        // The drawable is made here, so spinner stays null until the dialog is first created.
        spinner = spinnerFactory.create(context, true) as Drawable
        view.findViewById<ImageView>(R.id.nx_rotating_spinner)!!.setImageDrawable(spinner)
        setView(view)
        super.onCreate(bundle)
    }

    override fun onStart() {
        super.onStart()
        (spinner as? Animatable)?.start()
    }

    /**
     * Stops the ring before super.onStop, the reverse of the order used in onStart.
     */
    override fun onStop() {
        (spinner as? Animatable)?.stop()
        super.onStop()
    }
}
