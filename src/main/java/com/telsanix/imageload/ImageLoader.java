package com.telsanix.imageload;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.telsanix.util.APPUrl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads the server's images into ImageViews: builds their URLs from image ids, downloads each
 * image once into a file cache (FileManager) on a worker thread, keeps decoded bitmaps in a memory
 * cache and sets them on the main thread. A view that has been given another URL in the meantime
 * (a recycled list row) is left alone.
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";
	/** 缩略图解码后的最大边长 */
	private static final int THUMBNAIL_SIZE = 200;
	/** 选取的本地照片缩放后的最大边长 */
	private static final int SCALED_SIZE = 800;

	private static final Map<String, SoftReference<Bitmap>> memoryCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					// Daemon threads, so that idle loaders never keep the process alive.
					Thread thread = new Thread(r, "ImageLoader");
					thread.setDaemon(true);
					return thread;
				}
			});

	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;
	private final int screenWidth;

	public ImageLoader(Context context) {
		cacheDir = FileManager.getImageCacheDir(context);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 图片服务（145端口）上某张图片的地址
	 */
	public static String getImageUrl(long imageId) {
		return APPUrl.BASE_IMAGE + APPUrl.GET_IMAGE_BY_ID + imageId;
	}

	/**
	 * 新图片服务（148端口）上某张图片的地址
	 */
	public static String getNewImageUrl(long imageId) {
		return APPUrl.BASE_IMAGE_NEW + APPUrl.GET_IMAGE_BY_ID + imageId;
	}

	/**
	 * 新图片服务（148端口）上某个头像的地址
	 */
	public static String getAvatarImageUrl(long imageId) {
		return APPUrl.BASE_IMAGE_NEW + APPUrl.GET_USER_AVATAR_IMAGE_BY_ID + imageId;
	}

	/**
	 * The same for an id kept as text (Login2Message keeps every field as a String).
	 */
	public static String getAvatarImageUrl(String imageId) {
		return APPUrl.BASE_IMAGE_NEW + APPUrl.GET_USER_AVATAR_IMAGE_BY_ID + imageId;
	}

	/**
	 * Shows the image at url as a thumbnail. isRound crops it to a circle.
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isRound) {
		DisplayImage(url, imageView, isRound, false);
	}

	/**
	 * Shows the image at url. isRound crops it to a circle; isOriginal decodes it at up to the
	 * screen width instead of as a thumbnail.
	 */
	public void DisplayImage(String url, ImageView imageView, boolean isRound,
			boolean isOriginal) {
		display(url, imageView, isRound, isOriginal, false);
	}

	/**
	 * Like DisplayImage, but the image becomes the view's background.
	 */
	public void DisplayBackgroundImage(String url, ImageView imageView, boolean isRound) {
		display(url, imageView, isRound, true, true);
	}

	/**
	 * The cache file of the image at url. When it is not cached yet the download starts on a
	 * worker thread and the file appears once it is done.
	 */
	public File getImageFile(final String url) {
		final File file = getCacheFile(url);
		if (!file.exists()) {
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					downloadToFile(url, file);
				}
			});
		}
		return file;
	}

	/**
	 * The image at url, from the caches or downloaded on the calling thread (so not the main
	 * thread). Null when it cannot be had.
	 */
	public Bitmap getImageBitmap(String url) {
		return loadBitmap(url, true);
	}

	/**
	 * Decodes the picked or taken photo at uri scaled down so that its longer side is at most
	 * 800 pixels. Null when it cannot be read.
	 */
	public static Bitmap scaledBitmap(Context context, Uri uri) {
		ContentResolver resolver = context.getContentResolver();
		InputStream is = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			is = resolver.openInputStream(uri);
			BitmapFactory.decodeStream(is, null, options);
			is.close();
			options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight,
					SCALED_SIZE);
			options.inJustDecodeBounds = false;
			is = resolver.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			if (bitmap == null) {
				return null;
			}
			int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
			if (longer > SCALED_SIZE) {
				float scale = (float) SCALED_SIZE / longer;
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
						Math.round(bitmap.getWidth() * scale),
						Math.round(bitmap.getHeight() * scale), true);
				if (scaled != bitmap) {
					bitmap.recycle();
				}
				bitmap = scaled;
			}
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	private void display(final String url, final ImageView imageView, final boolean isRound,
			final boolean isOriginal, final boolean asBackground) {
		if (url == null || imageView == null) {
			return;
		}
		imageViews.put(imageView, url);
		Bitmap cached = getFromMemory(cacheKey(url, isOriginal, isRound));
		if (cached != null) {
			show(imageView, cached, asBackground);
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = loadBitmap(url, isOriginal);
				if (bitmap != null && isRound) {
					bitmap = toRoundBitmap(bitmap);
					memoryCache.put(cacheKey(url, isOriginal, true),
							new SoftReference<Bitmap>(bitmap));
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null && url.equals(imageViews.get(imageView))) {
							show(imageView, result, asBackground);
						}
					}
				});
			}
		});
	}

	private static void show(ImageView imageView, Bitmap bitmap, boolean asBackground) {
		if (asBackground) {
			imageView.setBackgroundDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	private Bitmap loadBitmap(String url, boolean isOriginal) {
		String key = cacheKey(url, isOriginal, false);
		Bitmap bitmap = getFromMemory(key);
		if (bitmap != null) {
			return bitmap;
		}
		File file = getCacheFile(url);
		if (!file.exists() && !downloadToFile(url, file)) {
			return null;
		}
		bitmap = decodeFile(file, isOriginal ? screenWidth : THUMBNAIL_SIZE);
		if (bitmap != null) {
			memoryCache.put(key, new SoftReference<Bitmap>(bitmap));
		}
		return bitmap;
	}

	private static Bitmap getFromMemory(String key) {
		SoftReference<Bitmap> ref = memoryCache.get(key);
		return ref == null ? null : ref.get();
	}

	private static String cacheKey(String url, boolean isOriginal, boolean isRound) {
		return url + (isOriginal ? "#original" : "#thumb") + (isRound ? "#round" : "");
	}

	private File getCacheFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	/**
	 * Downloads url into file (through a temporary file of this thread, so a half-written file is
	 * never taken for a cached image). Returns whether the file now holds the image.
	 */
	private static boolean downloadToFile(String url, File file) {
		if (file.exists()) {
			return true;
		}
		File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "image " + url + " status " + conn.getResponseCode());
				return false;
			}
			is = conn.getInputStream();
			os = new FileOutputStream(tmp);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.close();
			os = null;
			return tmp.renameTo(file);
		} catch (IOException e) {
			Log.i(TAG, "image " + url + " failed: " + e);
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
			tmp.delete();
		}
	}

	private static Bitmap decodeFile(File file, int requiredSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight,
				requiredSize);
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(file.getPath(), options);
		} catch (OutOfMemoryError e) {
			Log.i(TAG, "out of memory decoding " + file);
			return null;
		}
	}

	/**
	 * The largest power of two that keeps both sides at or above requiredSize.
	 */
	private static int computeSampleSize(int width, int height, int requiredSize) {
		int scale = 1;
		while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		return scale;
	}

	private static Bitmap toRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rect = new RectF(0, 0, size, size);
		canvas.drawOval(rect, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size),
				new Rect(0, 0, size, size), paint);
		return output;
	}
}
