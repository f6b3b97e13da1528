/*
 * Uploads an audio file on a background thread and reports the outcome through a Handler. run
 * builds a JSON header from the user, belong and work-type ids and the file extension, and reads
 * the whole file into memory. It packs the header and bytes with UploadImageThread.getPacket,
 * posts them through ImageUpload and parses the reply with Gson into an UpLoadImageResult. Results
 * arrive as messages carrying the given what and an arg1 from 1 to 4. setType must be called
 * before start for the work type to be sent.
 */
package com.telsanix.task;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.telsanix.ResponseBean.UpLoadImageResult;
import com.telsanix.util.ImageUpload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadVoiceThread extends Thread {

	/**
	 * Only the constructor assigns it, and only to true, so run always proceeds.
	 */
	private boolean isAlive;
	private Handler mHandler;
	private int what;

	private String url;
	private long userId;
	private File file;
	/**
	 * Stays 0 unless setType is called before the thread runs.
	 */
	private int workType;
	private long BelongID;
	private Context context;

	public UploadVoiceThread(Context context, String url, long userId,
			File file, long beLongID, Handler handler, int what) {
		this.context = context;
		this.url = url;
		this.userId = userId;
		this.BelongID = beLongID;
		this.file = file;
		this.mHandler = handler;
		this.what = what;
		isAlive = true;
	}

	public void setType(int type) {
		this.workType = type;
	}

	public void run() {
		if (isAlive) {
			ImageUpload upload = new ImageUpload();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("UserID", userId);
				jsonObject.put("BelongID", BelongID);
				jsonObject.put("WorkType", workType);
				// The text after the last dot becomes the type, e.g. rec.amr gives amr.
				String[] type = file.getName().split("\\.");
				jsonObject.put("type", type[type.length - 1]);
				System.out.println(userId);
				System.out.println(BelongID);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			byte[] bytes = null;
			InputStream is = null;
			try {
				is = new FileInputStream(file);
				bytes = new byte[(int) file.length()];
				int curLen = 0;
				int len = 0;
				// Keeps reading until the buffer is full or the stream ends, since one read may
				// return fewer bytes.
				while (curLen < bytes.length
						&& (len = is.read(bytes, curLen, bytes.length - curLen)) != -1) {
					curLen += len;
				}
				is.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// bytes stays null if the file cannot be opened or the array cannot be allocated,
				// and that value goes into the packing call in the next try.
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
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

			try {
				byte[] updata = UploadImageThread.getPacket(jsonObject.toString(),
						bytes);
				String message = upload.upload(url, updata);
				System.out.println("image json = " + message);
				System.out.println("image json = " + message.substring(20, message.length() - 1));
				Gson gson = new Gson();
				UpLoadImageResult response;
				// The first 20 characters and the last character are dropped before parsing, so
				// the reply needs at least 21 characters; a shorter one is reported as arg1 4.
				response = gson.fromJson(message.substring(20, message.length() - 1),
						UpLoadImageResult.class);
				// arg1 1 carries the parsed result, 2 means ResultStatus was false, 3 means Gson
				// returned null.
				if (response != null) {
					System.out.println(response.ResultStatus);
					if (response.ResultStatus == true) {
						mHandler.sendMessage(mHandler.obtainMessage(what, 1, 0,
								response));
					} else
						mHandler.sendMessage(mHandler.obtainMessage(what, 2, 0,
								"上传失败!"));
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(what, 3, 0,
							"上传录音失败:\n请检查网络状态是否正常！"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendMessage(mHandler.obtainMessage(what, 4, 0,
						"上传录音失败！"));
			}

		}
	}
}
