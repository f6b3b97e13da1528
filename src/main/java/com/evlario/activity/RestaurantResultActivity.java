/*
 * Searches restaurants by city and name and returns the one the user taps. onCreate reads both
 * terms from the intent. executeSearch then validates them, clears the list and runs a
 * SearchAsynTask for page 1. Later pages come from MyListView's next-page callback, each with a
 * new task. Each task fetches url plus a page number off the main thread; in onPostExecute it
 * either appends the results and updates the list's paging state, or shows an error toast or a
 * no-network dialog. The chosen name and address go back under CHOOSE_RESTAUANT_TYPE, and BACK
 * returns empty strings under the same code.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.telsanix.ResponseBean.Restaurant;
import com.telsanix.ResponseBean.SearchResultsRestaurant;
import com.telsanix.adapter.SearchAdapter;
import com.telsanix.util.JsonUtil;
import com.telsanix.util.NetworkStateUtil;
import com.telsanix.util.StringUtil;
import com.telsanix.util.dialog.DialogUtil;
import com.telsanix.view.MyListView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;

public class RestaurantResultActivity extends Activity
{
    private static final String TAG                      = "RestaurantResultActivity";
    private static final int    CHOOSE_RESTAUANT_TYPE    = 0X258;

    private String              restaurant_name;
    private String              city_name;

    private MyListView          listView;
    private SearchAdapter       mAdapter;
    private SearchAsynTask      mSearchAsynTask;
    /**
     * The search URL without its page parameter; executeSearch sets it and every task reads it, so
     * each page request uses the most recent search terms.
     */
    private String              url;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        setContentView (R.layout.reataurant_result_layout);
        // init must run first, because executeSearch reads the terms it loads and the adapter it
        // creates.
        init(); // 初始化
        executeSearch();
        StringUtil.MakeToast (this, city_name + restaurant_name);
    }

    private void init ()
    {
        listView = (MyListView) findViewById (R.id.name_list);
        Intent intent = getIntent();
        city_name = intent.getStringExtra ("ONE_CITY_NAME");
        // The name is trimmed before validation, so leading or trailing spaces are accepted; the
        // extra must be present, or trim throws.
        restaurant_name = intent.getStringExtra ("ONE_RESTAURANT_NAME").trim();
        mAdapter = new SearchAdapter (this);
        mAdapter.setType (1);
        listView.setAdapter (mAdapter);
        listView.setOnItemClickListener (new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick (AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // The row view's tag must hold the Restaurant that the adapter bound to it.
                Restaurant restaurant = (Restaurant) arg1.getTag();
                Intent intent = new Intent (RestaurantResultActivity.this, SearchActivity.class);
                intent.putExtra ("restaurantName", restaurant.restauName);
                intent.putExtra ("restaurantAddress", restaurant.address);
                // The intent only carries the result data; its SearchActivity target is not
                // started here.
                RestaurantResultActivity.this.setResult (CHOOSE_RESTAUANT_TYPE, intent);
                finish();
                Log.i (TAG, "SearchNActivity ---> RestaurantActivity");
            }
        });
        /** 滚动到底callback监听 **/
        listView.setNextPageCallBack (new MyListView.NextPageCallBack()
        {
            @Override
            public void nextPage (int page)
            {
                Log.i (TAG, "NextPageCallBack ---> " + page);
                // Pages below 1 are ignored. A new task is made each time because an AsyncTask
                // instance can execute only once.
                if (page >= 1)
                {
                    mSearchAsynTask = new SearchAsynTask();
                    mSearchAsynTask.execute (page);
                }
            }
        });
    }

    /** 执行搜索 **/
    private void executeSearch ()
    {
        if (validate())
        {
            // A page fetch that is still running is cancelled, so its onPostExecute does not merge
            // old results into the new search.
            if (mSearchAsynTask != null && mSearchAsynTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                mSearchAsynTask.cancel (true);
            }
            if (!listView.isShown())
            {
                listView.setVisibility (View.VISIBLE);
            }
            // validate may have removed the load-more footer, so it is added back when none is
            // present.
            if (listView.getFooterViewsCount() == 0)
            {
                listView.addFooterView();
            }
            // The old results are cleared and the list is notified before page 1 arrives, so
            // results from two searches do not mix.
            mAdapter.removeAll();
            mAdapter.notifyDataSetChanged();
            mSearchAsynTask = new SearchAsynTask();

            try
            {
                // Both terms are URL-encoded as UTF-8. Every Java runtime must support UTF-8, so
                // the catch below does not run in practice.
                url = "http://www.dining-app.example:8080/AndroidService.svc/json2/QueryCity?cityname=" + URLEncoder.encode (city_name, "UTF-8") + "&restaurant=" + URLEncoder.encode (restaurant_name, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }

            // Each search starts at page 1; later pages come from the next-page callback.
            mSearchAsynTask.execute (1);
        }
    }

    /** 验证 **/
    private boolean validate ()
    {
        // Checks run in order: a city equal to the unknown-city text, then a name length outside 1
        // to 20, then any whitespace inside the name. The method returns true only when all three
        // checks pass.
        boolean pass = false;
        if (city_name.equals ("城市未知"))
        {
            DialogUtil.showDialog (getString (R.string.dialog_string_city_isnull), this);
        }
        else if (restaurant_name.length() <= 0 || restaurant_name.length() > 20)
        {
            // An empty or over-long name also finishes the activity.
            DialogUtil.showDialog (getString (R.string.dialog_string_restaurant_isnull), this);
            finish();
        }
        else
        {
            // \\S* matches only when the whole name has no whitespace; for example, a trimmed
            // two-word name like "Green Garden" fails and shows the space dialog.
            Pattern pattern2 = Pattern.compile ("\\S*");
            Matcher match2 = pattern2.matcher (restaurant_name);
            if (!match2.matches())
            {
                DialogUtil.showDialog (getString (R.string.dialog_string_restaurant_space), this);
                listView.removeFooterView();// 去掉加载更多
            }
            else
            {
                pass = true;
            }
        }
        return pass;
    }

    private class SearchAsynTask extends AsyncTask<Integer, SearchResultsRestaurant, SearchResultsRestaurant>
    {
        /**
         * These outcome flags are written in doInBackground and read in onPostExecute; each page
         * uses a new task, so every flag starts false.
         */
        private boolean isNetworkEnable = false;
        private boolean isDataExc       = false;
        private boolean isClient        = false;
        private boolean isIOExc         = false;

        @Override
        protected SearchResultsRestaurant doInBackground (Integer... params)
        {
            SearchResultsRestaurant responseBean = null;
            // For example, page 2 appends "&page=2" after the encoded city and restaurant
            // parameters.
            String newUrl = url + "&page=" + params[0];
            Log.i (TAG, "SearchNActivity-doInBackground->url = " + newUrl);
            isNetworkEnable = NetworkStateUtil.isNetworkEnable (getApplicationContext());
            if (isNetworkEnable)
            {
                try
                {
                    // 获取服务器数据，并解析
                    responseBean = new JsonUtil (RestaurantResultActivity.this).jsonParseRestaurants (newUrl);
                }
                catch (JsonSyntaxException e)
                {
                    e.printStackTrace();
                    Log.i (TAG, "SearchResultActivity JsonSyntaxException");
                    isDataExc = true;
                }
                catch (ClientProtocolException e)
                {
                    e.printStackTrace();
                    isClient = true;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    isIOExc = true;
                    Log.i (TAG, "SearchResultActivity IOException");
                }
            }
            else
            {
                Log.i (TAG, "SearchResultActivity isNetworkEnable is false");
            }

            // A null result means there was no network, an exception was caught, or the parser
            // returned null; onPostExecute tells these cases apart with the flags.
            return responseBean;
        }

        @Override
        protected void onPostExecute (SearchResultsRestaurant result)
        {
            if (isNetworkEnable)
            {
                String error = "";
                // For a null result the message follows a fixed priority: data error, then client
                // error, then IO error, and otherwise a generic cannot-connect text.
                if (result == null)
                {
                    if (isDataExc)
                    {
                        error = getString (R.string.string_data_exception);
                    }
                    else if (isClient)
                    {
                        error = "网络异常！";
                    }
                    else if (isIOExc)
                    {
                        error = "连接中断！";
                    }
                    else
                    {
                        error = "无法连接服务器!";
                    }
                }
                else
                {
                    // A non-ok status, a zero total and an empty result list all give the same
                    // no-data message.
                    if (!result.status.equalsIgnoreCase ("ok") || result.total == 0)
                    {
                        error = getString (R.string.dialog_string_message);
                    }
                    else if (result.results.size() == 0)
                    {

                        error = getString (R.string.dialog_string_message);
                    }
                    else
                    {
                        mAdapter.addItem (result.results);
                        // The list's paging state comes from the server: start page, total count
                        // and total pages.
                        listView.setPageStart (result.page);
                        listView.setDatasize (result.total);
                        if (result.totalPageNum == 0 && result.total != 0)
                        {
                            // 每页15条
                            result.totalPageNum = (int) Math.ceil ((float) result.total / 15.0F);
                            listView.setTotalPage (result.totalPageNum);
                        }
                        else if (result.totalPageNum != 0 && result.total != 0)
                        {
                            listView.setTotalPage (result.totalPageNum);
                        }
                        mAdapter.notifyDataSetChanged();

                        // Returning here skips the hide-and-toast steps below, which run only on
                        // errors.
                        return;
                    }
                }
                // The list is hidden only when nothing is loaded, so an error on a later page
                // keeps the earlier results visible and only shows a toast.
                if (listView.isShown() && mAdapter.getCount() == 0)
                {
                    listView.setVisibility (View.GONE);
                }
                Toast.makeText (RestaurantResultActivity.this, error, Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Without a network, a dialog offers the wireless settings; both buttons finish
                // the activity.
                AlertDialog.Builder builder = new AlertDialog.Builder (
                        RestaurantResultActivity.this);
                builder.setMessage (R.string.dialog_string_nonetwork);

                builder.setPositiveButton (R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick (DialogInterface dialog, int which)
                    {
                        startActivity (new Intent (Settings.ACTION_WIRELESS_SETTINGS));
                        finish();
                    }
                });
                builder.setNegativeButton (R.string.cancle, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick (DialogInterface dialog, int which)
                    {
                        finish();
                    }
                });

                AlertDialog messageAlertDialog = builder.create();
                messageAlertDialog.setOwnerActivity (RestaurantResultActivity.this);
                messageAlertDialog.show();
            }
        }
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
        // The first BACK press returns an empty name and address under CHOOSE_RESTAUANT_TYPE.
        // Returning true for every BACK event, repeats included, keeps the default handling from
        // also running.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            // 返回
            Intent intent = new Intent();
            intent.putExtra ("restaurantName", "");
            intent.putExtra ("restaurantAddress", "");
            setResult (CHOOSE_RESTAUANT_TYPE, intent);
            finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
