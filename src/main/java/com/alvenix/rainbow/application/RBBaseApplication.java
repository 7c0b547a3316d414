/*
 * Holds application-wide state and sets up libraries when the process starts. attachBaseContext
 * installs MultiDex before onCreate runs. onCreate then starts Fresco with downsampling, the Baidu
 * map SDK, lifecycle tracking, the statistics agent and finally the chat client. The lifecycle
 * callbacks count started activities and post a ResumeEvent whenever the count leaves zero. The
 * signed-in user is a static field, so every instance sees the same user, and isLoggedIn is simply
 * whether it is non-null.
 */
package com.alvenix.rainbow.application;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.analytics.agent.StatisticsAgent;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.alvenix.rainbow.bean.RBCounty;
import com.alvenix.rainbow.bean.RBHouseSupportInfo;
import com.alvenix.rainbow.bean.RBLine;
import com.alvenix.rainbow.bean.RBUser;
import com.alvenix.rainbow.event.ResumeEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePalApplication;

public class RBBaseApplication extends LitePalApplication {
    /**
     * Number of activities started and not yet stopped; zero means none is visible.
     */
    public int startedActivityCount = 0;

    /**
     * These public lists start empty and are shared mutable state for any code holding the
     * application.
     */
    public List<RBCounty> counties = new ArrayList<>();
    public List<RBLine> lines = new ArrayList<>();

    //房源配套信息列表
    public List<RBHouseSupportInfo> houseSupportInfos = new ArrayList<>();
    public List<RBHouseSupportInfo> publicSupportInfos = new ArrayList<>();
    public List<RBHouseSupportInfo> unFilterHouseSupportInfos = new ArrayList<>();
    public List<RBHouseSupportInfo> unFilterPublicSupportInfos = new ArrayList<>();

    /**
     * Static, so setCurrentUser on any instance replaces the single user that getCurrentUser and
     * isLoggedIn read.
     */
    private static RBUser currentUser;

    private void initChat() {
        ChatClient.Options options = new ChatClient.Options();
        options.setAppkey("YOUR_APP_KEY");
        options.setTenantId("YOUR_TENANT_ID");

        // EaseUI is initialised only when ChatClient.init reports success.
        if (ChatClient.getInstance().init(this, options)) {
            EaseUI.getInstance().init(this, null);
        }
    }

    public RBUser getCurrentUser() {

        return currentUser;
    }

    public void setCurrentUser(RBUser currentUser) {
        // Assigns the static field through an instance reference; passing null makes isLoggedIn
        // return false.
        this.currentUser = currentUser;
    }

    /***
     * 启动分包
     **/
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed before onCreate so that classes in secondary dex files can be loaded by the
        // time onCreate runs.
        MultiDex.install(this);
    }

    public boolean isLoggedIn(){
        return currentUser != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco is set up first so image views used by later screens find it ready.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .build());

        //百度地图SDK初始化
        SDKInitializer.initialize(getApplicationContext());

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only the 0 to 1 change posts the event. When A opens B, B starts before A stops,
                // so the count goes 1, 2, 1 and no event is posted. Returning from the background
                // goes 0 to 1 and does post one.
                if (startedActivityCount == 0) {
                    Log.v("RBBaseApplication", ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                    EventBus.getDefault().post(new ResumeEvent());
                }
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Going back to zero means no activity is started; this branch currently does
                // nothing.
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    // 应用切到后台
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        StatisticsAgent.setDebugMode(false);
        StatisticsAgent.setCatchUncaughtExceptions(true);

        // Chat setup runs last, after every other library is configured.
        initChat();
    }
}
