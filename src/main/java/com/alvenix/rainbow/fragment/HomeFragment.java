/*
 * Runs the home screen: a banner, four horizontal lists (brand apartments, shared rooms, whole
 * rentals, renting guides) and shortcuts to search, map, commute, city and "more" screens.
 * onCreateView inflates the layout into rootView. onActivityCreated then calls initViews and
 * loadData in that order, because every loader writes into views that initViews looked up. Each
 * loader posts a fixed cityId and, on success, replaces one list's adapter. Pull-to-refresh reruns
 * the three loaders. A keyword returned by the search screen is passed to the registered
 * ResultCallback with room mode 3.
 */
package com.alvenix.rainbow.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBBrandActivity;
import com.alvenix.rainbow.activity.RBBrandSearchActivity;
import com.alvenix.rainbow.activity.RBCitysActivity;
import com.alvenix.rainbow.activity.RBFindRoomInMapActivity;
import com.alvenix.rainbow.activity.RBFindRoomInTimeActivity;
import com.alvenix.rainbow.activity.RBHouseDetailActivity;
import com.alvenix.rainbow.activity.RBRentingGuideActivity;
import com.alvenix.rainbow.activity.RBRentingGuideDetailActivity;
import com.alvenix.rainbow.activity.RBRoomsActivity;
import com.alvenix.rainbow.activity.RBSearchActivity;
import com.alvenix.rainbow.activity.RBShowHtmlActivity;
import com.alvenix.rainbow.adapter.GuideAdapter;
import com.alvenix.rainbow.adapter.HomeBrandAdapter;
import com.alvenix.rainbow.adapter.HouseListAdapter;
import com.alvenix.rainbow.adapter.ItemClickListener;
import com.alvenix.rainbow.adapter.ItemSpaceDecoration;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.bean.RBGuideBean;
import com.alvenix.rainbow.bean.RBHomeBean;
import com.alvenix.rainbow.bean.RBHomeBrandBean;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBResultBeanForList;
import com.alvenix.rainbow.util.DensityUtil;
import com.alvenix.rainbow.util.NetworkUtils;
import com.alvenix.rainbow.util.OkHttpManager;
import com.alvenix.rainbow.util.ToastUtils;
import com.alvenix.rainbow.views.OnePageRecyclerView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment {

    View    rootView;

    /**
     * Set up once per loadData call by setupBanner; initViews only looks it up.
     */
    private Banner banner;

    /**
     * Receives results that the fragment hands to its host. The only call here passes room mode 3
     * and the "keyword" extra returned by the search screen.
     */
    public interface ResultCallback {
        void onResult(int roomMode, String keyword);
    }

    /**
     * May stay null; dispatchResult then drops the result without error.
     */
    ResultCallback callback;

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    private void dispatchResult(int roomMode, String keyword) {
        if (callback != null) {
            callback.onResult(roomMode, keyword);
        }
    }

    OnePageRecyclerView oneselfRentView;
    OnePageRecyclerView shareRentView;
    OnePageRecyclerView apartmentView;
    OnePageRecyclerView guideView;
    SwipeRefreshLayout  refreshLayout;

    /**
     * Needs rootView, so it must run after onCreateView. Each list scrolls horizontally with 8 dp
     * between items. The item widths are 146 dp for apartments, 246 dp for both room lists and 325
     * dp for guides, each paired with the same 8 dp spacing value.
     */
    public void initViews() {
        apartmentView = (OnePageRecyclerView) rootView.findViewById(R.id.rvApartment);
        apartmentView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        apartmentView.addItemDecoration(new ItemSpaceDecoration(DensityUtil.dpToPx(getActivity(),8.0F)));
        apartmentView.setItemSize(DensityUtil.dpToPx(context, 146.0F), DensityUtil.dpToPx(context, 8.0F));

        shareRentView= (OnePageRecyclerView) rootView.findViewById(R.id.rvShareRent);
        shareRentView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        shareRentView.addItemDecoration(new ItemSpaceDecoration(DensityUtil.dpToPx(getActivity(), 8.0F)));
        shareRentView.setItemSize(DensityUtil.dpToPx(context, 246.0F), DensityUtil.dpToPx(context, 8.0F));

        oneselfRentView= (OnePageRecyclerView) rootView.findViewById(R.id.rvOneselfRent);
        oneselfRentView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        oneselfRentView.addItemDecoration(new ItemSpaceDecoration(DensityUtil.dpToPx(getActivity(), 8.0F)));
        oneselfRentView.setItemSize(DensityUtil.dpToPx(context, 246.0F), DensityUtil.dpToPx(context, 8.0F));

        guideView = (OnePageRecyclerView) rootView.findViewById(R.id.rvGuide);
        guideView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        guideView.addItemDecoration(new ItemSpaceDecoration(DensityUtil.dpToPx(getActivity(), 8.0F)));
        guideView.setItemSize(DensityUtil.dpToPx(context, 325.0F), DensityUtil.dpToPx(context, 8.0F));

        rootView.findViewById(R.id.tvSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 is the value onActivityResult checks before it forwards the
                // keyword.
                Intent intent = new Intent(getActivity(), RBSearchActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        rootView.findViewById(R.id.llCommute).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RBFindRoomInTimeActivity.class));
            }
        });

        rootView.findViewById(R.id.llMap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RBFindRoomInMapActivity.class));
            }
        });

        rootView.findViewById(R.id.tvApartmentMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RBBrandSearchActivity.class));
            }
        });

        rootView.findViewById(R.id.tvGuideMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RBRentingGuideActivity.class));
            }
        });

        rootView.findViewById(R.id.tvShareMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "1" and "0" strings match the rental modes loadHome stamps on shared (1) and
                // whole (0) houses.
                RBRoomsActivity.launch(context, "1");
            }
        });

        rootView.findViewById(R.id.tvOneselfMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RBRoomsActivity.launch(context, "0");
            }
        });

        rootView.findViewById(R.id.tvCity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),RBCitysActivity.class));
                // Called right after startActivity so the custom animation applies to this
                // transition.
                getActivity().overridePendingTransition(R.anim.translate_out,R.anim.anim_tran);
            }
        });

        refreshLayout=(SwipeRefreshLayout)rootView.findViewById(R.id.srlHome);
        // Reruns the three network loads but not setupBanner. Only loadHome turns the spinner off,
        // either on its offline branch, in onSuccess or in onError, so the spinner's end depends
        // on the house request alone.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHome();
                loadBrands();
                loadGuides();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.C6_Color);

        banner=(Banner)rootView.findViewById(R.id.banner);
    }


    /**
     * Gives the banner three string keys rather than image paths. The custom ImageLoader maps each
     * key to a local drawable set as the view's background. A key with no match leaves the view
     * without a background.
     */
    private void setupBanner(){
        // 5000 ms, so each slide shows for 5 seconds before the next.
        banner.setDelayTime(5000);
        banner.setBannerStyle(1);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, View imageView) {
                bindBannerImage(context,path,(ImageView) imageView);
            }

            public void bindBannerImage(Context context, Object path, ImageView imageView) {
                // The cast always succeeds here because the only images supplied are the String
                // keys below.
                if(((String)path).equals("Banner_1"))
                    imageView.setBackgroundResource(R.drawable.home_banner);
                else if(((String)path).equals("Banner_2"))
                    imageView.setBackgroundResource(R.drawable.banner2);
                else if(((String)path).equals("Banner_ZQ"))
                    imageView.setBackgroundResource(R.drawable.banner_zq);
            }
        });

        // The double-brace initializer creates an anonymous ArrayList subclass and fills it in its
        // instance initializer.
        List<String> images=new ArrayList<String>(){{
            add("Banner_ZQ");
            add("Banner_1");
            add("Banner_2");
        }};

        banner.setImages(images);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Only position 0 opens a page, showing HTML with a title and URL passed as
                // extras. Clicks on the other slides do nothing.
                if(position==0){
                    Intent i=new Intent(context,RBShowHtmlActivity.class);
                    i.putExtra("title","中秋节 彩虹给你一个家");
                    i.putExtra("url",ApiConfig.local("http://hd.company.example/#/zhongqiu/app"));
                    startActivity(i);
                }
            }
        });
        banner.start();
    }


    // 加载品牌公寓列表
    private void loadBrands() {
        // When offline, the request is skipped after a toast and nothing retries it later.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(R.string.not_net);
        }
        else {
            // Stays empty if building the JSON throws, and the empty string is then posted as the
            // body.
            String json = "";
            try {
                JSONObject jObj = new JSONObject();
                // Sent as a JSON string here, while loadGuides and loadHome send the same id as a
                // JSON number.
                jObj.put("cityId", "440300");   // 固定参数
                json = jObj.toString();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            OkHttpManager.postJson(ApiConfig.getInstance().getIndexBrandUrl(), json, new OkHttpManager.ResultCallback<RBResultBeanForList<RBHomeBrandBean>>() {
                @Override
                public void onSuccess(final RBResultBeanForList<RBHomeBrandBean> result) {
                    try {
                        // A failed check returns early, so the list keeps its previous adapter and
                        // items.
                        if (!activity.checkResponse(result.getRetCode(), result.getRetMessage())) {
                            return;
                        }

                        // Runs before each new adapter is installed, on both the first load and
                        // refreshes.
                        apartmentView.resetScroll();
                        // A new adapter is built on every load. The click listener reads from the
                        // same final result list the adapter shows, so a position indexes the
                        // matching brand.
                        apartmentView.setAdapter(new HomeBrandAdapter(getActivity(), result.getResult(), new ItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                RBHomeBrandBean brand = result.getResult().get(position);
                                // RBBrandActivity receives only the owner id and brand name,
                                // packed into an otherwise empty RBHouseBean under the "data"
                                // extra.
                                RBHouseBean item = new RBHouseBean();
                                item.setHouseOwnerId(brand.getHouseOwnerId());
                                item.setBrandName(brand.getName());

                                Intent intent = new Intent(getActivity(), RBBrandActivity.class);
                                intent.putExtra("data", item);
                                startActivity(intent);
                            }

                            // Brand rows act only on whole-item clicks. The house lists below do
                            // the reverse and use this callback, because they need the row view.
                            @Override
                            public void onItemViewClick(int position, View view) {

                            }
                        }));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(final Exception error) {
                    error.printStackTrace();
                }
            });
        }
    }

    // 加载租房指南列表
    private void loadGuides() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(R.string.not_net);
        }
        else {
            String json = "";
            try {
                JSONObject jObj = new JSONObject();
                jObj.put("cityId", 440300);                              // 固定参数
                json = jObj.toString();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            OkHttpManager.postJson(ApiConfig.getInstance().getIndexGuideUrl(), json, new OkHttpManager.ResultCallback<RBResultBeanForList<RBGuideBean>>() {
                @Override
                public void onSuccess(final RBResultBeanForList<RBGuideBean> result) {
                    try {
                        if (!activity.checkResponse(result.getRetCode(), result.getRetMessage())) {
                            return;
                        }
                        // Same pattern as loadBrands: a failed check leaves the old adapter, and a
                        // pass installs a fresh one.
                        guideView.resetScroll();
                        guideView.setAdapter(new GuideAdapter(getActivity(), result.getResult(), new ItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                Intent i = new Intent(getActivity(), RBRentingGuideDetailActivity.class);
                                // This runs on a later click, outside the try. RBGuideBean is
                                // Serializable, so this is putExtra(String, Serializable).
                                i.putExtra("guideBean", result.getResult().get(position));
                                startActivity(i);
                            }

                            @Override
                            public void onItemViewClick(int position, View view) {

                            }
                        }));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(final Exception error) {
                    error.printStackTrace();
                }
            });
        }
    }

    // 加载房源列表
    private void loadHome() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(R.string.not_net);
            // Unlike the other two loaders, this one also stops the refresh spinner when offline,
            // since it is the only loader that controls it.
            refreshLayout.setRefreshing(false);
        }
        else {
            String json = "";
            try {
                JSONObject jObj = new JSONObject();
                jObj.put("cityId", 440300);                              // 固定参数
                json = jObj.toString();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            OkHttpManager.postJson(ApiConfig.getInstance().getIndexHouseUrl(), json, new OkHttpManager.ResultCallback<RBResultBean<RBHomeBean>>() {
                @Override
                public void onSuccess(final RBResultBean<RBHomeBean> result) {
                    try {
                        // Runs before the response check, so an error code still ends the refresh.
                        refreshLayout.setRefreshing(false);

                        if (!activity.checkResponse(result.getRetCode(), result.getRetMessage())) {
                            return;
                        }

                        // Modes are stamped before the adapters are built: 1 for shared houses and
                        // 0 for whole ones. If a list is null, the loop throws and the catch below
                        // skips updating both lists.
                        for (RBHouseBean bean : result.getResult().getShareHouse()) {
                            bean.setRentalMode(1);
                        }
                        for (RBHouseBean bean : result.getResult().getGlobalHouse()) {
                            bean.setRentalMode(0);
                        }

                        // 更新共享房源列表
                        shareRentView.resetScroll();
                        // The listener reads getShareHouse() from the same captured result, so a
                        // tap at position 2 opens the third shared house shown.
                        shareRentView.setAdapter(new HouseListAdapter(getActivity(), result.getResult().getShareHouse(), new ItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                            }

                            @Override
                            public void onItemViewClick(int position, View view) {
                                RBHouseBean house = result.getResult().getShareHouse().get(position);
                                // The row's placeholder image is passed to the detail screen
                                // together with the house id, type and picture.
                                ImageView imgView = (ImageView) view.findViewById(R.id.ivPlaceholder);
                                RBHouseDetailActivity.start(getActivity(), house.getId(), house.getHouseType(), house.getHousePic(), imgView, "share");
                            }
                        }));

                        // 更新整租房源列表
                        oneselfRentView.resetScroll();
                        // Fed from getGlobalHouse(), the list whose items were given rental mode 0
                        // above.
                        oneselfRentView.setAdapter(new HouseListAdapter(getActivity(), result.getResult().getGlobalHouse(), new ItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                            }

                            @Override
                            public void onItemViewClick(int position, View view) {
                                RBHouseBean house = result.getResult().getGlobalHouse().get(position);
                                ImageView imgView = (ImageView) view.findViewById(R.id.ivPlaceholder);
                                RBHouseDetailActivity.start(getActivity(), house.getId(), house.getHouseType(), house.getHousePic(), imgView, "share");
                            }
                        }));
                    }
                    catch (Exception e) {
                        // Any failure in this block, such as a null list or a bad response, is
                        // only printed. The lists then keep whatever adapters they had.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(final Exception error) {
                    error.printStackTrace();
                    // Stops the spinner on network failure, since onSuccess never runs in that
                    // case.
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Starts the three requests, which finish in any order because each fills its own list, and
     * then configures and starts the banner. Calling this again sets up the banner again.
     */
    public void loadData() {
        loadHome();
        loadBrands();
        loadGuides();
        setupBanner();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a search launched with request code 0 that returns RESULT_OK is forwarded. The
        // keyword may be null if the extra is absent.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            dispatchResult(3, data.getStringExtra("keyword"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the inflated view is kept in rootView so initViews
        // can find the child views.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }
}
