/*
 * Builds a bottom-anchored dialog that lists tappable text rows above a cancel row, with a custom
 * view shown above the rows when one is held. Callers chain addItem, then build, which inflates
 * the layout and creates the Dialog, then show. show rebuilds every row from the item list each
 * time, so items added after build still appear. Tapping a row reports its 1-based position and
 * closes the dialog. Cancel runs the cancel listener if one is set, then closes.
 */
package com.galravan.mangtan.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galravan.mangtan.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义actionsheet风格的dialog
 *
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView cancelView;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private ViewGroup contentContainer;
    /**
     * Screen display, used for the dialog's minimum width and for sizing a long list.
     */
    private Display display;
    private OnCancelListener cancelListener;
    private View customView;

    private List<SheetItem> items;

    /**
     * Only stores the context and looks up the display. No views exist until build is called.
     */
    public ActionSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            display = windowManager.getDefaultDisplay();
        }
    }

    private void attachCustomView() {
        if (customView != null) {
            contentContainer.addView(customView);
        }
    }

    /**
     * Clears and refills both containers from scratch, so repeated show calls never duplicate
     * rows. It needs build to have run first, because it uses the views found there.
     */
    private void refreshItems() {
        contentLayout.removeAllViews();
        contentContainer.removeAllViews();
        attachCustomView();

        // 添加条目过多的时候控制高度
        if (items != null && items.size() > 0) {
            scrollView.setVisibility(View.VISIBLE);
            int size = items.size();

            // 条目达到7个时设置ScrollView高度为屏幕高度
            if (size >= 7) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView
                        .getLayoutParams();
                Point point = new Point();
                display.getSize(point);
                params.height = point.y;
                scrollView.setLayoutParams(params);
            }

            // 循环添加条目,使用ScrollView方法，当子项多时可以滚动
            for (int i = 1; i <= size; i++) {

                final int index = i;

                SheetItem item = items.get(index - 1);
                String strItem = item.text;
                SheetItemColor color = item.color;
                final OnItemClickListener listener = item.listener;

                TextView textView = new TextView(context);
                textView.setText(strItem);
                textView.setTextSize(15);
                textView.setGravity(Gravity.CENTER);

                // 字体颜色
                if (color == null) {
                    textView.setTextColor(Color.parseColor(SheetItemColor.Blue
                            .getName()));
                }
                else {
                    textView.setTextColor(Color.parseColor(color.getName()));
                }

                // 高度
                float density = context.getResources().getDisplayMetrics().density;
                // The row is 72dp tall, rounded to the nearest pixel. For example, at density 2.75
                // this gives 72 × 2.75 + 0.5 = 198.5, which becomes 198px.
                int height = (int) (72 * density + 0.5f);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                textView.setLayoutParams(params);
                // 点击事件
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener comes from the item and is called without a null check, so
                        // every added item needs one.
                        listener.onItemClick(index);
                        dialog.dismiss();
                    }
                });

                contentLayout.addView(textView);
            }
        }
        else {
            scrollView.setVisibility(View.GONE);
        }
    }

    public ActionSheetDialog addItem(String strItem, SheetItemColor color, OnItemClickListener listener) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(new SheetItem(strItem, color, listener));
        return this;
    }

    /**
     * Must come before show, which otherwise has no dialog or views to fill. Each call inflates a
     * new layout and creates a new Dialog.
     */
    public ActionSheetDialog build() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.base_dialog_actionsheet, null);
        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 获取自定义Dialog布局中的控件
        this.contentContainer = view.findViewById(R.id.fl_content);
        scrollView = view.findViewById(R.id.sv_content);
        contentLayout = view.findViewById(R.id.ll_content);

        cancelView = view.findViewById(R.id.tv_cancel);

        // 取消按钮
        cancelView.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dialog.dismiss();
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // The dialog is pinned to the bottom-left with zero offsets, so together with the full
            // width it sits along the bottom edge.
            dialogWindow.setGravity(Gravity.START | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            dialogWindow.setAttributes(lp);
        }

        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Rows are rebuilt before showing so that the latest item list is displayed.
     */
    public void show() {
        refreshItems();
        if (dialog != null) {
            dialog.show();
        }
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnItemClickListener {
        void onItemClick(int which);
    }

    /**
     * Row text colours, each holding its hex string.
     */
    public enum SheetItemColor {
        Blue("#037BFF"), Red("#EE194A"), GREY("#666666"), BLACK("#333333");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public class SheetItem {
        String text;
        OnItemClickListener listener;
        SheetItemColor color;

        SheetItem(String text, SheetItemColor color, OnItemClickListener listener) {
            this.text = text;
            this.color = color;
            this.listener = listener;
        }
    }
}
