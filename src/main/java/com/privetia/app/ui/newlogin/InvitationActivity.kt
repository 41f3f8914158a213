/*
 * Reuses the account form as a single-field page. A non-empty trimmed code goes to
 * requestBindInviteCode. Any inviteResult value sets the shared IS_DONE flag and closes the
 * screen.
 */
package com.privetia.app.ui.newlogin

import android.content.Context
import android.content.Intent
import android.view.View
import com.jsj.library.base.activity.BaseVMActivity
import com.jsj.library.util.showToast
import com.privetia.app.R
import com.privetia.app.databinding.ActivityAccountFormBinding
import com.privetia.app.utils.config
import com.privetia.app.viewmodel.LoginViewModel

/** Enters the invitation code of the user who invited this one. */
class InvitationActivity : BaseVMActivity<LoginViewModel, ActivityAccountFormBinding>() {

    companion object {
        /**
         * Only an intent is offered, so the caller decides how to start the screen.
         */
        fun newIntent(context: Context) = Intent(context, InvitationActivity::class.java)
    }

    override fun getRootLayout(): View {
        mBinding = ActivityAccountFormBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun initData() {
        mRootView.hideTitleBar()
        mBinding.tvTitle.setText(R.string.acc_referral)
        mBinding.etValue.setHint(R.string.acc_invitation_hint)
        // The second input row is not needed for a single code.
        mBinding.llExtra.visibility = View.GONE
    }

    override fun setListener() {
        mBinding.ivBack.setOnClickListener { finish() }
        mBinding.btnSubmit.setOnClickListener {
            val code = mBinding.etValue.text.toString().trim()
            // An empty code shows the hint text as a toast instead of sending.
            if (code.isEmpty()) showToast(getString(R.string.acc_invitation_hint)) else mViewModel.requestBindInviteCode(code)
        }
    }

    override fun createObserver() {
        mViewModel.inviteResult.observe(this) {
            config.IS_DONE = true
            finish()
        }
    }
}
