/*
 * Shows one organization's members in three sections: its admins, its sub-groups (each expandable
 * to list its own members), and a root member list that is shown when the sub-group load fails.
 * onCreate calls init, which reads userId, groupId and groupName from the launching intent and
 * wires the views, then starts the admin load and the sub-group load. Each load runs on a
 * CommonThread that is given the handler and a message code, and handleMessage switches on that
 * code to fill the views on the main thread. The adapters also send add-friend and blacklist
 * requests into the same switch, and fields such as orgAdminAdapter, suborg, index and
 * addOrgPerson carry state from one reply to the next.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telsanix.RequestBean.FriendVerifyRequest;
import com.telsanix.ResponseBean.FriendSubOrgList;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.ResponseBean.OrgPersonResponse;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.adapter.AdminOneAdapter;
import com.telsanix.adapter.OrgMemberAdapter;
import com.telsanix.adapter.RootOrgMemberAdapter;
import com.telsanix.provider.DBHelper;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.DBUtils;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.view.InnerListView;

import java.util.ArrayList;

/**
 * 文件名：OrgMemberActivity.java
 * <p>
 * 组织成员activity
 */
public class OrgMemberActivity extends Activity implements View.OnClickListener {
    /**
     * Read from the "userId" intent extra, or -1 if that extra is absent. It is sent as the
     * caller's id in every request URL and passed to each adapter, and sendFriendVerify narrows it
     * to int.
     */
    private long userId;

    /**
     * 所有成员布局
     */
    private LinearLayout allMemberLinear;
    /**
     * A clickable header whose clicks in onClick show or hide lv1, the root member list.
     */
    private LinearLayout rootMemberlinear; //根节点

    /**
     * 搜索
     */
    private EditText searchEt;
    private ImageView searchBtn;

    /**
     * 管理员
     */
    private TextView adminTv;
    /**
     * Arrow icon for the admin section, which onClick switches between expand_right (collapsed)
     * and expand_bottom (expanded).
     */
    private ImageView adminIv;
    /**
     * Made visible by startLoadOrgAdmins and hidden as soon as any GET_ORGNAZITION_ADMINS message
     * arrives.
     */
    private LinearLayout llLoading; // 加载布局
    /**
     * Holds one inflated row per sub-group, added in suborg order, so child i of this layout
     * belongs to suborg.get(i); the sub-member case depends on this when it calls
     * getChildAt(index).
     */
    private LinearLayout addlinear;
    private InnerListView lv; //管理员列表
    /**
     * Shown only when the admin reply has a status other than "ok".
     */
    private TextView tvEmpty;
    /**
     * Stays null until the first admin reply. The root member case and the search button both
     * null-check it before reading the admin list.
     */
    private AdminOneAdapter orgAdminAdapter;  //管理员列表适配器
    /**
     * Outer scroll view that each nested InnerListView is given as its parent. The nested lists
     * are sized to their full content height by setListViewHeightBasedOnChildren.
     */
    private ScrollView scrollview;
    /**
     * 所有成员
     */
    private ImageView rootMemberIv;
    /**
     * Root member list, filled by the GET_ORGNAZITION_ROOT_MEMBERS case and opened or closed by
     * clicks on rootMemberlinear.
     */
    private InnerListView lv1;
    private RootOrgMemberAdapter orgRootMemAdapter;

    /**
     * The person most recently picked for a friend request by any of the three adapters. Each new
     * pick overwrites it, and saveFriend stores whichever person it holds at that moment.
     */
    private OrgPerson addOrgPerson;

