/*
 * Decodes and scales bitmaps to a target size, either cropping to fill it exactly (CROP) or
 * fitting the whole image inside it (FIT).
 */
package com.zalverel.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ScalingUtilities {

	public enum ScalingLogic {
		CROP, FIT
	}

	/**
	 * Decodes the stream, sampled down toward the target size so that no more memory is used than
	 * the scaling needs. Returns null when the stream cannot be read or decoded.
	 */
	public static Bitmap decodeStream(InputStream inputStream, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		byte[] bytes;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			bytes = out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight, scalingLogic);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	/**
	 * CROP gives exactly dstWidth by dstHeight, cutting the centre out of the source; FIT keeps
	 * the whole source, so one side may come out smaller than asked.
	 */
	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		int srcWidth = unscaledBitmap.getWidth();
		int srcHeight = unscaledBitmap.getHeight();
		float srcAspect = (float) srcWidth / srcHeight;
		float dstAspect = (float) dstWidth / dstHeight;
		Rect srcRect = new Rect(0, 0, srcWidth, srcHeight);
		Rect dstRect = new Rect(0, 0, dstWidth, dstHeight);

		if (scalingLogic == ScalingLogic.CROP) {
			if (srcAspect > dstAspect) {
				int width = (int) (srcHeight * dstAspect);
				int left = (srcWidth - width) / 2;
				srcRect = new Rect(left, 0, left + width, srcHeight);
			} else {
				int height = (int) (srcWidth / dstAspect);
				int top = (srcHeight - height) / 2;
				srcRect = new Rect(0, top, srcWidth, top + height);
			}
		} else {
			if (srcAspect > dstAspect) {
				dstRect = new Rect(0, 0, dstWidth, (int) (dstWidth / srcAspect));
			} else {
				dstRect = new Rect(0, 0, (int) (dstHeight * srcAspect), dstHeight);
			}
		}

		Bitmap scaledBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scaledBitmap);
		canvas.drawBitmap(unscaledBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaledBitmap;
	}

	/**
	 * The largest sampling that still leaves the side that matters at least as big as the target.
	 */
	private static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		float srcAspect = (float) srcWidth / srcHeight;
		float dstAspect = (float) dstWidth / dstHeight;
		boolean byWidth = (scalingLogic == ScalingLogic.FIT) == (srcAspect > dstAspect);
		int sampleSize = byWidth ? srcWidth / dstWidth : srcHeight / dstHeight;
		return Math.max(1, sampleSize);
	}
}
