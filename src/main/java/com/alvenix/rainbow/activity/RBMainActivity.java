/*
 * Hosts the app's three-tab main screen (home, room list, mine) and keeps the signed-in session
 * alive while it runs. Tab clicks hide every fragment in one transaction and then add or show the
 * chosen one, and the home fragment's callback routes searches into the room tab. A saved user is
 * restored in onCreate, its token expiry is checked, and tokenHandler refreshes the token once 90%
 * of its lifetime has passed. Network changes and ResumeEvent trigger a version check. That check
 * shows either a forced-update popup or an optional dialog, and the checkUpdateOnResume flag stops
 * repeat checks. EventBus, the connectivity receiver and the chat listeners are registered on
 * create and released in onDestroy.
 */
package com.alvenix.rainbow.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.SharedElementCallback;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBUser;
import com.alvenix.rainbow.bean.RBVersionBean;
import com.alvenix.rainbow.event.LoginEvent;
import com.alvenix.rainbow.event.LogoutEvent;
import com.alvenix.rainbow.event.NetChangeEvent;
import com.alvenix.rainbow.event.ResumeEvent;
import com.alvenix.rainbow.dialog.ConfirmDialog;
import com.alvenix.rainbow.fragment.HomeFragment;
import com.alvenix.rainbow.fragment.MineFragment;
import com.alvenix.rainbow.fragment.RoomListFragment;
import com.alvenix.rainbow.util.AppUtil;
import com.alvenix.rainbow.util.BaseDataLoader;
import com.alvenix.rainbow.util.LogUtil;
import com.alvenix.rainbow.util.NetworkUtils;
import com.alvenix.rainbow.util.OkHttpManager;
import com.alvenix.rainbow.util.SharedPrefsHelper;
import com.alvenix.rainbow.util.ToastUtils;
import com.alvenix.rainbow.util.ViewFadeUtils;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class RBMainActivity extends BaseActivity {

    /**
     * Dimming overlay behind the forced-update popup; it is faded in when the popup opens and
     * faded out when it is dismissed.
     */
    private View grayView;
    TextView homeTab;
    TextView roomTab;
    TextView meTab;
    HomeFragment homeFragment;
    RoomListFragment roomFragment;
    MineFragment meFragment;
    ConfirmDialog updateDialog;
    PopupWindow updatePopup;
    final int initialTab = 0;
    boolean isResumed = true;
    /**
     * Cleared when either update prompt is shown, so onResumeEvent stops re-checking. Only the
     * "next update" choice of the optional dialog sets it back to true.
     */
    boolean checkUpdateOnResume = true;
    /**
     * Reads the Wi-Fi and mobile network states on each connectivity broadcast and posts
     * NetChangeEvent, which onNetChangeEvent turns into a version check. Nothing is posted while
     * the activity is paused or when either NetworkInfo is missing for the mobile-only case.
     */
    BroadcastReceiver netReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
            NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
            // Post a network change event when only mobile data or when Wi-Fi is connected
            if ((wifiState != null) && (mobileState != null) && (NetworkInfo.State.CONNECTED != wifiState) && (NetworkInfo.State.CONNECTED == mobileState)) {
                if (isResumed) {
                    EventBus.getDefault().post(new NetChangeEvent());
                }
            } else if (((wifiState == null) || (mobileState == null) || (NetworkInfo.State.CONNECTED == wifiState) || (NetworkInfo.State.CONNECTED == mobileState))
                    && (wifiState != null) && (NetworkInfo.State.CONNECTED == wifiState) && isResumed) {
                EventBus.getDefault().post(new NetChangeEvent());
            }
        }
    };
    /**
     * Message code 0 is the token-refresh timer: scheduleTokenRefresh posts it delayed,
     * cancelTokenRefresh removes it, and delivery calls refreshToken on the main thread.
     */
    private Handler tokenHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                refreshToken();
            }
        }
    };
    /**
     * True only while the room tab is selected (set by showRoom, cleared by the other tabs), so
     * double-tap-to-top on the room tab works only there.
     */
    private boolean doubleTapEnabled = false;

    private void openRoom(int type) {
        showRoom(type, "");
    }

    /**
     * Every tab switch calls this first so that at most one fragment stays visible after commit;
     * fragments not yet created are skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (roomFragment != null) {
            transaction.hide(roomFragment);
        }
        if (meFragment != null) {
            transaction.hide(meFragment);
        }
        // Re-enables all tabs; nothing in this class disables them.
        homeTab.setEnabled(true);
        roomTab.setEnabled(true);
        meTab.setEnabled(true);
    }

    /**
     * Treats expiresIn as a lifetime in milliseconds measured from the saved login_time. Example:
     * expire 7,200,000, logged in 1,000,000 ms ago, so the user is kept and the refresh is
     * scheduled with the remaining 6,200,000 ms.
     */
    private void checkLoginExpiry(RBUser user)
    {
        String expiresIn = user.getExpiresIn();
        if (TextUtils.isEmpty(expiresIn))
        {
            invalidateLogin(false);
            return;
        }
        // A non-numeric expiresIn makes Long.parseLong throw NumberFormatException, which is not
        // caught here.
        long expire = Long.parseLong(expiresIn);
        long now = System.currentTimeMillis();
        long beforeLogin = ((Long)SharedPrefsHelper.getValue(this, "login_time", Long.parseLong("0") )).longValue();
        // A login time in the future (for example, after the clock was set back) cannot be
        // measured, so the session is dropped.
        if (now < beforeLogin)
        {
            invalidateLogin(false);
            return;
        }
        if (now - beforeLogin < expire)
        {
            app.setCurrentUser(user);
            scheduleTokenRefresh(expire - (now - beforeLogin));
            return;
        }
        // Reached when the lifetime has run out; a cleared login_time of 0 also lands here unless
        // expire exceeds the current epoch milliseconds.
        invalidateLogin(false);
    }

    /**
     * Optional-update prompt. Because updateDialog is never reset to null, it is created and shown
     * at most once per activity instance.
     */
    private void showUpdateDialog(final RBVersionBean versionBean)
    {
        if (this.updateDialog == null)
        {
            this.updateDialog = ConfirmDialog.newInstance(getString(R.string.new_version), "", getString(R.string.now_update), getString(R.string.next_update), true, false, new ConfirmDialog.ConfirmDialogListener()
            {
                public void onConfirm(DialogInterface dialog, int which)
                {
                    try
                    {
                        // The download link is the OSS base URL joined with the relative path from
                        // the version response, opened with an ACTION_VIEW intent. Failures such
                        // as no handling app only show a toast.
                        Uri uri = Uri.parse(ApiConfig.getInstance().ossBaseUrl + versionBean.getDownUrl());
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        RBMainActivity.this.startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        ToastUtils.showToast(R.string.down_url_error);
                    }
                }

                public void onCancel(DialogInterface dialog, int which)
                {
                    // Records the declined version code, so checkUpdate skips this same version
                    // later; a newer code prompts again.
                    SharedPrefsHelper.putValue(RBMainActivity.this, "sp_is_cancle_update", versionBean.getVersionCode());
                    RBMainActivity.this.checkUpdateOnResume = true;
                }
            });
            this.updateDialog.show(getFragmentManager(), "updatePop");
        }
    }

    /**
     * Ends the session on both sides: logs out of the chat client, clears the in-memory and
     * persisted user, resets login_time to 0, and stops the refresh timer. It then broadcasts
     * login_invalid_action with the byOthers flag; every call in this class passes false.
     */
    private void invalidateLogin(boolean byOthers)
    {
        EMClient.getInstance().logout(true);
        app.setCurrentUser(null);
        SharedPrefsHelper.putValue(this, "sp_user_info", "");
        SharedPrefsHelper.putValue(this, "login_time", Long.valueOf(Long.parseLong("0")));
        cancelTokenRefresh();
        Intent intent = new Intent();
        intent.setAction("login_invalid_action");
        intent.putExtra("byOthers", byOthers);
        sendBroadcast(intent);
    }

    /**
     * Switches to the room tab. A type of 0 shows the list as it is, and a positive type applies a
     * preset filter with the keyword. applyPreset receives true when the fragment is newly created
     * and false when an existing one is reused.
     */
    private void showRoom(int type, String keyword)
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragments(ft);
        if (roomFragment == null)
        {
            roomFragment = new RoomListFragment();
            if (type > 0)
                roomFragment.applyPreset(type, true, keyword);
            ft.add(R.id.fragmentLayout, roomFragment, "room");
            ft.commitAllowingStateLoss();
        }
        else
        {
            if (type > 0)
                roomFragment.applyPreset(type, false, keyword);
            ft.show(roomFragment);
            ft.commitAllowingStateLoss();
        }
        roomTab.setSelected(true);
        homeTab.setSelected(false);
        meTab.setSelected(false);
        doubleTapEnabled = true;
    }

    /**
     * Forced-update prompt: a full-screen popup whose only choices are to download or to kill the
     * process. A second call while it is showing does nothing.
     */
    private void showUpdatePopup(final RBVersionBean versionBean)
    {
        if ((this.updatePopup != null) && (this.updatePopup.isShowing()))
            return;
        View popView = getLayoutInflater().inflate(R.layout.pop_update, null, false);
        // The popup covers the whole screen. It is not focusable.
        this.updatePopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        this.updatePopup.showAtLocation(this.homeTab, Gravity.CENTER, 0, 0);
        this.updatePopup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            public void onDismiss()
            {
                ViewFadeUtils.fadeView(grayView, false);
            }
        });
        popView.findViewById(R.id.tvUpdate).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                try
                {
                    ApiConfig.getInstance();
                    LogUtil.log("RBMainActivity", ApiConfig.getInstance().ossBaseUrl + versionBean.getDownUrl());
                    ApiConfig.getInstance();
                    Uri uri = Uri.parse(ApiConfig.getInstance().ossBaseUrl + versionBean.getDownUrl());
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    RBMainActivity.this.startActivity(intent);
                    // The process is ended right after the download intent is launched, so the old
                    // version cannot keep running.
                    RBMainActivity.this.killApp();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    ToastUtils.showToast(R.string.down_url_error);
                }
            }
        });
        popView.findViewById(R.id.tvKill).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                RBMainActivity.this.killApp();
            }
        });
        ViewFadeUtils.fadeView(this.grayView, true);
    }

    /**
     * The result callback is attached only when the fragment is created here. Searches made in
     * HomeFragment then reach showRoom with their type and keyword.
     */
    private void showHomeTab()
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragments(ft);
        if (homeFragment == null)
        {
            homeFragment = new HomeFragment();
            ft.add(R.id.fragmentLayout, homeFragment, "home");
            ft.commitAllowingStateLoss();
            homeFragment.setCallback(new HomeFragment.ResultCallback()
            {
                public void onResult(int type, String keyword)
                {
                    RBMainActivity.this.showRoom(type, keyword);
                }
            });
        }
        else
        {
            ft.show(homeFragment);
            ft.commitAllowingStateLoss();
        }
        homeTab.setSelected(true);
        roomTab.setSelected(false);
        meTab.setSelected(false);
        doubleTapEnabled = false;
    }

    private void showRoomTab()
    {
        openRoom(0);
    }

    /**
     * Same hide-then-add-or-show pattern as the other tabs, tagged "me" so onCreate can find it
     * after recreation.
     */
    private void showMeTab()
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragments(ft);
        if (meFragment == null)
        {
            meFragment = new MineFragment();
            ft.add(R.id.fragmentLayout, meFragment, "me");
            ft.commitAllowingStateLoss();
        }
        else
        {
            ft.show(meFragment);
            ft.commitAllowingStateLoss();
        }
        meTab.setSelected(true);
        roomTab.setSelected(false);
        homeTab.setSelected(false);
        doubleTapEnabled = false;
    }

    /**
     * Asks the server for the latest version with the body {"appType":"1"} and compares it with
     * the installed version code. Example: installed 5 with low_version_code 6 shows the forced
     * popup. Installed 6, low 5 and versionCode 7 shows the dialog unless "7" was stored as
     * declined.
     */
    private void checkUpdate()
    {
        if (!NetworkUtils.isNetworkAvailable(appContext))
        {
            ToastUtils.showToast(R.string.not_net);
            return;
        }
        String jsonString = "";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("appType", "1");
            jsonString = jsonObject.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        OkHttpManager.postJson(ApiConfig.getInstance().getVersionUrl(), jsonString, new OkHttpManager.ResultCallback<RBResultBean<RBVersionBean>>()
        {
            public void onSuccess(RBResultBean<RBVersionBean> response)
            {
                try
                {
                    RBVersionBean entity = response.getResult();
                    if (entity == null)
                        return;
                    int versionCode = AppUtil.getVersionCode(RBMainActivity.this);
                    // Forced updates are checked first and return early, so a build below the
                    // minimum never sees the optional dialog.
                    if ((!TextUtils.isEmpty(entity.getLow_version_code())) && (versionCode < Integer.valueOf(entity.getLow_version_code()).intValue()))
                    {
                        LogUtil.log("RBMainActivity", "强制更新");
                        RBMainActivity.this.checkUpdateOnResume = false;
                        RBMainActivity.this.showUpdatePopup(entity);
                        return;
                    }
                    if ((!TextUtils.isEmpty(entity.getVersionCode())) && (versionCode < Integer.valueOf(entity.getVersionCode()).intValue()))
                    {
                        String declinedVersion = (String)SharedPrefsHelper.getValue(RBMainActivity.this, "sp_is_cancle_update", "");
                        if ((TextUtils.isEmpty(declinedVersion)) || (!declinedVersion.equals(entity.getVersionCode())))
                        {
                            RBMainActivity.this.checkUpdateOnResume = false;
                            RBMainActivity.this.showUpdateDialog(entity);
                            LogUtil.log("RBMainActivity", "更新");
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Kills each running process whose name equals the package name exactly; processes with a
     * suffixed name are not matched. When this app's own process matches, it ends.
     */
    private void killApp()
    {
        List<ActivityManager.RunningAppProcessInfo> procInfos = ((ActivityManager)getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();
        int cnt = procInfos.size();
        for (int i = 0; i < cnt; i++)
        {
            if (procInfos.get(i).processName.equals("com.alvenix.rainbow"))
                android.os.Process.killProcess(procInfos.get(i).pid);
        }
    }

    private void registerNetReceiver()
    {
        IntentFilter netIntentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(this.netReceiver, netIntentFilter);
    }

    /**
     * Continues only when the stored sp_user_info object is an RBUser; anything else leaves the
     * app without a current user.
     */
    private void restoreUser()
    {
        if (SharedPrefsHelper.getObject(this, "sp_user_info") == null)
            return;
        Object savedUser = SharedPrefsHelper.getObject(this, "sp_user_info");
        if ((savedUser instanceof RBUser))
        {
            savedUser = SharedPrefsHelper.getObject(this, "sp_user_info");
            if (savedUser != null)
                checkLoginExpiry((RBUser)savedUser);
        }
    }

    /**
     * Exchanges the current token for a new user record. It does nothing without a current user or
     * token, so it is a no-op after checkLoginExpiry invalidated the session.
     */
    private void refreshToken()
    {
        if ((app.getCurrentUser() == null) || (app.getCurrentUser().getToken() == null))
            return;
        OkHttpManager.postWithToken(ApiConfig.getInstance().getRefreshTokenUrl(), app.getCurrentUser().getToken(), "", new OkHttpManager.ResultCallback<RBResultBean<RBUser>>()
        {
            public void onSuccess(RBResultBean<RBUser> response)
            {
                try
                {
                    if (response == null)
                    {
                        LogUtil.log("刷新token  resultBean == null");
                        return;
                    }
                    // On an accepted response the new user is stored and login_time is reset to
                    // now. The timer is then restarted with the full new lifetime, cancelling any
                    // pending message first so only one refresh stays queued.
                    if (RBMainActivity.this.checkResponse(response.getRetCode(), response.getRetMessage()))
                    {
                        RBUser user = response.getResult();
                        app.setCurrentUser(user);
                        SharedPrefsHelper.saveObject(RBMainActivity.this, "sp_user_info", app.getCurrentUser());
                        SharedPrefsHelper.putValue(RBMainActivity.this, "login_time", Long.valueOf(System.currentTimeMillis()));
                        long expiresIn = Long.parseLong(app.getCurrentUser().getExpiresIn());
                        cancelTokenRefresh();
                        scheduleTokenRefresh(expiresIn);
                    }
                }
                catch (Exception e)
                {
                    LogUtil.log("刷新token  Exception=" + e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Only onMessageReceived acts; the other callbacks just log.
     */
    EMMessageListener messageListener = new EMMessageListener()
    {
        public void onCmdMessageReceived(List<EMMessage> messages)
        {
            LogUtil.log("RBMainActivity", "收到透传消息");
        }

        public void onMessageChanged(EMMessage message, Object change)
        {
            LogUtil.log("RBMainActivity", "消息状态变动");
        }

        public void onMessageDelivered(List<EMMessage> messages)
        {
            LogUtil.log("RBMainActivity", "收到已送达回执");
        }

        public void onMessageRead(List<EMMessage> messages)
        {
            LogUtil.log("RBMainActivity", "收到已读回执");
        }

        // The chat client may call this off the main thread, so the notifier runs inside
        // runOnUiThread, once per received message.
        public void onMessageReceived(final List<EMMessage> messages)
        {
            runOnUiThread(new Runnable() {
                public void run()
                {
                    LogUtil.log("RBMainActivity", "收到消息");
                    for (EMMessage message : messages) {
                        EaseUI.getInstance().getNotifier().onNewMsg(message);
                    }
                }});

        }
    };

    EMConnectionListener connectionListener = new EMConnectionListener()
    {
        public void onConnected()
        {
            LogUtil.log("RBMainActivity", "环信成功连接到服务器");
        }

        public void onDisconnected(int error)
        {
            LogUtil.log("RBMainActivity", "环信 onDisconnected error : " + error);
        }
    };

    /**
     * Both listeners are removed again in onDestroy; adding them twice without removal would
     * duplicate notifications.
     */
    private void registerMessageListeners()
    {
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        EMClient.getInstance().addConnectionListener(this.connectionListener);
    }

    private GestureDetector gestureDetector;

    /**
     * Must run before initData, because showHomeTab calls hideFragments, which touches all three
     * tab views.
     */
    public void initView()
    {
        grayView = findViewById(R.id.vGray);
        homeTab = ((TextView)findViewById(R.id.tvHome));
        homeTab.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                RBMainActivity.this.showHomeTab();
            }
        });
        roomTab = ((TextView)findViewById(R.id.tvRoom));
        roomTab.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                RBMainActivity.this.showRoomTab();
            }
        });
        this.gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener()
        {
            public boolean onDoubleTap(MotionEvent e)
            {
                // Scrolls the room list to the top only when the room fragment exists and reports
                // itself as visible to the user.
                if ((roomFragment != null) && (roomFragment.getUserVisibleHint()))
                    roomFragment.scrollToTop();
                return super.onDoubleTap(e);
            }

            public boolean onDoubleTapEvent(MotionEvent e)
            {
                return super.onDoubleTapEvent(e);
            }

            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                return super.onSingleTapConfirmed(e);
            }
        });
        roomTab.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // While doubleTapEnabled is false the listener returns false without feeding the
                // detector, so the room tab's click listener alone handles taps. When it returns
                // true the event is consumed and does not reach the click listener.
                return (doubleTapEnabled) && (gestureDetector.onTouchEvent(event));
            }
        });
        meTab = ((TextView)findViewById(R.id.tvMe));
        meTab.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                RBMainActivity.this.showMeTab();
            }
        });
    }

    /**
     * Does not remove an already pending refresh message; refreshToken cancels first, while other
     * callers add to any existing one.
     */
    public void scheduleTokenRefresh(long expiresTime)
    {
        if (expiresTime < 0L)
        {
            invalidateLogin(false);
            LogUtil.log("token定时器 expiresTime < 0 ???????????? 除非后台返回负数");
            return;
        }

        // Refresh once 90% of the token lifetime has passed
        long delay = 9L * expiresTime / 10L;
        LogUtil.log("启动token刷新定时器 expiresTime=" + delay / 1000L / 60L / 60L + "小时");
        this.tokenHandler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * Selects the home tab first, then starts the connectivity receiver, the chat listeners and
     * base-data loading.
     */
    public void initData()
    {
        showHomeTab();
        registerNetReceiver();
        registerMessageListeners();
        BaseDataLoader.loadBaseData(appContext);
    }

    public void cancelTokenRefresh()
    {
        if ((tokenHandler == null) || (!tokenHandler.hasMessages(0)))
            return;
        tokenHandler.removeMessages(0);
    }



    /**
     * restoreUser runs before the views are built, so app.getCurrentUser is already set or cleared
     * when refreshToken is considered below.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slmain);
        restoreUser();
        // After recreation the fragment manager has already re-added the tagged fragments. Reusing
        // them lets the tab methods show them instead of adding duplicates.
        if (savedInstanceState != null)
        {
            homeFragment = ((HomeFragment)getSupportFragmentManager().findFragmentByTag("home"));
            roomFragment = ((RoomListFragment)getSupportFragmentManager().findFragmentByTag("room"));
            meFragment = ((MineFragment)getSupportFragmentManager().findFragmentByTag("me"));
        }
        // Registration must come before initData, whose receiver can post NetChangeEvent to this
        // subscriber.
        EventBus.getDefault().register(this);
        initView();
        initData();
        // When a stored user exists, the token is refreshed at once, in addition to any timer
        // checkLoginExpiry scheduled.
        if (SharedPrefsHelper.getObject(this, "sp_user_info") != null)
            refreshToken();
        // When another screen starts a shared-element exit transition, any SimpleDraweeView
        // elements are made visible at its start.
        setExitSharedElementCallback(new SharedElementCallback()
        {
            public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots)
            {
                super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
                Iterator iterator = sharedElements.iterator();
                while (iterator.hasNext())
                {
                    View element = (View)iterator.next();
                    if ((element instanceof SimpleDraweeView))
                        element.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The receiver and chat listeners were registered in initData, so they are removed here.
        unregisterReceiver(this.netReceiver);
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        EMClient.getInstance().removeConnectionListener(this.connectionListener);
        cancelTokenRefresh();
    }

    /**
     * Assumes a current user with a numeric expiresIn; a null user would throw here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event)
    {
        scheduleTokenRefresh(Long.parseLong(app.getCurrentUser().getExpiresIn()));
    }

    /**
     * Stops chat and the refresh timer only; the stored user and login_time are left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event)
    {
        EMClient.getInstance().logout(true);
        cancelTokenRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetChangeEvent(NetChangeEvent event)
    {
        checkUpdate();
    }

    /**
     * An intent carrying RB_MAIN_ACTIVITY_EXIT=true closes this activity; any other intent is
     * ignored.
     */
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if ((intent == null) || (!intent.getBooleanExtra("RB_MAIN_ACTIVITY_EXIT", false)))
            return;
        finish();
    }

    /**
     * While paused the connectivity receiver stops posting NetChangeEvent.
     */
    protected void onPause()
    {
        isResumed = false;
        super.onPause();
    }

    public void onResume()
    {
        super.onResume();
        isResumed = true;
    }

    /**
     * Re-checks the version only while no update prompt has been shown, or after the optional one
     * was declined.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResumeEvent(ResumeEvent event)
    {
        if (checkUpdateOnResume)
            checkUpdate();
    }
}
