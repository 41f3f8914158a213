// Stand-in for XPopup (com.lxj.xpopup.XPopup): the builder with the options the app sets, and asCustom.
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PopupInfo

class XPopup {
    class Builder(private val context: Context) {
        private val info = PopupInfo()

        fun isViewMode(viewMode: Boolean) = apply { info.isViewMode = viewMode }

        fun isCenterHorizontal(center: Boolean) = apply { info.isCenterHorizontal = center }

        fun autoOpenSoftInput(open: Boolean) = apply { info.autoOpenSoftInput = open }

        fun isDestroyOnDismiss(destroy: Boolean) = apply { info.isDestroyOnDismiss = destroy }

        fun dismissOnTouchOutside(dismiss: Boolean) = apply { info.dismissOnTouchOutside = dismiss }

        fun asCustom(popup: BasePopupView): BasePopupView = popup.also { it.popupInfo = info }
    }
}
