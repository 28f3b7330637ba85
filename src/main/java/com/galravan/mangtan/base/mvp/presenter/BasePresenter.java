package com.galravan.mangtan.base.mvp.presenter;

import com.galravan.mangtan.base.mvp.module.network.ApiFactory;
import com.galravan.mangtan.base.mvp.module.network.ApiService;
import com.galravan.mangtan.base.mvp.view.BaseView;

import f.a.a.b.c;

/**
 * view is null before attachView and again after detachView.
 */
public abstract class BasePresenter<T extends BaseView> {
    protected ApiService apiService = ApiFactory.getApiService(ApiService.class);
    protected T view;
    private f.a.a.b.a disposables;

    /**
     * The container is created lazily on the first add.
     */
    protected void addDisposable(c d) {
        if (disposables == null) {
            disposables = new f.a.a.b.a();
        }
        disposables.b(d);
    }

    public void attachView(T view) {
        this.view = view;
        // 已被释放的容器不能再添加, 需要重新创建
        if (this.disposables != null && this.disposables.e()) {
            this.disposables = new f.a.a.b.a();
        }
    }

    protected void disposeAll() {
        if (this.disposables != null) {
            this.disposables.dispose();
        }
    }

    public void detachView() {
        // Subscriptions are disposed before onDestroy2 runs. A second call skips onDestroy2
        // because view is already null.
        disposeAll();
        if (view != null) {
            view.onDestroy2();
            view = null;
        }
    }
}
