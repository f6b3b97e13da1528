/*
 * Uploads one image to a server on a worker thread and reports the result to a Handler. run builds
 * a JSON header holding UserID, BelongID, WorkType and the file extension. It takes the image
 * bytes either unchanged from a File or, for a content Uri, as a downscaled and recompressed JPEG
 * from getBitmapByte. getPacket joins a one-byte length, the JSON and the image into one array for
 * ImageUpload. The response is parsed with Gson into UpLoadImageResult. The outcome goes out with
 * what and an arg1 status code.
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
 * 用于上传照片到服务器的类
 * */
public class UploadImageThread extends Thread{

	private String url,imagePath;
	private Handler mHandler;
	private int what;
	/**
	 * Checked once at the start of run; set it to false before the thread starts to make run
	 * return without uploading.
	 */
	public boolean isAlive;
	private long userId;
	private File file;
	
	private int workType;//该图片所属类型
	private long BelongID;//该图片所属Id
	private Uri imageUri;
	private Context context;

	/** 
	 * @param url 上传地址
	 * @param userId 用户ID
	 * @param File 要上传的文件
	 * @param workType 图片所属类型
	 * @param BelongID 图片所属Id
	 * @param Handler 接收上传结果的handler
	 * @param what handler的what  
	 * */
	public UploadImageThread(String url, long userId, File File, int workType, long BelongID, Handler Handler, int what) {

		this.url = url;
		this.userId = userId;
		this.BelongID = BelongID;
		this.file = File;
		this.workType = workType;
		this.mHandler = Handler;
		this.what = what;
		this.isAlive = true;
	}
	
	/**
	 * Uri variant: run resolves the Uri to a path, and a non-null path selects the compressed-JPEG
	 * route instead of reading raw bytes.
	 */
	public UploadImageThread(Context context, String url, long userId, Uri imageUri, int workType, long BelongID, Handler Handler, int what) {

		this.context = context;
		this.url = url;
		this.userId = userId;
		this.imageUri = imageUri;
		this.workType = workType;
		this.BelongID = BelongID;
		this.mHandler = Handler;
		this.what = what;
		this.isAlive = true;
	}
	
	public String toString() {
		return "UploadImageThread [url=" + url + ", mHandler=" + mHandler
				+ ", what=" + what + ", isAlive=" + isAlive + ", userId="
				+ userId + ", file=" + file + ", workType=" + workType
				+ ", BelongID=" + BelongID + ", imageUri=" + imageUri
				+ ", context=" + context + ", imagePath=" + imagePath + "]";
	}

