package com.alvenix.rainbow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void phoneMustBeElevenDigitsWithAKnownPrefix() {
        assertTrue(Validator.isValidPhone("13812345678"));
        assertTrue(Validator.isValidPhone("18812345678"));
        assertFalse(Validator.isValidPhone("12812345678"));
        assertFalse(Validator.isValidPhone("1381234567"));
        assertFalse(Validator.isValidPhone(""));
    }

    @Test
    public void emojiTextIsRejectedAndPlainTextIsNot() {
        assertTrue(Validator.isValidName("好房\uD83D\uDE00"));
        assertFalse(Validator.isValidName("明天下午看房"));
    }

    @Test
    public void pricesLoseTrailingZerosAndCountsBecomeChineseNumerals() {
        assertEquals("1500", PriceFormatter.format("1500.0"));
        assertEquals("35.5", PriceFormatter.format("35.50"));
        assertEquals("2000", PriceFormatter.format("2000"));
        assertEquals("三", PriceFormatter.format(3));
        assertEquals("12", PriceFormatter.format(12));
    }

    @Test
    public void appointmentTimeShowsDateAndMinutes() {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.MARCH, 5, 14, 30, 0);
        assertEquals("2026-03-05 14:30", DateFormatter.format(c.getTimeInMillis()));
    }
}
