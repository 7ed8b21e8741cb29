/*
 * Horizontal progress dialog built on SpinnerDialog. Progress and max set before the bar exists
 * are kept through the parent's store methods. The parent's onCreate replays them through the
 * overridden hooks. onCreate inflates the bar first, applies any custom colors, sets padding and
 * an optional neutral cancel button, and only then calls the parent. That order lets the replay
 * reach the bar, and the remembered title is applied again at the end.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.widget.progress.NearHorizontalProgressBar

public open class NearProgressSpinnerDialog protected constructor(context: Context, themeResId: Int) : SpinnerDialog(context, themeResId) {
    // -1 means no custom color is applied
    private var barColor = -1
    private var progressColor = -1
    private var cancelable: Boolean = false
    private var cancelListener: DialogInterface.OnCancelListener? = null
    private var dismissOnCancel = false

    private var progressBar: NearHorizontalProgressBar? = null
    private lateinit var mBody: LinearLayout
    private var title: CharSequence? = null
    private var titleResId = 0

    /**
     * Until the bar is inflated it is not touched; the value is only stored.
     */
    override fun onProgressChanged(progress: Int) {
        if (progressBar != null) {
            progressBar?.progress = progress
        } else {
            storeProgress(progress)
        }
    }

    override fun onMaxChanged(max: Int) {
        // setMax returns Unit, so the elvis branch runs only when progressBar is null.
        progressBar?.setMax(max) ?: storeMax(max)
    }

    override fun onCreate(bundle: Bundle?) {
        val inflater = LayoutInflater.from(context)
        val view: View =
            inflater.inflate(R.layout.nx_progress_dialog_horizatal, null)
        // The nullable cast means a missing progress view leaves progressBar null, so later
        // updates keep going to storage.
        progressBar =
            (view.findViewById<View>(R.id.progress) as NearHorizontalProgressBar?)?.also {
                if (barColor != -1) {
                    it.setBarColor(barColor)
                }
                if (progressColor != -1) {
                    it.progressColor = progressColor
                }
            }
        mBody = view.findViewById<View>(R.id.body) as LinearLayout
        val resources = context.resources
        // Only the bottom padding differs between the cancelable and non-cancelable layouts.
        if (cancelable) {
            mBody.setPadding(
                0,
                resources.getDimensionPixelSize(R.dimen.nx_loading_dialog_padding_top),
                0,
                resources.getDimensionPixelSize(R.dimen.nx_loading_cancelable_dialog_padding_bottom)
            )
        } else {
            mBody.setPadding(
                0,
                resources.getDimensionPixelSize(R.dimen.nx_loading_dialog_padding_top),
                0,
                resources.getDimensionPixelSize(R.dimen.nx_loading_dialog_padding_bottom)
            )
        }
        view
            .also {
                setView(it)
                if (cancelable) {
                    // The button calls the cancel listener, resets progress to 0, and closes the
                    // dialog only when dismissOnCancel is true.
                    setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(android.R.string.cancel)) { dialog, _ ->
                        cancelListener?.onCancel(dialog)
                        onProgressChanged(0)
                        if (dismissOnCancel) {
                            dismiss()
                        }
                    }
                }
            }
        // By this point progressBar is set, so the parent's replay of a stored max or progress
        // goes to the bar instead of being stored again.
        super.onCreate(bundle)
        updateTitle()
    }

    private fun updateTitle() {
        // A text title takes priority over a resource id; with neither set, the title is left
        // unchanged.
        if (title != null) {
            super.setTitle(title)
        } else if (titleResId != 0) {
            super.setTitle(titleResId)
        }
    }

    override fun setTitle(title: CharSequence?) {
        // Remembered so updateTitle can apply it again after creation.
        this.title = title
        super.setTitle(title)
    }

    override fun setTitle(resId: Int) {
        titleResId = resId
        super.setTitle(resId)
    }
}
