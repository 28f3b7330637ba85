/*
 * Abstract BaseQuickAdapter base that binds items with BaseViewHolder and mixes in LoadMoreModule,
 * giving subclasses the library's load-more support; both constructors only forward the item
 * layout and optional initial data.
 */
package com.galravan.mangtan.base.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> implements LoadMoreModule {


    public BaseListAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseListAdapter(int layoutResId) {
        super(layoutResId);
    }
}
