/*
 * Builds the search screen in code rather than from a layout: a vertical container holding one
 * text field, filled with the keyword from the intent extra "keyword".
 */
package com.privetia.app.ui.home

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.jsj.library.base.activity.BaseVMActivity
import com.jsj.library.base.viewmodel.BaseViewModel
import com.privetia.app.R

/** The search screen; it opens with the given keyword in its search field. */
class SearchActivity : BaseVMActivity<BaseViewModel, ViewBinding>() {

    companion object {
        fun startActivity(context: Context, keyword: String) {
            context.startActivity(Intent(context, SearchActivity::class.java).putExtra("keyword", keyword))
        }
    }

    override fun getRootLayout(): View {
        // A missing extra becomes an empty string, so the field starts blank.
        val keyword = intent.getStringExtra("keyword").orEmpty()
        val searchEt = EditText(this).apply {
            id = R.id.searchEt
            hint = "搜索"
            setText(keyword)
            // Puts the cursor after the filled-in text so typing continues it.
            setSelection(keyword.length)
        }
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 0, 32, 0)
            addView(searchEt, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        // The base activity expects a binding; this one simply hands back the root built here.
        mBinding = ViewBinding { root }
        return root
    }
}
