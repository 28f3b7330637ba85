/*
 * Turns a fragment into a paged list screen: subclasses supply the adapter through createAdapter
 * and the request through loadData, and report results back through onDataLoaded or showError.
 * After the view is created, initList builds the adapter, layout manager and load-more listener.
 * Pull-to-refresh, the error view's retry and lazyLoad all end in refreshData, which resets
 * currentPage to 1, while reaching the list end advances currentPage before calling loadData.
 * currentPage, previousPage and loadedCount are shared by these paths, and onDataLoaded rolls
 * currentPage back to previousPage on failure.
 */
package com.galravan.mangtan.base.ui.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galravan.mangtan.base.R;
import com.galravan.mangtan.base.mvp.presenter.BasePresenter;
import com.galravan.mangtan.base.mvp.view.ListView;
import com.galravan.mangtan.base.loadmore.AppLoadMoreView;
import com.galravan.mangtan.base.mvp.module.bean.BooleanType;
import com.galravan.mangtan.base.mvp.module.response.HError;
import com.galravan.mangtan.base.mvp.module.response.RootListData;
import com.galravan.mangtan.base.widget.WrapContentLinearLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * The four item listener methods have empty defaults for subclasses to override; configureAdapter
 * registers this fragment as all four listeners.
 */
public abstract class BaseListFragment<data, presenter extends BasePresenter> extends BaseFragment<presenter> implements OnItemClickListener, OnItemChildClickListener, OnItemChildLongClickListener, OnItemLongClickListener, ListView<data> {

    protected BaseQuickAdapter<data, ? extends BaseViewHolder> adapter;
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    /**
     * Page 1 replaces the list in onDataLoaded and any higher page appends to it. loadData always
     * finds this already set to the page it should fetch.
     */
    protected int currentPage = 1;
    /**
     * Saved right before each change of currentPage, so a failed request can restore the page that
     * was last shown.
     */
    private int previousPage = 1;
    /**
     * Running total of items received since the last refreshData, which resets it to 0. Each
     * response adds its list size, page 1 included.
     */
    protected int loadedCount = 0;

