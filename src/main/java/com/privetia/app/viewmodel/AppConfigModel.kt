package com.privetia.app.viewmodel

import com.privetia.app.model.AdvertConfig
import com.privetia.app.model.AppConfigBean
import com.privetia.app.model.HomeRecomdBean
import com.privetia.app.model.TabTitleBean

/**
 * The app config, adverts and recommendations last received, shared by the screens.
 * Each is set both as a property and through its setter, so the setters' JVM names differ.
 */
object AppConfigModel {
    @set:JvmName("putRecommendData")
    var recommendData: Array<HomeRecomdBean> = emptyArray()

    @set:JvmName("putAppConfig")
    lateinit var appConfig: AppConfigBean

    @set:JvmName("putAdvertData")
    lateinit var advertData: AdvertConfig

    var currentUserId = ""

    val isAppConfigInitSuccess get() = ::appConfig.isInitialized
    val tabList: List<TabTitleBean> get() = appConfig.index_top_nav
    val exploreTabList: List<TabTitleBean> get() = appConfig.EXPLORE

    fun setRecommendData(data: Array<HomeRecomdBean>) { recommendData = data }

    fun setAppConfig(data: AppConfigBean) { appConfig = data }

    fun setAdvertData(data: AdvertConfig) { advertData = data }
}
