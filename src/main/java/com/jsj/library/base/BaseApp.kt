/*
 * Sets the shared appContext to this application and initializes MMKV in onCreate, so both are
 * ready once super.onCreate returns.
 */
package com.jsj.library.base

import android.app.Application
import com.jsj.library.ext.appContext
import com.tencent.mmkv.MMKV

open class BaseApp : Application() {

    companion object {
        var screenWidth = 0
    }

    override fun onCreate() {
        super.onCreate()
        appContext = this
        MMKV.initialize(this)
    }
}
