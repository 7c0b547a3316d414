/*
 * Hosts an EaseChatFragment for a customer-service conversation and adds a greeting, fetched over
 * HTTP, as a locally created received message. onCreate restores the current user from saved
 * state, then initViews builds the toolbar and attaches the fragment, and initData reads the
 * "userId" extra and requests the greeting. The ChatRowProvider given to the fragment sends TXT
 * messages with a "msgtype" ext and CMD messages with a "customize" attribute to EaseChatRowList.
 * When a choice is tapped in that row, it goes back through the fragment as a new text message.
 * The current user is written to the state bundle under "sis_user" so a recreated activity can
 * restore it.
 */
package com.alvenix.rainbow.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseBaseAppCompatActivity;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EMMessageEXTBean;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowList;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.application.RBBaseApplication;
import com.alvenix.rainbow.bean.RBUser;
import com.alvenix.rainbow.util.OkHttpManager;

import org.json.JSONObject;

public class ChatActivity extends EaseBaseAppCompatActivity {

    /**
     * Id of the conversation partner; onNewIntent compares an incoming "userId" extra against it
     * to decide whether this screen can be reused.
     */
    String chatUserId;
    /**
     * Holds the same "userId" value and is set as the sender of the greeting, so the greeting
     * appears to come from that party.
     */
    String customerId;
    /**
     * Created in initViews and used by requestGreeting's callback and by the chat rows' send
     * listeners, so those need initViews to have run first.
     */
    private EaseChatFragment chatFragment;

    RBBaseApplication app;

