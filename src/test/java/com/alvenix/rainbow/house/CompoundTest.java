/*
 * Opens the first whole-rent house from the home tab, follows its compound link to the compound's
 * rent list, and checks the title, the two houses and their row texts. A tap on the second row
 * must then open that row's house, id 30.
 */
package com.alvenix.rainbow.house;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alvenix.rainbow.AppRun;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBDistrictRentActivity;
import com.alvenix.rainbow.activity.RBHouseDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A compound house's page lists the compound's houses, which open in turn. */
@RunWith(RobolectricTestRunner.class)
public class CompoundTest {

    @Rule
    public AppRun app = new AppRun();

    @Test
    public void theCompoundLinkListsItsHousesAndOpensOne() throws Exception {
        RBHouseDetailActivity detail = Houses.openFromHome(app, R.id.rvOneselfRent);
        detail.findViewById(R.id.llDistrict).performClick();
        RBDistrictRentActivity compound = AppRun.next(detail, RBDistrictRentActivity.class);
        // Fetching the second row first makes Houses.row wait until the list has at least two
        // children, so the assertions below read a filled list.
        View second = Houses.row(compound, R.id.mRecyclerView, 1);
        assertEquals("福田区-新洲名苑", compound.<Toolbar>findViewById(R.id.toolbar).getTitle());
        RecyclerView list = compound.findViewById(R.id.mRecyclerView);
        // The adapter's data counts the houses loaded, not just the rows laid out, so exactly two
        // must come back.
        assertEquals(2, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        AppRun.assertShown(Houses.row(compound, R.id.mRecyclerView, 0), "2室1厅1卫·80㎡");
        AppRun.assertShown(second, "三室·B室·12㎡");

        // Houses.touch sends no move events when from equals to, so this is only a down and an up
        // at one point. That point is 10 px inside the row's left edge, at half its height: a
        // plain tap.
        Houses.touch(list, second.getLeft() + 10, second.getLeft() + 10, second.getTop() + second.getHeight() / 2f);
        RBHouseDetailActivity other = AppRun.next(compound, RBHouseDetailActivity.class);
        // The default of 0 makes a missing id extra fail rather than pass.
        assertEquals(30, other.getIntent().getIntExtra("id", 0));
    }
}
