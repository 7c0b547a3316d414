/*
 * Shows a filterable, paged list of rental listings for the rental mode passed in at launch. After
 * base data loads, four drop-down panels are built: area or metro, price, features and sort.
 * Choosing in a panel updates shared fields, sets pageNum back to 1 and asks for page 1 again.
 * loadRooms reads all filter state (the area tags, the price bounds, the feature flags, sortOrder
 * and the coordinates) into one JSON body, cancels the previous request and posts. Its callback
 * then replaces or extends the list and sets the load-more state. The "nearest" sort runs a
 * permission check, then a one-shot location fix, and reloads with the coordinates it gets.
 */
package com.alvenix.rainbow.activity;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.adapter.AreaAdapter;
import com.alvenix.rainbow.adapter.DropDownAdapter;
import com.alvenix.rainbow.adapter.LocationFiltrateAdapter;
import com.alvenix.rainbow.adapter.MixedAreaAdapter;
import com.alvenix.rainbow.adapter.RBRoomMainAdapter;
import com.alvenix.rainbow.adapter.RoomFeatureAdapter;
import com.alvenix.rainbow.adapter.SearchAreaAdapter;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.bean.RBCounty;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.bean.RBHouseSupportInfo;
import com.alvenix.rainbow.bean.RBLine;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBResultBeanForList2;
import com.alvenix.rainbow.bean.RBRoomFeatureData;
import com.alvenix.rainbow.dialog.ConfirmDialog;
import com.alvenix.rainbow.third.ui.StatusViewLayout;
import com.alvenix.rainbow.util.BaseDataLoader;
import com.alvenix.rainbow.util.LogUtil;
import com.alvenix.rainbow.util.OkHttpManager;
import com.alvenix.rainbow.util.SortFilterView;
import com.alvenix.rainbow.util.ToastUtils;
import com.alvenix.rainbow.views.DropDownMenu;
import com.permission.core.PermissionCallback;
import com.permission.core.PermissionUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * Also acts as the list's pull-to-refresh listener, which reloads page 1, and as its load-more
 * listener, which asks for the next page. Both feed the same loadRooms path as the filter panels.
 */
