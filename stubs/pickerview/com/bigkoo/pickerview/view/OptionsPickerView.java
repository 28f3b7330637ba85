// Stand-in for Android-PickerView's view.OptionsPickerView: three linked option lists in a dialog.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.Collections;
import java.util.List;

/**
 * A title bar (cancel, title, submit) over three scrollable lists of tappable rows: the second list shows the
 * entries under the chosen first one, the third those under the chosen second. Submit reports the three
 * chosen indexes to the listener and closes the dialog.
 */
public class OptionsPickerView {
    private static final int SELECTED = 0xFF2A2A2A, OTHER = 0xFFA8A8A8;

    private final OptionsPickerBuilder options;
    private final Dialog dialog;
    private final LinearLayout container;
    private final LinearLayout[] wheels = new LinearLayout[3];
    private List<?> items1 = Collections.emptyList();
    private List<? extends List<?>> items2;
    private List<? extends List<? extends List<?>>> items3;
    private int option1, option2, option3;

    public OptionsPickerView(OptionsPickerBuilder options) {
        this.options = options;
        Context context = options.context;
        float dp = context.getResources().getDisplayMetrics().density;
        option1 = options.option1;
        option2 = options.option2;
        option3 = options.option3;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(options.bgColor);
        container.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(options.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (15 * dp);
        TextView cancel = label(context, options.cancelText, options.cancelColor, options.submitSizeSp);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView title = label(context, options.titleText, options.titleColor, options.titleSizeSp);
        title.setGravity(Gravity.CENTER);
        TextView submit = label(context, options.submitText, options.submitColor, options.submitSizeSp);
        submit.setPadding(pad, pad, pad, pad);
        submit.setOnClickListener(v -> {
            if (options.listener != null) options.listener.onOptionsSelect(option1, option2, option3, v);
            dialog.dismiss();
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        container.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout lists = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            ScrollView scroll = new ScrollView(context);
            wheels[i] = new LinearLayout(context);
            wheels[i].setOrientation(LinearLayout.VERTICAL);
            scroll.addView(wheels[i]);
            lists.addView(scroll, new LinearLayout.LayoutParams(0, (int) (220 * dp), 1));
        }
        container.addView(lists, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout root = new FrameLayout(context);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.setOnClickListener(v -> {
            if (options.outSideCancelable) dialog.dismiss();
        });
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public Dialog getDialog() { return dialog; }

    /** The panel (title bar and lists); its parent is a FrameLayout. */
    public ViewGroup getDialogContainerLayout() { return container; }

    /** The first list, and per entry the second, and per pair the third (the last two may be null). */
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        items1 = options1Items != null ? options1Items : Collections.emptyList();
        items2 = options2Items;
        items3 = options3Items;
        option1 = clamp(option1, items1);
        option2 = clamp(option2, second());
        option3 = clamp(option3, third());
        render();
    }

    public void show() {
        dialog.show();
    }

    private List<?> second() {
        return items2 != null && option1 < items2.size() && items2.get(option1) != null
                ? items2.get(option1) : Collections.emptyList();
    }

    private List<?> third() {
        if (items3 == null || option1 >= items3.size() || items3.get(option1) == null) return Collections.emptyList();
        List<? extends List<?>> group = items3.get(option1);
        return option2 < group.size() && group.get(option2) != null ? group.get(option2) : Collections.emptyList();
    }

    private void render() {
        fill(0, items1, option1);
        fill(1, second(), option2);
        fill(2, third(), option3);
        ((View) wheels[1].getParent()).setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        ((View) wheels[2].getParent()).setVisibility(items3 == null ? View.GONE : View.VISIBLE);
    }

    private void fill(int wheel, List<?> items, int selected) {
        LinearLayout list = wheels[wheel];
        list.removeAllViews();
        Context context = list.getContext();
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            // Each row shows String.valueOf of its entry, where the library's wheels show
            // getPickerViewText() for entries that implement its IPickerViewData.
            TextView row = label(context, String.valueOf(items.get(i)), i == selected ? SELECTED : OTHER,
                    options.contentSizeSp);
            row.setGravity(Gravity.CENTER);
            row.setPadding(pad, pad, pad, pad);
            if (i == selected) row.setTypeface(Typeface.DEFAULT_BOLD);
            final int index = i;
            // Here a row is chosen by tapping it, while a wheel in the library chooses the row
            // that its scrolling stops on in the middle.
            row.setOnClickListener(v -> select(wheel, index));
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Choosing in the first list puts the second and third back to index 0, and choosing in the
     * second does the same to the third. The library by default keeps the later wheels where they
     * were, moved back to the last entry when the new list is shorter.
     */
    private void select(int wheel, int index) {
        if (wheel == 0) {
            option1 = index;
            option2 = 0;
            option3 = 0;
        } else if (wheel == 1) {
            option2 = index;
            option3 = 0;
        } else {
            option3 = index;
        }
        render();
    }

    private static int clamp(int index, List<?> items) {
        return index < 0 || index >= items.size() ? 0 : index;
    }

    private static TextView label(Context context, String text, int color, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(sp);
        return view;
    }
}
