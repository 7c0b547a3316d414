/*
 * Lists houses the user has call records for, combining server records for a logged-in user with
 * RBHistoryCall rows stored locally via LitePal. onCreateView inflates the layout, and
 * onActivityCreated builds the list views before loadData stores the application object and calls
 * refresh. When logged in, the server list loads first and loadHistory appends resolved local
 * records with new house IDs; when logged out, or after a failed server call, only local records
 * fill the list. Each path finishes in sortHouses, which reorders the shared houses list and
 * redraws both adapters.
 */
package com.alvenix.rainbow.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBHouseDetailActivity;
import com.alvenix.rainbow.adapter.EmptyWrapperAdapter;
import com.alvenix.rainbow.adapter.HouseAdapter;
import com.alvenix.rainbow.adapter.ItemClickListener;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.application.RBBaseApplication;
import com.alvenix.rainbow.bean.RBHistoryCall;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBResultBeanForList;
import com.alvenix.rainbow.bean.RBResultBeanForList2;
import com.alvenix.rainbow.util.LogUtil;
import com.alvenix.rainbow.util.OkHttpManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 电话记录
 */

public class HistoryCallFragment extends BaseFragment {

    View rootView;

    RecyclerView recyclerView;
    HouseAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    /**
     * Assigned only in loadData, so refresh depends on loadData having run; it holds the same
     * object as the inherited application field.
     */
    RBBaseApplication app;
    EmptyWrapperAdapter wrapperAdapter;

    /**
     * The list instance given to HouseAdapter; callbacks clear and refill it rather than assigning
     * a new list.
     */
    List<RBHouseBean> houses = new ArrayList<>();

