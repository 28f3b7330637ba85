package com.galravan.mangtan.base.mvp.module.bean

/**
 * 话题操作表单
 */
data class TopicOperateForm (
    var optType:String = "Add",//Add修改，Delete删除，Status批量修改状态
    var ids:List<String>? = null,//id
    var status:String? = null,//状态
    var title:String? = null,//标题
    var content:String? = null,//内容
    var pics:List<String>? = null,//图片
    var boxs:List<Long>? = null,//盲盒
    var goods:List<Long>? = null//商品

)
