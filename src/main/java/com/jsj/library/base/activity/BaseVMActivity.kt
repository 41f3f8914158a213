/*
 * Base screen that pairs a view model with a view binding. onCreate finds the view model class
 * from the subclass's type arguments through vmClass, which BaseFragment also uses. It wraps the
 * inflated content under a text title bar in a vertical RootView and ties the view model's loading
 * flag to the shared loading dialog. It then calls setView, initData, createObserver and
 * setListener in that order.
 */
package com.jsj.library.base.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.jsj.library.base.viewmodel.BaseViewModel
import com.jsj.library.ext.dismissLoadingExt
import com.jsj.library.ext.showLoadingExt
import java.lang.reflect.ParameterizedType

/** The class of the first type argument given to the generic base class that [obj]'s class extends. */
@Suppress("UNCHECKED_CAST")
internal fun <VM> vmClass(obj: Any): Class<VM> {
    // Climbs from the runtime class to the first superclass written with type arguments, skipping
    // plain classes in between; for a class extending BaseVMActivity<MainViewModel,
    // ActivityMainBinding> that is BaseVMActivity itself, and index 0 gives MainViewModel.
    var type = obj.javaClass.genericSuperclass
    while (type !is ParameterizedType) type = (type as Class<*>).genericSuperclass
    return type.actualTypeArguments[0] as Class<VM>
}

abstract class BaseVMActivity<VM : BaseViewModel, VB : ViewBinding> : AppCompatActivity() {
    lateinit var mViewModel: VM
    lateinit var mBinding: VB
    lateinit var mRootView: RootView

    /** Inflates the screen's content (and sets mBinding). */
    abstract fun getRootLayout(): View

    open fun setView() {}
    open fun initData() {}
    open fun createObserver() {}
    open fun setListener() {}

    /** true: the title bar's back button goes through onBackPressed(); false: it finishes the screen. */
    open fun isCustomBack() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before getRootLayout, so the inflating code can already use mViewModel; the
        // provider returns the same instance for this activity across configuration changes.
        mViewModel = ViewModelProvider(this)[vmClass<VM>(this)]
        mRootView = RootView(this)
        mRootView.addView(getRootLayout(), MATCH_PARENT, MATCH_PARENT)
        setContentView(mRootView)
        // Observed with the activity as owner, and the dialog is shown as non-cancelable.
        mViewModel.loading.observe(this) { if (it) showLoadingExt(this, false) else dismissLoadingExt(this) }
        setView()
        initData()
        createObserver()
        setListener()
    }

    override fun onDestroy() {
        dismissLoadingExt(this)
        super.onDestroy()
    }

    /** The activity's root: a title bar above the content. */
    class RootView(activity: BaseVMActivity<*, *>) : LinearLayout(activity) {
        private val titleBar = TextView(activity).apply {
            // The title is read once here, so a title set after onCreate does not appear in the
            // bar.
            text = "‹  ${activity.title}"
            textSize = 18f
            setPadding(32, 24, 32, 24)
            // isCustomBack is asked on each tap, not when the bar is built.
            setOnClickListener { if (activity.isCustomBack()) activity.onBackPressed() else activity.finish() }
        }

        init {
            orientation = VERTICAL
            addView(titleBar, MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }

        fun hideTitleBar() {
            titleBar.visibility = View.GONE
        }
    }
}
