/*
 * Uploads one image on a background thread and reports the outcome through a Handler. A
 * constructor fixes the source (a File, a content Uri, or a Uri plus a path) and the ids to send.
 * run builds a JSON header from the user, belong and work-type ids and the file extension, and
 * gets the image bytes. It frames the header and bytes with getPacket, posts them through
 * ImageUpload and parses the reply with Gson. Results arrive as messages carrying the given what
 * and an arg1 from 1 to 4.
 */
package com.telsanix.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;

import com.google.gson.Gson;
import com.telsanix.ResponseBean.UpLoadImageResult;
import com.telsanix.util.ImageUpload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 
*         这个类是以线程的方式实现上传图片的功能,需传递Url,
*         userId,imageUri,workType,beLongID,Handler,what,imagePath等参数
* 
*/
public class UploadImageThread2 extends Thread {
	private String url;
	private Handler mHandler;
	private int what;
	/**
	 * Checked once at the start of run; setting it false before start makes run do nothing and
	 * send no message.
	 */
	public boolean isAlive;

	private long userId;
	private File file;
	private int workType;
	private long BelongID;
	private Uri imageUri;
	private Context context;
	private String imagePath;

	/**
	 * With neither Uri nor path set, run reads this file's raw bytes and uploads them without
	 * scaling or recompressing.
	 */
	public UploadImageThread2(String url, long userId, File file,
			int workType, long beLongID, Handler handler, int what) {
		this.url = url;
		this.userId = userId;
		this.BelongID = beLongID;
		this.file = file;
		this.workType = workType;
		this.mHandler = handler;
		this.what = what;
		isAlive = true;
	}

	/**
	 * A non-null imageUri wins over imagePath: run overwrites imagePath with the path resolved
	 * from the Uri.
	 */
	public UploadImageThread2(Context context, String url, long userId,
			Uri imageUri, int workType, long beLongID, Handler handler,
			int what, String imagePath) {
		this.context = context;
		this.url = url;
		this.userId = userId;
		this.imageUri = imageUri;
		this.workType = workType;
		this.BelongID = beLongID;
		this.mHandler = handler;
		this.what = what;
		this.imagePath = imagePath;
		isAlive = true;
	}

	public UploadImageThread2(Context context, String url, long userId,
			Uri imageUri, int workType, long beLongID, Handler handler, int what) {
		this.context = context;
		this.url = url;
		this.userId = userId;
		this.imageUri = imageUri;
		this.workType = workType;
		this.BelongID = beLongID;
		this.mHandler = handler;
		this.what = what;
		isAlive = true;
	}

	public void run() {
		if (isAlive) {
			ImageUpload upload = new ImageUpload();
			// Source order: a Uri is resolved to a path first, else a given path becomes the file,
			// else the File from the constructor is used.
			if (imageUri != null) {
				imagePath = ImageUpload.getImageAbsolutePath(context, imageUri);
				file = new File(imagePath);
			} else if (imagePath != null) {
				file = new File(imagePath);
			}
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("UserID", userId);
				jsonObject.put("BelongID", BelongID);
				jsonObject.put("WorkType", workType);
				// The type is the text after the last dot, e.g. a.b.jpg gives jpg; a name without
				// a dot is sent whole.
				String[] type = file.getName().split("\\.");
				jsonObject.put("type", type[type.length - 1]);
				System.out.println(userId);
				System.out.println(BelongID);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			byte[] bytes = null;
			// Only the File constructor reaches this branch with a null path, so raw bytes go up
			// here, while any path goes through getBitmapByte.
			if (imagePath == null) {
				InputStream is = null;
				try {
					is = new FileInputStream(file);
					bytes = new byte[(int) file.length()];
					int curLen = 0;
					int len = 0;
					// read may return fewer bytes than asked, so curLen advances until the buffer
					// is full or the stream ends.
					while (curLen < bytes.length
							&& (len = is.read(bytes, curLen, bytes.length - curLen)) != -1) {
						curLen += len;
					}
					is.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// Every failure leaves bytes null: a missing file throws before the array
					// exists, and read or memory errors reset it, so the check below reports arg1
					// 4.
					bytes = null;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					bytes = null;
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else
				bytes = getBitmapByte(imagePath);
			if (bytes == null) {
				mHandler.sendMessage(mHandler.obtainMessage(what, 4, 0,
						"上传照片失败！"));
				return;
			}
			byte[] updata = getPacket(jsonObject.toString(), bytes);
			try {
				// Any exception from the post, the substring or Gson is caught below and reported
				// as arg1 4.
				String message = upload.upload(url, updata);
				System.out
						.println("image json = " + message.substring(21, message.length() - 1));
				Gson gson = new Gson();
				UpLoadImageResult response;
				// The first 21 characters and the last character of the reply are dropped before
				// parsing, so a reply shorter than 22 characters throws here.
				response = gson.fromJson(message.substring(21, message.length() - 1),
						UpLoadImageResult.class);
				// arg1 1 carries the parsed result object, 2 means ResultStatus was false, 3 means
				// Gson returned null.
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
							"上传照片失败:\n请检查网络状态是否正常！"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendMessage(mHandler.obtainMessage(what, 4, 0,
						"上传照片失败！"));
			}

		}
	}

	/**
	 * Returns a downscaled JPEG of at most about 100 KiB, or null when the file cannot be decoded.
	 */
	public static byte[] getBitmapByte(String imagePath) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, o);
		int width_tmp = o.outWidth;
		int height_tmp = o.outHeight;
		int scale = 1;

		while (true) {
			// Halves only while both halved sides stay at least 200 pixels; e.g. 1600x1200 goes to
			// 800x600 and then 400x300, and stops there because 150 is below 200, giving scale 4.
			if (width_tmp / 2 < 200 || height_tmp / 2 < 200) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}
		o.inJustDecodeBounds = false;
		// inSampleSize makes the decoder skip pixels, so the full-size bitmap is never held in
		// memory.
		o.inSampleSize = scale;

		Bitmap image = BitmapFactory.decodeFile(imagePath, o);
		if (image == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Integer division: the loop ends once length/1024 is 100 or less, i.e. under 103424
		// bytes; reset keeps only the latest encoding, with quality falling 100, 90, 80 and so on.
		while (baos.toByteArray().length / 1024 > 100) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		return baos.toByteArray();

	}

	/**
	 * Layout is one length byte, the JSON bytes in the default charset, then the data; e.g. a
	 * 60-byte header and a 5000-byte image give 5061 bytes starting with 60.
	 */
	public static byte[] getPacket(String json, byte[] data) {

		byte[] jsondata = json.getBytes();
		int len = data.length + jsondata.length;
		System.out.println(data.length + "    " + jsondata.length);
		byte[] packet = new byte[len + 1];

		// Only one byte is kept, so a header length above 255 is stored modulo 256.
		byte[] length = InttoByteArray(jsondata.length, 1);
		System.arraycopy(length, 0, packet, 0, 1);
		System.arraycopy(jsondata, 0, packet, 1, jsondata.length);
		System.arraycopy(data, 0, packet, jsondata.length + 1, data.length);
		return packet;
	}

	/**
	 * Little-endian: byte i holds bits 8i to 8i+7, for at most four bytes; e.g. 0x1234 with length
	 * 2 gives 0x34 then 0x12.
	 */
	public static byte[] InttoByteArray(int iSource, int iArrayLen) {
		byte[] bLocalArr = new byte[iArrayLen];
		for (int i = 0; (i < 4) && (i < iArrayLen); i++)
			bLocalArr[i] = (byte) (iSource >> 8 * i & 0xFF);
		return bLocalArr;
	}
}
