/*
 * Adapts the base alert controller to an image-header dialog template. The init block replaces the
 * layout resource with the one named by the image dialog style. setupViews must run only after the
 * window holds that layout, because it looks up every view by id and casts it. Then it shows
 * either the header image with its close button or a plain title with a second close button.
 * Finally it optionally switches to a rounded, full-bleed image with a floating close icon.
 * setupViews reads hasTitleImage, roundCorners and titleImageRes, so they must be set before it is
 * called.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatDialog
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.utils.DrawableUtils
import com.heytap.nearx.uikit.internal.widget.utils.dimension.DensityUtils
import com.heytap.nearx.uikit.internal.widget.dialog.AutoImageView

internal class ImageAlertController(context: Context, di: AppCompatDialog, window: Window) : AlertController(context, di, window) {

    private var titleImage: ImageView? = null

    private var titleImageRes: Int = 0
    private var parentPanel: LinearLayout? = null
    private var containerLayout: RelativeLayout? = null
    private var closeView: View? = null
    private var noHeaderClose: ImageView? = null
    private var titleContainer: FrameLayout? = null
    private var hasTitleImage = false

    /**
     * 通用PureImage，统一类型
     */
    private var roundCorners: Boolean = false


    init {
        //重写布局
        val a = context.obtainStyledAttributes(
            null,
            R.styleable.AlertDialog, R.attr.NearImageDialogStyle, 0
        )
        // Resolved from the NearImageDialogStyle theme attribute; if the style gives no layout,
        // the resource id falls back to 0.
        layoutResId = a.getResourceId(R.styleable.AlertDialog_android_layout, 0)
        a.recycle()
    }

    fun setupViews() {
        // These casts to non-null types throw if the layout lacks an id or uses a different view
        // class, so the template must provide parentPanel, image_template, top_img and
        // fl_container_title with these exact types.
        parentPanel = mWindow.findViewById<View>(R.id.parentPanel) as LinearLayout
        containerLayout = mWindow.findViewById<View>(R.id.image_template) as RelativeLayout
        titleImage = mWindow.findViewById<View>(R.id.top_img) as ImageView
        closeView = mWindow.findViewById(R.id.iv_close)
        noHeaderClose = mWindow.findViewById(R.id.no_heard_close)
        titleContainer = mWindow.findViewById<View>(R.id.fl_container_title) as FrameLayout
        if (hasTitleImage) {
            // Outside rounded mode the image is stretched to fill its bounds but capped at 82dp,
            // converted to pixels for the current density.
            if (!roundCorners) {
                titleImage!!.scaleType = ImageView.ScaleType.FIT_XY
                titleImage!!.maxHeight = DensityUtils.dp2px(82f, mContext.resources)
            }
            containerLayout!!.visibility = View.VISIBLE
            titleImage!!.visibility = View.VISIBLE
            closeView!!.visibility = View.VISIBLE
            noHeaderClose!!.visibility = View.GONE
            titleImage!!.setImageResource(titleImageRes)
            closeView!!.setOnClickListener { dialog.dismiss() }
        } else {
            // Without a header image, the NXM5 top margin on the title container takes the place
            // of the hidden header, and the no-header close button dismisses instead.
            containerLayout!!.visibility = View.GONE
            titleImage!!.visibility = View.GONE
            closeView!!.visibility = View.GONE
            val margin = mContext.resources.getDimensionPixelSize(R.dimen.NXM5)
            val params = titleContainer!!.layoutParams as LinearLayout.LayoutParams
            params.setMargins(0, margin, 0, 0)
            titleContainer!!.layoutParams = params
            noHeaderClose!!.setOnClickListener { dialog.dismiss() }
        }

        // Runs after the branch above and overrides it, so the image is shown and the small close
        // button hidden even when hasTitleImage is false.
        if (roundCorners) {
            //隐藏小关闭按钮
            closeView!!.visibility = View.GONE
            //显示大图
            titleImage!!.visibility = View.VISIBLE
            //设置圆角

            (titleImage as AutoImageView).setBottomLeftRadius(true)
            (titleImage as AutoImageView).setBottomRightRadius(true)
            (titleImage as AutoImageView).setTopLeftRadius(true)
            (titleImage as AutoImageView).setTopRightRadius(true)

            titleImage!!.setImageResource(titleImageRes)
            val closeIconRound = ImageView(mContext)

            // Top and bottom padding are zeroed, keeping start and end, so the rounded image
            // reaches the panel's top and bottom edges.
            parentPanel!!.clipChildren = true
            parentPanel!!.clipToPadding = true
            val startPadding = parentPanel!!.paddingStart
            val endPadding = parentPanel!!.paddingEnd
            parentPanel!!.setPaddingRelative(startPadding, 0, endPadding, 0)

            closeIconRound.setImageDrawable(
                DrawableUtils.getDrawable(
                    mContext,
                    R.drawable.nx_close_only_image_icon
                )
            )
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
            )
            closeIconRound.setOnClickListener { dialog.dismiss() }
            params.gravity = Gravity.CENTER_HORIZONTAL
            // Posted so the views have been measured when measuredHeight is read; if handler is
            // null, nothing is posted and the round close icon is never added.
            handler?.post {
                // The icon sits 50dp below the measured height, e.g. at density 2 with a 600px
                // container: 100 + 600 = 700px top margin.
                if (Build.VERSION.SDK_INT <= 21) {
                    params.topMargin = (DensityUtils.dp2px(
                        50f,
                        mContext.resources
                    ) + titleImage!!.measuredHeight)
                } else {
                    params.topMargin = (DensityUtils.dp2px(
                        50f,
                        mContext.resources
                    ) + containerLayout!!.measuredHeight)
                }
                // addContentView adds the icon on top of the existing content rather than
                // replacing it.
                mWindow.addContentView(closeIconRound, params)
            }
        }
    }

    fun setCloseBackground() {
        closeIcon.setBackgroundResource(R.drawable.nx_dialog_img_cancel)
        closeIcon2.setBackgroundResource(R.drawable.nx_dialog_img_cancel)
    }

    fun setTitleTextWhite() {
        titleView.setTextColor(Color.WHITE)
    }


}
