/*
 * Uploads an image byte array to url plus fileName through ImageUpload, parses the JSON reply as
 * ResponseMessage, and reports to the Handler with a result code in arg1. The codes are 1 when the
 * status is ok, 2 for any other status with the server's message, 3 when parsing gives null, and 4
 * for any exception.
 */
package com.telsanix.task;

import android.os.Handler;

import com.google.gson.Gson;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.util.ImageUpload;

/**
 * image upload task
 * 
 */

public class ImageUploadThread extends Thread {

	private String url;
	private byte[] data;
	private String fileName;
	private Handler mHandler;
	private int what;
	/**
	 * Checked only once, when run starts. Clearing it before start skips the upload, but clearing
	 * it later has no effect.
	 */
	public boolean isAlive;

	public ImageUploadThread(String url, byte[] data, String fileName,
			Handler handler, int what) {
		super();
		this.url = url;
		this.data = data;
		this.fileName = fileName;
		this.mHandler = handler;
		this.what = what;
		this.isAlive = true;
	}

	public void run() {
		if (isAlive) {
			ImageUpload imageUpload = new ImageUpload();
			try {
				String jsonStr = imageUpload.upload(url + fileName, data);
				Gson gson = new Gson();
				ResponseMessage message = gson.fromJson(jsonStr,
						ResponseMessage.class);
				if (message != null) {
					// The comparison ignores case, so "OK" counts as success. A null status throws
					// and ends up as code 4.
					if (message.status.equalsIgnoreCase("ok")) {
						mHandler.sendMessage(mHandler.obtainMessage(what, 1, 0,
								"上传成功！"));
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(what, 2, 0,
								message.message));
					}
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(what, 3, 0,
							"上传照片失败:\n请检查网络状态是否正常！"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendMessage(mHandler.obtainMessage(what, 4, 0,
						"上传照片失败！"));
			}
		}
	}

}