    /**
     * One progress dialog shared by the root member load, the sub-member load and the friend
     * verification request; each of their result cases dismisses it.
     */
    private ProgressDialog dialog;
    /**
     * Compared with each sub-group's rootGroupID when a sub-member reply arrives. The parameter
     * named type in the three-argument startLoadOrgmems is a separate local and does not write
     * this field.
     */
    private int type;
    /**
     * Position, in both suborg and addlinear, of the sub-group whose members are being shown. A
     * row click sets it by matching names, and the sub-member case may set it again by matching
     * ids.
     */
    private int index;
    /**
     * Request code for EditOrgGroupActivity; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int ADD_NOTE_NAME = 400;
    /**
     * Evaluates to 13, which differs from every other local code (9 to 12 and 16 to 19). Case
     * labels in one switch must be distinct constants.
     */
    private static final int ADD_PEOPLE_FROM_ORG = 400 - 387;
    /**
     * Codes 17 to 19 tag the replies to the friend verification post and the two blacklist
     * requests, and each has its own result case in the handler.
     */
    private static final int SEND_FRIEND_VERIFY = 17;
    private static final int SET_IN_BLACKLIST_RESULT = 18;
    private static final int SET_OUT_BLACKLIST_RESULT = 19;
    /**
     * Codes for the load threads; the handler's case for each code expects the reply type that the
     * matching start method passes to CommonThread.
     */
    private static final int GET_ORGNAZITION_ADMINS = 9;
    private static final int GET_ORGNAZITION_ALL_MEMBERS = 10;
    private static final int GET_ORGNAZITION_SUB_MEMBERS = 11;
    private static final int GET_ORGNAZITION_SUB = 12;
    private static final int GET_ORGNAZITION_ROOT_MEMBERS = 16;
    /**
     * Sub-groups from the last "ok" sub-group reply. Their order fixes the order of the rows in
     * addlinear.
     */
    private ArrayList<FriendSubOrgList.SubGroup> suborg;
    /**
     * Passed on as "sourceName" when a member's profile opens, and as "groupName" to the search
     * screen.
     */
    private String groupName;
    /**
     * Read from the "groupId" intent extra, or -1 if absent. It is used as the root for the
     * sub-group load, for root member reloads, for blacklist requests, for editing and for search.
     */
    private int groupId;
    private DBHelper dbHelper;

