/*
 * BaseView that also receives loaded list data together with any exception.
 */
package com.galravan.mangtan.base.mvp.view;

import com.galravan.mangtan.base.mvp.module.response.RootListData;

/**
 * 带加载数据的view(作用:减少重复代码)
 */
public interface ListView<data> extends BaseView {
    void onDataLoaded(RootListData<data> data, Exception e);
}
