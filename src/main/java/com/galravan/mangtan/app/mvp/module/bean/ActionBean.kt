package com.galravan.mangtan.app.mvp.module.bean

import java.util.HashMap

/**
 * JS交互数据指令类
 *
 * @property action 具体指令内容
 * @property param 指令参数
 */
class ActionBean {
    var action: String? = null
    var param: HashMap<String, Any>? = null
}
