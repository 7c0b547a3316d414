package com.alvenix.rainbow.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The app's local tables through the LitePal stand-in, as its screens use them. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    @Test
    public void savedRowsComeBackNewestFirstAndDeleteByColumn() {
        new RBWorkHistoryData("科技园", 22.54, 113.95).save();
        new RBWorkHistoryData("南山", 22.53, 113.93).save();
        // "delete by address, then save" moves an address to the top, as the commute screens do
        DataSupport.deleteAll(RBWorkHistoryData.class, "address = ?", "科技园");
        new RBWorkHistoryData("科技园", 22.54, 113.95).save();

        List<RBWorkHistoryData> rows = DataSupport.order("id desc").limit(5).find(RBWorkHistoryData.class);
        assertEquals(2, rows.size());
        assertEquals("科技园", rows.get(0).getAddress());
        assertEquals(113.95, rows.get(0).getLongitude(), 1e-9);
        assertEquals("南山", rows.get(1).getAddress());
    }

    @Test
    public void rowsWithoutANoArgConstructorAreReadBack() {
        new RBCollect(7, 1, 1000L).save();
        new RBCollect(8, 0, 2000L).save();
        List<RBCollect> found = DataSupport.where("houseId=?", "8").find(RBCollect.class);
        assertEquals(1, found.size());
        assertEquals(2000L, found.get(0).getCreateTime());
        assertEquals(2, DataSupport.findAll(RBCollect.class).size());

        DataSupport.deleteAll(RBCollect.class);
        assertNull(DataSupport.order("id desc").findFirst(RBCollect.class));
    }
}
