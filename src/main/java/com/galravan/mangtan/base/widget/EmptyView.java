/*
 * A FrameLayout that inflates a tip text and a retry view into itself, then configures them by
 * emptyType. Type 1, the default, shows the tip with the empty-goods picture and hides retry. Type
 * 2 shows both, with the no-network picture. Pictures are placed as the tip's top compound
 * drawable and bounded to their intrinsic size, because setCompoundDrawables needs bounds to draw
 * anything. The remaining setters change that text or picture afterwards.
 */
package com.galravan.mangtan.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.galravan.mangtan.base.R;

/**
 * 无数据界面
 *
 */
public class EmptyView extends FrameLayout {
    private TextView tipView;
    private View retryView;
    /**
     * The XML constructor keeps 1, because the field initializer runs before the constructor body.
     * A value other than 1 or 2 leaves both views as the layout defines them.
     */
    public int emptyType = 1;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Sets the type before initView, so initView sees the passed value.
     */
    public EmptyView(Context context, int type) {
        super(context, null);
        emptyType = type;
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.base_layout_empty_view, this);
        tipView = view.findViewById(R.id.tv_tip);
        retryView = view.findViewById(R.id.retry_iv);
        if(emptyType == 1){
            tipView.setVisibility(View.VISIBLE);
            retryView.setVisibility(GONE);
            setEmptyStatus(R.string.base_lazy_refresh_no_data);
        }else if(emptyType == 2){
            tipView.setVisibility(View.VISIBLE);
            retryView.setVisibility(VISIBLE);
            setReloadState(-1);
        }
    }

    /**
     * 设置对应的Icon，消息参数不使用
     *
     * @param stringId 消息资源id
     * @param iconId   icon 资源id
     */
    public void setMessageAndIcon(int stringId, int iconId) {
        // A null drawable is passed through, which leaves the tip with no top picture.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), iconId, null);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        tipView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Shows the message, or the no-data text when it is null, with the icon above it.
     */
    public void setEmptyInfo(String emptyMsg, int emptyRes) {
        // The icon is set through setMessageAndIcon, which leaves the text just set unchanged.
        tipView.setText(emptyMsg != null ? emptyMsg : getContext().getString(R.string.base_lazy_refresh_no_data));
        setMessageAndIcon(0, emptyRes);
    }

    public void setIconFromResource(String message, int iconId) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), iconId, null);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        tipView.setCompoundDrawables(null, drawable, null, null);
    }

    public void setEmptyStatus(int resId) {
        // Always uses the empty-goods picture and leaves the tip text as it is.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.pic_empty_goods, null);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        tipView.setCompoundDrawables(null, drawable, null, null);
    }

    public void setOnRefreshButtonClickListener(OnClickListener listener) {
        retryView.setOnClickListener(listener);
    }

    /**
     * 设置重新加载的状态
     *
     * @param failureMessage 请求失败的提示字符串
     */
    public void setReloadState(int failureMessage) {
        // A value of -1 selects the no-network picture. Any other value shows the empty-goods
        // picture.
        if (failureMessage == -1) {
            this.setMessageAndIcon(R.string.base_network_failure, R.drawable.pic_no_internet);
        }
        else {
            this.setMessageAndIcon(failureMessage, R.drawable.pic_empty_goods);
        }
    }

    public void setSearchHistoryEmpty(String message) {
        tipView.setText(message);
        // Removes every compound drawable, so only the message remains.
        tipView.setCompoundDrawables(null, null, null, null);
    }

    public void setEmptyStatus(String resId) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.pic_empty_goods, null);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        tipView.setCompoundDrawables(null, drawable, null, null);
    }
}
