/*
 * Shows one activity's details and lets the signed-in user follow it, apply to join or withdraw,
 * open member lists, the map, notes and photos, and set a reminder alarm. On each onResume the
 * member lists are cleared and a PartyPlanThread fetches the detail from planDetailUrl; its RESULT
 * message stores plan, fills the views through showPlan and then requests the member list, whose
 * INVATE_AND_SIGNER message splits members into invited and applicant grids. Requests run on
 * worker threads that answer through the one handler, keyed by message code, and the texts of the
 * follow and apply buttons double as the current follow and application state. Reminder alarms use
 * planId as request code and are recorded in the UserConfig preferences under keys suffixed with
 * planDetailUrl.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telsanix.RequestBean.ActIconItem;
import com.telsanix.ResponseBean.ActDetailUser;
import com.telsanix.ResponseBean.ActInvateAndSignerResponse;
import com.telsanix.ResponseBean.ApplyInfo;
import com.telsanix.ResponseBean.DetailActResponse;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.ResponseBean.ResponseResult;
import com.telsanix.adapter.ActIconListAdapter;
import com.telsanix.adapter.ActPeopleGvAdapter;
import com.telsanix.alarm.AlarmReceiver;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.telsanix.task.CommonThread;
import com.telsanix.task.PartyPlanThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.ImageUpload;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Screen controller that is its own click listener for the header avatar, buttons and section rows
 * registered in setOnListener; grid items get separate listeners set up in init.
 */
