/*
 * Rows come from the standby config addresses, each labelled by its 1-based number and starting in
 * Check.LOADING, with the row matching the saved route marked. On a pick the adapter also passes a
 * map of failure messages keyed by address.
 */
package com.privetia.app.ui.router

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.jsj.library.base.activity.BaseVMActivity
import com.jsj.library.base.viewmodel.BaseViewModel
import com.jsj.library.ext.toJson
import com.jsj.library.util.showToast
import com.privetia.app.adapter.RouterAdapter
import com.privetia.app.model.Check
import com.privetia.app.model.DomainBean
import com.privetia.app.utils.CacheUtil
import com.privetia.app.utils.config.STANDBY_CONFIGURL

/**
 * The routes of STANDBY_CONFIGURL, each probed by RouterAdapter. Choosing one saves it as the
 * selected route and returns; the splash checks the route again when it resumes.
 */
class RouterSwitchActivity : BaseVMActivity<BaseViewModel, ViewBinding>() {

    companion object {
        /**
         * Launches the screen with type carried in the "type" extra.
         */
        fun startActivity(context: Context, type: Int) {
            context.startActivity(Intent(context, RouterSwitchActivity::class.java).putExtra("type", type))
        }
    }

    private lateinit var adapter: RouterAdapter

    override fun getRootLayout(): View {
        val routes = STANDBY_CONFIGURL.mapIndexed { i, url -> DomainBean("国内线路 ${i + 1}", url, 0L, Check.LOADING) }
        // Gives -1 when no row's address equals the saved one.
        val selected = routes.indexOfFirst { it.url == CacheUtil.getRouteList().second }
        adapter = RouterAdapter(routes.toMutableList(), selected) { position, item, failures ->
            if (item != null) {
                // A failure message for the picked address is shown, but the route is still saved.
                failures[item.url]?.let { showToast(it) }
                CacheUtil.setRoutePair(Pair(item.urlName, item.url).toJson())
                adapter.refreshAdapter(position)
                finish()
            }
        }
        val list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(context)
            // Qualified because inside apply a bare adapter would mean the RecyclerView's own
            // property.
            adapter = this@RouterSwitchActivity.adapter
        }
        // ViewBinding has the single method getRoot, so this lambda is a binding rooted at the
        // list, with no layout inflated.
        mBinding = ViewBinding { list }
        return list
    }
}
