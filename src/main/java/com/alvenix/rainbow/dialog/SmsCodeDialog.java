/*
 * Collects an SMS verification code for one phone number and uses it to log in. Creating the
 * dialog immediately requests a code and starts a 60-second countdown on the code button, and the
 * code button can request again. Submit posts phone, code and channel to the login endpoint. On a
 * 200 result it stores the user in the application and preferences, posts LoginEvent, starts an IM
 * login and reports onSuccess before dismissing. Callback hears when the login request starts and
 * ends and any non-200 result. The phone is also kept in the fragment arguments so onCreate can
 * restore it after the fragment is rebuilt.
 */
package com.alvenix.rainbow.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.BaseActivity;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.application.RBBaseApplication;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBUser;
import com.alvenix.rainbow.event.LoginEvent;
import com.alvenix.rainbow.util.ChannelUtils;
import com.alvenix.rainbow.util.NetworkUtils;
import com.alvenix.rainbow.util.OkHttpManager;
import com.alvenix.rainbow.util.SharedPrefsHelper;
import com.alvenix.rainbow.util.ToastUtils;
import com.alvenix.rainbow.util.VerifyCodeTimer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SmsCodeDialog extends DialogFragment  implements View.OnClickListener{
    private Context context;
    EditText codeInput;
    TextView codeButton,submitButton,titleView;
    VerifyCodeTimer countDownTimer;
    /**
     * Defaults to an empty string; onCreate also falls back to "" when the argument is missing or
     * null, so maskPhone and the request bodies are not handed null after onCreate.
     */
    String phone="";
    ImageView clearButton;
    private ImageView closeButton;
    /**
     * Used only by the login request. onLoading is called before the post, and onLoadingEnd on
     * each way the response comes back; onFail only for a non-200 retCode.
     */
    Callback callback;
    public interface Callback{
        void onSuccess();
        void onFail(int code,String msg);
        void onLoading();
        void onLoadingEnd();
    }

    public static SmsCodeDialog newInstance(Context context,String phone,Callback callback){
        SmsCodeDialog dialog=new SmsCodeDialog();
        dialog.context=context;
        dialog.phone=phone;
        dialog.callback=callback;
        Bundle args=new Bundle();
        args.putString("phone",phone);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context from newInstance is gone when the system rebuilds the fragment, so the host
        // activity is used instead.
        if(context==null){
            context=getActivity();
        }
        if(getArguments()!=null){
            phone=getArguments().getString("phone","");
        }
    }

    /**
     * Only an 11-character value is masked: the first three and last four characters are kept and
     * the four in between become asterisks, e.g. "01234567890" becomes "012****7890". Other
     * lengths are shown unchanged.
     */
    private String maskPhone(String phone){
        if(phone.length()==11){
            return phone.substring(0,3)+"****"+phone.substring(7,11);
        }else{
            return phone;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(this.getActivity(), R.style.CardInfoDialog);
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.sms_code_dialog, null);
        layout.findViewById(R.id.rlBG).setOnClickListener(this);
        closeButton=layout.findViewById(R.id.close_card);
        closeButton.setOnClickListener(this);
        clearButton=layout.findViewById(R.id.ivDeleteCode);
        clearButton.setOnClickListener(this);
        submitButton=layout.findViewById(R.id.tvSubmit);
        submitButton.setOnClickListener(this);
        titleView=layout.findViewById(R.id.tvTitle);
        titleView.setText("已发送验证码到"+maskPhone(phone));
        codeButton=layout.findViewById(R.id.tvCode);
        codeButton.setOnClickListener(this);
        codeInput=layout.findViewById(R.id.etCode);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear button is shown only while the input holds at least one character.
                if(charSequence.toString().length()>0){
                    clearButton.setVisibility(View.VISIBLE);
                }else{
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        android.view.Window window = dialog.getWindow();
        android.view.Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        WindowManager.LayoutParams wl = window != null ? window.getAttributes() : null;
        if (wl != null) {
            // The dialog takes 90% of the display width and 60% of its height.
            wl.width = (int) (size.x * 0.9);
            wl.height = (int) (size.y * 0.6);
        }
        if (window != null) {
            window.setAttributes(wl);
        }
        dialog.setCanceledOnTouchOutside(true);
        // A code is requested each time the dialog is created, with no tap needed.
        sendCode();
        return dialog;
    }

    private void startCountDown(){
        // Runs for 60,000 ms with a 1,000 ms tick and is handed the code button to update.
        countDownTimer=new VerifyCodeTimer(context,60*1000,1000,codeButton);
        countDownTimer.start();
    }

    /**
     * Cancels any running timer and re-enables the code button with its retry label. onDestroy
     * calls it so the timer does not keep updating the button after the fragment is gone.
     */
    private void resetCountDown(){
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        codeButton.setText("再次获取");
        codeButton.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetCountDown();
    }

    private void sendCode(){
        // With no network, only a toast is shown; no countdown starts and the button stays usable.
        if(!NetworkUtils.isNetworkAvailable(context)){
            ToastUtils.showToast(R.string.not_net);
        }else{
            // The countdown starts before the server answers. A failed request shows a toast and
            // resets the countdown.
            startCountDown();
            requestSmsCode();
        }
    }

    private void requestSmsCode(){
        // If building the JSON fails, the request is still sent with an empty body.
        String body="";
        try {
            JSONObject reqObj=new JSONObject();
            reqObj.put("phone",phone);
            body=reqObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpManager.postJson(ApiConfig.getInstance().getCodeUrl(), body, new OkHttpManager.ResultCallback<RBResultBean<String>>() {
            @Override
            public void onSuccess(RBResultBean<String> result) {
                // Any reply, whatever its retCode, goes to the host activity's checkResponse and
                // leaves the countdown running. The context must be a BaseActivity; otherwise the
                // cast fails and the exception is only printed.
                try {
                    ((BaseActivity)context).checkResponse(result.getRetCode(), result.getRetMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                ToastUtils.showToast("验证码发送失败");
                resetCountDown();
            }
        });
    }

    private void verifyCode(){
        // An empty or all-space code returns at once, so neither the request nor onLoading
        // happens.
        String code=codeInput.getText().toString().trim();
        if(TextUtils.isEmpty(code)){
            return;
        }
        String body="";
        try {
            JSONObject reqObj=new JSONObject();
            reqObj.put("phone",phone);
            reqObj.put("code",code);
            reqObj.put("storeChannel",ChannelUtils.getChannel(context));
            body=reqObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(callback!=null){
            callback.onLoading();
        }
        OkHttpManager.postJson(ApiConfig.getInstance().getAppLoginUrl(), body, new OkHttpManager.ResultCallback<RBResultBean<RBUser>>() {
            @Override
            public void onSuccess(RBResultBean<RBUser> result) {
                try {
                    if(callback!=null){
                        callback.onLoadingEnd();
                    }
                    if(result==null){
                        ToastUtils.showToast("验证失败");
                        return;
                    }
                    // Only retCode 200 counts as a successful login; any other code goes to onFail
                    // and the dialog stays open for another try.
                    if(result.getRetCode()==200){
                        RBBaseApplication app=(RBBaseApplication)(context).getApplicationContext();
                        app.setCurrentUser(result.getResult());
                        // The user is saved under "sp_user_info", and the login time is saved in
                        // milliseconds since the epoch.
                        SharedPrefsHelper.saveObject(context,"sp_user_info",result.getResult());
                        SharedPrefsHelper.putValue(context,"login_time",System.currentTimeMillis());
                        // Subscribers on the default EventBus learn of the login before the dialog
                        // closes.
                        EventBus.getDefault().post(new LoginEvent());
                        // The IM login is asynchronous and its errors are ignored. onSuccess and
                        // dismiss run without waiting for it.
                        EMClient.getInstance().login(app.getCurrentUser().getLoginPhone(), "123456", new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                // ** manually load all local groups and conversation
                                EMClient.getInstance().groupManager().loadAllGroups();
                                EMClient.getInstance().chatManager().loadAllConversations();
                            }

                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }
                        });
                        if(callback!=null){
                            callback.onSuccess();
                        }
                        dismiss();
                    }else{
                        if(callback!=null){
                            callback.onFail(result.getRetCode(),result.getRetMessage());
                        }
                    }
                } catch (Exception e) {
                    // If anything in the success path throws, onLoadingEnd runs again here, so the
                    // callback can hear it twice.
                    if(callback!=null){
                        callback.onLoadingEnd();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                if(callback!=null){
                    callback.onLoadingEnd();
                }
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // rlBG is registered as a click target but has no case here, so taps on it do nothing.
        switch (view.getId()){
            case R.id.close_card:
                dismiss();
                break;
            case R.id.ivDeleteCode:
                codeInput.setText("");
                break;
            case R.id.tvCode:
                sendCode();
                break;
            case R.id.tvSubmit:
                verifyCode();
                break;
        }
    }
}
