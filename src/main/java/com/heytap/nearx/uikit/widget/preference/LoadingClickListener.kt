/*
 * Starts the loading animation on the captured switch on any click; the switch view must be a
 * NearLoadingSwitch for the cast to succeed.
 */
package com.heytap.nearx.uikit.widget.preference

import android.view.View
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.widget.NearLoadingSwitch

internal class LoadingClickListener(
    private val holder: PreferenceViewHolder,
    private val switchView: View
) : View.OnClickListener {

    override fun onClick(v: View?) {
        (switchView as NearLoadingSwitch).startLoading()
    }
}
