/*
 * Builds its three-column grid in code instead of inflating a layout, and hands BaseVMActivity the
 * RecyclerView as the root view.
 */
package com.privetia.app.ui.chasingDrama

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.jsj.library.base.activity.BaseVMActivity
import com.jsj.library.base.viewmodel.BaseViewModel
import com.privetia.app.adapter.MovieListAdapter
import com.privetia.app.ext.request
import com.privetia.app.network.api
import com.privetia.app.utils.CacheUtil

/** The series the user follows: the cached list at once, then the server's. */
class ChaseDramaActivity : BaseVMActivity<BaseViewModel, ViewBinding>() {
    private val adapter = MovieListAdapter()

    override fun getRootLayout(): View {
        val list = RecyclerView(this).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = this@ChaseDramaActivity.adapter
        }
        // ViewBinding has one method returning the root view, so this lambda serves as the
        // binding.
        mBinding = ViewBinding { list }
        return list
    }

    override fun initData() {
        // A null anywhere along the chain leaves the grid empty until the server replies.
        CacheUtil.getCollectionCache()?.data?.list?.let { adapter.setList(it) }
        val map = mutableMapOf("page" to "1", "pageSize" to "60")
        // Fetches only the first 60 items. A failure keeps whatever the cache showed, because
        // onFailure is left as its no-op default and no toast is shown.
        mViewModel.request({ api.getCollectList(mViewModel.getRequestMap(map)) }, { adapter.setList(it.list) })
    }
}
