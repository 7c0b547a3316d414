package com.alvenix.rainbow.finding;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.bean.RBGuideBean;
import com.alvenix.rainbow.bean.RBHouseBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J4: the home page's carousels come from the server and its taps open their screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public AppRun app = new AppRun();

    @Test
    public void carouselsFromTheServerAndTheirTaps() throws Exception {
        RBMainActivity main = app.start(RBMainActivity.class);
        View home = main.findViewById(R.id.srlHome);
        AppRun.assertShown(home, "青柠社区");
        AppRun.assertShown(home, "福田区-新洲名苑\n三室·B室·12㎡\n￥1800元/月");
        AppRun.assertShown(home, "福田区-新洲名苑\n2室1厅1卫·80㎡\n￥5400元/月");
        Finding.row(home, R.id.rvGuide, 0).performClick();
        assertEquals("租房合同要看哪几项", ((RBGuideBean) Finding.started().getSerializableExtra("guideBean")).getTitle());

        Finding.row(home, R.id.rvApartment, 1).performClick();
        RBHouseBean brand = (RBHouseBean) Finding.started().getSerializableExtra("data");
        assertEquals(2, brand.getHouseOwnerId());
        assertEquals("青柠社区", brand.getBrandName());
        Finding.row(home, R.id.rvShareRent, 0).performClick();
        assertEquals(30, Finding.started().getIntExtra("id", 0));
        Finding.row(home, R.id.rvOneselfRent, 1).performClick();
        assertEquals(15, Finding.started().getIntExtra("id", 0));

        ViewPager pages = (ViewPager) ((android.view.ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        pages.getChildAt(0).performClick();
        assertEquals("http://hd.company.example/#/zhongqiu/app", Finding.started().getStringExtra("url"));
        home.findViewById(R.id.tvShareMore).performClick();
        assertEquals("1", Finding.started().getStringExtra("selectedRentalModel"));
        home.findViewById(R.id.tvOneselfMore).performClick();
        assertEquals("0", Finding.started().getStringExtra("selectedRentalModel"));
        String opened = "";
        for (int id : new int[]{R.id.tvApartmentMore, R.id.tvGuideMore, R.id.tvSearch, R.id.llCommute, R.id.llMap, R.id.tvCity}) {
            home.findViewById(id).performClick();
            opened += Finding.started().getComponent().getShortClassName().replaceAll(".*\\.", " ");
        }
        assertEquals(" RBBrandSearchActivity RBRentingGuideActivity RBSearchActivity RBFindRoomInTimeActivity RBFindRoomInMapActivity RBCitysActivity", opened);
    }
}
