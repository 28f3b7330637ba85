/*
 * Carries a PayResult outcome together with the payment type string it concerns.
 */
package com.galravan.mangtan.base.mvp.module.bean

class PayResultEvent(var payResult: PayResult, var payType: String)
