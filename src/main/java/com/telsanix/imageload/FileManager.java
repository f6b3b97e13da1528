package com.telsanix.imageload;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where downloaded images and voice files are kept: a folder on external storage when it is
 * mounted, and otherwise the app's cache folder.
 */
public class FileManager {

	private static final String ROOT_DIR = "evlario";

	/**
	 * 图片缓存目录（外部存储不可用时使用应用缓存目录）
	 */
	public static File getImageCacheDir(Context context) {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), ROOT_DIR + "/image");
		} else {
			dir = new File(context.getCacheDir(), "image");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 语音文件的下载目录，以"/"结尾，调用者直接在后面加文件名
	 */
	public static String getDownloadVoicePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), ROOT_DIR + "/voice");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/";
	}
}
