// Stand-in for Transferee's style.index.NumberIndexIndicator (com.github.Hitomis.transferee 1.6.1, not served): "page/count" at the top.
package com.hitomi.tilibrary.style.index;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Unlike this stub, the library's class implements IIndexIndicator and follows a ViewPager through
 * onShow.
 */
public class NumberIndexIndicator {
    private TextView text;

    public void attach(FrameLayout root) {
        text = new TextView(root.getContext());
        text.setTextColor(Color.WHITE);
        text.setTextSize(16);
        int pad = (int) (16 * root.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad * 2, pad, pad);
        root.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void update(int position, int count) {
        if (text != null) text.setText((position + 1) + "/" + count);
    }
}
