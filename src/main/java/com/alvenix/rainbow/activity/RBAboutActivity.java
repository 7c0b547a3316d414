/*
 * About screen that shows the installed version, checks the server for a newer one, and offers an
 * about page, a download link and a customer-service dialer. onCreate calls initView, which sets
 * up the toolbar, finds the views and wires the three row listeners, and then initData. initData
 * shows the local version name and starts checkVersion. When a response arrives, checkVersion sets
 * versionInfo and hasNewVersion, and downloadNewVersion later reads both. Until then, tapping the
 * update row does nothing.
 */
package com.alvenix.rainbow.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBVersionBean;
import com.alvenix.rainbow.dialog.ConfirmDialog;
import com.alvenix.rainbow.util.AppUtil;
import com.alvenix.rainbow.util.LogUtil;
import com.alvenix.rainbow.util.NetworkUtils;
import com.alvenix.rainbow.util.OkHttpManager;
import com.alvenix.rainbow.util.ToastUtils;

import org.json.JSONObject;

public class RBAboutActivity extends BaseActivity implements View.OnClickListener {

    TextView newVersionText;
    ImageView newVersionIcon;
    /**
     * Filled by a successful version response and read by downloadNewVersion to build the download
     * link.
     */
    RBVersionBean versionInfo;
    /**
     * Gates downloadNewVersion. It stays false when offline, on a request error, or when the
     * response cannot be read.
     */
    boolean hasNewVersion = false;


    /**
     * 打开客服热线
     */
    private void callCustomerService() {
        // Shows a confirm dialog. On confirm, ACTION_DIAL opens the dialer with the number filled
        // in and does not place the call itself.
        ConfirmDialog dialog = ConfirmDialog.newInstance("400-000-0000", "", "呼叫", "取消", new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:4000000000"));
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
        });
        dialog.show(getFragmentManager(), "call_customer_service");
    }

    private void checkVersion() {
        // When offline, a toast is shown and no request is made, so the version row keeps whatever
        // it showed before.
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            ToastUtils.showToast(R.string.not_net);
            return;
        } else {
            String body = "";
            try {
                JSONObject bodyContent = new JSONObject();
                bodyContent.put("appType", "1");
                body = bodyContent.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            OkHttpManager.postJson(ApiConfig.getInstance().getVersionUrl(),
                    body, new OkHttpManager.ResultCallback<RBResultBean<RBVersionBean>>() {

                        @Override
                        public void onSuccess(RBResultBean<RBVersionBean> response) {
                            try {
                                LogUtil.i("RBAboutActivity", "版本更新：" + response);
                                versionInfo = response.getResult();
                                // Compares the installed integer version code with the server's
                                // string code. For example, local 12 against server "13" marks a
                                // new version. A null result or a non-numeric code throws into the
                                // catch below and leaves the flags unchanged.
                                if (AppUtil.getVersionCode(appContext) < Integer.valueOf(versionInfo.getVersionCode())) {
                                    hasNewVersion = true;
                                    newVersionIcon.setVisibility(View.VISIBLE);
                                    newVersionText.setText(R.string.have_new_version);
                                } else {
                                    hasNewVersion = false;
                                    newVersionIcon.setVisibility(View.GONE);
                                    newVersionText.setText(R.string.is_new_version);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // A failed request is only printed; the icon and text keep their
                            // layout defaults.
                            e.printStackTrace();
                        }
                    });
        }

    }

    /**
     * Opens ossBaseUrl joined with the server's relative download path in whichever app handles
     * ACTION_VIEW. Any exception, such as no app being able to handle it, shows the down_url_error
     * toast.
     */
    private void downloadNewVersion() {
        if (hasNewVersion) {
            try {
                Uri uri = Uri.parse(ApiConfig.getInstance().ossBaseUrl+versionInfo.getDownUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
                ToastUtils.showToast(R.string.down_url_error);
            }

        }
    }

    /**
     * Must run before initData, because checkVersion's callback writes into newVersionText and
     * newVersionIcon.
     */
    public void initView(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getText(R.string.about));
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RBAboutActivity.this.finish();
            }
        });
        newVersionText = (TextView) findViewById(R.id.tvNewVersion);
        newVersionIcon = (ImageView) findViewById(R.id.ivNewVersion);

        findViewById(R.id.llAbout).setOnClickListener(this);
        findViewById(R.id.llVersionUpdate).setOnClickListener(this);
        findViewById(R.id.llKF).setOnClickListener(this);

    }

    public void initData(){

        ((TextView) findViewById(R.id.tvVersion)).setText(" V " + AppUtil.getVersionName(appContext));

        checkVersion();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAbout:
                // RBShowHtmlActivity receives the page title and address through the "title" and
                // "url" extras.
                Intent intent = new Intent(appContext, RBShowHtmlActivity.class);
                intent.putExtra("title", getResources().getString(R.string.about1));
                intent.putExtra("url", ApiConfig.getInstance().getAboutUrl());
                startActivity(intent);
                break;
            case R.id.llVersionUpdate:
                downloadNewVersion();
                break;
            case R.id.llKF:
                callCustomerService();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        initData();
    }
}
