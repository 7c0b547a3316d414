/*
 * Shows a paged list of apartment brands, each with its own nested, paged list of houses, filtered
 * through a four-tab drop-down menu (area, price, more filters, sort). Startup runs in a fixed
 * order: onCreate calls initToolbar to find the menu containers, then loadBaseData, whose success
 * callback calls initMenus. initMenus builds the four filter panels in tab order and then the
 * brand list, which triggers the first request. Every filter handler writes shared fields
 * (countyIds, minMoney/maxMoney, the feature lists, sortIndex), resets pageNum to 1 and calls
 * loadBrands. loadBrands and loadMoreHouses both serialize those same fields through
 * buildQueryParams, and a brand click copies them into an Intent for RBBrandActivity.
 */
package com.alvenix.rainbow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.adapter.RBBrandSearchAdapter;
import com.alvenix.rainbow.adapter.RBBrandSearchItemAdapter;
import com.alvenix.rainbow.adapter.RoomFeatureAdapter;
import com.alvenix.rainbow.adapter.DropDownAdapter;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.bean.RBBrandsBean;
import com.alvenix.rainbow.bean.RBCounty;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.bean.RBHouseSupportInfo;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBResultBeanForList2;
import com.alvenix.rainbow.bean.RBRoomFeatureData;
import com.alvenix.rainbow.util.BaseDataLoader;
import com.alvenix.rainbow.util.LogUtil;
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

import org.json.JSONObject;

/**
 * Screen listing apartment brands; it serves as the pull-to-refresh listener and as the outer
 * list's load-more listener, and both share pageNum with the filter handlers.
 */
