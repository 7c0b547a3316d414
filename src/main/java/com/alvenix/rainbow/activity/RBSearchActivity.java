/*
 * Drives a search screen: each change to the input sends a fuzzy-search request and shows the
 * suggestions grouped by type. An empty input instead shows locally stored search history and hot
 * keywords fetched from the server. Picking a history entry or hot keyword, or using the keyboard
 * search action, hands the keyword back to the caller through the activity result and closes the
 * screen, while picking a suggestion saves it to history and opens a brand, district or map-list
 * screen. A paged room list is loaded by loadRooms through pull-to-refresh and load-more, with
 * pageNum, roomCount, totalCount and foundRooms shared between request callbacks and view
 * handlers. onCreate must run initView before initData, because initData writes to views and
 * adapters that initView creates.
 */
package com.alvenix.rainbow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.adapter.HistoryAdapter;
import com.alvenix.rainbow.adapter.RBFuzzySearchAdapter;
import com.alvenix.rainbow.adapter.RBRoomMainAdapter;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.bean.RBFuzzySearchBean;
import com.alvenix.rainbow.bean.RBHistoryData;
import com.alvenix.rainbow.bean.RBHotKeyWordData;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBResultBeanForList;
import com.alvenix.rainbow.bean.RBResultBeanForList2;
import com.alvenix.rainbow.util.OkHttpManager;
import com.alvenix.rainbow.util.ToastUtils;
import com.yang.flowlayoutlibrary.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 搜索功能
 */
