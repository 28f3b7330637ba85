/*
 * Quantity stepper built from an inflated layout with a minus button, a plus button and an
 * editable count field. Clicks change the stored count and write it to the field, whose watcher
 * parses it back and enables minus only above 1. Plus stops at maxAmount, which setGoods_storage
 * caps at maxStorageLimit, and reports that to the max listener; each click then passes the count
 * to the change listener.
 */
package com.galravan.mangtan.app.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galravan.mangtan.R;

public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {
    private EditText amountText;
    private ImageView decreaseButton;
    private ImageView increaseButton;
    private int amount = 1;

    /**
     * Upper bound for the plus button; it stays 10 until setGoods_storage replaces it.
     */
    private int maxAmount = 10;

    private int maxStorageLimit = 99;
    private OnAmountChangedListener amountListener;
    private OnMaxAmountListener upStorageListener;

    /**
     * The count last shown: a typed count once it is entered, the one before while the field is
     * empty.
     */
    public int getAmount() {
        return amount;
    }

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.goods_amount_view, this);
        amountText =  findViewById(R.id.amount_text);
        decreaseButton =  findViewById(R.id.decrease_button);
        increaseButton =  findViewById(R.id.increase_button);

        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        amountText.addTextChangedListener(this);

        // The count starts at 1, so minus starts disabled; only text changes re-evaluate it later.
        decreaseButton.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.decrease_button) {
            if (amount > 1) {
                // The count is updated before setText, so the watcher that setText fires parses
                // the value already stored.
                amountText.setText(String.valueOf(--amount));
            }
        } else if (id == R.id.increase_button) {
            if (amount < maxAmount) {
                amountText.setText(String.valueOf(++amount));
            } else {
                // Example: with maxAmount 3 and the count at 3, the field stays unchanged and this
                // listener fires before the change listener below.
                if (upStorageListener != null) {
                    upStorageListener.onMaxAmountReached();
                }
            }
        }

        // Runs even when the count stayed the same, so a change listener can receive repeated
        // values.
        if (amountListener != null) {
            amountListener.onAmountChanged(amount);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            amount = Integer.parseInt(s.toString());
        }
        decreaseButton.setEnabled(amount > 1);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setGoodsAmount(int goodsAmount) {
        amount = goodsAmount;
        amountText.setText(String.valueOf(goodsAmount));
    }


    public void setGoods_storage(int goods_storage) {
        // Example: storage 150 gives 99 and storage 5 gives 5; the current count is left as it is.
        maxAmount = goods_storage > maxStorageLimit ? maxStorageLimit : goods_storage;
    }

    public interface OnAmountChangedListener {
        void onAmountChanged(int amount);
    }

    public interface OnMaxAmountListener {
        void onMaxAmountReached();
    }


    public void setOnAmountViewChangedListener(OnAmountChangedListener amountListener) {
        this.amountListener = amountListener;
    }
    public void setOnAmountViewUpStorageListener(OnMaxAmountListener amountListener) {
        this.upStorageListener = amountListener;
    }
}