    /**
     * Built with no Looper argument, so it is bound to the thread that constructs the activity,
     * which is the main thread; every view change below runs there. Adapters receive this handler
     * too, so the ADD_FRIEND, ADD_ROOT_FRIEND, ADD_ADMIN_USER_FRIEND and blacklist codes they send
     * land in this same switch. Those adapter constants must be compile-time constants that differ
     * from the local codes.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_ORGNAZITION_ADMINS:
                    // Hidden before the type check, so the spinner also goes away when the reply
                    // is an error object rather than an OrgPersonResponse.
                    llLoading.setVisibility(View.GONE);
                    if (msg.obj instanceof OrgPersonResponse) {
                        OrgPersonResponse orgPersonResponse = (OrgPersonResponse) msg.obj;
                        if (orgPersonResponse.status.equalsIgnoreCase("ok")) {
                            tvEmpty.setVisibility(View.GONE);
                            // A new adapter replaces the old one on every reply. The root member
                            // case later reads this admin list to filter admins out of its own
                            // list.
                            orgAdminAdapter = new AdminOneAdapter(OrgMemberActivity.this, orgPersonResponse.result, handler, userId);
                            lv.invalidate();
                            lv.setAdapter(orgAdminAdapter);
                            // An empty list is hidden. A non-empty one is stretched to the height
                            // of all its rows so that the outer scroll view does the scrolling.
                            if (orgAdminAdapter.getCount() == 0) {
                                lv.setVisibility(View.GONE);
                            } else {
                                lv.setVisibility(View.VISIBLE);
                                setListViewHeightBasedOnChildren(lv);
                            }
                            lv.setParentScrollAble(true);
                            lv.invalidate();
                        } else {
                            // For a non-ok reply, an adapter with an empty list is stored but not
                            // attached to lv, so later admin filtering and search see no admins.
                            orgAdminAdapter = new AdminOneAdapter(OrgMemberActivity.this, new ArrayList<OrgPerson>(), handler, userId);
                            lv.setVisibility(View.GONE);
                            tvEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case GET_ORGNAZITION_ROOT_MEMBERS:

                    // Dismissed before any check, so the dialog closes whatever the reply turns
                    // out to be.
                    dialog.dismiss();
                    if (msg.obj instanceof OrgPersonResponse) {
                        OrgPersonResponse orgPersonResponse = (OrgPersonResponse) msg.obj;
                        if (orgPersonResponse.status.equalsIgnoreCase("ok")) {
                            ArrayList<OrgPerson> orgPersonList = orgPersonResponse.result;
                            if (orgPersonList.size() > 0) {
                                allMemberLinear.setVisibility(View.VISIBLE);
                                // 从成员中去掉已在管理员列表中的人员
                                ArrayList<OrgPerson> list = orgAdminAdapter != null ? orgAdminAdapter.getOrgPersonResult() : new ArrayList<OrgPerson>();
                                if (list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        if (orgPersonList.contains(list.get(i))) {
                                            orgPersonList.remove(list.get(i));
                                        }
                                    }
                                }

                                orgRootMemAdapter = new RootOrgMemberAdapter(OrgMemberActivity.this, orgPersonList, handler, userId);
                                orgRootMemAdapter.setType(1);
                                lv1.setAdapter(orgRootMemAdapter);
                                setListViewHeightBasedOnChildren(lv1);
                                lv1.setParentScrollAble(true);
                                lv1.invalidate();
                            } else {
                                // The whole section is hidden for an empty list, a non-ok status
                                // or a reply of the wrong type.
                                allMemberLinear.setVisibility(View.GONE);
                            }
                        } else {
                            allMemberLinear.setVisibility(View.GONE);
                        }
                    } else {
                        allMemberLinear.setVisibility(View.GONE);
                    }
                    break;
                case GET_ORGNAZITION_SUB:
                    // Old rows are cleared first, so a reload after editing does not duplicate
                    // rows and child indexes keep matching suborg.
                    addlinear.removeAllViews();
                    if (msg.obj instanceof FriendSubOrgList) {
                        FriendSubOrgList friendSubOrgList = (FriendSubOrgList) msg.obj;
                        if (friendSubOrgList.status.equalsIgnoreCase("ok")) {
                            suborg = friendSubOrgList.result;
                            for (int i1 = 0; i1 < suborg.size(); i1++) {
                                final FriendSubOrgList.SubGroup sub = suborg.get(i1);
                                // Each sub-group gets a freshly inflated row with no parent;
                                // addView below attaches it in loop order.
                                View view = LayoutInflater.from(OrgMemberActivity.this).inflate(R.layout.linear_member_item_layout, null);
                                LinearLayout linear = (LinearLayout) view.findViewById(R.id.linear_item);
                                final ImageView iv = (ImageView) view.findViewById(R.id.member_iv);
                                final TextView nameTv = (TextView) view.findViewById(R.id.tv_item);
                                final TextView countTv = (TextView) view.findViewById(R.id.tv_count);
                                final TextView orgidTv = (TextView) view.findViewById(R.id.tv_orgid);
                                final InnerListView subLv = (InnerListView) view.findViewById(R.id.lv_item);
                                subLv.setParentScrollView(scrollview);
                                nameTv.setText(sub.rootGroupName);
                                // Shows the member count in brackets, for example groupMemberCount
                                // 12 gives "(12人)".
                                countTv.setText("(" + sub.groupMemberCount + "人" + ")");
                                // Stores the sub-group id as text; the sub-member case parses it
                                // back with Integer.parseInt to tag members and build the adapter.
                                orgidTv.setText(sub.rootGroupID + "");
                                linear.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // A shown list collapses without refetching. A hidden one
                                        // refetches on every expand, using group=false to hit the
                                        // GetGroupMemberByGroupID path, which replies as
                                        // GET_ORGNAZITION_SUB_MEMBERS, and type 1 to show the
                                        // progress dialog.
                                        if (subLv.isShown()) {
                                            iv.setBackgroundResource(R.drawable.expand_right);
                                            subLv.setVisibility(View.GONE);
                                        } else {
                                            iv.setBackgroundResource(R.drawable.expand_bottom);
                                            startLoadOrgmems(sub.rootGroupID, false, 1);
                                            // Sets index by a case-insensitive name match. If two
                                            // sub-groups share a name, the last one wins.
                                            for (int j = 0; j < suborg.size(); j++) {
                                                if (nameTv.getText().toString().equalsIgnoreCase(suborg.get(j).rootGroupName)) {
                                                    index = j;
                                                }
                                            }
                                        }
                                    }
                                });
                                addlinear.addView(view);

                                // Opens the member's profile with a Friends object built from the
                                // OrgPerson and fromType 1. The lv and lv1 listeners in init do
                                // the same.
                                subLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Object object = parent.getItemAtPosition(position);
                                        if (object instanceof OrgPerson) {
                                            OrgPerson orgPerson = (OrgPerson) object;
                                            Intent intent = new Intent(OrgMemberActivity.this, PersonalDataActivity.class);

                                            Friends friends = new Friends();
                                            friends.userID = orgPerson.userID;
                                            friends.name = orgPerson.first;
                                            friends.nickame = orgPerson.nickName;
                                            friends.phone = orgPerson.phone;
                                            friends.fromType = 1;
                                            intent.putExtra("friend", friends);
                                            intent.putExtra("UserId", userId);
                                            intent.putExtra("sourceName", groupName);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        } else {
                            // When the sub-group reply is not ok, or is not a FriendSubOrgList,
                            // the root member section is shown and loaded instead.
                            allMemberLinear.setVisibility(View.VISIBLE);
                            startLoadRootOrgmems(groupId);
                        }
                    } else {
                        StringUtil.MakeToast(OrgMemberActivity.this, "assasdad");
                        allMemberLinear.setVisibility(View.VISIBLE);
                        startLoadRootOrgmems(groupId);
                    }
                    break;
                case GET_ORGNAZITION_SUB_MEMBERS:
                    if (msg.obj instanceof OrgPersonResponse) {
                        // Dismissed only when the reply is an OrgPersonResponse.
                        dialog.dismiss();
                        OrgPersonResponse orgPersonResponse = (OrgPersonResponse) msg.obj;
                        if (orgPersonResponse.status.equalsIgnoreCase("ok")) {
                            ArrayList<OrgPerson> orgPersonList = orgPersonResponse.result;
                            // Recomputes index from the field type. The loop keeps the last match,
                            // and if no sub-group matches, index keeps the value set by the row
                            // click.
                            for (int i = 0; i < suborg.size(); i++) {
                                if (type == suborg.get(i).rootGroupID) {
                                    index = i;
                                }
                            }
                            // Because rows were added in suborg order, the child at index is the
                            // row of the sub-group being expanded.
                            View view = addlinear.getChildAt(index);
                            final InnerListView subLv = (InnerListView) view.findViewById(R.id.lv_item);
                            TextView tv = (TextView) view.findViewById(R.id.tv_orgid);
                            for (int i = 0; i < orgPersonList.size(); i++) {
                                // Tags each member with this sub-group's id, parsed from the row's
                                // id text, before the adapter is built.
                                orgPersonList.get(i).orgId = Integer.parseInt(tv.getText().toString());
                            }

                            OrgMemberAdapter orgMemAdapter = new OrgMemberAdapter(OrgMemberActivity.this, orgPersonList, handler, Integer.parseInt(tv.getText().toString()), index);
                            StringUtil.MakeToast(OrgMemberActivity.this, "" + tv.getText().toString());
                            subLv.invalidate();
                            subLv.setAdapter(orgMemAdapter);
                            if (orgMemAdapter.getCount() == 0) {
                                subLv.setVisibility(View.GONE);
                            } else {
                                subLv.setVisibility(View.VISIBLE);
                                // Only non-empty lists are sized; an empty adapter hides the list
                                // instead.
                                setListViewHeightBasedOnChildren(subLv);
                            }
                            subLv.setParentScrollAble(true);
                            subLv.invalidate();


                        } else {
                            // A non-ok sub-member reply falls back to reloading the root member
                            // list.
                            startLoadRootOrgmems(groupId);
                        }
                    }
                    break;
                case ADD_PEOPLE_FROM_ORG:
                    if (msg.obj instanceof ResponseMessage) {
                        ResponseMessage responseMessage = (ResponseMessage) msg.obj;
                        StringUtil.MakeToast(OrgMemberActivity.this, responseMessage.message);
                        // On an "ok" reply, the stored addOrgPerson is written to the local
                        // database and both adapters are told to redraw.
                        if (responseMessage.status.equalsIgnoreCase("ok")) {
                            saveFriend();
                            orgAdminAdapter.notifyDataSetChanged();
                            orgRootMemAdapter.notifyDataSetChanged();
                        }
                    } else {
                        StringUtil.MakeToast(OrgMemberActivity.this, msg.obj.toString());
                    }
                    break;
                case OrgMemberAdapter.ADD_FRIEND: // 添加成员为好友
                    if (msg.obj instanceof OrgPerson) {
                        // The adapter sends the chosen person. It is kept in addOrgPerson so
                        // saveFriend can store it later, and the verification prompt opens for
                        // that person's userID.
                        addOrgPerson = (OrgPerson) msg.obj;
                        // 发送好友验证
                        showSendFriendVerifyDialog(addOrgPerson.userID);
                    }
                    break;
                case SEND_FRIEND_VERIFY:
                    // Closes the progress dialog shown by sendFriendVerify and shows the server's
                    // message as a toast.
                    dialog.dismiss();
                    if (msg.obj instanceof ResponseMessage) {
                        ResponseMessage resultRM = (ResponseMessage) msg.obj;
                        Toast.makeText(OrgMemberActivity.this, resultRM.message, Toast.LENGTH_SHORT).show();
                    }

                    break;
                case RootOrgMemberAdapter.SET_IN_BLACKLIST: // 添加成员到黑名单
                    if (msg.obj instanceof Integer) {
                        // The adapter sends the member's userID as an Integer. The request pairs
                        // it with this activity's groupId, and its reply comes back as
                        // SET_IN_BLACKLIST_RESULT.
                        final int friendId = (Integer) msg.obj;
                        String url = "http://www.org-service.example:8080/AndroidService.svc/SetUserInBlackList?userID=" + friendId + "&groupID=" + groupId;
                        new CommonThread(SET_IN_BLACKLIST_RESULT, handler, url, OrgMemberActivity.this, ResponseMessage.class).start();
                    }
                    break;
                case SET_IN_BLACKLIST_RESULT:
                    if (msg.obj instanceof ResponseMessage) {
                        ResponseMessage resultrm = (ResponseMessage) msg.obj;
                        // A successful change reloads the root member list so the member's
                        // blacklist state is redrawn; a failure changes nothing on screen.
                        if (resultrm.status.equalsIgnoreCase("ok")) {
                            startLoadRootOrgmems(groupId);
                        }
                    }
                    break;
                case RootOrgMemberAdapter.SET_OUT_BLACKLIST: // 成员从黑名单中剔除
                    if (msg.obj instanceof Integer) {
                        // Same as adding to the blacklist, but the request removes the member from
                        // it; the reply comes back as SET_OUT_BLACKLIST_RESULT.
                        final int friendId = (Integer) msg.obj;
                        String url = "http://www.org-service.example:8080/AndroidService.svc/SetUserOutBlackList?userID=" + friendId + "&groupID=" + groupId;
                        new CommonThread(SET_OUT_BLACKLIST_RESULT, handler, url, OrgMemberActivity.this, ResponseMessage.class).start();
                    }
                    break;
                case SET_OUT_BLACKLIST_RESULT:
                    if (msg.obj instanceof ResponseMessage) {
                        ResponseMessage resultrm = (ResponseMessage) msg.obj;
                        if (resultrm.status.equalsIgnoreCase("ok")) {
                            startLoadRootOrgmems(groupId);
                        }
                    }
                    break;
                case RootOrgMemberAdapter.ADD_ROOT_FRIEND: // 添加成员为好友
                    if (msg.obj instanceof OrgPerson) {
                        addOrgPerson = (OrgPerson) msg.obj;
                        // 发送好友验证
                        showSendFriendVerifyDialog(addOrgPerson.userID);
                    }
                    break;
                case AdminOneAdapter.ADD_ADMIN_USER_FRIEND: // 添加成员为好友
                    if (msg.obj instanceof OrgPerson) {
                        addOrgPerson = (OrgPerson) msg.obj;
                        // 发送好友验证
                        showSendFriendVerifyDialog(addOrgPerson.userID);
                    }
                    break;

            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.admin_and_member_layout);
        // init must run first, because it sets groupId, userId and the views that both loads use.
        // The two loads then run concurrently.
        init();
        startLoadOrgAdmins();
        startLoadSubOrg(groupId);
    }


    private void init() {
        dbHelper = DBHelper.getInstance(this);
        TitlebarUtil.initTitlebarIv(this, "返回", "组织成员", R.drawable.notename_edit_icon); // 导入添加按钮图片资源
        dialog = new ProgressDialog(OrgMemberActivity.this);
        // Missing extras give -1 for both ids and null for groupName, and these values go into the
        // URLs and intents unchanged.
        userId = getIntent().getLongExtra("userId", -1);
        groupId = getIntent().getIntExtra("groupId", -1);
        groupName = getIntent().getStringExtra("groupName");
        searchEt = (EditText) findViewById(R.id.searchbar_et);
        searchBtn = (ImageView) findViewById(R.id.search_imageview);
        searchBtn.setOnClickListener(this);

        adminTv = (TextView) findViewById(R.id.orgmems_tv);
        adminTv.setOnClickListener(this);
        adminIv = (ImageView) findViewById(R.id.orgmems_admin_iv);
        rootMemberIv = (ImageView) findViewById(R.id.orgmems_all_iv);
        addlinear = (LinearLayout) findViewById(R.id.orgmems_layout_add); // 动态添加布局
        allMemberLinear = (LinearLayout) findViewById(R.id.orgmems_all_linear); // 根组织未加载成功，则此为GONE状态
        rootMemberlinear = (LinearLayout) findViewById(R.id.orgmems_root_linear);
        rootMemberlinear.setOnClickListener(this);
        tvEmpty = (TextView) findViewById(R.id.orgmems_tv_empty);
        llLoading = (LinearLayout) findViewById(R.id.orgmems_layout_loading);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        lv = (InnerListView) findViewById(R.id.orgmems_lv);
        lv.setParentScrollView(scrollview);
        // Admin rows open the member's profile in PersonalDataActivity.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getItemAtPosition(position);
                if (object instanceof OrgPerson) {
                    OrgPerson orgPerson = (OrgPerson) object;
                    Intent intent = new Intent(OrgMemberActivity.this, PersonalDataActivity.class);

                    Friends friends = new Friends();
                    friends.userID = orgPerson.userID;
                    friends.name = orgPerson.first;
                    friends.nickame = orgPerson.nickName;
                    friends.phone = orgPerson.phone;
                    friends.fromType = 1;
                    intent.putExtra("friend", friends);
                    intent.putExtra("UserId", userId);
                    intent.putExtra("sourceName", groupName);
                    startActivity(intent);
                }
            }
        });

        lv1 = (InnerListView) findViewById(R.id.orgmems_all_lv);
        lv1.setParentScrollView(scrollview);
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object object = parent.getItemAtPosition(position);
                if (object instanceof OrgPerson) {
                    OrgPerson orgPerson = (OrgPerson) object;
                    Intent intent = new Intent(OrgMemberActivity.this, PersonalDataActivity.class);

                    Friends friends = new Friends();
                    friends.userID = orgPerson.userID;
                    friends.name = orgPerson.first;
                    friends.nickame = orgPerson.nickName;
                    friends.phone = orgPerson.phone;
                    friends.fromType = 1;
                    intent.putExtra("friend", friends);
                    intent.putExtra("UserId", userId);
                    intent.putExtra("sourceName", groupName);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * 加载管理员
     */
    private void startLoadOrgAdmins() {
        // Hides the empty text and the list while the spinner shows; the admin result case
        // restores whichever one applies.
        llLoading.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        lv.setVisibility(View.GONE);

        String url = "http://www.org-service.example:8080/AndroidService.svc/GetAdminList?groupID=" + groupId + "&myUserID=" + userId;
        // The local starts as null, so the check always creates a new CommonThread that is in the
        // NEW state and is started. Every call therefore sends a new request.
        Thread orgAdminThread = null;
        if (orgAdminThread == null || (!orgAdminThread.isAlive())) {
            orgAdminThread = new CommonThread(GET_ORGNAZITION_ADMINS, handler, url, this, OrgPersonResponse.class);
        }
        if (orgAdminThread.getState() == Thread.State.NEW)
            orgAdminThread.start();
    }


