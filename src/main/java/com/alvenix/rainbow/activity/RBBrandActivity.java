/*
 * Shows one apartment brand in two parts. A collapsing header holds the brand's logo, banner,
 * house count and an expandable introduction. Below it is a paged, pull-to-refresh list of that
 * brand's houses, filtered through a four-tab drop-down menu: area, price, feature tags and sort
 * order. onCreate binds the views, then readIntentData takes the brand and any preset filters from
 * the intent, requests the brand introduction and, once base data has loaded, builds the four menu
 * views and the list. Every filter change writes into shared fields (countyIds, minMoney,
 * maxMoney, orderBy and the feature lists), resets pageNum to 1 and calls loadHouseList, which
 * rebuilds the whole JSON request from those fields. Paging state lives in pageNum, loadedCount
 * and totalCount; onLoadMoreRequested advances it and a failed later page rolls it back.
 */
package com.alvenix.rainbow.activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.adapter.RBRoomMainAdapter;
import com.alvenix.rainbow.adapter.RoomFeatureAdapter;
import com.alvenix.rainbow.adapter.DropDownAdapter;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.api.CommonConstants;
import com.alvenix.rainbow.bean.RBBrandBean;
import com.alvenix.rainbow.bean.RBCounty;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.bean.RBHouseSupportInfo;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBResultBeanForList2;
import com.alvenix.rainbow.bean.RBRoomFeatureData;
import com.alvenix.rainbow.dialog.ConfirmDialog;
import com.alvenix.rainbow.util.BaseDataLoader;
import com.alvenix.rainbow.util.DensityUtil;
import com.alvenix.rainbow.util.ImageLoader2;
import com.alvenix.rainbow.util.OkHttpManager;
import com.alvenix.rainbow.util.SortFilterView;
import com.alvenix.rainbow.util.ToastUtils;
import com.alvenix.rainbow.third.ui.StatusViewLayout;
import com.alvenix.rainbow.views.DropDownMenu;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Implements RequestLoadMoreListener so that the list adapter, registered in initHouseMenu, calls
 * onLoadMoreRequested when the user scrolls to the end of the loaded rows.
 */
