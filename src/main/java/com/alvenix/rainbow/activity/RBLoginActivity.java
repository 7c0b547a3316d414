/*
 * Logs a user in with a phone number and an SMS code. A valid number of 11 or more characters
 * enables the login button. Tapping it slides the phone form and logo out and the code form in,
 * and when that slide ends the resend countdown starts and a code is requested from the server. If
 * READ_SMS is granted, a content observer on the SMS store sends any code it finds through
 * smsHandler into the code view, whose completion calls onInputComplete and then login. A
 * successful login stores the user, posts a LoginEvent, signs in to the EMClient chat service,
 * returns result code 9 and finishes; failures show red text in tipsText.
 */
package com.alvenix.rainbow.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.permission.core.PermissionCallback;
import com.permission.core.PermissionUtil;
import com.permission.core.Rationale;
import com.permission.core.RationaleListener;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBUser;
import com.alvenix.rainbow.event.LoginEvent;
import com.alvenix.rainbow.util.ChannelUtils;
import com.alvenix.rainbow.util.LogUtil;
import com.alvenix.rainbow.util.OkHttpManager;
import com.alvenix.rainbow.util.SmsCodeObserver;
import com.alvenix.rainbow.util.SharedPrefsHelper;
import com.alvenix.rainbow.util.ToastUtils;
import com.alvenix.rainbow.util.VerifyCodeTimer;
import com.alvenix.rainbow.util.Validator;
import com.alvenix.rainbow.views.RBSecurityCodeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RBLoginActivity extends BaseActivity implements RBSecurityCodeView.InputCompleteListener {
    EditText phoneEdit;
    TextView loginButton;
    TextView getCodeButton;
    TextView tipsText;
    RBSecurityCodeView securityCodeView;

    LinearLayout phoneInputLayout;
    LinearLayout securityCodeLayout;
    LinearLayout logoLayout;
    /**
     * A new timer replaces this one on each startCountDown; resetGetCodeButton cancels whichever
     * was created last.
     */
    VerifyCodeTimer countDownTimer;
    /**
     * Holds the latest send-code response; it is read only inside requestSmsCode's callback.
     */
    RBResultBean<String> codeResult;
    /**
     * Set only by registerSmsObserver, so it stays null when READ_SMS was never available, which
     * onDestroy checks.
     */
    private SmsCodeObserver smsObserver;

    private ImageView clearButton;

    public void initView() {

        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_close);
        phoneEdit=findViewById(R.id.etPhone);

        loginButton=findViewById(R.id.tvLogin);

        securityCodeView=findViewById(R.id.securityCodeView);

        phoneInputLayout=findViewById(R.id.llPhoneInput);
        securityCodeLayout=findViewById(R.id.llSecurityCode);
        logoLayout=findViewById(R.id.llLogo);

        getCodeButton=findViewById(R.id.tvGetCode);

        tipsText=findViewById(R.id.tvTips);

        clearButton=findViewById(R.id.ivClear);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button is enabled only when the text has at least 11 characters and passes
                // Validator.isValidPhone; for example, 10 digits disable it whatever their format.
                if (editable.length()>=11){
                    if (Validator.isValidPhone(editable.toString())==false){
                        loginButton.setEnabled(false);

                    }
                    else {
                        loginButton.setEnabled(true);
                    }
                }
                else {
                    loginButton.setEnabled(false);

                }
                if (editable.length()>0){
                    clearButton.setVisibility(View.VISIBLE);
                }
                else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });



        // The code view reports a full code through onInputComplete, which starts the login.
        securityCodeView.setInputCompleteListener(this);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSecurityCodeInput();
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown starts before the request so the button locks at once; a failed
                // request calls resetGetCodeButton, which cancels the countdown and re-enables the
                // button.
                startCountDown();
                requestSmsCode();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText("");
            }
        });
    }

    @Override
    public void initData() {
        // Reading SMS is optional: without the permission the user types the code by hand.
        requestSmsPermission();
    }

    @Override
    public void onInputComplete(String code) {

        login(code);

    }

    private void registerSmsObserver() {

        // The observer posts codes to smsHandler, a field created along with the activity, so it
        // exists before this runs from onCreate.
        smsObserver = new SmsCodeObserver(this, smsHandler);
        Uri uri = Uri.parse("content://sms");
        getContentResolver().registerContentObserver(uri, true, smsObserver);
    }
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // Request code 0 matches the one used in requestSmsPermission; other codes are
            // ignored.
            if (requestCode ==0){
                registerSmsObserver();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // A denial is only logged, and only when the user chose never to be asked again;
            // either way the login flow continues without SMS reading.
            if (PermissionUtil.hasAlwaysDeniedPermission(RBLoginActivity.this, deniedPermissions) && requestCode == 0) {
                LogUtil.log("读取用户权限被拒绝 -> "+deniedPermissions);
            }
        }
    };

    private void requestSmsPermission() {

        if (PermissionUtil.hasPermissions(this,new String[]{Manifest.permission.READ_SMS})){
            registerSmsObserver();
        }
        else if (Build.VERSION.SDK_INT>=23){
            PermissionUtil.with(this)
                    .requestCode(0)
                    .permissions(new String[]{Manifest.permission.READ_SMS})

                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {

                            // Shows the rationale dialog that PermissionUtil builds for this
                            // request.
                            PermissionUtil.showRationale(appContext, rationale).show();

                        }
                    })
                    .start();
        }


    }

    private void login(String code){

        String phone=phoneEdit.getText().toString().trim();
        // Stays empty if building the JSON fails, and the empty body is still posted.
        String body="";
        try {
            JSONObject js=new JSONObject();
            js.put("phone",phone);
            js.put("code",code);
            // The login request carries the phone number, the entered code and the app's
            // distribution channel.
            js.put("storeChannel",ChannelUtils.getChannel(appContext));
            body=js.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        tipsText.setText("正在登录");
        tipsText.setTextColor(ContextCompat.getColor(this,R.color.C2_Color));

        showDefaultLoading();
        // Copied into a variable that is never reassigned so the anonymous Runnable can capture
        // it; body itself is reassigned above, so Java would not allow it to be captured.
        String requestBody=body;
        // The request goes out after a 1000 ms delay, posted through a Handler on the main thread,
        // while the loading view and the "logging in" tip are already shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OkHttpManager.postJson(ApiConfig.getInstance().getAppLoginUrl(), requestBody, new OkHttpManager.ResultCallback<RBResultBean<RBUser>>() {
                    @Override
                    public void onSuccess(RBResultBean<RBUser> response) {
                        try {

                            hideLoading();
                            if (response==null){
                                ToastUtils.showToast("登录失败");
                            }
                            else if (response.getRetCode()==200){

                                // On retCode 200 the user is kept in the app object and saved to
                                // shared preferences with the current time under login_time, and
                                // then the LoginEvent is posted for other listeners.
                                app.setCurrentUser(response.getResult());
                                SharedPrefsHelper.saveObject(appContext, "sp_user_info",response.getResult());
                                SharedPrefsHelper.putValue(appContext,"login_time",System.currentTimeMillis());

                                EventBus.getDefault().post(new LoginEvent());
                              //登录环信
                                EMClient.getInstance()
                                        .login(app.getCurrentUser()
                                                .getLoginPhone(), "123456", new EMCallBack() {
                                            @Override
                                            public void onSuccess() {
                                                // Once the chat login succeeds, groups and
                                                // conversations are loaded into the chat client;
                                                // progress and errors from that login are ignored.
                                                EMClient.getInstance()
                                                        .groupManager()
                                                        .loadAllGroups();
                                                EMClient.getInstance()
                                                        .chatManager()
                                                        .loadAllConversations();
                                            }
                                            @Override
                                            public void onProgress(int progress, String status) {
                                            }

                                            @Override
                                            public void onError(int code, String message) {
                                            }
                                        });

                                // Finishing does not wait for the chat login; the caller gets
                                // result code 9 with an empty intent.
                                Intent intent=new Intent();
                                setResult(9,intent);
                                finish();

                            }
                            else {
                                // Any non-null response whose retCode is not 200 is shown as a
                                // wrong-code message.
                                tipsText.setText("验证码错误");
                                tipsText.setTextColor(Color.rgb(230,0,0));
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Network or parsing errors hide the loading view and show a red failure
                        // message in place of the login tip.
                        hideLoading();
                        tipsText.setText("登录失败");
                        tipsText.setTextColor(Color.rgb(230,0,0));
                        e.printStackTrace();
                    }
                });

            }
        },1000);


    }
    private Handler smsHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 carries a code, and msg.obj must then be a String, or the cast throws
            // ClassCastException.
            if (msg.what == 0) {
                String code=(String) msg.obj;
                securityCodeView.setEditText(code);

            }
        }
    };

    private void showSecurityCodeInput(){

        startSwitchAnimation();



    }

    /**
     * Both views run the same outAnim instance, and its end listener hides both: the logo becomes
     * INVISIBLE and keeps its space, while the phone form becomes GONE.
     */
    private void startSwitchAnimation(){
        Animation outAnim=AnimationUtils.loadAnimation(this,R.anim.translate_out_to_left);
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logoLayout.setVisibility(View.INVISIBLE);
                phoneInputLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        phoneInputLayout.startAnimation(outAnim);
        logoLayout.startAnimation(outAnim);
        securityCodeView.reset();
        // The code layout is made visible before its slide-in starts, so the animation has a view
        // to draw.
        securityCodeLayout.setVisibility(View.VISIBLE);
        Animation animation=AnimationUtils.loadAnimation(this,R.anim.translate_in_from_right);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The first code request follows the end of the slide-in rather than the tap on
                // the login button.
                startCountDown();
                requestSmsCode();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        securityCodeLayout.startAnimation(animation);
    }

    private void requestSmsCode(){
        String phone=phoneEdit.getText().toString().trim();
        String body="";
        try {
            JSONObject js=new JSONObject();
            js.put("phone",phone);
            body=js.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        // A retCode of 200 needs no action. Any other code shows the server's message and unlocks
        // the button for a retry, and a null response only shows a toast.
        OkHttpManager.postJson(ApiConfig.getInstance().getCodeUrl(), body, new OkHttpManager.ResultCallback<RBResultBean<String>>() {
            @Override
            public void onSuccess(RBResultBean<String> response) {
                try {

                    codeResult=response;

                    if (codeResult==null){
                        ToastUtils.showToast("获取验证码失败");
                    }
                    else if (codeResult.getRetCode()==200){
                    }
                    else {
                        tipsText.setText(codeResult.getRetMessage());
                        tipsText.setTextColor(Color.rgb(230,0,0));
                        resetGetCodeButton();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                tipsText.setText("获取验证码失败,请重新获取");
                tipsText.setTextColor(Color.rgb(230,0,0));
                resetGetCodeButton();
            }
        });
    }
    private void startCountDown(){
     // The total is 1*60*1000 = 60000 ms with 1000 ms ticks, so about sixty one-second steps,
     // driving getCodeButton with the two label strings and a gray color resource.
     countDownTimer=new VerifyCodeTimer(appContext,1*60*1000,1000,
                getCodeButton,
                getString(R.string.get_login_code),
                getString(R.string.reGet_login_code),
                R.color.colorGray4);
        countDownTimer.start();
    }
    @Override
    public void onInputEnabledChanged(boolean isEnabledNow) {

    }
    @Override
    public void finish(){
        super.finish();
        // Every finish, whether from the close icon or a successful login, leaves with no enter
        // animation and translate_in as the exit animation.
        overridePendingTransition(0,R.anim.translate_in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rblogin);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if registerSmsObserver ran; otherwise the field is still null.
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
    }

    private void resetGetCodeButton(){
        if (countDownTimer!=null) {
            countDownTimer.cancel();
        }
        // After cancelling the countdown, puts back the get_code label and enables the button for
        // another request.
        getCodeButton.setText(R.string.get_code);
        getCodeButton.setEnabled(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to PermissionUtil, which calls permissionCallback with the
        // granted or denied permissions.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this.permissionCallback);
    }
}
