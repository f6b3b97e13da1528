/*
 * Runs a find screen where a top tab group switches among recommendation, organization and
 * activity panels, and sub-tab groups pick a by-time, popularity or category listing. Every load
 * starts a CommonThread (or SubmitDoGet for location) with a message code and the shared handler,
 * whose switch on msg.what fills the matching adapter and the paging state of a MyListView. Each
 * list's NextPageCallBack then builds the URL for a later page and routes it through startLoadUrl
 * to the same handler case. A Timer-driven ImageTimerTask steps the recommendation gallery;
 * onPause pauses it, and timeThread (after onResume) or onDestroy wakes it through the task's own
 * monitor. The first non-null location fix per resume is reported to the server and location
 * updates are then removed.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKLocationManager;
import com.telsanix.ResponseBean.ActResponse;
import com.telsanix.ResponseBean.OrgRecommendResponse;
import com.telsanix.ResponseBean.OrganizationResponse;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.adapter.ActAdapter;
import com.telsanix.adapter.FindOrgRecommendGalleryAdapter;
import com.telsanix.adapter.OrgAdapter;
import com.telsanix.adapter.OrgOneAdapter;
import com.telsanix.adapter.RecommendAdapter;
import com.telsanix.adapter.RecommendAdapter2;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoGet;
import com.telsanix.util.NetworkStateUtil;
import com.telsanix.view.MyLetterListView;
import com.telsanix.view.MyListView;
import com.telsanix.view.SlowGallery;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own listener: one onCheckedChanged serves three RadioGroups, one onItemClick
 * serves the lists, grids and gallery, and one onClick serves the search icon and the
 * more-recommendation views, each dispatching on ids or item types.
 */
