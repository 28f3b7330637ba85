/*
 * A horizontally centred LinearLayout whose icon and label children are created lazily, the first
 * time an image or text setter is called. A button therefore holds only the children it uses,
 * ordered by which setter came first. Enabled and selected states are pushed to every child, and
 * each child also mirrors the parent's drawable state, so state-based colours and images follow
 * the button.
 */
package com.galravan.mangtan.base.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * actionbar中的按钮
 *
 */
public class ActionButton extends LinearLayout {

    private AppCompatImageView imageView;

    private TextView textView;

    public ActionButton(Context context) {
        this(context, null);
    }

    public ActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // The LinearLayout default orientation is horizontal, so this centres the icon and label
        // together both ways.
        setGravity(Gravity.CENTER);
    }

    /**
     * Creates the icon at most once. Setters call this before touching imageView, so it is never
     * null when used.
     */
    private void ensureImageView() {
        if (imageView == null) {
            imageView = new AppCompatImageView(getContext());
            addView(imageView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Lets the icon's state drawables react to the button's pressed and focused state.
            imageView.setDuplicateParentStateEnabled(true);
        }
    }

    private void ensureTextView() {
        if (textView == null) {
            textView = new TextView(getContext());
            addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setDuplicateParentStateEnabled(true);
        }
    }

    /**
     * The children mirror pressed-type state, but enabled is passed down here on purpose, so
     * disabled text and icon colours apply.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            view.setEnabled(enabled);
        }
    }

    public void setImageResource(int res) {
        ensureImageView();
        imageView.setImageResource(res);
        // Clears padding so the icon sits flush.
        imageView.setPadding(0, 0, 0, 0);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        ensureImageView();
        imageView.setScaleType(scaleType);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            view.setSelected(selected);
        }
    }

    public void setText(String text) {
        ensureTextView();
        textView.setText(text);
        // Padding of 5dp on the left separates the label from an icon added before it.
        textView.setPadding(SizeUtils.dp2px(5.0F),0,0,0);
    }

    public void setTextColor(ColorStateList color) {
        ensureTextView();
        textView.setTextColor(color);
    }

    public void setTextColor(int color) {
        ensureTextView();
        textView.setTextColor(color);
    }

    /**
     * The size is taken as raw pixels, so callers convert dp first. The label is also held to one
     * line of at most 4 ems, and longer text ends in an ellipsis.
     */
    public void setTextSize(float size) {
        ensureTextView();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        textView.setMaxEms(4);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine(true);
    }
}
