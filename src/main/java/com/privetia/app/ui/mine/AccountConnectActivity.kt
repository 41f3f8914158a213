/*
 * Reuses the shared account form layout as a read-only page. The value row, extra row and submit
 * button are hidden, and only the title and the info text remain. The info text is filled from the
 * user profile once the view model delivers it.
 */
package com.privetia.app.ui.mine

import android.content.Context
import android.content.Intent
import android.view.View
import com.jsj.library.base.activity.BaseVMActivity
import com.privetia.app.R
import com.privetia.app.databinding.ActivityAccountFormBinding
import com.privetia.app.viewmodel.UserInfoViewModel

/** Lists the social accounts linked to the user (linking needs their sign-in services, which are not here). */
class AccountConnectActivity : BaseVMActivity<UserInfoViewModel, ActivityAccountFormBinding>() {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, AccountConnectActivity::class.java))
        }
    }

    override fun getRootLayout(): View {
        mBinding = ActivityAccountFormBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun initData() {
        mRootView.hideTitleBar()
        mBinding.tvTitle.setText(R.string.acc_connect)
        mBinding.llValue.visibility = View.GONE
        mBinding.llExtra.visibility = View.GONE
        mBinding.btnSubmit.visibility = View.GONE
        // The observer set up in createObserver fills the page when this request answers.
        mViewModel.requestUserInfoData(false)
    }

    override fun setListener() {
        mBinding.ivBack.setOnClickListener { finish() }
    }

    override fun createObserver() {
        mViewModel.userInfoData.observe(this) { user ->
            val list = user?.social_accounts?.list.orEmpty()
            // A null user, null social accounts or null list all give an empty list, which shows
            // the no-connection text; otherwise each entry prints on its own line.
            mBinding.tvInfo.text = if (list.isEmpty()) getString(R.string.acc_no_connect) else list.joinToString("\n")
        }
    }
}
