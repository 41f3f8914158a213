/*
 * Holds one daily task as parsed by Gson, with currency_icon mapped from JSON; itemType, default
 * 0, lets a multi-type adapter choose a layout, while reward, attempts, extend and completion stay
 * mutable.
 */
package com.privetia.app.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class DailyTaskBean(val id: Int, val logo: String, val title: String, val icon: String,
                         @SerializedName("currency_icon") val currencyIcon : String? = null,
                         val description: String,
                         val type : Int, var reward: Int, var required_attempts: Int,
                         var extend: String, var is_success: Boolean,
                         override var itemType: Int = 0) : MultiItemEntity
