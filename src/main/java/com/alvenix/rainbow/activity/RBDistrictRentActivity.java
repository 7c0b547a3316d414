/*
 * Shows a paged list of houses for the uptown of the house passed in the intent extra "data",
 * fetched from the find-house endpoint ten records per request. initData reads the extra and loads
 * page 1 behind the status-view spinner. Pull-to-refresh resets pageNum to 1 and reloads without
 * the spinner, and the adapter's load-more callback increments pageNum and loads the next page.
 * pageNum is shared state that the response callback reads to decide whether to replace or append
 * rows, which is why showError steps it back when a later page fails.
 */
package com.alvenix.rainbow.activity;

import android.os.Bundle;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.adapter.RBRoomMainAdapter;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBResultBeanForList2;
import com.alvenix.rainbow.third.ui.StatusViewLayout;
import com.alvenix.rainbow.util.OkHttpManager;
import com.alvenix.rainbow.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RBDistrictRentActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {


    Toolbar toolbar;

    StatusViewLayout statusView;

    SwipeRefreshLayout refreshLayout;

    RecyclerView recyclerView;


    RBRoomMainAdapter adapter;

    /**
     * Set only in initData. loadHouses reads its uptown id, so it must be non-null before any load
     * runs.
     */
    private RBHouseBean house;

    /**
     * Rows shown by the adapter. The item click listener indexes this list by adapter position,
     * and a first-page response replaces the reference.
     */
    List<RBHouseBean> houses = new ArrayList<>();

    /**
     * One-based page number sent with each request. A value of 1 means the response replaces the
     * list, and anything higher means it is appended.
     */
    int pageNum = 1;

    /**
     * loadedCount is the number of rows held and totalCount is the server total. totalCount is
     * read only from first-page responses, and later pages compare against it to stop load-more.
     */
    private int loadedCount = 0, totalCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_district_rent);

        initView();

        initData();

        // At the start of the exit transition, every SimpleDraweeView among the shared elements is
        // forced visible. Other shared views are left as they are.
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
                for (View sharedElement : sharedElements) {
                    if (sharedElement instanceof SimpleDraweeView) {
                        sharedElement.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

    }


    public void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        statusView = (StatusViewLayout) findViewById(R.id.mStatusViewLayout);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swifrefresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 1 so the response replaces the list. Passing false skips the
                // full-screen spinner because the swipe indicator is already showing.
                pageNum = 1;
                loadHouses(false);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.C6_Color);


        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));

        adapter = new RBRoomMainAdapter(houses);
        // Binds this activity's onLoadMoreRequested to the list scrolling to its end.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                RBHouseBean houseBean = houses.get(position);

                ImageView placeholder = (ImageView) view.findViewById(R.id.ivPlaceholder);

                // Passes the tapped row's id, house type and picture to the detail screen, along
                // with that row's ivPlaceholder view and the string "share".
                RBHouseDetailActivity.start(RBDistrictRentActivity.this, houseBean.getId(), houseBean.
                        getHouseType(), houseBean.getHousePic(), placeholder, "share");

            }
        });
        recyclerView.setAdapter(adapter);

    }


    public void showError(Exception e) {

        // Only a first-page failure takes over the screen. A failed later page marks the load-more
        // footer as failed, and the rows already loaded stay visible. Stepping the page back means
        // the next load-more request retries the same page instead of skipping it.
        if (pageNum == 1) {
            statusView.showErrorMessage("请求失败");
        } else {
            pageNum--;
            adapter.loadMoreFail();
            ToastUtils.showToast("请求失败");
        }
        // Both branches stop the refresh indicator and re-enable refresh, undoing the disable done
        // in onLoadMoreRequested.
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(true);
    }


    @Override
    public void initData() {

        // The extra must be an RBHouseBean. Any other type fails this cast, and a missing extra
        // leaves house null for loadHouses.
        house = (RBHouseBean) getIntent().getSerializableExtra("data");

        pageNum = 1;
        loadHouses(true);

    }


    public void showLoading() {
        statusView.showLoading();

    }

    public void hideListLoading() {
        statusView.showLastChild();
        refreshLayout.setRefreshing(false);
    }


    /**
     * Builds a JSON body from a fixed cityId, the house's uptownId, the current pageNum and a page
     * size of 10, then posts it. The callback either replaces or appends rows, based on pageNum as
     * it stands when the response arrives.
     */
    private void loadHouses(final boolean isShowLoading) {


        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cityId", 440300);
            jsonObject.put("uptownId", house.getUptownId());
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("recordNum", 10);
            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The spinner only appears for a first-page load that asked for it, which is the initial
        // load from initData.
        if (pageNum == 1) {
            if (isShowLoading) {
                showLoading();
            }
        }
        OkHttpManager.postJson(ApiConfig.getInstance().getFindHouseUrl(), json, new OkHttpManager.ResultCallback<RBResultBean<RBResultBeanForList2<RBHouseBean>>>() {
            @Override
            public void onSuccess(RBResultBean<RBResultBeanForList2<RBHouseBean>> response) {
                try {
                    // Runs for every delivered response, whatever its code. It switches the status
                    // view to its last child and stops the refresh indicator.
                    hideListLoading();
                    if (response != null && response.getRetCode() == 200
                            ) {
                        if (pageNum == 1) {
                            houses.clear();
                            // If the rows are null, houses stays as the just-cleared list, so the
                            // page shows empty.
                            if (response.getResult().getRows() != null)
                                houses = response.getResult().getRows();


                            // An empty first page has no house to take the title from
                            if (!houses.isEmpty()) {
                                toolbar.setTitle(houses.get(0).getCountyName() + "-" + houses.get(0).getProjectName());
                            }

                            adapter.setNewData(houses);
                            loadedCount = houses.size();
                            totalCount = response.getResult().getTotal();

                            recyclerView.setAdapter(adapter);
                            refreshLayout.setRefreshing(false);
                            // Load-more stays on only when a full page came back and more remain.
                            // For example, 10 rows of a total of 25 enables it, while 7 rows, or
                            // 10 rows of a total of 10, end it.
                            if (adapter.getData().size() >= 10 && loadedCount < totalCount) {
                                adapter.setEnableLoadMore(true);
                            } else {
                                adapter.loadMoreEnd();
                            }
                            refreshLayout.setEnabled(true);
                        } else {
                            // Appends the later page. The count is then taken from the adapter's
                            // data rather than from this page alone.
                            adapter.addData(response.getResult().getRows());
                            loadedCount = adapter.getData().size();
                            // A short page always ends paging, and a full page ends it only once
                            // the total is reached. With a total of 25, page 2 brings the count to
                            // 20 and completes, and page 3 adds 5 and ends. With a total of 20,
                            // page 2 reaches 20 and ends.
                            if (response.getResult().getRows().size() < 10) {
                                adapter.loadMoreEnd();
                            } else {
                                if (loadedCount >= totalCount) {
                                    adapter.loadMoreEnd();
                                } else {
                                    adapter.loadMoreComplete();
                                }
                            }
                            refreshLayout.setEnabled(true);
                        }

                    } else if (pageNum != 1) {
                        // A null or non-200 response on page 1 only gets the status switch already
                        // done by hideListLoading. On later pages, showError rolls pageNum back.
                        showError(null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception while handling a later page is treated like a failed request.
                    // On page 1 it is only logged.
                    if (pageNum != 1) {
                        showError(e);
                    }
                }


            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // Transport failures reach showError for any page, so a first-page failure shows
                // the error status view.
                showError(e);

            }
        });


    }

    @Override
    public void onLoadMoreRequested() {
        // Refresh is disabled while a page is loading, so it cannot reset pageNum mid-request. The
        // response handling turns it back on.
        refreshLayout.setEnabled(false);
        // Advances to the page requested next. If it fails, showError decrements this again.
        pageNum++;
        loadHouses(false);

    }
}
