/*
 * Posts image bytes to url plus fileName through ImageUpload, parses the reply into
 * PostImageResponse, and reports through the Handler with arg1 as the outcome. Code 1 sends the
 * response object itself, 2 a fixed failure string for a status other than ok, 3 a failure string
 * when parsing gives null, and 4 a failure string on any exception.
 */
package com.telsanix.task;

import android.os.Handler;

import com.google.gson.Gson;
import com.telsanix.ResponseBean.PostImageResponse;
import com.telsanix.util.ImageUpload;

public class ImageUploaderThread extends Thread {

	private String url;
	private byte[] data;
	private String fileName;
	private Handler mHandler;
	private int what;
	public boolean isAlive;

	public ImageUploaderThread(String url, byte[] data, String fileName,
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
				// The file name is appended directly, so url must already end with whatever
				// separator the server expects.
				String jsonStr = imageUpload.upload(url + fileName, data);
				System.out.println("image json = "+jsonStr);
				Gson gson = new Gson();
				PostImageResponse message = gson.fromJson(jsonStr,
						PostImageResponse.class);
				if (message != null) {
					if (message.status.equalsIgnoreCase("ok")) {
						// The whole response object goes out in obj, so the receiver can read its
						// fields.
						mHandler.sendMessage(mHandler.obtainMessage(what, 1, 0,message));
				
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(what, 2, 0,
								"上传失败!"));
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
