/*
 * Builds paths for avatar images: a public external-storage folder RainBow/Avatar, created when
 * missing, plus a millisecond-precision timestamp and ".jpg".
 */
package com.alvenix.rainbow.util;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileNameUtil {
	public static String timestamp() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date now = new Date(System.currentTimeMillis());
		return format.format(now);
	}

	public static String avatarDir() {
		File avatarDir = Environment.getExternalStoragePublicDirectory("RainBow/Avatar");

		if (!avatarDir.exists()) {
			avatarDir.mkdirs();
		}

		// Guarantees a trailing slash so a file name can be appended directly.
		return !avatarDir.toString().endsWith("/") ? avatarDir.toString() + "/" : avatarDir.toString();
	}

	public static String newAvatarPath() {
		return avatarDir() + timestamp() + ".jpg";
	}
}
