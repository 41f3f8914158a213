package com.privetia.app.viewmodel

import com.jsj.library.util.Constants
import com.jsj.library.util.MMKVUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Skips the splash ad: clears the stored splash image and link, so the next splash shows none
 * until requestAdvertConfig picks a new one.
 */
suspend fun setSkipAdRoutine() = withContext(Dispatchers.IO) {
    MMKVUtil.putString(Constants.KEY_SPLASHIMG, "")
    MMKVUtil.putString(Constants.KEY_SPLASHURL, "")
}
