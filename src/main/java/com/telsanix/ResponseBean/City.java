/*
 * Status string plus one Result object, with no logic.
 */
package com.telsanix.ResponseBean;

/**
 *  城市数据接收类（按固定格式显示）
 */
public class City {
    public Result result;
    public String  status;
   
}
