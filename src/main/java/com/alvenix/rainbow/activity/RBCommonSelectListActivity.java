/*
 * Shows the strings from the RBCommonSelectBean in the extra_input extra as a single-choice list,
 * with the item equal to selectContent preselected. It returns the tapped item's index in
 * extra_output with RESULT_OK. initView must run before bindData, which sets the adapter on
 * listView. Gap views are added as header and footer, so list positions run one ahead of item
 * indices.
 */
package com.alvenix.rainbow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.adapter.SingleChoiceAdapter;
import com.alvenix.rainbow.bean.RBCommonSelectBean;

public class RBCommonSelectListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ListView listView;

    /**
     * Set by bindData from extra_input; onItemClick reads its list size.
     */
    RBCommonSelectBean selectBean;

    public void initView() {

        listView = (ListView) findViewById(R.id.listView);

        // The same gap layout is inflated twice, once for the header and once for the footer.
        View headerView = LayoutInflater.from(appContext).inflate(R.layout.list_view_header_foot_gap_view, null);
        View footerView = LayoutInflater.from(appContext).inflate(R.layout.list_view_header_foot_gap_view, null);
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);

        listView.setOnItemClickListener(this);
    }

    public void bindData() {

        selectBean = (RBCommonSelectBean) getIntent().getSerializableExtra("extra_input");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(selectBean.getTitle());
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

        SingleChoiceAdapter adapter = new SingleChoiceAdapter(selectBean.getList(), appContext);
        listView.setAdapter(adapter);

        // Preselects the first item equal to selectContent; with an empty selectContent nothing is
        // preselected.
        if (!TextUtils.isEmpty(selectBean.getSelectContent())) {
            for (int i = 0; i < selectBean.getList().size(); i++) {
                String s = selectBean.getList().get(i);
                if (s.equals(selectBean.getSelectContent())) {
                    adapter.setSelectedPosition(i);
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rbcommon_select_list);

        initView();
        bindData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 位置 0 是列表头，最后一项之后是列表尾
        if (position > 0 && position <= selectBean.getList().size()) {
            Intent intent = new Intent();
            // Subtracts one for the header, so tapping list position 1 returns index 0.
            intent.putExtra("extra_output", position - 1);

            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
