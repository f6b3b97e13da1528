package com.telsanix.mysound;

import android.util.Log;

import com.telsanix.imageload.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Downloads chat voice files into FileManager.getDownloadVoicePath(), where the chat adapters play
 * them from with MediaPlayer.
 */
public class DownloadVoice {

	private static final String TAG = "DownloadVoice";
	private static final ExecutorService executorService = Executors
			.newSingleThreadExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					// A daemon thread, so that an idle downloader never keeps the process alive.
					Thread thread = new Thread(r, "DownloadVoice");
					thread.setDaemon(true);
					return thread;
				}
			});

	/**
	 * Downloads url to the voice folder as fileName on a worker thread, unless that file is
	 * already there. The adapters call this on every bind, so a file is fetched only once.
	 */
	public static void getVoice(final String url, final String fileName) {
		final File file = new File(FileManager.getDownloadVoicePath() + fileName);
		if (file.exists()) {
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				if (!file.exists()) {
					download(url, file);
				}
			}
		});
	}

	private static void download(String url, File file) {
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "voice " + url + " status " + conn.getResponseCode());
				return;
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
			tmp.renameTo(file);
		} catch (IOException e) {
			Log.i(TAG, "voice " + url + " failed: " + e);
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
}
