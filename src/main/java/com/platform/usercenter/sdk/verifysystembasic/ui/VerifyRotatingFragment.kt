/*
 * Shows a rotating spinner dialog whose title resource and cancelability come from arguments set
 * by newInstance. Cancelling it dismisses the fragment and, when the host is
 * VerifySystemBasicMainActivity, finishes that activity.
 */
package com.platform.usercenter.sdk.verifysystembasic.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import com.heytap.nearx.uikit.widget.dialog.NearRotatingSpinnerDialog

/**
 * 旋转的等待dialog，通用样式
 */
class VerifyRotatingFragment : DialogFragment() {
    companion object {
        const val TITLE = "title"
        const val IS_CANCEL: String = "isCancel"
        val TAG: String = VerifyRotatingFragment::class.java.simpleName

        /**
         * title is a string resource id; both values go into the arguments Bundle so they come
         * back when the fragment is recreated.
         */
        fun newInstance(title: Int, isCancel: Boolean): VerifyRotatingFragment {
            val args = Bundle()
            val fragment = VerifyRotatingFragment()
            args.putInt(TITLE, title)
            args.putBoolean(IS_CANCEL, isCancel)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing key falls back to false, so the dialog is not cancelable.
        val isCancel = requireArguments().getBoolean(IS_CANCEL, false)
        val rotatingSpinnerDialog = NearRotatingSpinnerDialog(requireContext(), isCancel, DialogInterface.OnCancelListener {
            dismiss()
            if (activity is VerifySystemBasicMainActivity) {
                activity?.finish()
            }
        })
        if (arguments != null) {
            rotatingSpinnerDialog.setTitle(requireArguments().getInt(TITLE))
        }
        return rotatingSpinnerDialog
    }
}
