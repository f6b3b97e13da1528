package com.telsanix.task;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.telsanix.imageload.ImageLoader;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads one image on a worker thread (through ImageLoader's caches) and hands it to the caller's
 * callback on the main thread, with the view it was asked for. The bitmap is null when the image
 * could not be had. A view that has been asked for another URL in the meantime gets only the
 * callback of its latest request.
 */
public class AsyncBitmapLoader {

	private static final ExecutorService executorService = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					// Daemon threads, so that idle loaders never keep the process alive.
					Thread thread = new Thread(r, "AsyncBitmapLoader");
					thread.setDaemon(true);
					return thread;
				}
			});
	private static final Map<ImageView, String> requests = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	public interface ImageCallBack {
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}

	public static void loadBitmap(final ImageView imageView, final String imageUrl,
			final ImageCallBack imageCallBack) {
		requests.put(imageView, imageUrl);
		final ImageLoader imageLoader = new ImageLoader(imageView.getContext());
		final Handler handler = new Handler(Looper.getMainLooper());
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = imageLoader.getImageBitmap(imageUrl);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (imageUrl.equals(requests.get(imageView))) {
							requests.remove(imageView);
							imageCallBack.imageLoad(imageView, bitmap);
						}
					}
				});
			}
		});
	}
}
