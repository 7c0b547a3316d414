/*
 * Edits one value described by an RBInputBean passed in the launching intent under "extra_input",
 * and returns the trimmed text under "extra_output" with RESULT_OK. onCreate runs initView first,
 * which wires the clear button and a text watcher. It then runs initData, which reads the bean and
 * sets the toolbar, the confirm handler, the input type, key listener, filters, hint, starting
 * text and unit label. The bean's mode picks the check run on confirm: 0 for a name, 1 for a phone
 * number, and any other value runs no check. The confirm menu item is only set once
 * onCreateOptionsMenu runs, so code that touches it checks for null.
 */
package com.alvenix.rainbow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBInputBean;
import com.alvenix.rainbow.util.DecimalInputFilter;
import com.alvenix.rainbow.util.ToastUtils;
import com.alvenix.rainbow.util.Validator;

public class RBInputActivity extends BaseActivity {
    EditText inputEdit;
    ImageView clearButton;
    RBInputBean inputBean;
    Toolbar toolbar;
    MenuItem confirmItem;

    public void initView() {
        clearButton=findViewById(R.id.ivClear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher below, which hides this button again.
                inputEdit.setText("");
            }
        });
        inputEdit=findViewById(R.id.etContent);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The clear button shows only while there is text; for example, deleting the last
                // character gives length 0 and hides it.
                if (charSequence.length()>0){
                    clearButton.setVisibility(View.VISIBLE);
                }
                else {
                    clearButton.setVisibility(View.GONE);
                }
                enableConfirmItem();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void initData() {

        // Precondition: the launching intent must carry an RBInputBean under this key, because the
        // following lines call the bean directly.
        inputBean=(RBInputBean)getIntent().getSerializableExtra("extra_input");
        toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle(inputBean.getTitle());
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
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // mode 0: name input
                if (inputBean.getMode()==0){
                    String result=inputEdit.getText()
                            .toString()
                            .trim();
                    // Checks run on the trimmed text, so a string of spaces counts as empty and a
                    // 17-character name is rejected; returning true consumes the click and keeps
                    // the screen open.
                    if (result.length()==0){
                        ToastUtils.showToast("姓名不能为空");
                        return true;
                    }
                    if (result.length()>16){
                        ToastUtils.showToast("姓名长度限制为1-16位");
                        return true;
                    }
                }

                // mode 1: phone number input
                if (inputBean.getMode()==1){
                    String phone=inputEdit.getText().toString()
                            .trim();
                    if(TextUtils.isEmpty(phone)){
                        ToastUtils.showToast("请输入手机号码");

                        return true;
                    }

                    // Format rules live in Validator.isValidPhone; a failing number keeps the
                    // screen open, as the empty case does.
                    if(!Validator.isValidPhone(phone)){
                        ToastUtils.showToast("手机号码格式错误");
                        return true;
                    }

                }
                // Reached after the checks pass in modes 0 and 1, and at once for any other mode;
                // the text is trimmed again here, so the caller never gets leading or trailing
                // spaces.
                Intent intent=new Intent();
                intent.putExtra("extra_output",inputEdit.getText()
                        .toString()
                        .trim());
                setResult(Activity.RESULT_OK,intent);
                finish();
                return true;
            }
        });

        inputEdit.setInputType(inputBean.getInputType());

        if (inputBean.getInputType()==InputType.TYPE_TEXT_FLAG_CAP_WORDS){

            // For this input type the key listener accepts digits and a decimal point but no sign,
            // since the arguments are sign=false and decimal=true.
            inputEdit.setKeyListener(new DigitsKeyListener(false,true));
        }

        if (inputBean.getInputType()== InputType.TYPE_CLASS_PHONE){
            inputEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        }

        // A maximum above zero binds the field to DecimalInputFilter; a value of zero or less
        // leaves the field unbound.
        if (inputBean.getMaxValue()>0d){
            DecimalInputFilter.bindDecimal(inputEdit, inputBean.getMaxValue());
        }
        if (inputBean.getLength()>0) {
            // setFilters installs this array as the field's complete filter list; a length of zero
            // or less adds no length limit.
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputBean.getLength())});
        }
        if (!TextUtils.isEmpty(inputBean.getHint())){
            inputEdit.setHint(inputBean.getHint());
        }
        if (!TextUtils.isEmpty(inputBean.getText())) {
            inputEdit.setText(inputBean.getText());
            // Moves the cursor after the prefilled text so that typing appends to it.
            inputEdit.setSelection(inputEdit.getText().toString().length());
        }
        else {
            // Setting empty text still runs the watcher, which hides the clear button when the
            // screen opens.
            inputEdit.setText("");

        }
        TextView leftUnit=findViewById(R.id.tvLeftUnit);
        TextView rightUnit=findViewById(R.id.tvRightUnit);
        // Position 1 shows the unit to the left of the field and 2 to the right; any other value
        // shows neither label.
        if (inputBean.getPosition()==1){
            leftUnit.setVisibility(View.VISIBLE);
            leftUnit.setText(inputBean.getUnit());
        }
        else if (inputBean.getPosition()==2){
            rightUnit.setVisibility(View.VISIBLE);
            rightUnit.setText(inputBean.getUnit());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);

        initView();

        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_confirm,menu);
        confirmItem=menu.findItem(R.id.tvBtn);
        confirmItem.setEnabled(true);

        // Without a bean the item keeps its inflated title; with a bean, an empty action string
        // falls back to the default submit label.
        if (inputBean!=null){
            if (TextUtils.isEmpty(inputBean.getActionString())){
                confirmItem.setTitle("提交");
            }
            else {
                confirmItem.setTitle(inputBean.getActionString());

            }
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen pauses, including when it finishes after a
        // confirm.
        hideKeyboard();
    }

    /**
     * Called from the text watcher, which can fire before the menu exists, hence the null check;
     * it only ever enables the item.
     */
    private void enableConfirmItem(){
        try {
            if (confirmItem!=null){
                confirmItem.setEnabled(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
