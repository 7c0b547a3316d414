package com.alvenix.rainbow.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBComplaintsActivity;
import com.alvenix.rainbow.activity.RBHouseDetailActivity;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.application.RBBaseApplication;
import com.alvenix.rainbow.bean.RBBrowsingHistory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A house's page from a list row; a login on the way to a report reloads it in place. */
@RunWith(RobolectricTestRunner.class)
public class HouseDetailTest {

    @Rule
    public AppRun app = new AppRun();

    @Test
    public void aRowOpensItsHouseAndALoginReloadsItInPlace() throws Exception {
        // the first whole-rent row on the home tab is house 29 of 新洲名苑, a compound house
        RBHouseDetailActivity detail = Houses.openFromHome(app, R.id.rvOneselfRent);
        View page = detail.findViewById(android.R.id.content);
        AppRun.assertShown(page, "推荐房源\n福田区-景田花园");
        String shown = String.join("\n", AppRun.texts(page));
        for (String text : new String[]{"2\n福田区-新洲名苑\n2室1厅1卫·80㎡\n5400\n元/月   押一付一", "距1号线车公庙站步行约19分钟",
                "该小区共有2套在租房源", "编号\nSZ10029\n楼层\n4/18", "空调\n洗衣机", "安家寓所\n共14套房源\n保洁\n维修", "高层视野开阔,带阳台。"}) {
            assertTrue(text, shown.contains(text));
        }
        assertFalse(shown.contains("优选品牌"));
        // the static map image comes from the stand-in; its centre marker shows once it is set
        // (Robolectric never tells the window's views that they are visible, so Fresco would not load)
        detail.findViewById(R.id.sdvMap).onVisibilityAggregated(true);
        AppRun.waitFor(() -> detail.findViewById(R.id.ivMapCenter).getVisibility() == View.VISIBLE);
        List<RBBrowsingHistory> browsed = DataSupport.findAll(RBBrowsingHistory.class);
        assertEquals(29, browsed.get(0).getRoomId());

        // a guest's report asks for a login first; the page reloads with the token and stays
        detail.findViewById(R.id.rlComplaints).performClick();
        Houses.logIn(app, detail, "13712345678");
        String token = ((RBBaseApplication) detail.getApplication()).getCurrentUser().getToken();
        AppRun.waitFor(() -> AppRun.ask(ApiConfig.getInstance().getBrowsingRecordsUrl(), token, "{}").contains("\"houseId\":29"));
        AppRun.next(detail, RBComplaintsActivity.class);
        assertFalse(detail.isFinishing());
        AppRun.assertShown(page, "福田区-新洲名苑");
    }
}
