/*
 * Shows a city screen that any tap on the toolbar navigation or on the rlCity row closes. The
 * "present" extra, true when absent, switches the navigation icon to a close icon and makes finish
 * use a custom exit animation.
 */
package com.alvenix.rainbow.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alvenix.rainbow.R;

public class RBCitysActivity extends BaseActivity {

    /**
     * Read from the intent in initView and checked again in finish, so both paths that close the
     * screen get the same animation.
     */
    private boolean presentMode = true;

    public void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("城市");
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

        findViewById(R.id.rlCity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        presentMode = getIntent().getBooleanExtra("present", true);
        if (presentMode) {
            toolbar.setNavigationIcon(R.drawable.ic_close);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (presentMode) {
            // Must follow super.finish(); no enter animation is set, while translate_in plays on
            // this screen as it leaves.
            overridePendingTransition(0, R.anim.translate_in);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citys);

        initView();
    }


}
