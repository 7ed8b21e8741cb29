/*
 * Backs a switch preference with a NearLoadingSwitch that can show a loading state. On each bind
 * it copies the checked and loading state into the switch with its listeners detached. It then
 * reattaches listeners that route checked changes through the preference's change listener and
 * record loading start and end in the loading field. The style delegate decorates the row, and an
 * info icon may be appended to the title. Clicks on the row start the switch's loading animation
 * instead of toggling it.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreference
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.utils.DrawableUtils
import com.heytap.nearx.uikit.internal.widget.ComponentFactory
import com.heytap.nearx.uikit.internal.widget.preference.BasePreferenceStyle
import com.heytap.nearx.uikit.widget.NearLoadingSwitch

open class NearSwitchLoadingPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.NearSwitchLoadingPreferenceStyle
) : SwitchPreference(context, attrs, defStyleAttr) {

    private var switchView: View? = null
    private var loading = false
    private var checkedChangeCallback: CheckedChangeCallback? = null

    private val delegate: BasePreferenceStyle =
        ComponentFactory.createPreferenceStyle()
    private val checkedChangeListener = CheckedChangeListener()
    private val loadingStateListener = LoadingStateListener()

    init {
        delegate.readStyledAttributes(context, attrs, defStyleAttr, 0)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        val autoSwitch = holder.findViewById(R.id.switchWidget)
        switchView = autoSwitch
        if (autoSwitch is NearLoadingSwitch) {
            // Listeners are cleared before setting the checked and loading state, so copying state
            // from the preference does not fire callbacks back into it.
            autoSwitch.setOnCheckedChangeListener(null)
            autoSwitch.setOnLoadingStateChangedListener(null)
            autoSwitch.isChecked = isChecked
            applyLoadingState(autoSwitch)
            autoSwitch.setOnLoadingStateChangedListener(loadingStateListener)
            autoSwitch.setOnCheckedChangeListener(checkedChangeListener)
        }
        delegate.bindPreference(this, holder)

        super.onBindViewHolder(holder)
        if (delegate.hasTitleIcon()) {
            val title = holder.findViewById(android.R.id.title)
            if (title is TextView) {
                // Two trailing spaces are appended and the icon span replaces the last one,
                // leaving one space between the title text and the icon.
                val point = "${title.text}  "
                val span = SpannableString(point)
                DrawableUtils.getDrawable(context, R.drawable.nx_ic_info)?.run {
                    setBounds(0, 0, minimumWidth, minimumHeight)
                    span.setSpan(ImageSpan(this), point.length - 1, point.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                title.text = span
            }
        }

        val v = holder.findViewById(R.id.switchWidget)
        if (v is NearLoadingSwitch) {
            holder.itemView.setOnClickListener(LoadingClickListener(holder, v))
        }
    }

    private fun applyLoadingState(nls: NearLoadingSwitch?) {
        // The stored loading state is replayed onto the switch only below API 26; on newer
        // platforms binding leaves the switch's loading state as it is.
        if (nls != null && Build.VERSION.SDK_INT < 26) {
            if (loading) {
                nls.startLoading()
            } else {
                nls.stopLoading(false)
            }
        }
    }

    private inner class CheckedChangeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // When the change listener rejects the value, the switch is set back and the callback
            // receives the restored state instead of the rejected one.
            if (!callChangeListener(isChecked)) {
                buttonView.isChecked = !isChecked
                checkedChangeCallback?.onCheckedChange(buttonView, !isChecked)
                return
            }
            this@NearSwitchLoadingPreference.isChecked = isChecked
            checkedChangeCallback?.onCheckedChange(buttonView, isChecked)
        }
    }

    private inner class LoadingStateListener : NearLoadingSwitch.OnLoadingStateChangedListener {
        private var listener: NearLoadingSwitch.OnLoadingStateChangedListener? = null

        override fun onLoadingStart() {
            // Keeps the loading flag in step with the switch so applyLoadingState can restore it
            // on the next bind.
            loading = true
            listener?.onLoadingStart()
        }

        override fun onLoadingEnd() {
            loading = false
            listener?.onLoadingEnd()
        }
    }

    interface CheckedChangeCallback {
        fun onCheckedChange(buttonView: CompoundButton, isChecked: Boolean)
    }

}
