package com.telsanix.util;

/**
 * Array helpers for the search spinners.
 */
public class ArraysUtil {

	/**
	 * A new array with first at index 0 followed by the items of array, e.g. ["A","B"] and "不限"
	 * give ["不限","A","B"]. A null array gives just [first].
	 */
	public static String[] fillFirst(String[] array, String first) {
		if (array == null) {
			return new String[] { first };
		}
		String[] result = new String[array.length + 1];
		result[0] = first;
		System.arraycopy(array, 0, result, 1, array.length);
		return result;
	}
}
