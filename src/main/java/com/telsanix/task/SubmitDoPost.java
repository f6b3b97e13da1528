/*
 * Sends a JSON request body by HTTP POST on its own thread and reports the outcome to a Handler.
 * run wraps the body as a UTF-8 entity with JSON Accept and Content-type headers and gets the
 * response text from HttpUtil. It then picks a response class with Gson according to specilType
 * and posts a Message whose what is result. Every outcome, including every exception, ends in
 * exactly one message. Its obj is either the parsed response bean or a failure String, so the
 * receiving Handler must check the type of obj.
 */
package com.telsanix.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.telsanix.ResponseBean.AddChatGroupResponse;
import com.telsanix.ResponseBean.AddPartyResponse;
import com.telsanix.ResponseBean.FriendsSearchResponse;
import com.telsanix.ResponseBean.Login2Response;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.ResponseBean.ResponseResult;
import com.telsanix.ResponseBean.SendFriendCircleMsgResponse;
import com.telsanix.util.HttpUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class SubmitDoPost extends Thread{
	
	/**
	 * Request payload, sent as the UTF-8 JSON body of the POST.
	 */
	private String contact;
	private String url;
	private Handler handler;
	private Context context;
	/**
	 * Message.what for every message this thread sends, on success and on failure alike, so the
	 * receiver tells requests apart by this code alone.
	 */
	private int result;
	// 0为返回ResponseMessage 1为返回AddPartyResponse 2为返回String 3为返回ResponseResult 4返回AddChatGroupResponse 5为返回发朋友圈的返回
	private int specilType = 0;
	 //6为返回好友列表 7为返回Login2Response
	public SubmitDoPost( String contact, String url, Handler handler,Context context,int result) {
		this.contact = contact;
		this.url = url;
		this.handler = handler;
		this.context = context;
		this.result = result;
		this.specilType = 0;
	}
	
	/**
	 * Same as the five-argument constructor but also selects the response type; any value other
	 * than 1 to 7 falls through to the default ResponseMessage parsing.
	 */
	public SubmitDoPost( String contact, String url, Handler handler,Context context,int result,int specilType) {
		this.contact = contact;
		this.url = url;
		this.handler = handler;
		this.context = context;
		this.result = result;
		this.specilType = specilType;
	}
	
	public void run(){
	  try {
		HttpEntity entity = new StringEntity(contact, "UTF-8");
		
		Log.d("SubmitDoPost",  "上传地址：" + url);
		
		Log.d("SubmitDoPost",  "上传内容长度：" + entity.getContentLength());
					
		HttpPost httppost = new HttpPost(url);
		httppost.setHeader("Accept", "application/json");
		httppost.setHeader("Content-type", "application/json");
		httppost.setEntity(entity);		
		String message = HttpUtil.getResponseString(httppost, context);
		Gson pGson = new Gson();
		System.out.println("message------->"+message);
		// In each parsing branch, a null result from Gson (for example from a null or empty
		// response) sends the failure text instead of a bean.
		if(specilType == 1){
			AddPartyResponse pMessage = pGson.fromJson(message, AddPartyResponse.class);
			if (pMessage != null) {
				// A non-"ok" status forwards only the server's message field as a String, unlike
				// the default branch, which sends the whole object either way.
				if(pMessage.status.equalsIgnoreCase("ok"))
				{
					handler.sendMessage(handler.obtainMessage(result, pMessage));					
				}
				else
				{
					handler.sendMessage(handler.obtainMessage(result, pMessage.message));	
				}
			} else {				
				handler.sendMessage(handler.obtainMessage(result, "操作失败！"));
				Log.d("SubmitDoPost", "操作失败！：");
			}
			
		}else if(specilType == 2){
			// Type 2 skips parsing and hands the raw response text to the Handler, or the failure
			// text when it is null.
			handler.sendMessage(handler.obtainMessage(result, message != null ? message : "操作失败！"));
		}else if(specilType == 3){
			ResponseResult pMessage = pGson.fromJson(message, ResponseResult.class);
			if (pMessage != null) {			
				handler.sendMessage(handler.obtainMessage(result, pMessage));		
			} else {				
				handler.sendMessage(handler.obtainMessage(result, "操作失败！"));
				Log.d("SubmitDoPost", "操作失败！：");
			}
			
		}else if(specilType == 4){
			AddChatGroupResponse pMessage = pGson.fromJson(message, AddChatGroupResponse.class);
			if (pMessage != null) {			
				handler.sendMessage(handler.obtainMessage(result, pMessage));		
			} else {				
				handler.sendMessage(handler.obtainMessage(result, "操作失败！"));
				Log.d("SubmitDoPost", "操作失败！：");
			}
		}else if(specilType == 5){
		
			SendFriendCircleMsgResponse pMessage = pGson.fromJson(message, SendFriendCircleMsgResponse.class);
			if (pMessage != null) {			
				handler.sendMessage(handler.obtainMessage(result, pMessage));		
			} else {				
				handler.sendMessage(handler.obtainMessage(result, "操作失败！"));
				Log.d("SubmitDoPost", "操作失败！：");
			}
		}else if(specilType == 6){
			FriendsSearchResponse pMessage = pGson.fromJson(message, FriendsSearchResponse.class);
			if (pMessage != null) {			
				handler.sendMessage(handler.obtainMessage(result, pMessage));		
			} else {				
				handler.sendMessage(handler.obtainMessage(result, "操作失败！"));
				Log.d("SubmitDoPost", "操作失败！：");
			}
		}else if(specilType == 7){
			Login2Response pMessage = pGson.fromJson(message, Login2Response.class);
			if (pMessage != null) {			
				handler.sendMessage(handler.obtainMessage(result, pMessage));		
			} else {				
				handler.sendMessage(handler.obtainMessage(result, "操作失败！"));
				Log.d("SubmitDoPost", "操作失败！：");
			}
		}
		else{
			// Default type 0: the object is sent whether or not its status is "ok", so the
			// receiver must inspect status itself.
			ResponseMessage pMessage = pGson.fromJson(message, ResponseMessage.class);
			if (pMessage != null) {
				if(pMessage.status.equalsIgnoreCase("ok"))
				{
					handler.sendMessage(handler.obtainMessage(result, pMessage));					
				}
				else
				{
					handler.sendMessage(handler.obtainMessage(result, pMessage));	
				}
			} else {				
				handler.sendMessage(handler.obtainMessage(result, "操作失败~！"));
				Log.d("SubmitDoPost", "操作失败！：");
			}
			
		}
		
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		Log.d("SubmitDoPost", "不支持的编码异常!");
		handler.sendMessage(handler.obtainMessage(result, "操作失败！"));
	} catch (ClientProtocolException e) {
		Log.d("SubmitDoPost", "客户端协议异常!");
		e.printStackTrace();
		handler.sendMessage(handler.obtainMessage(result, "操作失败！"));
	} catch (IOException e) {
		Log.d("SubmitDoPost", "IO异常!");
		e.printStackTrace();
		handler.sendMessage(handler.obtainMessage(result, "操作失败！"));
	} catch (Exception e) {
		// Reached by any other runtime error, such as a Gson parse error on a malformed response,
		// so the Handler still receives one failure message.
		Log.d("SubmitDoPost", "其他错误!");
		handler.sendMessage(handler.obtainMessage(result, "操作失败！"));
	}
	}

}
