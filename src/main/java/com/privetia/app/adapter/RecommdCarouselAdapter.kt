/*
 * Shows home-page recommendation items as banner pages, each with a rounded cover image, title,
 * subtitle and an optional label, and routes a tap on the cover by the item's type. onCreateHolder
 * inflates each page and stores the context that onBindView later uses for image loading and
 * navigation, so binding relies on a holder having been created first.
 */
package com.privetia.app.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jsj.library.util.image.GlideUtil
import com.privetia.app.R
import com.privetia.app.databinding.LayoutMovieBigimgBinding
import com.privetia.app.model.HomeRecemdItemBean
import com.privetia.app.router.Router
import com.privetia.app.utils.UIUtil
import com.youth.banner.adapter.BannerAdapter

/**
 * 首页轮播图适配器
 */

class RecommdCarouselAdapter(data: MutableList<HomeRecemdItemBean>): BannerAdapter<HomeRecemdItemBean,RecommdCarouselAdapter.CarouselHolder>(data) {

    /** 上下文 */
    lateinit var mContext: Context

    lateinit var mBinding: LayoutMovieBigimgBinding

    var color1 = 0
    var color2 = 0

    var dp1 = 0;
    var dp2 = 0;

    /**
     * Every argument may be null, so each view access is null-safe and a null holder binds
     * nothing. The label turns INVISIBLE rather than GONE when it is null or empty, so it keeps
     * its space in the layout.
     */
    override fun onBindView(holder: CarouselHolder?, data: HomeRecemdItemBean?, position: Int, size: Int) {
        GlideUtil.loadOval(mContext,holder?.imageView,data?.movie_cover,4)
        holder?.titleTv?.apply {
            text = data?.movie_name
        }
        holder?.subtitleTv?.apply {
            text = data?.sub_title
        }
        if (data?.label.isNullOrEmpty()){
            holder?.labelTv?.visibility = View.INVISIBLE
        }else{
            holder?.labelTv?.apply{
                text = data?.label
            }
            holder?.labelTv?.visibility = View.VISIBLE
        }
        // The listener uses the data captured at bind time. Type 1 passes click as the id to the
        // movie page, type 3 opens click in a browser (an empty string if null), and any other
        // type does nothing on tap.
        holder?.imageView?.setOnClickListener {
            val transmitDatas = mutableMapOf<String,String>()
            when(data?.type){
                1->{
                    transmitDatas.put("id",data?.click.toString())
                    Router.gotoMoviePage(mContext,transmitDatas)
                }
                3->{
                    Router.openBrowser(mContext,data?.click?:"")
                }
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): CarouselHolder {
        // parent is asserted non-null; the context stored here is the one every later bind uses.
        mContext = parent!!.context
        mBinding = LayoutMovieBigimgBinding.inflate(LayoutInflater.from(mContext),parent,false)

        color1 = Color.parseColor("#000000")
        color2 = Color.parseColor("#66000000")
        dp1 = UIUtil.dpToPx(mContext, 30);
        dp2 = UIUtil.dpToPx(mContext, 30);

        return CarouselHolder(mBinding.root)
    }


    class CarouselHolder(view: View): RecyclerView.ViewHolder(view){
        var imageView: ImageView ?= view.findViewById(R.id.image)
        var titleTv: TextView ?= view.findViewById(R.id.title)
        var subtitleTv:TextView ?= view.findViewById(R.id.subtitle)
        var labelTv: TextView ?= view.findViewById(R.id.labeTv)
    }
}
