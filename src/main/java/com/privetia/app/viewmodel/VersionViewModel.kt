/*
 * Asks the server about the app version and posts the returned CheckVersionBean to versionResult
 * for observers.
 */
package com.privetia.app.viewmodel

import androidx.lifecycle.MutableLiveData

import com.jsj.library.base.viewmodel.BaseViewModel
import com.jsj.library.ext.appContext
import com.jsj.library.util.DeviceUtil
import com.privetia.app.ext.request
import com.privetia.app.model.CheckVersionBean
import com.privetia.app.network.api

import java.util.LinkedHashMap

class VersionViewModel : BaseViewModel() {

    val versionResult: MutableLiveData<CheckVersionBean> = MutableLiveData()

    fun requestVersion() {

        val params = LinkedHashMap<String, String>()
        params["type"] = "android"
        // The installed version code from DeviceUtil is sent as a decimal string next to the fixed
        // platform tag.
        params["current"] = DeviceUtil.getVersionCode(appContext).toString()

        request({
            api.requestVersion(getRequestMap(params))
        }, {
            versionResult.value = it
        }, isShowDialog = false)
    }
}
