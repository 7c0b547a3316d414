/*
 * Binds two houses into a RecyclerView through HouseListAdapter and checks each row's name and
 * rent texts. The houses are parsed from JSON with Gson: one with houseType 0 and a rent range,
 * and one with houseType 1 and a single rent. text() reads one TextView of a row.
 */
package com.alvenix.rainbow.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.bean.RBHouseBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HouseListAdapterTest {

    @Test
    public void twoHousesShowTheirTitlesAndPrices() {
        Gson gson = new Gson();
        // Gson's fromJson on a string reads leniently, which accepts these unquoted keys and
        // single-quoted values.
        RBHouseBean apartment = gson.fromJson("{countyName:'南山',projectName:'海景公寓',houseType:0,rentalMode:0,"
                + "rentMoneyStart:'2500.0',rentMoneyEnd:'3000',housePic:'http://127.0.0.1/a.jpg',area:'30'}", RBHouseBean.class);
        RBHouseBean room = gson.fromJson("{countyName:'福田',projectName:'花园小区',houseType:1,rentalMode:1,"
                + "rentMoney:'1800',houseNum:2,roomName:'A',housePic:'http://127.0.0.1/b.jpg',area:'12'}", RBHouseBean.class);
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new HouseListAdapter(activity, Arrays.asList(apartment, room), null));
        activity.setContentView(list);
        // Idling the main looper runs the layout pass, so both rows are bound as children.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getChildCount());
        // The name is the county and the project joined by a hyphen.
        assertEquals("南山-海景公寓", text(list.getChildAt(0), R.id.tvName));
        // Only the start rent is shown, 2500.0 as 2500 followed by 起; the end rent of 3000 is not
        // shown.
        assertEquals("￥2500元/月起", text(list.getChildAt(0), R.id.tvMoney));
        assertEquals("福田-花园小区", text(list.getChildAt(1), R.id.tvName));
        // The second house shows rentMoney without the 起 suffix.
        assertEquals("￥1800元/月", text(list.getChildAt(1), R.id.tvMoney));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
