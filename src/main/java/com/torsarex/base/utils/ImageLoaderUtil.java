/*
 * Gives Volley's ImageLoader a process-wide in-memory bitmap cache backed by one static LruCache.
 */
package com.torsarex.base.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class ImageLoaderUtil {
	/**
	 * With the default sizeOf, 20 counts entries, not bytes: at most 20 bitmaps are kept, and the
	 * least recently used is evicted first.
	 */
	private final static LruCache<String, Bitmap> mImageCache = new LruCache<String, Bitmap>(20);
	public static final ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
		@Override
		public void putBitmap(String s, Bitmap bitmap) {
			mImageCache.put(s,bitmap);
		}
		@Override
		public Bitmap getBitmap(String s) {
			return mImageCache.get(s);
		}
	};
}
