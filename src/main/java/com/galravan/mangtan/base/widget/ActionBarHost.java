/*
 * A vertical LinearLayout that must be inflated from a layout holding its child views: a status
 * bar strip, a top bar with a left back button, a title and a right-hand action area, and a
 * content frame that pages fill. onFinishInflate looks these children up and paints both bars with
 * the configured theme colour, so every other method depends on it having run first. addActionItem
 * turns each ActionItem into an ActionButton and appends it to the right-hand area.
 */
package com.galravan.mangtan.base.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravan.mangtan.base.R;
import com.galravan.mangtan.base.utils.AppInitializer;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * action bar容器，整个页面分为3部分
 *
 */
public class ActionBarHost extends LinearLayout {
    /**
     * Frame that callers reach through getContentView to place the page body under the bars.
     */
    private FrameLayout contentView;
    private LinearLayout rightView;
    private TextView titleView;
    private View leftButton;
    private View topBar;
    /**
     * Describes one right-hand button: optional text, an optional icon resource and a click
     * listener. A value of 0 for iconRes or textColorRes means unset, because addActionItem only
     * applies them when they are greater than 0.
     */
    public static class ActionItem {

        private String text;
        private int iconRes;
        private int textColorRes;
        private View.OnClickListener clickListener;
        /**
         * Filled by addActionItem with the view built for this item, so a caller can reach it
         * later.
         */
        private ActionButton button;

        public ActionItem(String text,int imageRes,View.OnClickListener clickListener){
            this.text = text;
            this.iconRes = imageRes;
            this.clickListener = clickListener;
        }

        public ActionItem(int imageRes,View.OnClickListener clickListener){
            this.iconRes = imageRes;
            this.clickListener = clickListener;
            if(button != null) {
                button.setOnClickListener(clickListener);
            }
        }

        public void setButton(ActionButton button) {
            this.button = button;
        }
    }

    public ActionBarHost(Context context) {
        this(context, null);
    }

    public ActionBarHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    private View statusBar;

    private ImageView leftIcon;
    private TextView leftText;
    /**
     * Created on the first addActionItem call, so it stays null while no item has been added.
     */
    public List<ActionItem> actionItems;

    /**
     * Needs onFinishInflate to have run, because it writes into rightView. Text is set before the
     * icon, so a button with both shows the label left of the icon (ActionButton adds its children
     * in the order they are first set). The button is returned so the caller can change it later.
     */
    public ActionButton addActionItem(ActionItem item) {
        if (actionItems == null) {
            actionItems = new ArrayList<>();
        }
        actionItems.add(item);

        // 显示right view
        rightView.setVisibility(VISIBLE);

        // Inflated with no parent, so the layout's root must itself be an ActionButton for this
        // cast to hold. It is attached to rightView further down.
        ActionButton btn = (ActionButton) inflate(getContext(), R.layout.base_layout_action_button, null);
        item.setButton(btn);
        if (!TextUtils.isEmpty(item.text)) {
            btn.setText(item.text);
            // With no colour resource given, the shared action bar text colour is used instead.
            if (item.textColorRes > 0) {
                int color = getContext().getResources().getColor(item.textColorRes);
                btn.setTextColor(color);
            }else {
                btn.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.base_color_action_bar_text));
            }
            // dp2px gives pixels and ActionButton.setTextSize applies its value in px, so the
            // label is 12dp. For example, at density 3 that is 36px.
            btn.setTextSize(SizeUtils.dp2px(12.0F));
        }

        // Centre scaling keeps the icon at its own size rather than stretching it to fit the
        // button.
        if (item.iconRes > 0) {
            btn.setImageResource(item.iconRes);
            btn.setScaleType(ImageView.ScaleType.CENTER);
        }
        btn.setOnClickListener(item.clickListener);
        // Each new button goes to the end of the row, so buttons appear in the order they are
        // added.
        rightView.addView(btn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return btn;
    }

    /**
     * Runs once the children from XML exist. Each findViewById here expects that id in the
     * inflated layout, and the theme colour is read from AppInitializer.config, which must already
     * be set up.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        statusBar = findViewById(R.id.view_status_bar);
        // 使用主题色作为背景
        statusBar.setBackgroundColor(AppInitializer.config.getThemeColor());

        rightView = findViewById(R.id.rl_right);
        leftButton = findViewById(R.id.ll_left_btn);
        leftIcon = findViewById(R.id.iv_left_icon);
        leftText = findViewById(R.id.tv_left_text);
        titleView = findViewById(R.id.tv_action_bar_title);
        topBar = findViewById(R.id.rl_top_bar);
        // 使用主题色作为背景
        topBar.setBackgroundColor(AppInitializer.config.getThemeColor());
        contentView = findViewById(R.id.rl_content_view);

        // Default left-button action: behave like the back key when the view sits in an Activity.
        // It does nothing when the context is some other kind, such as a wrapper.
        leftButton.setOnClickListener((v) -> {
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity)context).onBackPressed();
            }

        });
    }

    /**
     * 设置左按钮响应事件
     */
    public void setLeftButtonListener(OnClickListener listener) {
        // Replaces the default back action set in onFinishInflate.
        leftButton.setOnClickListener(listener);
    }

    /**
     * 设置左按钮显示隐藏
     */
    public void setLeftButtonVisibility(int visible) {
        leftButton.setVisibility(visible);
    }

    /**
     * 设置左按钮图标
     */
    public void setLeftIcon(int res) {
        leftIcon.setImageResource(res);
    }

    /**
     * 设置左按钮文字
     */
    public void setLeftText(String text) {
        // Makes the label visible as well, because setting text alone would not reveal a hidden
        // label.
        leftText.setVisibility(VISIBLE);
        leftText.setText(text);
    }

    /**
     * 设置状态栏显示或隐藏
     */
    public void setStatusBarVisibility(boolean isVisible) {
        if (isVisible) {
            statusBar.setVisibility(VISIBLE);
        }
        else {
            statusBar.setVisibility(GONE);
        }
    }

    /**
     * 设置整个actionbar显示或隐藏
     */
    public void setTitleBarVisibility(boolean isVisible) {
        // Hides only the top bar. The status bar strip and the content frame keep their own
        // visibility.
        topBar.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public FrameLayout getContentView() {
        return contentView;
    }

    public View getLeftBtn() {
        return leftButton;
    }

    public LinearLayout getRightView() {
        return rightView;
    }

    public View getStatusBar() {
        return statusBar;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public View getTopBar() {
        return topBar;
    }

    /**
     * 设置标题
     */
    public void setTitle(int textResId) {
        titleView.setText(textResId);
    }

    /**
     * 设置标题
     */
    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }
}
