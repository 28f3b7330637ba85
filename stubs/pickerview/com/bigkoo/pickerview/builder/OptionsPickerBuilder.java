// Stand-in for Android-PickerView's builder.OptionsPickerBuilder, shrunk member names as the app calls them.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    public final Context context;
    public final OnOptionsSelectListener listener;
    public String submitText = "确定", cancelText = "取消", titleText = "";
    public int submitSizeSp = 17, titleSizeSp = 18, contentSizeSp = 18;
    public int titleColor = 0xFF000000, submitColor = 0xFF057DFF, cancelColor = 0xFF057DFF;
    public int titleBgColor = 0xFFF5F5F5, bgColor = 0xFFFFFFFF;
    public int option1, option2, option3;
    public boolean outSideCancelable = true, isDialog;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** setSubmitText */
    public OptionsPickerBuilder l(String text) { submitText = text; return this; }

    /** setCancelText */
    public OptionsPickerBuilder e(String text) { cancelText = text; return this; }

    /** setTitleText */
    public OptionsPickerBuilder p(String text) { titleText = text; return this; }

    /** setSubCalSize: text size (sp) of the submit and cancel buttons */
    public OptionsPickerBuilder j(int sp) { submitSizeSp = sp; return this; }

    /** setTitleSize */
    public OptionsPickerBuilder o(int sp) { titleSizeSp = sp; return this; }

    /** setTitleColor */
    public OptionsPickerBuilder n(int color) { titleColor = color; return this; }

    /** setSubmitColor */
    public OptionsPickerBuilder k(int color) { submitColor = color; return this; }

    /** setCancelColor */
    public OptionsPickerBuilder d(int color) { cancelColor = color; return this; }

    /** setContentTextSize */
    public OptionsPickerBuilder f(int sp) { contentSizeSp = sp; return this; }

    /** setTitleBgColor */
    public OptionsPickerBuilder m(int color) { titleBgColor = color; return this; }

    /** setBgColor */
    public OptionsPickerBuilder c(int color) { bgColor = color; return this; }

    /** setCyclic (the stand-in's lists never wrap around) */
    public OptionsPickerBuilder g(boolean cyclic1, boolean cyclic2, boolean cyclic3) { return this; }

    /** setSelectOptions */
    public OptionsPickerBuilder i(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        return this;
    }

    /** setOutSideCancelable */
    public OptionsPickerBuilder h(boolean cancelable) { outSideCancelable = cancelable; return this; }

    /** isDialog (the stand-in always shows in a dialog) */
    public OptionsPickerBuilder b(boolean isDialog) { this.isDialog = isDialog; return this; }

    /** build */
    public OptionsPickerView a() { return new OptionsPickerView(this); }
}
