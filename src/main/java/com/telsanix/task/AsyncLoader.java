/*
 * Gets an image's bytes in doInBackground, either from the cache file or over HTTP, and stores
 * freshly downloaded bytes in the cache before decoding them at reduced resolution. onPostExecute
 * then sets the bitmap on the main thread. Any IOException or non-200 response yields null, and a
 * null result leaves the view unchanged.
 */
package com.telsanix.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.telsanix.RequestBean.ImageBean;
import com.telsanix.imageload.FileManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one image of a gallery row: execute(url) downloads it on the task's executor and sets it
 * on the ImageView, but only while the view's tag is still the bean it was started for (rows are
 * recycled). With cache set, the image is kept in the image cache folder under name and read from
 * there the next time.
 */
public class AsyncLoader extends AsyncTask<String, Integer, Bitmap> {

	private static final String TAG = "AsyncLoader";
	/** 解码后的最大边长 */
	private static final int REQUIRED_SIZE = 200;

	private ImageBean bean;
	private ImageView imageView;
	private String name;
	private boolean cache;
	private File cacheDir;

	public AsyncLoader(ImageBean bean, ImageView imageView, String name, boolean cache) {
		this.bean = bean;
		this.imageView = imageView;
		this.name = name;
		this.cache = cache;
		this.cacheDir = FileManager.getImageCacheDir(imageView.getContext());
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			byte[] data;
			File file = new File(cacheDir, name);
			// Without cache, an existing file under name is ignored and the image is downloaded
			// again.
			if (cache && file.exists()) {
				data = readFile(file);
			} else {
				data = download(params[0]);
				if (data != null && cache) {
					FileOutputStream out = new FileOutputStream(file);
					// If the write or close throws, the partial file is deleted so a later run
					// does not read a truncated image as cached; the exception still reaches the
					// catch below.
					boolean written = false;
					try {
						out.write(data);
						out.close();
						written = true;
					} finally {
						if (!written) {
							try {
								out.close();
							} catch (IOException ignored) {
							}
							file.delete();
						}
					}
				}
			}
			if (data == null) {
				return null;
			}
			return decode(data);
		} catch (IOException e) {
			Log.i(TAG, "image " + name + " failed: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// This is a reference comparison: a recycled row is retagged with another bean, so a late
		// result for the old bean is dropped.
		if (bitmap != null && imageView.getTag() == bean) {
			imageView.setImageBitmap(bitmap);
		}
	}

	private static byte[] download(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		try {
			// A non-200 status returns null without reading the body; disconnect runs on every
			// path, including thrown exceptions.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "image " + url + " status " + conn.getResponseCode());
				return null;
			}
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readFile(File file) throws IOException {
		return readAll(new FileInputStream(file));
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		return out.toByteArray();
	}

	private static Bitmap decode(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int width = options.outWidth;
		int height = options.outHeight;
		int scale = 1;
		// Finds the largest power of two that keeps both sides at 200 or more. For example, a
		// 1000x700 image halves once to 500x350 (scale 2), then stops because 350/2=175 is below
		// 200.
		while (width / 2 >= REQUIRED_SIZE && height / 2 >= REQUIRED_SIZE) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
