/*
 * Shrinks the bitmap by the sampling factor, then blurs it in two box passes, rows first and then
 * columns, each averaging 2 × radius + 1 pixels per channel, and returns a new ARGB_8888 bitmap at
 * the reduced size; getId gives Glide a key that differs for each radius and sampling pair.
 */
package com.raldetra.mank;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Scales an image down by the sampling, then blurs it with a box blur of the given radius.
 */
public class BlurTransformation extends BitmapTransformation {

	private final int radius;
	private final int sampling;

	public BlurTransformation(Context context, int radius, int sampling) {
		super(context);
		this.radius = radius;
		this.sampling = sampling;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// Integer division by the sampling, floored at one pixel: a 16 × 4 image with sampling 2
		// becomes 8 × 2, and a 3-pixel-wide one with sampling 4 stays 1 wide; sampling must be at
		// least 1.
		int width = Math.max(1, toTransform.getWidth() / sampling);
		int height = Math.max(1, toTransform.getHeight() / sampling);
		Bitmap scaled = Bitmap.createScaledBitmap(toTransform, width, height, true);
		int[] pixels = new int[width * height];
		scaled.getPixels(pixels, 0, width, 0, 0, width, height);
		// Rows pass: height lines of width pixels each, a line starting every width entries and
		// its pixels adjacent.
		pixels = boxBlur(pixels, height, width, width, 1);
		// Columns pass: width lines of height pixels each, a line starting at each column and its
		// pixels a whole row apart.
		pixels = boxBlur(pixels, width, height, 1, width);
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	// One pass along each line of pixels; past a line's ends its last pixel repeats
	private int[] boxBlur(int[] src, int lines, int length, int lineStep, int step) {
		int[] out = new int[src.length];
		int n = 2 * radius + 1;
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0;
				for (int k = i - radius; k <= i + radius; k++) {
					// Clamps the tap into the line, so with radius 2 pixel 0 averages pixels 0, 0,
					// 0, 1, 2 and n stays the right divisor.
					int p = src[base + Math.min(length - 1, Math.max(0, k)) * step];
					// The unsigned shift keeps alpha in 0 to 255, although the packed int is
					// negative when alpha is high.
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
				}
				out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
			}
		}
		return out;
	}

	@Override
	public String getId() {
		return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
	}
}
