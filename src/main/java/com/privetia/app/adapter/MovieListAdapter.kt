/*
 * Each bind loads the cover through GlideUtil with 4 dp corners and sends taps through Router with
 * the movie id.
 */
package com.privetia.app.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jsj.library.util.image.GlideUtil
import com.privetia.app.R
import com.privetia.app.model.VideoDetailBean
import com.privetia.app.router.Router

/** Movie posters with their names; a tap opens the movie's player. */
class MovieListAdapter : BaseQuickAdapter<VideoDetailBean, BaseViewHolder>(R.layout.movie_filter_item) {

    override fun convert(holder: BaseViewHolder, item: VideoDetailBean) {
        GlideUtil.loadOval(context, holder.getView(R.id.img), item.movie_cover, 4)
        holder.setText(R.id.moviename, item.movie_name)
        // Hidden on every bind, because rows are recycled and this label must stay hidden.
        holder.getView<View>(R.id.labeTv).visibility = View.GONE
        // Set again on each bind, so a recycled row opens the item it now shows; the id goes as a
        // string under the key id.
        holder.itemView.setOnClickListener {
            Router.gotoMoviePage(context, mutableMapOf("id" to item.id.toString()))
        }
    }
}
