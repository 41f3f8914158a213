/*
 * Screens observe and set these LiveData values; childrenMode is private, but isChildrenMode hands
 * out the same mutable object, so callers can still change it.
 */
package com.privetia.app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * App-wide events shared between screens (held by App).
 */
class EventViewModel : ViewModel() {
    val loginChange = MutableLiveData<Boolean>()
    private val childrenMode = MutableLiveData<Boolean>()
    val refreshHistoryData = MutableLiveData<Boolean>()
    val historyDataChanged = MutableLiveData<Boolean>()
    val codeResult = MutableLiveData<String>()

    fun isChildrenMode(): MutableLiveData<Boolean> = childrenMode
}
