/*
 * Base screen for MVP-style activities: it wraps each subclass layout inside a shared action-bar
 * layout, wires a presenter to the view, and supplies common loading, error and toast feedback.
 * onCreate fixes the order subclasses rely on: window setup, content inflation into the action bar
 * host's content area, initPresenter, attachView, initEmptyViews, initData, initListeners, then
 * EventBus registration. onDestroy unregisters and detaches. The progress HUD field is shared
 * state between showProgress and hideLoading. Tapping outside a focused EditText hides the
 * keyboard.
 */
package com.galravan.mangtan.base.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.galravan.mangtan.base.R;
import com.galravan.mangtan.base.mvp.presenter.BasePresenter;
import com.galravan.mangtan.base.mvp.view.BaseView;
import com.galravan.mangtan.base.mvp.module.response.ApiException;
import com.galravan.mangtan.base.mvp.module.response.HError;
import com.galravan.mangtan.base.utils.StatusBarUtils;
import com.galravan.mangtan.base.widget.ActionBarHost;
import com.galravan.mangtan.base.widget.ActionButton;
import com.galravan.mangtan.base.widget.EmptyView;
import com.blankj.utilcode.util.ToastUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * T is the presenter type; subclasses assign presenter in initPresenter, before onCreate attaches
 * it.
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements BaseView {
    protected T presenter;
    protected KProgressHUD progressHud;

    protected EmptyView errorView;
    protected EmptyView emptyView;
    protected ActionBarHost actionBarHost;

    /**
     * Set to this in onCreate and used as the Context for the HUD.
     */
    protected Activity activity;

    public BaseActivity() {
    }

    /**
     * The names the screens use for activity, presenter, actionBarHost and emptyView.
     */
    protected Activity getMContext() {
        return activity;
    }

    protected T getMPresenter() {
        return presenter;
    }

    protected void setMPresenter(T presenter) {
        this.presenter = presenter;
    }

    protected ActionBarHost getMActionBarHost() {
        return actionBarHost;
    }

    protected EmptyView getMEmptyView() {
        return emptyView;
    }

    /**
     * Only HError and ApiException produce a toast; any other exception is ignored here. An empty
     * message shows nothing, because showToast skips it.
     */
    @Override
    public void showError(Exception e) {
        if (e instanceof HError) {
            showToast(((HError) e).getErrorMsg());
        } else if (e instanceof ApiException) {
            showToast(((ApiException) e).errorMsg);
        }
    }

    @Override
    public void showLoading() {
        showProgress(true, null);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press that starts a gesture is checked, so one tap hides the keyboard once
        // rather than on every move event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null) {
                if (isTouchOutsideEditText(v, ev)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Clearing focus keeps the next ACTION_DOWN from checking the same EditText
                    // again.
                    v.clearFocus();
                }
            }
            // 如果焦点在editText之外，则隐藏键盘，交给Activity处理事件
            return super.dispatchTouchEvent(ev);
        } else {
            // Other actions go straight to the window and fall back to onTouchEvent when nothing
            // in the window consumes them.
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
            return onTouchEvent(ev);
        }
    }

    /**
     * initActionBar makes this usable even if called before onCreate has found the action bar
     * host.
     */
    public ActionButton addActionButton(ActionBarHost.ActionItem item) {
        initActionBar();
        return actionBarHost.addActionItem(item);
    }

    protected void setupTransparentStatusBar() {
        // On API 19 and above the status bar is made translucent. From M on, the translucent flags
        // are cleared again and replaced by a transparent, system-drawn status bar. From Lollipop
        // on, the layout extends under the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    w.setStatusBarColor(Color.TRANSPARENT);
                }
                w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            StatusBarUtils.setLightStatusBar(this);
        }
    }

    /**
     * Runs before setContentView in onCreate, so an override can change window flags ahead of
     * inflation.
     */
    protected void initWindow(Bundle savedInstanceState) {
        setupTransparentStatusBar();
    }

    /**
     * progressHud is nulled only when both checks pass. showProgress skips creating a HUD while a
     * non-null one passes isShowing(), so nulling here lets the next call build a fresh one.
     */
    @Override
    public void hideLoading() {
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
            progressHud = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (this.isFinishing()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        initWindow(savedInstanceState);
        // The shared layout holds the action bar and a content container; the subclass layout goes
        // into that container.
        setContentView(R.layout.base_activity_action_bar);
        actionBarHost = findViewById(R.id.action_bar_host);
        // Clearing first leaves only the subclass layout in the content area.
        actionBarHost.getContentView().removeAllViews();
        int layoutResID = getLayoutId();
        // A layout id of 0 or below skips inflation and leaves the content area empty.
        if (layoutResID > 0) {
            // Inflating with a null parent means the root's layout_ attributes are not resolved
            // against the container.
            actionBarHost.getContentView().addView(LayoutInflater.from(this).inflate(layoutResID, null));
        }
        initPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        // initEmptyViews runs after the presenter is attached and before initData, so both views
        // exist when loading starts.
        initEmptyViews(savedInstanceState);
        initData(savedInstanceState);
        initListeners();
        // Registration comes after every init method, so events are delivered only once the screen
        // is set up.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate, and it happens before the
        // presenter is detached.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected abstract int getLayoutId();

    protected void initEmptyViews(Bundle savedInstanceState) {
        // Two EmptyView instances, created with arguments 1 and 2, are kept for the empty state
        // and the error state.
        emptyView = new EmptyView(this, 1);
        errorView = new EmptyView(this, 2);
    }

    /**
     * EventBus empty subscribe method
     */
    @SuppressWarnings("EmptyMethod")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmptyEvent(Void nah) {
        // do nothing
    }

    /**
     * Subclasses assign presenter here; leaving it null skips both attach and detach.
     */
    protected abstract void initPresenter();

    @Override
    public void setTitle(int titleId) {
        // The title goes both to the activity and to the custom action bar host.
        initActionBar();
        super.setTitle(titleId);
        actionBarHost.setTitle(titleId);
    }

    private void initActionBar() {
        // If onCreate has not yet set actionBarHost, the shared layout is set here so title and
        // button calls still have a host.
        if (actionBarHost == null) {
            super.setContentView(R.layout.base_activity_action_bar);
            actionBarHost = findViewById(R.id.action_bar_host);
        }
    }

    /**
     * Example: with focus in an EditText at window position (100, 200) sized 300 by 50, a touch at
     * (150, 220) is inside and returns false, while a touch at (150, 260) is below it and returns
     * true. The bounds are exclusive, so a touch exactly on an edge counts as outside. Any other
     * focused view returns false, so the keyboard stays up.
     */
    protected boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    protected abstract void initData(Bundle savedInstanceState);


    protected void initListeners() {

    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        initActionBar();
        actionBarHost.setLeftButtonListener(listener);
    }

    protected void showToastRes(int resId) {
        showToast(getString(resId));
    }


    protected void showToast(String text) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.showShort(text);
        }
    }

    /**
     * The work is posted to the UI thread. Nothing happens if the current HUD passes isShowing() or the
     * activity is finishing.
     */
    public void showProgress(final boolean cancelable, final DialogInterface.OnCancelListener listener) {
        runOnUiThread(() -> {
            // Both guards run inside the posted work, so they see the HUD state at the moment the
            // work runs rather than when it was posted.
            if (progressHud != null && progressHud.isShowing()) return;
            if (isFinishing()) {
                return;
            }
            // A dim amount of zero leaves the screen behind the 60 by 60 spinner undimmed.
            progressHud = KProgressHUD.create(activity)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(cancelable)
                    .setAnimationSpeed(1)
                    .setSize(60, 60)
                    .setDimAmount(0f)
                    .show();
            if (listener != null) {
                try {
                    // set the cancel listener on the inner dialog via reflection
                    Field field = progressHud.getClass().getDeclaredField("mProgressDialog");
                    // If the field lookup or read throws, the exception is printed and the HUD
                    // stays shown without the listener.
                    field.setAccessible(true);
                    Dialog dialog = (Dialog) field.get(progressHud);
                    if (dialog != null) {
                        dialog.setOnCancelListener(listener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // Same path as the resource-id version, for a plain text title.
        initActionBar();
        super.setTitle(title);
        actionBarHost.setTitle(title);
    }
}
