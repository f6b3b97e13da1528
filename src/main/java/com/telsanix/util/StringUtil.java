/*
 * Static string helpers: toast display, phone-number cleanup and checks, pulling a numeric id out
 * of a string, trimming a file extension, Chinese-to-pinyin conversion with pinyin4j, and a
 * today/yesterday/date label for a timestamp. The id parsers return -1 instead of throwing when a
 * marker is missing or the text is not a number. parseDateString relies on the private isYesterday
 * to compare the date with today's midnight.
 */
package com.telsanix.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class StringUtil {
	/**
	 * 弹出短暂的提示信息
	 * 
	 * @param context
	 * @param message
	 */
	public static void MakeToast(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	//对电话号码的处理：去掉空格、横线和+86前缀
	public static String parsePhoneNum(String phoneNum) {
		// Example: "+86 139-0000-1111" loses its spaces and dashes to become "+8613900001111",
		// then the prefix to give "13900001111". A leading "86" without the plus is kept.
		if (phoneNum.contains(" ")) {
			phoneNum = phoneNum.replace(" ", "");
		}
		if (phoneNum.contains("-")) {
			phoneNum = phoneNum.replace("-", "");
		}
		if(phoneNum.startsWith("+86")){
			phoneNum = phoneNum.substring(3);
		}
		return phoneNum;
	}

	public static boolean isNumber(String str) {
		// matches() needs the whole string, so "12a" is false; null and "" return false through
		// isEmpty before the matcher runs.
		Pattern pattern = Pattern.compile("[0-9]+");
		return !TextUtils.isEmpty(str) && pattern.matcher(str).matches();
	}

	/**
	 * Matches exactly 11 digits starting with 13, 14, 15, 17, 18 or 19. A null argument throws
	 * NullPointerException.
	 */
	public static boolean isChinesePhone(final String phone) {
		Pattern pattern = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}
  
	/**
	 * 根据传入的url，以及指定关键字的头和尾，来获取UserId
	 * @param urlString 要解析的url
	 * @return 返回得到的UserId  
	 */
	public static long parseUserId(String urlString, String frontKey, String endKey) {
		// The id is the text between the end of frontKey and the first endKey anywhere in the
		// string: "a?uid=42&b=1" with "uid=" and "&" gives 42. A missing endKey, an endKey that
		// occurs before frontKey, or non-numeric text throws inside the try and leaves -1.
		int UsrIdIndex = urlString.indexOf(frontKey);
		if (UsrIdIndex < 0) {
			return -1;
		}
		int usrIdIndexLast = UsrIdIndex + frontKey.length();
		int last = urlString.indexOf(endKey);
		long usrId = -1;
		try{
			usrId = Long.valueOf(urlString.substring(usrIdIndexLast, last));
		}catch(NumberFormatException  e){
		} catch (IndexOutOfBoundsException e) {
		}
		return usrId;
	}
	
	public static String parseImageName(String backgroundImageUrlID){
		String backgroundImageUrlIDString = "";
		// Cuts at the last dot, so "bg.v2.png" gives "bg.v2". With no dot, substring(0, -1) throws
		// and "" is returned.
		int last = backgroundImageUrlID.lastIndexOf(".");
		try {
			backgroundImageUrlIDString = backgroundImageUrlID.substring(0, last);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return backgroundImageUrlIDString;
	}

	public static long parsePlanId(String plandRestaruantId, String prefix) {
		// Everything after the first prefix must be a number: "rest_plan17" with "plan" gives 17,
		// while "plan17x" gives -1.
		int PlandIndex = plandRestaruantId.indexOf(prefix);
		if (PlandIndex < 0) {
			return -1;
		}
		int planIdIndexLast = PlandIndex + prefix.length();
		long planId = -1;
		try {
			planId = Long
					.valueOf(plandRestaruantId.substring(planIdIndexLast));
		} catch (NumberFormatException e) {
		} catch (IndexOutOfBoundsException e) {
		}
		return planId;
	}
	
	public static boolean isPhoneNumber(String phoneNumber) {
		/**
		 * 判断字符串是否全为数字
		 */
		boolean isVaildate = (isNumber(phoneNumber));
		// Accepts any all-digit string of any length, without the 11-digit rule of isChinesePhone.
		return isVaildate;
	}
	
	public static String getPinYin(String chinese) {
		// 创建汉语拼音处理类
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		// 输出设置，大小写，音标方式等
		defaultFormat
				.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat
				.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		defaultFormat
				.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
		// 转化为char数组
		char[] charArray = chinese.trim().toCharArray();
		// 创建输出字符串
		StringBuffer pinyin = new StringBuffer("");
		// 匹配是否为汉语
		try {
			for (int i = 0; i < charArray.length; i++) {
				// Each char in U+4E00–U+9FA5 is replaced by its first pinyin reading followed by a
				// space, and any other char is copied as it is. Example: "北京a" gives "BEI JING a",
				// which is uppercased to "BEI JING A".
				if (Character.toString(charArray[i]).matches("[\u4E00-\u9FA5]+")) {
					// 获取汉语拼音
					pinyin.append(PinyinHelper
							.toHanyuPinyinStringArray(charArray[i],
									defaultFormat)[0]);
					pinyin.append(" ");
				} else {
					pinyin.append(Character.toString(charArray[i]));
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		System.out.println(pinyin.toString().toUpperCase());
		// A trailing Chinese character leaves a trailing space, and WITH_U_UNICODE output ü
		// becomes Ü here. After a format exception, the partial text built so far is returned.
		return pinyin.toString().toUpperCase();
	}
	
	public static String parseDateString(String srcString) throws ParseException{
		// Input must match yyyy/MM/dd HH:mm:ss or ParseException is thrown. The output is HH:mm
		// for today or any later time, 昨天 for yesterday, and yyyy-MM-dd for anything earlier.
		SimpleDateFormat srcDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String newString = "";
		Date date = srcDateFormat.parse(srcString);
		int res = isYesterday(date, new Date());
		switch (res) {
		case -1: {
			// 是今天
			SimpleDateFormat newDateFormat = new SimpleDateFormat(
					"HH:mm");
			newString = newDateFormat.format(date);
			break;
		}
		case 0: {
			// 是昨天
			newString = "昨天";
			break;
		}
		default: {
			// 是几天前
			SimpleDateFormat newDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			newString = newDateFormat.format(date);
			break;
		}
		}
		return newString;
	}
	
	/**
	 * now is cut to local midnight by formatting it as yyyy-MM-dd and parsing it back. Returns -1
	 * when the date is at or after that midnight, 0 when it lies up to 86400000 ms (24 h) before
	 * it, and 1 otherwise. Example: 22:00 on the previous day is 7200000 ms before midnight, which
	 * gives 0.
	 */
	private static int isYesterday(Date date, Date now) throws ParseException {
		if (null == now) {
			now = new Date();
		}
		SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
		String todayStr = dft.format(now);
		Date today = dft.parse(todayStr);
		if ((today.getTime() - date.getTime()) > 0
				&& (today.getTime() - date.getTime()) <= 86400000) {
			return 0;
		} else if ((today.getTime() - date.getTime()) <= 0) {
			return -1;
		} else {
			return 1;
		}
	}


}
