package com.bean;

/**
 * Greeting texts. Conadpter shows one row per Contents item.
 */
public class zhufu {

	public class Contents {
		private String content;

		public String getContent() {
			return content;
		}
	}
}