    /**
     * If createAdapter returns null this stops before anything is configured, so the list stays
     * empty and no load is started. configureAdapter runs before bindAdapter, so listeners and the
     * load-more view are in place before the RecyclerView gets the adapter.
     */
    private void initList() {
        adapter = createAdapter();
        if (adapter == null) {
            return;
        }

        configureAdapter();
        configureLayoutManager();
        bindAdapter();

        if (isLoadMoreEnabled()) {
            // Advances the page only when refreshLayout.isRefreshing() is false. For example, page 3 saves
            // previousPage = 3 and requests 4; if page 4 fails, onDataLoaded puts currentPage back
            // to 3.
            adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    adapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    previousPage = currentPage;
                    ++currentPage;
                    loadData();
                }
            });
        }

        // The first page is requested here only when visibleToUser is false; lazyLoad also calls
        // reload.
        if (!visibleToUser) {
            reload();
        }
    }

    /**
     * Defaults to true when there are no arguments or the ENABLE_LOADMORE key is absent.
     * onDataLoaded reads this again, so load-more comes back after refreshData turns it off.
     */
    protected boolean isLoadMoreEnabled() {
        Bundle arguments = getArguments();
        return arguments == null || arguments.getBoolean("ENABLE_LOADMORE", true);
    }

    /**
     * Same default rule as load-more, read from ENABLE_REFRESH; only applied to refreshLayout in
     * initEmptyViews.
     */
    protected boolean isRefreshEnabled() {
        Bundle arguments = getArguments();
        return arguments == null || arguments.getBoolean("ENABLE_REFRESH", true);
    }

    /**
     * Load-more is disabled while page 1 is in flight, so reaching the end cannot request page 2
     * at the same time; onDataLoaded enables it again. Example: on page 4 a refresh sets
     * previousPage 4 and currentPage 1; if it fails, currentPage goes back to 4 and the shown
     * items stay.
     */
    protected void refreshData() {
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        previousPage = currentPage;
        currentPage = 1;
        loadedCount = 0;
        loadData();
    }

    /**
     * Errors go through onDataLoaded with null data, so a failed request restores the page and
     * updates the footer the same way as a failed response.
     */
    @Override
    public void showError(Exception e) {
        super.showError(e);
        onDataLoaded(null, e);
    }

    @Override
    public void showLoading() {
        // Only hides when refreshLayout exists, refreshLayout.isRefreshing() is false and the first page is
        // loading. With no refreshLayout, super.showLoading() never runs.
        if (refreshLayout != null && !refreshLayout.isRefreshing() && currentPage == 1) {
            super.showLoading();
        }
    }

    @Override
    public void onDataLoaded(RootListData<data> data, Exception e) {
        // Returns before touching any view once isActivityGone() reports the activity gone, so the
        // refresh spinner is left as it is.
        if (isActivityGone()) {
            return;
        }
        hideLoading();
        // adapter is null only when createAdapter returned null.
        if (adapter == null) {
            return;
        }

        adapter.getLoadMoreModule().setEnableLoadMore(isLoadMoreEnabled());

        // An HError shows errorView, whose retry button calls reload; any other exception and
        // every success use emptyView.
        if (e instanceof HError) {
            adapter.setEmptyView(errorView);
        } else {
            adapter.setEmptyView(emptyView);
        }

        // The empty or error view is shown only while the adapter has no items and
        // shouldShowEmptyView() returns true.
        adapter.setUseEmpty(shouldShowEmptyView());

        // On page 1 a failure keeps the shown items and restores the old page; success with data
        // passes the list to setList. On later pages a failure restores the page, and success passes
        // the list to addData.
        if (currentPage == 1) {
            if (e != null) {
                currentPage = previousPage;
            }
            if (e == null && data != null) {
                adapter.setList(data.getList());
            }
        } else {
            if (e != null) {
                currentPage = previousPage;
                adapter.getLoadMoreModule().loadMoreFail();
            } else {
                adapter.addData(data.getList());
            }
        }

        // Example: page 1 returns 20 items with hasMore TRUE, so loadedCount becomes 20 and the
        // footer is released for the next page; page 2 returns 5 with hasMore FALSE, giving 25 and
        // the end state. On failure data is null, so this is skipped and the footer keeps the
        // failed state.
        if (data != null) {
            loadedCount += data.getList().size();
            if (data.getHasMore().equals(BooleanType.FALSE)) {
                adapter.getLoadMoreModule().loadMoreEnd(false);
            } else {
                adapter.getLoadMoreModule().loadMoreComplete();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout provides rv_list and optionally srl_refresh, looked up in initEmptyViews.
        // recyclerView is used without a null check, so a replacement layout needs an rv_list.
        return R.layout.base_layout_common_list;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        if (refreshLayout != null) {
            // Swipe calls refreshData directly, so a subclass override of reload does not run on
            // pull-to-refresh.
            refreshLayout.setOnRefreshListener(this::refreshData);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Glide image requests pause while the list settles after a fling and resume when
                // the user drags or scrolling stops. Glide.with can throw for a destroyed
                // activity; that exception is only printed.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            com.bumptech.glide.Glide.with(activity).resumeRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        try {
                            com.bumptech.glide.Glide.with(activity).pauseRequests();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void initEmptyViews() {
        super.initEmptyViews();
        // May be null when the layout has no srl_refresh, which is why every use of refreshLayout
        // checks for null.
        refreshLayout = rootView.findViewById(R.id.srl_refresh);
        recyclerView = rootView.findViewById(R.id.rv_list);
        if (refreshLayout != null) {
            refreshLayout.setEnabled(isRefreshEnabled());
        }
        // The adapter hosts emptyView as a list item, so it needs RecyclerView layout params that
        // fill the list.
        emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.VISIBLE);
        errorView.setOnRefreshButtonClickListener(view -> reload());
    }

    @Override
    public void hideLoading() {
        // Stops the pull-to-refresh spinner as well as whatever loading the base class shows.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        super.hideLoading();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initList();
    }

    @Override
    protected void lazyLoad() {
        // Lazy loading starts the list from page 1 through reload.
        reload();
    }

    protected void bindAdapter() {
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shared entry point for the first load, lazyLoad and the error view's retry; subclasses can
     * override it, and by default it refreshes from page 1.
     */
    protected void reload() {
        refreshData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        return false;
    }

    /**
     * setPreLoadNumber(3) makes the adapter start load-more while 3 items are still left before
     * the end. setHeaderWithEmptyEnable(true) keeps header views visible together with the empty
     * view.
     */
    protected void configureAdapter() {
        adapter.getLoadMoreModule().setEnableLoadMore(isLoadMoreEnabled());
        adapter.getLoadMoreModule().setLoadMoreView(new AppLoadMoreView());
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemChildLongClickListener(this);
        adapter.getLoadMoreModule().setPreLoadNumber(3);
        adapter.setHeaderWithEmptyEnable(true);
    }

    /**
     * When createLayoutManager returns null, a WrapContentLinearLayoutManager on the activity is
     * used.
     */
    protected void configureLayoutManager() {
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        if (layoutManager == null) {
            layoutManager = new WrapContentLinearLayoutManager(activity);
        }
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    /**
     * Hook for a divider or spacing; null adds no decoration.
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    /**
     * Hook for a custom layout manager; null selects the linear default.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return null;
    }

    /**
     * Returning null leaves the list unconfigured and skips the first load.
     */
    protected abstract BaseQuickAdapter<data, BaseViewHolder> createAdapter();

    /**
     * Hook; returning false hides both the empty and the error view even when the list is empty.
     */
    protected boolean shouldShowEmptyView() {
        return true;
    }

    /**
     * Should read currentPage and report back through onDataLoaded or showError. Until then the
     * refresh spinner and the load-more footer stay in their loading state.
     */
    protected abstract void loadData();
}
