/*
 * Loads one page of notices through the network api and publishes the result in mDatas. On failure
 * it publishes null instead, so observers can react either way.
 */
package com.privetia.app.viewmodel

import androidx.lifecycle.MutableLiveData
import com.jsj.library.base.viewmodel.BaseViewModel
import com.jsj.library.util.showToast
import com.privetia.app.ext.request
import com.privetia.app.model.MessageBean
import com.privetia.app.network.api

class MessageViewModel : BaseViewModel() {

    /**
     * Holds the last loaded page; null means the most recent request failed.
     */
    val mDatas = MutableLiveData<MessageBean?>()

    fun requestNoticeList(pageNum: Int, pageSize: Int, isShowDialog: Boolean) {
        // LinkedHashMap keeps page ahead of pageSize in iteration order.
        val params = LinkedHashMap<String, String>()
        params["page"] = pageNum.toString()
        params["pageSize"] = pageSize.toString()
        request(
            { api.requestNotices(getRequestMap(params)) },
            {
                mDatas.value = it
            },
            {
                // Setting null tells observers the request failed; the error message is then shown
                // as a toast.
                mDatas.value = null
                showToast(it.message)
            },
            isShowDialog = isShowDialog
        )
    }
}
