/*
 * Pairs a boolean ResultStatus with a ResultInfo string.
 */
package com.telsanix.ResponseBean;

public class UpLoadImageResult {
    //存储上传结果
	public boolean ResultStatus;
	//存储信息内容
	public String ResultInfo;

}