public class ActDetailActivity extends Activity implements
        OnClickListener {

    /**
     * Log tag used by the reminder dialog.
     */
    public static final String TAG = "ActDetailActivity";

    /**
     * Used here only to find the locally cached file of a tapped activity photo.
     */
    private ImageLoader mImageLoader;

    /**
     * Last apply-post thread, kept so a tap while it is still alive does not start a second post.
     */
    private SubmitDoPost submit;

    /**
     * Fetches the detail and answers with a RESULT message.
     */
    private PartyPlanThread planThread;

    /**
     * Shown while a manual follow or unfollow request runs; dismissed in the WATCH_RESULT and
     * CANCLE_WATCH_RESULT branches.
     */
    private ProgressDialog progressDialog;

    /**
     * Handler message codes: each request hands its code to the worker thread so the reply lands
     * in the matching branch of handleMessage. RESULT is the detail reply.
     */
    private static final int RESULT = 1;
    private static final int WATCH_RESULT = 100;
    /**
     * Follow reply sent automatically after a withdrawal; handled without the progress dialog.
     */
    private static final int WATCH_ONE_RESULT = 106;
    private static final int CANCLE_WATCH_RESULT = 104;
    /**
     * Unfollow reply sent automatically after a successful application; any ResponseResult reply
     * hides the follow button.
     */
    private static final int CANCLE_WATCH_ONE_RESULT = 105;
    private static final int SUBMIT_OK = 101;
    private static final int OUT_SIGN_UP_RESULT = 102;

    /**
     * Reply carrying the full member list of the activity.
     */
    private static final int INVATE_AND_SIGNER = 103;

    /**
     * Tapping signupRl opens the applicant list and invateRl the invitee list; contactre is hidden
     * when the activity has no contacts.
     */
    private RelativeLayout signupRl;
    private RelativeLayout invateRl;
    private RelativeLayout contactre;
    /**
     * Opens the full contact list once the detail is loaded.
     */
    private ImageView contextIv;
    private GridView invatesGv;
    private GridView signupGv;
    private GridView contactGv;


    private TextView organizerTv;
    private TextView typeTv;
    private TextView organizerNameTv;
    private TextView peopleNumTv;
    private TextView phoneNumTv;
    private TextView timeTv;
    private TextView addressTv;
    private TextView restaurantNameTv;
    private ImageView userIcon;
    /**
     * Signed-in user's id from the UserConfig preferences, -1 when absent; re-read on every
     * resume.
     */
    private long userid;
    /**
     * Organizer id copied from the loaded plan.
     */
    private long actUserid;
    /**
     * Ids from the launching intent, -1 when missing; planId is sent as appointmentID in every
     * request and is also the reminder alarm's request code.
     */
    private int groupmessageId;
    private int planId;
    private Button watchBtn;
    private Button signupBtn;

    /**
     * Alarm service, fetched when a reminder is set or deleted.
     */
    private AlarmManager am;

    private TextView titleTv;
    private TextView coseTypeTv;
    private LinearLayout coseline;

    /**
     * Reminder, notes, map, follow and apply buttons; the follow and apply labels are read back in
     * onClick to decide which request to send.
     */
    private Button noticeBtn;
    private Button mapBtn;
    private Button noteBtn;
    /**
     * Starts from the "group_id" extra and is replaced by plan.groupID once the detail arrives; it
     * is sent when withdrawing an application.
     */
    private int groupid;
    /**
     * memberList holds the server's full member list; memberOneList the non-contact members with
     * inviteType 1 (invitees) and memberTwoList the other non-contact members (applicants).
     */
    private ArrayList<ActDetailUser> memberList;
    private ArrayList<ActDetailUser> memberOneList;
    private ArrayList<ActDetailUser> memberTwoList;

    /**
     * Detail currently shown; null until the first RESULT message, so click branches that need it
     * check for null first.
     */
    private DetailActResponse.DetailAct plan;

    /**
     * URL of the detail request; also the suffix of the reminder preference keys, so each activity
     * keeps its own reminder record.
     */
    private String planDetailUrl;
    private SharedPreferences   sp;
    /**
     * Section headings hidden together with their contact or invitee rows when those are empty.
     */
    TextView contact_tx,invate_tx;

    /**
     * Opens the photo manager for this activity.
     */
    private RelativeLayout addActIconRl;

    private GridView iconGv;

    /**
     * Broadcast intent of the last reminder scheduled from this screen.
     */
    private PendingIntent pendingIntent;
    /**
     * Set when a reminder is scheduled in this instance; with the stored is_set_notice_ key it
     * decides whether the delete button has anything to cancel.
     */
    private boolean flag = false;
    /**
     * 1 by default and replaced by plan.isRequirement; 1 sends the user to the application form,
     * any other value posts the application directly.
     */
    private int isRequirement = 1;

    /**
     * Group name from the plan, passed on as the source name when opening a member profile or
     * member list.
     */
    private String groupName;

    /**
     * The title feature must be requested before setContentView; init binds views and reads
     * extras, then setOnListener wires clicks. Data loading waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 隐藏窗口的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置窗口的显示布局
        setContentView(R.layout.act_detail_layout);
        init();
        setOnListener();
    }

    /**
     * Reads the stored user id and the intent extras, binds all views and installs the item
     * listeners of the four grids.
     */
    private void init() {
        TitlebarUtil.initTitlebarIv(this, "返回", "活动详情",R.drawable.icon_home);
        sp = getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
        userid = sp.getLong("UserId", -1);
        groupid = getIntent().getIntExtra("group_id", -1);

        progressDialog = new ProgressDialog(this);
        mImageLoader = new ImageLoader(this);
        contact_tx = (TextView) findViewById(R.id.contact_tx);


        // Created once and cleared on every resume, so each detail load fills empty lists.
        memberList = new ArrayList<ActDetailUser>();
        memberOneList = new ArrayList<ActDetailUser>();
        memberTwoList = new ArrayList<ActDetailUser>();

        // Intent extras: the detail URL, the group message id and the activity id used by all
        // requests.
        planDetailUrl = getIntent().getStringExtra("plan_url");
        groupmessageId = getIntent().getIntExtra("groupmessage_id", -1);
        planId = getIntent().getIntExtra("appointment_id", -1);


        contextIv = (ImageView) findViewById(R.id.contect_iv);//查看联系人

        signupRl = (RelativeLayout) findViewById(R.id.detail_signup_rl);
        invateRl = (RelativeLayout) findViewById(R.id.detail_invate_rl);

        addActIconRl = (RelativeLayout) findViewById(R.id.actdeatil_icon_rl);
        userIcon = (ImageView) findViewById(R.id.user_icon);

        invate_tx = (TextView) findViewById(R.id.invate_tx);


        noticeBtn = (Button) findViewById(R.id.button_actdetail_notice);
        noteBtn = (Button) findViewById(R.id.button_note);
        mapBtn = (Button) findViewById(R.id.open_map_button);
        watchBtn = (Button) findViewById(R.id.button_actdetail_watch);
        signupBtn = (Button) findViewById(R.id.button_actdetail_sign_up);

        titleTv = (TextView) findViewById(R.id.textview_actdetail_title);
        organizerTv = (TextView) findViewById(R.id.textview_actdetail_organizer);
        organizerNameTv = (TextView) findViewById(R.id.textview_actdetail_orgname);
        typeTv = (TextView) findViewById(R.id.textview_actdetail_type);
        peopleNumTv = (TextView) findViewById(R.id.textview_actdetail_peopleNum);

        phoneNumTv = (TextView) findViewById(R.id.textview_contact_phone_list);
        contactre = (RelativeLayout) findViewById(R.id.detail_contect_rl);

        coseTypeTv = (TextView) findViewById(R.id.textview_actdetail_cosetype);
        coseline = (LinearLayout) findViewById(R.id.cost_line);

        timeTv = (TextView) findViewById(R.id.textview_actdetail_date);
        addressTv = (TextView) findViewById(R.id.textview_actdetail_address);
        restaurantNameTv = (TextView) findViewById(R.id.textview_actdetail_restaurantName);

        // A tapped contact opens their profile when the "login" preference is true, otherwise the
        // login screen with rgType 4; the invitee and applicant grids below repeat this same
        // logic.
        contactGv = (GridView) findViewById(R.id.act_contect_user);
        contactGv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Object object = arg0.getItemAtPosition(arg2);
                if (object instanceof ActDetailUser) {
                    boolean isLogin_righttop = sp.getBoolean("login", false);
                    if (isLogin_righttop) {
                        ActDetailUser orgPerson = (ActDetailUser) object;
                        Intent intent = new Intent(ActDetailActivity.this, PersonalDataActivity.class);
                        // Profile request built from the tapped member with empty nickname and
                        // phone; fromType 1 marks the fixed source.
                        Friends friends = new Friends();
                        friends.userID = orgPerson.userID;
                        friends.name = orgPerson.userName;
                        friends.nickame = "";
                        friends.phone = "";
                        friends.fromType = 1;/*固定来源*/
                        intent.putExtra("friend", friends);
                        intent.putExtra("UserId", userid);
                        intent.putExtra("sourceName", groupName);
                        startActivity(intent);
                    } else {
                        Intent loginIntent = new Intent(ActDetailActivity.this, UserLoginActivity.class);
                        loginIntent.putExtra("rgType", 4);
                        startActivity(loginIntent);
                    }
                }
            }
        });
        invatesGv = (GridView) findViewById(R.id.act_invates_user);
        invatesGv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Object object = arg0.getItemAtPosition(arg2);
                if (object instanceof ActDetailUser) {
                    boolean isLogin_righttop = sp.getBoolean("login", false);
                    if (isLogin_righttop) {
                        ActDetailUser orgPerson = (ActDetailUser) object;
                        Intent intent = new Intent(ActDetailActivity.this, PersonalDataActivity.class);
                        Friends friends = new Friends();
                        friends.userID = orgPerson.userID;
                        friends.name = orgPerson.userName;
                        friends.nickame = "";
                        friends.phone = "";
                        friends.fromType = 1;//固定来源
                        intent.putExtra("friend", friends);
                        intent.putExtra("UserId", userid);
                        intent.putExtra("sourceName", groupName);
                        startActivity(intent);
                    } else {
                        Intent loginIntent = new Intent(ActDetailActivity.this, UserLoginActivity.class);
                        loginIntent.putExtra("rgType", 4);
                        startActivity(loginIntent);
                    }
                }
            }
        });
        signupGv = (GridView) findViewById(R.id.act_sign_up_user);
        signupGv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Object object = arg0.getItemAtPosition(arg2);
                if (object instanceof ActDetailUser) {
                    boolean isLogin_righttop = sp.getBoolean("login", false);
                    if (isLogin_righttop) {
                        ActDetailUser orgPerson = (ActDetailUser) object;
                        Intent intent = new Intent(ActDetailActivity.this, PersonalDataActivity.class);
                        Friends friends = new Friends();
                        friends.userID = orgPerson.userID;
                        friends.name = orgPerson.userName;
                        friends.nickame = "";
                        friends.phone = "";
                        friends.fromType = 1;//固定来源
                        intent.putExtra("friend", friends);
                        intent.putExtra("UserId", userid);
                        intent.putExtra("sourceName", groupName);
                        startActivity(intent);
                    } else {
                        Intent loginIntent = new Intent(ActDetailActivity.this, UserLoginActivity.class);
                        loginIntent.putExtra("rgType", 4);
                        startActivity(loginIntent);
                    }
                }
            }
        });
        // A tapped photo is shown from ImageLoader's local file for the URL of its ImageID.
        iconGv = (GridView) findViewById(R.id.act_gv_icon_list);
        iconGv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Object object = arg0.getItemAtPosition(arg2);
                if (object instanceof ActIconItem) {
                    ActIconItem item = (ActIconItem) object;
                    File file = mImageLoader.getImageFile(ImageLoader.getImageUrl(item.ImageID));//打开的图片地址
                    Uri imgUri = Uri.fromFile(file);
                    ImageUpload.showImage(ActDetailActivity.this,imgUri);
                }

            }
        });

    }

    /**
     * Connects the remaining clickable views to onClick, which dispatches on view id.
     */
    private void setOnListener() {
        userIcon.setOnClickListener(this);
        contextIv.setOnClickListener(this);
        signupRl.setOnClickListener(this);
        invateRl.setOnClickListener(this);
        addActIconRl.setOnClickListener(this);

        noticeBtn.setOnClickListener(this);
        noteBtn.setOnClickListener(this);
        mapBtn.setOnClickListener(this);
        watchBtn.setOnClickListener(this);
        signupBtn.setOnClickListener(this);
    }

    /**
     * Reloads on every return to the screen so follow, application and member changes made
     * elsewhere show up; the user id is re-read because the user may have logged in meanwhile.
     */
    protected void onResume() {
        super.onResume();
        userid = sp.getLong("UserId", -1);
        memberList.clear();
        memberOneList.clear();
        memberTwoList.clear();
        startLoadActDetail();


    }

    /**
     * Prints the URL to standard output and starts the detail fetch; the reply arrives as RESULT.
     */
    private void startLoadActDetail() {
        System.out.println(planDetailUrl);
        planThread = new PartyPlanThread(RESULT, handler, planDetailUrl, this);
        planThread.start();
    }


    /**
     * Requests the member list of planID, parsed into ActInvateAndSignerResponse; called after
     * each detail load and after each successful apply or withdrawal.
     */
    private void startLoadActInvateAndSigner(int planID) {

        String url = "http://service.example:8080/AndroidService.svc/GetActivityMemberList?appointmentID=" + planID;//所有人的列表
        CommonThread thread = new CommonThread(INVATE_AND_SIGNER, handler, url, this, ActInvateAndSignerResponse.class);
        thread.start();
    }

    /**
     * Dispatches clicks by view id; actions tied to the user first check the "login" preference
     * and send anonymous users to the login screen with rgType 4.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvtitle_tv_lefttop:
                // 注销Activity,返回前一个界面
                finish();
                break;
            // Closes this screen and brings HomeActivity to the front, clearing activities above
            // it.
            case R.id.tvtitle_iv_righttop:
                finish();
                Intent homeIntent = new Intent(this, HomeActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                break;
            // Opens the organizer's profile, but only after the detail has loaded.
            case R.id.user_icon:
                boolean isLogin_user = sp.getBoolean("login", false);
                if (isLogin_user) {
                    if (plan != null) {
                        Intent intent = new Intent(this, PersonalDataActivity.class);
                        Friends friends = new Friends();
                        friends.userID = plan.userID;
                        friends.name = plan.userName;
                        friends.nickame = "";
                        friends.phone = "";
                        intent.putExtra("friend", friends);
                        intent.putExtra("UserId", userid);
                        startActivity(intent);
                    }
                } else {
                    Intent loginIntent = new Intent(this, UserLoginActivity.class);
                    loginIntent.putExtra("rgType", 4);
                    startActivity(loginIntent);
                }
                break;
            case R.id.button_actdetail_watch:
                boolean isLogin_watch = sp.getBoolean("login", false);
                if (isLogin_watch) {
                    // The button text is the follow state: the follow label sends a follow, any
                    // other text sends an unfollow. Both use type 1, and the replies set the label
                    // back on success.
                    if (watchBtn.getText().toString().equals("关注活动")) {//关注活动
                        String url = "http://service.example:8080/AndroidService.svc/ADDFollowingWatch?userID="
                                + userid + "&groupMessageID=" + groupmessageId + "&appointmentID=" + planId + "&type=1";

                        new CommonThread(WATCH_RESULT, handler, url,
                                this, ResponseResult.class).start();
                        progressDialog.setMessage("正在提交关注...");
                        progressDialog.show();

                    } else {//取消关注
                        String url = "http://service.example:8080/AndroidService.svc/CancelFollowingWatch?userID="
                                + userid + "&groupMessageID=" + groupmessageId + "&appointmentID=" + planId + "&type=1";

                        new CommonThread(CANCLE_WATCH_RESULT, handler, url,
                                this, ResponseResult.class).start();
                        progressDialog.setMessage("正在取消关注...");
                        progressDialog.show();
                    }
                } else {
                    Intent loginIntent = new Intent(this, UserLoginActivity.class);
                    loginIntent.putExtra("rgType", 4);
                    startActivity(loginIntent);
                }


                break;

            case R.id.button_actdetail_sign_up:
                boolean isLogin_signup = sp.getBoolean("login", false);
                if (isLogin_signup) {
                    // Nothing can be checked before the detail has loaded.
                    if (plan == null) break;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                    String time = "";
                    // A bookingTime shaped like "yyyy/MM/dd HH:mm:ss" loses its last ":"-part and
                    // has slashes turned to dots, giving the "yyyy.MM.dd HH:mm" form parsed below.
                    if (plan.bookingTime.length() > 0) {
                        String srctime = plan.bookingTime.substring(0, plan.bookingTime.lastIndexOf(":"));
                        time = srctime.replace("/", ".");
                    }
                    Date partyDate = null;
                    try {
                        partyDate = sdf.parse(time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Activities whose start has passed only get an expiry toast; no apply or
                    // withdraw request is sent.
                    if (partyDate.getTime() < System.currentTimeMillis()) {
                        StringUtil.MakeToast(this, "该活动已过期~");
                    } else {

                        // The sign-up label means no pending application; any other text makes the
                        // button withdraw.
                        if (signupBtn.getText().toString().equalsIgnoreCase("报名")) {//报名申请
                            if (isRequirement==1){

                                // The form screen receives the ids, contact list, title and group
                                // name and handles the application itself.
                                Intent signup_intent = new Intent(this, WantSignUpUserActivity.class);
                                signup_intent.putExtra("GROUP_MESSAGE_ID", groupmessageId);
                                signup_intent.putExtra("APPOINT_MENT_ID", planId);
                                signup_intent.putExtra("CONTACT_LIST", plan.contactUserList);
                                signup_intent.putExtra("ACT_NAME",plan.title);
                                signup_intent.putExtra("ACT_TO_ORG",plan.groupName);
                                startActivity(signup_intent);

                            }else{

                                // Direct application: posted only with positive ids, as ApplyInfo
                                // JSON with empty reason and note and type 2; the reply arrives as
                                // SUBMIT_OK.
                                if (groupmessageId > 0) {
                                    if (planId > 0) {
                                        ApplyInfo info = new ApplyInfo();
                                        info.userID = (int) userid;
                                        info.groupMessageID = groupmessageId;
                                        info.appointmentID = planId;
                                        info.reason = "";
                                        info.note = "";
                                        info.type = 2;

                                        String infomation = new Gson().toJson(info);
                                        String url = "http://service.example:8080/AndroidService.svc/ApplyInJoinActivity/strInfo";
                                        // A new thread is made only when none exists or the last
                                        // one has finished; starting only from NEW means a tap
                                        // during a running post does nothing.
                                        if (submit == null || !submit.isAlive()) {
                                            submit = new SubmitDoPost(infomation, url, handler, this, SUBMIT_OK, 0);
                                        }
                                        if (submit.getState() == Thread.State.NEW) {
                                            submit.start();
                                        }
                                    }
                                }


                            }

                        } else {//取消申请

                            // Withdrawal sends planId, the group id from the detail and the user
                            // id; the reply arrives as OUT_SIGN_UP_RESULT.
                            String url = "http://service.example:8080/AndroidService.svc/CancelApply?appointmentID="
                                    + planId + "&groupID=" + groupid + "&userID=" + userid;
                            new CommonThread(OUT_SIGN_UP_RESULT, handler, url,
                                    this, ResponseMessage.class).start();
                        }
                    }
                } else {
                    Intent loginIntent = new Intent(this, UserLoginActivity.class);
                    loginIntent.putExtra("rgType", 4);
                    startActivity(loginIntent);
                }

                break;
            case R.id.button_note:
                boolean isLogin_note = sp.getBoolean("login", false);
                if (isLogin_note) {
                    Intent noteIntent = new Intent(this, NoteActivity.class);
                    // note_type 2 opens the notes view for this activity rather than the
                    // communication view.
                    noteIntent.putExtra("note_type", 2);//1是沟通2是小记
                    noteIntent.putExtra("partyId", planId);
                    startActivity(noteIntent);
                } else {
                    Intent loginIntent = new Intent(this, UserLoginActivity.class);
                    loginIntent.putExtra("rgType", 4);
                    startActivity(loginIntent);
                }
                break;
            case R.id.button_actdetail_notice:
                // The reminder dialog opens only when the detail has a booking time.
                if (plan != null) {
                    if (plan.bookingTime.length() > 0) {
                        showNoticeSettingDialog();
                    }
                }
                break;
            case R.id.open_map_button:
                if (plan != null) {
                    // The address sent is city plus address, with 市 appended to a city lacking it:
                    // city "X" and address "Y" become "X市Y". An empty address field only shows a
                    // toast.
                    if (!TextUtils.isEmpty(addressTv.getText().toString())) {
                        Intent restaurantIntent = new Intent(getApplicationContext(), BaiduMapActivity.class);
                        restaurantIntent.putExtra("show_what", 1);
                        String city = plan.city;
                        System.out.println(city);
                        if (!TextUtils.isEmpty(city) && !city.endsWith("市")) {
                            city = city + "市";
                        }
                        restaurantIntent.putExtra("restaurant_address", city + plan.address);
                        startActivity(restaurantIntent);

                    } else {
                        StringUtil.MakeToast(this, "地址为空");
                    }
                }
                break;
            // Contacts open with TYPE 3, invitees with TYPE 1 and applicants with TYPE 2, each
            // carrying the group name.
            case R.id.contect_iv:

                Intent have_contect_intent = new Intent(this, HaveSignUpUserActivity.class);
                if (plan != null && plan.contactUserList != null) {
                    have_contect_intent.putExtra("MEMBER_LIST", plan.contactUserList);
                    have_contect_intent.putExtra("TYPE", 3);
                    have_contect_intent.putExtra("groupName", groupName);
                    startActivity(have_contect_intent);
                }
                break;
            case R.id.detail_invate_rl:
                Intent have_invate_intent = new Intent(this, HaveSignUpUserActivity.class);
                if (memberOneList != null) {
                    have_invate_intent.putExtra("MEMBER_LIST", memberOneList);
                    have_invate_intent.putExtra("TYPE", 1);
                    have_invate_intent.putExtra("groupName", groupName);
                    startActivity(have_invate_intent);
                }
                break;
            case R.id.detail_signup_rl:
                Intent have_signup_intent = new Intent(this, HaveSignUpUserActivity.class);
                if (memberTwoList != null) {
                    have_signup_intent.putExtra("MEMBER_LIST", memberTwoList);
                    have_signup_intent.putExtra("TYPE", 2);
                    have_signup_intent.putExtra("groupName", groupName);
                    startActivity(have_signup_intent);
                }
                break;
            case R.id.actdeatil_icon_rl:
                // Passes user, group, group message and activity ids to the photo manager.
                Intent iconIntent = new Intent(this, ManagerActIconActivity.class);
                iconIntent.putExtra("user_id", userid);
                iconIntent.putExtra("group_id", groupid);
                iconIntent.putExtra("group_message_id", groupmessageId);
                iconIntent.putExtra("appointment", planId);

                startActivity(iconIntent);
                break;
            default:
                break;
        }

    }

    /**
     * Copies the detail into the views; empty title, organizer, group or people count show 未知
     * instead. A null plan changes nothing.
     */
    private void showPlan(DetailActResponse.DetailAct plan) {

        if (plan != null) {
            // Cost type 1 shows free, 2 shows AA with the cost, 3 shows the girls-free text with
            // the cost and 4 hides the whole cost row; other values leave the row as laid out.
            switch (plan.CostType) {//判断是否收费

                case 1:
                    coseTypeTv.setText("免费");
                    break;
                case 2:
                    coseTypeTv.setText("AA    "+plan.Cost);
                    break;
                case 3:
                    coseTypeTv.setText("女生免费    "+plan.Cost);
                    break;
                case 4:
                    coseline.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // A non-zero inJoinType means the user already applied: the follow button is hidden
            // and the apply button becomes withdraw. Otherwise watchType picks the unfollow or
            // follow label.
            if (plan.inJoinType != 0) {
                watchBtn.setVisibility(View.GONE);
                signupBtn.setText("取消申请");
            } else {
                if (plan.watchType != 0)//1是取消
                {
                    watchBtn.setVisibility(View.VISIBLE);
                    watchBtn.setText("取消关注");
                } else {
                    watchBtn.setVisibility(View.VISIBLE);
                    watchBtn.setText("关注活动");
                }
            }
            // The avatar loads asynchronously; a null bitmap leaves the current image in place.
            if (plan.avatarpictureID != 0)//圆角框头像
            {

                String url = ImageLoader.getAvatarImageUrl(plan.avatarpictureID);
                AsyncBitmapLoader.loadBitmap(userIcon, url, new AsyncBitmapLoader.ImageCallBack() {

                    @Override
                    public void imageLoad(ImageView imageView, Bitmap bitmap) {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });

            }
            // Shows the booking time without its last ":"-separated part, matching the minute
            // precision used elsewhere.
            timeTv.setText(plan.bookingTime.substring(0, plan.bookingTime.lastIndexOf(":")));//活动开始

            if (plan.title.equals("")) {
                titleTv.setText("未知");
            } else {
                titleTv.setText(plan.title);
            }

            if (plan.userName.equals("")) {
                organizerTv.setText("未知");
            } else {
                organizerTv.setText(plan.userName);
            }
            if (plan.groupName.equals("")) {
                organizerNameTv.setText("未知");
            } else {
                organizerNameTv.setText(plan.groupName);
            }
            // Type codes 1 to 7 map to category labels; any other code shows 未知.
            switch (plan.appointmentType)
            {
                case 1:
                    typeTv.setText("吃喝");
                    break;
                case 2:
                    typeTv.setText("运动");
                    break;
                case 3:
                    typeTv.setText("旅行");
                    break;
                case 4:
                    typeTv.setText("娱乐");
                    break;
                case 5:
                    typeTv.setText("培训");
                    break;
                case 6:
                    typeTv.setText("商务");
                    break;
                case 7:
                    typeTv.setText("职业");
                    break;
                default:
                    typeTv.setText("未知");
                    break;
            }
            if (plan.peopleNum.equals("")) {
                peopleNumTv.setText("未知");
            } else {
                peopleNumTv.setText(plan.peopleNum);
            }
            // A null or empty address leaves the layout text in place, which the map button then
            // checks.
            if (plan.address != null && !plan.address.equals("")) {
                addressTv.setText(plan.address);
            }
            if (plan.Place != null) {
                restaurantNameTv.setText(plan.Place);
            } else {
                restaurantNameTv.setText("未知");
            }
            if (plan.phoneNum != null && !plan.phoneNum.equals("")) {//电话

                // One trailing comma is dropped, so "123,456," shows as "123,456"; other values
                // show as given.
                if (plan.phoneNum.contains(",")) {
                    System.out.println(plan.phoneNum);
                    if (plan.phoneNum.lastIndexOf(",") == plan.phoneNum.length() - 1) {//末尾是，时
                        phoneNumTv.setText(plan.phoneNum.subSequence(0, plan.phoneNum.lastIndexOf(",")));
                    } else {
                        phoneNumTv.setText(plan.phoneNum);
                    }
                } else {
                    phoneNumTv.setText(plan.phoneNum);
                }

            } else {
                phoneNumTv.setText("未知");
            }


            // The contact grid shows every contact with no "more" cell; with none, the contact row
            // and its heading are both hidden.
            ActPeopleGvAdapter contactGvAdapter = new ActPeopleGvAdapter(this, plan.contactUserList);
            contactGvAdapter.setMore(false);
            contactGv.setAdapter(contactGvAdapter);
            if (contactGvAdapter.getCount() == 0) {
            	contactre.setVisibility(View.GONE);
				contact_tx.setVisibility(View.GONE);
            }

            // Only photos of type 2 go into the photo grid.
            ArrayList<ActIconItem> listresult = new ArrayList<ActIconItem>();
            if (plan.activityImageList.size() > 0) {
                ArrayList<ActIconItem> list = plan.activityImageList;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).type == 2) {
                        listresult.add(list.get(i));
                    }
                }
            }

            ActIconListAdapter acticonGvAdapter = new ActIconListAdapter(this, listresult);
            iconGv.setAdapter(acticonGvAdapter);


        }
    }

    /**
     * Runs on the main thread and receives each worker reply keyed by msg.what; every branch
     * checks the reply type before casting, and most act only when status equals "ok" ignoring
     * case.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Only the first result is used. Its group id, requirement flag and group name
                // replace earlier values, and the member request is chained from here so it runs
                // only after plan is set, which the member split reads.
                case RESULT:// 获得详情的消息
                    if (msg.obj instanceof DetailActResponse) {
                        DetailActResponse planList = (DetailActResponse) msg.obj;
                        if (planList.status.equalsIgnoreCase("ok")) {
                            if (planList != null) {
                                if (planList.result.size() > 0) {
                                    plan = planList.result.get(0);
                                    isRequirement = plan.isRequirement;
                                    groupid = plan.groupID;// the callers don't pass "group_id"
                                    actUserid = plan.userID;
                                    groupName = plan.groupName;
                                    showPlan(plan);
                                    startLoadActInvateAndSigner(planId);
                                }
                            }

                        }
                    }
                    break;

                case INVATE_AND_SIGNER://邀请和已经报名的详情
                    if (msg.obj instanceof ActInvateAndSignerResponse) {
                        ActInvateAndSignerResponse result = (ActInvateAndSignerResponse) msg.obj;
                        if (result.status.equalsIgnoreCase("ok")) {
                            // Members who are also contacts are left out; the rest go to invitees
                            // when inviteType is 1 and to applicants otherwise. Example: A with
                            // inviteType 1, B with 2 and contact C give invitees [A] and
                            // applicants [B].
                            memberList = result.result;
                            memberOneList.clear();
                            memberTwoList.clear();
                            if (memberList != null) {
                                if (memberList.size() > 0) {
                                    if (plan.contactUserList.size() > 0) {
                                        ArrayList<ActDetailUser> contactList = plan.contactUserList;
                                        for (int i = 0; i < memberList.size(); i++) {
                                            ActDetailUser item = memberList.get(i);
                                            // Stays true only when no contact shares this member's
                                            // userID.
                                            boolean flag = true;
                                            for (int j = 0; j < contactList.size(); j++) {
                                                ActDetailUser contactItem = plan.contactUserList.get(j);
                                                if (item.userID == contactItem.userID) {
                                                    flag = false;
                                                }
                                            }

                                            if (flag) {
                                                if (item.inviteType == 1) {
                                                    memberOneList.add(item);
                                                } else {
                                                    memberTwoList.add(item);
                                                }
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < memberList.size(); i++) {
                                            ActDetailUser item = memberList.get(i);
                                            if (item.inviteType == 1) {
                                                memberOneList.add(item);
                                            } else {
                                                memberTwoList.add(item);
                                            }
                                        }

                                    }

                                }
                            }

                            // The applicant grid is replaced only when there are applicants; the
                            // invitee row and heading are hidden when there are no invitees.
                            if (memberTwoList != null && memberTwoList.size() > 0) {//申请人
                                ActPeopleGvAdapter signUpGvAdapter = new ActPeopleGvAdapter(ActDetailActivity.this, memberTwoList);
                                signUpGvAdapter.setMore(false);
                                signupGv.setAdapter(signUpGvAdapter);
                            }
                            if (memberOneList != null && memberOneList.size() > 0) {

                                ActPeopleGvAdapter invatesGvAdapter = new ActPeopleGvAdapter(ActDetailActivity.this, memberOneList);
                                invatesGvAdapter.setMore(false);
                                invatesGv.setAdapter(invatesGvAdapter);
                                if (invatesGvAdapter.getCount() == 0) {
									invateRl.setVisibility(View.GONE);
									invate_tx.setVisibility(View.GONE);
								}
                            } else {
								invateRl.setVisibility(View.GONE);
								invate_tx.setVisibility(View.GONE);
							}

                        }
                    }
                    break;
                // On success the label flips to unfollow; on failure it stays, so the next tap
                // repeats the same request.
                case WATCH_RESULT:
                    progressDialog.dismiss();
                    if (msg.obj instanceof ResponseResult) {
                        ResponseResult message = (ResponseResult) msg.obj;
                        if (message.status.equalsIgnoreCase("ok")) {
                            watchBtn.setText("取消关注");
                        }
                    }
                    break;

                case CANCLE_WATCH_RESULT:
                    progressDialog.dismiss();
                    if (msg.obj instanceof ResponseResult) {
                        ResponseResult message = (ResponseResult) msg.obj;
                        if (message.status.equalsIgnoreCase("ok")) {
                            watchBtn.setText("关注活动");
                        }
                    }
                    break;

                // Automatic re-follow after a withdrawal; success restores the unfollow label.
                case WATCH_ONE_RESULT:

                    if (msg.obj instanceof ResponseResult) {
                        ResponseResult message = (ResponseResult) msg.obj;
                        if (message.status.equalsIgnoreCase("ok")) {
                            watchBtn.setText("取消关注");
                        }
                    }
                    break;
                case CANCLE_WATCH_ONE_RESULT:
                    // Reply status is not checked: any reply hides the follow button, since the
                    // user now has an application.
                    if (msg.obj instanceof ResponseResult) {
                        watchBtn.setVisibility(View.GONE);
                    }
                    break;
                // A successful application switches the button to withdraw, drops an existing
                // follow (its reply then hides the follow button) or hides the button at once, and
                // reloads members. The server message is toasted whatever the status.
                case SUBMIT_OK:
                    if (msg.obj instanceof ResponseMessage) {
                        ResponseMessage result = (ResponseMessage) msg.obj;
                        if (result.status.equalsIgnoreCase("ok")) {
                            signupBtn.setText("取消申请");
                            if (watchBtn.getText().toString().equals("取消关注")) {
                                String url = "http://service.example:8080/AndroidService.svc/CancelFollowingWatch?userID="
                                        + userid + "&groupMessageID=" + groupmessageId + "&appointmentID=" + planId + "&type=1";
                                CommonThread watchThread = new CommonThread(CANCLE_WATCH_ONE_RESULT, handler, url,
                                        ActDetailActivity.this, ResponseResult.class);
                                watchThread.start();
                            } else {
                                watchBtn.setVisibility(View.GONE);
                            }

                            memberList.clear();
                            memberOneList.clear();
                            memberTwoList.clear();
                            startLoadActInvateAndSigner(planId);


                        }
                        StringUtil.MakeToast(ActDetailActivity.this, result.message);
                    }
                    break;
                // A successful withdrawal restores the sign-up label, shows the follow button,
                // follows the activity again and reloads members.
                case OUT_SIGN_UP_RESULT:
                    if (msg.obj instanceof ResponseMessage) {
                        ResponseMessage result = (ResponseMessage) msg.obj;
                        if (result.status.equalsIgnoreCase("ok")) {
                            signupBtn.setText("报名");

                            watchBtn.setVisibility(View.VISIBLE);
                            String url = "http://service.example:8080/AndroidService.svc/ADDFollowingWatch?userID="
                                    + userid + "&groupMessageID=" + groupmessageId + "&appointmentID=" + planId + "&type=1";
                            CommonThread watchThread = new CommonThread(WATCH_ONE_RESULT, handler, url,
                                    ActDetailActivity.this, ResponseResult.class);
                            watchThread.start();

                            memberList.clear();
                            memberOneList.clear();
                            memberTwoList.clear();
                            startLoadActInvateAndSigner(planId);


                        }
                    }
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Lets the user pick how long before the booking time the reminder fires; the TimePicker
     * serves as a lead duration in 24-hour mode, starting at 0 h 30 min.
     */
    private void showNoticeSettingDialog() {
        if (plan != null) {
            final Dialog dialog = new Dialog(this);
            dialog.setTitle("闹铃提前时间设置");
            dialog.setContentView(R.layout.alarm_dialog);
            Button btn_yes = (Button) dialog.findViewById(R.id.select_time_yes);
            Button btn_delete = (Button) dialog.findViewById(R.id.select_time_delete);
            Button btn_no = (Button) dialog.findViewById(R.id.select_time_no);
            final TimePicker tp_time = (TimePicker) dialog.findViewById(R.id.select_timerpicker);
            tp_time.setIs24HourView(true);
            tp_time.setCurrentHour(0);
            tp_time.setCurrentMinute(30);
            String time = "";
            // Same trimming and dot format as the expiry check in onClick.
            String srctime = plan.bookingTime.substring(0, plan.bookingTime.lastIndexOf(":"));
            time = srctime.replace("/", ".");
            System.out.println(time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            Date partyDate = null;
            try {
                partyDate = sdf.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Party start in epoch millis, captured by the button listeners below.
            final long partyDateMillions = partyDate.getTime();
            Log.i(TAG, "party date is " + partyDate);
            Log.i(TAG, "partyDateMillions" + partyDateMillions);

            btn_yes.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clearing focus commits a value typed into the picker before it is read.
                    tp_time.clearFocus();
                    int currentHour = tp_time.getCurrentHour();
                    tp_time.clearFocus();
                    int currentMin = tp_time.getCurrentMinute();

                    // Extras tell AlarmReceiver to play sound and which lead time and organizer to
                    // report.
                    Intent intent = new Intent(ActDetailActivity.this, AlarmReceiver.class);
                    intent.putExtra("music", true);
                    intent.putExtra("pretime_h", currentHour);
                    intent.putExtra("pretime_m", currentMin);
                    intent.putExtra("master", plan.userName);
                    // requestCode 为 planId; a retry with another lead time replaces the extras
                    pendingIntent = PendingIntent.getBroadcast(ActDetailActivity.this, planId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Log.i(TAG, "pendingIntent's requestcode is : " + planId);
                    am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // Trigger time is party time minus the lead: a 1 h 30 min lead gives
                    // partyDateMillions − 5,400,000 ms. The products are int arithmetic; the
                    // largest lead, 23 h 59 min, is 86,340,000 ms, within int range.
                    Long triggleTime = partyDateMillions - currentHour * 60 * 60 * 1000 - currentMin * 60 * 1000;
                    Log.i(TAG, "triggleTime" + triggleTime);
                    Log.i(TAG, "currentHour + currentMin" + currentHour * 60 * 60 * 1000 + currentMin * 60 * 1000);
                    // A trigger time already past shows a toast and keeps the dialog open for
                    // another choice.
                    if (triggleTime < System.currentTimeMillis())
                        Toast.makeText(ActDetailActivity.this, "提醒时间不得早于当前时间", Toast.LENGTH_SHORT).show();
                    else {
                        flag = true;
                        am.set(AlarmManager.RTC_WAKEUP, triggleTime, pendingIntent);
                        // Stored label: 0 h 30 min gives "30分钟", 1 h 5 min gives "1小时5分钟"; label
                        // and trigger time are saved under keys suffixed with planDetailUrl.
                        String preTimeStr = (currentHour == 0 ? "" : currentHour + "小时") + currentMin + "分钟";
                        sp.edit().putString("is_set_notice_" + planDetailUrl, preTimeStr).commit();
                        sp.edit().putLong("notice_cache_" + planDetailUrl, triggleTime).commit();
                        Log.i(TAG, "提前提醒时间为:" + currentHour + "小时" + currentMin + "分钟");
                        // Minutes until the reminder: (party − now) / 60,000 − hours × 60 −
                        // minutes.
                        Toast.makeText(ActDetailActivity.this, "距离当前时间还有:" + ((partyDateMillions - System.currentTimeMillis()) / 60 / 1000 - currentHour * 60 - currentMin) + "分钟", Toast.LENGTH_SHORT).show();
                        Log.i(TAG, "距离当前时间还有:" + ((partyDateMillions - System.currentTimeMillis()) / 60 / 1000 - currentHour * 60 - currentMin) + "分钟");
                        dialog.dismiss();
                    }

                }
            });

            // Works when a reminder was set here or a stored label exists: broadcasts music=false
            // to stop the sound, then cancels with a PendingIntent for the same receiver and
            // request code planId, which matches the scheduled one because extras are ignored when
            // matching, and removes the label.
            btn_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flag || sp.contains("is_set_notice_" + planDetailUrl)) {
                        Toast.makeText(ActDetailActivity.this, "当前活动时间提醒为未开启状态", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ActDetailActivity.this, AlarmReceiver.class);
                        intent.putExtra("music", false);
                        sendBroadcast(intent); //关闭音乐
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(ActDetailActivity.this, planId, intent, 0);
                        am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        am.cancel(pendingIntent);
                        if (sp.contains("is_set_notice_" + planDetailUrl))
                            sp.edit().remove("is_set_notice_" + planDetailUrl).commit();
                        flag = false;
                        Log.i(TAG, "取消时间提醒");
                    } else {
                        Toast.makeText(ActDetailActivity.this, "当前活动时间提醒为未设置", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            });
            // Closes the dialog without changing any reminder.
            btn_no.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

}
