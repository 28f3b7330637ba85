/*
 * Loads the goods category tree with a version-keyed cache in SPUtils. The request sends the last
 * stored version, and the reply's version decides whether the cached copy or the fresh result is
 * shown. When the versions differ, the fresh result is shown first and then both the content and
 * its version are stored for the next call.
 */
package com.galravan.mangtan.app.presenter

import com.galravan.mangtan.app.view.GoodsCategoriesView
import com.galravan.mangtan.base.mvp.module.bean.GoodsCategories
import com.galravan.mangtan.base.mvp.module.network.BaseSubscriber
import com.galravan.mangtan.base.mvp.presenter.BasePresenter
import com.galravan.mangtan.base.utils.RxUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.JsonObject

class GoodsCategoryPresenter : BasePresenter<GoodsCategoriesView>() {

    /**
     * 获取商品分类
     */
    fun loadGoodsCategories() {
        // The version read from SPUtils is sent so the server can compare it with its own.
        val formMap = JsonObject().apply {
            addProperty(
                "version", SPUtils.getInstance().getString("KEY_LAST_GOODS_CATEGORY_VERSION")
            )
        }
        val disposable = apiService.getGoodsCategories(formMap)
            .compose(RxUtils.ioToMainTransformer()).subscribeWith(object :
                BaseSubscriber<GoodsCategories>(view, false) {
                override fun onSuccess(result: GoodsCategories) {
                    // When the versions match, the stored string is parsed back into
                    // GoodsCategories with Gson and shown instead of the reply.
                    if (result.version == SPUtils.getInstance().getString("KEY_LAST_GOODS_CATEGORY_VERSION")) {
                        view.showGoodsCategories(
                            GsonUtils.fromJson(
                                SPUtils.getInstance().getString(
                                    "KEY_LAST_GOODS_CATEGORY"
                                ), GoodsCategories::class.java
                            )
                        )
                    } else {
                        view.showGoodsCategories(result)
                        SPUtils.getInstance().put(
                            "KEY_LAST_GOODS_CATEGORY",
                            result.toString()
                        )
                        // The version is written after the content, so a stored version always
                        // follows its stored content.
                        SPUtils.getInstance().put(
                            "KEY_LAST_GOODS_CATEGORY_VERSION",
                            result.version
                        )
                    }
                }
            })
        addDisposable(disposable)
    }
}
