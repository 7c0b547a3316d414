/*
 * Static checks: whether a package is installed, whether a name uses only characters from U+4E00
 * to U+9FBB, whether text matches the emoji pattern from NamePatterns, and phone number format.
 */
package com.alvenix.rainbow.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 
 * 数据校验
 * 
 */
public class Validator {
	public static boolean isAppInstalled(Context context, String packagename) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					packagename, 0);
		} catch (Exception e) {
		}

		// Any exception from the lookup, including an unknown package, leaves packageInfo null and
		// yields false.
		return packageInfo != null;
	}

	/**
	 * 
	 * 验证汉字
	 * 
	 */
	public static boolean isChineseName(String name) {
		// Allows up to 32 such characters, and the empty string also passes.
		return Pattern.matches("^[\u4e00-\u9fbb]{0,32}$", name);
	}

	/**
	 * 
	 * 是否含有表情
	 * 
	 */
	public static boolean containsEmoji(String text) {
		System.out.println("text = " + text);
		// Pattern.matches requires the whole text to match the pattern, not merely contain a
		// match.
		return Pattern.matches(NamePatterns.getEmojiPattern(), text);
	}

	public static boolean isValidPhone(String phone) {
		if (TextUtils.isEmpty(phone))
			return false;

		// Exactly 11 digits: 1, then 3, 5, 7 or 8, then nine more; a string starting with 16 or of
		// any other length fails.
		return phone.matches("[1][3578]\\d{9}");
	}
}
