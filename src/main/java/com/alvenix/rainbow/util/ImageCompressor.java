/*
 * Shrinks an image file into a JPEG at another path. decodeScaled reads the bounds first and then
 * decodes with an integer sample size taken from the longer side. writeJpeg encodes at quality
 * 100, and compressImage chains the two and can delete the source afterwards.
 */
package com.alvenix.rainbow.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {

	Activity activity;

	public ImageCompressor(Activity activity) {
		this.activity = activity;
	}

	public Bitmap decodeScaled(String path, float maxWidth, float maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;

		// With inJustDecodeBounds set, this call only fills outWidth and outHeight, so its
		// returned bitmap is ignored.
		BitmapFactory.decodeFile(path, opts);

		opts.inJustDecodeBounds = false;
		int w = opts.outWidth;
		int h = opts.outHeight;

		int size = 1;
		// The sample size follows the longer side: 4000x3000 with maxWidth 1000 gives 4. Square
		// images follow maxHeight.
		if (w > h) {
			if (w > maxWidth)
				size = (int) (opts.outWidth / maxWidth);
		} else {
			if (h > maxHeight)
				size = (int) (opts.outHeight / maxHeight);
		}
		// A negative max size gives a non-positive ratio; it falls back to 1, meaning full-size
		// decoding.
		if (size <= 0)
			size = 1;
		opts.inSampleSize = size;

		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * The boolean from writeJpeg is dropped here, so only exceptions reach the caller.
	 */
	public void saveJpeg(Bitmap bm, String path) throws FileNotFoundException {
		writeJpeg(bm, path);
	}

	/**
	 * Returns compress's result; the stream is closed on every path, with close failures only
	 * printed, while an unopenable path throws before anything is written.
	 */
	private boolean writeJpeg(Bitmap bm, String path) throws FileNotFoundException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			return bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns false when decoding yields null or encoding reports failure; an unopenable
	 * destination throws FileNotFoundException instead.
	 */
	public boolean compressImage(String source, String destination,
			float maxWidth, float maxHeight, boolean deleteSource)
			throws FileNotFoundException {
		Bitmap bm = decodeScaled(source, maxWidth, maxHeight);
		if (bm == null)
			return false;

		if (!writeJpeg(bm, destination))
			return false;

		// The source is deleted only after the JPEG was written successfully.
		if (deleteSource) {
			File sourceFile = new File(source);
			if (sourceFile.exists()) {
				sourceFile.delete();
			}
		}

		return true;
	}
}
