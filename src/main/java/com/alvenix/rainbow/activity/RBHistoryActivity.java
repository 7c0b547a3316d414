/*
 * Shows a two-page history screen: a ViewPager holds a call-history fragment at index 0 and a
 * browse-history fragment at index 1. Two text tabs with colored indicator bars under them switch
 * between the pages. onCreate sets the layout, then runs initView, which builds the toolbar, the
 * fragments, the adapter and the tab listeners; initData does nothing. The fragments array is
 * filled once per activity and served by the inner adapter, so its indexes must stay in step with
 * the tab indexes passed to setCurrentItem.
 */
package com.alvenix.rainbow.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.fragment.HistoryBrowseFragment;
import com.alvenix.rainbow.fragment.HistoryCallFragment;

import java.util.List;

public class RBHistoryActivity extends BaseActivity {
    TextView browseTab;
    TextView callTab;
    ViewPager viewPager;
    View callIndicator;
    View browseIndicator;

    /**
     * Fixed at two slots: getItem returns these same instances and getCount reports 2, so a third
     * page needs a slot here and a matching tab and indicator.
     */
    Fragment[] fragments=new Fragment[2];
    public void initView() {
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle("历史记录");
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
        // The divider line from the shared layout is looked up here just to hide it on this
        // screen.
        TextView divider=findViewById(R.id.divider_line);

        divider.setVisibility(View.GONE);


        viewPager=findViewById(R.id.viewpager);
        fragments[0]=new HistoryCallFragment();
        fragments[1]=new HistoryBrowseFragment();

        viewPager.setAdapter(new HistoryPagerAdapter(getSupportFragmentManager()));

        // With only two pages, a limit of 3 keeps both fragments attached, so moving between tabs
        // does not rebuild either one.
        viewPager.setOffscreenPageLimit(3);

        callIndicator=findViewById(R.id.vCall);
        callTab=findViewById(R.id.tvCall);
        callTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab handler colors its own tab and indicator with C6 and sets the other tab
                // to C2 and its indicator to transparent before moving the pager. These colors
                // change through these clicks, not when the user swipes between pages.
                callTab.setTextColor(ContextCompat.getColor(appContext,R.color.C6_Color));
                browseTab.setTextColor(ContextCompat.getColor(appContext,R.color.C2_Color));

                callIndicator.setBackgroundColor(ContextCompat.getColor(appContext,R.color.C6_Color));
                browseIndicator.setBackgroundColor(ContextCompat.getColor(appContext,R.color.colorTransparent));

                viewPager.setCurrentItem(0);

            }
        });
        browseIndicator=findViewById(R.id.vBrows);
        browseTab=findViewById(R.id.tvBrowse);
        browseTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callTab.setTextColor(ContextCompat.getColor(appContext,R.color.C2_Color));
                browseTab.setTextColor(ContextCompat.getColor(appContext,R.color.C6_Color));

                callIndicator.setBackgroundColor(ContextCompat.getColor(appContext,R.color.colorTransparent));
                browseIndicator.setBackgroundColor(ContextCompat.getColor(appContext,R.color.C6_Color));

                viewPager.setCurrentItem(1);
            }
        });

       // keep shared image views visible when leaving this screen
       setExitSharedElementCallback(new SharedElementCallback(){
           @Override
           public void onSharedElementStart(List<String> names, List<View> sharedElements, List<View> sharedElementSnapshots) {
               super.onSharedElementStart(names, sharedElements, sharedElementSnapshots);

              // Of the shared elements, just SimpleDraweeView instances are forced visible; any
              // other shared view is left as the transition found it.
              for (View view:sharedElements){
                  if (view instanceof SimpleDraweeView){

                      view.setVisibility(View.VISIBLE);

                  }
              }


           }
       });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        initView();
        initData();
    }

    /**
     * A non-static inner class, so it can read the activity's fragments array; ViewPager asks for
     * positions in the range 0 to getCount()-1, which here is 0 or 1.
     */
    public   class HistoryPagerAdapter extends FragmentStatePagerAdapter {

        public HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }


    }
}
