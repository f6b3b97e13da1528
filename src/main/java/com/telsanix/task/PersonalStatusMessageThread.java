/*
 * Fetches JSON from url on its own thread and posts the parsed object to handler under the code
 * what. A body that contains the quoted word fail is parsed as ResultReponse, any other non-empty
 * body as clazz, and an empty body or a caught exception becomes an error String, so msg.obj can
 * be any of three types.
 */
package com.telsanix.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telsanix.RequestBean.ResultReponse;
import com.telsanix.util.JsonUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class PersonalStatusMessageThread extends Thread {
    private Handler handler;
    private Context context;
    private int what;
    private String url;
    /**
     * Target type for non-failure bodies; it is a raw Class, so the receiver must cast the posted
     * object.
     */
    private Class clazz;
    private final static String TAG = "PersonalStatusMessageThread";

    public PersonalStatusMessageThread(int what, Handler handler, String url,
                       Context context, Class clazz) {
        this.what = what;
        this.handler = handler;
        this.url = url;
        this.context = context;
        this.clazz = clazz;
    }

    @Override
    public void run() {
        JsonUtil jsonUtil = new JsonUtil(context);
        Object item;
        String json;
        try {
            json = jsonUtil.readJsonStream(url);
            Log.i(TAG , "class="+clazz + "... common response is : "+json);
            // A plain substring test on the whole body, so for {"status":"fail"} the body is read
            // as ResultReponse whatever clazz is.
            if (json != null && json.contains("\"fail\"")) {
                item = new Gson().fromJson(json, ResultReponse.class);
                handler.sendMessage(handler.obtainMessage(what, item));
            } else {
                if (json != null && !json.equals("")) {
                    item = new Gson().fromJson(json, clazz);
                    handler.sendMessage(handler.obtainMessage(what, item));
                } else {
                    handler.sendMessage(handler.obtainMessage(what, "获取数据失败")); //这里就返回一个msg全做空判断
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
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
