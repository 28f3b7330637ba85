/*
 * Grid cell image view that tints itself grey while pressed and, once given a positive count,
 * paints a mask colour over the image with "+N" centred on top. The paint is set up once in the
 * constructor; each setter updates state and the paint, then calls invalidate so onDraw repaints.
 */
package com.galravan.mangtan.base.ninegrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class NineGridViewWrapper extends AppCompatImageView {

    /**
     * Zero or less leaves the image unmasked; setMoreNum is the only way to change it, and it also
     * rebuilds num.
     */
    private int moreNum = 0;
    /**
     * The count text drawn over the mask, "+" and moreNum.
     */
    private String num = "";
    private int maskColor = 2013265920;

    /**
     * 蒙层文本大小
     */
    private float textSize = 35;
    /**
     * 文本颜色
     */
    private int textColor = Color.WHITE;
    /**
     * 蒙层文本
     */
    private TextPaint textPaint;

    public NineGridViewWrapper(Context context) {
        this(context, null);
    }

    public int getMaskColor() {
        return maskColor;
    }

    public int getMoreNum() {
        return moreNum;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public NineGridViewWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The default 35 is treated as sp and converted to pixels once; at a scaled density of 2
        // it becomes 70 px.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getContext().getResources().getDisplayMetrics());

        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A cell given a count is masked and shows the count, centred.
        if (moreNum > 0) {
            canvas.drawColor(maskColor);
            // Centres the text vertically: ascent is negative and descent positive, so with height
            // 300, ascent -40 and descent 10 the baseline is 150 - (-30)/2 = 165.
            float baseY = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2;
            canvas.drawText(num, getWidth() / 2f, baseY, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (getDrawable() != null) {
                    // Multiplying by a light grey darkens the image while the finger is down; up
                    // or cancel clears it, and touch handling still falls through to super.
                    setColorFilter(Color.parseColor("#CFCFCF"), PorterDuff.Mode.MULTIPLY);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (getDrawable() != null) {
                    clearColorFilter();
                }
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }

    public void setMoreNum(int moreNum) {
        this.moreNum = moreNum;
        num = "+" + moreNum;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        // Unlike the constructor's default, this value goes to the paint as raw pixels with no sp
        // conversion.
        textPaint.setTextSize(textSize);
        invalidate();
    }
}
