package com.alvenix.rainbow.util;

import static org.junit.Assert.assertEquals;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** House lists show the walk to the station as calcUnits of the straight-line distance. */
@RunWith(RobolectricTestRunner.class)
public class DistanceRuleTest {

    @Test
    public void walkToStationIsGreatCircleMetresOverEighty() {
        // a hundredth of a degree along a meridian, and a degree along the equator
        double d = DistanceUtil.getDistance(new LatLng(22.50, 114.0), new LatLng(22.51, 114.0));
        assertEquals(1111.95, d, 0.01);
        assertEquals(111195.1, DistanceUtil.getDistance(new LatLng(0, 113), new LatLng(0, 114)), 0.1);
        assertEquals(13, UnitCalc.calcUnits(new BigDecimal(d)));
    }
}
