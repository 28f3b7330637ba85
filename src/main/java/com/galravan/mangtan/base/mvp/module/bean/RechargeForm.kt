package com.galravan.mangtan.base.mvp.module.bean

/**
 * 充值表单
 */
data class RechargeForm(
        var tplId: Int? = null,
        var money: Int? = null,
        var payType: String = ""
)