    /**
     * 根节点成员
     *
     * @param rootid
     */
    private void startLoadRootOrgmems(int rootid) {

        // Requests the member list of the activity's group; the reply is handled by the
        // GET_ORGNAZITION_ROOT_MEMBERS case, which dismisses the dialog shown here.
        String url = "http://www.org-service.example:8080/AndroidService.svc/GetGroupMemberByGroupID?userID="
                + userId + "&groupID=" + groupId;

        Thread friendOrgMemberThread = null;
        if (friendOrgMemberThread == null || (!friendOrgMemberThread.isAlive())) {
            friendOrgMemberThread = new CommonThread(GET_ORGNAZITION_ROOT_MEMBERS, handler, url, this, OrgPersonResponse.class);
        }
        if (friendOrgMemberThread.getState() == Thread.State.NEW) {
            dialog.setMessage("正在加载成员~");
            dialog.show();
            friendOrgMemberThread.start();
        }
    }

    /**
     * 加载根节点成员
     *
     * @param groupId
     */
    private void startLoadOrgmems(int groupId) {

        String url = "http://www.org-service.example:8080/AndroidService.svc/GetGroupAllMemberListByGroupID?userID="
                + userId + "&groupID=" + groupId;
        System.out.println("加载组织成员--->" + url);
        Thread friendOrgMemberThread = null;
        if (friendOrgMemberThread == null || (!friendOrgMemberThread.isAlive())) {
            friendOrgMemberThread = new CommonThread(GET_ORGNAZITION_ALL_MEMBERS, handler, url, this, OrgPersonResponse.class);
        }
        if (friendOrgMemberThread.getState() == Thread.State.NEW) {
            dialog.setMessage("正在加载成员~");
            dialog.show();
            friendOrgMemberThread.start();
        }
    }

