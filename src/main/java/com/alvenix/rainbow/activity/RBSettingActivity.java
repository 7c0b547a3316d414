/*
 * Settings screen with entries for city choice, the about page and a login/logout button whose
 * state follows login and logout events posted on EventBus. Logging out clears the current user
 * and the stored user info and login time, then posts LogoutEvent so that this screen and other
 * subscribers can update.
 */
package com.alvenix.rainbow.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.databinding.SettingBinding;
import com.alvenix.rainbow.dialog.ConfirmDialog;
import com.alvenix.rainbow.event.LoginEvent;
import com.alvenix.rainbow.event.LogoutEvent;
import com.alvenix.rainbow.util.SharedPrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RBSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Generated view binding, set in onCreate before initView and updateLoginState run, since both
     * read it.
     */
    SettingBinding binding;

    private void showLogoutDialog() {
        ConfirmDialog logoutDialog = ConfirmDialog.newInstance("确认退出登录?", "提示", new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(DialogInterface dialog, int which) {
                // The in-memory user and the saved sp_user_info and login_time values are reset
                // before the event is posted, so subscribers run after the user has been cleared.
                app.setCurrentUser(null);
                SharedPrefsHelper.putValue(RBSettingActivity.this, "sp_user_info", "");
                SharedPrefsHelper.putValue(RBSettingActivity.this, "login_time", Long.parseLong("0"));
                EventBus.getDefault().post(new LogoutEvent());
            }


            @Override
            public void onCancel(DialogInterface dialog, int which) {

            }
        });

        logoutDialog.show(getFragmentManager(), "logout");
    }

    public void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getText(R.string.setting));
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

        binding.llCity.setOnClickListener(this);
        binding.llAbout.setOnClickListener(this);
        binding.llLoginBtn.setOnClickListener(this);
    }


    /**
     * Sets the button's initial state once in onCreate: when logged in it shows the logout text,
     * and when logged out it hides the button but keeps its space (INVISIBLE, not GONE). Later
     * changes come from onLoginEvent and onLogoutEvent.
     */
    public void updateLoginState() {
        if (app.isLoggedIn()) {
            binding.tvLogin.setText("退出登录");
        } else {
            binding.llLoginBtn.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCity:
                Intent intent = new Intent(appContext, RBCitysActivity.class);
                // present=false is passed on to the city list, and its effect is decided there.
                intent.putExtra("present", false);
                startActivity(intent);
                break;
            case R.id.llAbout:
                startActivity(new Intent(appContext, RBAboutActivity.class));
                break;
            case R.id.llLoginBtn:
                // The action depends on login state at click time: the logout dialog, or the login
                // screen opened with a custom transition.
                if (app.isLoggedIn()) {
                    showLogoutDialog();
                } else {
                    startActivity(new Intent(RBSettingActivity.this, RBLoginActivity.class));
                    overridePendingTransition(R.anim.translate_out, R.anim.anim_tran);
                }
                break;
        }
    }


    @Override
        protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting);
        EventBus.getDefault().register(this);
        initView();

        updateLoginState();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Makes the button visible again and switches its text to the logout label whenever a
     * LoginEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        binding.tvLogin.setText("退出登录");
        binding.llLoginBtn.setVisibility(View.VISIBLE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent logoutEvent){
        // Only the visibility changes here; the text is left as it was.
        binding.llLoginBtn.setVisibility(View.INVISIBLE);
    }
}
