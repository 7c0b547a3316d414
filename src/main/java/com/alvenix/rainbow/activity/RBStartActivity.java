/*
 * Splash screen that moves to RBMainActivity only after both a two-second delay and a background
 * environment check have finished, and whichever of the two finishes last triggers the move. The
 * environment is first set to true and switched to false only when the status request returns
 * exactly "0"; any other reply, or an error, keeps it at true.
 */
package com.alvenix.rainbow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.util.ChannelUtils;
import com.alvenix.rainbow.util.LogUtil;
import com.alvenix.rainbow.util.OkHttpManager;

public class RBStartActivity extends BaseActivity {

    /**
     * These three flags gate navigateIfReady, and destroyed stops navigation once this screen has
     * been destroyed.
     */
    boolean destroyed = false;
    boolean delayFinished = false;
    boolean requestFinished = false;

    private void navigateIfReady() {
        if (!destroyed && delayFinished && requestFinished) {
            startActivity(new Intent(appContext, RBMainActivity.class));
            finish();
        }
    }

    public void checkEnvironment() {
        ApiConfig.getInstance().setEnvironment(true);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFinished = true;
                navigateIfReady();
            }
        }, 2000);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = OkHttpManager.fetchString(ApiConfig.local("http://config.example:88/status.php"));
                    LogUtil.d("RBStartActivity", "result = " + result);

                    if (!TextUtils.isEmpty(result) && result.equals("0")) {
                        ApiConfig.getInstance().setEnvironment(false);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // The flag is set in finally so that a failed request still lets the app move
                    // on after the delay.
                    requestFinished = true;
                    navigateIfReady();
                }
            }
        }).start();


    }


    /**
     * Only the ali and samsung channels get their own splash image, and every other channel keeps
     * whatever image the layout sets.
     */
    public void showSplashImage() {
        ImageView ivStart = (ImageView) findViewById(R.id.ivStart);
        String channel = ChannelUtils.getChannel(appContext);

        if(channel.equals("ali")){
            ivStart.setImageResource(R.drawable.start_ali);
        } else if(channel.equals("samsung")){
            ivStart.setImageResource(R.drawable.start_samsung);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        checkEnvironment();
        showSplashImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        destroyed = true;
    }
}
