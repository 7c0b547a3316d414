/*
 * Shows one rental house in full, entered through a shared-element transition from a list image.
 * onCreate sets up the transitions, initView binds the fixed screen parts, and loadIntentData
 * shows the passed image and, 400 ms later, posts the id and type to the detail endpoint, adding
 * the login token when signed in. An accepted reply is stored in the house field, which
 * bindHouseData, the recommendation request and the call, map, brand, complaint and booking
 * actions all read; a rejected or failed reply closes the screen. Favourites go to the server when
 * signed in and to a local LitePal table otherwise, contact history is always posted and is also
 * kept locally when signed out, and a LoginEvent on the EventBus reloads the detail.
 */
package com.alvenix.rainbow.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.transition.Slide;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.analytics.agent.StatisticsAgent;
import com.permission.core.PermissionCallback;
import com.permission.core.PermissionUtil;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.adapter.HouseRentAdapter;
import com.alvenix.rainbow.adapter.ImagePagerAdapter;
import com.alvenix.rainbow.adapter.ItemClickListener;
import com.alvenix.rainbow.adapter.ItemSpaceDecoration;
import com.alvenix.rainbow.adapter.RentBrandAdapter;
import com.alvenix.rainbow.adapter.RentConfigAdapter;
import com.alvenix.rainbow.adapter.RoomInfoAdapter;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.api.CommonConstants;
import com.alvenix.rainbow.bean.RBBrowsingHistory;
import com.alvenix.rainbow.bean.RBCollect;
import com.alvenix.rainbow.bean.RBHistoryCall;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBResultBeanForList;
import com.alvenix.rainbow.bean.RBRoomInfoData;
import com.alvenix.rainbow.dialog.ConfirmDialog;
import com.alvenix.rainbow.model.IntValue;
import com.alvenix.rainbow.event.LoginEvent;
import com.alvenix.rainbow.util.DensityUtil;
import com.alvenix.rainbow.util.ImageLoader2;
import com.alvenix.rainbow.util.LogUtil;
import com.alvenix.rainbow.util.NetworkUtils;
import com.alvenix.rainbow.util.PriceFormatter;
import com.alvenix.rainbow.util.OkHttpManager;
import com.alvenix.rainbow.util.ToastUtils;
import com.alvenix.rainbow.util.DateUtils;
import com.alvenix.rainbow.util.UnitCalc;
import com.alvenix.rainbow.views.ZoomScrollView;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * View fields are bound in two passes: initView takes views from the activity layout, while
 * bindViews takes them from contentView, a separately inflated layout that stays detached until
 * the first accepted reply attaches it to the scroll area.
 */
public class RBHouseDetailActivity extends BaseActivity {

    /**
     * Request code for the login screen that openComplaints starts; onActivityResult reruns the
     * complaint action only when this code comes back with result code 9.
     */
    private static int REQUEST_CODE_LOGIN = 5;
    Toolbar toolbar;
    ZoomScrollView scrollView; //卷轴视图控件
    GridView infoGrid;         //房屋基本信息表格
    GridView configGrid;       //房屋配置信息表格
    GridView serviceGrid;      //品牌服务信息表格
    GridView publicConfigGrid; //房屋公共配置信息表格
    RecyclerView recommendList;//该房屋的推荐房屋列表
    TextView titleView;        //工具条标题
    ImageView placeholderImage; //过渡图片
    MenuItem collectionMenuItem; //收藏按钮
    LinearLayout contentView;    //房屋图片之外内容
    LinearLayout scrollContentLayout; //房屋详情
    LinearLayout bottomLayout;  //提问和预约按钮布局
    RelativeLayout progressLayout; //加载提示布局
    /**
     * Null until a detail reply is accepted; several click handlers check it before use.
     */
    RBHouseBean house;           //房屋数据

    /**
     * Both fields start at 0 and are overwritten from the intent in loadIntentData, then sent as
     * id and type in every detail request, including the reload after login.
     */
    int houseId = 0;           //房屋ID
    int detailType = 0;        //房屋类型
    /**
     * Delays the first detail request from loadIntentData by 400 ms; onDestroy clears every
     * callback it still holds.
     */
    private final Handler loadHandler = new Handler(); //延迟加载

    ViewPager imagePager;      //图片集
    TextView imageCountView;   //图片数量
    /**
     * Whether the current house is a favourite, taken from the server field when signed in or from
     * local RBCollect rows otherwise; toggleCollect flips it and refreshCollectIcon draws it.
     */
    boolean collected = false;

    //===============内容区控件========================
    TextView nameView;        //房屋名称
    ImageView collectionIcon; //收藏按钮
    ImageView rentTypeIcon;   //租赁方式图标
    TextView roomTypeView;    //房屋类型信息
    TextView priceView;       //价格
    TextView payTypeView;     //支付方式
    TextView sendTimeView;    //发布时间
    TextView houseTypeView;   //房屋类型
    TextView metroLineView;   //地铁信息
    TextView addressView;     //房屋详细地址
    LinearLayout districtLayout;     //公寓小区信息布局
    SimpleDraweeView mapImage;       //地址图片
    TextView uptownNameView;         //小区名称
    TextView uptownHouseNumView;     //小区房屋数量
    TextView roomConfigTitleView;    //房间配置标题
    TextView publicConfigTitleView;  //公共配置标题
    LinearLayout describeLayout;     //房屋描述布局
    TextView describeView;            //房屋描述
    SimpleDraweeView brandLogo;      //品牌图标
    TextView brandNameView;          //品牌名称
    TextView preferredView;          //品牌优选标识
    TextView brandHouseNumView;      //品牌房间数量
    LinearLayout recommendLayout;    //推荐房屋布局

