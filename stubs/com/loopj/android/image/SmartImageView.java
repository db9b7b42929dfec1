package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for loopj's SmartImageView (android-smart-image-view, served by no registry): an
 * ImageView that downloads its image off the main thread, keeps the bitmaps in memory and
 * shows the fallback resource when the image can't be had.
 */
public class SmartImageView extends ImageView {

	private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/** The last url asked for: a load that ends after another was asked shows nothing. */
	private String url;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url) {
		setImageUrl(url, null, null);
	}

	public void setImageUrl(String url, Integer fallbackResource) {
		setImageUrl(url, fallbackResource, null);
	}

	/**
	 * Shows loadingResource (if any) until the image arrives, or fallbackResource (if any) when
	 * it doesn't.
	 */
	public void setImageUrl(final String url, final Integer fallbackResource, Integer loadingResource) {
		this.url = url;
		Bitmap cached = url == null ? null : CACHE.get(url);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		if (loadingResource != null)
			setImageResource(loadingResource);
		if (url == null) {
			if (fallbackResource != null)
				setImageResource(fallbackResource);
			return;
		}
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap != null)
					CACHE.put(url, bitmap);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(SmartImageView.this.url))
							return;
						if (bitmap != null)
							setImageBitmap(bitmap);
						else if (fallbackResource != null)
							setImageResource(fallbackResource);
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			try (InputStream in = connection.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
