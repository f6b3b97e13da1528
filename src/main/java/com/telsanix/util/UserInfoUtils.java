/*
 * Reads the user record, stored as Gson JSON under the key userInfo in the private UserConfig
 * preferences, back into a Login2Message, and loads that user's avatar through ImageLoader. Both
 * methods parse the stored string the same way and get null when it is missing, empty or not valid
 * JSON.
 */
package com.telsanix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telsanix.ResponseBean.Login2Message;
import com.telsanix.imageload.ImageLoader;

public class UserInfoUtils {

	/**
	 * 获取本地保存的用户信息
	 * 
	 * @param context
	 * @return
	 */
	public static Login2Message getUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"UserConfig", Context.MODE_PRIVATE);
		// An absent key reads as "", which skips parsing and leaves null.
		String userInfo = sp.getString("userInfo", "");
		Login2Message info = null;
		if (!TextUtils.isEmpty(userInfo)) {
			Gson gson = new Gson();
			try {
				info = gson.fromJson(userInfo, Login2Message.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * 获取用户头像bitmap
	 * 
	 * @param context
	 * @return 没有保存的用户信息时返回null
	 */
	public static Bitmap getUserAvatar(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"UserConfig", Context.MODE_PRIVATE);
		String userInfo = sp.getString("userInfo", "");
		Login2Message info = null;
		if (!TextUtils.isEmpty(userInfo)) {
			Gson gson = new Gson();
			try {
				info = gson.fromJson(userInfo, Login2Message.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (info == null) {
			return null;
		}
		// avatarpictureID from the stored record becomes the URL through
		// ImageLoader.getAvatarImageUrl, and a new ImageLoader fetches the bitmap for that URL.
		String imageUrl = ImageLoader.getAvatarImageUrl(info.avatarpictureID);
		ImageLoader imageLoader = new ImageLoader(context);
		Bitmap imageBitmap = imageLoader.getImageBitmap(imageUrl);
		return imageBitmap;
	}
}
