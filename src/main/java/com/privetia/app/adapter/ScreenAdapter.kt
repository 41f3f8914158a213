/*
 * Shows a list of option strings and highlights the one at defItem; setDefSelect moves the
 * highlight and rebinds every row.
 */
package com.privetia.app.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privetia.app.R

/**
 * 选项列表适配器，defItem 为选中项（-1 表示不设置背景）
 */

class ScreenAdapter(mData: MutableList<String>,var defItem: Int = 0) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_screen, mData) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val view = holder.getView<TextView>(R.id.titleTv)
            view.text = item
        // With defItem -1 no background is set, so rows keep the layout's own background;
        // otherwise the selected row gets the item shape and the rest turn transparent.
        if (defItem != -1){
            view.setBackgroundResource(if (defItem==holder.layoutPosition) R.drawable.shape_comment_screen_item_bg else R.color.transparent)
        }

    }

    fun setDefSelect(position: Int) {
        this.defItem = position
        notifyDataSetChanged()
    }
}
