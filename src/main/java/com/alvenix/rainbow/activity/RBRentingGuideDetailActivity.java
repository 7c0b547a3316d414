/*
 * Shows one renting guide, read from the "guideBean" intent extra. At the top is a header with the
 * cover image, title, type icon and subtitle, followed by a list of recommended houses fetched
 * from the server. initViews must run first because createHeaderView uses recommendList's parent,
 * and initData sets guide before the header reads it. loadGuideDetail later fills the header's
 * date and description views and the house list. Scrolling accumulates scrollY and passes a
 * derived alpha to updateToolbarAlpha, which fades in the toolbar background, divider and title.
 * Paging is turned off throughout. Tapping a house opens RBHouseDetailActivity with the row's
 * image view.
 */
package com.alvenix.rainbow.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.adapter.RBGuideRoomAdapter;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.bean.RBGuideBean;
import com.alvenix.rainbow.bean.RBGuideDetailBean;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.util.DateUtils;
import com.alvenix.rainbow.util.DensityUtil;
import com.alvenix.rainbow.util.ImageLoader2;
import com.alvenix.rainbow.util.NetworkUtils;
import com.alvenix.rainbow.util.OkHttpManager;
import com.alvenix.rainbow.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RBRentingGuideDetailActivity extends BaseActivity
        implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recommendList;
    private SwipeRefreshLayout refreshLayout;
    private View dividerLine;
    private LinearLayout recommendLayout;

    Toolbar toolbar;
    TextView dateView;
    private TextView descriptionView;

    RBGuideRoomAdapter adapter;

    RBGuideBean guide;

    /**
     * scrollY is the running sum of vertical scroll deltas; scrollThreshold is how many of those
     * pixels it takes for the toolbar to become fully opaque.
     */
    int scrollY = 0;
    int scrollThreshold = 255;
    int currentAlpha = 0;

    List<RBHouseBean> roomList = new ArrayList<>();

    /**
     * Left empty because load-more is disabled and ended both in initData and after the detail
     * request.
     */
    @Override
    public void onLoadMoreRequested() {

    }

    /**
     * Only the upper bound is clamped. For alpha 128, the toolbar becomes half-transparent white
     * and the divider gets alpha 0.5. The title shows only when alpha is above 0 and the guide has
     * a title; during initViews guide is still null, so it starts empty.
     */
    private void updateToolbarAlpha(int alpha) {
        alpha = alpha >= 255 ? 255 : alpha;
        toolbar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
        dividerLine.setAlpha(alpha / 255f);
        toolbar.setTitle((guide != null && guide.getTitle() != null && alpha > 0) ? guide.getTitle() : "");
    }

    private View createHeaderView() {

        // Inflated with the list's parent for layout parameters only; it is attached as the
        // adapter's header in initData.
        View view = getLayoutInflater().inflate(R.layout.renting_guide_detail_header_view, (ViewGroup) recommendList.getParent(), false);

        SimpleDraweeView sdwImage = (SimpleDraweeView) view.findViewById(R.id.sdwImage);
        // The image is requested at full screen width by 200dp, converted to pixels.
        int width = DensityUtil.getScreenWidth(appContext);
        int height = DensityUtil.dpToPx(appContext, 200.0F);
        ImageLoader2.loadImage(Uri.parse(guide.getCoverPicture()), sdwImage, width, height);

        TextView titleView = (TextView) view.findViewById(R.id.tvTitle);
        titleView.setText(guide.getTitle());
        Drawable typeIcon;
        // Type 0 gets the first drawable, and any other type value gets the second.
        if (guide.getType() == 0) {
            typeIcon = ContextCompat.getDrawable(appContext, R.drawable.icon_tuijian);
        } else {
            typeIcon = ContextCompat.getDrawable(appContext, R.drawable.icon_ceping);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so without setting them here
        // the icon would not appear.
        typeIcon.setBounds(0, 0, typeIcon.getMinimumWidth(), typeIcon.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, typeIcon, null);

        TextView subTitleView = (TextView) view.findViewById(R.id.tvDescription);
        subTitleView.setText(guide.getSubTitle());

        // Kept as fields so loadGuideDetail can fill them once the detail arrives.
        dateView = (TextView) view.findViewById(R.id.tvTime);

        descriptionView = (TextView) view.findViewById(R.id.tvDetail);


        recommendLayout = (LinearLayout) view.findViewById(R.id.llRecommendLayout);

        return view;
    }

    private void loadGuideDetail() {
        // Offline, only a toast is shown; the header keeps its empty date and description, and the
        // house list stays empty.
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            ToastUtils.showToast(R.string.not_net);
        } else {
            String jsonParams = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", guide.getId());

                jsonParams = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            OkHttpManager.postJson(ApiConfig.getInstance().getRentGuidDetailUrl(), jsonParams, new OkHttpManager.ResultCallback<RBResultBean<RBGuideDetailBean<RBHouseBean>>>() {
                @Override
                public void onSuccess(RBResultBean<RBGuideDetailBean<RBHouseBean>> response) {
                    try {
                        if (checkResponse(response.getRetCode(), response.getRetMessage())) {
                            // The server's create time is shown as year/month/day.
                            dateView.setText(DateUtils.formatTime(response.getResult().getCreateTime(), "yyyy/MM/dd"));
                            descriptionView.setText(response.getResult().getDescription());

                            // The list is emptied first, so a null list from the server leaves an
                            // empty roomList, which hides the recommendation section below.
                            roomList.clear();
                            if (null != response.getResult().getList()) {
                                roomList = response.getResult().getList();
                            }
                            adapter.setNewData(roomList);
                            recommendList.setAdapter(adapter);
                            if (roomList.size() == 0) {
                                recommendLayout.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs after any success callback, including a rejected retCode or a
                        // thrown exception, so the load-more footer always ends; onError does not
                        // reach it.
                        adapter.setEnableLoadMore(false);
                        adapter.loadMoreEnd();
                    }
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dividerLine = findViewById(R.id.divider_line);
        updateToolbarAlpha(0);
        recommendList = (RecyclerView) findViewById(R.id.rv_list);
        recommendList.setLayoutManager(new LinearLayoutManager(this));
        // Fade the toolbar in as the list scrolls down
        recommendList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, scrollY 100 gives scale 100/255 ≈ 0.39 and alpha 99. From 255
                // onward, the alpha is clamped to 255.
                scrollY += dy;
                float scale = scrollY * 1.0f / scrollThreshold;
                currentAlpha = (int) (255 * scale);
                updateToolbarAlpha(currentAlpha);
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        refreshLayout.setColorSchemeResources(R.color.C6_Color);
        // The layout is never enabled, so pull-to-refresh cannot start here; only its colours are
        // set.
        refreshLayout.setEnabled(false);
    }

    public void initData() {
        guide = (RBGuideBean) getIntent().getSerializableExtra("guideBean");
        adapter = new RBGuideRoomAdapter();
        // The header is added before any data loads, so the cover and title show while the detail
        // request is pending.
        adapter.addHeaderView(createHeaderView());

        adapter.setOnLoadMoreListener(this, recommendList);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        recommendList.setAdapter(adapter);
        recommendList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from roomList, which loadGuideDetail replaces with the server's list.
                RBHouseBean houseBean = RBRentingGuideDetailActivity.this.roomList.get(position);

                // The row's placeholder image is handed to the house detail screen together with
                // the house's id, type and image URL.
                ImageView imageView = (ImageView) view.findViewById(R.id.ivPlaceholder);
                RBHouseDetailActivity.start(RBRentingGuideDetailActivity.this, houseBean.getHouseId(), houseBean.getHouseType(), houseBean.getImgUrl(), imageView, "share");
            }
        });

        // Ends paging at once, so the load-more footer does not call the empty onLoadMoreRequested
        // before the detail arrives.
        adapter.setEnableLoadMore(false);
        adapter.loadMoreEnd();

        loadGuideDetail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rbrenting_guide_detail);
        initViews();
        initData();
        // Keep shared drawee views visible once the exit transition has run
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // On recreation, onCreate first reads the guide from the intent again, and
        // onRestoreInstanceState, which runs later, then replaces it with this saved copy.
        if (null != guide) {
            outState.putSerializable("guideBean", guide);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        guide = (RBGuideBean) savedInstanceState.getSerializable("guideBean");
    }
}
