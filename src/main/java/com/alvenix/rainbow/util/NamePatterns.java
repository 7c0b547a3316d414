/*
 * (?s) lets .* cross line breaks, so one such character anywhere matches the whole text.
 */
package com.alvenix.rainbow.util;

/**
 * 表情字符的匹配式：整段文字中含有表情或杂项符号时匹配。
 */
class NamePatterns {

    static String getEmojiPattern() {
        return "(?s).*[\\x{1F000}-\\x{1FAFF}\\u2600-\\u27BF].*";
    }
}
