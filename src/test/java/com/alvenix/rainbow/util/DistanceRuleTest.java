package com.alvenix.rainbow.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** House lists show the walk to the station as calcUnits of the distance in metres. */
@RunWith(RobolectricTestRunner.class)
public class DistanceRuleTest {

    @Test
    public void walkToStationIsMetresOverEightyAndAtLeastOne() {
        assertEquals(13, UnitCalc.calcUnits(new BigDecimal(1111.95)));
        assertEquals(1, UnitCalc.calcUnits(new BigDecimal(0)));
    }
}
