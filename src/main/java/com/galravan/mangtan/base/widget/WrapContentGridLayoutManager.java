/*
 * Lays out a RecyclerView grid as GridLayoutManager does, but an IndexOutOfBoundsException thrown
 * inside onLayoutChildren is caught and logged under the tag "WrapContentLayout" instead of
 * propagating, so that layout pass is dropped instead of crashing the app.
 */
package com.galravan.mangtan.base.widget;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The grid twin of WrapContentLinearLayoutManager.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapContentLayout", "layout skipped: " + e.getMessage());
        }
    }
}
