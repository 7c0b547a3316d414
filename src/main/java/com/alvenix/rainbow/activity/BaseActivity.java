/*
 * A base activity that subclasses extend to share login-expiry handling, a loading dialog,
 * keyboard helpers and lifecycle logging. onCreate registers a receiver for the
 * "login_invalid_action" broadcast, and handleResponse turns server result codes into toasts or a
 * logout. Both the broadcast and the logout codes end in showReLoginDialog, whose confirm button
 * opens RBMainActivity. Loading goes through showLoading, which stores the text and posts message
 * 1 to handler so the dialog is shown from the handler's thread. onDestroy unregisters the
 * receiver, drops pending handler messages and closes the re-login dialog.
 */
package com.alvenix.rainbow.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.analytics.agent.StatisticsAgent;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.application.RBBaseApplication;
import com.alvenix.rainbow.dialog.ConfirmDialog;
import com.alvenix.rainbow.event.LogoutEvent;
import com.alvenix.rainbow.util.LogUtil;
import com.alvenix.rainbow.util.SharedPrefsHelper;
import com.alvenix.rainbow.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate, so it is null before then.
     */
    protected Context appContext;
    /**
     * Read only by setStatusBar, which logs it; subclasses can set it before calling
     * setContentView.
     */
    protected boolean statusBarEnabled = false;
    /**
     * Cast from getApplication in onCreate; handleResponse clears its current user, so that method
     * must not run before onCreate.
     */
    protected RBBaseApplication app;
    /**
     * The boolean extra "byOthers" picks which of the two prompt texts is shown; when the extra is
     * absent it defaults to false and the second text is used.
     */
    protected BroadcastReceiver loginInvalidReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("login_invalid_action")) {
                if (intent.getBooleanExtra("byOthers", false)) {
                    showReLoginDialog("您的账号已在其他设备登录,请重新登录");
                } else {
                    showReLoginDialog("您的登录已过期,请重新登录");
                }
            }
        }
    };
    /**
     * Message 1 shows the loading dialog with the text last given to showLoading. Message 3
     * dismisses the dialog and toasts the loading-failure string, but only if the dialog was
     * showing; any exception there is swallowed.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // show the loading dialog
                    showLoadingDialog();
                    break;
                case 3: // loading failed

                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            ToastUtils.showToast(getString(R.string.loading_failure));
                        }
                    } catch (Exception e) {

                    }

                    break;
            }
        }


    };
    /**
     * Created on first show and reused afterwards; shared by showLoadingDialog, hideLoading and
     * message 3.
     */
    ProgressDialog loadingDialog;
    /**
     * Only one pending text is kept, so two quick showLoading calls show the later text.
     */
    private String message;
    /**
     * Kept so that a new re-login prompt is not stacked on one that is already visible.
     */
    ConfirmDialog reloginDialog;

    /**
     * The dialog ignores back presses and outside touches, so it stays up until hideLoading or
     * message 3. If it is already visible, only its message text is updated.
     */
    private void showLoadingDialog() {

        try {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
                loadingDialog.setTitle(null);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(false);
            }

            loadingDialog.setMessage(message);

            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts message 1 to handler instead of showing the dialog directly, so the dialog is created
     * on the thread that built the activity.
     */
    public void showLoading(String message) {
        this.message = message;
        handler.sendEmptyMessage(1);
    }

    /**
     * Same as handleResponse with no user info and isIgnore false, so any non-200 code produces
     * its toast or logout.
     */
    public boolean checkResponse(int code, String desc) {

        return handleResponse(code, desc, null, false);
    }

    /**
     * Returns true only for code 200; with isIgnore true, every other code returns false with no
     * side effect. userInfo is not read. Example: handleResponse(425, "x", null, false) clears the
     * current user, blanks "sp_user_info", sets "login_time" to 0, shows the first prompt text,
     * posts a LogoutEvent and returns false.
     */
    public boolean handleResponse(int code,
                                  String desc, String[] userInfo, boolean isIgnore) {
        boolean isSuccess = false;
        if (code == 200) {
            isSuccess = true;
        } else if (!isIgnore) {
            // 416 and 425 take the same logout path and differ only in the prompt text.
            if (code == 416 || code == 425) {
                app.setCurrentUser(null);
                SharedPrefsHelper.putValue(this, "sp_user_info", "");
                SharedPrefsHelper.putValue(this, "login_time", Long.parseLong("0"));
                if (code == 425) {
                    showReLoginDialog("您的账号已在其他设备登录,请重新登录");
                } else {
                    showReLoginDialog("您的登录已过期,请重新登录");
                }
                EventBus.getDefault().post(new LogoutEvent());
            } else if (code == 401) {
                ToastUtils.showToast("参数传递错误，通常是指缺少了参数或参数不正确");
            } else if (code == 500) {
                ToastUtils.showToast("服务器的内部错误，出现该错误可以联系服务端开发人员解决");
            } else if (code == 1201) {
                // 1201 is ignored without a message
            } else if (code == 437) {
                ToastUtils.showToast("距上次获取时间小于60s，请稍后重试");
            } else {
                ToastUtils.showToast(desc);
            }
        }

        return isSuccess;
    }

    /**
     * Runs on the UI thread so the broadcast receiver or any worker thread can call it. A new
     * dialog is built only when none exists or the last one is no longer showing, so repeated
     * 416/425 responses leave one prompt. Cancel only closes the dialog. Exceptions are logged,
     * not rethrown.
     */
    protected void showReLoginDialog(final String content) {
        try {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (reloginDialog == null || reloginDialog.getDialog() == null || !reloginDialog.getDialog().isShowing()) {
                        reloginDialog = ConfirmDialog
                                .newInstance(
                                        content,
                                        "提示",
                                        "确定",
                                        "取消",
                                        false,
                                        new ConfirmDialog.ConfirmDialogListener() {
                                            @Override
                                            public void onConfirm(DialogInterface di, int which) {
                                                Intent reLogin = new Intent(BaseActivity.this, RBMainActivity.class);
                                                startActivity(reLogin);
                                            }

                                            @Override
                                            public void onCancel(DialogInterface di, int which) {

                                            }
                                        });
                        reloginDialog.show(getFragmentManager(),
                                "relogin dialog");
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e("showReLoginDialog Exception " + e);
        }
    }

    /** Subclasses fill their views and data here, from their own onCreate. */
    public void initView() {
    }

    /**
     * Empty hook, like initView.
     */
    public void initData() {
    }

    /**
     * Called after every setContentView(int); here it only logs statusBarEnabled, so subclasses
     * override it to change the status bar.
     */
    protected void setStatusBar() {

        LogUtil.d("RBBaseActivity", "setStatusBar = " + statusBarEnabled);
    }

    /**
     * Shows the loading dialog with the my_loading string resource.
     */
    public void showDefaultLoading() {
        showLoading(getString(R.string.my_loading));
    }

    /**
     * Dismisses directly rather than through handler. It does nothing if the dialog was never
     * created or is hidden, and it prints any exception.
     */
    public void hideLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();

    }

    /**
     * When nothing has focus, a null window token is passed.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view != null ? view.getWindowToken() : null, 0);
        }
    }

    /**
     * Throws NullPointerException when no view has focus, so callers must focus a view before
     * calling it.
     */
    public void showKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, 0);
            }
        } else {
            throw new NullPointerException("focus view can not be null, please set a focus view");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        app = (RBBaseApplication) getApplication();

        IntentFilter loginInvalidIntentFilter = new IntentFilter();
        loginInvalidIntentFilter.addAction("login_invalid_action");
        // Paired with unregisterReceiver in onDestroy; each created activity holds its own
        // registration.
        registerReceiver(loginInvalidReceiver, loginInvalidIntentFilter);


        LogUtil.i("RBBaseActivity", getClass().getName() + " , onCreate");
    }

    @Override
    protected void onDestroy() {
        LogUtil.i("RBBaseActivity", getClass().getName() + " , onDestroy");
        // Runs before super.onDestroy, while the window still exists.
        hideKeyboard();
        try {

            if (loginInvalidReceiver != null) {
                unregisterReceiver(loginInvalidReceiver);
            }
            // Drops queued show and fail messages so handler does not touch the loading dialog
            // after the activity is gone.
            handler.removeMessages(3);
            handler.removeMessages(1);

            // A prompt still showing is dismissed here, before super.onDestroy.
            if (reloginDialog != null && reloginDialog.getDialog() != null && reloginDialog.getDialog().isShowing()) {
                reloginDialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are reported to the statistics agent in pairs for each screen.
        StatisticsAgent.onPause(this);
        LogUtil.i("RBBaseActivity", getClass().getName() + " , onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsAgent.onResume(this);
        LogUtil.i("RBBaseActivity", getClass().getName() + " , onResume");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i("RBBaseActivity", getClass().getName() + " , onStop");
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only this int overload triggers setStatusBar; the View overloads of setContentView do
        // not.
        setStatusBar();
    }

    @Override
    public void startActivity(Intent intent) {
        // Both start overrides only delegate to the superclass.
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }
}
