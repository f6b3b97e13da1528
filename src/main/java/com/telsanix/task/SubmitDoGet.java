/*
 * Reads JSON from url on its own thread and posts the parsed object to handler under the code
 * what. The bean depends on type: 1 gives ResponseResult, and every other value, including the
 * default 0, gives ResponseMessage. A null or empty body or a caught exception posts an error
 * String instead, so the receiver must check the type of msg.obj.
 */
package com.telsanix.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.ResponseBean.ResponseResult;
import com.telsanix.util.JsonUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class SubmitDoGet extends Thread {
    private Handler handler;
    private Context context;
    private int what;
    private String url;
    private int type = 0;
    private final static String TAG = "SubmitDoGet";

    public SubmitDoGet(int what, Handler handler, String url,
                       Context context) {
        this.what = what;
        this.handler = handler;
        this.url = url;
        this.context = context;
    }

    /**
     * Must be called before start(), since run checks type when it chooses the bean.
     */
    public void setType(int type){
        this.type = type;
    }

    @Override
    public void run() {
        JsonUtil jsonUtil = new JsonUtil(context);
        String json;
        try {
            json = jsonUtil.readJsonStream(url);
            Log.i(TAG , "doget response is = "+json);
            if (json != null && !json.equals("")) {
                if(type == 1){
                    ResponseResult item = new Gson().fromJson(json, ResponseResult.class);
                    handler.sendMessage(handler.obtainMessage(what, item));
                }else {
                    ResponseMessage item = new Gson().fromJson(json, ResponseMessage.class);
                    handler.sendMessage(handler.obtainMessage(what, item));
                }
            } else {
                handler.sendMessage(handler.obtainMessage(what, "网络错误！"));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Malformed JSON gets its own message, separate from the empty-body one above.
            handler.sendMessage(handler.obtainMessage(what, "网络数据错误！"));
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(what, "客户端错误！"));
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendMessage(handler.obtainMessage(what, "IO错误！"));
        }
    }
}