    /**
     * Turns the greeting endpoint's "greetingText" into an incoming chat message. A network or
     * parse failure is only printed, and no greeting appears.
     */
    private void requestGreeting(){
        OkHttpManager.get(ApiConfig.local("http://kefu.easemob.com/v1/Tenants/YOUR_TENANT_ID/robots/visitor/greetings/app"), new OkHttpManager.ResultCallback<String>() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    String text=jsonObject.getString("greetingText");
                    // The &quot; entities are turned back into quotes so EaseChatRowList can parse
                    // the text as JSON.
                    text=text.replace("&quot;","\"");
                    // A CMD message carrying a "customize" attribute is what ChatRowProvider maps
                    // to row type 1, so this greeting is drawn by EaseChatRowList rather than a
                    // default row.
                    EMMessage greetingMessage = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
                    greetingMessage.setFrom(customerId);
                    EMCmdMessageBody cmdMessageBody=new EMCmdMessageBody("欢迎");
                    greetingMessage.addBody(cmdMessageBody);
                    greetingMessage.setAttribute("customize",text);
                    // Every greeting built here gets the same message id "1".
                    greetingMessage.setMsgId("1");
                    // The message is added straight to the fragment's list and is not sent through
                    // the chat server.
                    chatFragment.addEMMessage(greetingMessage);
                }catch (Exception e){
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Must run before initData, because the greeting callback writes into chatFragment.
     */
    public void initViews(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // 设置标题
        toolbar.setTitle(R.string.customer_service_system);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            //设置左上角的导航按钮
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // 点击左上角返回按钮关闭页面
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.this.finish();
            }
        });
        // The fragment gets the launching intent's extras unchanged as its arguments, so the
        // extras that carry "userId" also configure the chat.
        chatFragment = new EaseChatFragment();
        //get intent参数
        chatFragment.setArguments(getIntent().getExtras());
        //添加聊天Fragment
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        //监听聊天界面消息发送事件及消息“长按、点击事件、头像长、点击事件”events
        chatFragment.setChatFragmentListener(new EaseChatFragment.EaseChatFragmentHelper() {
            @Override
            public void onSetMessageAttributes(EMMessage message) {

            }

            @Override
            public void onEnterToChatDetails() {

            }

            @Override
            public void onAvatarClick(String username) {

            }

            @Override
            public void onAvatarLongClick(String username) {

            }

            @Override
            public boolean onMessageBubbleClick(EMMessage message) {
                return false;
            }

            @Override
            public void onMessageBubbleLongClick(EMMessage message) {

            }

            @Override
            public boolean onExtendMenuItemClick(int itemId, View view) {
                return false;
            }

            @Override
            public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
                // 返回自定义CustomChatRowProvider
                return new ChatRowProvider();
            }
        });
    }



    /**
     * Both ids come from the "userId" extra and are null when that extra is absent.
     */
    public void initData(){
        customerId=getIntent().getStringExtra("userId");
        chatUserId=customerId;
        requestGreeting();
    }


    /**
     * When nothing has focus, hideSoftInputFromWindow is called with a null window token.
     */
    public void hideKeyboard() {
        // 隐藏键盘
        View view = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view == null ? null : view.getWindowToken(), 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chat);
        // The cast needs the app's Application class to be RBBaseApplication.
        app = (RBBaseApplication) getApplication();
        // The user is restored before initViews and initData run, so the rebuilt fragment sees the
        // restored user.
        if (savedInstanceState!=null){
            app.setCurrentUser((RBUser) savedInstanceState.getSerializable("sis_user"));
        }
        initViews();
        initData();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // 同一聊天对象复用当前页面，否则重新打开
        String newId=intent.getStringExtra("userId");
        // For a different user, this instance is finished and a fresh one is started with the new
        // intent. For the same user, the current conversation stays on screen.
        if(chatUserId.equals(newId))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard each time the activity pauses.
        hideKeyboard();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        //当应用程序被回收后重启把一些必要数据传递过去
        if (app.getCurrentUser()!=null)
            outState.putSerializable("sis_user",app.getCurrentUser());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //当应用程序被回收后重启把一些必要数据传递过去
        if (app.getCurrentUser()!=null)
            outState.putSerializable("sis_user",app.getCurrentUser());
    }

    /**
     * Declares one custom row type (1) next to the default 0. getCustomChatRowType and
     * getCustomChatRow test the same conditions, so a message given type 1 also gets an
     * EaseChatRowList instance.
     */
    private class ChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            //根据返回的type的种类设置++
            return 1;
        }
        @Override
        public int getCustomChatRowType(EMMessage message) {
            // A TXT message counts only if its "msgtype" ext parses into a non-null MsgType. A
            // parse failure is printed and the message falls through to type 0.
            if(message.getType() == EMMessage.Type.TXT){
                try {
                    if (message.ext().get("msgtype")!=null) {
                        EMMessageEXTBean.EXT.MsgType entity = new Gson().fromJson(message.ext().get("msgtype").toString(),EMMessageEXTBean.EXT.MsgType.class);
                        if (entity!=null)
                            return 1;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(message.getType() == EMMessage.Type.CMD){
                try {
                    // For CMD messages, only the presence of "customize" is checked here. Its JSON
                    // content is parsed later in EaseChatRowList.onSetUpView.
                    if (message.ext().get("customize")!=null)
                        return 1;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            //默认返回0
            return 0;
        }
        /**
         * Returns null for every message that getCustomChatRowType gives type 0, so the fragment's
         * normal rows handle those.
         */
        @Override
        public EaseChatRow getCustomChatRow(EMMessage message,int position, BaseAdapter adapter) {
            if(message.getType() == EMMessage.Type.TXT){
                try {
                    if (message.ext().get("msgtype")!=null) {
                        EMMessageEXTBean.EXT.MsgType entity = new Gson().fromJson(message.ext().get("msgtype").toString(),EMMessageEXTBean.EXT.MsgType.class);
                        if (entity!=null)
                            return new EaseChatRowList(ChatActivity.this, message, position, adapter, new EaseChatRowList.OnSendMsgListener() {
                                @Override
                                public void send(String msg) {
                                    // A tapped choice is sent as an outgoing text message in this
                                    // conversation.
                                    chatFragment.sendTextMessage(msg);
                                }
                            });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(message.getType() == EMMessage.Type.CMD){
                try {
                    if (message.ext().get("customize")!=null)
                        return new EaseChatRowList(ChatActivity.this, message, position, adapter, new EaseChatRowList.OnSendMsgListener() {
                            @Override
                            public void send(String msg) {
                                chatFragment.sendTextMessage(msg);
                            }
                        });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
}