public class RBBrandActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * Switches the list area between loading, error-with-retry and content. It is found in
     * initHouseMenu, so showLoading, hideListLoading and showLoadError must not run before the
     * menus are built.
     */
    private StatusViewLayout statusView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Host container that initMenus empties and dropDownMenu.setupMenu fills with the menu views.
     */
    private FrameLayout fragmentLayout;

    private DropDownAdapter priceAdapter;
    /**
     * Tag groups for rental mode, room count, room configuration and house type, in that order;
     * each is bound to the matching adapter below in initFeaturePopup.
     */
    TagFlowLayout flowLayout1, flowLayout2, flowLayout3, flowLayout5;
    EditText minPriceEdit, maxPriceEdit;
    TextView confirmText, preferredText;
    ListView areaListView;

    RBRoomMainAdapter roomMainAdapter;
    DropDownAdapter areaAdapter;
    /**
     * Each adapter wraps one of the feature lists further down. loadHouseList reads their items,
     * so initFeaturePopup must have run before any list request.
     */
    RoomFeatureAdapter rentalAdapter, roomAdapter, configAdapter, typeAdapter;
    View emptyView;
    DropDownMenu dropDownMenu;

    CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;
    AppBarLayout appBarLayout;
    private ScrollView featureScrollView;
    RelativeLayout headLayout;
    View maskView;
    TextView detailText, openCloseText;
    LinearLayout detailsLayout;

    /**
     * Brand picked on the previous screen; its owner id is sent by both the brand-info request and
     * every list request.
     */
    RBHouseBean brandHouse;
    /**
     * Filters preset from the intent. rentalMode holds 0-based indices, houseRoom 1-based indices
     * and houseConfig configuration ids, each comma separated. houseType is -1 for none, 0 or 1
     * for one type and 2 for both.
     */
    String countyIds, rentalMode, houseRoom, houseConfig, brandType;
    int houseType;

    /**
     * pageNum is the 1-based page being requested, loadedCount the rows now in the adapter and
     * totalCount the server's total, which is taken only from page 1.
     */
    private int pageNum = 1, loadedCount = 0, totalCount = 0;

    /**
     * Highlight flags for the menu tabs in sortOptions order: 0 area, 1 price, 2 features, 3 sort.
     * They are handed to dropDownMenu.setHead.
     */
    public boolean[] menuSelected = {false, false, false, false};
    TextView brandNameText;
    TextView brandHouseNumText;
    SimpleDraweeView logoImage;
    SimpleDraweeView brandImage;
    /**
     * Shown as the collapsing toolbar title once the header is fully collapsed.
     */
    String brandName = "";
    /**
     * Line count of the introduction measured on its first draw; it is the max line count used
     * when the text is expanded.
     */
    int lineCount;

    /**
     * detailMeasured limits measuring to the first pre-draw pass; detailExpanded records whether
     * the introduction is currently expanded.
     */
    boolean detailMeasured = false, detailExpanded = false;
    List<RBHouseBean> houseList = new ArrayList<RBHouseBean>();

    /**
     * The position of each option in these arrays is what gets sent to the server, so reordering
     * them changes the request values.
     */
    String[] rentalOptions = new String[]{"整租", "合租"};
    String[] roomOptions = new String[]{"一室", "二室", "三室", "四室及以上"};
    String[] typeOptions = new String[]{"酒店式公寓", "小区式公寓"};
    /**
     * Model behind each tag group. The isSelect flags are what loadHouseList and
     * hasFeatureSelected read, not the TagFlowLayout state.
     */
    List<RBRoomFeatureData> rentalFeatures = new ArrayList<>();
    List<RBRoomFeatureData> roomFeatures = new ArrayList<>();
    List<RBRoomFeatureData> configFeatures = new ArrayList<>();
    List<RBRoomFeatureData> typeFeatures = new ArrayList<>();

    //  排序方式
    int orderBy = -1;
    //  最低价格
    int minMoney = -1;
    //  最高价格
    int maxMoney = -1;

    /**
     * Tab titles; their order must match the order in which initMenus adds views to menuViews.
     */
    private String[] sortOptions = new String[]{"位置", "价格", "更多筛选", "排序方式"};
    private String[] priceOptions = new String[]{"不限", "1500以下", "1500~2000", "2000~3000",
            "3000~4000", "4000~5000", "5000以上"};

    private List<View> menuViews = new ArrayList<>();

    /**
     * Parallel to priceOptions, and -1 means no bound, so loadHouseList leaves that parameter out.
     * For example, position 3 gives 2000 to 3000, position 1 only a max of 1500, position 6 only a
     * min of 5000, and position 0 neither.
     */
    int[] priceMinValues = new int[]{-1, -1, 1500,2000,3000,4000,5000};
    int[] priceMaxValues = new int[]{-1, 1500,2000,3000,4000,5000, -1};

    /**
     * Posts the brand owner id and fills the header from the result. If building the JSON throws,
     * params stays empty and the request is still sent. A network error closes the activity.
     */
    private void loadBrandInfo(RBHouseBean brandHouse){
        String params = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", brandHouse.getHouseOwnerId());
            params = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiConfig.getInstance().getBrandIntroduceUrl();

        OkHttpManager.postJson(url, params, new OkHttpManager.ResultCallback<RBResultBean<RBBrandBean>>() {
            @Override
            public void onSuccess(RBResultBean<RBBrandBean> response) {
                try {
                    // The header is only touched when checkResponse accepts the code and message;
                    // a null result hides the expander and its mask.
                    if (checkResponse(response.getRetCode(), response.getRetMessage())) {
                        if (response.getResult() == null) {
                            detailsLayout.setVisibility(View.GONE);
                            maskView.setVisibility(View.GONE);
                        } else {
                            RBBrandBean brandBean = response.getResult();

                            // The preferred badge is only ever shown here, never hidden, and
                            // readIntentData may already have shown it from the intent bean.
                            if (brandBean.getIsPerfer() == 1) {
                                preferredText.setVisibility(View.VISIBLE);
                            }
                            brandHouseNumText.setText(String.format(getString(R.string.brand_house_num), brandBean.getBrandHouseNum()));

                            // The logo is decoded at a 76dp square and the banner at full screen
                            // width by 152dp, matching their on-screen sizes.
                            int logoSize = DensityUtil.dpToPx(appContext, 76.0F);
                            ImageLoader2.loadImage(Uri.parse(brandBean.getLogoUrl()),
                                    logoImage, logoSize, logoSize);

                            int viewWidth = DensityUtil.getScreenWidth(appContext);
                            int viewHeight = DensityUtil.dpToPx(appContext, 152.0F);
                            ImageLoader2.loadImage(Uri.parse(brandBean.getViewUrl()),
                                    brandImage, viewWidth, viewHeight);

                            detailText.setText(brandBean.getIntroduce());
                            // The line count is only known after layout, so it is read in a
                            // pre-draw listener that stays attached and returns true to let
                            // drawing go on. For example, an introduction wrapping to 5 lines
                            // stores lineCount 5, is clamped to 3 lines and keeps the expander.
                            // One wrapping to 2 lines hides the expander and mask.
                            detailText.getViewTreeObserver().addOnPreDrawListener(
                                    new ViewTreeObserver.OnPreDrawListener() {

                                        @Override
                                        public boolean onPreDraw() {
                                            if (!detailMeasured) {
                                                lineCount = detailText.getLineCount();
                                                detailMeasured = true;

                                                if (lineCount > 3) {
                                                    detailText.setMaxLines(3);
                                                } else {
                                                    detailsLayout.setVisibility(View.GONE);
                                                    maskView.setVisibility(View.GONE);
                                                }
                                            }
                                            return true;
                                        }
                                    });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // A failed brand request stops any loading state and closes the screen instead of
                // showing a partial header.
                hideLoading();
                finish();
            }
        });
    }

    /**
     * Rebuilds the full request from the current filter fields and the four feature adapters, then
     * posts it. showLoading shows the full-area loading view only for page 1; pull-to-refresh and
     * load-more pass false and keep their own indicators.
     */
    private void loadHouseList(final boolean showLoading) {
        String params = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Pages are 10 rows, and the "< 10" checks in the callback rely on this: a page
            // shorter than 10 is taken as the last.
            jsonObject.put("cityId", 440300);
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("recordNum", 10);
            jsonObject.put("houseOwnerId", brandHouse.getHouseOwnerId());
            //  处理区域ID参数
            if (!TextUtils.isEmpty(countyIds)) {
                jsonObject.put("countyIds", countyIds);
            }
            //  处理最低价参数
            if (minMoney >= 0) {
                // -1 marks an unset bound, so a bound of 0 is still sent.
                jsonObject.put("minMoney", minMoney);
            }
            //  处理最高价参数
            if (maxMoney >= 0) {
                jsonObject.put("maxMoney", maxMoney);
            }
            //  处理租住方式参数
            String rentType = "";
            // rentalAdapter holds the rental options (整租/合租) and sends 0-based positions as
            // rentalMode. For example, ticking only 合租 gives "1".
            for (int i = 0; i < rentalAdapter.getItems().size(); i++) {
                if (rentalAdapter.getItems().get(i).isSelect()) {
                    rentType += i + ",";
                }
            }
            if (!TextUtils.isEmpty(rentType)) {
                if (rentType.endsWith(",")) {
                    rentType = rentType.substring(0, rentType.length() - 1);
                }
                jsonObject.put("rentalMode", rentType);
            }
            //  房间类型
            String roomType = "";
            // roomAdapter holds the room counts and sends 1-based positions as houseRoom. For
            // example, ticking 一室 and 三室 gives "1,3". initFeaturePopup reads the intent value back
            // with the same offset.
            for (int i = 0; i < roomAdapter.getItems().size(); i++) {
                if (roomAdapter.getItems().get(i).isSelect()) {
                    roomType += (i + 1) + ",";
                }
            }
            if (!TextUtils.isEmpty(roomType)) {
                if (roomType.endsWith(",")) {
                    roomType = roomType.substring(0, roomType.length() - 1);
                }
                jsonObject.put("houseRoom", roomType);
            }
            //  房间配置
            String config = "";
            // Configuration is sent as the ids of the ticked items rather than their positions;
            // for example, ticked ids 3 and 7 give "3,7".
            for (int i = 0; i < configAdapter.getItems().size(); i++) {
                RBRoomFeatureData featureData = configAdapter.getItems().get(i);
                if (featureData.isSelect()) {
                    config += featureData.getId() + ",";
                }
            }
            if (!TextUtils.isEmpty(config)) {
                if (config.endsWith(",")) {
                    config = config.substring(0, config.length() - 1);
                }
                jsonObject.put("houseConfig", config);
            }
            //  房屋类型
            String houseType = "";
            // This local String shadows the int houseType field, so the field that
            // initFeaturePopup reads is not changed here. Positions are 0-based, as with
            // rentalMode.
            for (int i = 0; i < typeAdapter.getItems().size(); i++) {
                if (typeAdapter.getItems().get(i).isSelect()) {
                    houseType += i + ",";
                }
            }
            // The length check lets only a single pick through: "0," or "1," is 2 characters,
            // while ticking both gives "0,1," (4 characters), so no houseType is sent, the same as
            // ticking none.
            if (!TextUtils.isEmpty(houseType) && houseType.length() < 3) {
                if (houseType.endsWith(",")) {
                    houseType = houseType.substring(0, houseType.length() - 1);
                }
                jsonObject.put("houseType", houseType);
            }

            // -1 means no sort was chosen, so the orderby key is left out.
            if(orderBy != -1) {
                jsonObject.put("orderby", orderBy);
            }

            params = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ApiConfig.getInstance().getFindHouseUrl();

        // Later pages rely on the adapter's load-more footer, so the full loading view is only
        // shown for page 1.
        if (pageNum == 1 && showLoading) {
            showLoading();
        }

        OkHttpManager.postJson(url, params, new OkHttpManager.ResultCallback<RBResultBean<RBResultBeanForList2<RBHouseBean>>>() {
            @Override
            public void onSuccess(RBResultBean<RBResultBeanForList2<RBHouseBean>> response) {
                // Every successful response first clears the loading view and the refresh spinner,
                // whatever it contains.
                hideListLoading();

                roomMainAdapter.removeAllHeaderView();

                // A null or non-200 response drops all rows, even those from earlier pages, resets
                // pageNum to 1 and ends load-more. It then shows the empty view and re-enables
                // pull-to-refresh, which onLoadMoreRequested may have disabled.
                if (response == null || response.getResult() == null || response.getRetCode() != 200) {
                    pageNum = 1;
                    houseList.clear();
                    roomMainAdapter.setNewData(houseList);
                    roomMainAdapter.loadMoreEnd();

                    roomMainAdapter.setEmptyView(emptyView);
                    recyclerView.setAdapter(roomMainAdapter);
                    refreshLayout.setEnabled(true);

                    return;
                }

                if (response.getRetCode() == 200) {
                    // Page 1 replaces the list. The old list is cleared, then houseList is pointed
                    // at the response rows when they are non-null.
                    if (pageNum == 1) {
                        houseList.clear();
                        if (response.getResult().getRows() != null) {
                            houseList = response.getResult().getRows();
                        }
                        //  如果没有数据显示空白视图
                        if (houseList.size() == 0) {
                            roomMainAdapter.setEmptyView(emptyView);

                        }

                        //更新数据
                        roomMainAdapter.setNewData(houseList);
                        loadedCount = houseList.size();
                        totalCount = response.getResult().getTotal();
                        recyclerView.setAdapter(roomMainAdapter);
                        refreshLayout.setRefreshing(false);

                        // Worked example with a total of 23: page 1 has 10 rows, 10 < 23, so
                        // load-more is enabled. Page 2 brings the adapter to 20 and calls
                        // loadMoreComplete. Page 3 has 3 rows, fewer than 10, so loadMoreEnd. With
                        // a total of 10 and 10 rows, loaded >= total ends load-more at once.
                        if (roomMainAdapter.getData().size() < 10 || loadedCount >= totalCount) {
                            //  如果没有更多数据,则结束加载更多
                            roomMainAdapter.loadMoreEnd();
                        } else {
                            //  如果不是最后一页,则开启上拉加载功能
                            roomMainAdapter.setEnableLoadMore(true);
                        }
                        refreshLayout.setEnabled(true);
                    } else {
                        // A later page with null rows counts as empty, which is fewer than 10, so
                        // load-more ends.
                        List<RBHouseBean> rows = response.getResult().getRows() != null
                                ? response.getResult().getRows() : new ArrayList<RBHouseBean>();
                        roomMainAdapter.addData(rows);
                        // Counted from the adapter, so it covers every page loaded so far.
                        loadedCount = roomMainAdapter.getData().size();
                        if (rows.size() < 10) {
                            roomMainAdapter.loadMoreEnd();
                        } else if (loadedCount >= totalCount) {
                            roomMainAdapter.loadMoreEnd();
                        } else {
                            roomMainAdapter.loadMoreComplete();
                        }
                        refreshLayout.setEnabled(true);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // showLoadError runs before the decrement so it still sees the failing page. The
                // decrement then makes the next onLoadMoreRequested ask for that same page again;
                // for example, a failed page 3 sets pageNum to 2, and the next ++ requests 3.
                e.printStackTrace();
                showLoadError(e);
                if (pageNum != 1) pageNum--;
            }
        });
    }


    /**
     * Runs once base data has loaded and rebuilds every menu from the current filter fields. The
     * call order fills menuViews as area, price, features, sort to match sortOptions.
     * initHouseMenu comes last because it hands menuViews to dropDownMenu and fires the first
     * request, which reads the feature adapters.
     */
    private void initMenus() {
        menuViews.clear();
        fragmentLayout.removeAllViews();

        initAreaMenu();
        initPriceMenu();
        initFeaturePopup();
        initRoomFeatureMenu();
        initHouseMenu();
    }

    private void initRoomFeatureMenu() {
        int defaultSortType = 0;
        // Finds the position of the preset orderBy in CommonConstants.sortCodes. A value not found
        // leaves position 0 and the tab unflagged; a match at any position, including 0, flags the
        // sort tab.
        for (int i = 0; i < CommonConstants.sortCodes.length; i++) {
            int sortCode = CommonConstants.sortCodes[i];
            if(sortCode == orderBy){
                defaultSortType = i;
                menuSelected[3] = true;
                break;
            }
        }

        // The chosen sort text is only shown on the view when a position other than the first is
        // selected.
        boolean showText = defaultSortType != 0;

        View view = new SortFilterView().createView(appContext, defaultSortType, showText, new SortFilterView.SortSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // A pick stores that position's sort code and always flags the tab, even for
                // position 0, before reloading from page 1.
                orderBy = CommonConstants.sortCodes[position];

                menuSelected[3] = true;
                dropDownMenu.closeMenu();

                pageNum = 1;
                loadHouseList(true);
            }
        });
        menuViews.add(view);
    }

    /**
     * Builds the four tag groups, restores intent selections into their isSelect flags and wires
     * reset and confirm. Items are appended to the feature lists without clearing them first.
     */
    private void initFeaturePopup() {
        View view = getLayoutInflater().inflate(R.layout.fragment_room_feature_pop, null);
        // The brand filter section is hidden because this screen is already limited to one brand.
        view.findViewById(R.id.llBrand).setVisibility(View.GONE);

        featureScrollView = (ScrollView) view.findViewById(R.id.featureScrollView);
        TextView resetBtn = (TextView) view.findViewById(R.id.tvBtnReset);
        TextView expandBtn = (TextView) view.findViewById(R.id.tvBtnConfirm);
        flowLayout1 = (TagFlowLayout) view.findViewById(R.id.flowLayout1);
        flowLayout2 = (TagFlowLayout) view.findViewById(R.id.flowLayout2);
        flowLayout3 = (TagFlowLayout) view.findViewById(R.id.flowLayout3);
        flowLayout5 = (TagFlowLayout) view.findViewById(R.id.flowLayout5);

        for (String rental : rentalOptions) {
            rentalFeatures.add(new RBRoomFeatureData(rental));
        }
        // Intent rentalMode holds 0-based indices into rentalOptions; for example, "0,1" selects
        // both options.
        if (!TextUtils.isEmpty(rentalMode)) {
            for (String rental : rentalMode.split(",")) {
                rentalFeatures.get(Integer.valueOf(rental)).setSelect(true);
            }
        }

        for (String room : roomOptions) {
            roomFeatures.add(new RBRoomFeatureData(room));
        }
        // Intent houseRoom is 1-based, so "2" selects index 1.
        if (!TextUtils.isEmpty(houseRoom)) {
            for (String room : houseRoom.split(",")) {
                roomFeatures.get(Integer.valueOf(room) - 1).setSelect(true);
            }
        }

        // A null or empty houseConfig gives no ids to match, so every configuration tag starts
        // unselected.
        String[] configArr = TextUtils.isEmpty(houseConfig) ? new String[0] : houseConfig.split(",");
        // Configuration tags are the house support items followed by the public support items from
        // the app's base data. Each is preselected when its id, compared as a string, is in the
        // intent list. Tag positions follow this combined order, while requests carry the ids.
        for (RBHouseSupportInfo info : app.houseSupportInfos) {
            boolean b = false;
            for (String s : configArr) {
                if (s.equals("" + info.getId())) {
                    b = true;
                    break;
                }
            }
            configFeatures.add(new RBRoomFeatureData(info.getName(), info.getId(), b));
        }
        for (RBHouseSupportInfo info : app.publicSupportInfos) {
            boolean b = false;
            for (String s : configArr) {
                if (s.equals("" + info.getId())) {
                    b = true;
                    break;
                }
            }
            configFeatures.add(new RBRoomFeatureData(info.getName(), info.getId(), b));
        }

        for (String rental : typeOptions) {
            typeFeatures.add(new RBRoomFeatureData(rental));
        }
        // houseType 2 selects both type tags, 0 or 1 selects that one, and -1 selects none.
        if(houseType != -1) {
            if(houseType == 2) {
                typeFeatures.get(0).setSelect(true);
                typeFeatures.get(1).setSelect(true);
            } else {
                typeFeatures.get(houseType).setSelect(true);
            }
        }

        // The feature tab is flagged if any restored selection exists.
        menuSelected[2] = hasFeatureSelected();

        rentalAdapter = new RoomFeatureAdapter(this, rentalFeatures);
        roomAdapter = new RoomFeatureAdapter(this, roomFeatures);
        configAdapter = new RoomFeatureAdapter(this, configFeatures);
        typeAdapter = new RoomFeatureAdapter(this, typeFeatures);

        // The tag views need their initial checked positions separately, so these sets are built
        // from the isSelect flags to keep view and model matching.
        Set<Integer> pos_set = new HashSet<>();
        for (int i = 0; i < rentalFeatures.size(); i++) {
            if (rentalFeatures.get(i).isSelect()) {
                pos_set.add(i);
            }
        }
        Set<Integer> pos_set2 = new HashSet<>();
        for (int i = 0; i < roomFeatures.size(); i++) {
            if (roomFeatures.get(i).isSelect()) {
                pos_set2.add(i);
            }
        }
        Set<Integer> pos_set3 = new HashSet<>();
        for (int i = 0; i < configFeatures.size(); i++) {
            if (configFeatures.get(i).isSelect()) {
                pos_set3.add(i);
            }
        }
        Set<Integer> pos_set5 = new HashSet<>();
        for (int i = 0; i < typeFeatures.size(); i++) {
            if (typeFeatures.get(i).isSelect()) {
                pos_set5.add(i);
            }
        }
        rentalAdapter.setSelectedList(pos_set);
        roomAdapter.setSelectedList(pos_set2);
        configAdapter.setSelectedList(pos_set3);
        typeAdapter.setSelectedList(pos_set5);
        flowLayout1.setAdapter(rentalAdapter);
        flowLayout2.setAdapter(roomAdapter);
        flowLayout3.setAdapter(configAdapter);
        flowLayout5.setAdapter(typeAdapter);

        // Each tag click flips only the model flag and returns false. The request is rebuilt from
        // these flags when confirm is pressed.
        flowLayout1.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (rentalFeatures.get(position).isSelect()) {
                    rentalFeatures.get(position).setSelect(false);
                } else {
                    rentalFeatures.get(position).setSelect(true);
                }
                return false;
            }
        });
        flowLayout2.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (roomFeatures.get(position).isSelect()) {
                    roomFeatures.get(position).setSelect(false);
                } else {
                    roomFeatures.get(position).setSelect(true);
                }
                return false;
            }
        });
        flowLayout3.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (configFeatures.get(position).isSelect()) {
                    configFeatures.get(position).setSelect(false);
                } else {
                    configFeatures.get(position).setSelect(true);
                }
                return false;
            }
        });
        flowLayout5.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (typeFeatures.get(position).isSelect()) {
                    typeFeatures.get(position).setSelect(false);
                } else {
                    typeFeatures.get(position).setSelect(true);
                }
                return false;
            }
        });

        // Reset clears every flag and tag check but does not reload; the cleared filters apply
        // when confirm is pressed. One empty set instance is given to all four adapters.
        resetBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                for (RBRoomFeatureData feature : rentalFeatures) {
                    feature.setSelect(false);
                }
                for (RBRoomFeatureData feature : roomFeatures) {
                    feature.setSelect(false);
                }
                for (RBRoomFeatureData feature : configFeatures) {
                    feature.setSelect(false);
                }
                for (RBRoomFeatureData feature : typeFeatures) {
                    feature.setSelect(false);
                }
                Set<Integer> positons = new HashSet<>();
                rentalAdapter.setSelectedList(positons);
                roomAdapter.setSelectedList(positons);
                configAdapter.setSelectedList(positons);
                typeAdapter.setSelectedList(positons);
                rentalAdapter.notifyDataChanged();
                roomAdapter.notifyDataChanged();
                configAdapter.notifyDataChanged();
                typeAdapter.notifyDataChanged();
            }
        });

        // Confirm recomputes the tab flag from the model, closes the menu and reloads from page 1.
        expandBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuSelected[2] = hasFeatureSelected();
                dropDownMenu.closeMenu();

                pageNum = 1;
                loadHouseList(true);
            }
        });

        menuViews.add(view);
    }

    //  判断是否有特征筛选
    private boolean hasFeatureSelected() {
        // Returns true when any flag in any of the four lists is set. Each later group is scanned
        // only while no earlier group had a selection; for example, with only a config tag ticked,
        // rental and room scan false, config finds it, and type is skipped.
        boolean hasRental = false;
        boolean hasRoom = false;
        boolean hasConfig = false;
        boolean hasType = false;
        for (RBRoomFeatureData feature : rentalFeatures) {
            if(feature.isSelect()) {
                hasRental = true;
                break;
            }
        }
        if(!hasRental) {
            for (RBRoomFeatureData feature : roomFeatures) {
                if(feature.isSelect()) {
                    hasRoom = true;
                    break;
                }
            }
        }
        if(!hasRental && !hasRoom) {
            for (RBRoomFeatureData feature : configFeatures) {
                if(feature.isSelect()) {
                    hasConfig = true;
                    break;
                }
            }
        }
        if(!hasRental && !hasRoom && !hasConfig) {
            for (RBRoomFeatureData feature : typeFeatures) {
                if(feature.isSelect()) {
                    hasType = true;
                }
            }
        }
        return hasRental || hasRoom || hasConfig || hasType;
    }

    /**
     * Builds the price menu: a preset list plus min and max boxes for a custom range. It also
     * restores the intent price into whichever of the two fits.
     */
    private void initPriceMenu() {
        View priceView = LayoutInflater.from(appContext).inflate(R.layout.head_sift, null);
        ListView priceListView = (ListView) priceView.findViewById(R.id.priceListView);
        confirmText = (TextView) priceView.findViewById(R.id.tvBtnConfirm);
        confirmText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideKeyboard();

                // Both boxes empty means reset to the first preset (no limit), so menuSelected[1]
                // ends false. Otherwise a filled box sets its bound and an empty one clears it;
                // for example, min "2500" with max empty gives minMoney 2500 and maxMoney -1. Text
                // is parsed with Integer.parseInt.
                String min = minPriceEdit.getText().toString();
                String max = maxPriceEdit.getText().toString();
                if (TextUtils.isEmpty(min) && TextUtils.isEmpty(max)) {
                    confirmText.setVisibility(View.GONE);
                    priceAdapter.setSelectedPosition(0);

                    minMoney = -1;
                    maxMoney = -1;
                    minPriceEdit.setText("");
                    maxPriceEdit.setText("");

                    menuSelected[1] = priceAdapter.getSelectedPosition() == 0 ? false : true;
                    dropDownMenu.closeMenu();

                    pageNum = 1;
                    loadHouseList(true);
                } else {
                    if(!TextUtils.isEmpty(min)) {
                        minMoney = Integer.parseInt(min);
                    } else {
                        minMoney = -1;
                    }
                    if(!TextUtils.isEmpty(max)) {
                        maxMoney = Integer.parseInt(max);
                    } else {
                        maxMoney = -1;
                    }

                    // Position -1 clears the preset highlight so that a custom range does not look
                    // like a preset.
                    priceAdapter.setSelectedPosition(-1);

                    menuSelected[1] = true;
                    dropDownMenu.closeMenu();

                    pageNum = 1;
                    loadHouseList(true);
                }
            }
        });

        minPriceEdit = (EditText) priceView.findViewById(R.id.editTextMin);
        // The confirm button is visible only while either price box has focus; both listeners
        // apply the same rule.
        minPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!minPriceEdit.isFocused() && !maxPriceEdit.isFocused()) {
                    confirmText.setVisibility(View.GONE);
                } else {
                    confirmText.setVisibility(View.VISIBLE);
                }
            }
        });
        maxPriceEdit = (EditText) priceView.findViewById(R.id.editTextMax);
        maxPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!minPriceEdit.isFocused() && !maxPriceEdit.isFocused()) {
                    confirmText.setVisibility(View.GONE);
                } else {
                    confirmText.setVisibility(View.VISIBLE);
                }
            }
        });

        priceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A preset pick takes its bounds from the parallel arrays and clears any custom
                // text, so the two inputs never both apply.
                priceAdapter.setSelectedPosition(position);

                minMoney = priceMinValues[position];
                maxMoney = priceMaxValues[position];

                confirmText.setVisibility(View.GONE);
                minPriceEdit.setText("");
                maxPriceEdit.setText("");

                menuSelected[1] = priceAdapter.getSelectedPosition() == 0 ? false : true;
                dropDownMenu.closeMenu();

                pageNum = 1;
                loadHouseList(true);
            }
        });
        priceListView.setDividerHeight(0);
        priceAdapter = new DropDownAdapter(this, Arrays.asList(priceOptions));
        // Starts on the first preset (no limit) unless the intent restore below changes it.
        priceAdapter.setSelectedPosition(0);

        priceListView.setAdapter(priceAdapter);
        menuViews.add(priceView);

        // With no preset bounds the defaults stay. Otherwise the tab is flagged and the pair is
        // matched against the presets; for example, 3000 and 4000 selects position 4. A pair not
        // in the table, such as 2500 and -1, is written into the boxes with confirm visible while
        // position 0 stays highlighted.
        if(minMoney == -1 && maxMoney == -1) {

        } else {
            menuSelected[1] = true;
            boolean priceChecked = false;
            for (int i = 0; i < priceMinValues.length; i++) {
                if(priceMinValues[i] == minMoney && priceMaxValues[i] == maxMoney) {
                    priceAdapter.setSelectedPosition(i);
                    priceChecked = true;
                    break;
                }
            }

            if(!priceChecked) {
                if(minMoney != -1) {
                    minPriceEdit.setText(""+minMoney);
                    confirmText.setVisibility(View.VISIBLE);
                }

                if(maxMoney != -1) {
                    maxPriceEdit.setText(""+maxMoney);
                    confirmText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Builds the house-list content view: status layout, pull-to-refresh, list and item clicks. It
     * then installs the whole drop-down menu and starts the first load.
     */
    private void initHouseMenu() {
        View view = getLayoutInflater().inflate(R.layout.fragment_room_main, null);
        // The commuting-time control in the shared list layout is hidden on this screen.
        view.findViewById(R.id.tvCommutingTime).setVisibility(View.GONE);

        statusView = (StatusViewLayout) view.findViewById(R.id.status_view_layout);
        // Retry from the error view restarts at page 1 with the full loading view.
        statusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNum = 1;
                loadHouseList(true);
            }
        });

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                // Refresh passes false because the swipe spinner already shows progress.
                loadHouseList(false);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.C6_Color);

        recyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        roomMainAdapter = new RBRoomMainAdapter(houseList);
        // Scrolling to the end calls onLoadMoreRequested on this activity.
        roomMainAdapter.setOnLoadMoreListener(this, recyclerView);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row position indexes houseList. The row's placeholder image is passed as the
                // shared element under the name "share" for the detail transition.
                RBHouseBean houseBean = houseList.get(position);
                ImageView pic = (ImageView) view.findViewById(R.id.ivPlaceholder);
                RBHouseDetailActivity.start(RBBrandActivity.this, houseBean.getId(), houseBean.getHouseType(), houseBean.getHousePic(), pic, "share");
            }
        });

        // Inflated with attachToRoot false, so the list is used only for layout params; the
        // adapter shows it once set as the empty view.
        emptyView = LayoutInflater.from(appContext).inflate(R.layout.empty_view_not_rooms, recyclerView, false);
        recyclerView.setAdapter(roomMainAdapter);

        // The menu receives the tab titles, the four menu views in the same order, the list
        // content and the host frame. setHead then applies the restored highlight flags and
        // refreshTabs redraws them.
        dropDownMenu.setupMenu(Arrays.asList(sortOptions), menuViews, view, fragmentLayout);
        dropDownMenu.setHead(menuSelected);
        dropDownMenu.refreshTabs();

        dropDownMenu.setOnMenuClickListener(new DropDownMenu.OnMenuClickListener() {

            @Override
            public void onItemClick(int position) {
                // Opening any tab collapses the app bar, and the area list and feature scroller
                // are moved back to their tops.
                appBarLayout.setExpanded(false, true);

                if (position == 0) {
                    areaListView.smoothScrollToPosition(0);
                } else if (position == 2) {
                    featureScrollView.smoothScrollTo(0, 0);
                }


            }
        });

        // First request, made only after every filter has been restored from the intent.
        loadHouseList(true);
    }

    /**
     * Builds the area list with "全城" at position 0 followed by the counties, so list position p
     * maps to counties p-1. For example, position 3 sends the id of app.counties[2], and position
     * 0 clears countyIds and unflags the tab.
     */
    private void initAreaMenu() {
        List<String> options = new ArrayList<>();
        for (RBCounty county : app.counties) {
            options.add(county.getName());
        }
        options.add(0, "全城");
        View areaView = LayoutInflater.from(appContext).inflate(R.layout.fragment_room_area, null);
        areaListView = (ListView) areaView.findViewById(R.id.areaListView);

        areaAdapter = new DropDownAdapter(this, options);
        areaAdapter.setSelectedPosition(0);

        areaListView.setAdapter(areaAdapter);
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0) {
                    countyIds = "";
                    menuSelected[0] = false;
                } else {
                    menuSelected[0] = true;
                    countyIds = app.counties.get(position-1).getCountyId();
                }

                areaAdapter.setSelectedPosition(position);
                dropDownMenu.closeMenu();

                pageNum = 1;
                loadHouseList(true);
            }
        });
        menuViews.add(areaView);

        // The intent county id is matched against each county's id, and a match at index i selects
        // row i+1. No match leaves row 0 selected and the tab unflagged.
        if(!TextUtils.isEmpty(countyIds)) {
            for (int i = 0; i < app.counties.size(); i++) {
                if(app.counties.get(i).getCountyId().equals(countyIds)) {
                    areaAdapter.setSelectedPosition(i+1);
                    menuSelected[0] = true;
                    break;
                }
            }
        }
    }

    /**
     * Binds the header, toolbar, expander and menu host. It must run before readIntentData, which
     * writes to brandNameText and preferredText.
     */
    public void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headLayout = (RelativeLayout) findViewById(R.id.rlHead);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset goes from 0 to negative as the app bar collapses, and the title
                // appears once the visible height is down to the toolbar's height. For example,
                // with a 600px collapsing layout and a 150px toolbar the threshold is -450:
                // offsets at or below it show brandName, others set a single space.
                if (verticalOffset <= -collapsingToolbar.getHeight() + toolbar.getHeight()) {
                    collapsingToolbar.setTitle(brandName);
                } else {
                    collapsingToolbar.setTitle(" ");
                }
            }
        });

        maskView = findViewById(R.id.viewMask);
        detailText = (TextView) findViewById(R.id.tvDetail);
        openCloseText = (TextView) findViewById(R.id.tvOpenClose);
        detailsLayout = (LinearLayout) findViewById(R.id.llOpenDetails);
        detailsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toggle switches between 3 lines with the mask and icon_brand_open, and
                // lineCount lines with no mask and icon_brand_close. setBounds is needed because
                // setCompoundDrawables draws with the drawable's existing bounds.
                if (detailExpanded) {
                    detailText.setMaxLines(3);
                    maskView.setVisibility(View.VISIBLE);

                    Drawable closeIcon = getResources().getDrawable(R.drawable.icon_brand_open);
                    closeIcon.setBounds(0, 0, closeIcon.getMinimumWidth(), closeIcon.getMinimumHeight());
                    openCloseText.setCompoundDrawables(null, null, closeIcon, null);
                } else {
                    detailText.setMaxLines(lineCount);
                    maskView.setVisibility(View.GONE);

                    Drawable openIcon = getResources().getDrawable(R.drawable.icon_brand_close);
                    openIcon.setBounds(0, 0, openIcon.getMinimumWidth(), openIcon.getMinimumHeight());
                    openCloseText.setCompoundDrawables(null, null, openIcon, null);
                }
                detailExpanded = !detailExpanded;
            }
        });

        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        dropDownMenu.setDelay(true);
        fragmentLayout = (FrameLayout) findViewById(R.id.fragmentLayout);

        brandNameText = (TextView) findViewById(R.id.tvBrandName);
        brandHouseNumText = (TextView) findViewById(R.id.tvBrandHouseNum);

        logoImage = (SimpleDraweeView) findViewById(R.id.sdwImage);
        brandImage = (SimpleDraweeView) findViewById(R.id.sdvBrand);

        preferredText = (TextView) findViewById(R.id.tvPreferred);
        preferredText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog only explains the preferred badge; nothing runs on either button.
                ConfirmDialog.newInstance("优选公寓品牌是我们经过实地考察，综合考虑公寓所在的位置、价格、装修以及房间设施评选而出，为您挑选品质公寓，让您住的更好",
                        "提示", "我知道了", "", false,
                        new ConfirmDialog.ConfirmDialogListener() {

                            @Override
                            public void onConfirm(DialogInterface listener, int which) {
                            }

                            @Override
                            public void onCancel(DialogInterface listener, int which) {
                            }
                        }).show(getFragmentManager(), "preferred");
            }
        });
    }

    /**
     * On page 1 the error is shown in the status view with its retry. On a later page the
     * adapter's load-more fails and a toast is shown, keeping the rows already loaded. The refresh
     * spinner is stopped either way.
     */
    public void showLoadError(Exception e){
        if(pageNum == 1) {
            statusView.showErrorMessage("请求失败");
        } else {
            roomMainAdapter.loadMoreFail();
            ToastUtils.showToast("请求失败");
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * The "data" extra must be an RBHouseBean. After copying the preset filters this starts the
     * brand request and the base data load. The menus are built only after base data succeeds,
     * because the area and configuration menus read app.counties and the support lists; a failed
     * base data load closes the activity.
     */
    public void readIntentData(){
        brandHouse = (RBHouseBean) getIntent().getSerializableExtra("data");

        brandName = brandHouse.getBrandName();

        brandNameText.setText(brandHouse.getBrandName());
        if (brandHouse.getIsPerfer() == 1) {
            preferredText.setVisibility(View.VISIBLE);
        }
        // A missing extra leaves the string filters null and the int filters at -1, both meaning
        // unset.
        countyIds = getIntent().getStringExtra("countyId");
        minMoney = getIntent().getIntExtra("minMoney", -1);
        maxMoney = getIntent().getIntExtra("maxMoney", -1);
        rentalMode = getIntent().getStringExtra("rentalMode");
        houseRoom = getIntent().getStringExtra("houseRoom");
        houseConfig = getIntent().getStringExtra("houseConfig");
        brandType = getIntent().getStringExtra("brandType");
        houseType = getIntent().getIntExtra("houseType", -1);
        orderBy = getIntent().getIntExtra("orderby", -1);

        loadBrandInfo(brandHouse);

        BaseDataLoader.loadBaseDataWithCallback(appContext, new BaseDataLoader.LoadCallback() {
            @Override
            public void onSuccess() {
                initMenus();
            }

            @Override
            public void onFailure() {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);

        // Views are bound before the intent is read, because readIntentData writes into them
        // straight away.
        initView();
        readIntentData();

        // When an exit transition ends, any SimpleDraweeView among the shared elements is made
        // visible again.
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onSharedElementEnd(List<String> names, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementEnd(names, sharedElements, sharedElementSnapshots);
                for (View view : sharedElements) {
                    if (view instanceof SimpleDraweeView) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled while the next page loads so that a refresh cannot start
        // during it; a successful response enables it again.
        refreshLayout.setEnabled(false);
        pageNum++;
        loadHouseList(false);
    }

    public void showLoading(){
        statusView.showLoading();
    }

    /**
     * Called first in every successful list callback; it hands the status layout back to its last
     * child and stops the refresh spinner.
     */
    public void hideListLoading(){
        statusView.showLastChild();
        refreshLayout.setRefreshing(false);
    }
}