    /**
     * Resolves every locally stored call record into house details through the server and merges
     * them. getLocalData true discards the current list first; false keeps the server records
     * fetchRemote just loaded.
     */
    private void loadHistory(boolean getLocalData){
        // Debug output to standard out showing the requested mode and how many local rows exist.
        System.out.println("getLocalData = " + getLocalData);
        List<RBHistoryCall> rbHistoryCalls = DataSupport.findAll(RBHistoryCall.class);
        System.out.println("rbHistoryCalls.size() = " + rbHistoryCalls.size());
        // When no local rows exist no request is sent; the spinner stops and the current list is
        // re-sorted.
        if(rbHistoryCalls.size()>0){

            String json = "";
            try {
                JSONObject jsonObject = new JSONObject();
                JSONArray array = new JSONArray();
                // The body takes the form {"appRecordPo":[{"id":roomId,"type":type},...]}, with
                // one object per stored call.
                jsonObject.put("appRecordPo", array);
                for (RBHistoryCall call : rbHistoryCalls) {
                    JSONObject record = new JSONObject();
                    record.put("id", call.getRoomId());
                    record.put("type", call.getType());
                    array.put(record);
                }
                json = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            OkHttpManager.postJson(ApiConfig.getInstance().getAppRecordUrl(),
                    json,
                    new OkHttpManager.ResultCallback<RBResultBeanForList<RBHouseBean>>() {
                        @Override
                        public void onSuccess(RBResultBeanForList<RBHouseBean> response) {
                            refreshLayout.setRefreshing(false);
                            // A rejected reply leaves houses untouched, yet sortHouses still runs
                            // after this block.
                            if (activity.checkResponse(response.getRetCode(), response.getRetMessage())){
                                if (getLocalData){
                                    houses.clear();
                                }

                                // Gives each result the time of the first local call with the same
                                // house ID, so these entries order by call time; unmatched results
                                // keep their existing createTime.
                                for (int i = 0; i < response.getResult().size(); i++) {
                                    for (RBHistoryCall call:rbHistoryCalls){
                                        if ( response.getResult().get(i).getHouseId()== call.getRoomId()){
                                            response.getResult().get(i).setCreateTime(call.getTime());
                                            break;
                                        }
                                    }
                                }

                                // Removes results whose house ID is already listed and logs each
                                // removed ID. Stepping i back after a removal is needed because
                                // later items shift down one place. Example: with houses holding 2
                                // and 7 and results [2, 4, 7], index 0 is removed, index 0 is
                                // rechecked as 4 and kept, then 7 is removed, leaving [4].
                                for (int i = 0; i < response.getResult().size(); i++) {
                                    if (isDuplicate(response.getResult().get(i))){
                                        LogUtil.d("isRepeat","移除"+response.getResult().get(i).getHouseId());
                                        response.getResult().remove(i);
                                        i--;
                                    }
                                }

                                houses.addAll(response.getResult());
                            }
                            sortHouses();
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            refreshLayout.setRefreshing(false);
                            sortHouses();
                        }
                    });
        }else{
            refreshLayout.setRefreshing(false);
            sortHouses();
        }
    }


    /**
     * Linear search of houses by house ID; results inside one response are never compared with
     * each other, so repeats among them remain.
     */
    private boolean isDuplicate(RBHouseBean item){
        boolean flag=false;
        for (int i = 0; i < houses.size(); i++) {
            if (houses.get(i).getHouseId()==item.getHouseId()){
                flag= true;
                break;
            }

        }
        return flag;
    }
    /**
     * Chooses server or local data by login state; both the swipe listener and loadData start
     * here.
     */
    private void refresh() {
        if (app.isLoggedIn()) {
            fetchRemote();
        } else {
            loadHistory(true);
        }
    }

    /**
     * Fetches the user's call records from the server with pageNum 1 and recordNum 50 and the
     * current user's token; it is reached only when app reports a login.
     */
    private void fetchRemote() {
        String paramsJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pageNum", 1);
            jsonObject.put("recordNum", 50);
            paramsJson = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpManager.postWithToken(ApiConfig.getInstance().getCallRecordUrl(), app.getCurrentUser().getToken(),
                paramsJson,
                new OkHttpManager.ResultCallback<RBResultBean<RBResultBeanForList2<RBHouseBean>>>() {
                    @Override
                    public void onSuccess(RBResultBean<RBResultBeanForList2<RBHouseBean>> response) {
                        refreshLayout.setRefreshing(false);
                        if (activity.checkResponse(response.getRetCode(), response.getRetMessage())) {
                            // Server rows become the whole list, then loadHistory(false) appends
                            // local calls for houses not yet present.
                            houses.clear();
                            houses.addAll(response.getResult().getRows());
                            loadHistory(false);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        refreshLayout.setRefreshing(false);
                        // After a failed request it shows local records only, replacing whatever
                        // the list held.
                        loadHistory(true);
                    }
                });
    }

    /**
     * Splits houses into state 1 and the rest, sorts each newest first, and joins them with state
     * 1 first. Example: one state-1 house and four others give selected position 1; an empty
     * second group gives -1.
     */
    private void sortHouses() {
        List<RBHouseBean> availables = new ArrayList<>();
        List<RBHouseBean> unavailables = new ArrayList<>();
        for (RBHouseBean house : this.houses) {
            if (house.getState() == 1)
                availables.add(house);
            else
                unavailables.add(house);
        }
        Collections.sort(availables, new CreateTimeComparator());
        Collections.sort(unavailables, new CreateTimeComparator());
        // Reuses the list instance passed to HouseAdapter in initViews instead of creating a new
        // one.
        houses.clear();
        houses.addAll(availables);
        houses.addAll(unavailables);
        int pos = unavailables.isEmpty() ? -1 : availables.size();
        adapter.setSelectedPosition(pos);
        adapter.notifyDataSetChanged();
        wrapperAdapter.notifyDataSetChanged();
    }

    /**
     * Requires rootView from onCreateView and must run before loadData, because the request
     * callbacks use refreshLayout and the adapters built here.
     */
    public void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new HouseAdapter(getActivity(), houses, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {}

            @Override
            public void onItemViewClick(int position, View view) {
                RBHouseBean rbHouseBean = houses.get(position);
                // Only houses with state 1 open the detail screen; taps on any others return
                // early.
                if (rbHouseBean.getState() != 1) {
                    return;
                }
                ImageView ivPlaceholder = (ImageView) view.findViewById(R.id.ivPlaceholder);
                RBHouseDetailActivity.start(getActivity(), rbHouseBean.getHouseId(), rbHouseBean.getType(),rbHouseBean.getImgUrl(), ivPlaceholder, "share");
            }
        });

        wrapperAdapter = new EmptyWrapperAdapter(adapter);
        wrapperAdapter.setEmptyView(LayoutInflater.from(this.context).inflate(R.layout.empty_view_history_call, recyclerView, false));
        recyclerView.setAdapter(wrapperAdapter);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.C6_Color);
    }



    public void loadData() {
        app = (RBBaseApplication) activity.getApplication();
        refresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history_call, container, false);
        return rootView;
    }


    /**
     * Sorts by createTime, newest first, using comparisons rather than subtraction so the sign is
     * right for any long values. Example: times 300 and 50 put the 300 house first. Equal times
     * return 0, so the stable Collections.sort keeps their prior order.
     */
    public static final class CreateTimeComparator implements Comparator<RBHouseBean> {
        @Override
        public int compare(RBHouseBean h1, RBHouseBean h2) {
            return compareCreateTime(h1, h2);
        }

        public int compareCreateTime(RBHouseBean h1, RBHouseBean h2) {
            long t1 = h1.getCreateTime();
            long t2 = h2.getCreateTime();
            if (t1 < t2) {
                return 1;
            } else if (t1 > t2) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
