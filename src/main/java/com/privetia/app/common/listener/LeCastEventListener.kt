/*
 * Callback for LeCast events; because it is a fun interface, a lambda can stand in for it.
 */
package com.privetia.app.common.listener

fun interface LeCastEventListener {
    fun onEvent(event: LeCastEvent)
}
