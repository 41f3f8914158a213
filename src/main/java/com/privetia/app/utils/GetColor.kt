package com.privetia.app.utils

import androidx.core.content.ContextCompat
import com.jsj.library.ext.appContext
import com.privetia.app.R

/**
 * Theme colour for [key]; an unknown key gives the plain text colour.
 */
fun getColor(key: String): Int = ContextCompat.getColor(
    appContext,
    if (key == "KEY_HOME2Frag_txtselected_color") R.color.home2frag_txtselected_color else R.color.home2frag_txt_color
)
