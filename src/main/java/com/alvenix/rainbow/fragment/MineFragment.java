/*
 * Drives the "mine" tab. It inflates the data-bound layout, routes taps on its rows to other
 * activities, and shows the user's name, avatar, subscribe count and favorite count. Each onResume
 * reloads both counts; when logged in they come from the server using the current user's token.
 * The favorite count merges server rows with LitePal-stored RBCollect rows and drops repeated
 * house ids. EventBus events for login, logout, avatar and profile changes redraw the name and
 * avatar, and several taps send a logged-out user to RBLoginActivity instead of the target screen.
 */
package com.alvenix.rainbow.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.ChatClient;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.ChatActivity;
import com.alvenix.rainbow.activity.RBCollectActivity;
import com.alvenix.rainbow.activity.RBFeedBackActivity;
import com.alvenix.rainbow.activity.RBHistoryActivity;
import com.alvenix.rainbow.activity.RBLoginActivity;
import com.alvenix.rainbow.activity.RBMineInfoActivity;
import com.alvenix.rainbow.activity.RBSeeRoomScheduleActivity;
import com.alvenix.rainbow.activity.RBSettingActivity;
import com.alvenix.rainbow.activity.RBShowHtmlActivity;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.databinding.FragmentMeBinding;
import com.alvenix.rainbow.bean.RBCollect;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBResultBeanForList2;
import com.alvenix.rainbow.bean.RBSubscribeNumBean;
import com.alvenix.rainbow.event.LoginEvent;
import com.alvenix.rainbow.event.LogoutEvent;
import com.alvenix.rainbow.event.ModifyAvatarSuccessEvent;
import com.alvenix.rainbow.event.ModifyUserInfoSuccessEvent;
import com.alvenix.rainbow.dialog.ConfirmDialog;
import com.alvenix.rainbow.util.DensityUtil;
import com.alvenix.rainbow.util.ImageLoader2;
import com.alvenix.rainbow.util.OkHttpManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class MineFragment extends BaseFragment {

    /**
     * Set in onCreateView; every UI update here reads its views, so it must be set before
     * bindListeners, refreshUserInfo or any event handler runs.
     */
    FragmentMeBinding binding;

    // 客服id
    String customerServiceId = "YOUR_KEFU_CHANNEL_IM_ID";

    /**
     * Shared by every view registered in bindListeners and dispatched on the tapped view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.ivSetting:
                    Intent settingIntent = new Intent(context, RBSettingActivity.class);
                    startActivity(settingIntent);
                    break;
                // The avatar, name label and edit link behave alike: profile editing when logged
                // in, otherwise the login screen with a slide transition.
                case R.id.headImageView:
                case R.id.loginTextView:
                case R.id.editInfoTextView:
                    if (application.isLoggedIn()) {
                        Intent editInfoIntent = new Intent(context, RBMineInfoActivity.class);
                        startActivity(editInfoIntent);
                    } else {
                        startActivity(new Intent(getActivity(), RBLoginActivity.class));
                        getActivity().overridePendingTransition(R.anim.translate_out, R.anim.anim_tran);
                    }
                    break;

                case R.id.llXC:
                    if (application.isLoggedIn()) {
                        startActivity(new Intent(getActivity(), RBSeeRoomScheduleActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), RBLoginActivity.class));
                        getActivity().overridePendingTransition(R.anim.translate_out, R.anim.anim_tran);
                    }
                    break;

                // Favorites and history open without a login check, unlike the cases above.
                case R.id.llFavorite:
                    context.startActivity(new Intent(context, RBCollectActivity.class));
                    break;
                case R.id.rlHistory:
                    context.startActivity(new Intent(context, RBHistoryActivity.class));
                    break;
                case R.id.rlFaq:
                    // The FAQ is a web page shown by RBShowHtmlActivity, which takes its title and
                    // URL from the extras.
                    Intent faqIntent = new Intent(context, RBShowHtmlActivity.class);
                    faqIntent.putExtra("title", "常见问题");
                    faqIntent.putExtra("url", ApiConfig.getInstance().getCommonProUrl());
                    startActivity(faqIntent);
                    break;
                case R.id.rlFeedBack:
                    Intent feedBackIntent = new Intent(context, RBFeedBackActivity.class);
                    startActivity(feedBackIntent);
                    break;
                case R.id.rlKF:
                    contactCustomerService();
                    break;
                case R.id.rlContactUs:
                    // Asks for confirmation before opening the dialer; the dialog is shown through
                    // the activity's framework FragmentManager under the tag "call customer
                    // service".
                    ConfirmDialog.newInstance("是否拨打客服电话?", "提示", "确定", "取消", true, new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, int which) {
                            // ACTION_DIAL only fills the number into a dialer app, and the user
                            // still places the call. The catch keeps a device with no dialer app
                            // from crashing on startActivity.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // no app can dial
                            }
                        }

                        @Override
                        public void onCancel(DialogInterface dialog, int which) {

                        }
                    }).show(getActivity().getFragmentManager(), "call customer service");
                    break;
            }

        }
    };

    /**
     * Working list for the favorite count: loadCollects clears and refills it, and
     * updateCollectCount removes duplicates from it in place.
     */
    List<RBCollect> collects = new ArrayList<>();

    private void loadHeadImage(Uri uri) {
        // 88 dp is converted to pixels for the screen density (for example 264 px at density 3.0),
        // so the image is requested at the view's real size.
        int w = DensityUtil.dpToPx(context, 88.0F);
        int h = DensityUtil.dpToPx(context, 88.0F);
        ImageLoader2.loadImage(uri, binding.headImageView, w, h);
    }

    private void contactCustomerService() {

        // Checks the chat SDK's own login state, not the app's login.
        if (ChatClient.getInstance().isLoggedInBefore()) {
            // 可以直接去做操作了
            startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", customerServiceId));
        } else {
            startActivity(new Intent(getActivity(), RBLoginActivity.class));
            getActivity().overridePendingTransition(R.anim.translate_out, R.anim.anim_tran);
        }


    }


    /**
     * Shows the subscribe count from the server for a logged-in user, and otherwise a fixed "0".
     */
    private void loadSubscribeNum() {

        if (application.isLoggedIn()) {

            OkHttpManager.postWithToken(ApiConfig.getInstance().getSubscribeNumUrl(), application.getCurrentUser().getToken(), "",
                    new OkHttpManager.ResultCallback<RBResultBean<RBSubscribeNumBean>>() {
                        @Override
                        public void onSuccess(RBResultBean<RBSubscribeNumBean> response) {
                            // Any failure while reading the response, such as a missing result, is
                            // printed and leaves the previous text in place.
                            try {
                                if (response.getRetCode() == 200) {
                                    binding.tvSubscribeNum.setText("" + response.getResult().getNum());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                        }
                    });

        } else {

            binding.tvSubscribeNum.setText("0");

        }


    }

    /**
     * Clearing first keeps repeated onResume calls from piling up rows. Logged-in users fetch page
     * 1 with up to 50 server rows, and updateCollectCount then merges in the local rows.
     * Logged-out users see only the count of local rows, with no deduplication.
     */
    private void loadCollects() {
        collects.clear();

        if (application.isLoggedIn()) {


            String param = "";

            // If building the JSON fails, param stays empty and the request is still sent.
            try {
                JSONObject json = new JSONObject();
                json.put("pageNum", 1);
                json.put("recordNum", 50);
                param = json.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }


            OkHttpManager.postWithToken(ApiConfig.getInstance().getUserCollectListUrl(), application.getCurrentUser().getToken(), param,
                    new OkHttpManager.ResultCallback<RBResultBean<RBResultBeanForList2<RBCollect>>>() {
                        @Override
                        public void onSuccess(RBResultBean<RBResultBeanForList2<RBCollect>> response) {
                            try {
                                if (response.getRetCode() == 200) {
                                    collects.addAll(response.getResult().getRows());
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Because this runs in finally, the count is shown even when the
                                // code is not 200 or the body cannot be read; it then reflects
                                // local rows only.
                                updateCollectCount();
                            }

                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            // On a network error the count still updates from local rows alone.
                            updateCollectCount();
                        }
                    });

        } else {

            List<RBCollect> rbCollects = DataSupport.findAll(RBCollect.class);

            collects.addAll(rbCollects);

            binding.tvCollectNum.setText("" + collects.size());
        }


    }

    // 合并服务器与本地收藏，按房源id去重后显示数量
    private void updateCollectCount() {
        // Local rows are appended after the server rows, so for a repeated house id the server row
        // is the one kept.
        List<RBCollect> rbCollects = DataSupport.findAll(RBCollect.class);
        collects.addAll(rbCollects);
        List<RBCollect> uniqueCollects = new ArrayList<>();

        Iterator<RBCollect> iterator = collects.iterator();
        // Keeps the first row seen for each house id and removes later ones from collects itself.
        // Example: server houses 1 and 2 plus local houses 2 and 3 give [1, 2, 2, 3]; the second 2
        // is removed and the label shows 3.
        while (iterator.hasNext()) {
            RBCollect collect = iterator.next();

            boolean duplicate = false;

            for (RBCollect kept : uniqueCollects) {
                if (collect.getHouseId() == kept.getHouseId()) {
                    duplicate = true;
                }

            }

            if (duplicate) {
                iterator.remove();
            } else {
                uniqueCollects.add(collect);
            }


        }


        binding.tvCollectNum.setText("" + uniqueCollects.size());
    }

    public void bindListeners() {

        ImageLoader2.loadImage(Uri.parse("res://com.alvenix.rainbow/" + R.drawable.icon_default_head), binding.headImageView, 88, 88);

        binding.llFavorite.setOnClickListener(clickListener);
        binding.rlHistory.setOnClickListener(clickListener);
        binding.rlFaq.setOnClickListener(clickListener);
        binding.rlContactUs.setOnClickListener(clickListener);
        binding.rlFeedBack.setOnClickListener(clickListener);
        binding.rlKF.setOnClickListener(clickListener);
        binding.llXC.setOnClickListener(clickListener);
        binding.ivSetting.setOnClickListener(clickListener);
        binding.headImageView.setOnClickListener(clickListener);
        binding.loginTextView.setOnClickListener(clickListener);
        binding.editInfoTextView.setOnClickListener(clickListener);
    }

    /**
     * The label shows the user name, or the login phone when the name is empty. The avatar URL is
     * ossBaseUrl plus the user's head path, or Uri.EMPTY when there is no path. When logged out,
     * the label shows the login/register prompt.
     */
    public void refreshUserInfo() {

        if (application.isLoggedIn()) {
            if (!TextUtils.isEmpty(application.getCurrentUser().getUserName())) {
                binding.loginTextView.setText(application.getCurrentUser().getUserName());
            } else {
                binding.loginTextView.setText(application.getCurrentUser().getLoginPhone());
            }


            if (!TextUtils.isEmpty(application.getCurrentUser().getHeadUrl())) {
                loadHeadImage(Uri.parse(ApiConfig.getInstance().ossBaseUrl + application.getCurrentUser().getHeadUrl()));
            } else {
                loadHeadImage(Uri.EMPTY);
            }
        } else {
            binding.loginTextView.setText("登录/注册");
            loadHeadImage(Uri.EMPTY);
        }
    }

    /**
     * Runs once the view exists, so binding is ready for the listeners and user info.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindListeners();
        refreshUserInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; the four @Subscribe handlers below receive events
        // only between the two calls.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned root view to
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_me, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Repeats the logged-in branch of refreshUserInfo. Events are delivered on the main thread, so
     * the handler may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        if (!TextUtils.isEmpty(application.getCurrentUser().getUserName())) {
            binding.loginTextView.setText(application.getCurrentUser().getUserName());
        } else {
            binding.loginTextView.setText(application.getCurrentUser().getLoginPhone());
        }


        if (!TextUtils.isEmpty(application.getCurrentUser().getHeadUrl())) {
            loadHeadImage(Uri.parse(ApiConfig.getInstance().ossBaseUrl + application.getCurrentUser().getHeadUrl()));
        } else {
            loadHeadImage(Uri.EMPTY);
        }

    }

    /**
     * Matches the logged-out branch of refreshUserInfo; the counts are refreshed on the next
     * onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        binding.loginTextView.setText("登录/注册");
        loadHeadImage(Uri.EMPTY);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyAvatarSuccessEvent(ModifyAvatarSuccessEvent event) {
        // Reloads the avatar from ossBaseUrl plus the updated head path.
        loadHeadImage(Uri.parse(ApiConfig.getInstance().ossBaseUrl + application.getCurrentUser().getHeadUrl()));

    }

    /**
     * Updates only the name label; avatar changes arrive through onModifyAvatarSuccessEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyUserInfoSuccessEvent(ModifyUserInfoSuccessEvent event) {

        if (!TextUtils.isEmpty(application.getCurrentUser().getUserName())) {
            binding.loginTextView.setText(application.getCurrentUser().getUserName());
        } else {
            binding.loginTextView.setText(application.getCurrentUser().getLoginPhone());
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Both counts reload on every resume, so changes made in other screens show when the user
        // returns.
        loadCollects();
        loadSubscribeNum();
    }
}
