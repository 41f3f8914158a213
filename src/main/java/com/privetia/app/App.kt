/*
 * Application that, after the base setup, creates the app-wide EventViewModel, initializes
 * LeCastManager and registers FloatingManager for every activity's lifecycle callbacks.
 */
package com.privetia.app

import com.jsj.library.base.BaseApp
import com.privetia.app.common.LeCastManager
import com.privetia.app.ui.player.floating.FloatingManager
import com.privetia.app.viewmodel.EventViewModel

class App : BaseApp() {

    companion object {
        lateinit var eventViewModelInstance: EventViewModel
    }

    override fun onCreate() {
        super.onCreate()
        eventViewModelInstance = EventViewModel()
        LeCastManager.init(this)
        registerActivityLifecycleCallbacks(FloatingManager)
    }
}
