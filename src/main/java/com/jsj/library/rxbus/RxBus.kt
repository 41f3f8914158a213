package com.jsj.library.rxbus

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/** A small event bus: listeners get each (code, obj) sent, on the main thread. */
class RxBus private constructor() {

    companion object {
        private val instance = RxBus()

        @JvmStatic
        fun getInstance() = instance
    }

    private val listeners = CopyOnWriteArrayList<(Int, Any?) -> Unit>()
    private val handler = Handler(Looper.getMainLooper())

    fun register(listener: (Int, Any?) -> Unit) = listeners.add(listener)

    fun send(code: Int, obj: Any?) {
        handler.post { listeners.forEach { it(code, obj) } }
    }
}
