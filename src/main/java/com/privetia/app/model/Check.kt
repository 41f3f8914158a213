/*
 * Three states of a check: loading, succeeded or failed.
 */
package com.privetia.app.model

enum class Check { LOADING, SUCCESS, FAIL }
