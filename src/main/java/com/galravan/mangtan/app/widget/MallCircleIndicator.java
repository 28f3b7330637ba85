/*
 * Banner page indicator that draws a rounded background bar with one dot per page, the current
 * page's dot in the selected color and width. onMeasure sizes the bar and stores the dot radii
 * that onDraw reads, so measuring has to happen before drawing. With fewer than two pages, onDraw
 * adds nothing to the base drawing and onMeasure keeps the base class size.
 */
package com.galravan.mangtan.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.blankj.utilcode.util.SizeUtils;
import com.youth.banner.indicator.BaseIndicator;

public class MallCircleIndicator extends BaseIndicator {
    private int backgroundColor = Color.parseColor("#4d000000");
    private int cornerRadius = SizeUtils.dp2px(5.0F);

    public MallCircleIndicator(Context context) {
        this(context, null);
    }

    public MallCircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MallCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = config.getIndicatorSize();

        // 只有一个也不显示
        if (count <= 1) {
            return;
        }

        mPaint.setColor(backgroundColor);
        canvas.drawRoundRect(0,0,getMeasuredWidth(),getMeasuredHeight(),cornerRadius,cornerRadius,mPaint);

        float left = config.getIndicatorSpace();
        for (int i = 0; i < count; i++) {
            mPaint.setColor(config.getCurrentPosition() == i ? config.getSelectedColor() : config.getNormalColor());
            int width = config.getCurrentPosition() == i ? config.getSelectedWidth() : config.getNormalWidth();
            float radius = config.getCurrentPosition() == i ? selectedRadius : normalRadius;
            // The y term reduces to half the measured height, which centers every dot vertically.
            canvas.drawCircle(left + radius, maxRadius / 2f + (getMeasuredHeight() - maxRadius) / 2f, radius, mPaint);
            // Example: with space 5, selected width 20, normal width 10, three pages and the first
            // selected, the centers fall at 15, 35 and 50, and left ends at 60.
            left += width + config.getIndicatorSpace();
        }
    }

    private int normalRadius = config.getNormalWidth() / 2;
    private int selectedRadius = config.getSelectedWidth() / 2;
    private int maxRadius;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = config.getIndicatorSize();

        // 只有一个也不显示
        if (count <= 1) {
            return;
        }
        normalRadius = config.getNormalWidth() / 2;
        selectedRadius = config.getSelectedWidth() / 2;
        maxRadius = Math.max(selectedRadius, normalRadius);

        // Width covers the dots plus one gap before, between and after them; the same example
        // gives 20 + 20 + 20 = 60, and the height is 20 + 10/3 = 23.
        setMeasuredDimension(config.getSelectedWidth() + config.getNormalWidth() * (count - 1) + config.getIndicatorSpace() * (count + 1),
                Math.max(config.getNormalWidth(), config.getSelectedWidth()) + (config.getNormalWidth() / 3));
    }
}