public class RBBrandSearchActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Drop-down menu whose tabs hold the four panels; looked up in initToolbar and filled in
     * initBrandList.
     */
    DropDownMenu dropDownMenu;
    /**
     * Container the drop-down menu draws its panels into; initMenus empties it before rebuilding.
     */
    FrameLayout fragmentLayout;
    /**
     * Placeholder for an empty brand list; it is added as a header when a first page has no rows,
     * or set as the adapter's empty view when the response check fails.
     */
    View emptyView;
    private StatusViewLayout statusView;
    private SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    /**
     * Outer adapter for brand rows; it receives brandItemAdapters so each brand row can page its
     * own houses.
     */
    RBBrandSearchAdapter brandAdapter;
    /**
     * Kept as a field so the area tab click can scroll this list back to the top.
     */
    ListView areaListView;
    private DropDownAdapter priceAdapter;
    private DropDownAdapter areaAdapter;
    /**
     * Kept as a field so the "more filters" tab click can scroll the panel back to the top.
     */
    private ScrollView featureScrollView;

    // 已加载的数量
    private int loadedCount = 0;
    // 总数
    private int totalCount = 0;

    // 新过滤器部分 Position
    // 0:全城地区；1：价格；2：更多筛选；3：排序方式
    public boolean[] filterSelected = {false, false, false, false};
    // 当前第几页
    int pageNum = 1;
    // 品牌公寓数据
    List<RBBrandsBean<RBResultBeanForList2<RBHouseBean>>> brands = new ArrayList<>();
    // 整租；合租
    String[] rentalModeNames = {"整租", "合租"};
    // 房间数量：1，2，3，4+
    String[] roomTypeNames = {"一室", "二室", "三室", "四室及以上"};
    String[] brandTypeNames = {"优选品牌", "普通品牌"};
    String[] houseTypeNames = {"酒店式公寓", "小区式公寓"};

    /**
     * One tag layout per group in the "more filters" panel; the room-type and config layouts are
     * hidden in initFeatureMenu, so their selections stay at their current values.
     */
    TagFlowLayout rentalModeFlowLayout, roomTypeFlowLayout, configFlowLayout, brandTypeFlowLayout, houseTypeFlowLayout;
    /**
     * Each adapter wraps the matching feature list, and buildQueryParams reads selections back
     * through getItems() by index, so list order defines the sent codes.
     */
    RoomFeatureAdapter rentalModeAdapter, roomTypeAdapter, configAdapter, brandTypeAdapter, houseTypeAdapter;
    // 房屋所在区域列表：countyId
    String countyIds;

    // 直接输入价格部分
    TextView confirmPriceButton;
    /**
     * Custom price inputs; any non-empty text is parsed as a whole-number bound when the confirm
     * button is pressed.
     */
    EditText minPriceEdit, maxPriceEdit;

    // 整租；合租
    List<RBRoomFeatureData> rentalModeFeatures = new ArrayList<>();
    // 房间数量：1，2，3，4+
    List<RBRoomFeatureData> roomTypeFeatures = new ArrayList<>();

    // 房屋设施 config
    List<RBRoomFeatureData> configFeatures = new ArrayList<>();
    //  优选品牌/普通品牌
    List<RBRoomFeatureData> brandTypeFeatures = new ArrayList<>();
    // 酒店式公寓/小区式公寓
    List<RBRoomFeatureData> houseTypeFeatures = new ArrayList<>();

    // -1：在租最多；0：价格从低到高；1：价格从高到低
    int sortIndex = -1;
    // 最低价, 最高价
    int minMoney = -1, maxMoney = -1;

    /**
     * Panels are added in the same order as menuTitles (area, price, more filters, sort);
     * setupMenu pairs them by index.
     */
    private List<View> menuViews = new ArrayList<>();
    private String[] menuTitles = {"位置", "价格", "更多筛选", "排序方式"};
    // 不限，1500以下，1500~2000，2000~3000，3000~4000，4000~5000，5000以上
    private String[] priceNames = {"不限", "1500以下", "1500~2000", "2000~3000", "3000~4000", "4000~5000", "5000以上"};

    /**
     * Per-brand house adapters, looked up by a brand's position field; loadBrands renumbers those
     * positions after each load so the indexes line up.
     */
    List<RBBrandSearchItemAdapter> brandItemAdapters = new ArrayList<>();
    // 在租最多，价格从低到高，价格从高到低
    String[] sortNames = {"在租最多", "价格从低到高", "价格从高到低"};
    // -1, 0, 1
    int[] sortValues = {-1, 0, 1};

    /**
     * Builds the JSON body shared by the brand list and a brand's house list; it returns "" if
     * building throws. Price and sort keys are left out at their -1 "no limit" value, and a
     * group's key is left out when nothing in that group is selected.
     */
    private String buildQueryParams(String brandKey, int brandId, int page) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            // The top-level brand request passes an empty key and 0, so only loadMoreHouses adds
            // its brand "id".
            if (!TextUtils.isEmpty(brandKey) && brandId != 0) {
                json.put(brandKey, brandId);
            }
            json.put("pageNum", page);
            // Page size is fixed at 10, which is why the callbacks treat fewer than 10 rows as the
            // last page.
            json.put("recordNum", 10);
            // 位置
            if (!TextUtils.isEmpty(countyIds)) {
                json.put("countyIds", countyIds);
            }
            // 价格
            if (minMoney >= 0) {
                json.put("rentMoneyStart", minMoney);
            }
            if (maxMoney >= 0) {
                json.put("rentMoneyEnd", maxMoney);
            }
            // 更多筛选
            // rentalModeIds    0：整租，1：合租，筛选：0,1
            String rentalModeIds = "";
            // Selected rental modes become their indexes, e.g. 合租 alone gives "1,".
            for (int i = 0; i < rentalModeAdapter.getItems().size(); i++) {
                if (rentalModeAdapter.getItems().get(i).isSelect()) {
                    rentalModeIds += i + ",";
                }
            }
            // The length check passes only for a single selection such as "0," (length 2); with
            // both modes selected the string is "0,1," (length 4), so no rentalMode key is sent,
            // the same as selecting none.
            if (!TextUtils.isEmpty(rentalModeIds) && rentalModeIds.length() < 3) {
                rentalModeIds = rentalModeIds.endsWith(",") ? rentalModeIds.substring(0, rentalModeIds.length() - 1) : rentalModeIds;
                json.put("rentalMode", rentalModeIds);
            }
            // roomTypeIds
            String houseRoomIds = "";
            // Room counts are sent 1-based: selecting 一室 and 三室 yields "1,3," and then "1,3" once
            // the trailing comma is trimmed.
            for (int i = 0; i < roomTypeAdapter.getItems().size(); i++) {
                if (roomTypeAdapter.getItems().get(i).isSelect()) {
                    houseRoomIds += (i + 1) + ",";
                }
            }
            // Unlike the other groups, any number of room-count selections is sent.
            if (!TextUtils.isEmpty(houseRoomIds)) {
                houseRoomIds = houseRoomIds.endsWith(",") ? houseRoomIds.substring(0, houseRoomIds.length() - 1) : houseRoomIds;
                json.put("houseRoom", houseRoomIds);
            }
            // 品牌
            String isPerferIds = "";
            // Brand type codes are reversed from list order: the first tag (优选品牌) sends 1 and the
            // second sends 0.
            for (int i = 0; i < brandTypeAdapter.getItems().size(); i++) {
                if (brandTypeAdapter.getItems().get(i).isSelect()) {
                    if (i == 0) {
                        isPerferIds += "1,";
                    } else {
                        isPerferIds += "0,";
                    }
                }
            }
            // As with rental mode, only a single selected brand type passes the length check.
            if (!TextUtils.isEmpty(isPerferIds) && isPerferIds.length() < 3) {
                isPerferIds = isPerferIds.endsWith(",") ? isPerferIds.substring(0, isPerferIds.length() - 1) : isPerferIds;
                json.put("isPerfer", isPerferIds);
            }
            // 房源类型
            String typeIds = "";
            // House types are sent by index (0 or 1), again only when exactly one is selected.
            for (int i = 0; i < houseTypeAdapter.getItems().size(); i++) {
                if (houseTypeAdapter.getItems().get(i).isSelect()) {
                    typeIds += i + ",";
                }
            }
            if (!TextUtils.isEmpty(typeIds) && typeIds.length() < 3) {
                typeIds = typeIds.endsWith(",") ? typeIds.substring(0, typeIds.length() - 1) : typeIds;
                json.put("type", typeIds);
            }
            // 排序
            if (sortIndex != -1) {
                json.put("sort", sortIndex);
            }
            result = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // An empty string goes to the request when building the JSON failed.
            result = "";
        }
        return result;
    }

    /**
     * Fetches the next page of houses for one brand and appends it to that brand's inner adapter,
     * found through brand.getPosition().
     */
    private synchronized void loadMoreHouses(final RBBrandsBean<RBResultBeanForList2<RBHouseBean>> brand) {
        // 每个品牌下面的房源已加载的数量
        int houseLoadedCount = brand.getMap().getRows().size();
        // 该页码
        int pageIndex = houseLoadedCount / 10;

        // Same filters as the brand list, narrowed to this brand's id.
        final String queryParams = buildQueryParams("id", brand.getId(), pageIndex + 1);
        OkHttpManager.postRequest(queryParams, ApiConfig.getInstance().getBrandSubListUrl(), queryParams,
                new OkHttpManager.ResultCallback<RBResultBean<RBResultBeanForList2<RBHouseBean>>>() {
                    @Override
                    public void onSuccess(RBResultBean<RBResultBeanForList2<RBHouseBean>> response) {
                        try {
                            // Any non-200 code, an empty page or an exception ends paging for this
                            // brand; only onError marks a retryable failure.
                            if (response.getRetCode() == 200) {
                                if (response.getResult().getRows() != null && !response.getResult().getRows().isEmpty()) {
                                    brandItemAdapters.get(brand.getPosition()).addData(response.getResult().getRows());
                                    // A short page means the server has no more rows.
                                    if (response.getResult().getRows().size() < 10) {
                                        brandItemAdapters.get(brand.getPosition()).loadMoreEnd(true);
                                    } else {
                                        // 每个品牌下面的房源已加载的数量
                                        int houseLoadedCount = brand.getMap().getRows().size();
                                        // On a full page, paging still ends once the brand's row
                                        // count reaches the server's total.
                                        if (houseLoadedCount >= response.getResult().getTotal()) {
                                            brandItemAdapters.get(brand.getPosition()).loadMoreEnd(true);
                                        } else {
                                            brandItemAdapters.get(brand.getPosition()).loadMoreComplete();
                                        }
                                    }
                                } else {
                                    brandItemAdapters.get(brand.getPosition()).loadMoreEnd(true);
                                }
                            } else {
                                brandItemAdapters.get(brand.getPosition()).loadMoreEnd(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            brandItemAdapters.get(brand.getPosition()).loadMoreEnd(true);
                        }


                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        // loadMoreFail lets the user retry this brand's page instead of ending it.
                        brandItemAdapters.get(brand.getPosition()).loadMoreFail();
                    }
                });
    }

    /**
     * Requests page pageNum of brands with the current filters; page 1 replaces the list, and
     * later pages append. Callers set pageNum before calling, and onError rolls it back.
     */
    private synchronized void loadBrands(final boolean showProgress) {
        final String queryParams = buildQueryParams("", 0, pageNum);

        // The full-screen spinner is shown only for a fresh first page; refresh and load-more pass
        // false and use their own indicators.
        if (pageNum == 1 && showProgress) {
            showLoading();
        }
        OkHttpManager.postRequest(queryParams, ApiConfig.getInstance().getBrandListUrl(), queryParams,
                new OkHttpManager.ResultCallback<RBResultBean<RBResultBeanForList2<RBBrandsBean<RBResultBeanForList2<RBHouseBean>>>>>() {
                    @Override
                    public void onSuccess(RBResultBean<RBResultBeanForList2<RBBrandsBean<RBResultBeanForList2<RBHouseBean>>>> response) {
                        try {
                            // Clears any empty-view header left from an earlier empty result
                            // before the new rows are applied.
                            brandAdapter.removeAllHeaderView();
                            hideListLoading();
                            if (checkResponse(response.getRetCode(), response.getRetMessage())) {
                                if (pageNum == 1) {
                                    brands.clear();
                                    if (response.getResult().getRows() != null) {
                                        // The response list replaces the brands reference when
                                        // present; a null rows field leaves the just-cleared list,
                                        // which then shows the empty header.
                                        brands = response.getResult().getRows();
                                    }
                                    brandAdapter.setNewData(brands);
                                    if (brands.size() == 0) {
                                        // load emptyView
                                        brandAdapter.addHeaderView(emptyView);
                                    }
                                    // Counters feed the load-more decision below and the check on
                                    // later pages.
                                    loadedCount = brands.size();
                                    totalCount = response.getResult().getTotal();
                                    // Re-attaching the adapter resets the RecyclerView to show the
                                    // new first page from the top.
                                    recyclerView.setAdapter(brandAdapter);
                                    refreshLayout.setRefreshing(false);
                                    // Example: total 25 with 10 brands on page 1 enables
                                    // load-more; 7 brands, or a total of 10, ends it right away.
                                    if (brandAdapter.getData().size() < 10 || loadedCount >= totalCount) {
                                        brandAdapter.loadMoreEnd();
                                    } else {
                                        brandAdapter.setEnableLoadMore(true);
                                    }
                                    // Pull-to-refresh was disabled by onLoadMoreRequested; every
                                    // branch re-enables it.
                                    refreshLayout.setEnabled(true);
                                } else {
                                    if (response.getResult().getRows() != null
                                            && !response.getResult().getRows().isEmpty()) {
                                        brandAdapter.addData(response.getResult().getRows());

                                        // loadedCount is recounted from the adapter so it includes
                                        // the rows just appended.
                                        loadedCount = brandAdapter.getData().size();
                                        if (response.getResult().getRows().size() < 10) {
                                            brandAdapter.loadMoreEnd();
                                        } else {
                                            if (loadedCount >= totalCount) {
                                                brandAdapter.loadMoreEnd();
                                            } else {
                                                brandAdapter.loadMoreComplete();
                                            }
                                        }
                                        refreshLayout.setEnabled(true);
                                    } else {
                                        brandAdapter.loadMoreEnd();
                                        refreshLayout.setEnabled(true);
                                    }
                                }
                                // 刷新后的品牌位置
                                for (int i = 0; i < brands.size(); i++) {
                                    brands.get(i).setPosition(i);
                                }
                            } else {
                                // A failed response check drops back to page 1 with an empty list
                                // and stops further paging.
                                pageNum = 1;
                                brands.clear();
                                brandAdapter.setNewData(brands);
                                brandAdapter.loadMoreEnd();
                                brandAdapter.setEmptyView(emptyView);
                                recyclerView.setAdapter(brandAdapter);
                                refreshLayout.setEnabled(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        // showError runs before the rollback, so it still sees the page that
                        // failed: page 1 gets the full-screen error, and later pages get a
                        // load-more failure and a toast.
                        showError(e);
                        refreshLayout.setEnabled(true);
                        // Undo the increment from onLoadMoreRequested so the next load-more asks
                        // for the same page again.
                        if (pageNum != 1) {
                            pageNum--;
                        }
                    }
                });
    }


    /**
     * Rebuilds every panel in tab order and then the brand list; initBrandList must run last
     * because setupMenu needs the four views already in menuViews.
     */
    private void initMenus() {
        menuViews.clear();
        fragmentLayout.removeAllViews();
        initAreaMenu();
        initPriceMenu();
        initFeatureMenu();
        initSortMenu();
        initBrandList();
    }

    /**
     * Sort panel: picking an entry maps it through sortValues and reloads from page 1.
     */
    private void initSortMenu() {
        View sortMenuView = new SortFilterView().createView(appContext,
                0, false, Arrays.asList(sortNames), new SortFilterView.SortSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Position 0 (在租最多) maps to -1, which buildQueryParams omits; positions 1 and 2
                // map to 0 and 1.
                sortIndex = sortValues[position];
                // The sort tab is marked as selected even when the default entry is picked.
                filterSelected[3] = true;
                dropDownMenu.closeMenu();
                pageNum = 1;
                loadBrands(true);
            }
        });
        menuViews.add(sortMenuView);
    }

    /**
     * "More filters" panel: builds five tag groups from fixed name arrays and the app's support
     * info lists, toggles each bean's select flag on tap, and on confirm reloads page 1.
     */
    private void initFeatureMenu() {
        View layout = getLayoutInflater().inflate(R.layout.fragment_room_feature_pop, null);
        // The config and house-type headings and the room-type and config tag layouts are hidden,
        // so on this screen only rental mode, brand type and the fifth layout accept taps.
        layout.findViewById(R.id.tvConfig).setVisibility(View.GONE);
        layout.findViewById(R.id.tvHouseType).setVisibility(View.GONE);

        featureScrollView = (ScrollView) layout.findViewById(R.id.featureScrollView);
        TextView tvBtnReset = (TextView) layout.findViewById(R.id.tvBtnReset);
        TextView tvBtnConfirm = (TextView) layout.findViewById(R.id.tvBtnConfirm);
        rentalModeFlowLayout = (TagFlowLayout) layout.findViewById(R.id.flowLayout1);
        roomTypeFlowLayout = (TagFlowLayout) layout.findViewById(R.id.flowLayout2);
        roomTypeFlowLayout.setVisibility(View.GONE);
        configFlowLayout = (TagFlowLayout) layout.findViewById(R.id.flowLayout3);
        configFlowLayout.setVisibility(View.GONE);
        brandTypeFlowLayout = (TagFlowLayout) layout.findViewById(R.id.flowLayout4);
        houseTypeFlowLayout = (TagFlowLayout) layout.findViewById(R.id.flowLayout5);

        for (String name : rentalModeNames) {
            rentalModeFeatures.add(new RBRoomFeatureData(name));
        }
        for (String name : roomTypeNames) {
            roomTypeFeatures.add(new RBRoomFeatureData(name));
        }
        // House and public support items share one config group, with the house items first; their
        // ids are what the brand click passes on.
        for (RBHouseSupportInfo bean : app.houseSupportInfos) {
            configFeatures.add(new RBRoomFeatureData(bean.getName(), bean.getId()));
        }
        for (RBHouseSupportInfo bean : app.publicSupportInfos) {
            configFeatures.add(new RBRoomFeatureData(bean.getName(), bean.getId()));
        }
        for (String name : brandTypeNames) {
            brandTypeFeatures.add(new RBRoomFeatureData(name));
        }
        for (String name : houseTypeNames) {
            houseTypeFeatures.add(new RBRoomFeatureData(name));
        }
        rentalModeAdapter = new RoomFeatureAdapter(RBBrandSearchActivity.this, rentalModeFeatures);
        roomTypeAdapter = new RoomFeatureAdapter(RBBrandSearchActivity.this, roomTypeFeatures);
        configAdapter = new RoomFeatureAdapter(RBBrandSearchActivity.this, configFeatures);
        brandTypeAdapter = new RoomFeatureAdapter(RBBrandSearchActivity.this, brandTypeFeatures);
        houseTypeAdapter = new RoomFeatureAdapter(RBBrandSearchActivity.this, houseTypeFeatures);

        rentalModeFlowLayout.setAdapter(rentalModeAdapter);
        roomTypeFlowLayout.setAdapter(roomTypeAdapter);
        configFlowLayout.setAdapter(configAdapter);
        brandTypeFlowLayout.setAdapter(brandTypeAdapter);
        houseTypeFlowLayout.setAdapter(houseTypeAdapter);
        // Each tag listener flips the bean's flag so the data mirrors the tag layout's own checked
        // state; returning false leaves the tap to the layout's default handling.
        rentalModeFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (rentalModeFeatures.get(position).isSelect()) {
                    rentalModeFeatures.get(position).setSelect(false);
                } else {
                    rentalModeFeatures.get(position).setSelect(true);
                }
                return false;
            }
        });
        roomTypeFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (roomTypeFeatures.get(position).isSelect()) {
                    roomTypeFeatures.get(position).setSelect(false);
                } else {
                    roomTypeFeatures.get(position).setSelect(true);
                }
                return false;
            }
        });
        configFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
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
        brandTypeFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (brandTypeFeatures.get(position).isSelect()) {
                    brandTypeFeatures.get(position).setSelect(false);
                } else {
                    brandTypeFeatures.get(position).setSelect(true);
                }
                return false;
            }
        });
        houseTypeFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (houseTypeFeatures.get(position).isSelect()) {
                    houseTypeFeatures.get(position).setSelect(false);
                } else {
                    houseTypeFeatures.get(position).setSelect(true);
                }
                return false;
            }
        });

        // Reset clears both the bean flags and each adapter's checked set, then redraws; clearing
        // only one would let the tags and the sent filters disagree.
        tvBtnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (RBRoomFeatureData bean : rentalModeFeatures) {
                    bean.setSelect(false);
                }
                for (RBRoomFeatureData bean : roomTypeFeatures) {
                    bean.setSelect(false);
                }
                for (RBRoomFeatureData bean : configFeatures) {
                    bean.setSelect(false);
                }
                for (RBRoomFeatureData bean : brandTypeFeatures) {
                    bean.setSelect(false);
                }
                for (RBRoomFeatureData bean : houseTypeFeatures) {
                    bean.setSelect(false);
                }

                HashSet<Integer> set = new HashSet<>();
                rentalModeAdapter.setSelectedList(set);
                roomTypeAdapter.setSelectedList(set);
                configAdapter.setSelectedList(set);
                brandTypeAdapter.setSelectedList(set);
                houseTypeAdapter.setSelectedList(set);
                rentalModeAdapter.notifyDataChanged();
                roomTypeAdapter.notifyDataChanged();
                configAdapter.notifyDataChanged();
                brandTypeAdapter.notifyDataChanged();
                houseTypeAdapter.notifyDataChanged();
            }
        });
        // Confirm highlights the tab if any bean in any group is selected, closes the menu and
        // reloads from page 1.
        tvBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择状态
                boolean isFilterSelected = false;
                for (RBRoomFeatureData bean : rentalModeFeatures) {
                    if (bean.isSelect()) {
                        isFilterSelected = true;
                        break;
                    }
                }
                if (!isFilterSelected) {
                    for (RBRoomFeatureData bean : roomTypeFeatures) {
                        if (bean.isSelect()) {
                            isFilterSelected = true;
                            break;
                        }
                    }
                }
                if (!isFilterSelected) {
                    for (RBRoomFeatureData bean : configFeatures) {
                        if (bean.isSelect()) {
                            isFilterSelected = true;
                            break;
                        }
                    }
                }
                if (!isFilterSelected) {
                    for (RBRoomFeatureData bean : brandTypeFeatures) {
                        if (bean.isSelect()) {
                            isFilterSelected = true;
                            break;
                        }
                    }
                }
                if (!isFilterSelected) {
                    for (RBRoomFeatureData bean : houseTypeFeatures) {
                        if (bean.isSelect()) {
                            isFilterSelected = true;
                        }
                    }
                }

                filterSelected[2] = isFilterSelected;
                dropDownMenu.closeMenu();
                pageNum = 1;
                loadBrands(true);
            }
        });

        menuViews.add(layout);
    }

    /**
     * Price panel: a preset list plus min/max inputs, both writing minMoney and maxMoney, where -1
     * means no bound on that side.
     */
    private void initPriceMenu() {
        View layout = LayoutInflater.from(appContext).inflate(R.layout.head_sift, null);

        ListView priceListView = (ListView) layout.findViewById(R.id.priceListView);
        confirmPriceButton = (TextView) layout.findViewById(R.id.tvBtnConfirm);

        // 直接指定价格，点击确定按钮
        confirmPriceButton = (TextView) layout.findViewById(R.id.tvBtnConfirm);
        // Confirm turns the typed bounds into the price filter; with both fields empty it falls
        // back to the 不限 preset.
        confirmPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                String minText = minPriceEdit.getText().toString();
                String maxText = maxPriceEdit.getText().toString();
                // 值为空就代表没有选择
                if (TextUtils.isEmpty(minText) && TextUtils.isEmpty(maxText)) {
                    confirmPriceButton.setVisibility(View.GONE);
                    priceAdapter.setSelectedPosition(0);

                    minMoney = -1;
                    maxMoney = -1;
                    minPriceEdit.setText("");
                    maxPriceEdit.setText("");
                    // 刷新列表
                    filterSelected[1] = priceAdapter.getSelectedPosition() != 0;
                    dropDownMenu.closeMenu();
                    // 刷新
                    pageNum = 1;
                    loadBrands(true);
                } else {
                    // A missing side stays unbounded: min "2500" with max empty sends only
                    // rentMoneyStart 2500.
                    if (!TextUtils.isEmpty(minText)) {
                        minMoney = Integer.parseInt(minText);
                    } else {
                        minMoney = -1;
                    }

                    if (!TextUtils.isEmpty(maxText)) {
                        maxMoney = Integer.parseInt(maxText);
                    } else {
                        maxMoney = -1;
                    }
                    // 自己输入金额
                    priceAdapter.setSelectedPosition(-1);

                    // 刷新列表
                    filterSelected[1] = true;
                    dropDownMenu.closeMenu();
                    // 刷新
                    pageNum = 1;
                    loadBrands(true);
                }

            }
        });

        minPriceEdit = (EditText) layout.findViewById(R.id.editTextMin);
        minPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The confirm button is visible only while either price field has focus; both
                // fields share this check so moving focus between them keeps it shown.
                if (minPriceEdit.isFocused() || maxPriceEdit.isFocused()) {
                    confirmPriceButton.setVisibility(View.VISIBLE);
                } else {
                    confirmPriceButton.setVisibility(View.GONE);
                }
            }
        });

        maxPriceEdit = (EditText) layout.findViewById(R.id.editTextMax);
        maxPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (minPriceEdit.isFocused() || maxPriceEdit.isFocused()) {
                    confirmPriceButton.setVisibility(View.VISIBLE);
                } else {
                    confirmPriceButton.setVisibility(View.GONE);
                }
            }
        });

        // 点击价格后的refresh
        priceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                priceAdapter.setSelectedPosition(position);
                // 不限，1500以下，1500~2000，2000~3000，3000~4000，4000~5000，5000以上
                int[] minMoneys = {-1, -1, 1500, 2000, 3000, 4000, 5000};
                // 最高价
                int[] maxMoneys = {-1, 1500, 2000, 3000, 4000, 5000, -1};
                minMoney = minMoneys[position];
                maxMoney = maxMoneys[position];
                // Typed values are cleared so a stale custom range isn't shown beside the preset.
                minPriceEdit.setText("");
                maxPriceEdit.setText("");
                // 刷新列表
                filterSelected[1] = priceAdapter.getSelectedPosition() != 0;
                dropDownMenu.closeMenu();
                // 刷新
                pageNum = 1;
                loadBrands(true);
            }
        });
        priceListView.setDividerHeight(0);
        priceAdapter = new DropDownAdapter(RBBrandSearchActivity.this, Arrays.asList(priceNames));
        priceAdapter.setSelectedPosition(0);
        priceListView.setAdapter(priceAdapter);
        menuViews.add(layout);
    }

    /**
     * Builds the list content view, connects it to the drop-down menu with the four panels, wires
     * the brand load-more and click callbacks, and triggers the first page.
     */
    private void initBrandList() {
        final View contentView = getLayoutInflater().inflate(R.layout.fragment_room_main, null);
        // 不显示通勤时间
        View commutingTextView = contentView.findViewById(R.id.tvCommutingTime);
        commutingTextView.setVisibility(View.GONE);
        statusView = (StatusViewLayout) contentView.findViewById(R.id.status_view_layout);
        // Retry from the error state restarts at page 1 with the spinner.
        statusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageNum = 1;
                loadBrands(true);
            }
        });
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.C6_Color);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.mRecyclerView);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLinearLayoutManager);

        brandAdapter = new RBBrandSearchAdapter(brandItemAdapters);
        brandAdapter.setOnLoadMoreListener(this, recyclerView);
        brandAdapter.openLoadAnimation(1);

        // Inflated against the RecyclerView without attaching, so it gets list layout params and
        // can later be used as a header or as the empty view.
        emptyView = LayoutInflater.from(appContext).inflate(R.layout.empty_view_not_rooms, recyclerView, false);


        recyclerView.setAdapter(brandAdapter);

        // 添加下拉菜单
        dropDownMenu.setupMenu(Arrays.asList(menuTitles), menuViews, contentView, fragmentLayout);
        // 设置下拉菜单的选择状态
        dropDownMenu.setHead(filterSelected);

        // Reopening the area or more-filters tab scrolls its panel back to the top; the other tabs
        // need nothing.
        dropDownMenu.setOnMenuClickListener(new DropDownMenu.OnMenuClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    // 地点位置
                    case 0:
                        areaListView.smoothScrollToPosition(0);
                        break;
                    // 更多筛选
                    case 2:
                        featureScrollView.smoothScrollTo(0, 0);
                        break;
                    default:
                        break;
                }
            }
        });

        brandAdapter.removeAllHeaderView();
        recyclerView.setAdapter(brandAdapter);
        // 品牌分页
        brandAdapter.setBrandLoadMoreListener(new RBBrandSearchAdapter.OnBrandLoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                RBBrandsBean<RBResultBeanForList2<RBHouseBean>> brand = brands.get(position);
                loadMoreHouses(brand);
            }
        });
        // 设置品牌点击
        brandAdapter.setBrandClickListener(new RBBrandSearchAdapter.OnBrandClickListener() {
            @Override
            public void onBrandClick(int position) {
                RBBrandsBean<RBResultBeanForList2<RBHouseBean>> brand = brands.get(position);
                RBHouseBean houseBean = new RBHouseBean();
                houseBean.setHouseOwnerId(brand.getId());
                houseBean.setBrandName(brand.getName());
                Intent intent = new Intent(appContext, RBBrandActivity.class);
                intent.putExtra("data", houseBean);
                // 传递过滤内容
                intent.putExtra("countyId", countyIds);
                intent.putExtra("minMoney", minMoney);
                intent.putExtra("maxMoney", maxMoney);

                // rentalMode 整租；合租
                StringBuffer rentalMode = new StringBuffer();
                // Both rental modes may be passed here, e.g. "0,1", unlike the single-value
                // request filter.
                for (int i = 0; i < rentalModeFeatures.size(); i++) {
                    if (rentalModeFeatures.get(i).isSelect()) {
                        if (i == 0) {
                            rentalMode.append("0,");
                        } else if (i == 1) {
                            rentalMode.append("1,");
                        }
                    }
                }
                String rentalModeStr = rentalMode.toString();
                rentalModeStr = !TextUtils.isEmpty(rentalModeStr) ? rentalModeStr.substring(0, rentalModeStr.length() - 1) : rentalModeStr;
                intent.putExtra("rentalMode", rentalModeStr);

                // 房间数量：1，2，3，4+
                String houseRoomStr = "";
                for (int i = 0; i < roomTypeFeatures.size(); i++) {
                    if (roomTypeFeatures.get(i).isSelect()) {
                        houseRoomStr += (i + 1) + ",";
                    }
                }
                houseRoomStr = !TextUtils.isEmpty(houseRoomStr) && houseRoomStr.endsWith(",") ? houseRoomStr.substring(0, houseRoomStr.length() - 1) : houseRoomStr;
                intent.putExtra("houseRoom", houseRoomStr);
                // 房屋设施
                String houseConfigStr = "";
                // Config filters are passed as the support item ids, not as list indexes.
                for (int i = 0; i < configFeatures.size(); i++) {
                    RBRoomFeatureData bean = configFeatures.get(i);
                    if (bean.isSelect()) {
                        houseConfigStr += bean.getId() + ",";
                    }
                }
                houseConfigStr = !TextUtils.isEmpty(houseConfigStr) && houseConfigStr.endsWith(",") ? houseConfigStr.substring(0, houseConfigStr.length() - 1) : houseConfigStr;
                intent.putExtra("houseConfig", houseConfigStr);

                // brandType    1：优选品牌，0：普通品牌
                String brandTypeStr = "";
                // Same reversed coding as the request: first tag is 1, second is 0, so both
                // selected gives "1,0".
                for (int i = 0; i < brandTypeFeatures.size(); i++) {
                    if (brandTypeFeatures.get(i).isSelect()) {
                        if (i == 0) {
                            brandTypeStr = "1,";
                        } else if (i == 1) {
                            brandTypeStr += "0,";
                        }
                    }
                }
                brandTypeStr = !TextUtils.isEmpty(brandTypeStr) ? brandTypeStr.substring(0, brandTypeStr.length() - 1) : brandTypeStr;
                intent.putExtra("brandType", brandTypeStr);

                // houseType 0：酒店式公寓，1：小区式公寓，2：全部
                int houseType = -1;
                if (houseTypeFeatures.get(0).isSelect() && houseTypeFeatures.get(1).isSelect()) {
                    houseType = 2;
                } else {
                    for (int i = 0; i < houseTypeFeatures.size(); i++) {
                        if (houseTypeFeatures.get(i).isSelect()) {
                            houseType = i;
                        }
                    }
                }
                intent.putExtra("houseType", houseType);

                // 排序方式
                if (sortIndex != -1) {
                    intent.putExtra("orderby", sortIndex + 1);
                }

                appContext.startActivity(intent);
            }
        });
        loadBrands(true);
    }

    // 初始化下拉菜单中的位置
    private void initAreaMenu() {
        // County names are listed after a leading 全城 entry, so list positions are one ahead of
        // app.counties indexes.
        List<String> areas = new ArrayList<>();
        for (RBCounty county : app.counties) {
            areas.add(county.getName());
        }
        areas.add(0, "全城");
        View layout = LayoutInflater.from(appContext).inflate(R.layout.fragment_room_area, null);
        areaListView = (ListView) layout.findViewById(R.id.areaListView);
        areaAdapter = new DropDownAdapter(RBBrandSearchActivity.this, areas);
        areaAdapter.setSelectedPosition(0);
        areaListView.setAdapter(areaAdapter);
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第一个为全部
                if (position == 0) {
                    countyIds = "";
                    filterSelected[0] = false;
                } else {
                    filterSelected[0] = true;
                    countyIds = app.counties.get(position - 1).getCountyId();
                }
                areaAdapter.setSelectedPosition(position);
                dropDownMenu.closeMenu();
                pageNum = 1;
                // 刷新
                loadBrands(true);
            }
        });
        menuViews.add(layout);
    }


    /**
     * Besides the toolbar, this looks up dropDownMenu and fragmentLayout, which the menu setup
     * needs, so it must run before loadBaseData.
     */
    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("公寓品牌");
        setSupportActionBar(toolbar);
        //显示导航栏图标
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        //设置导航图标的点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RBBrandSearchActivity.this.finish();
            }
        });

        dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        fragmentLayout = (FrameLayout) findViewById(R.id.fragmentLayout);


        // When an exit shared-element transition starts, brand images among the shared views are
        // made visible again.
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onSharedElementStart(List<String> names, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementStart(names, sharedElements, sharedElementSnapshots);
                LogUtil.i("BRAND_SEARCH", "=========setExitSharedElementCallback");
                // 重置共享品牌图元素的可见性
                for (View view : sharedElements) {
                    if (view instanceof SimpleDraweeView) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Error display depends on which page failed: page 1 replaces the list with an error state,
     * and later pages mark load-more failed and show a toast.
     */
    public void showError(Exception e) {
        if (pageNum == 1) {
            statusView.showErrorMessage("请求失败");
        } else {
            brandAdapter.loadMoreFail();
            ToastUtils.showToast("请求失败");
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * Loads the base data, then builds the menus, which read app.counties and the support info
     * lists. If loading fails, the screen closes.
     */
    public void loadBaseData() {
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

    public void showLoading() {
        statusView.showLoading();
    }

    /**
     * Switches the status layout back to its last child and stops the refresh spinner; loadBrands
     * calls this first in every successful response.
     */
    public void hideListLoading() {
        statusView.showLastChild();
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_search);
        initToolbar();
        loadBaseData();
    }


    @Override
    public void onLoadMoreRequested() {
        refreshLayout.setEnabled(false);
        pageNum++;
        loadBrands(false);
    }
    @Override
    public void onRefresh() {
        // Load-more is paused during a refresh; the first-page branch of loadBrands turns it back
        // on or ends it.
        brandAdapter.setEnableLoadMore(false);
        pageNum = 1;
        loadBrands(false);
    }


}
