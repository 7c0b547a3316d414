/*
 * Checks brand apartments on a 360×4000 dp screen, tall enough to lay out many cards at once. The
 * first test opens the brand search from the home tab, reads each card as one line through
 * cards(), and scrolls one card's house list. It then applies location, price, sort and more
 * filters, and opens a house and the brand page. The second test opens two brands from the home
 * tab's apartment row and filters one brand's houses. Expected texts come from the test server's
 * data, and every check polls until the list matches.
 */
package com.alvenix.rainbow.finding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBBrandActivity;
import com.alvenix.rainbow.activity.RBBrandSearchActivity;
import com.alvenix.rainbow.activity.RBMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Brand apartments with their house lists, and a brand's own page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class BrandsTest {

    @Rule
    public AppRun app = new AppRun();

    /** The brand cards shown: each card's texts on one line. */
    private static String cards(RecyclerView list) {
        // Each child on screen becomes one line with its texts joined by spaces. Only laid-out
        // children count, which is why the screen is tall.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(String.join(" ", AppRun.texts(list.getChildAt(i)))).append('\n');
        }
        return out.toString();
    }

    @Test
    public void brandCardsWithMoreHousesFilteredAndOneBrandsPage() throws Exception {
        RBMainActivity main = app.start(RBMainActivity.class);
        RBBrandSearchActivity brands = Finding.open(main, R.id.tvApartmentMore, RBBrandSearchActivity.class);
        View root = brands.findViewById(android.R.id.content);
        RecyclerView list = root.findViewById(R.id.mRecyclerView);
        // startsWith, since more cards may follow these three.
        AppRun.waitFor(() -> cards(list).startsWith("安家寓所 14套房源 | 900元/月起 ￥900元/月 ￥1300元/月 ￥1600元/月\n"
                + "栖木公寓 优选 6套房源 | 1800元/月起 ￥1800元/月起 ￥2100元/月起 ￥4200元/月起\n青柠社区 优选 5套房源 | 1100元/月起 "));
        RecyclerView houses = list.getChildAt(0).findViewById(R.id.mHorizontalRecyclerView);
        AppRun.waitFor(() -> {
            // Scrolls to the end on each try, as items may still be arriving. The texts then hold
            // the last three prices.
            houses.scrollToPosition(houses.getAdapter().getItemCount() - 1);
            return AppRun.texts(houses).toString().equals("[￥6600元/月, ￥6700元/月, ￥6700元/月]");
        });
        // The card's inner list holds all 14 houses its card counts.
        assertEquals(14, houses.getAdapter().getItemCount());

        // Area row 3 leaves two brands with 3 houses each, followed by the footer line.
        Finding.pick(Finding.tab(root, "位置"), R.id.areaListView, 3);
        AppRun.waitFor(() -> cards(list).equals("栖木公寓 优选 3套房源 | 2100元/月起 ￥2100元/月起 ￥4800元/月起 ￥4800元/月起\n"
                + "蓝湾公寓 3套房源 | 2100元/月起 ￥2100元/月 ￥2500元/月起 ￥7600元/月\n没有更多了\n"));
        Finding.pick(Finding.tab(root, "价格"), R.id.priceListView, 6);
        // The reload from the price pick finishes before sorting, so the sort applies to the price
        // result.
        AppRun.networkIdle();
        // Sort row 2 puts the highest rent first: 7600 comes before 4800.
        Finding.pick(Finding.tab(root, "排序方式"), R.id.sortFilterListView, 2);
        AppRun.waitFor(() -> cards(list).equals("蓝湾公寓 1套房源 | 7600元/月起 ￥7600元/月 没有更多了\n"
                + "栖木公寓 优选 2套房源 | 4800元/月起 ￥4800元/月起 ￥4800元/月起 没有更多了\n没有更多了\n"));
        // The first tag of flowLayout5 leaves only one brand card.
        Finding.more(root, R.id.flowLayout5, 0);
        AppRun.waitFor(() -> cards(list).equals("栖木公寓 优选 2套房源 | 4800元/月起 ￥4800元/月起 ￥4800元/月起 没有更多了\n没有更多了\n"));
        ((RecyclerView) list.getChildAt(0).findViewById(R.id.mHorizontalRecyclerView)).getChildAt(1).performClick();
        // The second house of that card starts its detail screen with id 6.
        assertEquals(6, Finding.started().getIntExtra("id", 0));
        list.getChildAt(0).findViewById(R.id.nestView).performClick();
        // Tapping the card body opens that brand's page.
        RBBrandActivity brand = AppRun.next(brands, RBBrandActivity.class);
        AppRun.assertShown(brand.findViewById(android.R.id.content), "栖木公寓\n共6套房源\n优选品牌\n栖木公寓专注城市青年长租");
        Finding.assertRows(brand.findViewById(android.R.id.content), "南山区-栖木公寓科技园店 4800, 南山区-栖木公寓科技园店 4800, 没有更多了");
    }

    @Test
    public void aBrandsPageFromHomeWithItsIntroAndFilteredHouses() throws Exception {
        RBMainActivity main = app.start(RBMainActivity.class);
        // a brand that is not preferred has no 优选 label
        Finding.row(main.findViewById(R.id.srlHome), R.id.rvApartment, 2).performClick();
        // Position 2 of the home row is a brand without the preferred label, as the next assert
        // checks.
        View plain = AppRun.next(main, RBBrandActivity.class).findViewById(android.R.id.content);
        AppRun.assertShown(plain, "安家寓所\n共14套房源\n安家寓所提供整租和合租的小区房源,押一付一。");
        assertFalse(AppRun.texts(plain).contains("优选品牌"));

        // Position 1 is a preferred brand, whose page shows the label.
        Finding.row(main.findViewById(R.id.srlHome), R.id.rvApartment, 1).performClick();
        RBBrandActivity brand = AppRun.next(main, RBBrandActivity.class);
        View page = brand.findViewById(android.R.id.content);
        AppRun.assertShown(page, "青柠社区\n共5套房源\n优选品牌\n青柠社区在深圳运营多个社区型公寓,配有健身房和公共厨房。");
        Finding.assertRows(page, "福田区-青柠社区华强北店 3800, 福田区-青柠社区华强北店 1700, 宝安区-青柠社区宝安中心店 2500, "
                + "宝安区-青柠社区宝安中心店 1100, 宝安区-青柠社区宝安中心店 2500, 没有更多了");
        // Area row 4 keeps only the houses of one district.
        Finding.pick(Finding.tab(page, "位置"), R.id.areaListView, 4);
        Finding.assertRows(page, "宝安区-青柠社区宝安中心店 2500, 宝安区-青柠社区宝安中心店 1100, 宝安区-青柠社区宝安中心店 2500, 没有更多了");
        // Sort row 2 orders rent from high to low, so 2500, 2500, 1100.
        Finding.pick(Finding.tab(page, "排序方式"), R.id.sortFilterListView, 2);
        Finding.assertRows(page, "宝安区-青柠社区宝安中心店 2500, 宝安区-青柠社区宝安中心店 2500, 宝安区-青柠社区宝安中心店 1100, 没有更多了");
        // The second tag of flowLayout1 leaves only the 1100 house.
        Finding.more(page, R.id.flowLayout1, 1);
        Finding.assertRows(page, "宝安区-青柠社区宝安中心店 1100, 没有更多了");
        Finding.pick(Finding.tab(page, "价格"), R.id.priceListView, 3);
        // Price row 3 leaves no houses, and the list shows its empty text.
        Finding.assertRows(page, "暂无房源");
    }
}