public class FindOrgActivity extends Activity implements LocationListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "FindOrgActivity";

    /**
     * Read only by startLoadTypeAct for the category activity listing; its last character is
     * dropped to form city.
     */
    public static String cityName;
    /**
     * lvOrgList shows the by-time organizations, lvOrgCategory one category's organizations,
     * lvOrgPopularity the popular organizations and lvActivity the activity listing.
     */
    private MyListView lvOrgList, lvOrgCategory, lvOrgPopularity, lvActivity;
    private GridView gvOrgCategory, gvRecOrg, gvRecAct;
    private LinearLayout llRecommend, llOrg, llAct, linear, llLoading, actllLoading;
    private MKLocationManager locationManager;

    /**
     * Listing adapters are replaced with new instances each time their sub-tab is chosen, so a
     * listing starts empty; the handler only appends pages to whichever instance the field holds
     * when the reply arrives.
     */
    private OrgAdapter allListAdapter = null;
    private OrgAdapter categortyBottomAdapter = null;
    /**
     * Shared by two lists: the popularity sub-tab and every category button each put a fresh
     * OrgOneAdapter here, and both the popularity and category handler cases append to it.
     */
    private OrgOneAdapter popularityOrgListAdapter = null;
    private ActAdapter popularityactionListAdapter = null;
    private ActAdapter allActAdapter = null;
    private RadioGroup rg, rgOrg, rgAct, rgWhiteCircle;
    private RadioButton rbCategory;

    private TextView tvOverlay, tvEmpty;
    private MyLetterListView letterListView;

    private RecommendAdapter recommendActAdapter;
    private RecommendAdapter2 recommendOrgAdapter2;


    /**
     * Message codes given to the loader threads and matched by handler's switch; each value is
     * distinct, and the gallery handler uses its own separate code 1.
     */
    private final static int GET_ORGNAZITION_RECOMMEND_ACT = 4;
    private final static int GET_ORGNAZITION_RECOMMEND_DJ = 5;
    private final static int GET_ORGNAZITION_CATEGORY_GROUP = 10;
    private final static int GET_ORGNAZITION_ALL_LIST = 11;
    private final static int GET_ORGNAZITION_ALL_ACT_LIST = 12;
    private final static int GET_ORGNAZITION_RECOMMEND_ORG = 13;
    private final static int LOCATION = 3;
    private final static int GET_POPULARITY_ORGANIZE_LIST = 15;

    private FindOrgRecommendGalleryAdapter adapter;

    private int positon = 0;
    private Thread timeThread = null;
    /**
     * False means the carousel should be released; onResume clears it, timeThread consumes it and
     * sets it back to true.
     */
    public boolean timeFlag = true;
    /**
     * Ends timeThread's loop; onDestroy sets it while holding the timeTaks monitor.
     */
    private boolean isExit = false;
    /**
     * The carousel task, also the monitor that timeThread, onDestroy and the task's own wait
     * synchronize on.
     */
    public ImageTimerTask timeTaks = null;

    private SlowGallery viewpage;

    private EditText etSearch;
    private ImageView ivSearch;

    /**
     * Organization sub-tab mode: 1 by time, 2 popularity, 3 category (the default from onCreate);
     * read by the all-list handler case and by search.
     */
    private int type;
    /**
     * Category of the last category load, reused by that list's next-page URL and by search within
     * the category.
     */
    int cateID;
    private long userid;
    /**
     * Refreshed in onCreate and on the organization tab; the activity tab reuses whatever was last
     * stored.
     */
    private boolean isNetWork;

    private RecommendAdapter recommendOrgAdapter;

    private Button loadMoreButton;
    private View loadMoreView;

    private Button ActionLoadMoreButton;
    private View ActionLoadMoreView;
    /**
     * Set in onCreate from getParent, so this activity must be hosted by a HomeActivity or the
     * cast throws.
     */
    private HomeActivity parentActivity;

    private RelativeLayout rlOrgList, rlOrgCategory, rlRecOrg, rlRecAct;
    private SharedPreferences preferences;
    private CommonThread recommendThread;
    private CommonThread allListThread;
    private CommonThread categoryThread, popularitycategoryThread;

    private SubmitDoGet statusThread;

    /**
     * cityName minus its last character, kept for the category activity URL and its next pages.
     */
    private String city;

    ImageView orgitem_iv_triangleicon_org, orgitem_iv_triangleicon_act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, since window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.find_org);

        // initView must run first: every view field, the location manager and the carousel task
        // used below and in onResume are assigned there.
        initView();

        type = 3;

        parentActivity = (HomeActivity) getParent();

        // RadioGroup.check notifies the listener wired in initView only when the checked id
        // changes, so this runs the organization branch of onCheckedChanged unless the layout
        // already checked that button.
        rg.check(R.id.findorg_rb_org);

        // All three recommendation sets (gallery, organizations, activities) are requested up
        // front, so the recommend panel is filled before it is first shown.
        startLoadRecommend(0);
        startLoadRecommend(1);
        startLoadRecommend(2);

        llRecommend.setVisibility(View.GONE);
        llOrg.setVisibility(View.VISIBLE);
        llAct.setVisibility(View.GONE);
        linear.setVisibility(View.VISIBLE);


        isNetWork = NetworkStateUtil.isNetworkEnable(this);

        if (!isNetWork) {
            String networkTip = "现无网络连接，请开通移动数据或Wifi!";
            Toast.makeText(this, networkTip, Toast.LENGTH_SHORT).show();
        }

        // Mirrors the organization branch of onCheckedChanged: with the category sub-button
        // checked, only the category grid is left visible.
        if (rgOrg.getCheckedRadioButtonId() == R.id.findorg_org_rb_category) {
            llLoading.setVisibility(View.GONE);
            rlOrgList.setVisibility(View.GONE);
            rlOrgCategory.setVisibility(View.GONE);
            lvOrgPopularity.setVisibility(View.GONE);
            gvOrgCategory.setVisibility(View.VISIBLE);
        }

        // Footer views for the popularity lists; the loading label is set and restored within the
        // same click call.
        loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
        loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);

        loadMoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadMoreButton.setText("正在加载中...");
                // Hands the popularity adapter's stored response to the parent; the organization
                // footer passes 1 as the second argument and the activity footer 2, as the
                // more-recommendation cases in onClick do.
                parentActivity.showMoreRecommend(popularityOrgListAdapter.getResponse(), 1, 2);
                loadMoreButton.setText("查看更多...");


            }
        });


        ActionLoadMoreView = getLayoutInflater().inflate(R.layout.loadmoreaction, null);
        ActionLoadMoreButton = (Button) ActionLoadMoreView.findViewById(R.id.loadMoreActionButton);

        ActionLoadMoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActionLoadMoreButton.setText("正在加载中...");
                parentActivity.showMoreRecommend(popularityactionListAdapter.getResponse(), 2, 2);
                ActionLoadMoreButton.setText("查看更多...");

            }

        });


    }

    /**
     * Sets up location, reads the stored user id, looks up and wires every view, installs category
     * paging and starts the carousel Timer and its waker thread; the next-page and Timer work it
     * registers all report back through handler or autoGalleryHandler.
     */
    private void initView() {

        // The application object must be a BMapManagerApp whose mBMapMan is already created;
        // onResume and onPause start and stop the same manager.
        locationManager = ((BMapManagerApp) getApplication()).mBMapMan.getLocationManager();
        locationManager.enableProvider(1);
        locationManager.disableProvider(0);

        preferences = getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
        // A missing id yields -1, which still goes into every user-scoped URL.
        userid = preferences.getLong("UserId", -1);


        tvEmpty = (TextView) this.findViewById(R.id.findorg_org_act_tv_isEmpty);

        linear = (LinearLayout) this.findViewById(R.id.linear_search);
        // 全部组织加载的动画布局
        llLoading = (LinearLayout) this.findViewById(R.id.orgdis_layout_loading);

        actllLoading = (LinearLayout) this.findViewById(R.id.orgact_layout_loading);
        // 搜索栏
        etSearch = (EditText) this.findViewById(R.id.searchbar_et);
        ivSearch = (ImageView) this.findViewById(R.id.search_imageview);


        // 组织,活动,推荐
        rg = (RadioGroup) this.findViewById(R.id.findorg_rg);
        // 全部组织:最新,大家知道,分类
        rgOrg = (RadioGroup) this.findViewById(R.id.findorg_org_rg);

        // 全部活动:最新,大家知道,分类
        rgAct = (RadioGroup) this.findViewById(R.id.findorg_org_act_rg);

        rbCategory = (RadioButton) this.findViewById(R.id.findorg_org_rb_category);

        // 推荐:发现组织,推荐活动
        llRecommend = (LinearLayout) this.findViewById(R.id.findorg_recommend_ll);

        // 全部组织
        llOrg = (LinearLayout) this.findViewById(R.id.findorg_org_ll);

        // 全部活动
        llAct = (LinearLayout) this.findViewById(R.id.findorg_act_ll);

        // Every wired control shares this activity as listener, so onClick and onCheckedChanged
        // must tell callers apart by view id.
        ivSearch.setOnClickListener(this);

        rg.setOnCheckedChangeListener(this);
        rgOrg.setOnCheckedChangeListener(this);
        rgAct.setOnCheckedChangeListener(this);
        // The category button also gets a click listener because a repeat tap on an already
        // checked button fires no checked change.
        rbCategory.setOnClickListener(this);

        orgitem_iv_triangleicon_act = (ImageView) this.findViewById(R.id.orgitem_iv_triangleicon_act);
        orgitem_iv_triangleicon_org = (ImageView) this.findViewById(R.id.orgitem_iv_triangleicon_org);

        orgitem_iv_triangleicon_act.setOnClickListener(this);
        orgitem_iv_triangleicon_org.setOnClickListener(this);


        // 各种广告点和推荐项
        viewpage = (SlowGallery) this.findViewById(R.id.dj_vp);

        rgWhiteCircle = (RadioGroup) this.findViewById(R.id.findorg_rec_rg_whitecircle);
        rlRecOrg = (RelativeLayout) this.findViewById(R.id.findorg_rec_rl_moreorg);
        gvRecOrg = (GridView) this.findViewById(R.id.findorg_rec_org_gv);
        rlRecAct = (RelativeLayout) this.findViewById(R.id.findorg_rec_rl_moreact);
        gvRecAct = (GridView) this.findViewById(R.id.findorg_rec_act_gv);

        viewpage.setOnItemClickListener(this);
        // 滑动gallery,广告位变化
        viewpage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {
                    case 0:
                        rgWhiteCircle.check(R.id.findorg_rec_rb_whitecircle1);
                        break;
                    case 1:
                        rgWhiteCircle.check(R.id.findorg_rec_rb_whitecircle2);
                        break;
                    case 2:
                        rgWhiteCircle.check(R.id.findorg_rec_rb_whitecircle3);
                        break;
                    default:
                        break;

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        rlRecOrg.setOnClickListener(this);
        gvRecOrg.setOnItemClickListener(this);
        // A color of 0 is fully transparent, so touched grid cells get no selector highlight.
        gvRecOrg.setSelector(new ColorDrawable(0));
        rlRecAct.setOnClickListener(this);
        gvRecAct.setOnItemClickListener(this);
        gvRecAct.setSelector(new ColorDrawable(0));

        // 全部组织展示

        rlOrgList = (RelativeLayout) this.findViewById(R.id.findorg_org_rl_list);

        letterListView = (MyLetterListView) findViewById(R.id.findorg_org_letterlistview);
        tvOverlay = (TextView) findViewById(R.id.findorg_org_tv_overlay);
        // The letter index strip writes into tvOverlay.
        letterListView.setTextView(tvOverlay);

        lvOrgList = (MyListView) findViewById(R.id.findorg_org_lv_alllist);
        gvOrgCategory = (GridView) findViewById(R.id.findorg_org_gv_cateroty);
        rlOrgCategory = (RelativeLayout) findViewById(R.id.findorg_org_rl_cateroty);
        lvOrgCategory = (MyListView) findViewById(R.id.findorg_org_lv_cateroty);

        lvOrgList.setOnItemClickListener(this);
        lvOrgCategory.setOnItemClickListener(this);
        // The category grid has a fixed adapter; its buttons, not onItemClick, start category
        // loads.
        gvOrgCategory.setAdapter(new OrgCategoryAdapter());


        lvActivity = (MyListView) this.findViewById(R.id.findorg_act_lv);
        lvActivity.setOnItemClickListener(this);

        lvOrgPopularity = (MyListView) this.findViewById(R.id.findorg_popularity_lv_organize);
        lvOrgPopularity.setOnItemClickListener(this);


        // Later category pages reuse cateID from startLoadOrgByCategory and land in the category
        // handler case, which appends them to popularityOrgListAdapter.
        lvOrgCategory.setNextPageCallBack(new MyListView.NextPageCallBack() {
            @Override
            public void nextPage(int page) {
                if (page >= 1) {
                    String url = "http://api.groupservice.example:8080/AndroidService.svc/GetGroupListByCategoryID?categoryID=" + cateID + "&page=" + page;
                    System.out.println("下拉---->" + url);

                    categoryThread = new CommonThread(GET_ORGNAZITION_CATEGORY_GROUP, handler, url, FindOrgActivity.this, OrganizationResponse.class);
                    categoryThread.start();

                }
            }
        });

        // 开启时间线程
        timeTaks = new ImageTimerTask();
        // First run 4.5 s after start, then every 4.5 s on the Timer's single background thread.
        autoGallery.scheduleAtFixedRate(timeTaks, 4500, 4500);
        // Polls every 1.5 s rather than being signalled, so a resume is noticed within that delay.
        timeThread = new Thread() {

            @Override
            public void run() {
                while (!isExit) {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed; the loop continues until isExit is set.
                        e.printStackTrace();
                    }

                    // Wakes the paused carousel task only when timeFlag is false, which onResume
                    // sets. timeFlag is set true again once the task is released, so each resume
                    // releases the task once, within about 1.5 s.
                    synchronized (timeTaks) {
                        if (!timeFlag) {
                            timeTaks.timeCondition = true;
                            timeTaks.notifyAll();
                            timeFlag = true;
                        }
                    }
                }

            }

        };

        timeThread.start();

    }

    /**
     * Cancelling the Timer stops future runs, and the notifyAll under the monitor frees a run
     * blocked in wait so the Timer thread can end; isExit set in the same block ends timeThread.
     */
    @Override
    protected void onDestroy() {
        timeFlag = false;
        autoGallery.cancel();
        synchronized (timeTaks) {
            isExit = true;
            timeTaks.timeCondition = true;
            timeTaks.notifyAll();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        ((BMapManagerApp) getApplication()).mBMapMan.start();
        // Asks for fixes again on each resume, since onLocationChanged removes the listener after
        // one report.
        locationManager.requestLocationUpdates(this);
        // Lets timeThread release the carousel paused by onPause.
        timeFlag = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        ((BMapManagerApp) getApplication()).mBMapMan.stop();

        // The next carousel run sees false and blocks in wait until a resume or destroy wakes it.
        timeTaks.timeCondition = false;
        super.onPause();
    }

    /**
     * Created on the main thread, so every loader reply is applied to views here; when msg.obj is
     * not the expected response class, most cases do nothing and only the category case shows a
     * network-error toast.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Reply to the coordinate report sent from onLocationChanged; neither branch
                // changes the screen.
                case LOCATION:
                    if (msg.obj instanceof ResponseMessage) {
                        ResponseMessage response = (ResponseMessage) msg.obj;

                        if (response.status.equalsIgnoreCase("ok")) {


                        }

                    } else if (msg.obj instanceof String) {

                    }
                    break;


                // Builds a new gallery adapter per non-empty ok reply; an empty or failed reply
                // keeps the previous gallery.
                case GET_ORGNAZITION_RECOMMEND_DJ:

                    if (msg.obj instanceof OrgRecommendResponse) {
                        OrgRecommendResponse response = (OrgRecommendResponse) msg.obj;

                        if (response.status.equalsIgnoreCase("OK")) {
                            ArrayList<OrgRecommendResponse.OrgRecommend> result = response.result;

                            if (result.size() != 0) {
                                adapter = new FindOrgRecommendGalleryAdapter(FindOrgActivity.this, result);
                                viewpage.setAdapter(adapter);

                            }

                        }

                    }

                    break;

                // Category replies come from category buttons and from category paging; each
                // non-empty page is appended, so page 2 adds to page 1's rows.
                case GET_ORGNAZITION_CATEGORY_GROUP:

                    if (msg.obj instanceof OrganizationResponse) {
                        OrganizationResponse response = (OrganizationResponse) msg.obj;

                        if (response.status.equalsIgnoreCase("ok")) {

                            if (response.result.size() == 0) {
                                Toast.makeText(FindOrgActivity.this, "暂无此类型的组织", Toast.LENGTH_SHORT).show();
                            } else {

                                // Swaps the category grid for the category list as soon as results
                                // exist.
                                rlOrgCategory.setVisibility(View.VISIBLE);
                                lvOrgCategory.setVisibility(View.VISIBLE);
                                gvOrgCategory.setVisibility(View.GONE);
                                popularityOrgListAdapter.addOrgs(response.result);
                                // Total pages, current page and total row count from the reply
                                // drive when lvOrgCategory asks for the next page.
                                lvOrgCategory.setTotalPage(response.totalPageNum);
                                lvOrgCategory.setPageStart(response.page);
                                lvOrgCategory.setDatasize(response.total);
                                popularityOrgListAdapter.notifyDataSetChanged();
                            }

                        } else {
                            Toast.makeText(FindOrgActivity.this, "暂无此类型的组织", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(FindOrgActivity.this, "网络错误,无法连接服务器", Toast.LENGTH_SHORT).show();
                    }

                    break;

                case GET_ORGNAZITION_ALL_LIST:

                    // Hidden before any check, so the loading view also goes away on a failed or
                    // empty reply.
                    llLoading.setVisibility(View.GONE);
                    if (msg.obj instanceof OrganizationResponse) {
                        OrganizationResponse response = (OrganizationResponse) msg.obj;

                        if (response.status.equalsIgnoreCase("ok")) {
                            if (response.status.equalsIgnoreCase("ok")) {

                                if (response.result.size() != 0) {

                                    lvOrgList.setVisibility(View.VISIBLE);
                                    // type is read when the reply arrives, so if the category
                                    // sub-tab was chosen while this by-time request was in flight,
                                    // the category grid is shown.
                                    if (type == 3) {
                                        gvOrgCategory.setVisibility(View.VISIBLE);
                                    } else {
                                        gvOrgCategory.setVisibility(View.GONE);
                                    }

                                    allListAdapter.addOrgs(response.result);
                                    lvOrgList.setTotalPage(response.totalPageNum);
                                    lvOrgList.setPageStart(response.page);
                                    lvOrgList.setDatasize(response.total);
                                    allListAdapter.notifyDataSetChanged();

                                }
                            }
                        }
                    }

                    break;

                case GET_ORGNAZITION_ALL_ACT_LIST:
                    // Hidden first so a failed reply does not leave the loading view up.
                    actllLoading.setVisibility(View.GONE);

                    if (msg.obj instanceof ActResponse) {
                        ActResponse response = (ActResponse) msg.obj;

                        if (response.status.equalsIgnoreCase("ok")) {


                            // An empty result or a non-ok status shows the empty-text view in
                            // place of the activity list while the list holds no rows.
                            if (response.result.size() == 0 && allActAdapter.getCount() == 0) {
                                tvEmpty.setVisibility(View.VISIBLE);
                                lvActivity.setVisibility(View.GONE);
                            } else {
                                tvEmpty.setVisibility(View.GONE);
                                lvActivity.setVisibility(View.VISIBLE);
                                allActAdapter.addActs(response.result);
                                lvActivity.setTotalPage(response.totalPageNum);
                                lvActivity.setPageStart(response.page);
                                lvActivity.setDatasize(response.total);
                                allActAdapter.notifyDataSetChanged();
                            }
                        } else if (allActAdapter.getCount() == 0) {
                            tvEmpty.setVisibility(View.VISIBLE);
                            lvActivity.setVisibility(View.GONE);
                        }

                    }
                    break;


                // On a non-empty ok reply a RecommendAdapter2 is built for the organization grid
                // and keeps the whole response, which the more-organization click cases pass on.
                case GET_ORGNAZITION_RECOMMEND_ORG:

                    System.out.println(msg.obj.getClass() + "GET_ORGNAZITION_RECOMMEND_ORG");

                    if (msg.obj instanceof OrgRecommendResponse) {
                        OrgRecommendResponse response = (OrgRecommendResponse) msg.obj;

                        if (response.status.equalsIgnoreCase("ok")) {
                            ArrayList<OrgRecommendResponse.OrgRecommend> result = response.result;
                            if (result.size() != 0) {
                                recommendOrgAdapter2 = new RecommendAdapter2(FindOrgActivity.this, result, true, 1);
                                recommendOrgAdapter2.setResponse(response);

                                gvRecOrg.setAdapter(recommendOrgAdapter2);
                            }
                        }
                    }

                    break;


                // Same as the organization case but with a RecommendAdapter and 2; its stored
                // response feeds the more-activity click cases.
                case GET_ORGNAZITION_RECOMMEND_ACT:

                    System.out.println(msg.obj.getClass() + "GET_ORGNAZITION_RECOMMEND_ACT");

                    if (msg.obj instanceof OrgRecommendResponse) {
                        OrgRecommendResponse response = (OrgRecommendResponse) msg.obj;

                        if (response.status.equalsIgnoreCase("ok")) {
                            ArrayList<OrgRecommendResponse.OrgRecommend> result = response.result;
                            if (response.result.size() != 0) {
                                recommendActAdapter = new RecommendAdapter(FindOrgActivity.this, result, true, 2);
                                recommendActAdapter.setResponse(response);
                                gvRecAct.setAdapter(recommendActAdapter);
                            }
                        }
                    }

                    break;
                case GET_POPULARITY_ORGANIZE_LIST:
                    // Shares llLoading with the by-time listing, so whichever reply comes first
                    // hides it.
                    llLoading.setVisibility(View.GONE);

                    if (msg.obj instanceof OrganizationResponse) {
                        OrganizationResponse response = (OrganizationResponse) msg.obj;
                        if (response.status.equalsIgnoreCase("ok")
                                && response.status.equalsIgnoreCase("ok")) {
                            if (response.result.size() != 0) {

                                popularityOrgListAdapter.addOrgs(response.result);

                                lvOrgPopularity.setTotalPage(response.totalPageNum);
                                lvOrgPopularity.setPageStart(response.page);
                                lvOrgPopularity.setDatasize(response.total);
                                popularityOrgListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }

    };


    /**
     * Written only by ImageTimerTask on the Timer thread.
     */
    int gallerypisition = 0;

    Timer autoGallery = new Timer();

    /**
     * Each run waits while paused, then computes the next gallery position and posts it to
     * autoGalleryHandler, because the gallery may only be changed on the main thread.
     */
    public class ImageTimerTask extends TimerTask {

        // 是否继续播放图片的标签,一开始为true
        public volatile boolean timeCondition = true;

        @Override
        public void run() {
            // Blocks the Timer thread while the carousel is paused. onPause clears timeCondition,
            // and only timeThread or onDestroy sets it again and calls notifyAll on this same
            // task. wait releases the monitor so they can get in.
            synchronized (this) {
                // The condition is re-checked after each wake, so a notify while timeCondition is
                // still false leaves the task waiting; an interrupt is cleared and the loop
                // continues.
                while (!timeCondition) {
                    try {
                        Thread.sleep(100);
                        this.wait();
                    } catch (InterruptedException e) {
                        Thread.interrupted();
                    }
                }
            }
            try {

                // Next slide, wrapping after three, or after the gallery's last when it holds fewer.
                gallerypisition =  (viewpage.getSelectedItemPosition() + 1);

                // 最多轮播3个广告位
                if (gallerypisition >= Math.min(3, viewpage.getCount())) {
                    // Examples: selected 2 of 5 gives 3, not below min(3,5)=3, so 0; selected 1 of
                    // 2 gives 2, not below 2, so 0; an empty gallery reports -1, giving 0, not
                    // below 0, so 0.
                    gallerypisition = 0;
                }

                Message msg = new Message();// 创建消息
                Bundle date = new Bundle();// 存放数据
                date.putInt("pos", gallerypisition);
                msg.setData(date);
                msg.what = 1; // 设置消息标识

                autoGalleryHandler.sendMessage(msg);// 发送消息

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }

    /**
     * Runs on the main thread and moves the gallery to the posted position; codes other than 1 are
     * ignored.
     */
    final Handler autoGalleryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:

                    // pos comes from ImageTimerTask and is always 0, 1 or 2, and never past the gallery's last item.
                    viewpage.setSelection(msg.getData().getInt("pos"));

                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Each scroll listener marks its adapter busy only during a fling and refreshes it on every
     * state change, so rows are redrawn once scrolling settles.
     */
    AbsListView.OnScrollListener categoryOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    categortyBottomAdapter.setFlagBusy(false);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    categortyBottomAdapter.setFlagBusy(false);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    categortyBottomAdapter.setFlagBusy(true);
                    break;
                default:
                    break;
            }
            categortyBottomAdapter.notifyDataSetChanged();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    AbsListView.OnScrollListener allListOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    allListAdapter.setFlagBusy(false);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    allListAdapter.setFlagBusy(false);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    allListAdapter.setFlagBusy(true);
                    break;
                default:
                    break;
            }
            allListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    AbsListView.OnScrollListener allActOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    allActAdapter.setFlagBusy(false);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    allActAdapter.setFlagBusy(false);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    allActAdapter.setFlagBusy(true);
                    break;
                default:
                    break;
            }
            allActAdapter.notifyDataSetChanged();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Touches both recommendation adapters, so both fields must be set before this listener
     * receives a state change.
     */
    AbsListView.OnScrollListener recommendOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    recommendOrgAdapter.setFlagBusy(false);
                    recommendOrgAdapter2.setFlagBusy(false);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    recommendOrgAdapter.setFlagBusy(false);
                    recommendOrgAdapter2.setFlagBusy(false);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    recommendOrgAdapter.setFlagBusy(true);
                    recommendOrgAdapter2.setFlagBusy(true);
                    break;
                default:
                    break;
            }
            recommendOrgAdapter.notifyDataSetChanged();
            recommendOrgAdapter2.notifyDataSetChanged();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Switches on the group's checked id instead of checkedId; because the ids differ across the
     * three groups, one switch covers the top tabs and both sub-tab groups.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getCheckedRadioButtonId()) {
            case R.id.findorg_rb_recommend:
                llRecommend.setVisibility(View.VISIBLE);
                llOrg.setVisibility(View.GONE);
                llAct.setVisibility(View.GONE);
                linear.setVisibility(View.GONE);

                // The recommendation sets are requested again on every visit to this tab.
                startLoadRecommend(0);
                startLoadRecommend(1);
                startLoadRecommend(2);
                break;
            case R.id.findorg_rb_org:
                llRecommend.setVisibility(View.GONE);
                llOrg.setVisibility(View.VISIBLE);
                llAct.setVisibility(View.GONE);
                linear.setVisibility(View.VISIBLE);

                // Only this tab refreshes isNetWork; the activity tab below reuses the stored
                // value.
                isNetWork = NetworkStateUtil.isNetworkEnable(this);

                if (!isNetWork) {
                    String networkTip = "现无网络连接，请开通移动数据或Wifi!";
                    Toast.makeText(this, networkTip, Toast.LENGTH_SHORT).show();

                }

                if (rgOrg.getCheckedRadioButtonId() == R.id.findorg_org_rb_category) {
                    llLoading.setVisibility(View.GONE);
                    rlOrgList.setVisibility(View.GONE);
                    rlOrgCategory.setVisibility(View.GONE);
                    lvOrgPopularity.setVisibility(View.GONE);
                    gvOrgCategory.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.findorg_rb_act:
                llRecommend.setVisibility(View.GONE);
                llOrg.setVisibility(View.GONE);
                llAct.setVisibility(View.VISIBLE);
                linear.setVisibility(View.VISIBLE);
                if (!isNetWork) {
                    String networkTip = "现无网络连接，请开通移动数据或Wifi!";
                    Toast.makeText(this, networkTip, Toast.LENGTH_SHORT).show();

                }
                // Only the first visit loads the by-time activity list; later visits keep the
                // existing rows. The reply is handled on the main thread after this method
                // returns, so the adapter created below already exists.
                if (allActAdapter == null) {
                    startLoadTypeAct(1);
                    allActAdapter = new ActAdapter(this);
                    allActAdapter.setTypeOne(1);
                    allActAdapter.setTypeTwo();
                    lvActivity.setAdapter(allActAdapter);

                    // Later pages use type 1 and mode 3 of startLoadUrl, which routes them to the
                    // activity handler case.
                    lvActivity.setNextPageCallBack(new MyListView.NextPageCallBack() {
                        @Override
                        public void nextPage(int page) {
                            if (page >= 1) {
                                String url = "http://api.groupservice.example:8080/AndroidService.svc/GetALLActivityList?userID=" + userid + "&type=" + 1 + "&page=" + page;
                                startLoadUrl(url, 3);
                            }
                        }
                    });

                }

                break;
            // Replaces the adapter, so rows from the previous activity sub-tab are dropped before
            // the new first page arrives.
            case R.id.findorg_org_act_rb_time: // 活动---最新
                startLoadTypeAct(1);
                allActAdapter = new ActAdapter(this);
                allActAdapter.setTypeOne(1);
                allActAdapter.setTypeTwo();
                lvActivity.setAdapter(allActAdapter);

                lvActivity.setNextPageCallBack(new MyListView.NextPageCallBack() {
                    @Override
                    public void nextPage(int page) {
                        if (page >= 1) {
                            String url = "http://api.groupservice.example:8080/AndroidService.svc/GetALLActivityList?userID=" + userid + "&type=" + 1 + "&page=" + page;
                            startLoadUrl(url, 3);
                        }
                    }
                });


                break;
            // Same setup as the by-time branch but with type 2 in the first-page and next-page
            // URLs.
            case R.id.findorg_org_act_rb_popularity: // 活动--大家知道

                startLoadTypeAct(2);
                allActAdapter = new ActAdapter(this);
                allActAdapter.setTypeOne(1);
                allActAdapter.setTypeTwo();
                lvActivity.setAdapter(allActAdapter);

                lvActivity.setNextPageCallBack(new MyListView.NextPageCallBack() {
                    @Override
                    public void nextPage(int page) {
                        if (page >= 1) {
                            String url = "http://api.groupservice.example:8080/AndroidService.svc/GetALLActivityList?userID=" + userid + "&type=" + 2 + "&page=" + page;
                            startLoadUrl(url, 3);
                        }
                    }
                });


                break;

            // Type 4 makes startLoadTypeAct derive city, which later page URLs reuse.
            case R.id.findorg_org_act_rb_category:
                startLoadTypeAct(4);
                allActAdapter = new ActAdapter(this);
                allActAdapter.setTypeOne(1);
                allActAdapter.setTypeTwo();
                lvActivity.setAdapter(allActAdapter);

                lvActivity.setNextPageCallBack(new MyListView.NextPageCallBack() {
                    @Override
                    public void nextPage(int page) {
                        if (page >= 1) {
                            String url = "http://api.groupservice.example:8080/AndroidService.svc/GetALLActivityList?userID=" + userid + "&type=" + 4 + "&city=" + city + "&page=" + page;
                            startLoadUrl(url, 3);
                        }
                    }
                });

                break;


            // Only swaps panels; no request is made until a category button is pressed.
            case R.id.findorg_org_rb_category:
                type = 3;
                etSearch.setText(null);

                llLoading.setVisibility(View.GONE);
                rlOrgList.setVisibility(View.GONE);
                rlOrgCategory.setVisibility(View.GONE);
                lvOrgPopularity.setVisibility(View.GONE);
                gvOrgCategory.setVisibility(View.VISIBLE);
                break;
            case R.id.findorg_org_rb_popularity: // 大家知道
                type = 2;
                etSearch.setText(null);

                rlOrgList.setVisibility(View.GONE);
                gvOrgCategory.setVisibility(View.GONE);
                rlOrgCategory.setVisibility(View.GONE);
                lvOrgPopularity.setVisibility(View.VISIBLE);
                // The request starts before the adapter is created; its reply runs on the main
                // thread afterwards and appends to this new adapter.
                startLoadPopularityOrg();
                popularityOrgListAdapter = new OrgOneAdapter(this);
                popularityOrgListAdapter.setType();
                lvOrgPopularity.setAdapter(popularityOrgListAdapter);
                lvOrgPopularity.setNextPageCallBack(new MyListView.NextPageCallBack() {
                    @Override
                    public void nextPage(int page) {
                        if (page >= 1) {
                            String url = "http://api.groupservice.example:8080/AndroidService.svc/GetGroupPopularity?page=" + page;
                            System.out.println("人气url---->" + url);
                            startLoadUrl(url, 2);
                        }
                    }
                });
                break;

            // type 1 lets the all-list handler case hide the category grid.
            case R.id.findorg_org_rb_time:// 全部组织---最新
                type = 1;
                etSearch.setText(null);

                rlOrgList.setVisibility(View.VISIBLE);
                gvOrgCategory.setVisibility(View.GONE);
                rlOrgCategory.setVisibility(View.GONE);
                lvOrgPopularity.setVisibility(View.GONE);
                startLoadAllOrg();
                allListAdapter = new OrgAdapter(this);
                allListAdapter.setModeType();

                lvOrgList.setAdapter(allListAdapter);

                lvOrgList.setNextPageCallBack(new MyListView.NextPageCallBack() {
                    @Override
                    public void nextPage(int page) {
                        if (page >= 1) {
                            String url = "http://api.groupservice.example:8080/AndroidService.svc/GetALLGroupListOrderByDateWithPageNum?page=" + page;
                            startLoadUrl(url, 1);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Shows the activity loading view and requests page 1; the reply goes to the activity handler
     * case. For type 4, city becomes cityName without its last character, e.g. a five-character
     * name keeps its first four; with no cityName a toast appears and the request still goes out
     * with whatever city already holds.
     */
    private void startLoadTypeAct(int type) {
        tvEmpty.setVisibility(View.GONE);
        actllLoading.setVisibility(View.VISIBLE);

        String url;
        System.out.println("..............." + cityName + ".....................");
        if (type == 4) {
            if (cityName == null) {
                Toast.makeText(FindOrgActivity.this, "未能定位到您所在地区", Toast.LENGTH_SHORT).show();
            } else {
                city = cityName.substring(0, cityName.length() - 1);
            }
            url = "http://api.groupservice.example:8080/AndroidService.svc/GetALLActivityList?userID="
                    + userid + "&type=" + type + "&city=" + city + "&page=" + 1;
        } else {
            url = "http://api.groupservice.example:8080/AndroidService.svc/GetALLActivityList?userID="
                    + userid + "&type=" + type + "&page=" + 1;
        }
        CommonThread typeActThread = new CommonThread(GET_ORGNAZITION_ALL_ACT_LIST, handler,
                url, this, ActResponse.class);
        typeActThread.start();
    }

    /**
     * Stores the category in cateID so paging and search can reuse it, then requests page 1 for
     * the category handler case.
     */
    private void startLoadOrgByCategory(int categoryId) {
        Log.i(TAG, "startLoadGroup() ... categoryId = " + categoryId);

        String url = "http://api.groupservice.example:8080/AndroidService.svc/GetGroupListByCategoryID?categoryID="
                + categoryId + "&page=" + 1;
        System.out.println("按分类----->" + url);

        cateID = categoryId;
        categoryThread = new CommonThread(GET_ORGNAZITION_CATEGORY_GROUP, handler, url, this, OrganizationResponse.class);
        categoryThread.start();
    }

    /**
     * First page of the by-time listing; later pages come through startLoadUrl mode 1.
     */
    private void startLoadAllOrg() {
        llLoading.setVisibility(View.VISIBLE);
        String url = "http://api.groupservice.example:8080/AndroidService.svc/GetALLGroupListOrderByDateWithPageNum?page=" + 1;
        System.out.println("按更新---->" + url);
        allListThread = new CommonThread(GET_ORGNAZITION_ALL_LIST, handler, url, this, OrganizationResponse.class);
        allListThread.start();

    }

    /**
     * Mode 1 goes to the by-time organization case, 2 to the popularity case, and any other value
     * to the activity case; used for pages after the first.
     */
    private void startLoadUrl(String url, int type) {
        if (type == 1) {
            allListThread = new CommonThread(GET_ORGNAZITION_ALL_LIST, handler, url, this, OrganizationResponse.class);
            allListThread.start();
        } else if (type == 2) {
            popularitycategoryThread = new CommonThread(GET_POPULARITY_ORGANIZE_LIST, handler, url, this, OrganizationResponse.class);
            popularitycategoryThread.start();
        } else {
            CommonThread typeActThread = new CommonThread(GET_ORGNAZITION_ALL_ACT_LIST, handler, url, this, ActResponse.class);
            typeActThread.start();
        }

    }


    /**
     * type is sent as the server's recommendation type and picks which handler case gets the
     * reply; the city parameter is left empty, and the callers shown pass only 0, 1 or 2.
     */
    private void startLoadRecommend(int type) {
        // 推荐类型：0表示推荐大家知道，1表示推荐组织，2表示推荐活动
        final int DJ_TYPE = 0;
        final int ORG_TYPE = 1;
        final int ACT_TYPE = 2;
        String url = "http://api.groupservice.example:8080/AndroidService.svc/GetRecommendList?type=" + type + "&city=";
        if (type == DJ_TYPE) {
            recommendThread = new CommonThread(GET_ORGNAZITION_RECOMMEND_DJ, handler, url, this, OrgRecommendResponse.class);

        }
        if (type == ORG_TYPE) {
            System.out.println("推荐组织url======>" + url);
            recommendThread = new CommonThread(GET_ORGNAZITION_RECOMMEND_ORG, handler, url, this, OrgRecommendResponse.class);
        }
        if (type == ACT_TYPE) {
            recommendThread = new CommonThread(GET_ORGNAZITION_RECOMMEND_ACT, handler, url, this, OrgRecommendResponse.class);
        }

        recommendThread.start();
    }


    /**
     * First popularity page; the reply appends to popularityOrgListAdapter in the popularity case.
     */
    private void startLoadPopularityOrg() {
        llLoading.setVisibility(View.VISIBLE);

        String url = "http://api.groupservice.example:8080/AndroidService.svc/GetGroupPopularity?page=1";
        System.out.println("按人气---->" + url);
        popularitycategoryThread = new CommonThread(GET_POPULARITY_ORGANIZE_LIST, handler, url, this, OrganizationResponse.class);
        popularitycategoryThread.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatch is by the clicked item's class, not by which list was clicked, so any list
        // holding these types opens the same screens.
        Object object = parent.getItemAtPosition(position);

        if (object instanceof OrganizationResponse.Organization) {

            OrganizationResponse.Organization org = (OrganizationResponse.Organization) object;

            Intent orgIntent = new Intent(this, OrgMainOneActivity.class);
            orgIntent.putExtra("groupId", org.groupID);
            startActivity(orgIntent);
        } else if (object instanceof ActResponse.Act) {
            ActResponse.Act act = (ActResponse.Act) object;
            Intent actIntent = new Intent(this, DetailDemoActivity.class);
            actIntent.putExtra("GROUP_MESSAGE_ID", act.activityID);
            // Integer.valueOf makes the extra an Integer, so the detail screen reads it as an int.
            actIntent.putExtra("GROUP_ID", Integer.valueOf(act.groupID));
            actIntent.putExtra("TYPE_ID", 1);
            startActivity(actIntent);
        } else if (object instanceof OrgRecommendResponse.OrgRecommend) {
            OrgRecommendResponse.OrgRecommend rec = (OrgRecommendResponse.OrgRecommend) object;


            // A recommendation of type 0 opens an organization only when its item type is 1; other
            // item types do nothing. Type 1 opens an organization, and any other type opens
            // activity detail.
            if (rec.recommendType == 0) {

                if (rec.itemType == 1) {
                    Intent orgIntent = new Intent(this, OrgMainOneActivity.class);
                    orgIntent.putExtra("groupId", rec.itemID);
                    startActivity(orgIntent);
                }
            } else if (rec.recommendType == 1) {

                Intent orgIntent = new Intent(this, OrgMainOneActivity.class);
                orgIntent.putExtra("groupId", rec.itemID);
                startActivity(orgIntent);

            } else {
                Intent actIntent = new Intent(this, DetailDemoActivity.class);
                actIntent.putExtra("GROUP_MESSAGE_ID", rec.itemID);
                actIntent.putExtra("GROUP_ID", rec.groupID);
                actIntent.putExtra("TYPE_ID", 1);
                startActivity(actIntent);
            }

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.search_imageview://搜索
                // Empty or all-whitespace input only shows a toast.
                String key = etSearch.getText().toString().trim();
                if (TextUtils.isEmpty(key)) {
                    Toast.makeText(FindOrgActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                // Active activity tab gives search mode 2; an open category list in category mode
                // adds cateID; otherwise a plain organization search.
                if (rg.getCheckedRadioButtonId() == R.id.findorg_rb_act) {
                    parentActivity.intentToSearchActivity(key, 2, -1);
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0); // 强制隐藏键盘

                } else if (type == 3 && rlOrgCategory.getVisibility() == View.VISIBLE) {//组织, 在所选分类中
                    parentActivity.intentToSearchActivity(key, 1, -1, cateID);
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0); // 强制隐藏键盘

                } else {//组织
                    parentActivity.intentToSearchActivity(key, 1, -1);
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0); // 强制隐藏键盘
                }

                break;

            case R.id.findorg_org_rb_category:

                // Reached on a repeat tap of the checked category button, where no checked change
                // fires; it shows the grid again only in category mode.
                if (type == 3) {
                    gvOrgCategory.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.findorg_rec_rl_moreorg://推荐组织查看更多
                // Nothing happens until the organization recommendation reply has built the
                // adapter and stored its response.
                if (recommendOrgAdapter2 != null && recommendOrgAdapter2.getResponse() != null) {
                    parentActivity.showMoreRecommend(recommendOrgAdapter2.getResponse(), 1, 1);
                }
                break;
            case R.id.orgitem_iv_triangleicon_org://推荐组织查看更多
                if (recommendOrgAdapter2 != null && recommendOrgAdapter2.getResponse() != null) {
                    parentActivity.showMoreRecommend(recommendOrgAdapter2.getResponse(), 1, 1);
                }
                break;

            case R.id.orgitem_iv_triangleicon_act://推荐活动查看更多
                // Passes the stored activity recommendations through showMoreRecommend2, unlike
                // the organization cases.
                if (recommendActAdapter != null && recommendActAdapter.getResponse() != null) {
                    parentActivity.showMoreRecommend2(recommendActAdapter.getResponse(), 2, 1);
                }
                break;
            case R.id.findorg_rec_rl_moreact://推荐活动查看更多
                if (recommendActAdapter != null && recommendActAdapter.getResponse() != null) {
                    parentActivity.showMoreRecommend2(recommendActAdapter.getResponse(), 2, 1);
                }
                break;
            default:
                break;

        }

    }

    /**
     * Three parallel arrays indexed by grid position: label, background and the category id sent
     * to the server, e.g. position 0 loads category 5 and position 3 loads category 3; getCount
     * uses names, so all three must stay the same length.
     */
    private class OrgCategoryAdapter extends BaseAdapter {
        String[] names = new String[]{"校友", "私人", "学校", "品牌", "协会", "兴趣", "企业", "同乡", "NGO", "政府", "社区", "其他"};
        int[] names1 = new int[]{R.drawable.btn_alumnus, R.drawable.btn_private, R.drawable.btn_school, R.drawable.btn_brand, R.drawable.btn_association,
                R.drawable.btn_interest, R.drawable.btn_internal, R.drawable.btn_townsman, R.drawable.btn_ngo, R.drawable.btn_government,
                R.drawable.btn_community, R.drawable.btn_other};
        int[] cateIds = new int[]{5, 10, 11, 3, 4, 12, 14, 2, 18, 16, 17, 15};

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated for every call; convertView is never reused.
            convertView = View.inflate(FindOrgActivity.this, R.layout.org_category_big_item, null);
            Button btn = (Button) convertView.findViewById(R.id.orgcatitem_btn);
            btn.setBackgroundResource(names1[position]);
            btn.setText(names[position]);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The load starts before the new adapter is installed; the reply is handled
                    // later on the main thread, so it lands in this adapter.
                    startLoadOrgByCategory(cateIds[position]);

                    popularityOrgListAdapter = new OrgOneAdapter(FindOrgActivity.this);
                    popularityOrgListAdapter.setType();

                    lvOrgCategory.setAdapter(popularityOrgListAdapter);
                }
            });
            return convertView;
        }
    }


    /**
     * Sets a ListView's height to show every row, estimated from the first row: for rows of 60 px,
     * 5 rows and a 2 px divider, 60*5 + 2*4 = 308 px. Returns at once when no adapter is set.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        if (listAdapter.getCount() > 0) {
            // 以第一项的高度估算所有子项的总高度
            View listItem = listAdapter.getView(0, null, listView);
            // Measure specs of 0 mean unspecified size, so the row reports its natural height.
            listItem.measure(0, 0); //计算子项View 的宽高
            totalHeight = listItem.getMeasuredHeight() * listAdapter.getCount();
            System.out.println("totalHeight=" + totalHeight + ">>>>>listItem.getMeasuredHeight()="
                    + listItem.getMeasuredHeight());
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 上报用户坐标后停止定位更新
     */
    @Override
    public void onLocationChanged(Location arg0) {
        // A null fix is ignored and updates continue; the first real fix is sent to the server,
        // with the reply going to the LOCATION case, and updates are removed so only one report
        // goes out per resume.
        if (arg0 != null) {

            String url = "http://api.groupservice.example:8080/AndroidService.svc/GetUserCoordinate?userID=" + userid + "&Longitude=" + arg0.getLongitude() + "&Latitude=" + arg0.getLatitude();
            statusThread = new SubmitDoGet(LOCATION, handler, url, this);
            statusThread.start();
            locationManager.removeUpdates(this);


        }
    }


}
