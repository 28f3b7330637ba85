// Stand-in for XPopup's impl.ConfirmPopupView (Builder.asConfirm): title, content, cancel and confirm buttons.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Binds tv_title, tv_content, tv_cancel and tv_confirm (looked up by name among the app's ids) in the layout
 * bindLayoutId, or in a plain layout built in code when bindLayoutId is 0. Cancel calls the cancel listener,
 * confirm the confirm listener; either then dismisses.
 */
public class ConfirmPopupView extends CenterPopupView {
    private final int bindLayoutId;
    private final CharSequence title, content, cancelText, confirmText;
    private final OnConfirmListener confirmListener;
    private final OnCancelListener cancelListener;
    private final boolean isHideCancel;

    public ConfirmPopupView(Context context, int bindLayoutId, CharSequence title, CharSequence content,
                            CharSequence cancelText, CharSequence confirmText, OnConfirmListener confirmListener,
                            OnCancelListener cancelListener, boolean isHideCancel) {
        super(context);
        this.bindLayoutId = bindLayoutId;
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.isHideCancel = isHideCancel;
    }

    @Override
    protected int getImplLayoutId() { return bindLayoutId; }

    @Override
    protected View createImplView(ViewGroup parent) {
        if (bindLayoutId != 0) return super.createImplView(parent);
        Context context = getContext();
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (20 * dp);
        root.setPadding(pad, pad, pad, pad / 2);
        TextView titleView = text(context, "tv_title", 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(titleView);
        TextView contentView = text(context, "tv_content", 15);
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(contentView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        TextView cancel = text(context, "tv_cancel", 15);
        cancel.setText("取消");
        TextView confirm = text(context, "tv_confirm", 15);
        confirm.setText("确定");
        cancel.setPadding(pad, pad / 2, pad, pad / 2);
        confirm.setPadding(pad, pad / 2, 0, pad / 2);
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        parent.addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    protected void onCreate() {
        TextView titleView = find("tv_title"), contentView = find("tv_content");
        TextView cancel = find("tv_cancel"), confirm = find("tv_confirm");
        if (titleView != null) {
            if (TextUtils.isEmpty(title)) titleView.setVisibility(GONE);
            else titleView.setText(title);
        }
        if (contentView != null) {
            if (TextUtils.isEmpty(content)) contentView.setVisibility(GONE);
            else contentView.setText(content);
        }
        if (cancel != null) {
            if (!TextUtils.isEmpty(cancelText)) cancel.setText(cancelText);
            if (isHideCancel) cancel.setVisibility(GONE);
            cancel.setOnClickListener(v -> {
                if (cancelListener != null) cancelListener.onCancel();
                dismiss();
            });
        }
        if (confirm != null) {
            if (!TextUtils.isEmpty(confirmText)) confirm.setText(confirmText);
            confirm.setOnClickListener(v -> {
                if (confirmListener != null) confirmListener.onConfirm();
                // This stub always dismisses after confirm, unlike the library, which dismisses
                // there only when popupInfo.autoDismiss is set.
                dismiss();
            });
        }
        super.onCreate();
    }

    private int idOf(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    private TextView find(String name) {
        int id = idOf(name);
        return (TextView) (id != 0 ? findViewById(id) : findViewWithTag(name));
    }

    private TextView text(Context context, String idName, int sp) {
        TextView view = new TextView(context);
        int id = idOf(idName);
        if (id != 0) view.setId(id);
        else view.setTag(idName);
        view.setTextSize(sp);
        view.setTextColor(Color.BLACK);
        return view;
    }
}
