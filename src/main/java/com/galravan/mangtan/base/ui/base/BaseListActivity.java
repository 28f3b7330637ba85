/*
 * Base activity for paged lists: it finds the SwipeRefreshLayout and RecyclerView in the common
 * list layout, sets up the subclass adapter with load-more, and drives paging through page,
 * pageBackup and loadedCount. Pull-to-refresh and retry go through refreshData, which resets to
 * page 1, and load-more advances page. Subclasses fetch in loadData and report back through
 * onDataLoaded, or through showError, which routes the failure into the same method. On failure
 * page falls back to pageBackup, so the page number returns to what it was before that load.
 */
package com.galravan.mangtan.base.ui.base;

import android.content.Intent;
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
 * The type parameter data is the item type, and presenter is the presenter type.
 */
public abstract class BaseListActivity<data, presenter extends BasePresenter> extends
        BaseActivity<presenter>
        implements OnItemClickListener, OnItemChildClickListener, OnItemChildLongClickListener, OnItemLongClickListener, ListView<data> {

    /**
     * Static, so one value is shared by every list activity; it is passed to loadMoreEnd when the
     * last page arrives.
     */
    protected static boolean enableLoadMoreEndClick = false;
    protected RecyclerView recyclerView;
    protected BaseQuickAdapter<data, ? extends BaseViewHolder> adapter;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Pages are 1-based, and page 1 replaces the list instead of appending to it.
     */
    protected int page = 1;
    protected int loadedCount = 0;
    /**
     * Holds the page from before the latest change, so a failed load can restore it.
     */
    private int pageBackup = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.base_layout_common_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate has already run initEmptyViews, which finds the list views, and
        // initListeners, which uses them; the adapter is set up only after both.
        super.onCreate(savedInstanceState);

        initAdapter();
    }

    private void onRetry() {
        refreshData();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Glide requests pause while a fling settles and resume when the list is idle or
                // being dragged.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (!isFinishing()) {
                            try {
                                com.bumptech.glide.Glide.with(activity).resumeRequests();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (!isFinishing()) {
                            try {
                                com.bumptech.glide.Glide.with(activity).pauseRequests();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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

    private void setupRecyclerView() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        // When a subclass returns no layout manager, a WrapContentLinearLayoutManager is used.
        if (layoutManager == null) {
            layoutManager = new WrapContentLinearLayoutManager(activity);
        }
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration decoration = getItemDecoration();
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    private void initAdapter() {
        // If createAdapter returns null, no list setup happens and no first load is started.
        adapter = createAdapter();
        if (adapter != null) {
            setupRecyclerView();
            recyclerView.setAdapter(adapter);
            adapter.getLoadMoreModule().setEnableLoadMore(isLoadMoreEnabled());
            adapter.getLoadMoreModule().setLoadMoreView(new AppLoadMoreView());
            adapter.setOnItemClickListener(this);
            adapter.setOnItemLongClickListener(this);
            adapter.setOnItemChildClickListener(this);
            adapter.setOnItemChildLongClickListener(this);
            // Asks the load-more module to trigger when 3 items remain before the end.
            adapter.getLoadMoreModule().setPreLoadNumber(3);
            adapter.setHeaderWithEmptyEnable(true);
            if (isLoadMoreEnabled()) {
                adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
                    // 下拉刷新中不加载更多
                    if (swipeRefreshLayout.isRefreshing()) {
                        // During a pull-to-refresh the load-more request is finished without
                        // loading, so no later page is fetched alongside the refresh.
                        adapter.getLoadMoreModule().loadMoreComplete();
                        return;
                    }
                    // Example: on page 2, pageBackup becomes 2 and page becomes 3; if that load
                    // fails, onDataLoaded sets page back to 2.
                    pageBackup = page;
                    page++;
                    loadData();
                });
            }
            // The first load goes through the same path as a retry.
            onRetry();
        }
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return null;
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    protected abstract BaseQuickAdapter<data, BaseViewHolder> createAdapter();

    protected boolean isLoadMoreEnabled() {
        Intent intent = getIntent();
        // A missing intent or a missing extra enables load-more; only an explicit false turns it
        // off.
        return intent == null || intent.getBooleanExtra("ENABLE_LOADMORE", true);
    }

    protected boolean isRefreshEnabled() {
        Intent intent = getIntent();
        return intent == null || intent.getBooleanExtra("ENABLE_REFRESH", true);
    }

    @Override
    protected void initEmptyViews(Bundle savedInstanceState) {
        super.initEmptyViews(savedInstanceState);
        swipeRefreshLayout = findViewById(R.id.srl_refresh);
        recyclerView = findViewById(R.id.rv_list);
        swipeRefreshLayout.setEnabled(isRefreshEnabled());
        // The adapter places the empty view inside the RecyclerView, so the view gets RecyclerView
        // layout params that fill the list.
        emptyView.setLayoutParams(
                new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.VISIBLE);
        // The error view's refresh button restarts the list from page 1.
        errorView.setOnRefreshButtonClickListener(v -> onRetry());
    }


    protected void refreshData() {
        showLoading();
        // Example: refreshing from page 3 stores pageBackup 3 and sets page to 1; a failed refresh
        // restores page 3, so the next load-more asks for page 4.
        pageBackup = page;
        page = 1;
        loadedCount = 0;
        loadData();
    }

    protected abstract void loadData();


    @Override
    public void showError(Exception e) {
        super.showError(e);
        // Passes null data, so onDataLoaded restores the page and chooses between the empty and
        // error views.
        onDataLoaded(null, e);
    }

    @Override
    public void showLoading() {
        // The HUD is skipped during a pull-to-refresh, which has its own indicator, and for pages
        // after the first.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            if (page == 1) {
                super.showLoading();
            }
        }
    }

    @Override
    public void onDataLoaded(RootListData<data> data, Exception e) {

        if (isFinishing()) {
            return;
        }

        // This stops either the refresh indicator or the HUD, whichever hideLoading finds active.
        hideLoading();
        if (adapter == null) {
            return;
        }
        // set empty view
        if (e instanceof HError) {
            // Only HError shows the error view with its retry button; other failures and empty
            // results show the plain empty view.
            adapter.setEmptyView(errorView);
        } else {
            adapter.setEmptyView(emptyView);
        }
        adapter.setUseEmpty(isEmptyViewVisible());
        //update adapter data.
        if (page == 1) {
            if (e != null) {
                page = pageBackup;
            }
            // On success with data the list is replaced; on failure the current items stay.
            if (e == null && data != null) {
                adapter.setList(data.getList());
            }
        } else {
            if (e != null) {
                page = pageBackup;
                adapter.getLoadMoreModule().loadMoreFail();
            } else {
                // A successful load-more must deliver non-null data, since its list is appended
                // directly.
                adapter.addData(data.getList());
            }
        }
        if (data != null) {
            // loadedCount sums the sizes of the pages delivered since the last refresh.
            loadedCount += data.getList().size();
            // A hasMore equal to BooleanType.FALSE ends load-more; any other value lets the next
            // page load.
            if (data.getHasMore().equals(BooleanType.FALSE)) {
                adapter.getLoadMoreModule().loadMoreEnd(enableLoadMoreEndClick);
            } else {
                adapter.getLoadMoreModule().loadMoreComplete();
            }
        }
    }

    protected boolean isEmptyViewVisible() {
        return true;
    }

    @Override
    public void hideLoading() {
        // A running refresh indicator is stopped and the HUD is left as it is; otherwise the HUD
        // is dismissed.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            super.hideLoading();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        return false;
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        return false;
    }


}
