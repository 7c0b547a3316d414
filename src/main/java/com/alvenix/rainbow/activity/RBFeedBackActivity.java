/*
 * Collects feedback text and posts it to the feedback endpoint with the current user's token. The
 * toolbar's tvBtn item opens a confirmation dialog, and confirming with non-empty text calls
 * submitFeedback, which closes the screen once the response passes checkResponse. Two watchers on
 * the content field run on every edit. One toggles the commit item's enabled state, and the other
 * removes inserted text that Validator.containsEmoji flags. commitItem is only assigned in
 * onCreateOptionsMenu, so the enabling watcher does nothing before the menu exists.
 */
package com.alvenix.rainbow.activity;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBUser;
import com.alvenix.rainbow.databinding.FeedBackBinding;
import com.alvenix.rainbow.dialog.ConfirmDialog;
import com.alvenix.rainbow.util.NetworkUtils;
import com.alvenix.rainbow.util.OkHttpManager;
import com.alvenix.rainbow.util.ToastUtils;
import com.alvenix.rainbow.util.Validator;

import org.json.JSONObject;

public class RBFeedBackActivity extends BaseActivity {


    /**
     * Set by the data-binding setContentView in onCreate. Its feedbackContent field is the text
     * input that both watchers and submitFeedback use.
     */
    FeedBackBinding binding;


    /**
     * Null until onCreateOptionsMenu runs. The first text watcher checks it before use.
     */
    MenuItem commitItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(RBFeedBackActivity.this, R.layout.activity_rbfeed_back);


        initView();

        initData();

    }


    public void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("意见反馈");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Only the tvBtn item does anything. Every item click is reported as handled by returning
        // true.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.tvBtn:
                        // 是否提交您的建议?
                        // 提示
                        ConfirmDialog.newInstance("是否提交您的建议?", "提示", "确定提交", "取消", true, new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, int which) {
                                // Empty text is checked again on confirm. With no text, nothing is
                                // sent.
                                if (binding.feedbackContent.getText() != null && binding.feedbackContent.getText().length() > 0) {

                                    submitFeedback();

                                }


                            }

                            @Override
                            public void onCancel(DialogInterface dialog, int which) {

                            }
                        }).show(getFragmentManager(), "feedBack Commit");


                        break;


                }

                return true;
            }
        });

        // Enables the commit item only while there is text. Does nothing until commitItem has been
        // set in onCreateOptionsMenu.
        binding.feedbackContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (commitItem == null) {
                    return;
                }
                if (charSequence.toString().length() > 0) {
                    commitItem.setEnabled(true);
                } else {
                    commitItem.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // When Validator.containsEmoji returns true for the inserted text, the inserted text is
        // removed. Anything after that point is kept. The cursor then moves to the insertion
        // point. setText re-enters both watchers.
        binding.feedbackContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // i is the edit's start and i2 the number of characters inserted, so this is
                // exactly the new text. A pure deletion gives i2 of 0 and an empty source.
                String source=charSequence.toString().substring(i,i+i2);

                boolean hasEmoji = Validator.containsEmoji(source);
                if (hasEmoji) {

                    // For example, inserting one flagged character at position 1 of "ab" gives i=1
                    // and i2=1. This rebuilds "a" plus "b", and the cursor goes back to 1.
                    binding.feedbackContent.setText(charSequence.toString().substring(0, i) + charSequence.toString().substring(i + i2));
                    binding.feedbackContent.setSelection(i);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }


    private void submitFeedback() {
        // Without a network, only a toast is shown. No loading indicator appears and no request is
        // made.
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            ToastUtils.showToast(R.string.not_net);
            return;
        }
        try {
            String postJson = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("content", binding.feedbackContent.getText());

                postJson = jsonObject.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The token stays empty when there is no current user or the user has no token. The
            // request is still sent with it.
            String token = "";
            if (app.getCurrentUser() != null && !TextUtils.isEmpty(app.getCurrentUser().getToken())) {
                token = app.getCurrentUser().getToken();
            }
            // Shown before the post and hidden in both callbacks, so it ends on both success and
            // failure.
            showDefaultLoading();
            OkHttpManager.postWithToken(ApiConfig.getInstance().getFeedbackUrl(), token, postJson, new OkHttpManager.ResultCallback<RBResultBean<RBUser>>() {
                @Override
                public void onSuccess(RBResultBean<RBUser> response) {
                    // checkResponse decides success from the return code and message. On success,
                    // the activity finishes right after the toast.
                    if (checkResponse(response.getRetCode(), response.getRetMessage())) {
                        ToastUtils.showToast("提交成功,感谢您的反馈");
                        finish();
                    } else {
                        ToastUtils.showToast("提交失败");
                    }
                    hideLoading();
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("提交失败");
                    hideLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initData() {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        // Assigning commitItem here is what switches on the enabling text watcher.
        commitItem = menu.findItem(R.id.tvBtn);

        // Posted so it runs after the current message, when the item's view may exist. The null
        // check covers the case where it still doesn't. Returning false leaves the long click
        // unconsumed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View view = findViewById(R.id.tvBtn);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }

            }
        });
        return true;
    }


}
