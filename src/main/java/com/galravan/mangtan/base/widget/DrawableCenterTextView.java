/*
 * A text view that centres its left drawable and its text as one block. Gravity is kept at start,
 * so the content is laid out from the left edge. onDraw then shifts the whole canvas right by half
 * the free width. For example, a 300px view holding 100px of text, a 24px drawable and 8px of
 * padding has a 132px block, so the shift is (300 − 132) / 2 = 84px.
 */
package com.galravan.mangtan.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class DrawableCenterTextView extends AppCompatTextView {
    public DrawableCenterTextView(Context context) {
        super(context, null);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.START | Gravity.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        // 左侧drawable
        Drawable drawable = drawables[0];
        // Without a left drawable no shift happens, and the start gravity applies as usual.
        if (drawable != null) {
            // The text is measured as one line, so the centring only holds for single-line text.
            float textWidth = getPaint().measureText(getText().toString());
            float drawablePadding = getCompoundDrawablePadding();
            float drawableWidth = drawable.getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }

        super.onDraw(canvas);
    }
}