    private void startLoadSubOrg(int rootGroupID) {
        // Starts a new request on every call and shows no progress dialog. Its reply rebuilds
        // every sub-group row in addlinear.
        String url = "http://www.org-service.example:8080/AndroidService.svc/GetSubGroup?userID=" + userId + "&groupRootID=" + rootGroupID;
        Thread friendSubOrgThread = new CommonThread(GET_ORGNAZITION_SUB, handler, url, this, FriendSubOrgList.class);
        friendSubOrgThread.start();
    }

    /**
     * groupId:
     * group:true:加载根节点下的成员，false:加载子节点
     * type:1:加载进度条
     */
    private void startLoadOrgmems(int groupId, boolean group, int type) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://www.org-service.example:8080/AndroidService.svc");
        // Chooses the path. For example, groupId 42 with group false gives
        // ".../GetGroupMemberByGroupID?userID=<userId>&groupID=42", whose reply is tagged
        // GET_ORGNAZITION_SUB_MEMBERS. The groupId parameter shadows the field.
        sb.append(group ? "/GetGroupAllMemberListByGroupID?userID=" : "/GetGroupMemberByGroupID?userID=");
        sb.append(userId);
        sb.append("&groupID=");
        sb.append(groupId);
        String url = sb.toString();

        Thread friendOrgMemberThread = null;
        if (friendOrgMemberThread == null || (!friendOrgMemberThread.isAlive())) {
            friendOrgMemberThread = new CommonThread(group ? GET_ORGNAZITION_ALL_MEMBERS : GET_ORGNAZITION_SUB_MEMBERS, handler, url, this, OrgPersonResponse.class);
        }
        if (friendOrgMemberThread.getState() == Thread.State.NEW) {
            // Only type 1 shows the progress dialog; any other value starts the request without
            // it.
            if (type == 1) {
                dialog.setMessage("正在加载成员~");
                dialog.show();
            }
            friendOrgMemberThread.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the admins and sub-groups only for an ADD_NOTE_NAME result whose data has
        // "NOTE_NAME_FALG" set to true; the key is matched exactly as spelled.
        if (requestCode == ADD_NOTE_NAME && data != null) {
            boolean flag = data.getBooleanExtra("NOTE_NAME_FALG", false);
            if (flag) {
                startLoadOrgAdmins(); // 加载管理员
                startLoadSubOrg(groupId);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Besides the search button and the two section headers that init registers, this also
        // handles the title bar ids.
        switch (v.getId()) {
            case R.id.tvtitle_tv_lefttop:
                finish();
                break;
            case R.id.orgmems_tv:
                // isShown is false if the list or any ancestor is hidden, and in that case the
                // click expands the list.
                if (lv.isShown()) {
                    adminIv.setBackgroundResource(R.drawable.expand_right);
                    lv.setVisibility(View.GONE);
                } else {
                    adminIv.setBackgroundResource(R.drawable.expand_bottom);
                    lv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.orgmems_root_linear:
                if (lv1.isShown()) {
                    rootMemberIv.setBackgroundResource(R.drawable.expand_right);
                    lv1.setVisibility(View.GONE);
                } else {
                    rootMemberIv.setBackgroundResource(R.drawable.expand_bottom);
                    lv1.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tvtitle_iv_righttop:
                Intent editintent = new Intent(this, EditOrgGroupActivity.class); // 编辑组织名称
                editintent.putExtra("USER_ID", userId);
                editintent.putExtra("GROUP_ID", groupId);
                // The edit screen's result returns through onActivityResult under ADD_NOTE_NAME.
                startActivityForResult(editintent, ADD_NOTE_NAME);
                break;
            case R.id.search_imageview:
                // Empty search text only shows a toast; any non-empty text, including spaces,
                // opens the search screen.
                if (TextUtils.isEmpty(searchEt.getText().toString())) {
                    StringUtil.MakeToast(this, "请输入搜索内容~");
                } else {
                    // 跳转搜索界面
                    Intent intent = new Intent(this, SearchOrgMemberResult.class);
                    intent.putExtra("USER_ID", userId); // 用户UID
                    intent.putExtra("GROUP_ID", groupId); // 组织ID
                    intent.putExtra("TYPE_ID", 1);
                    intent.putExtra("RESULT_CONTENT", searchEt.getText().toString());
                    // Passes the current admin list, or an empty list if no admin adapter exists
                    // yet.
                    intent.putExtra("ADMIN_RESULT", orgAdminAdapter != null ? orgAdminAdapter.getOrgPersonResult() : new ArrayList<OrgPerson>()); // 管理员列表
                    intent.putExtra("groupName", groupName); // 根节点名称
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 弹出一个好友验证输入框
     *
     * @param friendId
     */
    private void showSendFriendVerifyDialog(final int friendId) {
        // The local AlertDialog named dialog shadows the ProgressDialog field inside this method.
        final EditText editText = new EditText(OrgMemberActivity.this);
        AlertDialog dialog = new AlertDialog.Builder(OrgMemberActivity.this).setTitle("好友验证信息") // 设置标题
                .setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String verifyMsg = editText.getText().toString().trim();
                        // Text is trimmed, so a blank or whitespace-only message sends nothing and
                        // the dialog simply closes.
                        if (!TextUtils.isEmpty(verifyMsg)) {
                            sendFriendVerify(friendId, verifyMsg);
                        }
                    }
                }).setNegativeButton("取消", null).create();
        dialog.show();
    }

    /**
     * 发送好友验证请求
     *
     * @param friendId
     * @param verifyMsg
     */
    private void sendFriendVerify(int friendId, String verifyMsg) {
        // The progress dialog is shown before the post starts; the SEND_FRIEND_VERIFY case
        // dismisses it.
        dialog.setMessage("发送添加好友验证...");
        dialog.show();
        Gson gson = new Gson();
        String url = "http://www.org-service.example:8080/AndroidService.svc/UserFriendVerify/strInfo";
        FriendVerifyRequest requestModel = new FriendVerifyRequest();
        // The narrowing cast keeps -1 as -1, but ids outside the int range would wrap.
        requestModel.myuserID = (int) userId;
        requestModel.myFriendID = friendId;
        requestModel.verifyInfo = verifyMsg;
        requestModel.sourceType = 1;
        String requestGson = gson.toJson(requestModel);
        // SubmitDoPost is given the JSON body, the URL, the handler and SEND_FRIEND_VERIFY, whose
        // case shows the server's reply.
        SubmitDoPost submitDoPost = new SubmitDoPost(requestGson, url, handler, OrgMemberActivity.this, SEND_FRIEND_VERIFY);
        submitDoPost.start();
    }

    private void saveFriend() {
        // Does nothing until a person has been picked for a friend request, then copies that
        // person's id, name, avatar id and phone into a Friends record for the database.
        if (addOrgPerson != null) {
            Friends friend = new Friends();
            friend.userID = addOrgPerson.userID;
            friend.name = addOrgPerson.first;
            friend.image = addOrgPerson.avatarpictureID;
            friend.phone = addOrgPerson.phone;
            DBUtils.saveFriendsToDatabase(this, friend);
        }
    }

    /**
     * Gives a list its full content height so it can sit inside the outer ScrollView without
     * scrolling on its own. The admin and sub-member cases call it only when the adapter is
     * non-empty.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as convertView makes the adapter build a new row view for each
            // measurement.
            View listItem = listAdapter.getView(i, null, listView);
            // Both measure specs are 0, which means UNSPECIFIED, so each row reports its natural
            // height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. For example, 3 rows of 60 px with a 1 px
        // divider give 180 + 1 × 2 = 182 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
