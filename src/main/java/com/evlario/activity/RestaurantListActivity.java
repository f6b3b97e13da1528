/*
 * Lists the nearby restaurants passed in through the "names" extra and returns the user's choice
 * to the caller. MyAdapter reads the names list directly, and the title shows its size. A tap puts
 * the chosen name and address into a result intent under CHOOSE_RESTAUANT_NEARLY_ONE and finishes.
 * BACK and the title bar's left view return the same code with an empty name and address, so the
 * caller can tell a cancel by the empty strings. A handler also turns a RESTAURANT_RESULT message
 * into a restaurant-choice dialog or a prompt dialog.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanix.ResponseBean.RestName;
import com.telsanix.ResponseBean.SearchResultsRestaurant;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.MyRestaurantDialog;

import java.util.ArrayList;
import java.util.List;

public class RestaurantListActivity extends Activity implements View.OnClickListener
{
    /** 最附近餐厅 **/
    private static final int     CHOOSE_RESTAUANT_NEARLY_ONE = 0X25A;
    /**
     * The what code that handler acts on for a restaurant request reply.
     */
    private static final int     RESTAURANT_RESULT           = 100;

    /**
     * onCreate replaces this list with the "names" extra, which must hold a List of RestName; the
     * adapter and the title read the field directly.
     */
    private List<RestName>       names                       = new ArrayList<RestName>();
    private TextView             tvTitle;
    private ListView             listView;
    private ProgressDialog       progressDialog;
    private Thread               mThread;

    /**
     * On a RESTAURANT_RESULT message, dismisses the progress dialog and then shows a
     * restaurant-choice dialog for a SearchResultsRestaurant payload, or a prompt dialog for a
     * String error text; any other what is ignored.
     */
    private Handler              handler                     = new Handler()
                                                             {

                                                                 @Override
                                                                 public void handleMessage (Message msg)
                                                                 {
                                                                     switch (msg.what)
                                                                     {
                                                                     // 订餐厅请求结果
                                                                         case RESTAURANT_RESULT:
                                                                             progressDialog.dismiss();
                                                                             if (msg.obj instanceof SearchResultsRestaurant)
                                                                             {
                                                                                 MyRestaurantDialog mDialog = new MyRestaurantDialog(
                                                                                         (SearchResultsRestaurant) msg.obj,
                                                                                         RestaurantListActivity.this);
                                                                                 mDialog.setTitle ("请选择餐厅");
                                                                                 mDialog.show();
                                                                             }

                                                                             if (msg.obj instanceof String)
                                                                             {
                                                                                 MyRestaurantDialog mDialog = new MyRestaurantDialog(
                                                                                         (String) msg.obj, "提示",
                                                                                         RestaurantListActivity.this);
                                                                                 mDialog.setTitle ("提示");
                                                                                 mDialog.show();
                                                                             }

                                                                             break;

                                                                         default:
                                                                             break;
                                                                     }
                                                                     super.handleMessage (msg);
                                                                 }

                                                             };

    protected void onCreate (Bundle savedInstanceState)
    {
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        super.onCreate (savedInstanceState);
        setContentView (R.layout.restaurant_list);
        // This is an unchecked cast of the serialized extra. If the extra is missing, names
        // becomes null and the names.size() call in initTitle throws.
        names = (List<RestName>) getIntent().getSerializableExtra ("names");
        initTitle();
        progressDialog = new ProgressDialog (this);
        progressDialog.setMessage ("正在从服务器获取餐厅信息...");
        listView = (ListView) findViewById (R.id.restlist_listview);
        listView.setAdapter (new MyAdapter());

        // 设置监听器
        listView.setOnItemClickListener (new AdapterView.OnItemClickListener()
        {

            public void onItemClick (AdapterView<?> parent, View view, int position, long id)
            {
                // getItemAtPosition goes through MyAdapter.getItem, which returns the RestName at
                // that position, so the cast holds.
                RestName name = (RestName) parent.getItemAtPosition (position);
                // 返回
                Intent intent = new Intent();
                intent.putExtra ("restaurantName", name.name);
                intent.putExtra ("restaurantAddress", name.address);
                // The caller recognizes this reply by the result code CHOOSE_RESTAUANT_NEARLY_ONE
                // rather than RESULT_OK; the name and address extras carry the choice.
                setResult (CHOOSE_RESTAUANT_NEARLY_ONE, intent);
                finish();
            }
        });

    }

    private void initTitle ()
    {
        // The title bar helper sets the left text and a placeholder count of 0; the next lines
        // overwrite the title view with the real count, so five names show 5.
        TitlebarUtil.initTitlebarTv (this, "返回", "附近餐厅共" + 0 + "条", "");
        tvTitle = (TextView) findViewById (R.id.tvtitle_tv_head);
        tvTitle.setText ("附近餐厅(共" + names.size() + "条)");

    }

    /**
     * Binds each RestName's name to one row. The list field is read on every call, so the list
     * shows later changes to names only after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter
    {

        @Override
        public int getCount ()
        {
            return names.size();
        }

        @Override
        public RestName getItem (int position)
        {
            return names.get (position);
        }

        @Override
        public long getItemId (int position)
        {
            // Row ids are positions, not restaurant ids.
            return position;
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent)
        {
            // Rows are recycled: a row is inflated and its TextView cached in a ViewHolder tag
            // only when convertView is null, and a reused row reads the holder back from its tag.
            ViewHolder holder = null;
            if (convertView == null)
            {
                convertView = View.inflate (RestaurantListActivity.this, R.layout.rest_list_item, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById (R.id.restlist_item_tv);
                convertView.setTag (holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvName.setText (names.get (position).name);
            return convertView;
        }

    }

    /**
     * Static, so it holds no reference to the activity; there is one per inflated row.
     */
    static class ViewHolder
    {
        TextView tvName;
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
        // Only the first BACK event returns, not auto-repeats. Other keys get the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            // 返回
            Intent intent = new Intent();
            intent.putExtra ("restaurantName", "");
            intent.putExtra ("restaurantAddress", "");
            setResult (CHOOSE_RESTAUANT_NEARLY_ONE, intent);
            finish();
        }
        // Returns true for every BACK event, repeats included, so the default BACK handling never
        // runs. Other keys fall through to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Handles clicks on the title bar's left view and gives the same empty reply as BACK; other
     * ids are ignored.
     */
    @Override
    public void onClick (View v)
    {
        switch (v.getId())
        {
            case R.id.tvtitle_tv_lefttop:
                // 返回
                Intent intent = new Intent();
                intent.putExtra ("restaurantName", "");
                intent.putExtra ("restaurantAddress", "");
                setResult (CHOOSE_RESTAUANT_NEARLY_ONE, intent);
                finish();
                break;

            default:
                break;
        }
    }

}
