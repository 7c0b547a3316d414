/*
 * Keeps fields copied from the current user in step with the bound views and sends edits back to
 * the server. refreshUserInfo copies name, phone, sex and head URL from app.getCurrentUser() into
 * fields and views. onClick launches the name and sex editors with request codes 0 and 1, and
 * onActivityResult writes the returned value into its field before saveUserInfo posts name, sex
 * and headUrl with the user's token. A successful response replaces the current user, stores it in
 * shared preferences under "sp_user_info", refreshes the views and posts
 * ModifyUserInfoSuccessEvent, while avatar changes arrive as ModifyAvatarSuccessEvent between the
 * EventBus registration in onCreate and the unregistration in onDestroy.
 */
package com.alvenix.rainbow.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.bean.RBCommonSelectBean;
import com.alvenix.rainbow.bean.RBInputBean;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBUser;
import com.alvenix.rainbow.databinding.MineInfoBinding;
import com.alvenix.rainbow.event.ModifyAvatarSuccessEvent;
import com.alvenix.rainbow.event.ModifyUserInfoSuccessEvent;
import com.alvenix.rainbow.util.DensityUtil;
import com.alvenix.rainbow.util.ImageLoader2;
import com.alvenix.rainbow.util.NetworkUtils;
import com.alvenix.rainbow.util.OkHttpManager;
import com.alvenix.rainbow.util.SharedPrefsHelper;
import com.alvenix.rainbow.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Shows the profile held by app.getCurrentUser() and edits name and sex in child activities for result.
 * Each edit posts the whole profile to the server.
 */
public class RBMineInfoActivity extends BaseActivity implements View.OnClickListener {

    MineInfoBinding binding;

    /**
     * Sex code: 1 shows 男, 2 shows 女, any other value shows the prompt; it is sent to the server
     * as is.
     */
    private int sex;
    private String userName;
    private String phone;
    /**
     * Path relative to ApiConfig ossBaseUrl; the avatar URI is that base followed by this value.
     */
    private String headUrl;

    private void updateSexText(int sex){
        if(sex==1){
            binding.tvSex.setText("男");
        }else if(sex==2){
            binding.tvSex.setText("女");
        }else{
            binding.tvSex.setText("请选择性别");
        }
    }

    /**
     * Sizes the image to 70 dp in pixels for the screen density, for example 140 px at a density
     * of 2.
     */
    private void loadAvatar(Uri uri){
        int w = DensityUtil.dpToPx(appContext, 70.0F);
        int h = DensityUtil.dpToPx(appContext, 70.0F);
        ImageLoader2.loadImage(uri, binding.sdwHead, w, h);
    }

    /**
     * With no current user nothing changes, so the fields keep their values and the default avatar
     * stays.
     */
    private void refreshUserInfo(){

        if(app.getCurrentUser()!=null){
            userName= app.getCurrentUser().getUserName();
            binding.tvName.setText(userName);
            phone= app.getCurrentUser().getLoginPhone();
            binding.tvPhone.setText(phone);
            sex= app.getCurrentUser().getSex();
            updateSexText(sex);
            headUrl= app.getCurrentUser().getHeadUrl();
            loadAvatar(Uri.parse(ApiConfig.getInstance().ossBaseUrl+headUrl));
        }
    }

    /**
     * Posts the current field values, so fields the user did not touch are sent unchanged; with no
     * user or token nothing is sent and no toast appears, while a missing network shows one.
     */
    private void saveUserInfo(){

        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            ToastUtils.showToast(R.string.not_net);
        }else if(app.getCurrentUser()!=null&&app.getCurrentUser().getToken()!=null){
            try{
                // If building the JSON fails, the empty string is still posted as the body.
                String json="";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userName", userName);
                    jsonObject.put("sex",sex);
                    jsonObject.put("headUrl",headUrl);
                    json=jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                OkHttpManager.postWithToken(ApiConfig.getInstance().getModifyUserUrl(), app.getCurrentUser().getToken(), json, new OkHttpManager.ResultCallback<RBResultBean<RBUser>>() {
                    @Override
                    public void onSuccess(RBResultBean<RBUser> response) {
                        try{
                            // On success the user returned by the server becomes the current user
                            // and is saved before the views refresh from it.
                            if(checkResponse(response.getRetCode(), response.getRetMessage())){

                                RBUser user=response.getResult();
                                app.setCurrentUser(user);
                                SharedPrefsHelper.saveObject(RBMineInfoActivity.this, "sp_user_info", app.getCurrentUser());
                                refreshUserInfo();

                                // Eventbus
                                ModifyUserInfoSuccessEvent event=new ModifyUserInfoSuccessEvent();
                                EventBus.getDefault().post(event);
                            }else{
                                ToastUtils.showToast("修改失败");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast("修改失败");
                    }
                });
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);

        // A cancelled editor changes nothing and triggers no save.
        if (resultCode != RESULT_OK) {
            return;
        }

        if(requestCode==0){
            // Request code 0 is the name editor started in onClick; userName takes the result even
            // when empty, but the view only shows a non-empty name.
            userName=resultIntent.getStringExtra("extra_output");
            if(!TextUtils.isEmpty(userName)){
                binding.tvName.setText(userName);
            }
            saveUserInfo();
        }else if(requestCode==1){
            // The list passed in onClick is 男 then 女, so index 0 becomes 1 and index 1 becomes 2,
            // matching updateSexText.
            sex=resultIntent.getIntExtra("extra_output",0)+1;
            updateSexText(sex);
            saveUserInfo();
        }
    }

    public void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("个人资料");
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shows the bundled default head until refreshUserInfo, called from initData, loads the
        // user's avatar.
        ImageLoader2.loadImage(Uri.parse("res://com.alvenix.rainbow/" + R.drawable.icon_default_head), binding.sdwHead, 70, 70);

        binding.rlHead.setOnClickListener(this);
        binding.llName.setOnClickListener(this);
        binding.llSex.setOnClickListener(this);
    }

    public void initData() {
        refreshUserInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Data binding sets the layout and creates binding, which initView and initData need
        // before they touch views.
        binding= DataBindingUtil.setContentView(RBMineInfoActivity.this, R.layout.activity_rbmine_info);
        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llName:
                Intent intentEditName=new Intent(this,RBInputActivity.class);
                // A null or empty name is passed as "" so the editor starts blank; request code 0
                // links the result back in onActivityResult.
                String name= TextUtils.isEmpty(app.getCurrentUser().getUserName())?"":app.getCurrentUser().getUserName();
                intentEditName.putExtra("extra_input",new RBInputBean(0, "姓名", 16, "请输入", name, 1));
                startActivityForResult(intentEditName,0);
                break;
            case R.id.rlHead:
                startActivity(new Intent(this,RBPersonHeadPortraitActivity.class));
                break;
            case R.id.llSex:

                Intent intent = new Intent(appContext,RBCommonSelectListActivity.class);

                List<String> list=new ArrayList<>();
                list.add("男");
                list.add("女");

                // The current sex is passed as its text, and an unset sex as an empty string.
                String strSex="";
                if (sex == 1) {
                    strSex = "男";
                } else if (sex  == 2) {
                    strSex = "女";
                }
                intent.putExtra("extra_input", new RBCommonSelectBean("性别", strSex, list));
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread because it updates a view; it reads headUrl from app.getCurrentUser().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyAvatarSuccessEvent(ModifyAvatarSuccessEvent busEvent) {
        loadAvatar(Uri.parse(ApiConfig.getInstance().ossBaseUrl+app.getCurrentUser().getHeadUrl()));
    }

}
