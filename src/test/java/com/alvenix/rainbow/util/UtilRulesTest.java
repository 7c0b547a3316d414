/*
 * Pins Validator's phone rule (eleven digits, 13 and 18 prefixes accepted) and its emoji check on
 * a surrogate-pair character against plain Chinese text.
 */
package com.alvenix.rainbow.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void phoneMustBeElevenDigitsWithAKnownPrefix() {
        assertTrue(Validator.isValidPhone("13812345678"));
        assertTrue(Validator.isValidPhone("18812345678"));
        // Valid length; only the second digit differs, so the prefix alone rejects it.
        assertFalse(Validator.isValidPhone("12812345678"));
        assertFalse(Validator.isValidPhone("1381234567"));
        assertFalse(Validator.isValidPhone(""));
    }

    @Test
    public void emojiTextIsRejectedAndPlainTextIsNot() {
        assertTrue(Validator.containsEmoji("好房\uD83D\uDE00"));
        assertFalse(Validator.containsEmoji("明天下午看房"));
    }
}
