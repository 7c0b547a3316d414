/*
 * Shows web content in a WebView, taken either from a serialized RBBannerBean extra or from plain
 * url and title extras, with a loading overlay and a no-network panel that offers a reload.
 * initView must run before setupWebView, which reads the extras, configures the WebView and its
 * clients, and then calls loadContent. Links with an http, https or file scheme, or with none,
 * stay in the WebView, other schemes go to the system, and Back walks the WebView history before
 * leaving the screen.
 */
package com.alvenix.rainbow.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBBannerBean;
import com.alvenix.rainbow.util.JsDetailsBridge;
import com.alvenix.rainbow.util.NetworkUtils;

public class RBShowHtmlActivity extends BaseActivity {

    Toolbar toolbar;
    LinearLayout noNetLayout;
    private WebView webView;
    private View loadingView ;

    /**
     * When set, the banner takes priority over the url extra in loadContent.
     */
    RBBannerBean banner;
    String url;
    boolean noStart =false ;

    /**
     * A banner with show_type "1" loads its link; any other show_type loads the bundled asset page
     * and exposes the banner content to that page's script as the PayRent object. Without a banner
     * the url extra is loaded, or nothing at all if it is empty.
     */
    private void loadContent(){
        if(banner != null){
            if (banner.getShow_type().equals("1")){
                //H5
                webView.loadUrl(banner.getLink_url());
            } else {
                //富文本
                webView.addJavascriptInterface(new JsDetailsBridge(banner.getContent()), "PayRent");
                webView.loadUrl("file:///android_asset/bannerAdd.html");
            }

        } else {
            if(!TextUtils.isEmpty(url)){
                webView.loadUrl(url);
            }
        }
    }


    public void initView() {

             toolbar = (Toolbar) findViewById(R.id.toolbar);
              toolbar.setTitle(R.string.app_name);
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


        webView = (WebView) findViewById(R.id.showHtmlWebView);
        loadingView =findViewById(R.id.rlLoading) ;
        // The loading overlay starts visible and is hidden by onPageFinished or by the no-network
        // path.
        loadingView.setVisibility(View.VISIBLE);

        noNetLayout = (LinearLayout)findViewById(R.id.llNotNet);

        findViewById(R.id.tvReload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload only acts once the network is available again; otherwise the no-network
                // panel stays up.
                if( NetworkUtils.isNetworkAvailable(appContext)){
                    noNetLayout.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    loadContent();
                }
            }
        });
    }

    public void setupWebView() {
        RBBannerBean bean = (RBBannerBean)getIntent().getSerializableExtra("RBBannerBean");
        String title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        noStart = getIntent().getBooleanExtra("noStart", false);

        // The title extra is only used when no banner is given; otherwise the banner's own title
        // is shown.
        if(bean!=null){
            banner = bean ;
            toolbar.setTitle(banner.getTitle());
        } else {
            if(!TextUtils.isEmpty(title)){
                toolbar.setTitle(title);
            }

        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //启用 DOM Storage
        webSettings.setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {

        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished runs for each page, including ones opened from links, so the
                // overlay is hidden after every navigation.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL means the WebView never navigates on its own: web
                // and file links, or links with no scheme, are reloaded here so the network check
                // runs first, and anything else, such as tel: or mailto:, goes to an ACTION_VIEW
                // intent, with the link dropped if no app handles it.
                String scheme = Uri.parse(url).getScheme();
                if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme)) {
                    if(NetworkUtils.isNetworkAvailable(appContext)){
                        webView.loadUrl(url);
                        loadingView.setVisibility(View.VISIBLE);
                    } else {
                        noNetLayout.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                    }


                } else {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app can handle this link
                    }
                }
                 return true;
            }
        });

        // The first load is also gated on the network and shows the no-network panel instead when
        // offline.
        if(NetworkUtils.isNetworkAvailable(appContext)){
             loadContent();
        } else {
            noNetLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }

    }

    @Override
       protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_html);
        initView();
        setupWebView();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the page history first; only when there is none does the activity
        // handle the key normally.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
