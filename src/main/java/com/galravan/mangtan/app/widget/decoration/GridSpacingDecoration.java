/*
 * Item decoration for grid lists that puts equal gaps between cells without spacing at the outer
 * edges. For each child it reads the span index, span size and row or column group from the
 * GridLayoutManager's span lookup. It then sets offsets along the scroll axis and across it.
 */
package com.galravan.mangtan.app.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Requires a GridLayoutManager; the cast comes before the null check, and the adapter is
        // assumed present.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        //获取列数
        int spanCount = layoutManager.getSpanCount();
        //获取数据项总数
        int itemCount = parent.getAdapter().getItemCount();
        //每个View所占用的列数
        int spanSize =layoutManager.getSpanSizeLookup().getSpanSize(position);
        //该View当前的列序号
        int spanIndex = layoutManager.getSpanSizeLookup().getSpanIndex(position, spanCount);
        //该View当前的行序号
        int spanGroupIndex = layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount);
        //最后一行的行序号
        int spanTotalGroupIndex = layoutManager.getSpanSizeLookup().getSpanGroupIndex(itemCount - 1, spanCount);

        if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {
            //==================================纵向滚动================================================
            //第一行
            if (spanGroupIndex == 0) {
                outRect.top = 0;
            }
            //最后一行
            if (spanGroupIndex == spanTotalGroupIndex) {
                outRect.bottom = 0;
            } else {
                // Row gaps come only from this bottom offset, which is set on every row but the
                // last.
                outRect.bottom = spacing;
            }
            //占满一行
            if (spanSize == spanCount) {
                // A full-width item takes no side offsets, which keeps it flush with both edges.
                outRect.left = 0;
                outRect.right = 0;
            } else {
                // Example: with spacing 30 and three columns, indexes 0, 1 and 2 get left/right
                // 0/20, 10/10 and 20/0, so each cell loses 20 and every gap totals 30.
                outRect.left = spanIndex * spacing / spanCount;
                outRect.right = spacing - (spanIndex + spanSize) * spacing / spanCount;
            }
        } else {
            //==================================横向滚动================================================
            //第一列
            if (spanGroupIndex == 0) {
                outRect.left = 0;
            }
            //最后一列
            if (spanGroupIndex == spanTotalGroupIndex) {
                outRect.right = 0;
            } else {
                outRect.right = spacing;
            }
            //占满一列
            if (spanSize == spanCount) {
                outRect.top = 0;
                outRect.bottom = 0;
            } else {
                // This is the same split as the vertical case, applied to top and bottom across
                // the rows.
                outRect.top = spanIndex * spacing / spanCount;
                outRect.bottom = spacing - (spanIndex + spanSize) * spacing / spanCount;
            }
        }
    }
}
