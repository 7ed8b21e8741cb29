/*
 * Builds an alert dialog pinned to the bottom edge at full width, whose controller and
 * outside-touch behaviour depend on whether a positive layout resource was given. The builder
 * creates the dialog first, then copies its stored params into that dialog's controller and
 * attaches the cancel, dismiss and key listeners.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.view.Gravity

public open class NearAlertDialog(
  context: Context,
  themeResId: Int,
  cancelable: Boolean,
  layoutId: Int
) : AlertDialog(
    context,
    themeResId,
    cancelable,
    layoutId
) {

  init {
    initAlertController(layoutId)
  }

  override fun setLayoutRes(layoutId: Int) {
    initAlertController(layoutId)
  }

  open fun initAlertController(layoutId: Int) {
    // A positive id gets the layout-specific controller and allows closing on an outside touch;
    // zero or a negative id gets the default controller and blocks it.
    if (layoutId > 0) {
      alertController = AlertController(context, this, window, layoutId)
      setCanceledOnTouchOutside(true)
    } else {
      alertController = AlertController(context, this, window)
      setCanceledOnTouchOutside(false)
    }
    // Pin the dialog to the bottom edge, stretched across the full width
    window?.attributes?.run {
      gravity = Gravity.BOTTOM or Gravity.FILL_HORIZONTAL
    }
  }

  open class NearAlertBuilder(context: Context) : AlertDialog.AlertBuilder(context) {

    override fun create(): AlertDialog {
      // Passing false here is not final, because the builder's own mCancelable is applied after
      // the params reach the controller.
      val dialog =
          NearAlertDialog(
              params.mContext,
              themeResId,
              false,
              layoutRes
          )
      params.apply(dialog.alertController)
      dialog.setCancelable(params.mCancelable)
      dialog.let {
        it.setOnCancelListener(params.mOnCancelListener)
        it.setOnDismissListener(params.mOnDismissListener)
        // A key listener is attached only when one was set.
        params.mOnKeyListener?.let { listener ->
          dialog.setOnKeyListener(listener)
        }
      }
      return dialog
    }

  }

}
