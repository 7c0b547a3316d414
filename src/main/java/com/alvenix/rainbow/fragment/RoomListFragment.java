/*
 * Shows a paged list of rental houses that the user narrows with four drop-down menus (location,
 * price, feature tags, sort), plus a brand header for keyword searches and a sort by distance from
 * the user. Each filter handler writes its choice into fields or adapter selection flags, marks
 * its tab in menuSelected, sets pageNum to 1 and calls reloadHouseList. loadHouseList reads all of
 * that state into one JSON request, and its callback either replaces or appends rows and decides
 * whether load-more stays on. Startup runs onActivityCreated, then bindViews, then loadBaseData;
 * only when base data loads does initFilterViews build the menus and send the first request.
 * Keyword searches go through searchBrands, which always ends by reloading the list; location
 * fixes and EventBus commute events replace the coordinates used by later requests.
 */
package com.alvenix.rainbow.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBBrandActivity;
import com.alvenix.rainbow.activity.RBCommutingTimeSwitchActivity;
import com.alvenix.rainbow.activity.RBHouseDetailActivity;
import com.alvenix.rainbow.activity.RBSearchActivity;
import com.alvenix.rainbow.activity.RBTrafficMapActivity;
import com.alvenix.rainbow.adapter.AreaAdapter;
import com.alvenix.rainbow.adapter.DropDownAdapter;
import com.alvenix.rainbow.adapter.LocationFiltrateAdapter;
import com.alvenix.rainbow.adapter.MixedAreaAdapter;
import com.alvenix.rainbow.adapter.RBRoomMainAdapter;
import com.alvenix.rainbow.adapter.RoomFeatureAdapter;
import com.alvenix.rainbow.adapter.SearchAreaAdapter;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.bean.RBBrandListBean;
import com.alvenix.rainbow.bean.RBCommutingTimeSwitchBean;
import com.alvenix.rainbow.bean.RBCounty;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.bean.RBHouseSupportInfo;
import com.alvenix.rainbow.bean.RBLine;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBResultBeanForList;
import com.alvenix.rainbow.bean.RBResultBeanForList2;
import com.alvenix.rainbow.bean.RBRoomFeatureData;
import com.alvenix.rainbow.dialog.ConfirmDialog;
import com.alvenix.rainbow.third.ui.StatusViewLayout;
import com.alvenix.rainbow.util.BaseDataLoader;
import com.alvenix.rainbow.util.DensityUtil;
import com.alvenix.rainbow.util.ImageLoader2;
import com.alvenix.rainbow.util.LogUtil;
import com.alvenix.rainbow.util.OkHttpManager;
import com.alvenix.rainbow.util.PriceFormatter;
import com.alvenix.rainbow.util.SortFilterView;
import com.alvenix.rainbow.util.ToastUtils;
import com.alvenix.rainbow.views.DropDownMenu;
import com.alvenix.rainbow.views.RBEditTextWithoutClick;
import com.permission.core.PermissionCallback;
import com.permission.core.PermissionUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the swipe-refresh listener (onRefresh reloads page 1) and the adapter's load-more
 * listener (onLoadMoreRequested fetches the next page); both paths end in loadHouseList.
 */
