/*
 * Fragment counterpart of the activity base. Once the view exists, the loading flag drives the
 * host activity's dialog, and initData, createObserver and setListener run in that order.
 * lazyLoadData runs at most once per fragment instance.
 */
package com.jsj.library.base.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.jsj.library.base.activity.vmClass
import com.jsj.library.base.viewmodel.BaseViewModel
import com.jsj.library.ext.dismissLoadingExt
import com.jsj.library.ext.showLoadingExt

abstract class BaseFragment<VM : BaseViewModel, VB : ViewBinding> : Fragment() {
    lateinit var mViewModel: VM
    lateinit var mBinding: VB
    lateinit var mActivity: Activity
    private var firstResume = true

    /** Inflates the fragment's content (and sets mBinding). */
    abstract fun getRootLayout(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    open fun initData() {}
    open fun createObserver() {}
    open fun setListener() {}

    /** Runs on the first onResume. */
    open fun lazyLoadData() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must be an Activity, or this cast throws.
        mActivity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Runs on every view creation, but the provider gives back the same fragment-scoped
        // instance each time.
        mViewModel = ViewModelProvider(this)[vmClass<VM>(this)]
        return getRootLayout(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view lifecycle, so a recreated view does not leave a second observer
        // behind.
        mViewModel.loading.observe(viewLifecycleOwner) {
            if (it) showLoadingExt(mActivity, false) else dismissLoadingExt(mActivity)
        }
        initData()
        createObserver()
        setListener()
    }

    override fun onResume() {
        super.onResume()
        // firstResume lives with the fragment, not its view, so coming back from the back stack
        // does not load again.
        if (firstResume) {
            firstResume = false
            lazyLoadData()
        }
    }
}