	public void run(){
		if(isAlive == false){
			return;
		}
		
		ImageUpload upload = new ImageUpload();
		if(imageUri!=null){
			imagePath = ImageUpload.getImageAbsolutePath(context, imageUri);
			file = new File(imagePath);
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("UserID", userId);
			jsonObject.put("BelongID", BelongID);
			jsonObject.put("WorkType", workType);
			// The type is the text after the last dot; a name without a dot yields the whole name.
			String[] type = file.getName().split("\\.");//获取类型 jpg、png、gif
			jsonObject.put("type",type[type.length-1]);
			System.out.println(userId);
			System.out.println(BelongID);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		byte[] bytes = null;
		// imagePath stays null only for the File constructor, so that route sends the file's bytes
		// unchanged.
		if(imagePath==null){
			InputStream is = null;
			try {
				is = new FileInputStream(file);
				bytes = new byte[(int) file.length()];
				int curLen = 0;
				int len;
				// read may return fewer bytes than requested, so the loop repeats until the buffer
				// sized from file.length() is full or the stream ends.
				while(curLen < bytes.length && (len=is.read(bytes, curLen, bytes.length - curLen))!=-1){
					curLen += len;
				}
				is.close();
			}catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
				bytes = null;
			}catch (OutOfMemoryError e) {
				e.printStackTrace();
			}finally {
				if(is != null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		else{
			bytes = getBitmapByte(imagePath);
		}
		// arg1 codes used below: 1 success with an UpLoadImageResult, 2 server reported failure, 3
		// nothing parsed, 4 no image bytes or an exception.
		if(bytes == null){
			mHandler.sendMessage(mHandler.obtainMessage(what, 4,0,"上传照片失败！"));
			return;
		}

		byte[] updata = getPacket(jsonObject.toString(), bytes);
		try {
			String message = upload.upload(url, updata);
			System.out.println("message----------->"+message);
			// The JSON is taken from index 21 up to the second-to-last character; a response
			// shorter than that throws and ends in the catch with code 4.
			System.out.println("image json = "+message.substring(21, message.length()-1));
			Gson gson = new Gson();
			UpLoadImageResult response = gson.fromJson(message.substring(21, message.length()-1), UpLoadImageResult.class);
			if(response != null){
				System.out.println(response.ResultStatus);
				if(response.ResultStatus){
					mHandler.sendMessage(mHandler.obtainMessage(what, 1,0,response));
				}else{
					mHandler.sendMessage(mHandler.obtainMessage(what, 2,0,"上传失败!"));
				}
			}else{
				mHandler.sendMessage(mHandler.obtainMessage(what, 3,0,"上传照片失败:\n请检查网络状态是否正常！"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendMessage(mHandler.obtainMessage(what, 4,0,"上传照片失败！"));
		}
	}
	
	public static byte[] getBitmapByte(String imagePath){
		//对图片进行压缩
		BitmapFactory.Options o = new BitmapFactory.Options();
		 o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath,o);
		 // Example: 1600×1200 halves to 800×600 (scale 2), then to 400×300 (scale 4); the next
		 // halving gives 150, which is below 200, so decoding uses inSampleSize 4.
		 final int REQUIRED_SIZE=200;
         int width_tmp=o.outWidth, height_tmp=o.outHeight;
         int scale=1;
         while(true){
             if(width_tmp/2<REQUIRED_SIZE 
               || height_tmp/2<REQUIRED_SIZE) break;
             width_tmp/=2;
             height_tmp/=2;
             scale*=2;
         }

         //decode with inSampleSize
         o.inJustDecodeBounds = false;
         o.inSampleSize=scale;
         Bitmap image = BitmapFactory.decodeFile(imagePath, o); 
		if (image == null) {
			return null;
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// The integer division means the loop runs while the output is at least 103424 bytes; each
		// pass lowers JPEG quality by 10.
		while (baos.toByteArray().length / 1024 > 100) { 
			baos.reset();//重置baos即清空baos   
			options -= 10;//每次都减少10     
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		return baos.toByteArray();
	}
	
	/*
	 * jsonS 上传数据和文件说明
	 * filef 上传文件
	 * 返回一个字节数组 
	 */
	public static byte[] getPacket(String jsonS, byte[] filef) {
		byte[] json = jsonS.getBytes();
		
		int length = filef.length + json.length;
		System.out.println(filef.length +"    "+json.length);
		// Layout: byte 0 holds the JSON length, followed by the JSON, then the image. Example: 40
		// JSON bytes and a 1000-byte image give a 1041-byte array with the image at offset 41.
		byte[] bytes = new byte[length + 1];
		// Only the low 8 bits of the JSON length are stored, so only lengths from 0 to 255 are
		// represented exactly.
		byte[] lengthb =InttoByteArray(json.length, 1);
		System.arraycopy(lengthb, 0, bytes, 0, 1);
		System.arraycopy(json, 0, bytes, 1, json.length);		
		System.arraycopy(filef, 0, bytes, json.length + 1, filef.length);
		return bytes;
	}

	/**
	 * Little-endian: byte i holds bits 8i to 8i+7, for at most four bytes. Example: 0x1234 with
	 * length 2 gives {0x34, 0x12}.
	 */
	public static byte[] InttoByteArray(int iSource, int iArrayLen) {
		byte[] bLocalArr = new byte[iArrayLen];
		for (int i = 0; (i < 4) && (i < iArrayLen); i++) {
			bLocalArr[i] = (byte) (iSource >> 8 * i & 0xFF);
		}
		return bLocalArr;
	}
	
	
}
