/*
 * This dismiss callback only writes a debug log line and changes no state.
 */
package com.privetia.app.ui.player

import com.jsj.library.util.LogUtil

object ResourceListDismissAction : () -> Unit {
    override fun invoke() {
        LogUtil.d("onDismiss", "hello dismiss")
    }
}
