/*
 * Robolectric tests that start the main screen through the AppRun rule and check the home tab
 * against the data the rule's server returns: the carousels, the banner, the "more" links, the
 * guide screens and the city screen. Most taps are checked only through the Intent that
 * Finding.started() returns, by its extras or its target class. Finding.open and AppRun.next are
 * used where the screen that opens must itself be driven further. The tall screen qualifier keeps
 * every carousel row laid out, because a RecyclerView only creates child views for rows that fit
 * on screen, and the rows are found by index.
 */
package com.alvenix.rainbow.finding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBCitysActivity;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.activity.RBRentingGuideActivity;
import com.alvenix.rainbow.activity.RBRentingGuideDetailActivity;
import com.alvenix.rainbow.activity.RBSettingActivity;
import com.alvenix.rainbow.bean.RBGuideBean;
import com.alvenix.rainbow.bean.RBHouseBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home page and the screens only it and settings open: renting guides and the city. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class HomeTest {

    /**
     * A fresh AppRun per test, which supplies start, page and the server the screens load from.
     */
    @Rule
    public AppRun app = new AppRun();

    /** Carousels filled from the server; each tap opens its screen. */
    @Test
    public void carouselsFromTheServerAndTheirTaps() throws Exception {
        RBMainActivity main = app.start(RBMainActivity.class);
        View home = main.findViewById(R.id.srlHome);
        AppRun.assertShown(home, "青柠社区");
        // Whole card texts are matched, with their line breaks, so a change to the title, the
        // layout line or the price format on a card shows up here.
        AppRun.assertShown(home, "福田区-新洲名苑\n三室·B室·12㎡\n￥1800元/月");
        AppRun.assertShown(home, "福田区-新洲名苑\n2室1厅1卫·80㎡\n￥5400元/月");
        Finding.row(home, R.id.rvGuide, 0).performClick();
        // The first guide row sends its whole RBGuideBean under "guideBean"; its title shows which
        // bean was sent.
        assertEquals("租房合同要看哪几项", ((RBGuideBean) Finding.started().getSerializableExtra("guideBean")).getTitle());

        Finding.row(home, R.id.rvApartment, 1).performClick();
        // A brand card sends an RBHouseBean under "data" rather than an id, so both the owner id
        // and the brand name are checked.
        RBHouseBean brand = (RBHouseBean) Finding.started().getSerializableExtra("data");
        assertEquals(2, brand.getHouseOwnerId());
        assertEquals("青柠社区", brand.getBrandName());
        Finding.row(home, R.id.rvShareRent, 0).performClick();
        // House rows send only an int "id"; the default 0 keeps a missing extra from passing.
        assertEquals(30, Finding.started().getIntExtra("id", 0));
        Finding.row(home, R.id.rvOneselfRent, 1).performClick();
        assertEquals(15, Finding.started().getIntExtra("id", 0));

        // The banner's first child is taken as its ViewPager, and that pager's child 0 as the
        // first slide.
        ViewPager pages = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        pages.getChildAt(0).performClick();
        // The slide opens a web page with this title, and its text must contain the festival
        // wording.
        assertTrue(app.page(main, "中秋节 彩虹给你一个家").contains("中秋佳节"));
        home.findViewById(R.id.tvShareMore).performClick();
        // The two "more" links open the same list with the rental mode as a string: "1" for shared
        // rent, "0" for whole rent.
        assertEquals("1", Finding.started().getStringExtra("selectedRentalModel"));
        home.findViewById(R.id.tvOneselfMore).performClick();
        assertEquals("0", Finding.started().getStringExtra("selectedRentalModel"));
        String opened = "";
        for (int id : new int[]{R.id.tvApartmentMore, R.id.tvGuideMore, R.id.tvSearch, R.id.llCommute, R.id.llMap, R.id.tvCity}) {
            home.findViewById(id).performClick();
            // The greedy pattern drops everything up to the last dot and puts a space in its
            // place, so a short class name such as ".activity.RBSearchActivity" becomes "
            // RBSearchActivity", and the six names join into the string checked below.
            opened += Finding.started().getComponent().getShortClassName().replaceAll(".*\\.", " ");
        }
        assertEquals(" RBBrandSearchActivity RBRentingGuideActivity RBSearchActivity RBFindRoomInTimeActivity RBFindRoomInMapActivity RBCitysActivity", opened);
    }

    /** The guide list and a guide's detail with its recommended houses. */
    @Test
    public void guidesAndAGuidesRecommendedHouses() throws Exception {
        RBMainActivity main = app.start(RBMainActivity.class);
        RBRentingGuideActivity guides = Finding.open(main, R.id.tvGuideMore, RBRentingGuideActivity.class);
        RecyclerView list = guides.findViewById(R.id.rv_list);
        // Each guide row carries a date, so " yyyy/mm/dd" is stripped before comparing; the check
        // then holds on any day.
        AppRun.waitFor(() -> Finding.rows(list).replaceAll(" \\d{4}/\\d\\d/\\d\\d", "").equals("推荐 租房合同要看哪几项 签约前必读, "
                + "测评 科技园整租测评 通勤十分钟的选择, 推荐 合租如何避坑 室友、水电与公摊, 测评 宝安中心公寓测评 性价比之选"));
        // Child 1 is the second guide, "科技园整租测评".
        Finding.tap(list.getChildAt(1));
        RBRentingGuideDetailActivity guide = AppRun.next(guides, RBRentingGuideDetailActivity.class);
        RecyclerView houses = guide.findViewById(R.id.rv_list);
        // Here the header row keeps its date, so a pattern is used in place of equals. After the
        // header come the guide's three recommended houses.
        AppRun.waitFor(() -> Finding.rows(houses).matches("科技园整租测评 通勤十分钟的选择 \\d{4}/\\d\\d/\\d\\d 我们实地看了科技园附近的几套整租房,比较了价格、通勤和采光。 推荐房源, "
                + "栖木公寓科技园店 ￥4800元/月起, 西乡家园 ￥2700元/月, 西乡家园 ￥900元/月"));
        // Child 0 is the guide header, so child 3 is the third house, 西乡家园 at 900, which must send
        // id 26.
        Finding.tap(houses.getChildAt(3));
        assertEquals(26, Finding.started().getIntExtra("id", 0));
    }

    /** The city screen from home and from settings closes on the city. */
    @Test
    public void theCityScreenFromHomeAndSettingsClosesOnTheCity() throws Exception {
        RBMainActivity main = app.start(RBMainActivity.class);
        RBCitysActivity city = Finding.open(main, R.id.tvCity, RBCitysActivity.class);
        assertEquals("城市", ((Toolbar) city.findViewById(R.id.toolbar)).getTitle());
        AppRun.assertShown(city.findViewById(R.id.rlCity), "深圳");
        // Choosing the city must close the screen it was opened on.
        city.findViewById(R.id.rlCity).performClick();
        assertTrue(city.isFinishing());

        // The settings button sits on the "me" tab, so that tab is opened first.
        main.findViewById(R.id.tvMe).performClick();
        RBSettingActivity settings = Finding.open(main, R.id.ivSetting, RBSettingActivity.class);
        city = Finding.open(settings, R.id.llCity, RBCitysActivity.class);
        // The default of true makes the check fail if the extra is missing; from settings,
        // "present" must be sent as false.
        assertEquals(false, city.getIntent().getBooleanExtra("present", true));
        city.findViewById(R.id.rlCity).performClick();
        assertTrue(city.isFinishing());
    }
}
