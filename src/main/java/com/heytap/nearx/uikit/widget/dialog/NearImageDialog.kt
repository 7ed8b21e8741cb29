/*
 * Image dialog whose controller is an ImageAlertController; onCreate casts the controller back to
 * that type to set up its views, close background and white title text.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.Window
import com.heytap.nearx.uikit.R

public open class NearImageDialog protected constructor(context: Context, themeResId: Int) : AlertDialog(context, themeResId) {


    override fun setLayoutRes(layoutId: Int) {
        initImageController(layoutId)
    }

    open fun initImageController(layoutId: Int) {
        // Fails with IllegalArgumentException when the dialog has no window.
        require(window != null) { " window must not be null " }
        val window = this.window as Window
        alertController = ImageAlertController(context, this, window)
        setCanceledOnTouchOutside(false)
        window.setWindowAnimations(R.style.NXColorDialogAnimation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast requires that alertController was last assigned by initImageController.
        val imageController: ImageAlertController = alertController as ImageAlertController
        imageController.setupViews()
        imageController.setCloseBackground()
        imageController.setTitleTextWhite()
    }


}
