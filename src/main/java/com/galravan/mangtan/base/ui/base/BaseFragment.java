/*
 * Base fragment for MVP-style screens, mirroring the activity base. Each fragment's layout sits in
 * the shared action-bar layout with the title and status bars hidden, alongside presenter wiring,
 * a HUD, toasts and a one-time lazy load. EventBus registration spans onAttach to onDetach.
 * onCreateView calls initData and then attaches the presenter, and onViewCreated follows with
 * initEmptyViews, initViews and initListeners. onResume triggers lazyLoad at most once per created
 * view, and only while visibleToUser is true.
 */
package com.galravan.mangtan.base.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;

import com.galravan.mangtan.base.R;
import com.galravan.mangtan.base.mvp.presenter.BasePresenter;
import com.galravan.mangtan.base.mvp.view.BaseView;
import com.galravan.mangtan.base.mvp.module.response.ApiException;
import com.galravan.mangtan.base.mvp.module.response.HError;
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
 * Also a click listener, so subclasses can pass this to views and handle the clicks in onClick.
 */
public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements View.OnClickListener, BaseView {

    protected Activity activity;
    protected T presenter;
    protected KProgressHUD progressHud;
    /**
     * This class never sets it; subclasses must set it to true for lazyLoad to run.
     */
    protected boolean visibleToUser = false;
    protected View rootView;
    protected EmptyView errorView;
    protected EmptyView emptyView;
    protected ActionBarHost actionBarHost;
    /**
     * Stays true until lazyLoad runs once and is set back to true when the view is destroyed.
     */
    private boolean needLazyLoad = true;

    public BaseFragment() {
    }

    /**
     * The names the fragments use for activity, presenter, actionBarHost and emptyView.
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


    public ActionButton addActionButton(ActionBarHost.ActionItem item) {
        // Returns null before onCreateView has found the action bar host.
        if (actionBarHost != null) {
            return actionBarHost.addActionItem(item);
        } else {
            return null;
        }
    }

    protected void initEmptyViews() {
        emptyView = new EmptyView(activity, 1);
        errorView = new EmptyView(activity, 2);
    }


    @Override
    public void hideLoading() {
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
            progressHud = null;
        }
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity, so the fragment must be hosted by one.
        activity = (Activity) context;
        // Registered at attach and unregistered at detach, so events can reach the fragment even
        // while it has no view.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.base_activity_action_bar, container, false);
        actionBarHost = rootView.findViewById(R.id.action_bar_host);
        // The fragment layout is inflated straight into the host's content container.
        inflater.inflate(getLayoutId(), actionBarHost.getContentView());
        // The title and status bars of the shared layout are hidden, leaving those to the hosting
        // activity.
        actionBarHost.setTitleBarVisibility(false);
        actionBarHost.setStatusBarVisibility(false);
        // There is no initPresenter step, so presenter must be assigned in initData or earlier to
        // be attached on the next line.
        initData();
        if (presenter != null) {
            presenter.attachView(this);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets lazyLoad run again once a new view is created and the fragment resumes.
        needLazyLoad = true;
    }

    @CallSuper
    @Override
    public void onDetach() {
        // The presenter is detached before EventBus unregistration and before super.onDetach.
        if (presenter != null) {
            presenter.detachView();
        }
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        dispatchLazyLoad();
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initEmptyViews();
        initViews();
        initListeners();
    }

    protected boolean isActivityGone() {
        // True when the fragment has no activity or that activity is finishing.
        return getActivity() == null || getActivity().isFinishing();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected void initListeners() {

    }

    protected abstract void initData();

    /**
     * EventBus empty subscribe method
     */
    @SuppressWarnings("EmptyMethod")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmptyEvent(Void nah) {
        // do nothing
    }

    @Override
    public void onClick(View v) {

    }

    public void setTitleText(CharSequence titleText) {
        if (actionBarHost != null) {
            this.actionBarHost.setTitle(titleText);
        }
    }

    protected void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.showShort(text);
        }
    }

    public void showProgress(final boolean cancelable, final DialogInterface
            .OnCancelListener listener) {
        // Without an activity there is no UI thread to post to, so nothing happens.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            // The same guards as the activity version, checked on the UI thread; isActivityGone
            // also covers a fragment detached between posting and running.
            if (progressHud != null && progressHud.isShowing()) return;
            if (isActivityGone()) {
                return;
            }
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
                    // As in the activity, if the field lookup or read throws, the exception is
                    // printed and the HUD shows without the listener.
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


    private void dispatchLazyLoad() {
        // Example: the first onResume with visibleToUser true runs lazyLoad and clears the flag;
        // later resumes skip it until onDestroyView sets the flag back.
        if (visibleToUser && needLazyLoad) {
            needLazyLoad = false;
            lazyLoad();
        }
    }

    protected void lazyLoad() {

    }
}
