/*
 * A preference category header whose title padding, margins and text color come from XML
 * attributes with theme-dependent defaults, applied through a delegate from ComponentFactory. The
 * constructor reads every value once and hands the all-padding flag to the delegate. Each bind
 * recomputes the top padding unless XML gave one, then passes first-category spacing, padding,
 * text color and margins to the delegate in a fixed order.
 */
package com.heytap.nearx.uikit.widget.preference

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.util.AttributeSet
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.ThemeUtils
import com.heytap.nearx.uikit.internal.widget.ComponentFactory
import com.heytap.nearx.uikit.internal.widget.spinner.PreferenceCategoryDelegate

open class NearPreferenceCategory @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.NearPreferenceCategoryStyle
) : PreferenceCategory(
        context,
        attrs,
        defStyleAttr
) {
    /**
     * Created as a field initializer, which runs before the init block, so the constructor can
     * already ask it for the top-spacing resource.
     */
    private val delegate: PreferenceCategoryDelegate = ComponentFactory.createNearPreferenceCategoryDelegate() as PreferenceCategoryDelegate
    private var isFirstCategory:Boolean = false
    private var categoryTopSpacing:Int = 0;
    private var paddingTop: Int = 0
    /**
     * True only when android:paddingTop is set in XML; the bind then keeps that value instead of
     * computing one.
     */
    private var mCustomTitleSpacing: Boolean = false
    private var paddingBottom:Int = 0
    private var paddingStart:Int = 0
    private var paddingEnd:Int = 0
    private var marginStart:Int = 0
    private var marginStartTheme:Int = 0
    private var marginStartDefault:Int = 0
    private var marginEnd:Int = 0
    private var allNeedPadding:Boolean = false
    private var textColor:ColorStateList? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.NearPreferenceCategory, defStyleAttr, 0)
        isFirstCategory = array.getBoolean(R.styleable.NearPreferenceCategory_nxIsFirstCategory, false)
        categoryTopSpacing = context.resources.getDimensionPixelSize(delegate.getCategoryTopSpacingRes())
        paddingTop = array.getDimensionPixelSize(R.styleable.NearPreferenceCategory_android_paddingTop,0)
        mCustomTitleSpacing = array.hasValue(R.styleable.NearPreferenceCategory_android_paddingTop)
        paddingBottom = array.getDimensionPixelSize(R.styleable.NearPreferenceCategory_android_paddingBottom,0)
        paddingStart = array.getDimensionPixelSize(R.styleable.NearPreferenceCategory_android_paddingStart,0)
        paddingEnd = array.getDimensionPixelSize(R.styleable.NearPreferenceCategory_android_paddingEnd,0)
        // marginStart and marginStartTheme are read the same way: the XML margin, or else the
        // theme2 or theme1 dimension depending on the current theme.
        marginStart = array.getDimensionPixelSize(R.styleable.NearPreferenceCategory_android_layout_marginStart, if (ThemeUtils.isTheme2()) context.resources.getDimensionPixelSize(R.dimen.nx_preference_margin_theme2) else context.resources.getDimensionPixelSize(R.dimen.nx_preference_margin_theme1))
        marginStartTheme = array.getDimensionPixelSize(R.styleable.NearPreferenceCategory_android_layout_marginStart, if (ThemeUtils.isTheme2()) context.resources.getDimensionPixelSize(R.dimen.nx_preference_margin_theme2) else context.resources.getDimensionPixelSize(R.dimen.nx_preference_margin_theme1))
        // Unlike the two values above, this fallback is always the theme1 dimension, whichever
        // theme is active.
        marginStartDefault = array.getDimensionPixelSize(R.styleable.NearPreferenceCategory_android_layout_marginStart, context.resources.getDimensionPixelSize(R.dimen.nx_preference_margin_theme1))
        // The end margin also falls back to the theme1 dimension regardless of theme.
        marginEnd = array.getDimensionPixelSize(R.styleable.NearPreferenceCategory_android_layout_marginEnd,context.resources.getDimensionPixelSize(R.dimen.nx_preference_margin_theme1))
        allNeedPadding = array.getBoolean(R.styleable.NearPreferenceCategory_nxAllNeedPadding, false)
        // Passed on in the constructor, so the delegate has the flag before the first bind.
        delegate.setAllNeedPadding(allNeedPadding)

        // An XML color wins; otherwise the category title color list is used, resolved against the
        // context theme on API 23 and later, and through the theme-less overload on older
        // versions.
        if (array.hasValue(R.styleable.NearPreferenceCategory_nxTextColor)) {
            textColor = array.getColorStateList(R.styleable.NearPreferenceCategory_nxTextColor)
        } else {
            textColor = if (Build.VERSION.SDK_INT >= 23) context.resources.getColorStateList(R.color.NXcolor_preference_category_title, context.theme) else context.resources.getColorStateList(R.color.NXcolor_preference_category_title)
        }

        array.recycle()
    }

    override fun onBindViewHolder(view: PreferenceViewHolder) {
        super.onBindViewHolder(view)

        // Without XML top padding, only the first category gets spacing: with categoryTopSpacing
        // of 24 px, the first header gets 24 and every later one gets 0.
        if (!mCustomTitleSpacing) {
            paddingTop = if (isFirstCategory) categoryTopSpacing else 0
        }

        // The computed paddingTop is passed both on its own and together with the other three
        // paddings, in this order on every bind.
        delegate.bindFirstCategory(view, isFirstCategory, categoryTopSpacing)

        delegate.bindPaddingTop(view, paddingTop, isFirstCategory)

        delegate.bindPadding(view, paddingStart, paddingTop, paddingEnd, paddingBottom)

        val titleColor = this.textColor

        // The guard skips the color step when no color list could be read.
        if (null != titleColor) {
            delegate.bindTextColor(view, titleColor)
        }

        delegate.bindMargins(view, marginStart, marginStartTheme, marginStartDefault, marginEnd)
    }
}
