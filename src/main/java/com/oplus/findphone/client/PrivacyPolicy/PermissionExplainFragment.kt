/*
 * Shows a bottom panel that explains why the app asks for certain permissions, built from a
 * permission list passed in the fragment arguments. initView inflates the layout, asks
 * bindPermissionViews to fill it, and adds it to the panel container. bindPermissionViews relies
 * on classifyPermissions to pick one of two layouts: a single summary text when only one kind of
 * permission is present, or a scrollable list of title and summary rows otherwise. The "known"
 * button only forwards to the ActionCallback set through setListener.
 */
package com.oplus.findphone.client.PrivacyPolicy

import android.Manifest
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.coloros.findphone.client2.R
import com.heytap.nearx.uikit.widget.NearButton
import com.heytap.nearx.uikit.widget.NearToolbar
import com.heytap.nearx.uikit.widget.panel.NearPanelFragment
import com.oplus.findphone.client.callback.ActionCallback

class PermissionExplainFragment : NearPanelFragment() {

    /**
     * Called only from the known button's click; while null, tapping the button does nothing.
     */
    private var listener: ActionCallback? = null
    private var viewCache: HashMap<Int?, View>? = null

    fun setListener(listener: ActionCallback) {
        this.listener = listener
    }

    override fun initView(view: View) {
        val toolbar = getToolbar()
        toolbar.visibility = View.GONE
        // When the arguments or this key are absent the list is null, which classifyPermissions
        // turns into TYPE_MULTI with no row made visible.
        val permissionList: ArrayList<String>? =
            arguments?.getStringArrayList("permission_param")
        val activity = activity
        // Inflated with a null parent, so the view is attached by hand to the panel container at
        // the end of initView.
        val viewDialog =
            activity?.let {
                LayoutInflater.from(it).inflate(
                    R.layout.fragment_explain, null, false
                )
            }
        // Binding runs before the view is added to the container, so the rows already have their
        // visibility when first shown.
        viewDialog?.let {
            bindPermissionViews(permissionList, it)
            viewDialog.findViewById<NearToolbar>(R.id.toolbar)?.apply {
                title = context.resources.getString(R.string.permission_statement_title)
                setIsTitleCenterStyle(true)
            }
            viewDialog.findViewById<NearButton>(R.id.btn_known)?.apply {
                setOnClickListener {
                    listener?.onComplete()
                }
            }
        }

        val container = getContainer()
        (container as? ViewGroup)?.addView(viewDialog)
    }

    /**
     * 绑定权限项到视图
     */
    private fun bindPermissionViews(permissionList: List<String>?, view: View) {
        // Both lookups use !!, so fragment_explain must contain these ids or binding throws.
        val scrollView = view.findViewById<NestedScrollView>(R.id.nested_scroll_view)!!
        val singleSummary = view.findViewById<TextView>(R.id.single_permission_summary)!!
        // 判断权限类型
        val permissionType = classifyPermissions(permissionList)
        // Example: [ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION] sets only the location flag,
        // giving TYPE_LOCATION; the scroll list is hidden and the location single summary is
        // shown.
        when (permissionType) {
            PermissionType.TYPE_LOCATION, PermissionType.TYPE_STORAGE, PermissionType.TYPE_PHONE -> {
                scrollView.visibility = View.GONE
                singleSummary.visibility = View.VISIBLE
                val ctx = context
                // 获取字符串资源
                singleSummary.text = ctx?.resources?.getString(
                    when (permissionType) {
                        PermissionType.TYPE_LOCATION -> R.string.permission_location_single
                        PermissionType.TYPE_STORAGE -> R.string.permission_storage_single
                        PermissionType.TYPE_PHONE -> R.string.permission_telephone_single
                        else -> 0
                    }
                )
            }

            else -> {
                // Mixed lists show one row pair per recognised permission group. Example:
                // [READ_SMS, WRITE_EXTERNAL_STORAGE] shows the telephone and storage rows and
                // leaves the location rows as the layout defines them.
                val locationTitle = view.findViewById<TextView>(R.id.location_title)!!
                val locationSummary = view.findViewById<TextView>(R.id.location_summary)!!
                val telephoneTitle = view.findViewById<TextView>(R.id.telephone_title)!!
                val telephoneSummary = view.findViewById<TextView>(R.id.telephone_summary)!!
                val storageTitle = view.findViewById<TextView>(R.id.storage_title)!!
                val storageSummary = view.findViewById<TextView>(R.id.storage_summary)!!
                // 遍历所有权限，匹配并显示对应项
                permissionList?.forEach { perm ->
                    when {

                        // equals with ignoreCase true, so the match does not depend on letter
                        // case.
                        Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(perm, true) -> {
                            storageTitle.visibility = View.VISIBLE
                            storageSummary.visibility = View.VISIBLE
                        }

                        Manifest.permission.READ_PHONE_STATE.equals(perm, true) || Manifest.permission.READ_SMS.equals(
                            perm,
                            true
                        ) -> {
                            telephoneTitle.visibility = View.VISIBLE
                            telephoneSummary.visibility = View.VISIBLE
                        }

                        Manifest.permission.ACCESS_FINE_LOCATION.equals(perm, true) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(
                            perm,
                            true
                        ) -> {
                            locationTitle.visibility = View.VISIBLE
                            locationSummary.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * 权限类型枚举
     */
    enum class PermissionType {
        /**
         * Also chosen when no recognised permission is present, e.g. for an empty or null list.
         */
        TYPE_MULTI,       // 多种权限组合
        TYPE_LOCATION,    // 仅定位权限
        TYPE_STORAGE,     // 仅存储权限
        TYPE_PHONE        // 仅电话/短信权限
    }

    /**
     * 判断权限列表的类型
     */
    private fun classifyPermissions(permissionList: List<String>?): PermissionType {
        // Same matching rules as the loop in bindPermissionViews, so a group is classified exactly
        // when its rows would be shown.
        var hasStorage = false
        var hasPhone = false
        var hasLocation = false
        // 检查所有权限
        permissionList?.forEach { perm ->
            when {

                Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(perm, true) -> hasStorage = true
                Manifest.permission.READ_PHONE_STATE.equals(perm, true) || Manifest.permission.READ_SMS.equals(
                    perm,
                    true
                ) -> hasPhone = true

                Manifest.permission.ACCESS_FINE_LOCATION.equals(perm, true) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(
                    perm,
                    true
                ) -> hasLocation = true
            }
        }

        // A single type is chosen only when exactly one flag is set; zero flags or two or more
        // fall through to TYPE_MULTI.
        return when {
            // 只有定位权限
            hasLocation && !hasStorage && !hasPhone -> PermissionType.TYPE_LOCATION
            // 只有存储权限
            !hasLocation && hasStorage && !hasPhone -> PermissionType.TYPE_STORAGE
            // 只有电话/短信权限
            !hasLocation && !hasStorage && hasPhone -> PermissionType.TYPE_PHONE
            // 其他组合
            else -> PermissionType.TYPE_MULTI
        }
    }

    /**
     * 清理View的缓存
     */
    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * super runs first, then the cache is cleared once the view hierarchy has been torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
