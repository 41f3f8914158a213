/*
 * Hosts Home2Fragment in homeContainer and one account TextView. Tapping the TextView opens the
 * profile when MMKVUtil reports a login and the login screen otherwise. onResume relabels it by
 * login state, so it is updated on coming back from either screen. Home2Fragment's listener also
 * opens the login screen.
 */
package com.privetia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.jsj.library.util.MMKVUtil
import com.privetia.app.R
import com.privetia.app.ui.home.Home2Fragment
import com.privetia.app.ui.mine.MineUserInfoActivity
import com.privetia.app.ui.newlogin.LoginActivity
import com.privetia.app.viewmodel.InitialViewModel

/** The main screen: home, and the account entry (profile when logged in, else the login screen). */
class MainActivity2 : AppCompatActivity() {

    companion object {
        /** [configPending]: the splash ended without a fresh app config, so it is asked for again. */
        fun startActivity(context: Context, configPending: Boolean) {
            context.startActivity(Intent(context, MainActivity2::class.java).putExtra("configPending", configPending))
        }
    }

    private val initialViewModel by viewModels<InitialViewModel>()
    private lateinit var account: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)
        // After recreation the FragmentManager restores the existing Home2Fragment, so it is
        // looked up first; adding a new one every time would stack duplicates in the container.
        val home = supportFragmentManager.findFragmentById(R.id.homeContainer) as? Home2Fragment
            ?: Home2Fragment.newInstance().also { supportFragmentManager.beginTransaction().add(R.id.homeContainer, it).commit() }
        home.setListener { LoginActivity.startActivity(this) }
        // The intent keeps its extras across recreation, so a rotation with configPending true
        // asks for the config again.
        if (intent.getBooleanExtra("configPending", false)) initialViewModel.requestAppConfig()
        account = findViewById(R.id.account)
        account.setOnClickListener {
            if (MMKVUtil.isLogin) MineUserInfoActivity.startActivity(this) else LoginActivity.startActivity(this)
        }
    }

    override fun onResume() {
        super.onResume()
        account.text = if (MMKVUtil.isLogin) "我的" else "登录"
    }
}
