/*
 * Base dialog that keeps max, progress and message values set before creation and applies them in
 * onCreate. Max and progress reach subclasses through the onMaxChanged and onProgressChanged
 * hooks. isStarted reports true between onStart and onStop.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.heytap.nearx.uikit.R

public open class SpinnerDialog constructor(
    context: Context,
    themeResId: Int) : AlertDialog(context, themeResId) {

  private var contentView: View? = null
  private var messageView: TextView? = null

  private var max: Int = 0
  private var progress: Int = 0
  private var message: CharSequence? = null
  private var isStarted = false

  override fun setLayoutRes(layoutId: Int) {
    initAlertController(layoutId)
  }

  protected fun storeMax(max: Int) {
    this.max = max
  }

  protected fun storeProgress(progress: Int) {
    this.progress = progress
  }

  protected fun isStarted(): Boolean {
    return isStarted
  }

  open fun initAlertController(layoutId: Int) {
    // Throws NullPointerException when the dialog has no window.
    alertController = AlertController(context, this, window ?: throw NullPointerException())
    setCanceledOnTouchOutside(false)
    window!!.setWindowAnimations(R.style.NXColorDialogAnimation)
  }

  override fun onCreate(bundle: Bundle?) {
    // apply values that were set before the dialog was created (the message once its view exists)
    if (max > 0) {
      onMaxChanged(max)
    }
    if (progress > 0) {
      onProgressChanged(progress)
    }
    super.onCreate(bundle)
    // The subclass's view is in the custom panel now; a stored message goes to its message view.
    contentView = findViewById(R.id.customPanel)
    messageView = contentView?.findViewById(R.id.nx_spinner_message)
    if (message != null) {
      setMessage(message!!)
    }
  }

  override fun onStart() {
    super.onStart()
    isStarted = true
  }

  override fun onStop() {
    super.onStop()
    isStarted = false
  }

  public override fun setMessage(message: CharSequence) {
    // Before onCreate has found the custom panel, the message is stored for later; afterwards it
    // is written to the message view, if that view exists.
    if (contentView != null) {
      messageView?.text = message
    } else {
      this.message = message
    }
  }

  open fun onProgressChanged(progress: Int) {}

  open fun onMaxChanged(max: Int) {}

}
