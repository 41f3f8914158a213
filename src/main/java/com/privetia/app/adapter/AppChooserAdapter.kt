/*
 * Shows each resolved app's icon and label, loaded through the given PackageManager, and passes
 * the tapped entry to onClick.
 */
package com.privetia.app.adapter

import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privetia.app.R

/**
 * 分享应用列表：图标和名称，点击回调所选应用
 */
class AppChooserAdapter(
    private val pm: PackageManager,
    apps: List<ResolveInfo>,
    onClick: (ResolveInfo) -> Unit
) : BaseQuickAdapter<ResolveInfo, BaseViewHolder>(R.layout.item_app_chooser, apps.toMutableList()) {

    init {
        // The position is mapped back to an item at tap time, so the callback gets the entry shown
        // there now.
        setOnItemClickListener { _, _, position -> onClick(getItem(position)) }
    }

    override fun convert(holder: BaseViewHolder, item: ResolveInfo) {
        holder.getView<ImageView>(R.id.appIcon).setImageDrawable(item.loadIcon(pm))
        holder.setText(R.id.appName, item.loadLabel(pm))
    }
}
