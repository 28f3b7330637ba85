/*
 * Carries a single event code string, empty until one is assigned.
 */
package com.galravan.mangtan.base.mvp.module.bean

data class StatisticLoginForm(
	var eventCode: String = ""
)
