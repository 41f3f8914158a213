/*
 * Reuses the account form to edit a single text value. The intent supplies the current value and
 * the type, and save sends the trimmed text to one of two requests. The nickNameData answer stores
 * the nickname locally, sets the shared IS_DONE flag and closes the screen.
 */
package com.privetia.app.ui.mine

import android.content.Context
import android.content.Intent
import android.view.View
import com.jsj.library.base.activity.BaseVMActivity
import com.jsj.library.util.MMKVUtil
import com.jsj.library.util.showToast
import com.privetia.app.R
import com.privetia.app.databinding.ActivityAccountFormBinding
import com.privetia.app.utils.config
import com.privetia.app.viewmodel.UserInfoViewModel

/** Edits the nickname (type 0) or the username (type 1); the profile reloads when it comes back. */
class UpdateNikeNameActivity : BaseVMActivity<UserInfoViewModel, ActivityAccountFormBinding>() {

    companion object {
        fun startActivity(context: Context, value: String, type: Int) {
            context.startActivity(Intent(context, UpdateNikeNameActivity::class.java).putExtra("value", value).putExtra("type", type))
        }
    }

    /**
     * Any type other than 0 is treated as the username.
     */
    private val type get() = intent.getIntExtra("type", 0)

    override fun getRootLayout(): View {
        mBinding = ActivityAccountFormBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun initData() {
        mRootView.hideTitleBar()
        val label = if (type == 0) R.string.acc_nickname else R.string.acc_username
        mBinding.tvTitle.setText(label)
        // The same label doubles as the hint, so an empty save shows it as the toast.
        mBinding.etValue.setHint(label)
        mBinding.etValue.setText(intent.getStringExtra("value"))
        mBinding.llExtra.visibility = View.GONE
        mBinding.btnSubmit.setText(R.string.acc_save)
    }

    override fun setListener() {
        mBinding.ivBack.setOnClickListener { finish() }
        mBinding.btnSubmit.setOnClickListener {
            val value = mBinding.etValue.text.toString().trim()
            when {
                // Whitespace-only input trims to empty and is refused.
                value.isEmpty() -> showToast(mBinding.etValue.hint.toString())
                type == 0 -> mViewModel.requestSetNickNameData(value)
                else -> mViewModel.requestSetUserNameData(value)
            }
        }
    }

    override fun createObserver() {
        mViewModel.nickNameData.observe(this) {
            // The field is read again here; only a nickname edit is cached in MMKVUtil.
            if (type == 0) MMKVUtil.nickname = mBinding.etValue.text.toString().trim()
            config.IS_DONE = true
            finish()
        }
    }
}