public class RBRoomsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout refreshLayout;
    private StatusViewLayout statusView;
    private RecyclerView roomRecyclerView;
    Toolbar toolbar;
    DropDownMenu dropDownMenu;
    private DropDownAdapter priceAdapter;
    private SearchAreaAdapter firstLevelAdapter;
    private MixedAreaAdapter secondLevelAdapter;
    private AreaAdapter thirdLevelAdapter;
    ListView firstListView, secondListView, thirdListView;
    SortFilterView sortMenu;
    /**
     * Confirm button of the price panel. The focus listeners on the two price fields show it only
     * while one of those fields has focus, and the preset list hides it.
     */
    TextView priceConfirmView;
    RecyclerView subRecyclerView;
    LocationFiltrateAdapter selectedTagAdapter;
    EditText minPriceEdit, maxPriceEdit;
    /**
     * Each tag layout is paired by position with the adapter on the next line, and each adapter
     * wraps one of the feature lists declared below.
     */
    TagFlowLayout bedroomTagLayout, supportTagLayout, brandTagLayout, typeTagLayout;
    RoomFeatureAdapter bedroomAdapter, supportAdapter, brandAdapter, typeAdapter;
    private FrameLayout fragmentContainer;
    /**
     * -1 means "no bound". loadRooms sends minMoney or maxMoney only when the value is 0 or more,
     * so a bound of 0 is still sent.
     */
    int minPrice = -1, maxPrice = -1;
    /**
     * Replaced in initData by the launch extra and sent unchanged as "rentalMode". initData also
     * picks the toolbar title by comparing it with "0".
     */
    String rentalMode = "0";
    /**
     * The item click handler indexes this list by adapter position. A successful page-1 load
     * points this field at the response's row list.
     */
    List<RBHouseBean> roomList = new ArrayList<>();
    RBRoomMainAdapter roomAdapter;
    /**
     * Attached as the adapter's empty view after every page-1 load and on every reset path, so it
     * shows when no rows come back.
     */
    View emptyView;
    /**
     * Null until a sort is chosen, so no "orderby" is sent at first. applySortOption sets it to
     * the sort code as a string, for example "5" for nearest.
     */
    String sortOrder;
    /**
     * The bedroom position i is sent as i+1 in "houseRoom", and the type position i is sent as i
     * in "houseType".
     */
    String[] bedroomOptions = {"一室", "二室", "三室", "四室及以上"}, typeOptions = {"酒店式公寓", "小区式公寓"};
    /**
     * Position 0 is sent as "1" and position 1 as "0" in "isPerfer". loadRooms does this mapping.
     */
    String[] brandOptions = {"优选品牌", "普通品牌"};
    /**
     * The select flags on these items are the state of the feature panel. Tag clicks toggle them,
     * the reset clears them, and loadRooms reads them back through each adapter's getItems.
     */
    List<RBRoomFeatureData> bedroomFeatures = new ArrayList<>(), supportFeatures = new ArrayList<>(), brandFeatures = new ArrayList<>(), typeFeatures = new ArrayList<>();
    //筛选项列表
    private String[] filterTitles = {"位置", "价格", "更多筛选", "排序方式"};
    //价格选择列表
    private String[] priceOptions = {"不限", "1500以下", "1500~2000", "2000~3000", "3000~4000", "4000~5000", "5000以上"};
    //排序列表
    private String[] sortOptions = {"综合排序", "离我最近", "价格从低到高", "价格从高到低", "面积从小到大", "面积从大到小"};
    /**
     * One-based page index. Every new filter or sort and every pull-to-refresh sets it to 1, and
     * load-more adds one. A failed load-more takes one off again so the same page is asked for
     * next time.
     */
    private int pageNum = 1;

    /**
     * Popup views are added in the same order as filterTitles (area, price, features, sort),
     * because dropDownMenu.setupMenu pairs titles and views by index.
     */
    private List<View> popupViews = new ArrayList<>();

    /**
     * Labels of the first column. Index 0 selects the county list in levelLists and index 1 the
     * metro line list.
     */
    private List<String> firstLevelTitles = new ArrayList<>();
    /**
     * Index 0 holds RBCounty objects and index 1 holds RBLine objects. The removal and reset loops
     * walk both indexes, so both must be present before any tag is removed.
     */
    private List<List> levelLists = new ArrayList<>();

    /**
     * firstIndex chooses which levelLists entry fills the middle column. secondIndex is the middle
     * row tapped last, which a tap on a child's row 0 uses to deselect that row.
     */
    int firstIndex = 0;
    int secondIndex = 0;
    //当前已加载的房源数量
    private int loadedCount = 0;

    //总房源数量
    private int totalCount = 0;
    /**
     * JSON bodies of requests still in flight. Each body is also the request's tag, so it can be
     * cancelled. Each loadRooms call leaves only its own body here, and success or failure empties
     * the list.
     */
    private List<String> pendingParams = new ArrayList<>();

    /**
     * Starts this screen for one rental mode. initData calls equals on the extra, so the value
     * passed must not be null.
     */
    public static void launch(Context context, String selectedRentalModel) {
        Intent intent = new Intent(context, RBRoomsActivity.class);
        intent.putExtra("selectedRentalModel", selectedRentalModel);
        context.startActivity(intent);
    }

    /**
     * Per-tab "filter active" flags, in filterTitles order, handed to dropDownMenu.setHead. Area
     * and feature confirm set them from the current selection, price from the chosen bound, and
     * any sort sets index 3 to true.
     */
    public boolean[] filterFlags = {false, false, false, false};

    /**
     * Sets up the toolbar so that its navigation button finishes the activity, and finds the
     * drop-down menu and the container it uses. The exit shared-element callback makes every
     * SimpleDraweeView among the shared elements VISIBLE when a shared-element transition starts
     * on this side.
     */
    public void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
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

        dropDownMenu = findViewById(R.id.dropDownMenu);
        fragmentContainer = findViewById(R.id.fragmentLayout);
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onSharedElementStart(List<String> names, List<View> sharedElements, List<View> sharedSnapshots) {
                super.onSharedElementStart(names, sharedElements, sharedSnapshots);
                for (View v : sharedElements) {
                    if (v instanceof SimpleDraweeView) {
                        v.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }
    /**
     * Rebuilds all panels from scratch. It must run only after the app-level base data is loaded,
     * because the area and feature panels read app.counties, app.lines and the support info lists.
     * setupRoomList comes last because it hands popupViews to the menu and starts the first load.
     */
    private void setupFilterViews() {
        popupViews.clear();
        fragmentContainer.removeAllViews();

        setupAreaPopup();
        setupPricePopup();
        setupFeaturePopup();
        setupSortPopup();
        setupRoomList();
    }

    /**
     * Builds the three-column area panel. Column one chooses area or metro, column two lists
     * counties or lines, and column three lists the children of the tapped one. A horizontal strip
     * above them shows the current selection as removable tags.
     */
    private void setupAreaPopup() {
        View areaPopupView = getLayoutInflater().inflate(R.layout.fragment_room_location_pop, null);
        firstListView = areaPopupView.findViewById(R.id.listViewFirst);
        secondListView = areaPopupView.findViewById(R.id.listViewSecond);
        thirdListView = areaPopupView.findViewById(R.id.listViewThird);
        TextView resetView = areaPopupView.findViewById(R.id.tvBtnReset);
        TextView confirmView = areaPopupView.findViewById(R.id.tvBtnConfirm);
        subRecyclerView = areaPopupView.findViewById(R.id.rcView);
        // Horizontal strip of the currently selected area tags. updateSelectedTags shows it when
        // there is at least one tag and hides it otherwise.
        subRecyclerView.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
        subRecyclerView.setItemAnimator(new DefaultItemAnimator());
        firstLevelTitles.add("区域");
        firstLevelTitles.add("地铁");

        // The copied lists hold the same RBCounty and RBLine objects as app.counties and
        // app.lines, so the select flags set in this panel are set on those shared objects.
        List<RBCounty> areaList = new ArrayList<>();
        for (RBCounty p : app.counties) {
            areaList.add(p);
        }
        levelLists.add(areaList);

        List<RBLine> lines = new ArrayList<>();
        for (RBLine rbLine : app.lines) {
            lines.add(rbLine);
        }

        levelLists.add(lines);

        firstLevelAdapter = new SearchAreaAdapter(appContext, firstLevelTitles);
        firstListView.setAdapter(firstLevelAdapter);
        // Switching between area and metro also drops all current selections, because
        // onFirstLevelSelected clears every select flag in both lists.
        firstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                firstIndex = position;
                onFirstLevelSelected();
            }
        });

        // The middle column starts on the county list, matching firstIndex 0.
        secondLevelAdapter = new MixedAreaAdapter(appContext, levelLists.get(0));
        secondListView.setAdapter(secondLevelAdapter);
        secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows column three and fills it with the children of the tapped county or line.
                // Any other item type gives an empty column. The tags are then rebuilt from the
                // middle column's items.
                thirdListView.setVisibility(View.VISIBLE);
                secondIndex = position;
                secondLevelAdapter.selectItem(position);
                Object secondItem = secondLevelAdapter.getItem(position);
                List thirdItems = new ArrayList<>();

                if (secondItem instanceof RBCounty) {
                    thirdItems = ((RBCounty) secondItem).getList();
                } else if (secondItem instanceof RBLine) {
                    thirdItems = ((RBLine) secondItem).getList();
                }
                thirdLevelAdapter.setItems(thirdItems);
                updateSelectedTags();
            }
        });

        // Column three starts with the first county's children, or empty when there are no
        // counties, so get(0) is never called on an empty list.
        if (app.counties.isEmpty()) {
            thirdLevelAdapter = new AreaAdapter(appContext, new ArrayList<>());
        } else {
            thirdLevelAdapter = new AreaAdapter(appContext, app.counties.get(0).getList());
        }

        thirdListView.setAdapter(thirdLevelAdapter);
        thirdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row 0 of a child list stands for its whole parent, and updateSelectedTags turns
                // it into the parent object. When the returned flag shows row 0 as selected, the
                // parent's row in the middle column is deselected.
                boolean isShow = thirdLevelAdapter.toggleItem(position);
                if (position == 0 && isShow) {
                    secondLevelAdapter.deselectItem(secondIndex);
                }
                secondLevelAdapter.notifyDataSetChanged();
                updateSelectedTags();
            }
        });
        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAreaFilter();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The area tab counts as active when at least one tag is shown. The list then
                // reloads from page 1 with the new area ids.
                filterFlags[0] = !selectedTagAdapter.getItems().isEmpty();
                dropDownMenu.closeMenu();
                pageNum = 1;
                loadCurrentPage();
            }
        });

        List<Object> initialItems = new ArrayList<>();
        // The items of this adapter are the area filter itself: loadRooms builds countyIds,
        // tradIds, metraLineIds and metraStationIds from them.
        selectedTagAdapter = new LocationFiltrateAdapter(appContext,
                initialItems, subRecyclerView,
                new LocationFiltrateAdapter.OnItemDeleteListener() {
                    @Override
                    public void onItemRemoved(Object item) {

                        // Parents are matched by id: countyId is compared with equals, lineId with
                        // ==. A removed parent clears itself and every one of its children.
                        for (int i = 0; i < 2; i++) {
                            for (Object obj : levelLists.get(i)) {

                                if (obj instanceof RBCounty && item instanceof RBCounty) {
                                    RBCounty county = (RBCounty) obj;
                                    String c1 = county.getCountyId();
                                    String c2 = ((RBCounty) item).getCountyId();
                                    if (c1.equals(c2)) {
                                        county.setSelect(false);
                                        List<RBCounty.County> counties = county.getList();
                                        for (RBCounty.County c : counties) {
                                            c.setSelect(false);
                                        }
                                    }
                                } else if (obj instanceof RBLine && item instanceof RBLine) {
                                    RBLine rbLine = (RBLine) obj;
                                    int c1 = rbLine.getLineId();
                                    int c2 = ((RBLine) item).getLineId();
                                    if (c1 == c2) {
                                        rbLine.setSelect(false);
                                        List<RBLine.Line> counties = rbLine.getList();
                                        for (RBLine.Line line : counties) {
                                            line.setSelect(false);
                                        }
                                    }
                                }

                                // A removed child is matched by areaId or stationId under every
                                // parent in the same list, and only the matching child is cleared.
                                if (obj instanceof RBCounty && item instanceof RBCounty.County) {
                                    List<RBCounty.County> counties = ((RBCounty) obj).getList();
                                    for (RBCounty.County c : counties) {
                                        String c1 = c.getAreaId();
                                        String c2 = ((RBCounty.County) item).getAreaId();
                                        if (c1.equals(c2)) {
                                            c.setSelect(false);
                                        }
                                    }
                                } else if (obj instanceof RBLine && item instanceof RBLine.Line) {
                                    List<RBLine.Line> counties = ((RBLine) obj).getList();
                                    for (RBLine.Line line : counties) {
                                        int c1 = line.getStationId();
                                        int c2 = ((RBLine.Line) item).getStationId();
                                        if (c1 == c2) {
                                            line.setSelect(false);
                                        }
                                    }
                                }
                            }
                        }

                        // After this pass a parent is selected exactly when at least one of its
                        // children is. Example: a county whose children are [row0 off, A off, B
                        // on] ends selected, and with all children off it ends unselected.
                        for (int i = 0; i < 2; i++) {
                            for (Object obj : levelLists.get(i)) {
                                if (obj instanceof RBCounty) {
                                    List<RBCounty.County> counties = ((RBCounty) obj).getList();
                                    for (RBCounty.County c : counties) {
                                        boolean isSelect = c.isSelect();
                                        if (isSelect) {
                                            ((RBCounty) obj).setSelect(true);
                                            break;
                                        } else {
                                            ((RBCounty) obj).setSelect(false);
                                        }
                                    }
                                } else if (obj instanceof RBLine) {
                                    List<RBLine.Line> counties = ((RBLine) obj).getList();
                                    for (RBLine.Line line : counties) {
                                        boolean isSelect = line.isSelect();
                                        if (isSelect) {
                                            ((RBLine) obj).setSelect(true);
                                            break;
                                        } else {
                                            ((RBLine) obj).setSelect(false);
                                        }
                                    }
                                }
                            }
                        }


                        // isFlag stays true only if no parent and no child in either list is
                        // selected. Once it turns false, the remaining checks are skipped.
                        boolean isFlag = true;
                        for (int i = 0; i < 2; i++) {
                            if (isFlag) {
                                for (Object obj : levelLists.get(i)) {
                                    if (isFlag) {
                                        if (obj instanceof RBCounty) {
                                            boolean isSelect = ((RBCounty) obj).isSelect();
                                            if (isSelect) {
                                                isFlag = false;
                                                break;
                                            }
                                        } else if (obj instanceof RBLine) {
                                            boolean isSelect = ((RBLine) obj).isSelect();
                                            if (isSelect) {
                                                isFlag = false;
                                                break;
                                            }
                                        }
                                    }

                                    if (obj instanceof RBCounty) {
                                        List<RBCounty.County> counties = ((RBCounty) obj).getList();
                                        for (RBCounty.County c : counties) {
                                            boolean isSelect = c.isSelect();
                                            if (isSelect) {
                                                isFlag = false;
                                                break;
                                            }
                                        }
                                    } else if (obj instanceof RBLine) {
                                        List<RBLine.Line> counties = ((RBLine) obj).getList();
                                        for (RBLine.Line line : counties) {
                                            boolean isSelect = line.isSelect();
                                            if (isSelect) {
                                                isFlag = false;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // With nothing selected there is no child list worth showing, so column
                        // three is hidden.
                        if (isFlag) {
                            thirdListView.setVisibility(View.GONE);
                        }
                        secondLevelAdapter.notifyDataSetChanged();
                        thirdLevelAdapter.notifyDataSetChanged();


                    }
                });

        subRecyclerView.setAdapter(selectedTagAdapter);
        subRecyclerView.setVisibility(View.GONE);
        popupViews.add(areaPopupView);
    }
    /**
     * Marks the area tab inactive and runs the same clearing as a first-column tap, which keeps
     * the current area or metro choice. It does not reload the list.
     */
    private void resetAreaFilter() {
        filterFlags[0] = false;
        onFirstLevelSelected();
    }

    /**
     * Clears every select flag in both lists and the tag strip, whichever list is active. It then
     * fills the middle column from levelLists[firstIndex] and column three with the first item's
     * children, and hides column three.
     */
    private void onFirstLevelSelected() {
        int position = firstIndex;

        selectedTagAdapter.clearItems();
        for (int i = 0; i < 2; i++) {
            for (Object obj : levelLists.get(i)) {
                if (obj instanceof RBCounty) {
                    RBCounty county = (RBCounty) obj;
                    county.setSelect(false);
                    List<RBCounty.County> counties = county.getList();
                    for (RBCounty.County c : counties) {
                        c.setSelect(false);
                    }
                } else if (obj instanceof RBLine) {
                    RBLine rbLine = (RBLine) obj;
                    rbLine.setSelect(false);
                    List<RBLine.Line> counties = rbLine.getList();
                    for (RBLine.Line line : counties) {
                        line.setSelect(false);
                    }
                }
            }
        }

        firstLevelAdapter.setSelectedIndex(position);

        List<Object> secondItems = levelLists.get(position);

        secondLevelAdapter.setItems(secondItems);

        Object firstSecondItem = secondLevelAdapter.getItem(0);
        List thirdItems = new ArrayList<>();
        if (firstSecondItem instanceof RBCounty) {
            thirdItems = ((RBCounty) firstSecondItem).getList();
        } else if (firstSecondItem instanceof RBLine) {
            thirdItems = ((RBLine) firstSecondItem).getList();
        }
        thirdLevelAdapter.setItems(thirdItems);

        // Nothing is selected at this point, so this call leaves the strip hidden and empty.
        updateSelectedTags();
        thirdListView.setVisibility(View.GONE);
    }

    /**
     * Builds the tag list from the middle column only, so only selections in the active list (area
     * or metro) become tags. Row 0 of a child list adds the parent object, and other rows add the
     * child. Example: county X with children [all, A, B], where A and B are on, gives the tags A
     * and B, while row 0 on gives the tag X.
     */
    private void updateSelectedTags() {
        List<Object> tagItems = new ArrayList<>();

        for (int i = 0; i < secondLevelAdapter.getItems().size(); i++) {
            Object obj = secondLevelAdapter.getItems().get(i);

            if (obj instanceof RBCounty) {
                RBCounty county = (RBCounty) obj;
                for (int j = 0; j < county.getList().size(); j++) {
                    RBCounty.County c = county.getList().get(j);
                    if (j == 0 && c.isSelect()) {
                        tagItems.add(county);
                    } else if (j != 0 && c.isSelect()) {
                        tagItems.add(c);
                    }
                }
            } else if (obj instanceof RBLine) {
                RBLine line = (RBLine) obj;
                for (int j = 0; j < line.getList().size(); j++) {
                    RBLine.Line childLine = line.getList().get(j);
                    if (j == 0 && childLine.isSelect()) {
                        tagItems.add(line);
                    } else if (j != 0 && childLine.isSelect()) {
                        tagItems.add(childLine);
                    }
                }
            }
        }

        // An empty result hides the strip and clears the adapter. Otherwise the new tags are
        // merged into the adapter's current items.
        if (tagItems.isEmpty()) {
            subRecyclerView.setVisibility(View.GONE);
            selectedTagAdapter.clearItems();
        } else {
            subRecyclerView.setVisibility(View.VISIBLE);
            selectedTagAdapter.mergeItems(tagItems);
        }
    }

    /**
     * Builds the price panel: a list of preset ranges plus two free-entry fields with their own
     * confirm button. A preset and typed bounds replace each other.
     */
    private void setupPricePopup() {
        View pricePopupView = LayoutInflater.from(appContext).inflate(R.layout.head_sift, null);
        ListView priceList = pricePopupView.findViewById(R.id.priceListView);
        priceConfirmView = pricePopupView.findViewById(R.id.tvBtnConfirm);
        priceConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both fields empty, confirm behaves like choosing the "不限" preset: both
                // bounds return to -1, the tab becomes inactive and page 1 reloads.
                hideKeyboard();
                String minPriceText = minPriceEdit.getText().toString();
                String maxPriceText = maxPriceEdit.getText().toString();
                if (TextUtils.isEmpty(minPriceText) && TextUtils.isEmpty(maxPriceText)) {
                    priceConfirmView.setVisibility(View.GONE);
                    priceAdapter.setSelectedPosition(0);
                    minPrice = -1;
                    maxPrice = -1;
                    minPriceEdit.setText("");
                    maxPriceEdit.setText("");
                    // The row was just set to 0, so this sets the price tab to inactive.
                    filterFlags[1] = priceAdapter.getSelectedPosition() != 0;
                    dropDownMenu.closeMenu();
                    pageNum = 1;
                    loadCurrentPage();

                } else {
                    // Each side is parsed as an int on its own, and an empty side stays -1,
                    // meaning unbounded. Example: min "2500" with max empty sends minMoney 2500
                    // and no maxMoney.
                    if (!TextUtils.isEmpty(minPriceText)) {
                        minPrice = Integer.parseInt(minPriceText);
                    } else {
                        minPrice = -1;
                    }
                    if (!TextUtils.isEmpty(maxPriceText)) {
                        maxPrice = Integer.parseInt(maxPriceText);
                    } else {
                        maxPrice = -1;
                    }

                    // -1 highlights no preset row, since the typed range replaces the presets, and
                    // the tab is marked active.
                    priceAdapter.setSelectedPosition(-1);
                    filterFlags[1] = true;
                    dropDownMenu.closeMenu();
                    pageNum = 1;
                    loadCurrentPage();

                }


            }
        });
        minPriceEdit = pricePopupView.findViewById(R.id.editTextMin);
        minPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                // Both focus listeners check both fields, so moving focus from one price field to
                // the other keeps the confirm button visible.
                if (minPriceEdit.isFocused() || maxPriceEdit.isFocused()) {
                    priceConfirmView.setVisibility(View.VISIBLE);
                } else {
                    priceConfirmView.setVisibility(View.GONE);
                }
            }
        });
        maxPriceEdit = pricePopupView.findViewById(R.id.editTextMax);
        maxPriceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (minPriceEdit.isFocused() || maxPriceEdit.isFocused()) {
                    priceConfirmView.setVisibility(View.VISIBLE);
                } else {
                    priceConfirmView.setVisibility(View.GONE);
                }
            }
        });
        // A preset row maps to bounds through two arrays parallel to priceOptions. Example:
        // position 3 ("2000~3000") gives min 2000 and max 3000, position 6 ("5000以上") gives min
        // 5000 with no max, and position 0 gives both -1. The typed fields are cleared so they do
        // not contradict the preset.
        priceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                priceAdapter.setSelectedPosition(position);
                int[] minPriceOptions = new int[]{-1, -1, 1500, 2000, 3000, 4000, 5000};
                int[] maxPriceOptions = new int[]{-1, 1500, 2000, 3000, 4000, 5000, -1};

                minPrice = minPriceOptions[position];
                maxPrice = maxPriceOptions[position];

                priceConfirmView.setVisibility(View.GONE);
                minPriceEdit.setText("");
                maxPriceEdit.setText("");
                filterFlags[1] = priceAdapter.getSelectedPosition() != 0;
                dropDownMenu.closeMenu();

                pageNum = 1;
                loadCurrentPage();

            }
        });
        priceList.setDividerHeight(0);
        // Row 0 ("不限") starts selected, matching the initial bounds of -1.
        priceAdapter = new DropDownAdapter(appContext, Arrays.asList(priceOptions));
        priceAdapter.setSelectedPosition(0);
        priceList.setAdapter(priceAdapter);

        popupViews.add(pricePopupView);
    }

    /**
     * Builds the feature panel with four tag groups: bedrooms, facilities, brand and type. Tag
     * clicks only change the flags, and the reload happens on confirm.
     */
    private void setupFeaturePopup() {
        View featurePopupView = getLayoutInflater().inflate(R.layout.fragment_room_feature_pop, null);
        TextView resetView = featurePopupView.findViewById(R.id.tvBtnReset);
        TextView confirmView = featurePopupView.findViewById(R.id.tvBtnConfirm);
        bedroomTagLayout = featurePopupView.findViewById(R.id.flowLayout2);
        supportTagLayout = featurePopupView.findViewById(R.id.flowLayout3);
        brandTagLayout = featurePopupView.findViewById(R.id.flowLayout4);
        typeTagLayout = featurePopupView.findViewById(R.id.flowLayout5);
        // The rental mode row is hidden here because rentalMode is fixed by the launch extra.
        featurePopupView.findViewById(R.id.llRentalMode).setVisibility(View.GONE);
        for (String option : bedroomOptions) {
            bedroomFeatures.add(new RBRoomFeatureData(option));
        }
        // Facility tags list the house support entries first, then the public support entries.
        // Each keeps its id, which loadRooms sends in "houseConfig".
        for (RBHouseSupportInfo supportInfo : app.houseSupportInfos) {
            supportFeatures.add(new RBRoomFeatureData(supportInfo.getName(), supportInfo.getId()));
        }
        for (RBHouseSupportInfo supportInfo : app.publicSupportInfos) {
            supportFeatures.add(new RBRoomFeatureData(supportInfo.getName(), supportInfo.getId()));
        }

        for (String option : brandOptions) {
            brandFeatures.add(new RBRoomFeatureData(option));
        }
        for (String option : typeOptions) {
            typeFeatures.add(new RBRoomFeatureData(option));
        }
        bedroomAdapter = new RoomFeatureAdapter(this, bedroomFeatures);
        supportAdapter = new RoomFeatureAdapter(this, supportFeatures);
        brandAdapter = new RoomFeatureAdapter(this, brandFeatures);
        typeAdapter = new RoomFeatureAdapter(this, typeFeatures);

        bedroomTagLayout.setAdapter(bedroomAdapter);
        supportTagLayout.setAdapter(supportAdapter);
        brandTagLayout.setAdapter(brandAdapter);
        typeTagLayout.setAdapter(typeAdapter);
        // Each tag click flips the select flag of the matching item, and the listener returns
        // false. The same pattern repeats for the other three groups.
        bedroomTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int i, FlowLayout flowLayout) {
                if (bedroomFeatures.get(i).isSelect()) {
                    bedroomFeatures.get(i).setSelect(false);
                } else {
                    bedroomFeatures.get(i).setSelect(true);
                }
                return false;
            }
        });

        supportTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int i, FlowLayout flowLayout) {
                if (supportFeatures.get(i).isSelect()) {
                    supportFeatures.get(i).setSelect(false);
                } else {
                    supportFeatures.get(i).setSelect(true);
                }
                return false;
            }
        });

        brandTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int i, FlowLayout flowLayout) {
                if (brandFeatures.get(i).isSelect()) {
                    brandFeatures.get(i).setSelect(false);
                } else {
                    brandFeatures.get(i).setSelect(true);
                }
                return false;
            }
        });
        typeTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int i, FlowLayout flowLayout) {
                if (typeFeatures.get(i).isSelect()) {
                    typeFeatures.get(i).setSelect(false);
                } else {
                    typeFeatures.get(i).setSelect(true);
                }
                return false;
            }
        });
        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFeatureFilter();
            }
        });
        // The feature tab is active when any flag in any of the four groups is set. Each group is
        // checked only while nothing has been found yet.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean featuresSelected = false;
                for (RBRoomFeatureData feature : bedroomFeatures) {
                    if (feature.isSelect()) {
                        featuresSelected = true;
                        break;
                    }
                }
                if (!featuresSelected) {
                    for (RBRoomFeatureData feature : supportFeatures
                    ) {
                        if (feature.isSelect()) {
                            featuresSelected = true;
                            break;
                        }
                    }
                }
                if (!featuresSelected) {
                    for (RBRoomFeatureData feature : brandFeatures
                    ) {
                        if (feature.isSelect()) {
                            featuresSelected = true;
                            break;
                        }
                    }
                }
                if (!featuresSelected) {
                    for (RBRoomFeatureData feature : typeFeatures
                    ) {
                        if (feature.isSelect()) {
                            featuresSelected = true;
                            break;
                        }
                    }
                }

                filterFlags[2] = featuresSelected;
                dropDownMenu.closeMenu();

                pageNum = 1;
                loadCurrentPage();

            }
        });

        popupViews.add(featurePopupView);

    }

    /**
     * Clears every feature flag and gives each tag layout an empty selected set so that no tag
     * stays highlighted. It does not close the menu or reload, so the list changes only on the
     * next confirm.
     */
    private void resetFeatureFilter() {
        for (RBRoomFeatureData feature : bedroomFeatures
        ) {
            feature.setSelect(false);
        }

        for (RBRoomFeatureData feature : supportFeatures
        ) {
            feature.setSelect(false);
        }
        for (RBRoomFeatureData feature : brandFeatures
        ) {
            feature.setSelect(false);
        }
        for (RBRoomFeatureData feature : typeFeatures
        ) {
            feature.setSelect(false);
        }

        HashSet<Integer> chooseFacilityIds = new HashSet<>();
        bedroomAdapter.setSelectedList(chooseFacilityIds);
        supportAdapter.setSelectedList(chooseFacilityIds);
        brandAdapter.setSelectedList(chooseFacilityIds);
        typeAdapter.setSelectedList(chooseFacilityIds);
        bedroomAdapter.notifyDataChanged();
        supportAdapter.notifyDataChanged();
        brandAdapter.notifyDataChanged();
        typeAdapter.notifyDataChanged();
    }

    /**
     * Switches the status layout from the loading or error state back to its last child and stops
     * the swipe spinner. It runs before any response handling.
     */
    public void hideListLoading() {
        statusView.showLastChild();
        refreshLayout.setRefreshing(false);
    }

    /**
     * Maps each sort menu row to the request's orderby code: 0→6, 2→1, 3→2, 4→3, 5→4. Row 1,
     * "离我最近", first goes through the permission check and a location fix, and ends in
     * applySortOption(5).
     */
    private void setupSortPopup() {
        sortMenu = new SortFilterView();
        View sortPopupView = sortMenu.createView(appContext, 0, false, Arrays.asList(sortOptions), new SortFilterView.SortSelectListener() {

            @Override
            public void onItemSelected(int position) {
                switch (position) {
                    case 0:
                        applySortOption(6);
                        break;
                    case 1:
                        checkLocationPermission();
                        break;
                    case 2:
                        applySortOption(1);
                        break;
                    case 3:
                        applySortOption(2);
                        break;
                    case 4:
                        applySortOption(3);
                        break;
                    case 5:
                        applySortOption(4);
                        break;

                    default:

                }
            }
        });
        popupViews.add(sortPopupView);
    }

    /**
     * Reverse mapping from orderby code to menu row, so the highlighted row matches the code, for
     * example 5→1 and 6→0. The code is then stored in sortOrder, the sort tab is marked active,
     * and page 1 reloads with the loading page.
     */
    private void applySortOption(int option) {
        switch (option) {
            case 1:
                sortMenu.setSelected(2);
                break;
            case 2:
                sortMenu.setSelected(3);
                break;
            case 3:
                sortMenu.setSelected(4);
                break;
            case 4:
                sortMenu.setSelected(5);
                break;
            case 5:
                sortMenu.setSelected(1);
                break;
            case 6:
                sortMenu.setSelected(0);
                break;

            default:
        }
        filterFlags[3] = true;
        dropDownMenu.closeMenu();
        sortOrder = option + "";
        pageNum = 1;
        // The orderby value in the request comes from sortOrder, set just above.
        loadRooms(option, true);

    }

    /**
     * Request code 100 must match the check in permissionCallback, or a newly granted permission
     * would not start locating.
     */
    private void checkLocationPermission() {
        if (PermissionUtil.hasPermissions(appContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            startLocating();
        } else {

            PermissionUtil.with(this)
                    .requestCode(100)
                    .permissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                    .start();

        }
    }

    /**
     * Gets the results forwarded from onRequestPermissionsResult. A grant for code 100 starts
     * locating, and any denial shows the dialog that opens the settings.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPerms) {
            if (requestCode == 100) {
                startLocating();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPerms) {
            showLocationPermissionDialog();
        }
    };
    /**
     * Opens the detail screen for the tapped listing, passing its id, type and picture, with the
     * row's placeholder image as the shared element for the transition.
     */
    private OnItemClickListener itemClickListener1 = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            RBHouseBean simpleRoom = roomList.get(position);
            ImageView imageView = view.findViewById(R.id.ivPlaceholder);
            RBHouseDetailActivity.start(RBRoomsActivity.this, simpleRoom.getId(), simpleRoom.getHouseType(), simpleRoom.getHousePic(), imageView, "share");

        }


    };


    /**
     * Posted to the UI thread because it is also called from the location callback. It clears the
     * address, closes the menu and offers to open this app's system detail settings, where
     * location can be allowed.
     */
    private void showLocationPermissionDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                address = "";
                dropDownMenu.closeMenu();

                DialogFragment dialog = ConfirmDialog.newInstance(getString(R.string.not_location_permission), "提示", "开启", "取消", true, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", "com.alvenix.rainbow", null));
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel(DialogInterface dialog, int which) {

                    }
                });
                dialog.show(getFragmentManager(), "notLocationPermission");


            }
        });

    }

    /**
     * Starting coordinates are positive, so loadRooms sends workLat, workLong, myLat and myLong
     * even before any fix. A successful fix overwrites them.
     */
    private double latitude = 22.549047;
    private double longitude = 114.064826;
    String address = "";
    /**
     * Created in initData and started only when the nearest sort needs a fix.
     */
    public LocationClient locationClient = null;

    public BDLocationListener locationListener = new LocationReceiver();

    /**
     * Handles one location result. It builds a debug log of the fix, stops the client, and either
     * applies the nearest sort with the new coordinates or shows the settings dialog.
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
            // The branches only add more detail to the log text. The decision on the result comes
            // after the client is stopped.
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
            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe());
            LogUtil.log("BaiduLocationApiDem", sb.toString());
            // Stopping after the first result keeps the 10000 ms scan span from firing further
            // callbacks, each of which would reload the list.
            locationClient.stop();
            // Only GPS and network fixes are used. A server error and every other result type,
            // offline fixes included, end in the settings dialog.
            if (location.getLocType() == BDLocation.TypeServerError) {
                showLocationPermissionDialog();
            } else if (location.getLocType() != BDLocation.TypeGpsLocation && location.getLocType() != BDLocation.TypeNetWorkLocation) {
                showLocationPermissionDialog();
            } else {
                // Field updates and the reload run on the UI thread. The adapter gets the
                // coordinates, and applySortOption(5) highlights "离我最近" and reloads page 1.
                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                address = location.getAddrStr();
                                roomAdapter.setMetroLocation(latitude, longitude);
                                applySortOption(5);

                            }
                        }
                );
            }


        }


    }

    /**
     * Requires initLocationClient to have run. initData calls it before any panel exists, so the
     * sort panel can always reach the client.
     */
    private void startLocating() {
        locationClient.start();

    }

    /**
     * Uses the application context, and registers the listener once. onDestroy unregisters it.
     */
    private void initLocationClient() {

        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        configureLocationOption();
    }

    /**
     * High-accuracy mode with GPS on, address and location description requested, and a 10000 ms
     * scan span. The receiver stops the client after its first result.
     */
    private void configureLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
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
     * Builds the list page that appears under the drop-down tabs: a status layout (loading, error
     * with retry, content) holding a swipe-refresh list with load-more. It then installs the menu
     * and starts the first load.
     */
    private void setupRoomList() {
        View rentalRoomView = getLayoutInflater().inflate(R.layout.fragment_room_main, null);
        rentalRoomView.findViewById(R.id.tvCommutingTime).setVisibility(View.GONE);

        statusView = rentalRoomView
                .findViewById(R.id.status_view_layout);
        // Retry from the error state starts over at page 1 with the loading page.
        statusView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNum = 1;
                loadCurrentPage();
            }
        });
        refreshLayout = rentalRoomView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.C6_Color);

        roomRecyclerView = rentalRoomView
                .findViewById(R.id.mRecyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false);
        roomRecyclerView.setLayoutManager(mLayoutManager);
        roomAdapter = new RBRoomMainAdapter(roomList);
        // Load-more calls come back to onLoadMoreRequested on this activity.
        roomAdapter.setOnLoadMoreListener(this, roomRecyclerView);
        roomRecyclerView.addOnItemTouchListener(itemClickListener1);

        emptyView = LayoutInflater.from(appContext).inflate(R.layout.empty_view_not_rooms, roomRecyclerView, false);
        roomRecyclerView.setAdapter(roomAdapter);

        // The menu pairs the titles with popupViews by index and shows the list page as its
        // content inside fragmentContainer. setHead passes the shared filterFlags array.
        dropDownMenu.setupMenu(Arrays.asList(filterTitles), popupViews, rentalRoomView, fragmentContainer);
        dropDownMenu.setHead(filterFlags);
        dropDownMenu.refreshTabs();

        // First load of page 1 with the default filters. The sort is unset and the price bounds
        // are -1.
        loadCurrentPage();
    }


    /**
     * Used by pull-to-refresh with showLoading false, because the swipe spinner already shows
     * progress.
     */
    private synchronized void refreshRooms(boolean showLoading) {
        loadRooms(-1, showLoading);
    }

    private synchronized void loadCurrentPage() {
        loadRooms(-1, true);
    }

    //加载房源数据
    private synchronized void loadRooms(final int sort, final boolean showLoading) {
        // Builds the request from the current filter state. If building the JSON throws, info
        // stays empty and that empty body is still posted and used as the tag.
        String info = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // cityId is a fixed value, and recordNum 10 is the page size that the "fewer than 10
            // rows" checks in the callback depend on.
            jsonObject.put("cityId", 440300);
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("recordNum", 10);
            List<Object> chooseAreaKeys = selectedTagAdapter.getItems();

            String tradIds = "", lineIds = "", stationIds = "", countyIds = "";
            // Each tag adds its id and a comma to the string for its kind: child areas to tradIds,
            // stations to stationIds, lines to lineIds, whole counties to countyIds. Example: area
            // tags with ids 12 and 15 give tradIds "12,15".
            if (!chooseAreaKeys.isEmpty()) {
                tradIds = "";
                stationIds = "";
                lineIds = "";
                countyIds = "";
                for (Object obj : selectedTagAdapter.getItems()) {
                    if (obj instanceof RBCounty.County) {
                        tradIds = tradIds + ((RBCounty.County) obj).getAreaId() + ",";
                    } else if (obj instanceof RBLine.Line) {
                        stationIds = stationIds + ((RBLine.Line) obj).getStationId() + ",";
                    } else if (obj instanceof RBLine) {
                        lineIds = lineIds + ((RBLine) obj).getLineId() + ",";
                    } else if (obj instanceof RBCounty) {
                        countyIds = countyIds + ((RBCounty) obj).getCountyId() + ",";
                    }
                }

            }
            // Each non-empty id string loses its trailing comma before it is sent. Kinds with no
            // tags are left out of the body.
            if (!TextUtils.isEmpty(tradIds)) {
                if (tradIds.endsWith(",")) {
                    tradIds = tradIds.substring(0, tradIds.length() - 1);
                }
                jsonObject.put("tradIds", tradIds);
            }
            if (!TextUtils.isEmpty(stationIds)) {
                if (stationIds.endsWith(",")) {
                    stationIds = stationIds.substring(0, stationIds.length() - 1);
                }
                jsonObject.put("metraStationIds", stationIds);
            }
            if (!TextUtils.isEmpty(lineIds)) {
                if (lineIds.endsWith(",")) {
                    lineIds = lineIds.substring(0, lineIds.length() - 1);
                }
                jsonObject.put("metraLineIds", lineIds);
            }
            if (!TextUtils.isEmpty(countyIds)) {
                if (countyIds.endsWith(",")) {
                    countyIds = countyIds.substring(0, countyIds.length() - 1);
                }
                jsonObject.put("countyIds", countyIds);
            }

            if (minPrice >= 0) {
                jsonObject.put("minMoney", minPrice);
            }

            if (maxPrice >= 0) {
                jsonObject.put("maxMoney", maxPrice);
            }

            String perferPlatform = "";

            // Brand row 0 sets "1," and row 1 appends "0,". Example: both selected give "1,0", and
            // only row 1 gives "0".
            for (int i = 0; i < brandAdapter.getItems().size(); i++) {
                RBRoomFeatureData item = brandAdapter.getItems().get(i);
                if (item.isSelect()) {
                    if (i == 0) {
                        perferPlatform = "1,";
                    } else if (i == 1) {
                        perferPlatform = perferPlatform + "0,";
                    }
                }
            }

            if (!TextUtils.isEmpty(perferPlatform)) {
                if (perferPlatform.endsWith(",")) {
                    perferPlatform = perferPlatform.substring(0, perferPlatform.length() - 1);
                }
                jsonObject.put("isPerfer", perferPlatform);
            }

            String houseTypeIds = "";

            // Type ids are row positions: both types selected give "0,1".
            for (int i = 0; i < typeAdapter.getItems().size(); i++) {
                RBRoomFeatureData item = typeAdapter.getItems().get(i);
                if (item.isSelect()) {
                    houseTypeIds = houseTypeIds + i + ",";
                }
            }

            if (!TextUtils.isEmpty(houseTypeIds)) {
                if (houseTypeIds.endsWith(",")) {
                    houseTypeIds = houseTypeIds.substring(0, houseTypeIds.length() - 1);
                }
                jsonObject.put("houseType", houseTypeIds);
            }


            jsonObject.put("rentalMode", rentalMode);

            String houseRoomIds = "";

            // Bedroom counts are position+1. Example: "一室" and "三室" selected give "1,3".
            for (int i = 0; i < bedroomAdapter.getItems().size(); i++) {
                RBRoomFeatureData item = bedroomAdapter.getItems().get(i);
                if (item.isSelect()) {
                    houseRoomIds = houseRoomIds + (i + 1) + ",";
                }
            }

            if (!TextUtils.isEmpty(houseRoomIds)) {
                if (houseRoomIds.endsWith(",")) {
                    houseRoomIds = houseRoomIds.substring(0, houseRoomIds.length() - 1);
                }
                jsonObject.put("houseRoom", houseRoomIds);
            }

            String houseConfigIds = "";

            // Facility tags send their own ids rather than positions.
            for (int i = 0; i < supportAdapter.getItems().size(); i++) {
                RBRoomFeatureData item = supportAdapter.getItems().get(i);
                if (item.isSelect()) {
                    houseConfigIds = houseConfigIds + item.getId() + ",";
                }
            }

            if (!TextUtils.isEmpty(houseConfigIds)) {
                if (houseConfigIds.endsWith(",")) {
                    houseConfigIds = houseConfigIds.substring(0, houseConfigIds.length() - 1);
                }
                jsonObject.put("houseConfig", houseConfigIds);
            }

            // The same coordinates are sent as both the work and the own position, whenever both
            // are positive.
            if (latitude > 0 && longitude > 0) {
                jsonObject.put("workLat", latitude);
                jsonObject.put("workLong", longitude);
            }

            if (!TextUtils.isEmpty(sortOrder)) {
                jsonObject.put("orderby", sortOrder);
            }

            if (longitude > 0 && latitude > 0) {
                jsonObject.put("myLong", longitude);
                jsonObject.put("myLat", latitude);
            }
            info = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The full-screen loading state shows only for page 1 when asked, not for pull-to-refresh
        // or load-more.
        if (pageNum == 1 && showLoading) {
            statusView.showLoading();
        }

        // Earlier requests are cancelled by their body tag, so a slow older response cannot
        // overwrite the result of the newest filter. This body then becomes the only pending one.
        for (int i = 0; i < pendingParams.size(); i++) {
            OkHttpManager.getInstance().cancelRequests(pendingParams.get(i));
        }

        if (pendingParams.size() > 0) {
            pendingParams.clear();
        }
        pendingParams.add(info);

        OkHttpManager.postRequest(info, ApiConfig.getInstance().getFindHouseUrl(), info,
                new OkHttpManager.ResultCallback<RBResultBean<RBResultBeanForList2<RBHouseBean>>>() {
                    @Override
                    public void onSuccess(RBResultBean<RBResultBeanForList2<RBHouseBean>> response) {

                        try {
                            hideListLoading();
                            if (null != response && null != response.getResult()) {
                                if (checkResponse(response.getRetCode(), response.getRetMessage())) {

                                    // Page 1 replaces the list. Load-more ends when the first page
                                    // has fewer than 10 rows or already covers the total. Example:
                                    // total 23 and 10 rows keep load-more on, then page 3 returns
                                    // 3 rows and ends it.
                                    if (pageNum == 1) {
                                        roomList.clear();
                                        if (null != response.getResult().getRows()) {
                                            roomList = response.getResult().getRows();
                                        }
                                        roomAdapter.setNewData(roomList);
                                        roomAdapter.setEmptyView(emptyView);
                                        loadedCount = roomList.size();
                                        totalCount = response.getResult().getTotal();
                                        roomRecyclerView.setAdapter(roomAdapter);
                                        refreshLayout.setRefreshing(false);
                                        if (roomAdapter.getData().size() < 10 || loadedCount >= totalCount) {
                                            roomAdapter.loadMoreEnd();
                                        } else {
                                            roomAdapter.setEnableLoadMore(true);
                                        }
                                        refreshLayout.setEnabled(true);
                                    } else {
                                        // Later pages append. They end load-more on a short page,
                                        // on an empty page, or once the loaded count reaches the
                                        // total, and otherwise mark this load-more as complete.
                                        if (null != response.getResult().getRows() && !response.getResult().getRows().isEmpty()) {
                                            roomAdapter.addData(response.getResult().getRows());
                                            loadedCount = roomAdapter.getData().size();
                                            if (response.getResult().getRows().size() < 10) {
                                                roomAdapter.loadMoreEnd(true);
                                            } else {
                                                if (loadedCount >= totalCount)
                                                    roomAdapter.loadMoreEnd(true);
                                                else {
                                                    roomAdapter.loadMoreComplete();
                                                }
                                            }
                                            refreshLayout.setEnabled(true);
                                        } else {
                                            roomAdapter.loadMoreEnd(true);
                                            refreshLayout.setEnabled(true);
                                        }
                                    }
                                } else {
                                    // A rejected retCode or a missing result clears the list to
                                    // the empty view, resets pageNum to 1 and ends load-more.
                                    pageNum = 1;
                                    roomList.clear();
                                    roomAdapter.setNewData(roomList);
                                    roomAdapter.setEmptyView(emptyView);
                                    roomAdapter.loadMoreEnd();
                                    roomRecyclerView.setAdapter(roomAdapter);
                                    refreshLayout.setEnabled(true);
                                }


                            } else {
                                pageNum = 1;
                                roomList.clear();
                                roomAdapter.setNewData(roomList);
                                roomAdapter.setEmptyView(emptyView);
                                roomAdapter.loadMoreEnd();
                                roomRecyclerView.setAdapter(roomAdapter);
                                refreshLayout.setEnabled(true);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            // Clears the pending request on every success path, so the next
                            // loadRooms has nothing to cancel.
                            if (pendingParams.size() > 0) {
                                pendingParams.clear();
                            }
                        }


                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        showLoadError(e);
                        if (pendingParams.size() > 0) {
                            pendingParams.clear();
                        }
                    }
                });


    }

    /**
     * On page 1 the error page shows, with a retry that reloads page 1. On later pages pageNum
     * goes back one so the next load-more asks for the same page again. Example: a failure on page
     * 3 sets pageNum to 2, and the next load-more asks for 3 again.
     */
    public void showLoadError(Exception e) {
        if (pageNum == 1) {
            statusView.showErrorMessage("请求失败");
        } else {
            pageNum--;
            roomAdapter.loadMoreFail();
            ToastUtils.showToast("请求失败");
        }
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(true);
    }

    /**
     * Reads the rental mode and sets the toolbar title. Anything other than "0" gets the
     * shared-rental title. It then creates the location client, and builds the panels only when
     * base data loads. On failure no panels are built and nothing is loaded.
     */
    public void initData() {
        rentalMode = getIntent().getStringExtra("selectedRentalModel");
        if (rentalMode.equals("0")) {
            toolbar.setTitle("整租房源");
        } else {
            toolbar.setTitle("合租房源");
        }
        initLocationClient();

        BaseDataLoader.loadBaseDataWithCallback(appContext, new BaseDataLoader.LoadCallback() {
            @Override
            public void onSuccess() {
                setupFilterViews();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * initView must run first, because initData sets the toolbar title and the panels later use
     * dropDownMenu and fragmentContainer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rooms);
        initView();
        initData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled while a page is loading. The response or a failure turns it
        // back on.
        refreshLayout.setEnabled(false);
        // The full-screen loading state appears only for page 1 (see the check on pageNum before
        // the request), so a load-more shows no loading page.
        pageNum++;
        loadCurrentPage();
    }

    /**
     * Load-more is switched off during a pull-to-refresh. A successful page-1 load turns it back
     * on when more rows remain.
     */
    @Override
    public void onRefresh() {
        roomAdapter.setEnableLoadMore(false);
        pageNum = 1;
        refreshRooms(false);
    }

    /**
     * Unregisters the listener and stops the client so location callbacks do not arrive after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * Forwards the permission result to PermissionUtil, which reports it to permissionCallback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallback);
    }
}