public class RBSearchActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    EditText searchInput;
    ImageView clearButton, backButton;
    HistoryAdapter historyAdapter;
    RBFuzzySearchAdapter fuzzyAdapter;
    RBRoomMainAdapter roomAdapter;
    TextView clearHistoryButton, keywordText, historyTitle, hotTitle;
    ListView historyList;
    RecyclerView resultRecyclerView, keywordList;
    FlowLayout keywordFlow;
    SwipeRefreshLayout refreshLayout;
    LinearLayout searchLayout, searchTitleLayout, notSearchLayout;
    /**
     * Current search term, set by setKeyword and sent by loadRooms; typing does not update it,
     * since typing only drives the fuzzy suggestions.
     */
    String keyword;
    /**
     * Number of rows the adapter holds after the latest page. It is compared with totalCount, the
     * server's total taken from the first page only, to decide whether more pages can be loaded.
     */
    private int roomCount = 0;
    private int totalCount = 0;
    /**
     * Backing list of the history adapter; refreshHistory refills it in place so the adapter keeps
     * reading the same list.
     */
    List<RBHistoryData> historyData = new ArrayList<>();
    /**
     * Backing list for the suggestion adapter, rebuilt from section headers and items on each
     * fuzzy-search response that still matches the input.
     */
    List<RBFuzzySearchBean> fuzzyData = new ArrayList<>();
    /**
     * Rows for the result list; a first-page response points this field at the response rows, and
     * the item click handler reads positions from it.
     */
    List<RBHouseBean> roomData = new ArrayList<>();
    boolean foundRooms = true;
    /**
     * One-based page index sent with each room request; refresh resets it to 1, load-more raises
     * it, and a failed later page lowers it back.
     */
    int pageNum = 1;

    /**
     * 初始化视图
     */
    public void initView() {
        // Views are looked up once and kept in fields, since the handlers and callbacks below use
        // them long after this method returns.
        keywordText = (TextView) findViewById(R.id.tvKeyword);
        historyList = (ListView) findViewById(R.id.lvHistory);

        // 搜索历史记录头
        View headerView = LayoutInflater.from(appContext).inflate(R.layout.head_search, null);
        // The header holds the hot-keyword flow and both section titles; it takes list position 0,
        // which the item click handler skips.
        keywordFlow = (FlowLayout) headerView.findViewById(R.id.fl_keyword);
        historyTitle = (TextView) headerView.findViewById(R.id.tvHistoryTitle);
        hotTitle = (TextView) headerView.findViewById(R.id.tvHotTitle);
        historyList.addHeaderView(headerView);

        // 搜索历史记录尾
        View footerView = LayoutInflater.from(appContext).inflate(R.layout.footer_search, null);
        clearHistoryButton = (TextView) footerView.findViewById(R.id.tvClearHistory);
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every stored history row, then reloads so the list empties and the
                // history title and this footer are hidden.
                DataSupport.deleteAll(RBHistoryData.class);
                refreshHistory();
            }
        });
        historyList.addFooterView(footerView);

        historyAdapter = new HistoryAdapter(appContext, historyData);
        historyList.setAdapter(historyAdapter);

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // 第 0 项是列表头
                if (position != 0 && (position - 1) < historyData.size()) {
                    // Positions are shifted by the header: with three entries, positions 1 to 3
                    // map to indexes 0 to 2, and position 4 is the footer, which the size check
                    // excludes.
                    final String keyWord = historyData.get(position - 1).getKeyWord();
                    returnKeyword(keyWord);
                }
            }
        });

        backButton = (ImageView) findViewById(R.id.ivback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clearButton = (ImageView) findViewById(R.id.ivClear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        searchInput = (EditText) findViewById(R.id.etKeyword);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed; any other action returns false so
                // its default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchInput.getText().toString().trim();

                    // An empty term still returns RESULT_OK with an empty keyword, but unlike
                    // returnKeyword it stores no history entry.
                    if (TextUtils.isEmpty(keyword)) {
                        Intent intent = new Intent();
                        intent.putExtra("keyword", keyword);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        returnKeyword(keyword);
                    }

                    return true;
                }
                return false;
            }
        });
        // searchWatcher is a field initializer, so it already exists here; setKeyword detaches and
        // reattaches this same instance.
        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // The work below runs 100 ms after each focus change through a Handler on this
                // thread; gaining focus shows the keyboard, losing it hides it.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (hasFocus) {
                            searchInput.requestFocus();
                            try {
                                showKeyboard();
                                // With an empty input the screen goes back to the history and
                                // hot-keyword panel; otherwise only the clear button is made
                                // visible.
                                if (TextUtils.isEmpty(searchInput.getText())) {
                                    refreshLayout.setVisibility(View.GONE);
                                    clearButton.setVisibility(View.GONE);
                                    notSearchLayout.setVisibility(View.GONE);
                                    searchLayout.setVisibility(View.VISIBLE);
                                    searchTitleLayout.setVisibility(View.GONE);
                                } else {
                                    clearButton.setVisibility(View.VISIBLE);
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        } else {
                            hideKeyboard();
                        }
                    }
                }, 100);
            }
        });

        keywordList = (RecyclerView) findViewById(R.id.rv_keyWord);
        fuzzyAdapter = new RBFuzzySearchAdapter(fuzzyData);
        // Suggestions form one unpaged list, so load-more is switched off for this adapter.
        fuzzyAdapter.setEnableLoadMore(false);
        keywordList.setAdapter(fuzzyAdapter);
        keywordList.setLayoutManager(new LinearLayoutManager(this));
        keywordList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                RBFuzzySearchBean bean = (RBFuzzySearchBean) adapter.getData().get(position);
                // Section headers built by addFuzzyResults are marked unclickable, so taps on them
                // do nothing.
                if (bean.isClickable()) {
                    String name = bean.getName();
                    // The suggestion name is saved to history before navigating, and this screen
                    // stays open beneath the started activity.
                    saveHistory(name);
                    // 跳转
                    if (bean.getSearchType() == 0) {
                        // Type 0 is an apartment brand: a house bean carrying the owner id, logo,
                        // name and house count is passed as the data extra to the brand screen.
                        RBHouseBean info = new RBHouseBean();
                        info.setHouseOwnerId(bean.getId());
                        info.setBrandLogoUrl(bean.getLogoUrl());
                        info.setBrandName(bean.getName());
                        info.setBrandHouseNum(bean.getHouseNum());

                        Intent intent = new Intent(RBSearchActivity.this, RBBrandActivity.class);
                        intent.putExtra("data", info);
                        startActivity(intent);
                    } else if (bean.getSearchType() == 1) {
                        // Type 1 is a residential community, sent to the district rent screen with
                        // its id, name and house count.
                        RBHouseBean info = new RBHouseBean();
                        info.setUptownId(bean.getId());
                        info.setUptownName(bean.getName());
                        info.setUptownHouseNum(bean.getHouseNum());

                        Intent intent = new Intent(RBSearchActivity.this, RBDistrictRentActivity.class);
                        intent.putExtra("data", info);
                        startActivity(intent);
                    } else if (bean.getSearchType() == 2) {
                        // Type 2 opens the map list through startUpdatingTitle with the name and
                        // the id as a string; every other type, subway stations included, goes
                        // through start with the id in a different argument position.
                        RBFindRoomInMapListActivity.startUpdatingTitle(RBSearchActivity.this, bean.getName(),
                                true, 1, -1.0, -1.0,
                                -1, "", "" + bean.getId(), "", "",
                                -1, -1, "", "", "", "", -1);
                    } else {
                        RBFindRoomInMapListActivity.start(RBSearchActivity.this, bean.getName(),
                                2, -1.0, -1.0, -1, "", "", "", "" + bean.getId(), -1,
                                -1, "", "", "", "", -1);
                    }
                }
            }
        });

        // Both cancel buttons, in the search bar and in the result title bar, close the screen
        // without setting a result.
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tvCancelTitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        resultRecyclerView = (RecyclerView) findViewById(R.id.searchRecyclerView);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        roomAdapter = new RBRoomMainAdapter(roomData);
        // Scrolling to the end of the result list calls onLoadMoreRequested on this activity.
        roomAdapter.setOnLoadMoreListener(this, resultRecyclerView);
        resultRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                RBHouseBean data = roomData.get(position);
                // The clicked row's placeholder image is handed to the detail screen together with
                // the transition name share.
                ImageView imageView = (ImageView) view.findViewById(R.id.ivPlaceholder);
                RBHouseDetailActivity.start(RBSearchActivity.this, data.getId(), data.getHouseType(),
                        data.getHousePic(), imageView, "share");
            }
        });
        resultRecyclerView.setAdapter(roomAdapter);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.searchSwifrefresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets to page 1, so loadRooms replaces the list instead of appending to
                // it.
                pageNum = 1;
                loadRooms();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.C6_Color);

        searchLayout = (LinearLayout) findViewById(R.id.llSearch);
        searchTitleLayout = (LinearLayout) findViewById(R.id.llSearchTitle);
        notSearchLayout = (LinearLayout) findViewById(R.id.llNotSearch);
        findViewById(R.id.llBackSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.VISIBLE);
                searchTitleLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                notSearchLayout.setVisibility(View.GONE);
                // After a search with results this shows the suggestion list, and after one with
                // none it shows history. foundRooms is set in loadRooms.
                if (foundRooms) {
                    keywordList.setVisibility(View.VISIBLE);
                } else {
                    historyList.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Handles a failed room request. Only a later page is rolled back: with pageNum at 3 it
     * returns to 2, so the next load-more asks for page 3 again. The adapter shows its failure
     * state, and refresh, disabled by load-more, is enabled again. A failed first page only stops
     * the spinner.
     */
    public void showLoadError(Exception e) {
        if (pageNum != 1) {
            pageNum--;
            roomAdapter.loadMoreFail();
            ToastUtils.showToast("请求失败");
            refreshLayout.setEnabled(true);
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * Starts the hot-keyword request and fills history from storage. It then puts the caller's
     * keyword extra into the input, turning a missing extra into an empty string so setKeyword can
     * take its length.
     */
    public void initData() {
        loadHotKeywords();
        refreshHistory();

        String name = getIntent().getStringExtra("keyword");
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        setKeyword(name);
    }

    /**
     * Called first in every successful room response, so the spinner stops even when checkResponse
     * rejects the result.
     */
    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls read from it, and
        // initView must come before initData.
        setContentView(R.layout.activity_search);

        initView();
        initData();
        // 共享动画
        setExitSharedElementCallback(new SharedElementCallback() {
            // When a shared element transition starts, each SimpleDraweeView among the shared
            // elements is set visible.
            @Override
            public void onSharedElementStart(List<String> names, List<View> sharedElements, List<View> snapshots) {
                super.onSharedElementStart(names, sharedElements, snapshots);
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
        // Pull-to-refresh is disabled while a page loads, so a refresh cannot reset pageNum
        // mid-request. Both success paths of loadRooms and showLoadError re-enable it.
        refreshLayout.setEnabled(false);
        // Incremented before the request so loadRooms asks for the next page; the first load-more
        // turns page 1 into 2.
        pageNum++;
        loadRooms();
    }

    /**
     * Appends one section for the given type to fuzzyData: a header, added only if at least one
     * item has that type, then each matching item. Called for types 0 to 3 in turn, results typed
     * [1, 0, 1] become a brand header, the brand item, a community header and the two community
     * items. Items of any other type are never added.
     */
    private void addFuzzyResults(int searchType, RBResultBeanForList<RBFuzzySearchBean> result) {
        // 该分类有结果时先插入一个不可点击的分类标题
        for (RBFuzzySearchBean data : result.getResult()) {
            if (data.getSearchType() == searchType) {
                RBFuzzySearchBean secData = new RBFuzzySearchBean();
                // Item type 1 marks a header row; further down, brand items take type 3 and all
                // other items type 2.
                secData.setItemType(1);
                secData.setClickable(false);
                // The titles read apartment brand, residential community, business district and
                // subway station for types 0 to 3; any other type passed in would get the subway
                // title.
                if (searchType == 0) {
                    secData.setSectionTitle("公寓品牌");
                } else if (searchType == 1) {
                    secData.setSectionTitle("小区");
                } else if (searchType == 2) {
                    secData.setSectionTitle("商圈");
                } else {
                    secData.setSectionTitle("地铁站");
                }
                fuzzyData.add(secData);
                // break keeps it to one header however many items share the type.
                break;
            }
        }

        for (RBFuzzySearchBean data : result.getResult()) {
            if (data.getSearchType() == searchType) {
                if (searchType == 0) {
                    data.setItemType(3);
                } else {
                    data.setItemType(2);
                }
                data.setClickable(true);
                fuzzyData.add(data);
            }
        }
    }

    /**
     * Fires on every edit of the input, including the one made by the clear button, and passes the
     * untrimmed text to searchKeyword; an empty text also switches back to the history panel.
     */
    TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s.toString())) {
                refreshLayout.setVisibility(View.GONE);
                clearButton.setVisibility(View.GONE);
                notSearchLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                searchTitleLayout.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
            searchKeyword(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Returns the keyword to the caller as the keyword extra with RESULT_OK. finish only requests
     * closing, so saveHistory still runs within this call and the term reaches history.
     */
    private void returnKeyword(String keyword) {
        Intent intent=new Intent();
        intent.putExtra("keyword",keyword);
        setResult(RESULT_OK,intent);
        finish();
        saveHistory(keyword);
    }

    /**
     * Writes a term into the field, the title text and the input without starting a fuzzy search:
     * the watcher is detached around setText and reattached afterwards, and the cursor is placed
     * at the end.
     */
    private void setKeyword(String keyword) {
        RBSearchActivity.this.keyword = keyword;
        searchInput.removeTextChangedListener(searchWatcher);
        keywordText.setText(RBSearchActivity.this.keyword);
        searchInput.setText(RBSearchActivity.this.keyword);
        searchInput.setSelection(RBSearchActivity.this.keyword.length());
        searchInput.addTextChangedListener(searchWatcher);
    }

    private void saveHistory(String keyword) {
        // Any stored row with the same keyword is deleted before a new one is saved, so each term
        // appears only once in history.
        DataSupport.deleteAll(RBHistoryData.class, "keyWord = ?", keyword);
        RBHistoryData data = new RBHistoryData(keyword);
        data.save();
        refreshHistory();
    }

    /**
     * 搜索关键词
     */
    private void searchKeyword(final String keyword) {
        // An empty term shows history, hides and clears the suggestions, and sends no request.
        if (TextUtils.isEmpty(keyword)) {
            historyList.setVisibility(View.VISIBLE);
            keywordList.setVisibility(View.GONE);
            fuzzyData.clear();
            fuzzyAdapter.notifyDataSetChanged();
            return;
        } else {
            historyList.setVisibility(View.GONE);
            keywordList.setVisibility(View.VISIBLE);
        }
        // If building the JSON fails, the request is still sent with an empty body.
        String requestBody = "";
        try {
            JSONObject requestObj = new JSONObject();
            requestObj.put("content", keyword);
            requestBody = requestObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpManager.postJson(ApiConfig.getInstance().getFuzzySearchUrl(), requestBody, new OkHttpManager.ResultCallback<RBResultBeanForList<RBFuzzySearchBean>>() {
            @Override
            public void onSuccess(RBResultBeanForList<RBFuzzySearchBean> result) {
                // Replies can arrive out of order, so one whose term no longer equals the input is
                // dropped. After typing ab then abc, a late reply for ab is ignored; after the
                // input is cleared, every pending reply is ignored.
                if (!keyword.equals(searchInput.getText().toString())) {
                    return;
                }
                if (checkResponse(result.getRetCode(), result.getRetMessage())) {
                    // The list is rebuilt in section order brand, community, business district,
                    // subway station before the adapter receives it.
                    fuzzyData.clear();
                    addFuzzyResults(0, result);
                    addFuzzyResults(1, result);
                    addFuzzyResults(2, result);
                    addFuzzyResults(3, result);
                    fuzzyAdapter.setNewData(fuzzyData);
                }
            }

            @Override
            public void onError(Exception e) {
                // A failed suggestion request is only logged; the previous suggestions stay on
                // screen.
                e.printStackTrace();
            }
        });
    }

    /**
     * Reloads every stored history row, highest id first, into the shared list; with none, the
     * history title and the clear footer are hidden.
     */
    private void refreshHistory() {
        historyData.clear();
        historyData.addAll(DataSupport.order("id desc").find(RBHistoryData.class));
        historyAdapter.notifyDataSetChanged();
        if (historyData.size() == 0) {
            historyTitle.setVisibility(View.GONE);
            clearHistoryButton.setVisibility(View.GONE);
        } else {
            historyTitle.setVisibility(View.VISIBLE);
            clearHistoryButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载房源信息
     */
    private void loadRooms() {
        // Requests one page of rooms for the current keyword and pageNum with a fixed cityId. Page
        // 1 replaces the list or shows the empty state, later pages are appended, and errors go to
        // showLoadError.
        String requestBody = "";
        try {
            JSONObject requestObj = new JSONObject();
            requestObj.put("cityId", 440300);
            requestObj.put("keyword", keyword);
            requestObj.put("pageNum", pageNum);
            // recordNum is the page size; the 10 in the paging checks below must match it.
            requestObj.put("recordNum", 10);
            requestBody = requestObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pageNum == 1) {
        }
        OkHttpManager.postJson(ApiConfig.getInstance().getFindHouseUrl(), requestBody, new OkHttpManager.ResultCallback<RBResultBean<RBResultBeanForList2<RBHouseBean>>>() {
            @Override
            public void onSuccess(RBResultBean<RBResultBeanForList2<RBHouseBean>> result) {
                stopRefresh();
                if (checkResponse(result.getRetCode(), result.getRetMessage())) {
                    // pageNum 1 means a refresh; any other value means the response is a page to
                    // append.
                    if (pageNum == 1) {
                        // 刷新
                        if (result.getResult().getRows().isEmpty()) {
                            // foundRooms records whether the latest first-page search found
                            // rooms. The back-to-search handler uses it to choose between the
                            // suggestion list and the history list.
                            foundRooms = false;
                            // 无住房
                            refreshLayout.setVisibility(View.GONE);
                            historyList.setVisibility(View.GONE);
                            keywordList.setVisibility(View.GONE);
                            notSearchLayout.setVisibility(View.VISIBLE);
                            searchLayout.setVisibility(View.GONE);
                            searchTitleLayout.setVisibility(View.VISIBLE);
                        } else {
                            // 有住房
                            foundRooms = true;
                            refreshLayout.setVisibility(View.VISIBLE);
                            historyList.setVisibility(View.GONE);
                            keywordList.setVisibility(View.GONE);
                            notSearchLayout.setVisibility(View.GONE);
                            searchLayout.setVisibility(View.GONE);
                            searchTitleLayout.setVisibility(View.VISIBLE);

                            // The old rows are cleared, roomData is then pointed at the response
                            // rows and handed to the adapter, and the adapter is set on the list
                            // again.
                            roomData.clear();
                            // 添加新的数据
                            if (result.getResult().getRows() != null) {
                                roomData = result.getResult().getRows();
                            }
                            roomAdapter.setNewData(roomData);
                            roomCount = roomData.size();
                            totalCount = result.getResult().getTotal();
                            resultRecyclerView.setAdapter(roomAdapter);
                            refreshLayout.setRefreshing(false);
                            // Load-more stays on only when the first page is full and more rows
                            // exist. With a total of 25 and 10 rows it is enabled; with 7 rows, or
                            // a total of 10, paging ends.
                            if (roomAdapter.getData().size() >= 10) {
                                if (roomCount < totalCount) {
                                    roomAdapter.setEnableLoadMore(true);
                                } else {
                                    roomAdapter.loadMoreEnd();
                                }
                            } else {
                                roomAdapter.loadMoreEnd();
                            }
                            // Refresh is enabled again here, undoing the disable in
                            // onLoadMoreRequested.
                            refreshLayout.setEnabled(true);
                        }
                    } else {
                        // 加载更多
                        if (!result.getResult().getRows().isEmpty()) {
                            // 添加新的数据
                            roomAdapter.addData(result.getResult().getRows());
                        }
                        // roomCount counts all loaded rows and is compared against the total taken
                        // from page 1.
                        roomCount = roomAdapter.getData().size();
                        // A short page ends paging at once. With a total of 25, page 2 brings the
                        // count to 20 and paging continues; page 3 brings only 5 rows and paging
                        // ends.
                        if (result.getResult().getRows().size() < 10) {
                            roomAdapter.loadMoreEnd(true);
                        } else {
                            if (roomCount >= totalCount) {
                                roomAdapter.loadMoreEnd(true);
                            } else {
                                roomAdapter.loadMoreComplete();
                            }
                        }
                        refreshLayout.setEnabled(true);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                showLoadError(e);
            }
        });
    }

    /**
     * Fetches hot keywords for the fixed cityId and fills the header's flow layout; tapping one
     * returns it through returnKeyword, just like a history entry.
     */
    private void loadHotKeywords() {
        String requestBody = "";
        try {
            JSONObject requestObj = new JSONObject();
            requestObj.put("cityId", 440300);
            requestBody = requestObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpManager.postJson(ApiConfig.getInstance().getHotwordUrl(), requestBody, new OkHttpManager.ResultCallback<RBResultBeanForList<RBHotKeyWordData>>() {
            @Override
            public void onSuccess(RBResultBeanForList<RBHotKeyWordData> result) {
                if (checkResponse(result.getRetCode(), result.getRetMessage())) {
                    List<String> data = new ArrayList<>();
                    for (RBHotKeyWordData tmpData : result.getResult()) {
                        data.add(tmpData.getName());
                    }
                    // The hot title is only ever made visible here and is never hidden; an empty
                    // list leaves it as the layout set it.
                    if (data.size() > 0) {
                        hotTitle.setVisibility(View.VISIBLE);
                    }
                    keywordFlow.setFlowLayout(data, new FlowLayout.OnItemClickListener() {

                        @Override
                        public void onItemClick(String text) {
                            returnKeyword(text);
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen pauses, including when a suggestion opens
        // another activity.
        hideKeyboard();
    }
}
