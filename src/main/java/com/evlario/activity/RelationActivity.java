/*
 * Shows how the current user relates to another person. The profile header comes from the Intent
 * extras, and seven requests fetch friendship status, shared city, industry, school,
 * organizations, activities and friends. Each request gets a request code and the shared handler,
 * and handleMessage switches on that code to fill or hide the matching section. onCreate must call
 * initView before starting the requests, because the handler writes into views that initView looks
 * up. The responses kept in orgs, acts and friends are later handed on by the "more" links, and
 * one onItemClick serves all three grids by checking the tapped item's type.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.telsanix.RequestBean.ResultReponse;
import com.telsanix.ResponseBean.CommonActivityResponse;
import com.telsanix.ResponseBean.CommonActivityResponse.CommonActivity;
import com.telsanix.ResponseBean.CommonFriendResponse;
import com.telsanix.ResponseBean.CommonFriendResponse.CommonFriend;
import com.telsanix.ResponseBean.CommonOrganizationResponse;
import com.telsanix.ResponseBean.CommonOrganizationResponse.CommonOrganization;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.IsOrNotFriend;
import com.telsanix.adapter.CommonActAdapter;
import com.telsanix.adapter.CommonFriendAdapter;
import com.telsanix.adapter.CommonOrgAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;

/**
 * 描述 关系界面
 */
public class RelationActivity extends Activity implements OnClickListener, OnItemClickListener {
    // 常量初始化
    protected ImageLoader imageLoaders = ImageLoader.getInstance();// 媒体加载对象
    /**
     * Request codes given to each CommonThread and matched again in handleMessage. Each value must
     * stay unique, or a reply would be routed to the wrong section.
     */
    private static final int RELATION_COMMON_CITY = 101;
    private static final int RELATION_COMMON_INDUSTRY = 102;
    private static final int RELATION_COMMON_SCHOOL = 103;
    private static final int RELATION_COMMON_GROUP = 104;
    private static final int RELATION_COMMON_ACTIVITY = 105;
    private static final int RELATION_COMMON_FRIEND = 106;
    private static final int RELATION_COMMON_IS_FRIEND = 107;

    // 控件初始化
    private TextView tvFrom, tvTime;
    private ImageView ivAvatar;
    private TextView tvName;
    private ImageView ivSex;
    private TextView tvAddress;
    private TextView tvIndustry;
    private TextView tvSchool;
    /**
     * Shown or hidden once in initView, only from the isFriend extra.
     */
    private Button btnSendMsg;

    private Button homeBtn;

    private GridView gvGroup;

    private GridView gvAct;

    private GridView gvFriends;

    private TextView tvOrgMore;

    private TextView tvActMore;

    private TextView tvFriendMore;

    // 数组初始化
    private CommonOrgAdapter orgAdapter;
    private CommonActAdapter actAdapter;
    private CommonFriendAdapter friendAdapter;
    /**
     * Last responses received for organizations, activities and friends. They stay null until the
     * matching reply arrives, and onClick checks for that before opening a "more" screen.
     */
    private CommonOrganizationResponse orgs;
    private CommonActivityResponse acts;
    private CommonFriendResponse friends;
    // 对象初始化
    private DetailPerson person;
    // 变量初始化
    private long friendId;
    /**
     * userId is the viewer and friendId is the person being viewed. Both come from the Intent and
     * go into every request URL as userID and otherUserID.
     */
    private long userId;
    /**
     * Decides only whether the send-message button is shown. The IsMyFriend reply updates the
     * source and date block separately.
     */
    private boolean isFriend;
    private com.telsanix.imageload.ImageLoader imageLoader;
    /**
     * Holds the friendship source and date. handleMessage makes it visible only when the
     * relationship check succeeds.
     */
    private LinearLayout linear;
    /**
     * Each section has a row container and, except for friends, a divider view. A failed reply
     * hides the row and its divider together, so no stray divider is left behind.
     */
    LinearLayout city_ll, company_ll, school_ll, org_ll, act_ll, fri_ll, time_ll;
    View city_view, company_view, school_view, org_view, act_view, time_view;