    /**
     * 启动房屋详情页
     *
     * @param context   上下文
     * @param id        房屋id
     * @param type      房屋类型
     * @param imageUrl  房屋图片地址
     * @param view      共享元素视图
     * @param viewTitle 共享元素名称
     */
    public static void start(Activity context, int id, int type, String imageUrl, View view, String viewTitle) {

        // The extras id, type and imageUrl are the keys loadIntentData reads back, and viewTitle
        // is the shared-element name the tapped view is matched by when this screen opens.
        Intent intent = new Intent(context, RBHouseDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("imageUrl", imageUrl);
        Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(context, view, viewTitle).toBundle();

        ActivityCompat.startActivity(context, intent, options);
    }

    //获取房屋朝向信息描述
    private String getOrientationName(int orientation) {
        // Index 0 to 7 picks a direction name, so 5 gives the sixth entry; anything outside that
        // range, such as -1 or 9, falls back to the first entry.
        String[] names = new String[]{"东", "南", "西", "北", "东南", "西南", "东北", "西北"};
        if (orientation >= 0 & orientation < names.length) {
            return names[orientation];
        } else {
            return names[0];
        }
    }

    //保存房屋联系历史记录
    private void saveCallHistory(RBHouseBean house) {
        // The body carries houseType and houseId; a JSON failure is only logged and the request
        // still goes out.
        String reqJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("houseType", house.getHouseType());
            jsonObject.put("houseId", house.getId());
            reqJson = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Signed out, the call is recorded locally and also posted without a token; signed in,
        // only the tokened post is made and no local row is written.
        if (!app.isLoggedIn()) {
            //保存联系过的房屋到本地
            DataSupport.deleteAll(RBHistoryCall.class, "roomId=?", "" + house.getId());
            RBHistoryCall historyCall = new RBHistoryCall(house.getId(),house.getHouseType(),System.currentTimeMillis());
            historyCall.save();

            //保存到服务器
            OkHttpManager.postJson(ApiConfig.getInstance().getContactOwnerUrl(), reqJson, new OkHttpManager.ResultCallback<RBResultBean<RBHouseBean>>() {
                @Override
                public void onSuccess(RBResultBean<RBHouseBean> response) {
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }
            });
        } else {

            OkHttpManager.postWithToken(ApiConfig.getInstance().getContactOwnerUrl(), app.getCurrentUser().getToken(), reqJson, new OkHttpManager.ResultCallback<RBResultBean<RBHouseBean>>() {
                @Override
                public void onSuccess(RBResultBean<RBHouseBean> response) {

                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    //设置过渡动画
    private void setupTransitions() {
        // Window slide transitions are set only from Lollipop on; on older versions no window
        // transition is set here.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            Slide enterTransition = new Slide();

            Slide returnTransition = new Slide();

            // Every callback is empty, so this listener adds no behaviour to the return slide.
            returnTransition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionEnd(Transition transition) {

                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });

            // 排除状态栏
            enterTransition.excludeTarget(android.R.id.statusBarBackground, true);

            // Both slides leave the status bar background out, so it stays in place while the
            // content slides.
            returnTransition.excludeTarget(android.R.id.statusBarBackground, true);

            // These are the window's own enter and return transitions; the shared-element
            // transitions for the image are set separately in onCreate.
            getWindow().setEnterTransition(enterTransition);
            getWindow().setReturnTransition(returnTransition);
        }
    }

    //绑定控件
    private void bindViews() {
        //============绑定控件======================
        nameView = (TextView) contentView.findViewById(R.id.tvName);
        // All lookups go through contentView, so they work while it is still detached.
        // bindHouseData calls this on every accepted reply, including the reload after login, so
        // each listener here is simply set again.
        collectionIcon = (ImageView) contentView.findViewById(R.id.ivCollection);
        // Tapping the heart in the content area does the same as the toolbar menu item.
        collectionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCollect();
            }
        });
        rentTypeIcon = (ImageView) contentView.findViewById(R.id.ivRentType);
        roomTypeView = (TextView) contentView.findViewById(R.id.tvRoomType);
        priceView = (TextView) contentView.findViewById(R.id.tvPrice);
        payTypeView = (TextView) contentView.findViewById(R.id.tvPayType);
        sendTimeView = (TextView) contentView.findViewById(R.id.tvSendTime);
        houseTypeView = (TextView) contentView.findViewById(R.id.tvHouseType);
        metroLineView = (TextView) contentView.findViewById(R.id.tvMetroLine);
        addressView = (TextView) contentView.findViewById(R.id.tvAdress);
        districtLayout = (LinearLayout) contentView.findViewById(R.id.llDistrict);
        // Opens the compound listing screen with the whole house; bindHouseData makes this block
        // visible only for compound-type houses.
        districtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RBHouseDetailActivity.this, RBDistrictRentActivity.class);
                intent.putExtra("data", house);
                startActivity(intent);
            }
        });
        mapImage = (SimpleDraweeView) contentView.findViewById(R.id.sdvMap);
        mapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMap();
            }
        });
        uptownNameView = (TextView) contentView.findViewById(R.id.tvUptownName);
        uptownHouseNumView = (TextView) contentView.findViewById(R.id.tvUptownHouseNum);
        infoGrid = (GridView) contentView.findViewById(R.id.mgvInfo);
        roomConfigTitleView = (TextView) contentView.findViewById(R.id.tvRoomConfigTitle);
        configGrid = (GridView) contentView.findViewById(R.id.mgvConfig);
        publicConfigTitleView = (TextView) contentView.findViewById(R.id.tvPublicConfigTitle);
        publicConfigGrid = (GridView) contentView.findViewById(R.id.mgvPublicConfig);
        contentView.findViewById(R.id.llApartment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (house != null) {
                    Intent intent = new Intent(appContext, RBBrandActivity.class);
                    intent.putExtra("data", house);
                    startActivity(intent);
                }
            }
        });
        brandLogo = (SimpleDraweeView) contentView.findViewById(R.id.sdvBrand);
        brandNameView = (TextView) contentView.findViewById(R.id.tvBrandName);
        brandHouseNumView = (TextView) contentView.findViewById(R.id.tvBrandHouseNum);
        serviceGrid = (GridView) contentView.findViewById(R.id.mgvService);
        describeView = (TextView) contentView.findViewById(R.id.tvDescribe);
        preferredView = (TextView) contentView.findViewById(R.id.tvPreferred);
        describeLayout = (LinearLayout) contentView.findViewById(R.id.llDescribe);
        recommendList = (RecyclerView) contentView.findViewById(R.id.rvRecommend);
        // The guard keeps a repeated bindViews call from replacing the layout manager and stacking
        // another item decoration; only the first call sets up a horizontal list with 8 dp gaps.
        if (recommendList.getLayoutManager() == null) {
            recommendList.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
            recommendList.addItemDecoration(new ItemSpaceDecoration(DensityUtil.dpToPx(appContext, 8)));
        }
        // Complaints may first detour through login; see openComplaints.
        contentView.findViewById(R.id.rlComplaints).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComplaints();
            }
        });
        recommendLayout = (LinearLayout) contentView.findViewById(R.id.llRecommend);
    }

    //打开地图活动
    private void openMap() {
        // The map screen gets a county-project label and the house latitude and longitude exactly
        // as stored on the bean.
        if (house != null) {
            Intent intent = new Intent(appContext, RBMapActivity.class);
            intent.putExtra("name", house.getCountyName() + "-" + house.getProjectName());
            intent.putExtra("lat", house.getHouseLat());
            intent.putExtra("lon", house.getHouseLong());
            startActivity(intent);
        }
    }

    // 显示联系客服对话框
    private void showCallDialog() {
        // The dialog gets the phone prefix and contact name with call and cancel labels;
        // confirming only starts the permission check, not the call itself.
        ConfirmDialog.newInstance(house.getPhonePrefix(), house.getContacts(), "拨打", "取消", new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(DialogInterface dialog, int which) {
                checkCallPermission();//检查拨打电话权限许可
            }

            @Override
            public void onCancel(DialogInterface dialog, int which) {
            }
        }).show(getFragmentManager(), "call_customer_service");
    }

    //检测拨打权限许可
    private void checkCallPermission() {
        // With CALL_PHONE already held the call is placed at once; otherwise the request uses code
        // 100, and permissionCallback places the call when that code is granted.
        if (PermissionUtil.hasPermissions(appContext, Manifest.permission.CALL_PHONE)) {
            makeCall();
        } else {
            PermissionUtil.with(this).requestCode(100)
                    .permissions(new String[]{Manifest.permission.CALL_PHONE}).start();
        }
    }

    //拨打房主电话
    private void makeCall() {
        try {
            // The dial string is the prefix, a comma, the phone number and a trailing '#'. It is
            // URL-encoded so the comma and '#' stay part of the tel: URI, since a bare '#' would
            // start a URI fragment and cut the number off.
            String phone =  house.getPhonePrefix() +","+house.getPhone() + "#";
            String numberEncoded = URLEncoder.encode(phone, "UTF-8");
            Intent phoneIntent = new Intent(
                    "android.intent.action.CALL", Uri.parse(
                    "tel:" + numberEncoded));
            // The permission is checked again because the grant callback also lands here; without
            // it nothing happens, and no history or statistics are recorded.
            int callPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            if (callPermission == PackageManager.PERMISSION_GRANTED) {
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phoneIntent);
                //保存通话历史记录
                saveCallHistory(house);
                //统计操作
                HashMap<String,String> map =  new HashMap<>();
                // History and the statistics event are recorded only after the call intent has
                // started; the event is logged under subscribeType with callType as its type
                // value.
                map.put("type",CommonConstants.callType);
                StatisticsAgent.onEvent(appContext, CommonConstants.subscribeType, map);
            }
        } catch (Exception e) {
            // Any failure, including encoding, is only logged, and the user gets no message.
            e.printStackTrace();
        }
    }

    //加载房屋详情
    private void loadHouseDetail() {
        //检测网络状态
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            // Without a network only a toast is shown; unlike loadIntentData this does not close
            // the screen, so a later reload after login can still fill it.
            ToastUtils.showToast(R.string.not_net);
            return;
        }

        String reqJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", detailType);
            jsonObject.put("id", houseId);
            reqJson = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Signed in, the request carries the token and bindHouseData then reads the favourite flag
        // from the reply; the signed-out branch also keeps a local browsing history.
        if (app.isLoggedIn()) {
            OkHttpManager.postWithToken(ApiConfig.getInstance().getHouseDetailUrl(), app.getCurrentUser().getToken(), reqJson, new OkHttpManager.ResultCallback<RBResultBean<RBHouseBean>>() {
                @Override
                public void onSuccess(RBResultBean<RBHouseBean> response) {
                    try {
                        // Order matters: house must be set before bindHouseData and
                        // loadRecommendList read it, and the scroll to the top comes last so the
                        // newly attached content starts at its head.
                        if (checkResponse(response.getRetCode(), response.getRetMessage())) {
                            house = response.getResult();
                            bindHouseData();
                            loadRecommendList();
                            scrollView.smoothScrollTo(0, 0);
                        } else {
                            // A rejected reply, or any exception while binding, closes the screen
                            // with the reverse shared-element transition.
                            supportFinishAfterTransition();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        supportFinishAfterTransition();
                    }
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    // A network error also closes the screen, so the user is not left on the
                    // loading view.
                    supportFinishAfterTransition();
                }
            });
        } else {
            OkHttpManager.postJson(ApiConfig.getInstance().getHouseDetailUrl(), reqJson, new OkHttpManager.ResultCallback<RBResultBean<RBHouseBean>>() {
                @Override
                public void onSuccess(RBResultBean<RBHouseBean> response) {
                    try {
                        if (checkResponse(response.getRetCode(), response.getRetMessage())) {
                            house = response.getResult();
                            bindHouseData();
                            loadRecommendList();
                            scrollView.smoothScrollTo(0, 0);
                            //保存浏览记录
                            DataSupport.deleteAll(RBBrowsingHistory.class, "roomId=?", "" + house.getId());
                            RBBrowsingHistory history = new RBBrowsingHistory(house.getId(), house.getHouseType(), System.currentTimeMillis());
                            //保存本地
                            history.save();
                        } else {
                            supportFinishAfterTransition();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        supportFinishAfterTransition();
                    }
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    supportFinishAfterTransition();
                }
            });
        }
    }

    //绑定房屋数据
    private void bindHouseData() {
        if (app.isLoggedIn()) {
            // getCollect is treated as a flag: any non-zero value means favourite.
            collected = house.getCollect() != 0;
        } else {
            List<RBCollect> collects = DataSupport.where("houseId=?", "" + house.getId()).find(RBCollect.class);
            collected = !collects.isEmpty();
        }

        //=====================绑定控件============================
        bindViews();
        // refreshCollectIcon needs the icon that bindViews has just bound, so these two steps must
        // stay in this order.
        refreshCollectIcon();
        //============================================

        //设置房屋图集
        if (house != null && house.getImgList().size() > 0) {
            final ArrayList<String> imageUrls = new ArrayList<>();
            for (RBHouseBean.ImgListBean bean : house.getImgList()) {
                imageUrls.add(bean.getImgUrl());
            }
            // Tapping an image opens the preview with all URLs and the current page, using
            // placeholderImage as the shared element named vp.
            imagePager.setAdapter(new ImagePagerAdapter(appContext, imageUrls, new ImagePagerAdapter.ImageClickListener() {
                @Override
                public void onImageClick(View view) {
                    Intent intent = new Intent(RBHouseDetailActivity.this, RBPreviewMultiPictureActivity.class);
                    intent.putExtra("strs", imageUrls);
                    intent.putExtra("location", imagePager.getCurrentItem());
                    Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(RBHouseDetailActivity.this, placeholderImage, "vp").toBundle();

                    ActivityCompat.startActivity(RBHouseDetailActivity.this, intent, options);
                }
            }));
        }
        // The count shows the total number of images, not the current page.
        imageCountView.setText(String.valueOf(house.getImgList().size()));
        //==============显示详情内容，并隐藏加载进度条==================
        progressLayout.setVisibility(View.GONE);
        // Height 0 with weight 1 lets the scroll view fill the space left above the bottom bar,
        // which becomes visible just after.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        imageCountView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        //============================================
        //=======================设置内容区数据===================
        scrollContentLayout.removeView(contentView);
        // contentView is removed before it is added because a second bind, such as the reload
        // after login, would otherwise add a view that already has a parent, which Android rejects
        // with an exception.
        scrollContentLayout.addView(contentView);
        nameView.setText(house.getCountyName() + "-" + house.getProjectName());
        // Rental mode 1 marks a shared rental; every other value is treated as a whole-unit rental
        // here and in the room text, info grid and configuration sections below.
        if (house.getRentalMode() == 1) {
            rentTypeIcon.setImageResource(R.drawable.icon_hezu);
        } else {
            rentTypeIcon.setImageResource(R.drawable.icon_zhengzu);
        }
        //租房型信息
        if (house.getRentalMode() == 1) {
            // Shared rentals describe the room count, house name and area; whole rentals give
            // rooms, halls, toilets and area.
            roomTypeView.setText(String.format(appContext.getString(R.string.room_type_share), PriceFormatter.format(house.getHouseRoom()), house.getHouseName(), house.getArea()));
        } else {
            roomTypeView.setText(String.format(appContext.getString(R.string.room_type_oneself), house.getHouseRoom(), house.getHouseHall(), house.getHouseToilet(), house.getArea()));
        }

        //设置价格
        String rentMoney = null;
        // A range is shown only when an end price exists and differs from the start: start 2000
        // and end 2500 give both formatted values joined by a hyphen, while equal values give just
        // the start.
        if (house.getRentMoneyEnd() != null && !house.getRentMoneyStart().equals(house.getRentMoneyEnd())) {
            rentMoney = PriceFormatter.format(house.getRentMoneyStart()) + "-" + PriceFormatter.format(house.getRentMoneyEnd());
        } else {
            rentMoney = PriceFormatter.format(house.getRentMoneyStart());
        }
        if (rentMoney != null) {
            priceView.setText(rentMoney);
        }

        //押金付款信息
        payTypeView.setText("元/月   押" + PriceFormatter.format(house.getYa()) + "付" + PriceFormatter.format(house.getFu()));
        //发布信息
        sendTimeView.setText(DateUtils.publishedTimeAgo(house.getNowTime(), house.getPublishTime()));

        //房屋类型信息
        if (house.getHouseType() == 0) {
            // House type 0 is labelled a hotel-style apartment and any other value a compound
            // apartment; type 1 also reveals the compound block further down.
            houseTypeView.setText("酒店式公寓");
        } else {
            houseTypeView.setText("小区式公寓");
        }

        //房屋地址信息
        addressView.setText(house.getAddress());

        //地铁信息
        if (house.getMetroLat() != null && house.getMetroLong() != null && house.getHouseLat() != null && house.getHouseLong() != null) {
            // All four coordinates must be present; they are parsed from strings, and DistanceUtil
            // gives the straight-line distance between the station and the house.
            double distince = DistanceUtil.getDistance(new LatLng(Double.valueOf(house.getMetroLat()), Double.valueOf(house.getMetroLong())), new LatLng(Double.valueOf(house.getHouseLat()), Double.valueOf(house.getHouseLong())));
            // When calcUnits of that distance is above 30, the trading area name is shown instead
            // of the station, which is the same text used when coordinates are missing.
            if (UnitCalc.calcUnits(new BigDecimal(distince)) > 30) {
                metroLineView.setText(String.format(appContext.getString(R.string.tradingAreaName), house.getTradingAreaName()));
            } else {
                metroLineView.setText(String.format(getString(R.string.distince_info), UnitCalc.calcUnits(new BigDecimal(distince)), house.getMetroLineName(), house.getMetroStationName()));
            }
        } else {
            metroLineView.setText(String.format(appContext.getString(R.string.tradingAreaName), house.getTradingAreaName()));
        }

        //地图信息
        if (house.getHouseLat() != null && house.getHouseLong() != null) {

            // The static map size is the screen width by 184 dp, each capped at 1024 px; a 1080 px
            // wide screen at density 3 gives 1024 by 552.
            int width = 1024;
            int height = 1024;
            if (DensityUtil.getScreenWidth(appContext) > 1024) {
                width = 1024;
            } else {
                width = DensityUtil.getScreenWidth(appContext);
            }
            if (DensityUtil.dpToPx(appContext, 184) > 1024) {
                height = 1024;
            } else {
                height = DensityUtil.dpToPx(appContext, 184);
            }


            // The center parameter puts longitude before latitude, and ApiConfig.local receives
            // the finished URL before it is loaded.
            String url = ApiConfig.local("http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_MAP_AK&mcode=YOUR_BAIDU_MAP_MCODE&center="
                    + house.getHouseLong() + "," + house.getHouseLat() + "&width=" + width + "&height=" + height + "&zoom=18&dpiType=ph");
            LogUtil.d("RBHouseDetailActivity", "center=" + house.getHouseLong() + "," + house.getHouseLat() + "&width=" + width + "&height=" + height);
            ImageLoader2.loadImageWithListener(Uri.parse(url), mapImage, width, height, new BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                @Override
                public void onFinalImageSet(String s, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
                    // The centre marker is looked up through the activity, which finds it because
                    // contentView was attached above; it appears only once the map image has been
                    // set.
                    findViewById(R.id.ivMapCenter).setVisibility(View.VISIBLE);
                }
            });
        }
        //============================================

        //公寓小区信息
        if (house.getHouseType() == 1) {
            // Only compound-type houses (type 1) get the compound block with its name and the
            // count of homes for rent in it.
            districtLayout.setVisibility(View.VISIBLE);
            uptownNameView.setText(house.getUptownName());
            uptownHouseNumView.setText("该小区共有" + house.getUptownHouseNum() + "套在租房源");
        }

        //============================================
        //=========================基本房屋信息=====================
        List<RBRoomInfoData> houseInfo = new ArrayList<>();
        // The code row is added only when non-empty, so the grid has three or four rows for whole
        // rentals and five or six for shared ones.
        if (!TextUtils.isEmpty(house.getCode())) {
            houseInfo.add(new RBRoomInfoData("编号", house.getCode()));
        }
        // Floor reads as floor over total, for example 5/18.
        houseInfo.add(new RBRoomInfoData("楼层", house.getFloor() + "/" + house.getSumFloor()));
        houseInfo.add(new RBRoomInfoData("房子朝向", getOrientationName(house.getOrientation())));
        houseInfo.add(new RBRoomInfoData("电梯", house.getElevatorNum() + "个"));
        //合租房显示户型和面积
        if (house.getRentalMode() == 1) {
            houseInfo.add(new RBRoomInfoData("户型", String.format(getString(R.string.room_hall), house.getHouseRoom(), house.getHouseHall())));
            houseInfo.add(new RBRoomInfoData("面积", String.format(getString(R.string.area_sumArea), house.getArea(), house.getSumArea())));
        }
        infoGrid.setAdapter(new RoomInfoAdapter(appContext, houseInfo, null));
        //============================================

        //=========================房间配置信息=======================
        if (house.getRentalMode() == 1) {
            // Shared rentals show the room and public configuration under their own titles; whole
            // rentals show one untitled configuration grid and hide the public grid.
            roomConfigTitleView.setVisibility(View.VISIBLE);
            configGrid.setAdapter(new RentConfigAdapter(appContext, house.getHouseSupport()));
            publicConfigTitleView.setVisibility(View.VISIBLE);
            publicConfigGrid.setVisibility(View.VISIBLE);
            publicConfigGrid.setAdapter(new RentConfigAdapter(appContext, house.getPublicSupport()));
        } else {
            roomConfigTitleView.setVisibility(View.GONE);
            configGrid.setAdapter(new RentConfigAdapter(appContext, house.getHouseSupport()));
            publicConfigTitleView.setVisibility(View.GONE);
            publicConfigGrid.setVisibility(View.GONE);
        }
        //============================================

        //============品牌信息================
        int logoSize = DensityUtil.dpToPx(appContext, 56);
        ImageLoader2.loadImage(Uri.parse(house.getBrandLogoUrl()), brandLogo, logoSize, logoSize);
        brandNameView.setText(house.getBrandName());
        // The preferred badge is shown only when getIsPerfer is 1.
        if (house.getIsPerfer() == 1) {
            preferredView.setVisibility(View.VISIBLE);
        }
        brandHouseNumView.setText(String.format(getString(R.string.brand_house_num), house.getBrandHouseNum()));
        serviceGrid.setAdapter(new RentBrandAdapter(appContext, house.getBrandService()));
        //============================================

        //============房屋描述信息=========================
        if (TextUtils.isEmpty(house.getDescribe())) {
            describeLayout.setVisibility(View.GONE);
        } else {
            describeLayout.setVisibility(View.VISIBLE);
            describeView.setText(house.getDescribe());
        }
        //============================================
    }

    //加载房屋推荐列表
    private void loadRecommendList() {
        // The body sends the loaded house's id, type and rental mode, so house must be set before
        // this runs.
        String reqJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", house.getId());
            jsonObject.put("type", house.getHouseType());
            jsonObject.put("rentalMode",house.getRentalMode());
            reqJson = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The recommendation request goes out without a token whether or not the user is signed
        // in.
        OkHttpManager.postJson(ApiConfig.getInstance().getHouseRecommendUrl(), reqJson, new OkHttpManager.ResultCallback<RBResultBeanForList<RBHouseBean>>() {
            @Override
            public void onSuccess(final RBResultBeanForList<RBHouseBean> response) {
                try {
                    // A rejected reply leaves the block as it was; an accepted one sets the
                    // adapter and shows the block only when the list is non-empty.
                    if (checkResponse(response.getRetCode(), response.getRetMessage())) {
                        recommendList.setAdapter(new HouseRentAdapter(appContext, response.getResult(), new ItemClickListener() {
                            @Override
                            public void onItemClick(int position) {

                            }

                            @Override
                            public void onItemViewClick(int position, View view) {
                                // An item click reopens this same activity for the chosen house,
                                // with its image view as the shared element named share.
                                RBHouseBean recommended = response.getResult().get(position);
                                SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.sdwImage);
                                // Legacy visibility handling is enabled on the tapped drawee
                                // before the transition; the exit SharedElementCallback set in
                                // onCreate sets drawee shared elements back to visible.
                                imageView.setLegacyVisibilityHandlingEnabled(true);
                                start(RBHouseDetailActivity.this, recommended.getId(), recommended.getType(), recommended.getHousePic(), imageView, "share");
                            }
                        }));
                        if (response.getResult().size() > 0) {
                            recommendLayout.setVisibility(View.VISIBLE);
                        } else {
                            recommendLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                // A network error here hides the recommendation block and keeps the detail shown.
                e.printStackTrace();
                recommendLayout.setVisibility(View.GONE);
            }
        });
    }

    //收藏或者取消收藏
    private void toggleCollect() {
        // Signed in, only the server is told and no local row changes; signed out, only the local
        // RBCollect table changes.
        if (app.isLoggedIn()) {
            // 同步收藏到服务器
            if (collected) {
               removeCollectFromServer();
            } else {
                addCollectToServer();
            }
        } else {
            if (collected) {
                // 删除
                DataSupport.deleteAll(RBCollect.class, "houseId=?", "" + house.getId());
            } else {
                // Adding saves a row with the house id, type and current time; removing deletes
                // every row for that house id.
                RBCollect collect = new RBCollect(house.getId(),house.getHouseType(),System.currentTimeMillis());
                collect.save();
            }
        }
        // The flag and icon flip at once, before any server reply arrives and whatever it says.
        collected = !collected;
        refreshCollectIcon();

    }

    // 请求收藏接口
    private void addCollectToServer(){
        // The body is id and type, the same as removeCollectFromServer; only the endpoint differs,
        // and the reply is ignored apart from logging errors.
        String reqJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", house.getId());
            jsonObject.put("type", house.getHouseType());
            reqJson = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpManager.postWithToken(ApiConfig.getInstance().getUserCollectUrl(), app.getCurrentUser().getToken(), reqJson, new OkHttpManager.ResultCallback<RBResultBean<RBHouseBean>>() {
            @Override
            public void onSuccess(RBResultBean<RBHouseBean> response) {

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    // 请求取消收藏接口
    private void removeCollectFromServer() {
        // Reads the current user's token, so it must only run when signed in; toggleCollect calls
        // it only in that case.
        String reqJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", house.getId());
            jsonObject.put("type", house.getHouseType());
            reqJson = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpManager.postWithToken(ApiConfig.getInstance().getCancelCollectUrl(), app.getCurrentUser().getToken(), reqJson, new OkHttpManager.ResultCallback<RBResultBean<RBHouseBean>>() {
            @Override
            public void onSuccess(RBResultBean<RBHouseBean> response) {
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    //刷新收藏按钮状态
    private void refreshCollectIcon() {
        // The menu item comes from onCreateOptionsMenu and may still be null, so it is updated
        // only when present; any exception here is logged, not raised.
        try {
            if (collected) {
                collectionIcon.setImageResource(R.drawable.icon_like_selected);
                if (collectionMenuItem != null) {
                    collectionMenuItem.setIcon(R.drawable.icon_like2_selected);
                }
            } else {
                collectionIcon.setImageResource(R.drawable.icon_like);
                if (collectionMenuItem != null) {
                    collectionMenuItem.setIcon(R.drawable.icon_like2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //打开投诉
    private void openComplaints() {
        // Signed out, the login screen opens for a result and onActivityResult comes back here
        // after a successful login; signed in with no house loaded, nothing happens.
        if (app.isLoggedIn()) {
            if (house != null) {
                Intent intent = new Intent(appContext, RBComplaintsActivity.class);
                intent.putExtra("data", house);
                startActivity(intent);
            }
        } else {
            startActivityForResult(new Intent(this, RBLoginActivity.class), REQUEST_CODE_LOGIN);
            overridePendingTransition(R.anim.translate_out, R.anim.anim_tran);
        }
    }


    /**
     * Registers the event bus and binds the toolbar, pager, bottom bar and progress views. It must
     * run once per instance, before loadIntentData, which uses imagePager and bottomLayout. A
     * second register of the same subscriber makes EventBus throw.
     */
    public void initView() {

        // 注册事件总线
        EventBus.getDefault().register(this);

        // 初始化相关控件
        //===============顶部控件===========================
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // An empty toolbar title leaves room for titleView, which fades in with scrolling.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                     // The shared-element return runs only while part of
                                                     // the image pager is still on screen; once it has
                                                     // scrolled out, a plain finish avoids animating back
                                                     // from a hidden view.
                                                     if (imagePager.getLocalVisibleRect(new Rect())) {
                                                         supportFinishAfterTransition();
                                                     } else {
                                                         finish();
                                                     }
                                                 }
                                             }

        );
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any menu item tap toggles the favourite, because the listener does not check
                // which item was tapped.
                toggleCollect();
                return false;
            }
        });
        //===============工具条===============
        titleView = (TextView) findViewById(R.id.tvTitle);
        final TextView dividerLine = (TextView) findViewById(R.id.divider_line);
        // The divider starts invisible and the toolbar transparent; the scroll listener below
        // raises both together.
        dividerLine.setAlpha(0);
        toolbar.setBackgroundColor(ContextCompat.getColor(appContext, R.color.colorTransparent));
        //===============卷轴区===============
        scrollView = (ZoomScrollView) findViewById(R.id.svContent);
        scrollView.setScrollViewListener(new ZoomScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(ZoomScrollView scrollView,
                                         int x, int y, int oldx, int oldy) {
                // Opacity ramps from 0 to 255 over the 20 dp after the first 320 dp of scroll. At
                // density 3, 320 dp is 960 px and 20 dp is 60 px, so y = 990 gives (30 / 60) * 255
                // = 127, y below 960 gives 0, and y from 1020 up gives 255.
                int alpha = (int) ((y - DensityUtil.dipToPxFloat(appContext,320)) / DensityUtil.dipToPxFloat(appContext,20) * 255.0F);
                if (alpha < 0) {
                    alpha = 0;
                } if (alpha >= 255) {
                    alpha = 255;
                }
                toolbar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                dividerLine.setAlpha(alpha / 255.0F);
                titleView.setAlpha(alpha / 255.0F);
                // The title text is set again on every scroll event once a house is loaded.
                if (house != null) {
                    titleView.setText(house.getCountyName() + "-" + house.getProjectName());
                }
                // Any opacity above zero switches to the dark back arrow and shows the favourite
                // menu item, which onCreateOptionsMenu starts hidden.
                if (alpha > 0) {
                    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
                    if (collectionMenuItem != null) {
                        collectionMenuItem.setVisible(true);
                    }
                } else {
                    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
                    if (collectionMenuItem != null) {
                        collectionMenuItem.setVisible(false);
                    }
                }
            }
        });
        //============底部控件=============================
        imagePager = (ViewPager) findViewById(R.id.vpMultiImage);
        imageCountView = (TextView) findViewById(R.id.tvImgNumber);

        // The ask button leads to the call dialog; the find-room button opens booking only once a
        // house is loaded.
        findViewById(R.id.llAsk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog();
            }
        });
        findViewById(R.id.llFindRoom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (house != null) {
                    Intent intent = new Intent(appContext, RBAppointmentActivity.class);
                    intent.putExtra("data", house);
                    startActivity(intent);
                }
            }
        });
        scrollContentLayout = (LinearLayout) findViewById(R.id.llScrollViewContent);

        bottomLayout = (LinearLayout) findViewById(R.id.llBottom);
        //============详情内容=======================
        progressLayout = (RelativeLayout) findViewById(R.id.rlProgressLayout);
        // Inflated with no parent, so it stays off screen until bindHouseData attaches it to
        // scrollContentLayout.
        contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.house_detail_content_layout, null);

        // placeholderImage is the shared element for the gallery preview opened from
        // bindHouseData.
        placeholderImage = (ImageView) findViewById(R.id.ivPlaceholder);
    }

    /**
     * Without a network this toasts and closes the screen at once; otherwise it reads the ids,
     * shows the launch image and schedules the detail load.
     */
    public void loadIntentData() {
        //检测网络状态
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            ToastUtils.showToast(R.string.not_net);
            supportFinishAfterTransition();
            return;
        }

        // Missing extras read as -1 and are sent to the server unchanged.
        houseId = getIntent().getIntExtra("id", -1);
        detailType = getIntent().getIntExtra("type", -1);
        // When an image URL came with the intent, the pager shows that one image so the shared
        // element has a picture at once, and the count and bottom bar stay hidden until
        // bindHouseData shows them.
        if(getIntent().getStringExtra("imageUrl") != null){
            List<String> list = new ArrayList<>();
            list.add(getIntent().getStringExtra("imageUrl"));
            imagePager.setAdapter(new ImagePagerAdapter(appContext,list,null));
            imageCountView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }

        // 延迟加载房屋详情
        loadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadHouseDetail();
            }
        }, 400);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 9 is taken as a successful login; any other result leaves the screen as it
        // is.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == 9) {
            openComplaints();
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar back arrow: animate back only while the image pager is at least
        // partly visible.
        if (imagePager.getLocalVisibleRect(new Rect())) {
            supportFinishAfterTransition();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.colorTransparent);
        setupTransitions();
        setContentView(R.layout.activity_rbhouse_detail);

        // Shared-element transitions use Fresco's DraweeTransition with center-crop at both ends,
        // so the drawee keeps its cropping while it moves; the listeners only write log lines.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //====================设置入场动画================================
            TransitionSet enterSet = DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.CENTER_CROP);
            enterSet.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    LogUtil.d("RBHouseDetailActivity", "onTransitionStart");
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    LogUtil.d("RBHouseDetailActivity", "onTransitionEnd");
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                    LogUtil.d("RBHouseDetailActivity", "onTransitionCancel");
                }

                @Override
                public void onTransitionPause(Transition transition) {
                    LogUtil.d("RBHouseDetailActivity", "onTransitionPause");
                }

                @Override
                public void onTransitionResume(Transition transition) {
                    LogUtil.d("RBHouseDetailActivity", "onTransitionResume");
                }
            });
            getWindow().setSharedElementEnterTransition(enterSet);

            //=======================退出响应动画=============================
            TransitionSet exitSet = DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.CENTER_CROP);
            exitSet.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    LogUtil.d("RBHouseDetailActivity", "exitSet onTransitionStart");
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    LogUtil.d("RBHouseDetailActivity", "exitSet onTransitionEnd");
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                    LogUtil.d("RBHouseDetailActivity", "onTransitionCancel");
                }

                @Override
                public void onTransitionPause(Transition transition) {
                    LogUtil.d("RBHouseDetailActivity", "onTransitionPause");
                }

                @Override
                public void onTransitionResume(Transition transition) {
                    LogUtil.d("RBHouseDetailActivity", "onTransitionResume");
                }
            });
            // The return set plays the same center-crop move when supportFinishAfterTransition
            // closes the screen.
            getWindow().setSharedElementReturnTransition(exitSet);
        }

        initView();
        loadIntentData();

        // This callback runs when this screen launches another with a shared element, such as a
        // recommended house, and sets drawee shared elements visible at the start of that exit.
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onSharedElementStart(List<String> names, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementStart(names, sharedElements, sharedElementSnapshots);
                LogUtil.d("RBHouseDetailActivity", "========  onSharedElementStart " );

                for(View view : sharedElements){
                    if(view instanceof SimpleDraweeView){
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_collection, menu);
        // The item starts hidden, and the scroll listener shows it once the toolbar has any
        // opacity; refreshCollectIcon sets its heart icon whenever it exists.
        collectionMenuItem = menu.findItem(R.id.miCollection);
        collectionMenuItem.setVisible(false);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in initView.
        EventBus.getDefault().unregister(this);
        // Clearing all callbacks cancels the delayed detail request if it has not run yet.
        loadHandler.removeCallbacksAndMessages(null);
    }

    /**
     * On a LoginEvent the detail reloads on the main thread, now through the signed-in path that
     * takes the favourite flag from the reply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        loadHouseDetail();
    }

    /**
     * Moves the pager to the index carried by any IntValue posted on the bus, without a page
     * animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultiPicPosition(IntValue value) {
        imagePager.setCurrentItem(value.getValue(), false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only request code 100, the one checkCallPermission uses, places the call; a denial is
     * ignored and no call is made.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            if(requestCode == 100){
                makeCall();
            }

        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {

        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Hands the raw result to PermissionUtil, which reports it through permissionCallback.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
