/*
 * Shows a pull-to-refresh list of renting guides loaded from the server in pages of 10, with
 * load-more at the bottom. onRefresh resets pageNum to 1, while onLoadMoreRequested either ends
 * paging or increments it. Both then call loadData, which posts a JSON request and, on success,
 * replaces the list for page 1 or appends for later pages. loadedCount against totalCount,
 * together with short-page checks, decides whether more pages remain. onLoadFailed rolls pageNum
 * back. Refresh and load-more are kept from overlapping: the swipe layout is disabled during
 * load-more, and load-more is disabled during a refresh. Tapping a row opens the detail screen
 * with that guide as the "guideBean" extra.
 */
package com.alvenix.rainbow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.adapter.RBRentingGuideAdapter;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.bean.RBGuideBean;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBResultBeanForList2;
import com.alvenix.rainbow.util.NetworkUtils;
import com.alvenix.rainbow.util.OkHttpManager;
import com.alvenix.rainbow.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RBRentingGuideActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    RBRentingGuideAdapter adapter;
    View emptyView;

    /**
     * Rows currently held by the adapter; compared with totalCount, the total the server reports,
     * to detect the last page.
     */
    private int loadedCount = 0;
    private int totalCount = 0;

    List<RBGuideBean> guideList = new ArrayList<>();
    /**
     * One-based page to request; incremented before a load-more request and decremented again if
     * that request fails.
     */
    private int pageNum = 1;


    @Override
    public void onRefresh() {
        // Stops load-more from firing while page 1 is being reloaded; the success path re-enables
        // it only if more pages exist.
        adapter.setEnableLoadMore(false);
        pageNum = 1;
        loadData();
    }

    @Override
    public void onLoadMoreRequested() {
        swipeRefreshLayout.setEnabled(false);
        // Fewer than 10 rows means even the first page was short, so there is nothing more to
        // fetch. For example, with 25 total after three pages, loadedCount 25 >= 25 also ends
        // paging.
        if (adapter.getData().size() < 10) {
            adapter.loadMoreEnd(true);
            swipeRefreshLayout.setEnabled(true);
        } else if (loadedCount >= totalCount) {
            adapter.loadMoreEnd(true);
            swipeRefreshLayout.setEnabled(true);
        } else {
            pageNum++;
            loadData();
        }
    }

    private void loadData() {
        // Having no network is treated like a failed request, so spinners stop and pageNum is
        // rolled back.
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            ToastUtils.showToast(R.string.not_net);
            onLoadFailed();
        } else {
            // Stays empty if building the JSON throws, and the request is still sent with that
            // body.
            String jsonParams = "";
            try {
                JSONObject object = new JSONObject();
                object.put("cityId", "440300");
                object.put("pageNum", pageNum);
                // recordNum 10 must match the hard-coded 10 in the short-page checks; otherwise
                // the last-page detection breaks.
                object.put("recordNum", 10);
                jsonParams = object.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            OkHttpManager.postJson(ApiConfig.getInstance().getRentGuidListUrl(), jsonParams, new OkHttpManager.ResultCallback<RBResultBean<RBResultBeanForList2<RBGuideBean>>>() {

                @Override
                public void onSuccess(RBResultBean<RBResultBeanForList2<RBGuideBean>> response) {
                    try {
                        if (checkResponse(response.getRetCode(), response.getRetMessage())) {
                            if (pageNum == 1) {
                                // Starts from a fresh empty list so that null rows from the server
                                // still yield an empty list rather than stale data.
                                guideList = new ArrayList<>();
                                if (null != response.getResult().getRows()) {
                                    guideList = response.getResult().getRows();
                                }
                                if (guideList.size() == 0) {
                                    adapter.setEmptyView(emptyView);
                                }
                                adapter.setNewData(guideList);
                                loadedCount = guideList.size();

                                totalCount = response.getResult().getTotal();
                                // The adapter is set again after new data arrives; it is the same
                                // adapter instance attached in initData.
                                recyclerView.setAdapter(adapter);
                                swipeRefreshLayout.setRefreshing(false);
                                // Enables load-more only when page 1 was full and more rows remain
                                // on the server.
                                if (adapter.getData().size() < 10) {
                                    adapter.loadMoreEnd();
                                } else if (loadedCount >= totalCount) {
                                    adapter.loadMoreEnd();
                                } else {
                                    adapter.setEnableLoadMore(true);
                                }
                                swipeRefreshLayout.setEnabled(true);
                            } else {
                                // If rows is null, the size() call below throws, and the catch
                                // routes the failure to onLoadFailed.
                                adapter.addData(response.getResult().getRows());
                                loadedCount = adapter.getData().size();
                                // A page shorter than 10 rows is taken as the last one, even if
                                // totalCount says otherwise.
                                if (response.getResult().getRows().size() < 10) {
                                    adapter.loadMoreEnd(true);
                                } else if (loadedCount >= totalCount) {
                                    adapter.loadMoreEnd(true);
                                } else {
                                    adapter.loadMoreComplete();
                                }

                                swipeRefreshLayout.setEnabled(true);
                            }
                        } else {
                            onLoadFailed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onLoadFailed();
                    }
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    onLoadFailed();
                }
            });
        }
    }

    /**
     * A failed page 1 keeps whatever list is shown. A failed later page steps pageNum back, so the
     * retry requests the same page again: pageNum 3 fails, drops to 2, and the next load-more asks
     * for 3 again.
     */
    private void onLoadFailed() {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(true);
        if (pageNum != 1) {
            pageNum--;
            adapter.loadMoreFail();
        }
    }

    public void initViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("租房指南");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.C6_Color);
    }

    public void initData() {
        adapter = new RBRentingGuideAdapter();
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        recyclerView.setAdapter(adapter);
        // The adapter is empty here, so this starts the count at 0.
        loadedCount = adapter.getData().size();

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(RBRentingGuideActivity.this, RBRentingGuideDetailActivity.class);
                // Reads from the activity's adapter field, because the callback's parameter of the
                // same name shadows it.
                intent.putExtra("guideBean", (RBGuideBean) RBRentingGuideActivity.this.adapter.getData().get(position));

                startActivity(intent);
            }
        });

        // Inflated with the list as parent only for layout parameters; it is attached later
        // through setEmptyView when page 1 comes back empty.
        emptyView = LayoutInflater.from(appContext).inflate(R.layout.empty_view_guidel, recyclerView, false);
        // The first load shows the refresh spinner and keeps load-more off until the first page
        // decides whether paging is possible.
        swipeRefreshLayout.setRefreshing(true);
        adapter.setEnableLoadMore(false);
        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rbrenting_guide);
        initViews();
        initData();
    }
}
