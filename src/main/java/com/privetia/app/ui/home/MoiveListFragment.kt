/*
 * Pages through one movie category with HomeViewModel. loadPage asks for nextPage, and each page
 * posted to movieListData is appended to the adapter. The loading flag stops the scroll listener,
 * which keeps firing while the list sits at its end, from sending overlapping requests. ended
 * stops all further requests.
 */
package com.privetia.app.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privetia.app.adapter.MovieListAdapter
import com.privetia.app.viewmodel.HomeViewModel

/**
 * The movies of one category (arguments index = type id, sort, class, area, year, page, pagesize),
 * page after page as the list is scrolled to its end.
 */
class MoiveListFragment : Fragment() {
    private val viewModel by viewModels<HomeViewModel>()
    private val adapter = MovieListAdapter()
    private var nextPage = 1
    private var loading = false
    private var ended = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first page comes from the arguments, defaulting to 1.
        nextPage = requireArguments().getInt("page", 1)
        viewModel.movieListData.observe(this) {
            loading = false
            // Example: with pagesize 20, a reply of 12 items sets ended, and a full 20 leaves more
            // to load. A missing pagesize reads as 0, so ended never turns true.
            ended = it.data.size < requireArguments().getInt("pagesize")
            // Advanced only when a page is delivered, so a request that never posts here leaves
            // the same page to be asked for again.
            nextPage++
            adapter.addData(it.data)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = this@MoiveListFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // False once the list cannot scroll further down, that is, when its end is in
                    // view.
                    if (!recyclerView.canScrollVertically(1)) loadPage()
                }
            })
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is a field and outlives the view, so returning from the back stack keeps its
        // items and does not reload the first page.
        if (adapter.data.isEmpty()) loadPage()
    }

    private fun loadPage() {
        if (loading || ended) return
        loading = true
        val args = requireArguments()
        // Every string argument must be present, because a missing one throws at the non-null
        // assertion, and index must parse as an Int.
        viewModel.getMovieQueryList(
            args.getString("index")!!.toInt(), args.getString("sort")!!, args.getString("class")!!,
            args.getString("area")!!, args.getString("year")!!, nextPage, args.getInt("pagesize"), false,
            { loading = false }
        )
    }

    fun scrollToTop() {
        (view as? RecyclerView)?.scrollToPosition(0)
    }
}
