/*
 * Pairs an optional name with a URL, its latency and a Check status; url and latency default to
 * empty and zero.
 */
package com.privetia.app.model

class DomainBean (val urlName: String?, var url: String = "", var latency: Long = 0, var status: Check)
