/*
 * Sizes and places child views as a grid of equal square cells with a 4 dp gap between them.
 * onMeasure derives the cell side from the given width and the column count, measures every child
 * to exactly that square and adds up the rows for its own height. onLayout repeats the same cell
 * calculation to place each child by its index. The static ImageLoader is only stored and handed
 * out here.
 */
package com.galravan.mangtan.base.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Lays its children out as a grid of square cells, three to a row (one or two images take a row
 * of their own size). The image loader is shared by every grid and set once at start-up.
 */
public class NineGridView extends ViewGroup {
    private static final int COLUMNS = 3;
    private static ImageLoader imageLoader;

    private final int gap;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp in pixels, so 8 px at density 2.
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    private int columns() {
        // One or two children use that many columns and so fill the width; an empty grid still
        // gets one column, which keeps cellSize from dividing by zero.
        return Math.max(1, Math.min(COLUMNS, getChildCount()));
    }

    private int cellSize(int width) {
        int columns = columns();
        // With a width of 300 px, no padding, an 8 px gap and three columns: (300 - 16) / 3 = 94
        // px.
        return (width - getPaddingLeft() - getPaddingRight() - gap * (columns - 1)) / columns;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        // Rounds up: five children give (5 + 2) / 3 = 2 rows.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        // Clamped at zero in case padding and gaps are wider than the view.
        int spec = MeasureSpec.makeMeasureSpec(Math.max(cell, 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child 4 of five, with a 94 px cell and an 8 px gap, sits in column 1 and row 1, at
            // left 102 and top 102.
            int left = getPaddingLeft() + (i % columns) * (cell + gap);
            int top = getPaddingTop() + (i / columns) * (cell + gap);
            child.layout(left, top, left + cell, top + cell);
        }
    }

    public interface ImageLoader {
        void loadImage(Context context, ImageView imageView, String url);

        void loadImageSync(Context context, ImageView imageView, String url);
    }
}
