/*
 * Shows the user's saved houses as one list built from two sources. When the user is logged in, it
 * first loads one page of favourites from the server. It then loads the houses saved in the local
 * LitePal database, whose records are fetched from the server by id and type. The loaders run as a
 * chain of callbacks that append to the shared collects list, and each load path ends in
 * updateList, which dedupes, groups and sorts the rows before handing them to the adapter.
 * Deleting goes through a confirm dialog that either cancels on the server or deletes the saved
 * row.
 */
package com.alvenix.rainbow.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.adapter.RBCollectAdapter;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.bean.RBCollect;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBResultBeanForList;
import com.alvenix.rainbow.bean.RBResultBeanForList2;
import com.alvenix.rainbow.dialog.ConfirmDialog;
import com.alvenix.rainbow.third.ui.StatusViewLayout;
import com.alvenix.rainbow.util.OkHttpManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class RBCollectActivity extends BaseActivity {

    //列表
    RecyclerView recyclerView;

    /**
     * Built in initView over the collects list.
     */
    RBCollectAdapter adapter;

    //下拉刷新组件
    SwipeRefreshLayout refreshLayout;

    /**
     * Handed to the adapter by updateList only when no rows are left.
     */
    View emptyView;

    /**
     * Shows loading for dialog loads and retries; updateList switches it back at the end of every
     * load.
     */
    private StatusViewLayout statusView;

    /**
     * Shared list behind the adapter: the loaders append to it, updateList reorders it in place
     * and the delete paths remove from it.
     */
    List<RBCollect> collects = new ArrayList<>();

    // 已登录时先取服务端收藏，再合并本地收藏
    private void loadCollects(boolean showDialog) {
        if (app.isLoggedIn()) {
            fetchRemoteCollects(showDialog);
        } else {
            // Only the logged-out path clears here. The logged-in path clears inside
            // fetchRemoteCollects after an accepted reply, so when the server call fails the
            // earlier rows stay and updateList drops the repeated houseIds.
            collects.clear();
            loadLocalCollects(showDialog);
        }
    }

    /**
     * Cancels a server-side favourite. The row is dropped from the list only once the server
     * accepts the request.
     */
    private void cancelCollect(int position) {
        // Captured before the request so the success callback removes this object rather than
        // whatever sits at the index by then.
        final RBCollect collect = collects.get(position);
        String content = "";
        try {
            JSONObject contentObj = new JSONObject();
            contentObj.put("id", collects.get(position).getHouseId());
            contentObj.put("type", collects.get(position).getType());
            content = contentObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpManager.postWithToken(ApiConfig.getInstance().getCancelCollectUrl(),
                app.getCurrentUser().getToken(), content, new OkHttpManager.ResultCallback<RBResultBean<RBHouseBean>>() {
                    @Override
                    public void onSuccess(RBResultBean<RBHouseBean> response) {
                        // When the reply is null, rejected by checkResponse or fails, the row
                        // stays in the list.
                        if (response != null && checkResponse(response.getRetCode(), response.getRetMessage())) {
                            collects.remove(collect);
                            updateList();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Requests page 1 with recordNum 50. Whatever the outcome, control passes to
     * loadLocalCollects, so saved houses still appear when the server call fails.
     */
    private void fetchRemoteCollects(final boolean showDialog) {
        String content = "";
        try {
            JSONObject contentObj = new JSONObject();
            contentObj.put("pageNum", 1);
            contentObj.put("recordNum", 50);
            content = contentObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (showDialog) {
            showLoading();
        }
        OkHttpManager.postWithToken(ApiConfig.getInstance().getUserCollectListUrl(),
                app.getCurrentUser().getToken(), content, new OkHttpManager.ResultCallback<RBResultBean<RBResultBeanForList2<RBCollect>>>() {
                    @Override
                    public void onSuccess(RBResultBean<RBResultBeanForList2<RBCollect>> response) {
                        try {
                            if (response == null || response.getResult() == null) {
                                return;
                            }

                            if (!checkResponse(response.getRetCode(), response.getRetMessage())) {
                                return;
                            }

                            // Clearing waits until the reply is accepted, so a rejected reply
                            // leaves the previous rows in place.
                            collects.clear();

                            List<RBCollect> remoteCollects = response.getResult().getRows();
                            for (RBCollect rbCollect : remoteCollects) {
                                // isLocal 1 marks server rows; confirmDelete reads it to cancel
                                // them remotely instead of deleting from the database.
                                rbCollect.setIsLocal(1);
                            }
                            collects.addAll(remoteCollects);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs after every outcome, including the early returns and a caught
                            // exception.
                            loadLocalCollects(showDialog);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        loadLocalCollects(showDialog);
                    }
                });
    }

    /**
     * Posts the id/type pairs of all saved rows as appRecordPo and appends the returned records.
     * When nothing is saved it skips the request but still calls updateList, so server rows are
     * shown and both loading indicators are reset.
     */
    private void loadLocalCollects(final boolean showDialog) {
        final List<RBCollect> localCollects = DataSupport.findAll(RBCollect.class);
        if (localCollects.size() <= 0) {
            updateList();
            return;
        }

        String content = "";
        try {
            JSONObject contentObj = new JSONObject();
            JSONArray houseArray = new JSONArray();

            for (RBCollect localCollect : localCollects) {
                JSONObject houseObj = new JSONObject();
                houseObj.put("id", localCollect.getHouseId());
                houseObj.put("type", localCollect.getType());
                houseArray.put(houseObj);
            }

            contentObj.put("appRecordPo", houseArray);
            content = contentObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (showDialog) {
            showLoading();
        }
        OkHttpManager.postJson(ApiConfig.getInstance().getAppRecordUrl(),
                content, new OkHttpManager.ResultCallback<RBResultBeanForList<RBCollect>>() {
                    @Override
                    public void onSuccess(RBResultBeanForList<RBCollect> response) {
                        try {
                            if (response == null || response.getResult() == null) {
                                return;
                            }

                            if (!checkResponse(response.getRetCode(), response.getRetMessage())) {
                                return;
                            }

                            //补createTime
                            for (int i = 0; i < response.getResult().size(); i++) {
                                for (RBCollect localCollect : localCollects) {
                                    // The saved row's createTime replaces the returned one,
                                    // matched by houseId, so sorting follows the time the house
                                    // was saved. The first match wins, and unmatched records keep
                                    // the server value.
                                    if (response.getResult().get(i).getHouseId() == localCollect.getHouseId()) {
                                        response.getResult().get(i).setCreateTime(localCollect.getCreateTime());
                                        break;
                                    }
                                }
                            }
                            // Appended after any server rows, so when a houseId appears in both,
                            // the server row comes first and survives the dedupe.
                            collects.addAll(response.getResult());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            updateList();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        updateList();
                    }
                });
    }


    /**
     * Rebuilds collects in place. It resets old markers, drops repeated houseIds, and puts state-1
     * rows first and all others after, each group newest first. It then flags the first of the
     * others with -1, numbers the positions and refreshes the adapter and loading indicators.
     */
    private void updateList() {

        //状态 -1 -> 2
        for (RBCollect rbCollect : collects) {
            // -1 is the marker this method puts on one row per run. Turning it back to 2 stops an
            // earlier marker from lingering and sends that row to the non-1 group.
            if (rbCollect.getState() == -1) {
                rbCollect.setState(2);
            }
        }

        //去重
        List<RBCollect> uniqueCollects = new ArrayList<>();
        Iterator<RBCollect> iterator = collects.iterator();
        while (iterator.hasNext()) {
            RBCollect rbCollect = iterator.next();
            boolean isExsit = false;
            for (RBCollect kept : uniqueCollects) {
                // The first occurrence wins. Example: remote A(101) followed by local A(101) and
                // B(202) gives [A remote, A local, B]; the local A is removed, leaving A remote
                // and B.
                if (rbCollect.getHouseId() == kept.getHouseId()) {
                    isExsit = true;
                }
            }
            if (isExsit) {
                iterator.remove();
            } else {
                uniqueCollects.add(rbCollect);
            }
        }

        List<RBCollect> normalCollects = new ArrayList<>();
        List<RBCollect> forbidCollects = new ArrayList<>();
        for (RBCollect collect : collects) {
            // Only state 1 counts as normal; 2 and every other value go to the second group.
            if (collect.getState() == 1) {
                normalCollects.add(collect);
            } else {
                forbidCollects.add(collect);
            }
        }

        CreateTimeComparator comparator = new CreateTimeComparator();
        // Collections.sort is stable, so rows with equal createTime keep their merged order.
        Collections.sort(normalCollects, comparator);
        Collections.sort(forbidCollects, comparator);

        if (!forbidCollects.isEmpty()) {
            // After each run exactly one row carries -1: the first row after the state-1 group.
            forbidCollects.get(0).setState(-1);                                   //状态非1的第一条标记为-1
        }

        collects.clear();
        collects.addAll(normalCollects);
        collects.addAll(forbidCollects);

        if (collects.size() == 0) {
            adapter.setEmptyView(emptyView);
        }
        for (int i = 0; i < collects.size(); i++) {
            RBCollect collect = collects.get(i);
            // position equals the final index after the dedupe and sorting.
            collect.setPosition(i);
        }
        adapter.setNewData(collects);
        adapter.loadMoreEnd();
        // Runs for both pull-to-refresh and dialog loads, so the swipe spinner and the status view
        // are both reset.
        refreshLayout.setRefreshing(false);
        hideListLoading();
    }

    /**
     * Sorts newest first. Example: comparing createTime 100 with 200 returns 1, so the 200 row
     * goes ahead; equal times return 0.
     */
    public static final class CreateTimeComparator implements Comparator<RBCollect> {

        // 按createTime降序排序
        public int compareByCreateTime(RBCollect p1, RBCollect p2) {
            long createTime1 = p1.getCreateTime();
            long createTime2 = p2.getCreateTime();

            if (createTime1 < createTime2) {
                return 1;
            } else if (createTime1 > createTime2) {
                return -1;
            } else {
                return 0;
            }
        }

        @Override
        public int compare(RBCollect p1, RBCollect p2) {
            return compareByCreateTime(p1, p2);
        }
    }

    /**
     * Sets up the toolbar, status view, list and pull-to-refresh. onCreate calls it before
     * loadData because the load callbacks use adapter, refreshLayout and statusView.
     */
    public void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getText(R.string.collect));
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

        statusView = (StatusViewLayout) findViewById(R.id.mStatusViewLayout);
        statusView.setOnRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes true so the status view shows loading again.
                loadCollects(true);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false));

        adapter = new RBCollectAdapter(collects);
        emptyView = LayoutInflater.from(appContext).inflate(R.layout.empty_collect, recyclerView, false);
        recyclerView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.C6_Color);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Passes false, so the swipe spinner is the only indicator, and updateList stops
                // it.
                loadCollects(false);
            }
        });
    }


    /**
     * Server rows are cancelled remotely, and other rows are deleted from the local database by
     * houseId. Local rows are removed from the list at once, server rows once the cancel succeeds,
     * and the rest renumbered.
     */
    public void confirmDelete(final int position) {
        ConfirmDialog.newInstance(getString(R.string.sure_delete_favorite_house), getString(R.string.prompt), new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(DialogInterface dialog, int which) {
                // isLocal 1 is set only on server rows in fetchRemoteCollects, so those are
                // cancelled remotely.
                if (collects.get(position).getIsLocal() == 1) {
                    cancelCollect(position);
                } else {
                    // Deletes every saved row with this houseId, given as a string for the ?
                    // placeholder.
                    DataSupport.deleteAll(RBCollect.class, "houseId=?", ("" + collects.get(position).getHouseId()));
                    collects.remove(position);
                    updateList();
                }
            }

            @Override
            public void onCancel(DialogInterface dialog, int which) {

            }
        }).show(getFragmentManager(), "call_customer_service");
    }

    public void openDetail(int position, View view) {
        RBCollect collect = collects.get(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.ivPlaceholder);
        // The image URL is ossBaseUrl joined with the row's imgUrl. The row's ivPlaceholder view
        // goes along as the shared element named share.
        RBHouseDetailActivity.start(this, collect.getHouseId(), collect.getType(), ApiConfig.getInstance().ossBaseUrl + collect.getImgUrl(), imageView, "share");
    }

    public void loadData() {
        loadCollects(true);
    }

    public void showLoading() {
        statusView.showLoading();
    }

    public void hideListLoading() {
        statusView.showLastChild();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        initView();
        loadData();
        // When an exit transition starts, any SimpleDraweeView among the shared elements is set
        // visible.
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onSharedElementStart(List<String> names, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementStart(names, sharedElements, sharedElementSnapshots);

                for (View view : sharedElements) {
                    if (view instanceof SimpleDraweeView) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

}
