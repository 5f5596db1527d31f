/*
 * Keeps the running application as a static instance and lazily creates one Volley request queue
 * and one image loader backed by a bitmap cache; requests go through addToRequestQueue, which tags
 * them. Static fields hold the identifiers and the last update time that other code reads.
 */
package com.raldetra.mank.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds Volley's queue and image loader, and what the requests to the backend name.
 */
public class AppController extends Application {

	public static final String TAG = AppController.class.getSimpleName();

	// The app's id at the backend
	public static String app_id = "mank";
	public static String gcm_key = "";
	public static String phoneNumber1;
	public static String phoneNumber2;
	// When the local store was last filled from the backend, in milliseconds
	public static String last_update_time;

	private static AppController mInstance;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// Restored once at start-up; "0" when no update time has been saved yet.
		last_update_time = getSharedPreferences("indigo", MODE_PRIVATE).getString("updatetime", "0");
	}

	/**
	 * Null until onCreate has run.
	 */
	public static synchronized AppController getInstance() {
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			// The limit is in bytes because sizeOf returns each bitmap's byte count: 4 × 1024 ×
			// 1024 = 4,194,304, so four 512 × 512 ARGB_8888 bitmaps of 1 MiB each fill it.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
			mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return mImageLoader;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// A null or empty tag falls back to the class's simple name, so every request has a tag
		// Volley can cancel by.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}
}
