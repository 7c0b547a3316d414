/*
 * Shows the logged-in user's house-viewing appointments in a paged list, and lets the user cancel
 * an appointment through deleteSchedule or phone its contact. loadHouses fetches a page into the
 * shared houses list, and sortHouses reorders that list in place and tells both adapters to
 * redraw, so every change to houses goes through sortHouses. Pull-down refresh, login events and
 * onCreate reload from page one, while pulling up at the bottom fetches the next page. A call runs
 * showCallDialog, then checkCallPermission, then dialPhone, with selectedHouse carrying the chosen
 * house between those steps.
 */
package com.alvenix.rainbow.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.permission.core.PermissionCallback;
import com.permission.core.PermissionUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.adapter.EmptyWrapperAdapter;
import com.alvenix.rainbow.adapter.ItemClickListener;
import com.alvenix.rainbow.adapter.HouseScheduleAdapter;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.api.CommonConstants;
import com.alvenix.rainbow.bean.RBHistoryCall;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBResultBeanForList2;
import com.alvenix.rainbow.dialog.ConfirmDialog;
import com.alvenix.rainbow.event.LoginEvent;
import com.alvenix.rainbow.util.OkHttpManager;
import com.alvenix.rainbow.views.GZoomSwifrefresh;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class RBSeeRoomScheduleActivity extends BaseActivity {
    RecyclerView recyclerView;
    HouseScheduleAdapter adapter;
    EmptyWrapperAdapter wrapperAdapter;
    /**
     * Passed to HouseScheduleAdapter at construction and only ever mutated in place, never
     * reassigned, so the adapter and this activity keep working on the same list object.
     */
    List<RBHouseBean> houses = new ArrayList<>();
    GZoomSwifrefresh refreshLayout;
    /**
     * Page last requested, starting at 1; loadHouses moves it before sending and rolls a failed
     * next-page load back, so the next pull-up asks for the same page again.
     */
    int pageNum = 1;
    /**
     * House whose contact is being called; set by showCallDialog and read by dialPhone, which may
     * run later from the permission callback.
     */
    RBHouseBean selectedHouse;


    /**
     * Fetches one page of ten appointments: refresh=true restarts at page one and replaces the
     * list, refresh=false asks for the next page and appends it.
     */
    private void loadHouses(final boolean refresh) {
        if (refresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }

        // If building the JSON fails, the request still goes out with an empty body.
        String param = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // The same fixed cityId and a page size of 10 are sent with every page request.
            jsonObject.put("cityId", 440300);
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("recordNum", 10);
            param = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        OkHttpManager.postWithToken(ApiConfig.getInstance().getSubscribeUrl(), app.getCurrentUser().getToken(), param, new OkHttpManager.ResultCallback<RBResultBean<RBResultBeanForList2<RBHouseBean>>>() {
            @Override
            public void onSuccess(RBResultBean<RBResultBeanForList2<RBHouseBean>> result) {
                // Whichever spinner started this load is stopped before the result is checked, so
                // a rejected response still clears it.
                if (refresh) {
                    refreshLayout.setRefreshing(false);
                } else {
                    refreshLayout.setBottomRefreshing(false);
                }

                // The list is only touched when checkResponse accepts the returned code and
                // message.
                if (checkResponse(result.getRetCode(), result.getRetMessage())) {
                    if (refresh) {
                        houses.clear();
                    }
                    houses.addAll(result.getResult().getRows());
                    sortHouses();

                    // The bottom loader is turned off once the reported page equals the total page
                    // count; for example page 3 of 3 disables it, while page 2 of 3 keeps it on.
                    if (result.getResult().getTotal_page() == result.getResult().getPage()) {
                        refreshLayout.setCanRefreshBottom(false);
                    } else {
                        refreshLayout.setCanRefreshBottom(true);
                    }
                } else if (!refresh) {
                    pageNum--;
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();

                if (refresh) {
                    refreshLayout.setRefreshing(false);
                } else {
                    refreshLayout.setBottomRefreshing(false);
                    // Undoes the increment made at the start of loadHouses so that the failed page
                    // is requested again.
                    pageNum--;
                }
            }
        });
    }

    /**
     * Records that the user called this house: while logged out the record is kept in the local
     * LitePal table, otherwise it is posted to the server and the reply is ignored.
     */
    private void saveCallRecord(RBHouseBean house) {
        if (!app.isLoggedIn()) {
            // Deleting any earlier row for the same roomId first leaves one record per house,
            // holding only the latest call time.
            DataSupport.deleteAll(RBHistoryCall.class, "roomId=?", house.getHouseId() + "");
            RBHistoryCall call = new RBHistoryCall(house.getHouseId(), house.getHouseType(), System.currentTimeMillis());
            call.save();
        } else {
            String param = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("houseType", house.getHouseType());
                jsonObject.put("houseId", house.getHouseId());
                param = jsonObject.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            OkHttpManager.postWithToken(ApiConfig.getInstance().getContactOwnerUrl(), app.getCurrentUser().getToken(), param, new OkHttpManager.ResultCallback<RBResultBean<RBHouseBean>>() {
                @Override
                public void onSuccess(RBResultBean<RBHouseBean> result) {

                }

                @Override
                public void onError(Exception ex) {
                    ex.printStackTrace();
                }
            });
        }
    }

    // 未到时间的预约排在前面，其余排在后面，两组各自按创建时间倒序
    private void sortHouses() {
        List<RBHouseBean> pastHouses = new ArrayList<>();
        List<RBHouseBean> upcomingHouses = new ArrayList<>();
        for (RBHouseBean house : houses) {
            // A house counts as upcoming only when its subscribe time is strictly after its now
            // time, so equal times fall into the past group; only upcoming houses are marked with
            // state 1 here.
            if (house.getSubscribeTime() > house.getNowTime()) {
                house.setState(1);
                upcomingHouses.add(house);
            } else {
                pastHouses.add(house);
            }
        }
        Collections.sort(pastHouses, new CreateTimeComparator());
        Collections.sort(upcomingHouses, new CreateTimeComparator());

        // The list is rebuilt in place, upcoming first, because houses is the list object handed
        // to the adapter.
        houses.clear();
        houses.addAll(upcomingHouses);
        houses.addAll(pastHouses);

        // Upcoming rows come first; the past section starts after them, so cancel shows on every
        // upcoming row even when nothing is past.
        int typeTitleIndex = upcomingHouses.size();
        // For example, 2 upcoming and 3 past rows give index 2, the first past row.
        adapter.setSelectedPosition(typeTitleIndex);
        adapter.notifyDataSetChanged();

        // The wrapper is notified too because the RecyclerView is attached to the wrapper, not to
        // the inner adapter.
        wrapperAdapter.notifyDataSetChanged();
    }


    /**
     * Dials at once if CALL_PHONE is already granted; otherwise it requests the permission with
     * code 100, and permissionCallback dials once it is granted.
     */
    private void checkCallPermission() {
        if (PermissionUtil.hasPermissions(appContext, Manifest.permission.CALL_PHONE)) {
            dialPhone();
        } else {
            PermissionUtil.with(this).requestCode(100).permissions(new String[]{Manifest.permission.CALL_PHONE}).start();
        }
    }

    /**
     * Receives results forwarded from onRequestPermissionsResult; only request code 100 leads to a
     * call, and a denial does nothing.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            if (requestCode == 100) {
                dialPhone();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {

        }
    };

    /**
     * Builds a tel: URI from the prefix, a comma, the number and a trailing '#', URL-encoded as
     * UTF-8 so the ',' and '#' are escaped instead of being read as URI syntax, where '#' would
     * start a fragment.
     */
    private void dialPhone() {
        try {
            String phoneNum = URLEncoder.encode(selectedHouse.getPhonePrefix() + "," + selectedHouse.getPhone() + "#", "UTF-8");
            System.out.println(phoneNum);
            // 拨号：激活系统的拨号组件
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));

            // ACTION_CALL needs CALL_PHONE, so it is checked again here; the call record and the
            // analytics event are only produced when a call is actually started.
            if (ActivityCompat.checkSelfPermission(RBSeeRoomScheduleActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                saveCallRecord(selectedHouse);

                HashMap<String, String> map = new HashMap<>();
                map.put("type", CommonConstants.callType);
                com.analytics.agent.StatisticsAgent.onEvent(appContext, CommonConstants.subscribeType, map);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 为权限结果设置监听器。
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallback);
    }


    /**
     * Wires the toolbar, the list and the two refresh gestures; it must run after setContentView
     * and before any load, since loadHouses and sortHouses use adapter, wrapperAdapter and
     * refreshLayout.
     */
    public void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("看房行程");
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

        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        adapter = new HouseScheduleAdapter(appContext, houses, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemViewClick(int position, View view) {
                // The clicked position is taken as an index into houses, and the row's
                // ivPlaceholder image is passed to the detail screen as the shared element named
                // share.
                RBHouseBean roomBean = houses.get(position);

                ImageView ivContainer = (ImageView) view.findViewById(R.id.ivPlaceholder);


                RBHouseDetailActivity.start(RBSeeRoomScheduleActivity.this,
                        roomBean.getHouseId(), roomBean.getHouseType(),
                        roomBean.getHousePic(),
                        ivContainer, "share");
            }
        });
        // The empty layout is inflated with recyclerView as parent but not attached, so its layout
        // params are resolved while the wrapper decides where to show it.
        wrapperAdapter = new EmptyWrapperAdapter(adapter);
        View recyclerViewEmptyView = LayoutInflater.from(this).inflate(
                R.layout.empty_view_see_room_schedule, recyclerView, false);
        wrapperAdapter.setEmptyView(recyclerViewEmptyView);

        recyclerView.setAdapter(wrapperAdapter);

        refreshLayout = (GZoomSwifrefresh) findViewById(R.id.gzoomSwifrefresh);
        refreshLayout.setOnRefreshListener(new GZoomSwifrefresh.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down while logged out only stops the spinner, and pull-up while logged out
                // is ignored.
                if (app.isLoggedIn()) {
                    loadHouses(true);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        refreshLayout.setOnBottomRefreshListenrer(new GZoomSwifrefresh.OnBottomRefreshListener() {
            @Override
            public void onBottomRefresh() {
                if (app.isLoggedIn()) {
                    loadHouses(false);
                }
            }
        });
        // 设置刷新时的颜色状态
        refreshLayout.setColorSchemeResources(R.color.C6_Color);
        refreshLayout.setBottomColorSchemeColors(ContextCompat.getColor(this, R.color.C6_Color));
    }


    /**
     * Cancels one appointment on the server; on success the row at position in houses is removed
     * locally and the rest is re-sorted with no reload. The loading indicator is hidden on both
     * success and error.
     */
    public void deleteSchedule(int subscribeId, final int position) {
        String param = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", subscribeId);
            param = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        showDefaultLoading();
        OkHttpManager.postWithToken(ApiConfig.getInstance().getCancelSubscribeUrl(), app.getCurrentUser().getToken(), param, new OkHttpManager.ResultCallback<RBResultBean<String>>() {
            @Override
            public void onSuccess(RBResultBean<String> result) {
                hideLoading();
                if (checkResponse(result.getRetCode(), result.getRetMessage())) {

                    houses.remove(position);
                    sortHouses();
                }
            }

            @Override
            public void onError(Exception ex) {
                hideLoading();
                ex.printStackTrace();
            }
        });
    }


    /**
     * Stores the house for dialPhone, then asks for confirmation; confirming starts the permission
     * check, and cancelling leaves selectedHouse set but does nothing else.
     */
    public void showCallDialog(RBHouseBean roomBean) {
        selectedHouse = roomBean;
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance(roomBean.getPhonePrefix(), roomBean.getContacts(), "拨打", "取消", new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(DialogInterface dialog, int which) {
                checkCallPermission();
            }

            @Override
            public void onCancel(DialogInterface dialog, int which) {

            }
        });
        confirmDialog.show(getFragmentManager(), "call_customer_service");
    }


    /**
     * Nothing is loaded while logged out; a later LoginEvent triggers the load through
     * onLoginEvent.
     */
    public void refreshIfLoggedIn() {
        if (app.isLoggedIn()) {
            loadHouses(true);
        }
    }

    @Override
       protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_room_schedule);

        EventBus.getDefault().register(this);

        initView();
        refreshIfLoggedIn();

        // When the exit shared-element transition starts, any SimpleDraweeView among the shared
        // views is forced visible.
        setExitSharedElementCallback(new SharedElementCallback(){
            @Override
            public void onSharedElementStart(List<String> names, List<View> sharedElements, List<View> snapshots) {
                super.onSharedElementStart(names, sharedElements, snapshots);
                for (View view : sharedElements) {
                    if(view instanceof SimpleDraweeView ){
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Orders houses newest first by creation time; for example create times 5 and 9 compare as 1,
     * putting 9 before 5. Because it is a raw Comparator, every element must be an RBHouseBean or
     * the cast throws.
     */
    public static final class CreateTimeComparator implements Comparator {
        public int compareByCreateTime(RBHouseBean o1, RBHouseBean o2) {
            long t1 = o1.getCreateTime();
            long t2 = o2.getCreateTime();
            if (t1 < t2) {
                return 1;
            } else if (t1 > t2) {
                return -1;
            } else {
                return 0;
            }
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByCreateTime((RBHouseBean) o1, (RBHouseBean) o2);

        }
    }


    /**
     * Reloads from page one on the main thread whenever a LoginEvent is posted, without checking
     * isLoggedIn first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        loadHouses(true);
    }
}