    /**
     * handler 按请求类型处理各请求的结果
     */
    private Handler handler = new Handler() {

        // Handles replies on the thread that created the handler, which is the activity's main
        // thread, so views can be changed directly. msg.what picks the section and msg.obj carries
        // the response object. For the grid sections, an obj of any other type counts as failure;
        // for the text sections it is ignored.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case RELATION_COMMON_CITY:
                    if (msg.obj instanceof ResultReponse) {
                        ResultReponse result = (ResultReponse) msg.obj;
                        // Status is compared case-insensitively, so "OK" and "ok" both count. On
                        // success the result string becomes the text; otherwise the address row
                        // and its divider disappear.
                        if (result.status.equalsIgnoreCase("ok"))
                            tvAddress.setText(result.result);
                        else {
                            city_ll.setVisibility(View.GONE);
                            city_view.setVisibility(View.GONE);
                        }
                    }
                    break;
                case RELATION_COMMON_INDUSTRY:
                    if (msg.obj instanceof ResultReponse) {
                        ResultReponse result = (ResultReponse) msg.obj;
                        // Same rule as the city case, applied to the industry row.
                        if (result.status.equalsIgnoreCase("ok"))
                            tvIndustry.setText(result.result);
                        else {
                            company_ll.setVisibility(View.GONE);
                            company_view.setVisibility(View.GONE);
                        }
                    }
                    break;
                case RELATION_COMMON_SCHOOL:
                    if (msg.obj instanceof ResultReponse) {
                        ResultReponse result = (ResultReponse) msg.obj;
                        // Same rule as the city case, applied to the school row.
                        if (result.status.equalsIgnoreCase("ok"))
                            tvSchool.setText(result.result);
                        else {
                            school_ll.setVisibility(View.GONE);
                            school_view.setVisibility(View.GONE);
                        }
                    }
                    break;
                case RELATION_COMMON_GROUP:
                    if (msg.obj instanceof CommonOrganizationResponse) {
                        CommonOrganizationResponse result = (CommonOrganizationResponse) msg.obj;
                        // Stored before the status is checked. onClick later tests only the list
                        // size, not the status, before opening the organizations screen.
                        orgs = result;
                        if (result.status.equalsIgnoreCase("ok")) {
                            orgAdapter = new CommonOrgAdapter(RelationActivity.this, result.result, 1);
                            gvGroup.setAdapter(orgAdapter);
                            // The "more" link stays only when there are at least three items. With
                            // 2 organizations it is hidden; with 3 it stays visible.
                            if (result.result.size() < 3) {
                                tvOrgMore.setVisibility(View.GONE);
                            }

                        } else {
                            // A non-ok status hides the row, its divider and the "more" link, so
                            // the section vanishes entirely.
                            org_ll.setVisibility(View.GONE);
                            org_view.setVisibility(View.GONE);
                            tvOrgMore.setVisibility(View.GONE);
                        }

                    } else {
                        // A payload of an unexpected type is handled exactly like a non-ok status.
                        org_ll.setVisibility(View.GONE);
                        org_view.setVisibility(View.GONE);
                        tvOrgMore.setVisibility(View.GONE);
                    }
                    break;
                case RELATION_COMMON_ACTIVITY:
                    if (msg.obj instanceof CommonActivityResponse) {
                        CommonActivityResponse result = (CommonActivityResponse) msg.obj;
                        // Kept for the activities "more" link, which passes the whole response on.
                        acts = result;
                        if (result.status.equalsIgnoreCase("ok")) {
                            actAdapter = new CommonActAdapter(RelationActivity.this, result.result, 1);
                            gvAct.setAdapter(actAdapter);
                            // Same three-item threshold as for organizations. With 2 activities
                            // the link is hidden.
                            if (result.result.size() < 3) {
                                tvActMore.setVisibility(View.GONE);
                            }
                        } else {
                            act_ll.setVisibility(View.GONE);
                            act_view.setVisibility(View.GONE);
                            tvActMore.setVisibility(View.GONE);
                        }
                    } else {
                        // A payload of an unexpected type hides the activities section as a whole.
                        act_ll.setVisibility(View.GONE);
                        act_view.setVisibility(View.GONE);
                        tvActMore.setVisibility(View.GONE);
                    }
                    break;
                case RELATION_COMMON_FRIEND:
                    if (msg.obj instanceof CommonFriendResponse) {
                        CommonFriendResponse result = (CommonFriendResponse) msg.obj;
                        friends = result;
                        if (result.status.equalsIgnoreCase("ok")) {

                            // _friendlist refers to the same list as result.result, not a copy.
                            // Removing the viewer here also shrinks the list kept in friends,
                            // which is passed to the "more" screen.
                            ArrayList<CommonFriend> _friendlist = result.result;

                            // 去掉自己，暂时不显示自己
                            for (CommonFriend f : result.result) {
                                // Removes the first entry whose ID equals the viewer's own userId,
                                // so the viewer is not listed as a common friend. The break ends
                                // the for-each right after the removal; continuing to iterate over
                                // an ArrayList changed mid-loop would throw
                                // ConcurrentModificationException.
                                if (f.sameFriendUserID == userId) {
                                    _friendlist.remove(f);
                                    break;
                                }
                            }
                            friendAdapter = new CommonFriendAdapter(RelationActivity.this, _friendlist, 1);
                            gvFriends.setAdapter(friendAdapter);
                            // Counted after the removal. Three entries that include the viewer
                            // leave 2, which hides the "more" link.
                            if (result.result.size() < 3) {
                                tvFriendMore.setVisibility(View.GONE);
                            }
                        } else {
                            // The friends section has no divider view, so only the row and the
                            // link are hidden.
                            fri_ll.setVisibility(View.GONE);
                            tvFriendMore.setVisibility(View.GONE);
                        }
                    } else {

                        tvFriendMore.setVisibility(View.GONE);
                        fri_ll.setVisibility(View.GONE);
                    }
                    break;
                case RELATION_COMMON_IS_FRIEND:
                    // Unlike the other cases, a failed, empty or non-matching reply changes
                    // nothing here. linear keeps whatever visibility the layout gives it.
                    if (msg.obj instanceof IsOrNotFriend) {
                        IsOrNotFriend result = (IsOrNotFriend) msg.obj;
                        if (result.status.equalsIgnoreCase("ok")) {
                            // Only the first entry is read. An empty list is rejected before
                            // get(0), and the relationship text must equal the friend label
                            // exactly.
                            if (result.result.size() != 0
                                    && result.result.get(0).friendRelationship.equals("好友")) {
                                linear.setVisibility(View.VISIBLE);
                                // sourceType selects the text for how the friendship began. Type 1
                                // inserts sourceName, so sourceType 1 with sourceName "A" gives
                                // "来自A组织". Any value outside 1 to 4 falls back to the default
                                // text.
                                switch (result.result.get(0).sourceType) {
                                    case 1:
                                        tvFrom.setText("来自" + result.result.get(0).sourceName + "组织");
                                        break;
                                    case 2:
                                        tvFrom.setText("来自通讯录");
                                        break;
                                    case 3:
                                        tvFrom.setText("组织号添加");
                                        break;
                                    case 4:
                                        tvFrom.setText("来自附近的人");
                                        break;
                                    default:
                                        tvFrom.setText("来自组织");
                                        break;
                                }
                                // An empty date hides the time row and its divider. The text is
                                // still set on the next line, so the hidden view simply holds an
                                // empty string.
                                if (result.result.get(0).friendDate.equals("")) {
                                    time_ll.setVisibility(View.GONE);
                                    time_view.setVisibility(View.GONE);
                                }
                                tvTime.setText(result.result.get(0).friendDate);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // Passes the message on to the base Handler after the section has been updated.
            super.handleMessage(msg);
        }
    };

    /**
     * 描述 创建Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.relation);

        // getExtras is read without a null check, so the caller must supply UserId, friendId,
        // isFriend and a DetailPerson under "info". onClick and initView both rely on these
        // values.
        Bundle b = getIntent().getExtras();
        userId = b.getLong("UserId");
        friendId = b.getLong("friendId");
        person = (DetailPerson) b.get("info");
        isFriend = b.getBoolean("isFriend");
        // initView must run first: it binds every view the handler writes to and reads person for
        // the header. After that, each section is handled on its own in handleMessage, so the
        // order in which the replies arrive does not matter.
        initView();
        // 请求是否为好友
        startLoadCommonFriend();
        // 请求共同地区
        startLoadCommonCity();
        // 请求共同行业
        startLoadCommonIndustry();
        // 请求共同学校
        startLoadCommonSchool();
        // 请求共同组织
        startLoadCommonGroup();
        // 请求共同活动
        startLoadCommonAct();
        // 请求共同好友
        startLoadCommonFriends();
    }

    /**
     * initView() function :初始化View
     */
    private void initView() {
        // Creates the app's own image loader. The avatar below, however, is shown through the
        // library's singleton ImageLoader.
        imageLoader = new com.telsanix.imageload.ImageLoader(this);
        // Sets up the transparent title bar with a back label and no right-hand text.
        TitlebarUtil.initTransTitlebarTv(this, "返回", null);

        linear = (LinearLayout) findViewById(R.id.linear);
        tvFrom = (TextView) findViewById(R.id.relation_tv_from);
        tvTime = (TextView) findViewById(R.id.relation_tv_time);
        ivAvatar = (ImageView) findViewById(R.id.relation_iv_avatar);
        tvName = (TextView) findViewById(R.id.relation_tv_username);
        homeBtn = (Button) findViewById(R.id.home);
        homeBtn.setOnClickListener(this);
        ivSex = (ImageView) findViewById(R.id.relation_iv_sex);
        tvAddress = (TextView) findViewById(R.id.relation_tv_address);
        tvIndustry = (TextView) findViewById(R.id.relation_tv_user_company);
        tvSchool = (TextView) findViewById(R.id.relation_tv_school);
        gvGroup = (GridView) findViewById(R.id.relation_gv_org);
        tvOrgMore = (TextView) findViewById(R.id.relation_tv_orgmore);
        gvAct = (GridView) findViewById(R.id.relation_gv_act);
        tvActMore = (TextView) findViewById(R.id.relation_tv_actmore);
        gvFriends = (GridView) findViewById(R.id.relation_gv_friends);
        tvFriendMore = (TextView) findViewById(R.id.relation_tv_friendmore);
        city_ll = (LinearLayout) findViewById(R.id.relation_ll_address);
        city_view = findViewById(R.id.relation_v_address);
        company_ll = (LinearLayout) findViewById(R.id.relation_ll_company);
        company_view = findViewById(R.id.relation_view_company);
        org_ll = (LinearLayout) findViewById(R.id.relation_ll_org);
        org_view = findViewById(R.id.relation_view_org);
        school_ll = (LinearLayout) findViewById(R.id.relation_ll_school);
        school_view = findViewById(R.id.relation_view_school);
        act_ll = (LinearLayout) findViewById(R.id.relation_ll_act);
        act_view = findViewById(R.id.relation_view_act);
        fri_ll = (LinearLayout) findViewById(R.id.relation_ll_fri);
        time_ll = (LinearLayout) findViewById(R.id.relation_ll_time);
        time_view = findViewById(R.id.relation_view_time);

        // The avatar URL is built from person.avatarpictureID, so person must already be set when
        // initView runs.
        String imagUrl = com.telsanix.imageload.ImageLoader.getAvatarImageUrl(person.avatarpictureID);
        // A missing URL shows the launcher icon and a failed download shows the default avatar.
        // Images are cached on disk but not in memory and decoded at power-of-two sample sizes.
        // The builder keeps only the last displayer set, so the rounded displayer with radius 100
        // is the one applied.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_launcher) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.avatar_default)
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .resetViewBeforeLoading(false) // 设置图片在下载前是否重置，复位
                .delayBeforeLoading(20).cacheInMemory(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // 缩放类型
                .bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类型
                .displayer(new SimpleBitmapDisplayer())// 普通的
                .displayer(new FadeInBitmapDisplayer(200))
                .displayer(new RoundedBitmapDisplayer(100)) // 设置成圆角图片
                .handler(new Handler()).build(); // 构建完成

        ImageLoader.getInstance().displayImage(imagUrl, ivAvatar, options);
        tvName.setText(person.name);
        // 性别
        ivSex.setImageResource(person.sex.equals("女") ? R.drawable.label_women : R.drawable.label_man);
        // 发消息按钮
        btnSendMsg = (Button) findViewById(R.id.relation_btn_send_message);
        // Depends only on the isFriend extra, not on the IsMyFriend reply, so the button's state
        // is fixed for the life of the screen.
        if (isFriend) {
            btnSendMsg.setVisibility(View.VISIBLE);
        } else {
            btnSendMsg.setVisibility(View.GONE);
        }
        // 绑定监听设置
        gvGroup.setOnItemClickListener(this);
        tvOrgMore.setOnClickListener(this);
        gvAct.setOnItemClickListener(this);
        tvActMore.setOnClickListener(this);
        gvFriends.setOnItemClickListener(this);
        tvFriendMore.setOnClickListener(this);
        btnSendMsg.setOnClickListener(this);
    }

    /**
     * 描述 请求是否为好友
     */
    private void startLoadCommonFriend() {
        // Both IDs are long values, so they go into the query string without escaping. The class
        // argument matches the type that handleMessage expects for this request code.
        String url = "http://service.example:8080/AndroidService.svc/IsMyFriend?userID=" + userId + "&otherUserID="
                + friendId;
        CommonThread select = new CommonThread(RELATION_COMMON_IS_FRIEND, handler, url, this, IsOrNotFriend.class);
        select.start();
    }

    /**
     * 描述 请求共同地区
     */
    private void startLoadCommonCity() {
        String url = "http://service.example:8080/AndroidService.svc/SameCity?userID=" + userId + "&otherUserID="
                + friendId;
        // Prints the shared-city URL to standard output before the request starts.
        System.out.println("共同城市--->" + url);
        // The three text sections all use ResultReponse and differ only in URL path and request
        // code.
        CommonThread select = new CommonThread(RELATION_COMMON_CITY, handler, url, this, ResultReponse.class);
        select.start();
    }

    /**
     * 描述 请求共同行业
     */
    private void startLoadCommonIndustry() {
        String url = "http://service.example:8080/AndroidService.svc/SameIndustry?userID=" + userId
                + "&otherUserID=" + friendId;
        // The industry reply is routed to tvIndustry through RELATION_COMMON_INDUSTRY.
        CommonThread select = new CommonThread(RELATION_COMMON_INDUSTRY, handler, url, this, ResultReponse.class);
        select.start();
    }

    /**
     * 描述 请求共同学校
     */
    private void startLoadCommonSchool() {
        String url = "http://service.example:8080/AndroidService.svc/SameSchool?userID=" + userId
                + "&otherUserID=" + friendId;
        // The school reply is routed to tvSchool through RELATION_COMMON_SCHOOL.
        CommonThread select = new CommonThread(RELATION_COMMON_SCHOOL, handler, url, this, ResultReponse.class);
        select.start();
    }

    /**
     * 描述 请求共同组织
     */
    private void startLoadCommonGroup() {
        String url = "http://service.example:8080/AndroidService.svc/SameGroup?userID=" + userId + "&otherUserID="
                + friendId;
        // CommonOrganizationResponse is the only type handleMessage accepts for the organization
        // grid; anything else hides the section.
        CommonThread select = new CommonThread(RELATION_COMMON_GROUP, handler, url, this,
                CommonOrganizationResponse.class);
        select.start();
    }

    /**
     * 描述 请求共同活动
     */
    private void startLoadCommonAct() {
        String url = "http://service.example:8080/AndroidService.svc/SameActivity?userID=" + userId
                + "&otherUserID=" + friendId;
        // CommonActivityResponse is the only type handleMessage accepts for the activity grid.
        CommonThread select = new CommonThread(RELATION_COMMON_ACTIVITY, handler, url, this,
                CommonActivityResponse.class);
        select.start();
    }

    /**
     * 描述 请求共同好友
     */
    private void startLoadCommonFriends() {
        String url = "http://service.example:8080/AndroidService.svc/SameFriend?userID=" + userId + "&otherUserID="
                + friendId;
        // The reply's list is edited in handleMessage to drop the viewer before it is shown.
        CommonThread select = new CommonThread(RELATION_COMMON_FRIEND, handler, url, this,
                CommonFriendResponse.class);
        select.start();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Dispatches by view id, since one listener serves the home button, the three "more" links
        // and the send button.
        switch (v.getId()) {
            case R.id.tvtitle_tv_lefttop:
                // Closes this screen without starting another one.
                finish();
                break;

            case R.id.home:
                // finish removes this screen. FLAG_ACTIVITY_CLEAR_TOP then brings an existing
                // HomeActivity forward and clears every activity above it in the task.
                finish();
                intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.relation_tv_orgmore:
                // Needs a received response with at least one organization; a null or empty
                // response shows a toast instead. The whole response, friendId and person are
                // passed to the next screen.
                if (orgs != null && orgs.result.size() != 0) {
                    intent = new Intent(this, CommonOrgMoreActivity.class);
                    intent.putExtra("orgs", orgs);
                    intent.putExtra("friendId", friendId);
                    intent.putExtra("info", person);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "无共同加入的组织", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.relation_tv_actmore:
                // Same check as for organizations, using the stored activities response.
                if (acts != null && acts.result.size() != 0) {
                    intent = new Intent(this, CommonActMoreActivity.class);
                    intent.putExtra("acts", acts);
                    intent.putExtra("friendId", friendId);
                    intent.putExtra("info", person);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "无共同加入的活动", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.relation_tv_friendmore:
                // Same check as the other links, except the friends screen also receives UserId.
                // The list it gets has already had the viewer removed.
                if (friends != null && friends.result.size() != 0) {
                    intent = new Intent(this, CommonFriendMoreActivity.class);
                    intent.putExtra("friends", friends);
                    intent.putExtra("friendId", friendId);
                    intent.putExtra("UserId", userId);
                    intent.putExtra("info", person);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "无共同的朋友", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.relation_btn_send_message:
                // On a null person a toast is shown. Otherwise a Friends object is built from
                // friendId and the person's name, phone and avatar ID, and sent to ChatActivity
                // along with the viewer's UserId.
                if (person == null) {
                    Toast.makeText(this, "网络错误,无法连接服务器", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(this, ChatActivity.class);
                    intent.putExtra("UserId", userId);
                    Friends f = new Friends();
                    f.userID = friendId;
                    f.name = person.name;
                    f.phone = person.phone;
                    f.image = person.avatarpictureID;
                    intent.putExtra("friend", f);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 描述 点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item's class decides the target screen, so this works whichever grid was
        // tapped. Items of any other type are ignored.
        Object obj = parent.getItemAtPosition(position);
        Intent intent = null;
        if (obj instanceof CommonOrganization) {
            CommonOrganization c = (CommonOrganization) obj;
            intent = new Intent(this, OrgMainOneActivity.class);
            // Opens the organization screen with the shared group's ID.
            intent.putExtra("groupId", c.groupID);
            startActivity(intent);
        } else if (obj instanceof CommonActivity) {
            CommonActivity c = (CommonActivity) obj;
            intent = new Intent(this, DetailDemoActivity.class);
            intent.putExtra("GROUP_MESSAGE_ID", c.activityID);
            // Sends the activity ID as GROUP_MESSAGE_ID together with a fixed TYPE_ID of 1.
            intent.putExtra("TYPE_ID", 1);
            startActivity(intent);
        } else if (obj instanceof CommonFriend) {
            CommonFriend c = (CommonFriend) obj;
            // Only the user ID and nickname are filled in, unlike the Friends built for chat,
            // which also carries phone and avatar.
            Friends f = new Friends();
            f.userID = c.sameFriendUserID;
            f.name = c.nickName;
            intent = new Intent(this, PersonalDataActivity.class);
            intent.putExtra("UserId", userId);
            intent.putExtra("friend", f);
            startActivity(intent);
        }
    }

}
