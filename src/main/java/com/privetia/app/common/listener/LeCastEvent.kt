/*
 * Pairs a LeCastManager event type with an optional payload.
 */
package com.privetia.app.common.listener

import com.privetia.app.common.LeCastManager

class LeCastEvent(val type: LeCastManager.LeCastEventType, val data: Any?)