public class RoomListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    View rootView;
    DropDownMenu dropDownMenu;
    EditText minPriceEdit;
    EditText maxPriceEdit;
    private FrameLayout fragmentLayout;
    private RBEditTextWithoutClick keywordEdit;
    ImageView clearIcon;
    private String keyword;
    TextView confirmView;
    /**
     * Set after each page arrives. Compared with totalCount to decide whether load-more stays
     * enabled or paging ends.
     */
    private int loadedCount = 0;
    private int totalCount = 0;
    ListView locationFirstList;
    ListView locationSecondList;
    ListView locationThirdList;
    RecyclerView filterRecyclerView;
    LocationFiltrateAdapter locationAdapter;
    private SearchAreaAdapter firstLevelAdapter;
    private MixedAreaAdapter secondLevelAdapter;
    private AreaAdapter thirdLevelAdapter;
    private ScrollView featureScrollView;
    /**
     * Tab highlight flags in menuTitles order: 0 location, 1 price, 2 more filters, 3 sort.
     * Handlers set them, and dropDownMenu.refreshTabs redraws the tabs from them.
     */
    public boolean[] menuSelected = {false, false, false, false};
    /**
     * Empty means no orderby is sent. selectSort stores its numeric code here as a string, for
     * example "3".
     */
    String orderBy = "";
    SortFilterView sortView;
    /**
     * -1 on either bound means that bound is open and not sent; only values of 0 or more go into
     * the request.
     */
    int minMoney = -1;
    int maxMoney = -1;
    TagFlowLayout flowLayout1;
    TagFlowLayout flowLayout2;
    TagFlowLayout flowLayout3;
    TagFlowLayout flowLayout4;
    TagFlowLayout flowLayout5;
    RoomFeatureAdapter rentalAdapter;
    RoomFeatureAdapter roomAdapter;
    RoomFeatureAdapter configAdapter;
    RoomFeatureAdapter brandAdapter;
    RoomFeatureAdapter typeAdapter;
    /**
     * The row index of each rental option is the value sent as rentalMode. presetType 1 preselects
     * index 1 and presetType 2 preselects index 0.
     */
    String[] rentalTexts = {"整租", "合租"};
    /**
     * 0 means no preset. applyPreset sets 1 or 2, and initFeatureMenu and initHeader read it when
     * the menus are built.
     */
    int presetType = 0;
    /**
     * Rows shown by the adapter. The item and child click handlers index into this list by the
     * clicked position.
     */
    List<RBHouseBean> houseList = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    RBRoomMainAdapter roomMainAdapter;
    View headerView;
    TextView interestedView;
    LinearLayout brandHeaderLayout;
    LinearLayout brandLayout1;
    LinearLayout brandLayout2;
    LinearLayout brandLayout3;
    SimpleDraweeView brandLogo1;
    SimpleDraweeView brandLogo2;
    SimpleDraweeView brandLogo3;
    TextView brandName1;
    TextView brandName2;
    TextView brandName3;
    TextView brandDetail1;
    TextView brandDetail2;
    TextView brandDetail3;
    View divider1;
    View divider2;
    /**
     * Row i of these room options is sent as i + 1 in houseRoom.
     */
    String[] roomTexts = {"一室", "二室", "三室", "四室及以上"};
    String[] typeTexts = {"酒店式公寓", "小区式公寓"};
    String[] brandTexts = {"优选品牌", "普通品牌"};
    List<RBRoomFeatureData> rentalOptions = new ArrayList<>();
    List<RBRoomFeatureData> roomOptions = new ArrayList<>();
    List<RBRoomFeatureData> configOptions = new ArrayList<>();
    List<RBRoomFeatureData> brandOptions = new ArrayList<>();
    List<RBRoomFeatureData> typeOptions = new ArrayList<>();
    /**
     * firstIndex picks the group in locationData (0 counties, 1 lines). secondIndex is the last
     * clicked row in the second-level list.
     */
    int firstIndex = 0;
    int secondIndex = 0;
    /**
     * The order of these titles fixes the order in which initFilterViews must add views to
     * menuViews, and the meaning of each menuSelected index.
     */
    private String[] menuTitles = {"位置", "价格", "更多筛选", "排序方式"};
    /**
     * Each row lines up with the mins and maxs arrays in initPriceMenu; row 0 clears both bounds.
     */
    private String[] priceOptions = {"不限", "1500以下", "1500~2000", "2000~3000", "3000~4000", "4000~5000", "5000以上"};
    /**
     * initSortMenu turns each row into an orderby code, and selectSort maps the code back to its
     * row.
     */
    private String[] sortOptions = {"综合排序", "离我最近", "价格从低到高", "价格从高到低", "面积从小到大", "面积从大到小"};
    private DropDownAdapter priceAdapter;
    private StatusViewLayout statusView;
    /**
     * The page to request, counted from 1. Every filter change resets it to 1, onLoadMoreRequested
     * increments it, and showLoadError steps it back after a failed later page.
     */
    private int pageNum = 1;
    private List<View> menuViews = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    /**
     * After initLocationMenu this holds exactly two groups, counties at index 0 and lines at index
     * 1; the i < 2 loops elsewhere rely on that.
     */
    private List<List> locationData = new ArrayList<>();
    /**
     * Set at the end of initFilterViews. applyPreset uses it to choose between building the menus
     * and applying a preset to menus that already exist.
     */
    private boolean initialized = false;
    /**
     * -1 sends no trafficMode. A commute event can set a mode, and a page-1 load for sort code 5
     * forces mode 4.
     */
    private int trafficMode = -1;
    /**
     * A non-empty list means the brand header is in use; several callbacks strip or replace list
     * headers only when it is empty.
     */
    private List<RBBrandListBean> brandList = new ArrayList<>(3);
    /**
     * Holds the tag of the request in flight. loadHouseList cancels every tag here before posting,
     * and the callbacks clear the list when a response arrives.
     */
    private List<String> pendingRequests = new ArrayList<>();

    /**
     * Receives the outcome of the request made in checkLocationPermission with code 100. A grant
     * starts locating; a denial shows the settings dialog.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            RoomListFragment.this.showLocationDenied();
        }

        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            if (requestCode == 100) {
                RoomListFragment.this.startLocation();
            }
        }
    };
    /**
     * Created in loadBaseData and stopped again by LocationReceiver after each result, so
     * startLocation yields one fix per call.
     */
    public LocationClient locationClient = null;
    public BDLocationListener locationListener = new LocationReceiver();
    /**
     * Starting coordinates, used until a location fix or a commute event replaces them.
     * loadHouseList sends them only when both are positive.
     */
    private double latitude = 22.549047D, longitude = 114.064826D;
    /**
     * Address shown with the user's position; passed to the traffic map screen and cleared when
     * location is denied.
     */
    String locationAddress = "";

    // Maps the orderby code to its row in the sort menu
    private void selectSort(int position) {
        // Example: sort row 4 calls selectSort(3), which highlights row 4 and sends orderby "3". A
        // code outside 1 to 6 leaves the highlight unchanged but still requests.
        switch (position) {
            case 1:
                this.sortView.setSelected(2);
                break;
            case 2:
                this.sortView.setSelected(3);
                break;
            case 3:
                this.sortView.setSelected(4);
                break;
            case 4:
                this.sortView.setSelected(5);
                break;
            case 5:
                this.sortView.setSelected(1);
                break;
            case 6:
                this.sortView.setSelected(0);
                break;
        }

        // The sort tab is marked even for code 6, which selects row 0.
        this.menuSelected[3] = true;
        this.dropDownMenu.closeMenu();
        this.orderBy = position + "";
        this.pageNum = 1;
        // The code doubles as sortType; inside loadHouseList only 5 switches the list to traffic
        // mode 4.
        loadHouseList(position, true);
    }

    /**
     * Fills one of the three fixed brand slots in the header with a brand's logo, name, house
     * count and click target. showBrandHeader only passes index 0, 1 or 2.
     */
    private void showBrandItem(int index, final RBBrandListBean brand) {
        LinearLayout linearLayout = null;
        SimpleDraweeView sdwBrand = null;
        TextView tvBrandName = null;
        TextView tvBrandDetail = null;

        switch (index) {
            case 0:
                linearLayout = brandLayout1;
                sdwBrand = brandLogo1;
                tvBrandName = brandName1;
                tvBrandDetail = brandDetail1;

                break;
            case 1:
                linearLayout = brandLayout2;
                sdwBrand = brandLogo2;
                tvBrandName = brandName2;
                tvBrandDetail = brandDetail2;
                break;
            case 2:
                linearLayout = brandLayout3;
                sdwBrand = brandLogo3;
                tvBrandName = brandName3;
                tvBrandDetail = brandDetail3;
                break;
        }

        // The logo is decoded at a 54dp square, converted to pixels for the screen density.
        if (brand.getLogo() != null) {
            int width = DensityUtil.dpToPx(this.context, 54f);
            int height = DensityUtil.dpToPx(this.context, 54f);
            ImageLoader2.loadImage(Uri.parse(brand.getLogo()), sdwBrand, width, height);
        }

        if (tvBrandName != null) {
            tvBrandName.setText(brand.getBrandName());
        }

        if (tvBrandDetail != null) {
            // The detail line formats the brand's house count and its starting price, passed
            // through PriceFormatter, into the brand_room_num string.
            tvBrandDetail.setText(String.format(getString(R.string.brand_room_num), brand.getHouseNum(), PriceFormatter.format(brand.getMoneyStart() + "")));
        }

        // A click opens the brand page. The brand's id goes into an RBHouseBean as houseOwnerId,
        // together with its logo, name and house count.
        if (linearLayout != null) {
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RBHouseBean house = new RBHouseBean();
                    house.setHouseOwnerId(brand.getId());
                    house.setBrandLogoUrl(brand.getLogo());
                    house.setBrandName(brand.getBrandName());
                    house.setBrandHouseNum(brand.getHouseNum());

                    Intent intent = new Intent(RoomListFragment.this.getActivity(), RBBrandActivity.class);
                    intent.putExtra("data", house);
                    RoomListFragment.this.startActivity(intent);
                }
            });
        }
    }

    /**
     * Builds one JSON request from every active filter, sets the adapter's traffic display on page
     * 1, cancels the previous request, and posts this one. The callback replaces the rows on page
     * 1 and appends them on later pages. pageNum must already be set by the caller.
     */
    private synchronized void loadHouseList(final int sortType, final boolean showLoading) {
        String param = "";

        try {
            JSONObject paramJson = new JSONObject();
            // Pages hold 10 records; the callback's size < 10 and size >= 10 checks assume this
            // recordNum.
            paramJson.put("cityId", 440300);
            paramJson.put("pageNum", this.pageNum);
            paramJson.put("recordNum", 10);

            String tradIds = "";
            String stationIds = "";
            String lineIds = "";
            String countyIds = "";

            // The location chips mix four kinds of item: areas, stations, whole lines and whole
            // counties. Each kind collects its ids into its own comma-separated list.
            if (!this.locationAdapter.getItems().isEmpty()) {
                for (Object object : this.locationAdapter.getItems()) {
                    if (object instanceof RBCounty.County) {
                        tradIds += ((RBCounty.County) object).getAreaId() + ",";
                    } else if (object instanceof RBLine.Line) {
                        stationIds += ((RBLine.Line) object).getStationId() + ",";
                    } else if (object instanceof RBLine) {
                        lineIds += ((RBLine) object).getLineId() + ",";
                    } else if (object instanceof RBCounty) {
                        countyIds += ((RBCounty) object).getCountyId() + ",";
                    }
                }
            }

            // Removes the trailing comma the loop leaves. Example: areas 12 and 15 build "12,15,"
            // and send "12,15".
            if (!TextUtils.isEmpty(tradIds)) {
                tradIds = tradIds.endsWith(",") ? tradIds.substring(0, tradIds.length() - 1) : tradIds;
                paramJson.put("tradIds", tradIds);
            }

            if (!TextUtils.isEmpty(stationIds)) {
                stationIds = stationIds.endsWith(",") ? stationIds.substring(0, stationIds.length() - 1) : stationIds;
                paramJson.put("metraStationIds", stationIds);
            }

            if (!TextUtils.isEmpty(lineIds)) {
                lineIds = lineIds.endsWith(",") ? lineIds.substring(0, lineIds.length() - 1) : lineIds;
                paramJson.put("metraLineIds", lineIds);
            }

            if (!TextUtils.isEmpty(countyIds)) {
                countyIds = countyIds.endsWith(",") ? countyIds.substring(0, countyIds.length() - 1) : countyIds;
                paramJson.put("countyIds", countyIds);
            }

            // 0 counts as a real bound; only -1 is left out.
            if (this.minMoney >= 0) {
                paramJson.put("minMoney", minMoney);
            }

            if (this.maxMoney >= 0) {
                paramJson.put("maxMoney", maxMoney);
            }

            String brandValue = "";

            // Brand row 0 sends 1 and row 1 sends 0, so selecting both sends "1,0".
            for (int i = 0; i < this.brandAdapter.getItems().size(); i++) {
                RBRoomFeatureData data = this.brandAdapter.getItems().get(i);
                if (data.isSelect()) {
                    if (i == 0) {
                        brandValue += "1,";
                    } else if (i == 1) {
                        brandValue += "0,";
                    }
                }
            }

            if (!TextUtils.isEmpty(brandValue)) {
                brandValue = brandValue.endsWith(",") ? brandValue.substring(0, brandValue.length() - 1) : brandValue;
                paramJson.put("isPerfer", brandValue);
            }

            String typeValue = "";

            // Housing type rows are sent by their index, so selecting both sends "0,1".
            for (int i = 0; i < this.typeAdapter.getItems().size(); i++) {
                RBRoomFeatureData data = this.typeAdapter.getItems().get(i);
                if (data.isSelect()) {
                    typeValue += i + ",";
                }
            }

            if (!TextUtils.isEmpty(typeValue)) {
                typeValue = typeValue.endsWith(",") ? typeValue.substring(0, typeValue.length() - 1) : typeValue;
                paramJson.put("houseType", typeValue);
            }

            String rentalMode = "";

            // Rental rows are also sent by index, in the same way as the type rows.
            for (int i = 0; i < this.rentalAdapter.getItems().size(); i++) {
                RBRoomFeatureData data = this.rentalAdapter.getItems().get(i);
                if (data.isSelect()) {
                    rentalMode += i + ",";
                }
            }

            if (!TextUtils.isEmpty(rentalMode)) {
                rentalMode = rentalMode.endsWith(",") ? rentalMode.substring(0, rentalMode.length() - 1) : rentalMode;
                paramJson.put("rentalMode", rentalMode);
            }

            String roomValues = "";

            // Rows are shifted by one. Example: selecting rows 0 and 3 sends houseRoom "1,4".
            for (int i = 0; i < this.roomAdapter.getItems().size(); i++) {
                RBRoomFeatureData data = this.roomAdapter.getItems().get(i);
                if (data.isSelect()) {
                    roomValues += (i + 1) + ",";
                }
            }

            if (!TextUtils.isEmpty(roomValues)) {
                roomValues = roomValues.endsWith(",") ? roomValues.substring(0, roomValues.length() - 1) : roomValues;
                paramJson.put("houseRoom", roomValues);
            }

            String configValues = "";

            // Config options send their own ids, taken from the application's support-info lists,
            // not their row positions.
            for (int i = 0; i < this.configAdapter.getItems().size(); i++) {
                RBRoomFeatureData data = this.configAdapter.getItems().get(i);
                if (data.isSelect()) {
                    configValues += data.getId() + ",";
                }
            }

            if (!TextUtils.isEmpty(configValues)) {
                configValues = configValues.endsWith(",") ? configValues.substring(0, configValues.length() - 1) : configValues;
                paramJson.put("houseConfig", configValues);
            }

            // The same coordinates are sent under two pairs of names, and each pair only when both
            // values are positive.
            if (this.latitude > 0 && this.longitude > 0) {
                paramJson.put("workLat", latitude);
                paramJson.put("workLong", longitude);
            }

            if (this.trafficMode >= 0) {
                paramJson.put("trafficMode", this.trafficMode);
            }

            if (!TextUtils.isEmpty(orderBy)) {
                paramJson.put("orderby", orderBy);
            }

            if (this.longitude > 0 && this.latitude > 0) {
                paramJson.put("myLong", this.longitude);
                paramJson.put("myLat", this.latitude);
            }

            // The keyword comes from the display-only edit field, which is filled by the search
            // screen result, a preset or initHeader.
            if (!TextUtils.isEmpty(this.keywordEdit.getText())) {
                paramJson.put("keyword", this.keywordEdit.getText());
            }

            param = paramJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only page 1 shows the loading view and settles the traffic mode; later pages keep the
        // mode chosen by their first page.
        if (pageNum == 1) {
            if (showLoading) {
                this.statusView.showLoading();
            }

            // sortType 5 comes only from selectSort(5) after a location fix. Any other page-1 load
            // drops mode 4 but keeps a commute mode. Example: a commute event sets 2 and it
            // survives reloads; a distance sort sets 4; a later pull-to-refresh passes -1, so 4
            // becomes -1.
            if (sortType == 5) {
                this.trafficMode = 4;
                this.roomMainAdapter.setTravelMode(this.trafficMode);
            } else {
                if (this.trafficMode == 4) {
                    this.trafficMode = -1;
                }
            }

            // The bus-time column is shown whenever any traffic mode is active, with that mode
            // passed on to the adapter.
            if (this.trafficMode >= 0) {
                this.roomMainAdapter.setBusTimeVisible(true);
                this.roomMainAdapter.setTravelMode(this.trafficMode);
            } else {
                this.roomMainAdapter.setBusTimeVisible(false);
            }
        }

        // Cancels every earlier tagged request through OkHttpManager before this one is posted, so
        // only one request is tracked at a time.
        for (int i = 0; i < this.pendingRequests.size(); i++) {
            OkHttpManager.getInstance().cancelRequests(this.pendingRequests.get(i));
        }

        if (this.pendingRequests.size() > 0) {
            this.pendingRequests.clear();
        }

        // The JSON string itself is the tag, so the cancel above targets the previous filter set.
        this.pendingRequests.add(param);

        // param is both the request tag and the body posted to the find-house URL.
        OkHttpManager.postRequest(param, ApiConfig.getInstance().getFindHouseUrl(), param, new OkHttpManager.ResultCallback<RBResultBean<RBResultBeanForList2<RBHouseBean>>>() {

            @Override
            public void onSuccess(RBResultBean<RBResultBeanForList2<RBHouseBean>> result) {
                try {
                    // Any response first leaves the loading state and stops the swipe indicator.
                    RoomListFragment.this.hideLoading();
                    // Without a brand search, old headers are dropped here. The empty-result and
                    // 1201 paths add the plain header back.
                    if (brandList.size() == 0) {
                        RoomListFragment.this.roomMainAdapter.removeAllHeaderView();
                    }
                    // A missing result shows an empty list with the plain header and the
                    // interested text hidden, and ends paging.
                    if (result == null || result.getResult() == null) {
                        RoomListFragment.this.pageNum = 1;
                        RoomListFragment.this.houseList.clear();
                        RoomListFragment.this.roomMainAdapter.setNewData(houseList);
                        RoomListFragment.this.roomMainAdapter.loadMoreEnd();
                        if (brandList.size() == 0) {
                            RoomListFragment.this.interestedView.setVisibility(View.GONE);
                            RoomListFragment.this.roomMainAdapter.addHeaderView(headerView);
                        }
                        RoomListFragment.this.recyclerView.setAdapter(roomMainAdapter);
                        return;
                    }

                    // For code 200, page 1 replaces the rows (or shows the cleared list if rows
                    // are null), records the total and re-attaches the adapter.
                    if (result.getRetCode() == 200) {
                        if (RoomListFragment.this.pageNum == 1) {
                            RoomListFragment.this.houseList.clear();
                            if (result.getResult().getRows() != null) {
                                RoomListFragment.this.houseList = result.getResult().getRows();
                            }
                            RoomListFragment.this.roomMainAdapter.setNewData(houseList);
                            RoomListFragment.this.loadedCount = houseList.size();
                            RoomListFragment.this.totalCount = result.getResult().getTotal();
                            RoomListFragment.this.recyclerView.setAdapter(roomMainAdapter);
                            RoomListFragment.this.refreshLayout.setRefreshing(false);
                            // Example: total 23 and a first page of 10 rows keeps load-more on; a
                            // total of 8 ends paging at once.
                            if (RoomListFragment.this.roomMainAdapter.getData().size() >= 10 && RoomListFragment.this.loadedCount < RoomListFragment.this.totalCount) {
                                RoomListFragment.this.roomMainAdapter.setEnableLoadMore(true);
                            } else {
                                RoomListFragment.this.roomMainAdapter.loadMoreEnd();
                            }
                            RoomListFragment.this.refreshLayout.setEnabled(true);
                        } else {
                            if (result.getResult().getRows() == null || result.getResult().getRows().isEmpty()) {
                                // An empty later page ends paging and turns refresh back on.
                                RoomListFragment.this.roomMainAdapter.loadMoreEnd();
                                RoomListFragment.this.refreshLayout.setEnabled(true);
                                return;
                            }
                            // Later pages append. loadedCount is re-read from the adapter so it
                            // counts every row shown.
                            RoomListFragment.this.roomMainAdapter.addData(result.getResult().getRows());
                            RoomListFragment.this.loadedCount = RoomListFragment.this.roomMainAdapter.getData().size();
                            // Example with total 23: page 2 brings the count to 20, which is below
                            // 23, so loadMoreComplete runs; page 3 returns 3 rows, which is fewer
                            // than 10, so paging ends.
                            if (result.getResult().getRows().size() < 10) {
                                RoomListFragment.this.roomMainAdapter.loadMoreEnd(true);
                            } else {
                                if (RoomListFragment.this.loadedCount >= RoomListFragment.this.totalCount) {
                                    RoomListFragment.this.roomMainAdapter.loadMoreEnd(true);
                                } else {
                                    RoomListFragment.this.roomMainAdapter.loadMoreComplete();
                                }
                            }
                            RoomListFragment.this.refreshLayout.setEnabled(true);
                        }
                    } else if (result.getRetCode() == 1201) {
                        // Code 1201 is handled only when there is no brand header. Its rows appear
                        // under headerView, with the interested text visible only when rows exist.
                        // With brands present this branch changes nothing beyond hideLoading.
                        if (brandList.size() == 0) {
                            if (RoomListFragment.this.pageNum == 1) {
                                RoomListFragment.this.houseList.clear();
                                if (result.getResult().getRows() != null) {
                                    RoomListFragment.this.houseList = result.getResult().getRows();
                                }
                                RoomListFragment.this.roomMainAdapter.setNewData(houseList);
                                if (houseList.size() == 0) {
                                    interestedView.setVisibility(View.GONE);
                                } else {
                                    interestedView.setVisibility(View.VISIBLE);
                                }

                                RoomListFragment.this.roomMainAdapter.addHeaderView(headerView);
                                RoomListFragment.this.recyclerView.setAdapter(roomMainAdapter);
                                RoomListFragment.this.loadedCount = houseList.size();
                                RoomListFragment.this.totalCount = result.getResult().getTotal();
                                RoomListFragment.this.refreshLayout.setRefreshing(false);
                                if (RoomListFragment.this.roomMainAdapter.getData().size() >= 10 && RoomListFragment.this.loadedCount < RoomListFragment.this.totalCount) {
                                    RoomListFragment.this.roomMainAdapter.setEnableLoadMore(true);
                                } else {
                                    RoomListFragment.this.roomMainAdapter.loadMoreEnd();
                                }
                                RoomListFragment.this.refreshLayout.setEnabled(true);
                            } else {
                                if (result.getResult().getRows().isEmpty()) {
                                    RoomListFragment.this.roomMainAdapter.loadMoreEnd();
                                    RoomListFragment.this.refreshLayout.setEnabled(true);
                                    return;
                                }
                                RoomListFragment.this.roomMainAdapter.addData(result.getResult().getRows());
                                RoomListFragment.this.loadedCount = roomMainAdapter.getData().size();
                                if (result.getResult().getRows().size() < 10) {
                                    RoomListFragment.this.roomMainAdapter.loadMoreEnd(true);
                                } else {
                                    if (RoomListFragment.this.loadedCount >= RoomListFragment.this.totalCount) {
                                        RoomListFragment.this.roomMainAdapter.loadMoreEnd(true);
                                    } else {
                                        RoomListFragment.this.roomMainAdapter.loadMoreComplete();
                                    }
                                }
                                RoomListFragment.this.refreshLayout.setEnabled(true);
                            }
                        }
                    } else {
                        // Any other return code goes through showLoadError, which behaves
                        // differently on page 1 and on later pages.
                        RoomListFragment.this.showLoadError(null);
                        RoomListFragment.this.refreshLayout.setEnabled(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after every success callback, including the early returns, so the next
                    // loadHouseList has no stale tag to cancel.
                    if (RoomListFragment.this.pendingRequests.size() > 0) {
                        RoomListFragment.this.pendingRequests.clear();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // On a network error the plain header is dropped unless brands are shown, and the
                // error handling matches a bad return code.
                e.printStackTrace();
                if (brandList.size() == 0) {
                    RoomListFragment.this.roomMainAdapter.removeAllHeaderView();
                }
                RoomListFragment.this.showLoadError(e);
                if (RoomListFragment.this.pendingRequests.size() > 0) {
                    RoomListFragment.this.pendingRequests.clear();
                }
            }
        });
    }

    /**
     * Posts the keyword to the brand search. The success callback fills and shows the brand
     * header, and both callbacks then reload the house list from page 1 with the same keyword.
     */
    private synchronized void searchBrands(final String keyWord) {
        String param = "";

        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("keyword", keyWord);

            param = paramJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpManager.postRequest(param, ApiConfig.getInstance().getFindBrandUrl(), param, new OkHttpManager.ResultCallback<RBResultBeanForList<RBBrandListBean>>() {


            @Override
            public void onSuccess(RBResultBeanForList<RBBrandListBean> result) {
                try {
                    // brandList is emptied before the result is checked, so a null or failed
                    // response leaves no brands and the plain-header paths apply.
                    brandList.clear();
                    if (result == null || result.getResult() == null) {
                        return;
                    }

                    if (result.getResult() != null) {
                        // The field is replaced with the result's own list object rather than
                        // filled.
                        brandList = result.getResult();
                        showBrandHeader(brandList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after every response, even an empty one, so the house list always
                    // follows a brand search. onError below reloads it as well.
                    pageNum = 1;
                    reloadHouseList();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                brandList.clear();
                pageNum = 1;
                reloadHouseList();
            }
        });
    }

    /**
     * Shows one, two or three brand slots, with dividers only between visible slots. The default
     * case covers both zero and more than three brands, and hides the header.
     */
    private void showBrandHeader(List<RBBrandListBean> data) {
        brandHeaderLayout.setVisibility(View.VISIBLE);
        brandLayout1.setVisibility(View.GONE);
        brandLayout2.setVisibility(View.GONE);
        brandLayout3.setVisibility(View.GONE);

        switch (data.size()) {
            case 1:
                brandLayout1.setVisibility(View.VISIBLE);
                showBrandItem(0, data.get(0));
                divider1.setVisibility(View.GONE);
                brandLayout2.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                brandLayout3.setVisibility(View.GONE);
                break;
            case 2:
                brandLayout1.setVisibility(View.VISIBLE);
                showBrandItem(0, data.get(0));
                divider1.setVisibility(View.VISIBLE);
                brandLayout2.setVisibility(View.VISIBLE);
                showBrandItem(1, data.get(1));
                divider2.setVisibility(View.GONE);
                brandLayout3.setVisibility(View.GONE);
                break;
            case 3:
                brandLayout1.setVisibility(View.VISIBLE);
                showBrandItem(0, data.get(0));
                divider1.setVisibility(View.VISIBLE);
                brandLayout2.setVisibility(View.VISIBLE);
                showBrandItem(1, data.get(1));
                divider2.setVisibility(View.VISIBLE);
                brandLayout3.setVisibility(View.VISIBLE);
                showBrandItem(2, data.get(2));
                break;
            default:
                this.brandHeaderLayout.setVisibility(View.GONE);
                break;
        }

        // Whatever the count, the brand header ends up as the adapter's only header, even when it
        // is hidden.
        roomMainAdapter.removeAllHeaderView();
        roomMainAdapter.addHeaderView(brandHeaderLayout);
    }

    /**
     * Same as reloadHouseList, except the caller chooses whether the loading view shows; onRefresh
     * passes false because the swipe indicator already shows progress.
     */
    private synchronized void refreshHouseList(boolean showLoading) {
        loadHouseList(-1, showLoading);
    }

    private void initFilterViews() {
        // Clearing first keeps a second build from appending duplicate menu views or page content.
        this.menuViews.clear();
        this.fragmentLayout.removeAllViews();

        // Each init appends one view to menuViews, so this order must match menuTitles. initHeader
        // comes last because it hands menuViews to setupMenu and sends the first request, which
        // reads the adapters built by the other inits.
        this.initLocationMenu();

        this.initPriceMenu();
        this.initFeatureMenu();
        this.initSortMenu();
        this.initHeader();

        this.initialized = true;
    }

    /**
     * Builds the page content, the brand header and the list adapter with its click handlers,
     * installs the drop-down menu, then starts the first load: a brand search if a keyword is set,
     * otherwise a plain reload.
     */
    private void initHeader() {
        // The page content: status view, refresh layout and list.
        View pageView = getActivity().getLayoutInflater().inflate(R.layout.fragment_room_main, null);
        // Opens the commute time screen with request code 5; onActivityResult only acts on code 0.
        pageView.findViewById(R.id.tvCommutingTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RBCommutingTimeSwitchActivity.class);
                startActivityForResult(intent, 5);
            }
        });

        // Inflated once; its slot views are cached in fields for showBrandItem and
        // showBrandHeader.
        brandHeaderLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.item_list_room_main_brand_header, null);
        brandLayout1 = (LinearLayout) brandHeaderLayout.findViewById(R.id.llBrandItem_1);
        brandLayout2 = (LinearLayout) brandHeaderLayout.findViewById(R.id.llBrandItem_2);
        brandLayout3 = (LinearLayout) brandHeaderLayout.findViewById(R.id.llBrandItem_3);

        brandLogo1 = (SimpleDraweeView) brandHeaderLayout.findViewById(R.id.sdwImage_1);
        brandLogo2 = (SimpleDraweeView) brandHeaderLayout.findViewById(R.id.sdwImage_2);
        brandLogo3 = (SimpleDraweeView) brandHeaderLayout.findViewById(R.id.sdwImage_3);

        brandName1 = (TextView) brandHeaderLayout.findViewById(R.id.tvBrandName_1);
        brandName2 = (TextView) brandHeaderLayout.findViewById(R.id.tvBrandName_2);
        brandName3 = (TextView) brandHeaderLayout.findViewById(R.id.tvBrandName_3);

        brandDetail1 = (TextView) brandHeaderLayout.findViewById(R.id.tvBrandDetail_1);
        brandDetail2 = (TextView) brandHeaderLayout.findViewById(R.id.tvBrandDetail_2);
        brandDetail3 = (TextView) brandHeaderLayout.findViewById(R.id.tvBrandDetail_3);

        divider1 = brandHeaderLayout.findViewById(R.id.line_1);
        divider2 = brandHeaderLayout.findViewById(R.id.line_2);

        statusView = (StatusViewLayout) pageView.findViewById(R.id.status_view_layout);
        // Retry from the error view always restarts from page 1.
        statusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomListFragment.this.pageNum = 1;
                RoomListFragment.this.reloadHouseList();
            }
        });

        refreshLayout = (SwipeRefreshLayout) pageView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.C6_Color);

        recyclerView = (RecyclerView) pageView.findViewById(R.id.mRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts on houseList; later loads hand it replacement lists through
        // setNewData.
        roomMainAdapter = new RBRoomMainAdapter(houseList);
        roomMainAdapter.setOnLoadMoreListener(this, recyclerView);

        // Opens the clicked house's detail screen, passing its id, type, picture, the row's
        // placeholder image and the name "share".
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                RBHouseBean house = houseList.get(position);
                ImageView imageView = (ImageView) view.findViewById(R.id.ivPlaceholder);

                RBHouseDetailActivity.start(getActivity(), house.getId(), house.getHouseType(), house.getHousePic(), imageView, "share");
            }
        });

        // A child click opens the traffic map. The house coordinates are parsed with
        // Double.valueOf, and the user's coordinates, address and current traffic mode are passed
        // along.
        roomMainAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                RBHouseBean house = houseList.get(position);
                RBTrafficMapActivity.start(context, Double.valueOf(house.getHouseLat()), Double.valueOf(house.getHouseLong()),
                        RoomListFragment.this.latitude, RoomListFragment.this.longitude, house.getProjectName(), RoomListFragment.this.locationAddress, RoomListFragment.this.trafficMode);
            }
        });

        // Inflated against recyclerView for layout params but not attached. It becomes the list
        // header when no brands are shown.
        this.headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_room_main_header, recyclerView, false);
        interestedView = (TextView) this.headerView.findViewById(R.id.tvInterested);
        recyclerView.setAdapter(roomMainAdapter);

        // setupMenu takes the page body, not the list header.
        this.dropDownMenu.setupMenu(Arrays.asList(this.menuTitles), this.menuViews, pageView, this.fragmentLayout);
        // Hands the flag array to the menu, then draws the tabs from it.
        this.dropDownMenu.setHead(this.menuSelected);
        this.dropDownMenu.refreshTabs();

        // initFeatureMenu has already preselected a rental option for the preset, so the feature
        // tab starts marked.
        if (presetType > 0) {
            this.menuSelected[2] = true;
            this.dropDownMenu.refreshTabs();
        }

        // Opening any tab hides the keyboard. The location and feature tabs also scroll their
        // lists back to the top.
        this.dropDownMenu.setOnMenuClickListener(new DropDownMenu.OnMenuClickListener() {
            @Override
            public void onItemClick(int position) {
                RoomListFragment.this.hideKeyboard();
                switch (position) {
                    case 0:
                        RoomListFragment.this.locationFirstList.smoothScrollToPosition(0);
                        RoomListFragment.this.locationSecondList.smoothScrollToPosition(0);
                        RoomListFragment.this.locationThirdList.smoothScrollToPosition(0);
                        break;
                    case 2:
                        RoomListFragment.this.featureScrollView.smoothScrollTo(0, 0);
                        break;
                }
            }
        });

        // The brand header sits in place before the first load. A keyword leads to a brand search,
        // which reloads afterwards; no keyword reloads directly and hides the clear icon.
        this.roomMainAdapter.addHeaderView(brandHeaderLayout);
        if (!TextUtils.isEmpty(keyword)) {
            keywordEdit.setText(keyword);
            this.searchBrands(keyword);
            clearIcon.setVisibility(View.VISIBLE);
        } else {
            clearIcon.setVisibility(View.GONE);
            this.reloadHouseList();
        }
    }

    /**
     * Builds the sort menu. Row 1 does not sort at once: it asks for location, and the sort with
     * code 5 happens in LocationReceiver once a fix arrives.
     */
    private void initSortMenu() {
        sortView = new SortFilterView();
        View view = sortView.createView(this.context, 0, false, Arrays.asList(this.sortOptions), new SortFilterView.SortSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Maps rows to orderby codes: 0 to 6, 2 to 1, 3 to 2, 4 to 3, 5 to 4; selectSort
                // maps them back.
                switch (position) {
                    case 0:
                        RoomListFragment.this.selectSort(6);
                        break;
                    case 1:
                        RoomListFragment.this.checkLocationPermission();
                        break;
                    case 2:
                        RoomListFragment.this.selectSort(1);
                        break;
                    case 3:
                        RoomListFragment.this.selectSort(2);
                        break;
                    case 4:
                        RoomListFragment.this.selectSort(3);
                        break;
                    case 5:
                        RoomListFragment.this.selectSort(4);
                        break;
                }
            }
        });

        this.menuViews.add(view);
    }

    /**
     * Only clears the highlight and the code; the caller clears the tab flag and reloads.
     */
    private void resetSort() {
        this.sortView.setSelected(0);
        this.orderBy = "";
    }


    /**
     * Builds five tag groups (rental, rooms, config, brand, type). The select flag on each
     * RBRoomFeatureData is the state loadHouseList reads, so a toggle affects nothing until
     * confirm reloads.
     */
    private void initFeatureMenu() {
        View popupView = this.getActivity().getLayoutInflater().inflate(R.layout.fragment_room_feature_pop, null);
        this.featureScrollView = (ScrollView) popupView.findViewById(R.id.featureScrollView);
        TextView btnReset = (TextView) popupView.findViewById(R.id.tvBtnReset);
        TextView btnConfirm = (TextView) popupView.findViewById(R.id.tvBtnConfirm);
        flowLayout1 = (TagFlowLayout) popupView.findViewById(R.id.flowLayout1);
        flowLayout2 = (TagFlowLayout) popupView.findViewById(R.id.flowLayout2);
        flowLayout3 = (TagFlowLayout) popupView.findViewById(R.id.flowLayout3);
        flowLayout4 = (TagFlowLayout) popupView.findViewById(R.id.flowLayout4);
        flowLayout5 = (TagFlowLayout) popupView.findViewById(R.id.flowLayout5);

        // The option lists are cleared before refilling, so a rebuild does not duplicate tags.
        this.rentalOptions.clear();
        this.roomOptions.clear();
        this.configOptions.clear();
        this.brandOptions.clear();
        this.typeOptions.clear();

        for (String rentalText : this.rentalTexts) {
            this.rentalOptions.add(new RBRoomFeatureData(rentalText));
        }

        // Preset 1 selects rental row 1 and preset 2 selects row 0, matching applyPreset.
        if (presetType == 1) {
            rentalOptions.get(1).setSelect(true);
        } else if (presetType == 2) {
            rentalOptions.get(0).setSelect(true);
        }

        for (String roomText : this.roomTexts) {
            this.roomOptions.add(new RBRoomFeatureData(roomText));
        }

        // Config tags list the house support infos first, then the public ones, and each keeps its
        // id for the request.
        for (RBHouseSupportInfo support : application.houseSupportInfos) {
            this.configOptions.add(new RBRoomFeatureData(support.getName(), support.getId()));
        }

        for (RBHouseSupportInfo support : application.publicSupportInfos) {
            this.configOptions.add(new RBRoomFeatureData(support.getName(), support.getId()));
        }

        for (String brandText : this.brandTexts) {
            this.brandOptions.add(new RBRoomFeatureData(brandText));
        }

        for (String typeText : this.typeTexts) {
            this.typeOptions.add(new RBRoomFeatureData(typeText));
        }

        rentalAdapter = new RoomFeatureAdapter(getActivity(), rentalOptions);
        roomAdapter = new RoomFeatureAdapter(getActivity(), roomOptions);
        configAdapter = new RoomFeatureAdapter(getActivity(), configOptions);
        brandAdapter = new RoomFeatureAdapter(getActivity(), brandOptions);
        typeAdapter = new RoomFeatureAdapter(getActivity(), typeOptions);

        flowLayout1.setAdapter(rentalAdapter);
        flowLayout2.setAdapter(roomAdapter);
        flowLayout3.setAdapter(configAdapter);
        flowLayout4.setAdapter(brandAdapter);
        flowLayout5.setAdapter(typeAdapter);

        // Each tag click flips the model flag for that row. TagFlowLayout keeps its own selected
        // set, which resetFeatures clears separately.
        flowLayout1.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (RoomListFragment.this.rentalOptions.get(position).isSelect()) {
                    RoomListFragment.this.rentalOptions.get(position).setSelect(false);
                } else {
                    RoomListFragment.this.rentalOptions.get(position).setSelect(true);
                }
                return false;
            }
        });

        flowLayout2.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (RoomListFragment.this.roomOptions.get(position).isSelect()) {
                    RoomListFragment.this.roomOptions.get(position).setSelect(false);
                } else {
                    RoomListFragment.this.roomOptions.get(position).setSelect(true);
                }
                return false;
            }
        });

        flowLayout3.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (RoomListFragment.this.configOptions.get(position).isSelect()) {
                    RoomListFragment.this.configOptions.get(position).setSelect(false);
                } else {
                    RoomListFragment.this.configOptions.get(position).setSelect(true);
                }
                return false;
            }
        });

        flowLayout4.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (RoomListFragment.this.brandOptions.get(position).isSelect()) {
                    RoomListFragment.this.brandOptions.get(position).setSelect(false);
                } else {
                    RoomListFragment.this.brandOptions.get(position).setSelect(true);
                }
                return false;
            }
        });

        flowLayout5.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (RoomListFragment.this.typeOptions.get(position).isSelect()) {
                    RoomListFragment.this.typeOptions.get(position).setSelect(false);
                } else {
                    RoomListFragment.this.typeOptions.get(position).setSelect(true);
                }
                return false;
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomListFragment.this.resetFeatures();
            }
        });

        // Confirm marks the feature tab if any option in any group is selected; each scan stops at
        // its first hit and later groups are skipped once one is found.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = false;

                for (RBRoomFeatureData data : RoomListFragment.this.rentalOptions) {
                    if (data.isSelect()) {
                        selected = true;
                        break;
                    }
                }

                if (!selected) {
                    for (RBRoomFeatureData data : RoomListFragment.this.roomOptions) {
                        if (data.isSelect()) {
                            selected = true;
                            break;
                        }
                    }
                }

                if (!selected) {
                    for (RBRoomFeatureData data : RoomListFragment.this.configOptions) {
                        if (data.isSelect()) {
                            selected = true;
                            break;
                        }
                    }
                }

                if (!selected) {
                    for (RBRoomFeatureData data : RoomListFragment.this.brandOptions) {
                        if (data.isSelect()) {
                            selected = true;
                            break;
                        }
                    }
                }

                if (!selected) {
                    for (RBRoomFeatureData data : RoomListFragment.this.typeOptions) {
                        if (data.isSelect()) {
                            selected = true;
                            break;
                        }
                    }
                }

                // The menu closes and the list reloads from page 1 even when nothing is selected.
                RoomListFragment.this.menuSelected[2] = selected;
                RoomListFragment.this.dropDownMenu.closeMenu();
                RoomListFragment.this.pageNum = 1;
                RoomListFragment.this.reloadHouseList();
            }
        });

        this.menuViews.add(popupView);
    }

    /**
     * Clears the model flags and the layouts' selected sets, then redraws the five groups. It does
     * not reload; the caller decides when to.
     */
    private void resetFeatures() {
        for (RBRoomFeatureData data : RoomListFragment.this.rentalOptions) {
            data.setSelect(false);
        }

        for (RBRoomFeatureData data : RoomListFragment.this.roomOptions) {
            data.setSelect(false);
        }

        for (RBRoomFeatureData data : RoomListFragment.this.configOptions) {
            data.setSelect(false);
        }

        for (RBRoomFeatureData data : RoomListFragment.this.brandOptions) {
            data.setSelect(false);
        }

        for (RBRoomFeatureData data : RoomListFragment.this.typeOptions) {
            data.setSelect(false);
        }

        // One empty set is handed to all five adapters.
        HashSet<Integer> selects = new HashSet<>();
        rentalAdapter.setSelectedList(selects);
        roomAdapter.setSelectedList(selects);
        configAdapter.setSelectedList(selects);
        brandAdapter.setSelectedList(selects);
        typeAdapter.setSelectedList(selects);

        rentalAdapter.notifyDataChanged();
        roomAdapter.notifyDataChanged();
        configAdapter.notifyDataChanged();
        brandAdapter.notifyDataChanged();
        typeAdapter.notifyDataChanged();
    }

    /**
     * Builds the price menu: preset range rows, plus two edits for a custom range with their own
     * confirm button.
     */
    private void initPriceMenu() {
        View popupView = LayoutInflater.from(this.context).inflate(R.layout.head_sift, null);
        this.confirmView = (TextView) popupView.findViewById(R.id.tvBtnConfirm);
        this.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomListFragment.this.hideKeyboard();
                String minPriceText = RoomListFragment.this.minPriceEdit.getText().toString();
                String maxPriceText = RoomListFragment.this.maxPriceEdit.getText().toString();
                // With both edits empty, confirm falls back to the unlimited row 0, so the
                // computed tab flag comes out false.
                if (TextUtils.isEmpty(minPriceText) && TextUtils.isEmpty(maxPriceText)) {
                    RoomListFragment.this.confirmView.setVisibility(View.GONE);
                    RoomListFragment.this.priceAdapter.setSelectedPosition(0);
                    RoomListFragment.this.minMoney = -1;
                    RoomListFragment.this.maxMoney = -1;
                    RoomListFragment.this.minPriceEdit.setText("");
                    RoomListFragment.this.maxPriceEdit.setText("");
                    RoomListFragment.this.menuSelected[1] = (RoomListFragment.this.priceAdapter.getSelectedPosition() != 0);
                    RoomListFragment.this.dropDownMenu.closeMenu();
                    RoomListFragment.this.pageNum = 1;
                    RoomListFragment.this.reloadHouseList();
                } else {
                    // A filled edit sets its bound and an empty one leaves that side open.
                    // Example: min "2500" with max empty gives minMoney 2500 and maxMoney -1.
                    if (!TextUtils.isEmpty(minPriceText)) {
                        RoomListFragment.this.minMoney = Integer.parseInt(minPriceText);
                    } else {
                        RoomListFragment.this.minMoney = -1;
                    }

                    if (!TextUtils.isEmpty(maxPriceText)) {
                        RoomListFragment.this.maxMoney = Integer.parseInt(maxPriceText);
                    } else {
                        RoomListFragment.this.maxMoney = -1;
                    }

                    // -1 clears the row highlight, because a custom range matches no preset row.
                    RoomListFragment.this.priceAdapter.setSelectedPosition(-1);
                    RoomListFragment.this.menuSelected[1] = true;
                    RoomListFragment.this.dropDownMenu.closeMenu();
                    RoomListFragment.this.pageNum = 1;
                    RoomListFragment.this.reloadHouseList();
                }
            }
        });

        this.minPriceEdit = (EditText) popupView.findViewById(R.id.editTextMin);
        // Both focus listeners keep the confirm button visible only while either edit has focus.
        this.minPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (RoomListFragment.this.minPriceEdit.isFocused() || RoomListFragment.this.maxPriceEdit.isFocused()) {
                    RoomListFragment.this.confirmView.setVisibility(View.VISIBLE);
                } else {
                    RoomListFragment.this.confirmView.setVisibility(View.GONE);
                }
            }
        });

        this.maxPriceEdit = (EditText) popupView.findViewById(R.id.editTextMax);
        this.maxPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (RoomListFragment.this.minPriceEdit.isFocused() || RoomListFragment.this.maxPriceEdit.isFocused()) {
                    RoomListFragment.this.confirmView.setVisibility(View.VISIBLE);
                } else {
                    RoomListFragment.this.confirmView.setVisibility(View.GONE);
                }
            }
        });

        ListView listView = (ListView) popupView.findViewById(R.id.priceListView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RoomListFragment.this.hideKeyboard();
                RoomListFragment.this.priceAdapter.setSelectedPosition(position);
                // Bounds of each price row; -1 means no limit
                int[] mins = new int[]{-1, -1, 1500, 2000, 3000, 4000, 5000};
                int[] maxs = new int[]{-1, 1500, 2000, 3000, 4000, 5000, -1};
                // Example: row 3 gives 2000 to 3000; row 0 gives -1 on both sides, so the tab is
                // not marked. Picking a row also empties the custom edits.
                RoomListFragment.this.minMoney = mins[position];
                RoomListFragment.this.maxMoney = maxs[position];
                RoomListFragment.this.confirmView.setVisibility(View.GONE);
                RoomListFragment.this.minPriceEdit.setText("");
                RoomListFragment.this.maxPriceEdit.setText("");
                RoomListFragment.this.menuSelected[1] = (RoomListFragment.this.priceAdapter.getSelectedPosition() != 0);
                RoomListFragment.this.dropDownMenu.closeMenu();
                RoomListFragment.this.pageNum = 1;
                RoomListFragment.this.reloadHouseList();
            }
        });

        listView.setDividerHeight(0);
        this.priceAdapter = new DropDownAdapter(this.getActivity(), Arrays.asList(this.priceOptions));
        this.priceAdapter.setSelectedPosition(0);
        listView.setAdapter(this.priceAdapter);
        this.menuViews.add(popupView);
    }

    /**
     * Resets only the controls and the tab flag; applyPreset sets minMoney and maxMoney to -1
     * separately.
     */
    private void resetPrice() {
        this.minPriceEdit.setText("");
        this.maxPriceEdit.setText("");
        this.priceAdapter.setSelectedPosition(0);
        this.menuSelected[1] = false;
    }

    /**
     * Builds the three-level location picker: group tabs, then counties or lines, then their
     * children. Selections live as flags on the shared application items and are mirrored as
     * removable chips in filterRecyclerView.
     */
    private void initLocationMenu() {
        View popupView = this.getActivity().getLayoutInflater().inflate(R.layout.fragment_room_location_pop, null);

        this.locationFirstList = (ListView) popupView.findViewById(R.id.listViewFirst);
        this.locationSecondList = (ListView) popupView.findViewById(R.id.listViewSecond);
        this.locationThirdList = (ListView) popupView.findViewById(R.id.listViewThird);
        TextView resetView = (TextView) popupView.findViewById(R.id.tvBtnReset);
        TextView confirmView = (TextView) popupView.findViewById(R.id.tvBtnConfirm);
        this.filterRecyclerView = (RecyclerView) popupView.findViewById(R.id.rcView);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        filterRecyclerView.setItemAnimator(itemAnimator);

        this.tabTitles.clear();
        this.locationData.clear();
        this.tabTitles.add("区域");
        this.tabTitles.add("地铁");

        List<RBCounty> countyGroup = new ArrayList<>();

        // The group lists are new lists, but their items are the application's own objects, so the
        // select flags set here stay on those objects.
        for (RBCounty county : application.counties) {
            countyGroup.add(county);
        }

        this.locationData.add(countyGroup);

        List<RBLine> lineGroup = new ArrayList<>();

        for (RBLine line : application.lines) {
            lineGroup.add(line);
        }

        this.locationData.add(lineGroup);

        this.firstLevelAdapter = new SearchAreaAdapter(getActivity(), this.tabTitles);
        this.locationFirstList.setAdapter(this.firstLevelAdapter);

        this.locationFirstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RoomListFragment.this.firstIndex = position;
                RoomListFragment.this.onFirstLevelSelected();
            }
        });

        // The second list starts on the county group. The third starts on the first county's
        // children, or on an empty list when there are no counties.
        this.secondLevelAdapter = new MixedAreaAdapter(getActivity(), this.locationData.get(0));
        this.locationSecondList.setAdapter(this.secondLevelAdapter);

        this.locationSecondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking a county or line shows the third list with its children and refreshes
                // the chips.
                RoomListFragment.this.locationThirdList.setVisibility(View.VISIBLE);
                RoomListFragment.this.secondIndex = position;
                secondLevelAdapter.selectItem(position);
                Object item = secondLevelAdapter.getItem(position);
                List children = new ArrayList<>();
                if (item instanceof RBCounty) {
                    children = ((RBCounty) item).getList();
                } else if (item instanceof RBLine) {
                    children = ((RBLine) item).getList();
                }
                thirdLevelAdapter.setItems(children);
                RoomListFragment.this.updateSelectedLocation();
            }
        });

        if (application.counties.isEmpty()) {
            this.thirdLevelAdapter = new AreaAdapter(getActivity(), new ArrayList<RBCounty.County>());
        } else {
            this.thirdLevelAdapter = new AreaAdapter(getActivity(), application.counties.get(0).getList());
        }

        this.locationThirdList.setAdapter(this.thirdLevelAdapter);

        this.locationThirdList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggling a child rebuilds the chips. Checking row 0 also calls deselectItem on
                // the current second-level row.
                boolean isChecked = thirdLevelAdapter.toggleItem(position);
                if (isChecked && position == 0) {
                    secondLevelAdapter.deselectItem(secondIndex);
                }
                secondLevelAdapter.notifyDataSetChanged();
                RoomListFragment.this.updateSelectedLocation();
            }
        });

        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomListFragment.this.resetLocation();
            }
        });

        // Confirm clears the keyword and brands, so a location filter never combines with a
        // keyword search. The tab stays marked only while chips remain.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomListFragment.this.keywordEdit.setText("");
                brandList.clear();
                RoomListFragment.this.menuSelected[0] = !RoomListFragment.this.locationAdapter.getItems().isEmpty();
                RoomListFragment.this.dropDownMenu.closeMenu();
                RoomListFragment.this.pageNum = 1;
                RoomListFragment.this.reloadHouseList();
            }
        });

        List<Object> selectedLocations = new ArrayList<>();
        // Removing a chip clears its selection in three passes: unmark the matching group or
        // child, recompute each group's flag, then hide the third list if nothing is left.
        this.locationAdapter = new LocationFiltrateAdapter(getContext(), selectedLocations, filterRecyclerView, new LocationFiltrateAdapter.OnItemDeleteListener() {
            @Override
            public void onItemRemoved(Object item) {
                // Pass one: a removed group also clears all its children. County ids are compared
                // with equals and line and station ids with ==.
                for (int i = 0; i < 2; i++) {
                    for (Object locationData : RoomListFragment.this.locationData.get(i)) {
                        if (locationData instanceof RBCounty && item instanceof RBCounty) {
                            if (((RBCounty) locationData).getCountyId().equals(((RBCounty) item).getCountyId())) {
                                ((RBCounty) locationData).setSelect(false);

                                for (RBCounty.County county : ((RBCounty) locationData).getList()) {
                                    county.setSelect(false);
                                }
                            }
                        } else if (locationData instanceof RBLine && item instanceof RBLine) {
                            if (((RBLine) locationData).getLineId() == ((RBLine) item).getLineId()) {
                                ((RBLine) locationData).setSelect(false);

                                for (RBLine.Line line : ((RBLine) locationData).getList()) {
                                    line.setSelect(false);
                                }
                            }
                        }

                        if (locationData instanceof RBCounty && item instanceof RBCounty.County) {
                            for (RBCounty.County county : ((RBCounty) locationData).getList()) {
                                if (county.getAreaId().equals(((RBCounty.County) item).getAreaId())) {
                                    county.setSelect(false);
                                }
                            }
                        } else if (locationData instanceof RBLine && item instanceof RBLine.Line) {
                            for (RBLine.Line line : ((RBLine) locationData).getList()) {
                                if (line.getStationId() == ((RBLine.Line) item).getStationId()) {
                                    line.setSelect(false);
                                }
                            }
                        }
                    }
                }

                // Pass two: a group's flag ends true if any child is selected, because the loop
                // stops at the first selected child. A group with no children keeps its flag.
                for (int i = 0; i < 2; i++) {
                    for (Object locationData : RoomListFragment.this.locationData.get(i)) {
                        if (locationData instanceof RBCounty) {
                            for (RBCounty.County county : ((RBCounty) locationData).getList()) {
                                if (county.isSelect()) {
                                    ((RBCounty) locationData).setSelect(true);
                                    break;
                                } else {
                                    ((RBCounty) locationData).setSelect(false);
                                }
                            }
                        } else if (locationData instanceof RBLine) {
                            for (RBLine.Line line : ((RBLine) locationData).getList()) {
                                if (line.isSelect()) {
                                    ((RBLine) locationData).setSelect(true);
                                    break;
                                } else {
                                    ((RBLine) locationData).setSelect(false);
                                }
                            }
                        }
                    }
                }

                // Pass three looks for any remaining selection in either group and stops at the
                // first one.
                boolean shouldReset = true;

                for (int i = 0; i < 2; i++) {
                    if (!shouldReset) {
                        break;
                    }

                    for (Object locationData : RoomListFragment.this.locationData.get(i)) {
                        if (!shouldReset) {
                            break;
                        }

                        if (locationData instanceof RBCounty) {
                            if (((RBCounty) locationData).isSelect()) {
                                shouldReset = false;
                                break;
                            }
                        } else if (locationData instanceof RBLine) {
                            if (((RBLine) locationData).isSelect()) {
                                shouldReset = false;
                                break;
                            }
                        }

                        if (locationData instanceof RBCounty) {
                            for (RBCounty.County county : ((RBCounty) locationData).getList()) {
                                if (county.isSelect()) {
                                    shouldReset = false;
                                    break;
                                }
                            }
                        } else if (locationData instanceof RBLine) {
                            for (RBLine.Line line : ((RBLine) locationData).getList()) {
                                if (line.isSelect()) {
                                    shouldReset = false;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (shouldReset) {
                    RoomListFragment.this.locationThirdList.setVisibility(View.GONE);
                }

                RoomListFragment.this.secondLevelAdapter.notifyDataSetChanged();
                RoomListFragment.this.thirdLevelAdapter.notifyDataSetChanged();
            }
        });

        filterRecyclerView.setAdapter(locationAdapter);
        // The chip row stays hidden until updateSelectedLocation finds something selected.
        filterRecyclerView.setVisibility(View.GONE);
        this.menuViews.add(popupView);
    }

    /**
     * Clears the tab flag and every location selection, but does not reload.
     */
    private void resetLocation() {
        this.menuSelected[0] = false;
        onFirstLevelSelected();
    }

    /**
     * Switches the second list to the group at firstIndex after clearing selections in both
     * groups. Example: with stations chosen, tapping the county tab clears them and empties the
     * chips.
     */
    private void onFirstLevelSelected() {
        int position = firstIndex;
        locationAdapter.clearItems();

        for (int i = 0; i < 2; i++) {
            for (Object locationData : RoomListFragment.this.locationData.get(i)) {
                if (locationData instanceof RBCounty) {
                    RBCounty parentCounty = ((RBCounty) locationData);
                    parentCounty.setSelect(false);

                    for (RBCounty.County county : parentCounty.getList()) {
                        county.setSelect(false);
                    }
                } else if (locationData instanceof RBLine) {
                    RBLine line = ((RBLine) locationData);
                    line.setSelect(false);

                    for (RBLine.Line stationData : line.getList()) {
                        stationData.setSelect(false);
                    }
                }
            }
        }

        firstLevelAdapter.setSelectedIndex(position);
        secondLevelAdapter.setItems(locationData.get(position));

        // The third list is preloaded with the first entry's children but stays hidden until a
        // second-level row is clicked. An empty group gives a null item and so an empty child
        // list.
        Object item = secondLevelAdapter.getItem(0);
        List children = new ArrayList<>();

        if (item instanceof RBCounty) {
            children = ((RBCounty) item).getList();
        } else if (item instanceof RBLine) {
            children = ((RBLine) item).getList();
        }

        thirdLevelAdapter.setItems(children);

        this.updateSelectedLocation();
        this.locationThirdList.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the chip list from the group shown in the second list only. A selected child at row
     * 0 adds its parent county or line, and each other selected child adds itself, so a parent and
     * its children can appear together.
     */
    private void updateSelectedLocation() {
        List<Object> selectedLocations = new ArrayList<>();

        for (int i = 0; i < secondLevelAdapter.getItems().size(); i++) {
            Object secondData = secondLevelAdapter.getItems().get(i);

            if (secondData instanceof RBCounty) {
                RBCounty county = (RBCounty) secondData;
                for (int j = 0; j < county.getList().size(); j++) {
                    RBCounty.County area = county.getList().get(j);
                    if (j == 0 && area.isSelect()) {
                        selectedLocations.add(county);
                    } else {
                        if (j == 0 || !area.isSelect()) {
                            continue;
                        }

                        selectedLocations.add(area);
                    }
                }
            } else if (secondData instanceof RBLine) {
                RBLine line = (RBLine) secondData;
                for (int j = 0; j < line.getList().size(); j++) {
                    RBLine.Line station = line.getList().get(j);
                    if (j == 0 && station.isSelect()) {
                        selectedLocations.add(line);
                    } else if (j != 0 && station.isSelect()) {
                        selectedLocations.add(station);
                    }
                }
            }
        }

        // An empty selection hides and empties the chip row, since mergeItems is called only when
        // something is selected.
        if (selectedLocations.isEmpty()) {
            filterRecyclerView.setVisibility(View.GONE);
            this.locationAdapter.clearItems();
        } else {
            filterRecyclerView.setVisibility(View.VISIBLE);
            this.locationAdapter.mergeItems(selectedLocations);
        }
    }

    /**
     * Always asks for the loading view, but loadHouseList only shows it on page 1, so load-more
     * requests made through here do not blank the list.
     */
    private synchronized void reloadHouseList() {
        this.loadHouseList(-1, true);
    }

    /**
     * With permission already granted, locating starts at once. Otherwise the answer for request
     * code 100 reaches permissionCallback through onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        if (PermissionUtil.hasPermissions(this.context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            startLocation();
        } else {
            PermissionUtil.with(this)
                    .requestCode(100)
                    .permissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                    .start();
        }
    }

    private void startLocation() {
        locationClient.start();
    }

    /**
     * Registers LocationReceiver on a client built with the application context, then applies the
     * options.
     */
    private void createLocationClient() {
        locationClient = new LocationClient(activity.getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        setLocationOption();
    }

    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // Asks for a result every 10000 ms with address and description. LocationReceiver stops
        // the client after the first result.
        option.setScanSpan(10000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(false);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
    }

    /**
     * Posts to the UI thread, so it can be called from the permission and location callbacks. It
     * clears the address, closes the menu and offers the app's settings page.
     */
    private void showLocationDenied() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RoomListFragment.this.locationAddress = "";
                RoomListFragment.this.dropDownMenu.closeMenu();
                ConfirmDialog.newInstance(RoomListFragment.this.getString(R.string.not_location_permission), "提示", "开启", "取消", true, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        // Opens the system app-details settings screen for this package in a new
                        // task.
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", "com.alvenix.rainbow", null);
                        intent.setData(uri);

                        RoomListFragment.this.startActivity(intent);
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int which) {
                    }
                }).show(RoomListFragment.this.activity.getFragmentManager(), "notLocationPermission");
            }
        });
    }

    /**
     * Type 1 or 2 presets the rental option, and type 3 applies a keyword; other types leave
     * presetType as it was. With loadBaseData true it only stores the preset for the build to
     * read. With false it applies the preset now or builds the menus.
     */
    public void applyPreset(int type, boolean loadBaseData, String keyWord) {
        if (loadBaseData) {
            this.keyword = "";
            if (type == 1) {
                this.presetType = 1;
            } else if (type == 2) {
                this.presetType = 2;
            } else if (type == 3) {
                this.keyword = keyWord;
            }
        } else {
            this.keyword = "";
            if (type == 1) {
                this.presetType = 1;
            } else if (type == 2) {
                this.presetType = 2;
            } else if (type == 3) {
                this.keyword = keyWord;
            }

            // Before the first build, loadBaseData builds the menus, which pick up presetType and
            // keyword.
            if (!this.initialized) {
                loadBaseData();
            } else {
                clearIcon.setVisibility(TextUtils.isEmpty(this.keyword) ? View.GONE : View.VISIBLE);
                keywordEdit.setText(this.keyword);
                // Location is always reset. A keyword preset (type 3) keeps price, features and
                // sort and only replaces the keyword.
                this.resetLocation();

                if (type != 3) {
                    this.resetPrice();
                    this.minMoney = -1;
                    this.maxMoney = -1;
                    this.resetFeatures();
                    this.resetSort();
                    this.menuSelected[2] = false;
                    this.menuSelected[3] = false;
                    this.dropDownMenu.refreshTabs();

                    // Type 1 selects rental row 1 and clears row 0, and type 2 does the reverse.
                    // Only the model flags change before the rental group is redrawn.
                    if (type == 1) {
                        RBRoomFeatureData data = rentalAdapter.getItems().get(1);
                        data.setSelect(true);
                        data = rentalAdapter.getItems().get(0);
                        data.setSelect(false);
                    } else if (type == 2) {
                        RBRoomFeatureData data = rentalAdapter.getItems().get(1);
                        data.setSelect(false);
                        data = rentalAdapter.getItems().get(0);
                        data.setSelect(true);
                    }

                    rentalAdapter.notifyDataChanged();
                    if (this.presetType > 0) {
                        this.menuSelected[2] = true;
                        this.dropDownMenu.refreshTabs();
                    }
                }
                // A keyword goes through searchBrands, which reloads afterwards; otherwise the
                // list reloads directly.
                if (!TextUtils.isEmpty(this.keyword)) {
                    searchBrands(this.keyword);
                } else {
                    this.reloadHouseList();
                }
            }
        }
    }

    /**
     * On page 1 the status view shows the error. On a later page the page number steps back so the
     * next load-more asks again. Example: page 3 fails, pageNum returns to 2, and the next
     * load-more requests 3.
     */
    public void showLoadError(Exception e) {
        if (this.pageNum == 1) {
            this.statusView.showErrorMessage("请求失败");
        } else {
            this.pageNum--;
            this.roomMainAdapter.loadMoreFail();
            ToastUtils.showToast("请求失败");
        }

        this.refreshLayout.setRefreshing(false);
    }

    /**
     * Creates a new location client on each call, then loads base data; the menus and the first
     * request are built only on success.
     */
    public void loadBaseData() {
        createLocationClient();
        BaseDataLoader.loadBaseDataWithCallback(this.context, new BaseDataLoader.LoadCallback() {
            @Override
            public void onSuccess() {
                RoomListFragment.this.initFilterViews();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Wires the search bar and the clear icon. The keyword edit is disabled, so it only displays
     * the keyword and taps reach the search layout.
     */
    public void bindViews() {
        this.dropDownMenu = (DropDownMenu) this.rootView.findViewById(R.id.dropDownMenu);
        this.fragmentLayout = (FrameLayout) this.rootView.findViewById(R.id.fragmentLayout);
        // Opens the search screen with the current keyword and request code 0; onActivityResult
        // handles the answer.
        this.rootView.findViewById(R.id.llSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomListFragment.this.dropDownMenu.closeMenu();
                String keyword = RoomListFragment.this.keywordEdit.getText().toString().trim();
                Intent intent = new Intent(RoomListFragment.this.getActivity(), RBSearchActivity.class);
                intent.putExtra("keyword", keyword);
                RoomListFragment.this.startActivityForResult(intent, 0);
            }
        });

        this.keywordEdit = (RBEditTextWithoutClick) this.rootView.findViewById(R.id.etKeyword);
        this.keywordEdit.setClickable(false);
        this.keywordEdit.setEnabled(false);
        this.keywordEdit.setPressed(false);
        this.clearIcon = (ImageView) this.rootView.findViewById(R.id.ivClear);
        // Clearing drops the keyword, the brands and every location filter, hides the brand header
        // and reloads with the loading view.
        this.clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomListFragment.this.keywordEdit.setText("");
                brandList.clear();
                clearIcon.setVisibility(View.GONE);
                RoomListFragment.this.resetLocation();
                RoomListFragment.this.menuSelected[0] = !RoomListFragment.this.locationAdapter.getItems().isEmpty();
                RoomListFragment.this.dropDownMenu.refreshTabs();
                RoomListFragment.this.brandHeaderLayout.setVisibility(View.GONE);
                RoomListFragment.this.refreshHouseList(true);
            }
        });
    }

    /**
     * Moves the status view to its last child and stops the swipe indicator.
     */
    public void hideLoading() {
        this.statusView.showLastChild();
        this.refreshLayout.setRefreshing(false);
    }

    /**
     * Does nothing before the adapter exists or while the list is empty.
     */
    public void scrollToTop() {
        if (roomMainAdapter != null && roomMainAdapter.getData().size() > 0) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * bindViews must run first, because the menu build that follows loadBaseData uses
     * dropDownMenu, fragmentLayout, keywordEdit and clearIcon.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        loadBaseData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A keyword from the search screen replaces any location filter. An empty keyword hides
        // the brand header and reloads; otherwise a brand search runs and then reloads.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            String keywords = data.getStringExtra("keyword");
            keywordEdit.setText(keywords);
            resetLocation();
            this.menuSelected[0] = !locationAdapter.getItems().isEmpty();
            dropDownMenu.refreshTabs();

            if (TextUtils.isEmpty(keywords)) {
                this.brandHeaderLayout.setVisibility(View.GONE);
                this.refreshHouseList(true);
                clearIcon.setVisibility(View.GONE);
            } else {
                clearIcon.setVisibility(View.VISIBLE);
                this.searchBrands(keywords);
            }
        }
    }

    /**
     * Called on the main thread by EventBus. The coordinates and address are always replaced, and
     * the traffic mode is cleared when the switch is off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommutingTimeSwitchEvent(RBCommutingTimeSwitchBean event) {
        this.latitude = event.getLat();
        this.longitude = event.getLon();
        this.locationAddress = event.getMyAdress();

        if (event.isSwitch()) {
            this.trafficMode = event.getTrafficType();
        } else {
            this.trafficMode = -1;
        }

        this.pageNum = 1;
        this.reloadHouseList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_room, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops locating and detaches the receiver when the fragment is destroyed, if a client was
        // ever created.
        EventBus.getDefault().unregister(this);
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
    }

    /**
     * Swipe refresh is disabled while a page loads; every success branch turns it back on.
     */
    @Override
    public void onLoadMoreRequested() {
        this.refreshLayout.setEnabled(false);
        this.pageNum++;
        this.reloadHouseList();
    }

    /**
     * Load-more is off during a refresh; the page-1 success path turns it on again or ends paging.
     */
    @Override
    public void onRefresh() {
        this.roomMainAdapter.setEnableLoadMore(false);
        this.pageNum = 1;
        this.refreshHouseList(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to PermissionUtil, which calls permissionCallback with the request
        // code.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallback);
    }

    /**
     * Handles each location result: it logs details by result type, stops the client, then either
     * applies the fix and sorts by distance or shows the denied dialog.
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());

            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(location.getAltitude());
                sb.append("\ndirection : ");
                sb.append(location.getDirection());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }

            LogUtil.log("BaiduLocationApiDem", sb.append("\nlocationdescribe : ").append(location.getLocationDescribe()).toString());

            // Stopping here limits each startLocation call to a single result despite the 10000 ms
            // scan span.
            RoomListFragment.this.locationClient.stop();
            // Only GPS and network fixes are used. A server error, an offline result or any other
            // type opens the denied dialog.
            if (location.getLocType() == BDLocation.TypeServerError) {
                RoomListFragment.this.showLocationDenied();
            } else if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                RoomListFragment.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RoomListFragment.this.latitude = location.getLatitude();
                        RoomListFragment.this.longitude = location.getLongitude();
                        RoomListFragment.this.locationAddress = location.getAddrStr();
                        RoomListFragment.this.roomMainAdapter.setMetroLocation(RoomListFragment.this.latitude, RoomListFragment.this.longitude);
                        // With the new coordinates in place, sort code 5 highlights sort row 1 and
                        // reloads page 1 in traffic mode 4.
                        RoomListFragment.this.selectSort(5);
                    }
                });
            } else {
                RoomListFragment.this.showLocationDenied();
            }
        }
    }
}
