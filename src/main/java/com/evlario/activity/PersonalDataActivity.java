/*
 * Shows a user's profile page, either another user's or the viewer's own, and lets the viewer act
 * on that user: send or cancel a friend request, delete a friend, recommend them, block or unblock
 * them, follow them, call, text, map, save as a contact or chat. onCreate works out the viewer id
 * and the viewed id, then starts thirteen background loaders. Each loader gives its worker a
 * message code and a response class. The one handler, made on the main thread, switches on that
 * code, checks the response type and fills or hides one section. Shared fields link the parts:
 * detailperson, set from the profile response, gates most buttons. flag_right and La, set from the
 * friendship and block-status responses, pick which menu the top-right icon opens. flag_tj picks
 * what the recommend button sends.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.Fritj;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsanix.RequestBean.FriendVerifyRequest;
import com.telsanix.RequestBean.NormalResultResponse;
import com.telsanix.RequestBean.PointOutResponse;
import com.telsanix.RequestBean.ResultReponse;
import com.telsanix.RequestBean.SMS;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.FriendCircleMsgResponse;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.IndustryResponse;
import com.telsanix.ResponseBean.IsOrNotFriend;
import com.telsanix.ResponseBean.Lablack;
import com.telsanix.ResponseBean.Login2Message;
import com.telsanix.ResponseBean.OrganizationResponse;
import com.telsanix.ResponseBean.PersonalStatusResponse;
import com.telsanix.ResponseBean.PersonnalInfoCountReponse;
import com.telsanix.ResponseBean.ResponseDetailPerson;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.ResponseBean.Tjperson;
import com.telsanix.adapter.NewsGridAdapter;
import com.telsanix.adapter.OrgGridAdapter;
import com.telsanix.adapter.PersonlInfoSettingAdapter;
import com.telsanix.adapter.Personsetadpter;
import com.telsanix.adapter.Personsetadpter2;
import com.telsanix.adapter.Tjadpter;
import com.telsanix.provider.DBHelper;
import com.telsanix.task.CommonThread;
import com.telsanix.task.PersonalStatusMessageThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.DBUtils;
import com.telsanix.util.ImageUpload;
import com.telsanix.util.Postall;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人资料界面
 */
public class PersonalDataActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout imageLinear;
    private TextView noteCount;
    private TextView watchCount;
    private TextView watchedCount;
    private Button noteBtn;
    private Button reBtn;
    private LinearLayout lltuigr;
    private Button locationBtn;
    private Button chatBtn;
    private String sourceName;
    private Button takePhoneBtn;
    private Button leaveMessageBtn;
    private Button attentionBtn;
    private Button btnAdd;

    /**
     * Id of the signed-in viewer. It comes from the UserId extra, or from the UserConfig
     * preferences when that extra is absent, -1 or 0. Every request that names the acting user
     * embeds it, and comparing it with watchuserId tells the viewer's own page apart from someone
     * else's.
     */
    private long userId;
    private String name;
    private SharedPreferences preferences;
    /**
     * Id of the profile on screen. It comes from the friend extra's userID, or else from the
     * friendId extra, and is -1 when neither is given. Almost every request URL embeds it, so
     * onCreate sets it before starting any loader.
     */
    private long watchuserId;
    private String watchuserName;
    /**
     * Friend object handed to the chat screen. When the intent carries none, onCreate builds one
     * from the id alone. Its name is filled from the profile response only when that profile has
     * no nickname.
     */
    private Friends friends;
    //图片大小
    private int width;

    private Button addcontactBtn;

    private ImageView ivAvatar;
    private ImageView ivRelation;
    private LinearLayout llOrg;
    private GridView gvOrg;
    TextView tjcount;
    private LinearLayout llNoteName;
    private TextView tvNoteName;
    protected ImageLoader imageLoaders = ImageLoader.getInstance();
    private LinearLayout lladdress;
    private LinearLayout llhometown;
    private LinearLayout llcompany;
    private LinearLayout lldoctor;
    LinearLayout llhang;
    LinearLayout llxing;
    LinearLayout llzhi;
    LinearLayout llge;
    private LinearLayout llprimarySchool;
    private LinearLayout llmiddleSchool;
    private LinearLayout lluniversity;
    private LinearLayout llage;
    private LinearLayout llmaster;
    private LinearLayout llmajor;
    private LinearLayout llPhone;
    private View view_join;
    private View view_hang;
    private View view_xing;
    private TextView userNameTv;
    /**
     * First entry of the latest successful profile response, null until one arrives. Click
     * handlers that need it check for null first and show a network-error toast instead of acting.
     */
    private DetailPerson detailperson;
    private ImageView ivRightTop;
    private Lablack Tui;
    Button tui;
    private SharedPreferences sp;

    private ImageView phoneIv;
    private ImageView statusIV;
    private TextView userOrgID;
    private TextView userAddress;
    private TextView userHometown;
    private TextView userCompany;
    private TextView userPhone;
    private TextView userAge;
    private TextView userUniversity;
    private TextView userMiddleSchool;
    private TextView userPrimarySchool;
    private TextView userMaster;
    private TextView userMajor;
    private TextView userDoctor;
    private TextView userIndustry;
    private TextView userProfession;
    private TextView userInterest;
    private TextView userDescription;
    private TextView signatureTv;
    private ImageView userSexView;
    private RelativeLayout statusRl;
    private GridView gvNews;
    private TextView tvLiginStatus;
    private TextView tvWaitStatus;
    LinearLayout lldes;
    private LinearLayout lltjgr;
    private GridView gvtjper;
    private OrganizationResponse creatOrgs;
    private Tjadpter tjAdapter;
    public LinearLayout tj_ls;
    private GridView tj_gr;
    private OrgGridAdapter orgAdapter;
    private OrgGridAdapter orgAdapter_tj;
    private CommonThread CountThread;
    private NewsGridAdapter newsAdapter;
    /**
     * Block status from the LABLACK response. A result of "0" opens the menus that offer blocking;
     * any other value opens the menu that offers unblocking. While it is still null, tapping the
     * menu icon only retries the status request.
     */
    private Lablack La;
    private CommonThread userinfoThread;
    private ProgressDialog dialog;
    private SMS mms;
    private DBHelper dbHelper;
    private OrganizationResponse orgs;
    private OrganizationResponse tj_orgs;
    private SubmitDoPost doPost;
    int myAvatarId;
    /**
     * Set to "1" when the recommend-status response says the viewer already recommends this user,
     * and to "0" otherwise. The recommend button sends a withdrawal when it is "1" and asks for a
     * reason otherwise. Before the first response it is null, which the button treats the same as
     * "0".
     */
    public String flag_tj;
    Fritj fr;
    /**
     * Comes from the typeMode extra and is -1 when the extra is absent. Only the value 1 has an
     * effect: init then hides the private detail rows.
     */
    private int typeMode;
    IsOrNotFriend isresponse;
    private  Tjperson tj_person;
    private static final String TAG = "PersonalDataActivity";
    /**
     * Message codes for the handler. Each loader passes one to its worker, and the response comes
     * back with it as msg.what. The codes must stay distinct from one another; the request codes
     * below are a separate set.
     */
    private static final int USER_INFORMATION = 100;
    private static final int WATCH_USER = 101;
    private static final int GET_PERSONAL_INFO_COUNT = 102;
    private static final int GET_JOIN_ORG_LIST = 105;
    private static final int GET_FRIEND_CIRCLE_MSG = 106;
    private static final int ADD_FRIEND = 107;
    private static final int DEL_FRIEND = 108;
    private static final int SEND_FRIEND_VERIFY = 109;
    private static final int GET_CREATE_ORG_LIST = 110;
    private static final int RELATION_COMMON_IS_FRIEND = 111;
    private static final int CANCLE_FRIEND_VERIFY = 206;
    private static final int LABLACK = 112;
    private static final int GET_PERSONAL_IMAGE_LIST = 104;
    private static final int TJPERSON = 183;
    private static final int TUIJIANORG = 231;
    private static final int TUIPERSON = 118;
    private static final int FRITJ = 138;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. REQUEST_CODE_DETAIL
     * is different: this screen returns it as a result code when the title's back item is pressed.
     */
    protected static final int REQUEST_CODE_UPDATE_NOTENAME = 201;
    protected static final int REQUEST_CODE_GET_FRIEND_INFO = 202;
    private static final int GET_USER_INTEREST = 203;
    private static final int MMS_SEND = 204;
    private static final int REQUEST_CODE_DETAIL = 205;
    /**
     * Divider views under the detail rows. Whenever a row is hidden for an empty field, its
     * divider is hidden with it, so no stray lines stay between the remaining rows.
     */
    private View view1, view2, view3, view4, view5, view6, view7, view8, view9, view10, view11, view_ge, view_dong, view_zhi, view_des, view_tjgr, view_tj;
    private ScrollView scrollView;
    /**
     * Source type copied from the friend extra and sent with a friend request. It stays at the int
     * default 0 when the screen is opened with only a friend id.
     */
    private int fromType;
    /**
     * Reason typed into the friend-request dialog. It is kept here so the chat message sent after
     * a successful request can quote it.
     */
    private String message="";
//网络图片
    private com.telsanix.imageload.ImageLoader mImageLoader;
    /**
     * This handler is created together with the activity, so it runs on the main thread and every
     * case may update views directly. Most cases check the object's type before casting, and
     * anything else, such as an error from a worker, is skipped. Each case acts only when the
     * response status is "ok", compared ignoring case.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Recommend status. A result of "1" means the viewer already recommends this user,
                // so the button offers to cancel; any other result offers to recommend. A status
                // other than ok leaves both the label and flag_tj unchanged.
                case FRITJ:
                    if (msg.obj instanceof Fritj) {
                        fr = (Fritj) msg.obj;
                        if (fr.status.equalsIgnoreCase("ok")) {
                            if (fr.result.equals("1")) {
                                tui.setText("取消推荐");
                                flag_tj="1";
                                System.out.println("flag_tj---------------------->"+flag_tj);
                            } else {
                                tui.setText("推荐");
                                flag_tj="0";
                                System.out.println("flag_tj---------------------->"+flag_tj);
                            }
                        }
                    }
                    break;
                // Profile response. Only the first entry of the result list is used. An empty or
                // absent list leaves every view as it was, but the scroll still resets below. This
                // case runs on every resume, because onResume reloads the profile.
                case USER_INFORMATION:
                    if (msg.obj instanceof ResponseDetailPerson) {
                        ResponseDetailPerson responsedetailperson = (ResponseDetailPerson) msg.obj;
                        if (responsedetailperson.status.equalsIgnoreCase("ok")) {
                            ArrayList<DetailPerson> detailpersonlist = responsedetailperson.result;
                            if (detailpersonlist != null) {
                                if (detailpersonlist.size() > 0) {
                                    detailperson = detailpersonlist.get(0);
                                    //头像
                                    if (detailperson.avatarpictureID != 0) {
                                        String url = com.telsanix.imageload.ImageLoader.getAvatarImageUrl(detailperson.avatarpictureID);

                                        // Round display with radius 100. RGB_565 uses two bytes
                                        // per pixel where the default ARGB_8888 uses four. The
                                        // image is kept in the memory cache, and a failed load
                                        // shows the default avatar.
                                        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher)
                                                .showImageOnFail(R.drawable.avatar_default).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                                                .displayer(new RoundedBitmapDisplayer(100)).build();
                                        ImageLoader.getInstance().displayImage(url, ivAvatar, options);
                                        //图片查看
                                        ivAvatar.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {
                                                // Gets the file that the app's own loader holds for
                                                // the same avatar URL and opens it in the
                                                // full-screen viewer. detailperson is read at tap
                                                // time, so a later profile refresh changes which
                                                // picture opens.
                                                File file = mImageLoader.getImageFile(com.telsanix.imageload.ImageLoader.getAvatarImageUrl(detailperson.avatarpictureID));
                                                Uri imgUri = Uri.fromFile(file);
                                                ImageUpload.showImage(PersonalDataActivity.this, imgUri);

                                            }
                                        });
                                    }
                                    // Name rules. Without a note name, the title shows the
                                    // nickname, or the real name when there is no nickname, and
                                    // the note-name row is hidden. With a note name, the title
                                    // shows it and the row below shows the nickname or the real
                                    // name. For example, note name A, empty nickname and real name
                                    // B give title A and row B.
                                    if (TextUtils.isEmpty(detailperson.userNoteName)) {
                                        llNoteName.setVisibility(View.GONE);
                                        if (TextUtils.isEmpty(detailperson.nickName)) {
                                            userNameTv.setText(detailperson.name);
                                            // Only this line and the matching line in the other
                                            // branch give the chat friend object a name. When a
                                            // nickname exists, friends.name keeps whatever the
                                            // intent supplied.
                                            friends.name = detailperson.name;//没备注名加上
                                        } else {
                                            userNameTv.setText(detailperson.nickName);

                                        }
                                    } else {

                                        llNoteName.setVisibility(View.VISIBLE);
                                        userNameTv.setText(detailperson.userNoteName);
                                        if (TextUtils.isEmpty(detailperson.nickName)) {

                                            tvNoteName.setText(detailperson.name);
                                            friends.name = detailperson.name;//没备注名加上
                                        } else {

                                            tvNoteName.setText(detailperson.nickName);
                                        }
                                    }
                                    // The id row shows the numeric id of the viewed user.
                                    userOrgID.setText(watchuserId + "");
                                    // Each empty text field hides its row and the divider below
                                    // it. These checks only hide; the rows start visible from the
                                    // layout. The setText calls further down still run for the
                                    // hidden rows.
                                    if (detailperson.city.equals("")) {
                                        lladdress.setVisibility(View.GONE);
                                        view1.setVisibility(View.GONE);
                                    }
                                    if (detailperson.hometown.equals("")) {
                                        llhometown.setVisibility(View.GONE);
                                        view2.setVisibility(View.GONE);
                                    }
                                    if (detailperson.company.equals("")) {
                                        llcompany.setVisibility(View.GONE);
                                        view3.setVisibility(View.GONE);
                                    }
                                    if (detailperson.signature.equals("")) {
                                        llge.setVisibility(View.GONE);
                                        view_ge.setVisibility(View.GONE);
                                    }
                                    if (detailperson.age.equals("")) {
                                        llage.setVisibility(View.GONE);
                                        view4.setVisibility(View.GONE);
                                    }
                                    if (detailperson.phone.equals("")) {
                                        llPhone.setVisibility(View.GONE);
                                        view5.setVisibility(View.GONE);
                                    }
                                    if (detailperson.primarySchool.equals("")) {
                                        llprimarySchool.setVisibility(View.GONE);
                                        view6.setVisibility(View.GONE);
                                    }
                                    if (detailperson.middleSchool.equals("")) {
                                        llmiddleSchool.setVisibility(View.GONE);
                                        view7.setVisibility(View.GONE);
                                    }

                                    if (detailperson.university.equals("")) {
                                        lluniversity.setVisibility(View.GONE);
                                        view8.setVisibility(View.GONE);
                                    }
                                    if (detailperson.master.equals("")) {
                                        llmaster.setVisibility(View.GONE);
                                        view9.setVisibility(View.GONE);
                                    }
                                    if (detailperson.doctor.equals("")) {
                                        lldoctor.setVisibility(View.GONE);
                                        view10.setVisibility(View.GONE);
                                    }
                                    if (detailperson.major.equals("")) {
                                        llmajor.setVisibility(View.GONE);
                                        view11.setVisibility(View.GONE);
                                    }
                                    if (detailperson.industry.equals("")) {
                                        llhang.setVisibility(View.GONE);
                                        view_hang.setVisibility(View.GONE);
                                    }
                                    if (detailperson.profession.equals("")) {
                                        llzhi.setVisibility(View.GONE);
                                        view_zhi.setVisibility(View.GONE);
                                    }
                                    if (detailperson.description.equals("")) {
                                        lldes.setVisibility(View.GONE);
                                        view_des.setVisibility(View.GONE);
                                    }
                                    userAddress.setText(detailperson.city);
                                    userHometown.setText(detailperson.hometown);
                                    userCompany.setText(detailperson.company);
                                    // userInfoType 1 marks the phone as private. For anyone but
                                    // the owner, the text is blanked and the row hidden; the owner
                                    // (watchuserId equal to userId) still sees the number. A blank
                                    // text also turns the phone row's dial click into a no-op,
                                    // because that handler dials only non-empty text.
                                    if (detailperson.userInfoType == 1 && watchuserId != userId) {//保密的信息
                                        userPhone.setText("");
                                        llPhone.setVisibility(View.GONE);
                                        view5.setVisibility(View.GONE);
                                    } else {
                                        userPhone.setText(detailperson.phone);

                                    }

                                    userAge.setText(String.valueOf(detailperson.age));
                                    userUniversity.setText(detailperson.university);
                                    userMiddleSchool.setText(detailperson.middleSchool);
                                    userPrimarySchool.setText(detailperson.primarySchool);
                                    userMajor.setText(detailperson.major);
                                    userMaster.setText(detailperson.master);
                                    userDoctor.setText(detailperson.doctor);
                                    userIndustry.setText(detailperson.industry);
                                    userProfession.setText(detailperson.profession);
                                    userDescription.setText(detailperson.description);
                                    // The recommend button is shown only on another user's page.
                                    if (watchuserId == userId) {
                                        tui.setVisibility(View.GONE);
                                    } else {
                                        tui.setVisibility(View.VISIBLE);
                                    }
                                    signatureTv.setText(detailperson.signature);
                                    // Any other value, including an empty one, shows the male
                                    // label. The check is a single-character comparison that
                                    // ignores case.
                                    if (detailperson.sex.equalsIgnoreCase("女")) {
                                        userSexView.setImageResource(R.drawable.label_women);
                                    } else {
                                        userSexView.setImageResource(R.drawable.label_man);
                                    }

                                    System.out.println("us===>" + userId);
                                    // On the viewer's own page, the login text, message and add
                                    // buttons, pending text, menu icon and relation icon are all
                                    // hidden. On another user's page with logInState 2, the
                                    // login-status text shows and the menu icon is hidden, and no
                                    // friendship check runs. Any other state asks the server how
                                    // the two users relate, and that answer sets the buttons and
                                    // flag_right.
                                    if (watchuserId == userId) {//我的信息
                                        tvLiginStatus.setVisibility(View.GONE);
                                        leaveMessageBtn.setVisibility(View.GONE);
                                        btnAdd.setVisibility(View.GONE);
                                        tvWaitStatus.setVisibility(View.GONE);
                                        ivRightTop.setVisibility(View.GONE);
                                        ivRelation.setVisibility(View.GONE);
                                    } else if (detailperson.logInState == 2) {
                                        tvLiginStatus.setVisibility(View.VISIBLE);
                                        ivRightTop.setVisibility(View.GONE);
                                    } else {

                                        tvLiginStatus.setVisibility(View.GONE);
                                        // onResume reloads the profile, so this check runs again
                                        // each time the screen returns, and the friendship buttons
                                        // are refreshed from the server.
                                        startLoadCommonFriend();
                                    }
                                }
                            }
                        }
                    }

                    // Scrolls back to the top after sections appear or vanish, so the header stays
                    // in view while responses keep arriving. Most cases below end the same way.
                    scrollView.smoothScrollTo(0, 0);
                    break;
                // Follow result. On success the server's message is shown and the follower count
                // is reloaded; that response goes through the shared count case below.
                case WATCH_USER://关注用户
                    if (msg.obj instanceof PointOutResponse) {
                        PointOutResponse response = (PointOutResponse) msg.obj;
                        if (response.status.equalsIgnoreCase("ok")) {
                            StringUtil.MakeToast(PersonalDataActivity.this, response.message);
                            startLoadWatchedCount();//重新获取关注人数
                        }
                    }

                    scrollView.smoothScrollTo(0, 0);
                    break;
                // Shared by the three count loaders, which all use this code. Each response fills
                // every counter whose value is above zero, so a response carrying only one number
                // leaves the other counters alone. A zero never overwrites the layout's text. The
                // first entry of the result list is read without a size check, so the list must
                // hold at least one.
                case GET_PERSONAL_INFO_COUNT://个人信息中的消息数和关注数
                    if (msg.obj instanceof PersonnalInfoCountReponse) {
                        PersonnalInfoCountReponse personalinfocountresponse = (PersonnalInfoCountReponse) msg.obj;
                        if (personalinfocountresponse.status.equalsIgnoreCase("ok")) {
                            PersonnalInfoCountReponse.InfoCountReponse response = personalinfocountresponse.result.get(0);
                            if (response.messageNum > 0) {
                                noteCount.setText(response.messageNum + "");
                            }
                            if (response.myWatchCount > 0) {
                                watchCount.setText(response.myWatchCount + "");
                            }
                            if (response.watchedCount > 0) {//关注的人数
                                watchedCount.setText(response.watchedCount + "");
                            }
                        }
                    }
                    scrollView.smoothScrollTo(0, 0);
                    break;
                // Thumbnails from the user's circle posts. At most three are added: all ids when
                // there are three or fewer, otherwise the last three. For example, five ids use
                // indices 2, 3 and 4. Ids of 0 or less are skipped, so fewer than three may show.
                // Each thumbnail is a width-by-width square with a 10 pixel left margin, and one
                // params object is reused for all of them.
                case GET_PERSONAL_IMAGE_LIST:
                    if (msg.obj instanceof NormalResultResponse) {
                        NormalResultResponse personalimageresponse = (NormalResultResponse) msg.obj;
                        if (personalimageresponse.status.equalsIgnoreCase("ok")) {
                            ArrayList<Integer> response = personalimageresponse.result;
                            if (response != null && response.size() != 0) {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                                params.setMargins(10, 0, 0, 0);
                                if (response.size() <= 3) {
                                    for (int i = 0; i < response.size(); i++) {
                                        if (response.get(i) > 0) {
                                            ImageView iv = new ImageView(PersonalDataActivity.this);

                                            iv.setLayoutParams(params);
                                            String url = com.telsanix.imageload.ImageLoader.getImageUrl(response.get(i));
                                            mImageLoader.DisplayImage(url, iv, false);
                                            imageLinear.addView(iv);
                                        }
                                    }
                                } else {
                                    for (int i = response.size() - 3; i < response.size(); i++) {
                                        if (response.get(i) > 0) {
                                            ImageView iv = new ImageView(PersonalDataActivity.this);
                                            iv.setLayoutParams(params);
                                            String url = com.telsanix.imageload.ImageLoader.getImageUrl(response.get(i));
                                            mImageLoader.DisplayImage(url, iv, false);
                                            imageLinear.addView(iv);
                                        }
                                    }
                                }
                            }
                        } else {
                            // A status other than ok shows a generic load-failure toast.
                            Toast.makeText(PersonalDataActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A ResultReponse is accepted without any visible effect. Any other object
                        // is shown as a toast through its string form.
                        if (msg.obj instanceof ResultReponse) {
                            ResultReponse obj = (ResultReponse) msg.obj;
                        } else {
                            Toast.makeText(PersonalDataActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    scrollView.smoothScrollTo(0, 0);
                    break;
                // Joined organisations (worktype 1) go into the same adapter as created ones
                // (worktype 2, next case), so one grid shows both. Visibility is recomputed after
                // each response, so whichever response arrives second decides it. The raw response
                // is kept in orgs for the organisation list screen.
                case GET_JOIN_ORG_LIST:
                    if (msg.obj instanceof OrganizationResponse) {
                        OrganizationResponse response = (OrganizationResponse) msg.obj;
                        orgs = response;
                        if (response.status.equalsIgnoreCase("ok")) {
                            orgAdapter.addOrgs(response.result);
                            orgAdapter.notifyDataSetChanged();
                            if (orgAdapter.getCount() == 0) {
                                llOrg.setVisibility(View.GONE);
                                view_join.setVisibility(View.GONE);
                            } else {
                                llOrg.setVisibility(View.VISIBLE);
                                view_join.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    scrollView.smoothScrollTo(0, 0);
                    break;
                // Circle messages. A successful response replaces the grid adapter with a new one
                // built from the result. A failed status, or an object of another type, hides the
                // status icon, the status section and its divider.
                case GET_FRIEND_CIRCLE_MSG:
                    if (msg.obj instanceof PersonalStatusResponse) {
                        PersonalStatusResponse response = (PersonalStatusResponse) msg.obj;
                        if (response.status.equalsIgnoreCase("ok")) {
                            if (response != null) {
                                statusIV.setVisibility(View.VISIBLE);
                            }
                            newsAdapter = new NewsGridAdapter(PersonalDataActivity.this, response.result);
                            gvNews.setAdapter(newsAdapter);
                        } else {
                            statusIV.setVisibility(View.GONE);
                            statusRl.setVisibility(View.GONE);
                            view_dong.setVisibility(View.GONE);
                        }
                    } else {
                        statusIV.setVisibility(View.GONE);
                        statusRl.setVisibility(View.GONE);
                        view_dong.setVisibility(View.GONE);
                    }

                    scrollView.smoothScrollTo(0, 0);
                    break;
                // Add-friend result. The progress dialog is dismissed only when a ResponseMessage
                // arrives. On success the add button hides and the user is saved to the local
                // friend table from the loaded profile.
                case ADD_FRIEND:
                    if (msg.obj instanceof ResponseMessage) {
                        dialog.dismiss();
                        ResponseMessage response = (ResponseMessage) msg.obj;
                        Toast.makeText(PersonalDataActivity.this, response.message, Toast.LENGTH_SHORT).show();
                        if (response.status.equalsIgnoreCase("ok")) {
                            btnAdd.setVisibility(View.GONE);
                            saveFriend();//本地加
                        }
                    }
                    scrollView.smoothScrollTo(0, 0);
                    break;
                // Delete-friend result. On success the local friend record is removed, and the add
                // and message buttons are shown again whether or not the local delete succeeded.
                case DEL_FRIEND:
                    if (msg.obj instanceof ResponseMessage) {
                        dialog.dismiss();
                        ResponseMessage response = (ResponseMessage) msg.obj;
                        Toast.makeText(PersonalDataActivity.this, response.message, Toast.LENGTH_SHORT).show();
                        if (response.status.equalsIgnoreCase("ok")) {
                            boolean isSuccess = DBUtils.delFriendsFromDatabase(PersonalDataActivity.this, watchuserId);
                            if (isSuccess) {
                                btnAdd.setVisibility(View.VISIBLE);
                                leaveMessageBtn.setVisibility(View.VISIBLE);
                            }
                            btnAdd.setVisibility(View.VISIBLE);
                            leaveMessageBtn.setVisibility(View.VISIBLE);
                        }
                    }
                    scrollView.smoothScrollTo(0, 0);
                    break;
                // Friend-request result. The dialog is dismissed for any object, before the type
                // check. On success, a chat message built from the viewer's stored real name and
                // the typed reason is sent to this user. The friendship check then runs in either
                // case so the buttons match the server.
                case SEND_FRIEND_VERIFY:
                    dialog.dismiss();
                    if (msg.obj instanceof ResponseMessage) {
                        ResponseMessage response = (ResponseMessage) msg.obj;
                        Toast.makeText(PersonalDataActivity.this, response.message, Toast.LENGTH_SHORT).show();
                        if (response.status.equalsIgnoreCase("ok")) {
                            String strmsg=name+"发送了好友请求给你。申请理由："+message+",希望加你为好友。你可以在好友-〉新的朋友里接受";
                            startSendMsg(strmsg);
                        }
                        startLoadCommonFriend();

                    }
                    scrollView.smoothScrollTo(0, 0);
                    break;
                case GET_CREATE_ORG_LIST:
                    if (msg.obj instanceof OrganizationResponse) {
                        // Created organisations are also kept in creatOrgs so the organisation
                        // list screen can receive both sets.
                        creatOrgs = (OrganizationResponse) msg.obj;

                        if (creatOrgs.status.equalsIgnoreCase("ok")) {
                            orgAdapter.addOrgs(creatOrgs.result);
                            orgAdapter.notifyDataSetChanged();
                            if (orgAdapter.getCount() == 0) {
                                llOrg.setVisibility(View.GONE);
                                view_join.setVisibility(View.GONE);
                            } else {
                                llOrg.setVisibility(View.VISIBLE);
                                view_join.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    scrollView.smoothScrollTo(0, 0);
                    break;
                // Worktype 3 fills the separate recommended-organisations grid. The response is
                // kept in tj_orgs and is passed under both keys when that section is opened.
                case TUIJIANORG:
                    if (msg.obj instanceof OrganizationResponse) {

                        OrganizationResponse response = (OrganizationResponse) msg.obj;
                        tj_orgs = response;
                        if (response.status.equalsIgnoreCase("OK")) {
                            orgAdapter_tj.addOrgs(response.result);
                            orgAdapter_tj.notifyDataSetChanged();
                            if (orgAdapter_tj.getCount() == 0) {
                                tj_ls.setVisibility(View.GONE);
                                view_tj.setVisibility(View.GONE);
                            } else {
                                tj_ls.setVisibility(View.VISIBLE);
                                view_tj.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    scrollView.smoothScrollTo(0, 0);
                    break;
                // Friendship answer. With ok status and a first-entry relationship equal to the
                // friend text, the message button shows with a send label and flag_right becomes
                // 0. Any other relationship is handled as a pending request: the pending text
                // shows and the menu icon hides. A status other than ok means the two are
                // strangers: a greeting label, the add button and the menu icon show, and
                // flag_right becomes 1.
                case RELATION_COMMON_IS_FRIEND:
                    if (msg.obj instanceof IsOrNotFriend) {
                        isresponse = (IsOrNotFriend) msg.obj;
                        if (isresponse.status.equalsIgnoreCase("ok")) {
                            String zl_preson=isresponse.result.get(0).friendRelationship;
                            if (zl_preson.equals("好友")){
                                leaveMessageBtn.setVisibility(View.VISIBLE);
                                leaveMessageBtn.setText("发消息");
                                btnAdd.setVisibility(View.GONE);
                                tvWaitStatus.setVisibility(View.GONE);
                                flag_right=0;
                            }else {
                                leaveMessageBtn.setVisibility(View.VISIBLE);
                                btnAdd.setVisibility(View.GONE);
                                tvWaitStatus.setVisibility(View.VISIBLE);
                                ivRightTop.setVisibility(View.GONE);
                            }

                        } else {//陌生人
                               leaveMessageBtn.setVisibility(View.VISIBLE);
                               leaveMessageBtn.setText("打招呼");
                               btnAdd.setVisibility(View.VISIBLE);
                               ivRightTop.setVisibility(View.VISIBLE);
                               flag_right=1;
                                ivRelation.setVisibility(View.GONE);

                        }

                    }
                    break;
                // Result of a recommend or a withdrawal. The server's text is shown either way.
                // Then both the recommenders list and the recommend status are reloaded, so the
                // count, the grid and the button label follow the server.
                case TUIPERSON:
                    if (msg.obj instanceof Lablack) {
                        Tui = (Lablack) msg.obj;

                        Integer.valueOf(tjcount.getText().toString());
                        if (Tui.status.equalsIgnoreCase("ok")) {
                            Toast.makeText(PersonalDataActivity.this, Tui.result, Toast.LENGTH_SHORT).show();
                            startLoadtj();
                        } else {
                            Toast.makeText(PersonalDataActivity.this, Tui.result, Toast.LENGTH_SHORT).show();
                            startLoadtj();
                        }
                         starttuijian();
                    }

                    break;
                // Cancel-request result. On success the screen goes back to the stranger layout:
                // add and message buttons visible, menu icon and pending text hidden. flag_right
                // is not changed here.
                case CANCLE_FRIEND_VERIFY:
                    if (msg.obj instanceof ResponseMessage) {
                        dialog.dismiss();
                        ResponseMessage response = (ResponseMessage) msg.obj;
                        Toast.makeText(PersonalDataActivity.this, response.message, Toast.LENGTH_SHORT).show();
                        if (response.status.equalsIgnoreCase("ok")) {
                            leaveMessageBtn.setVisibility(View.VISIBLE);
                            btnAdd.setVisibility(View.VISIBLE);
                            ivRightTop.setVisibility(View.GONE);
                            tvWaitStatus.setVisibility(View.GONE);
                        }
                    }
                    scrollView.smoothScrollTo(0, 0);
                    break;

                // The block status is only stored here. It is read when the menu icon is tapped.
                case LABLACK:

                    if (msg.obj instanceof Lablack) {
                        La = (Lablack) msg.obj;
                        if (La.status.equalsIgnoreCase("ok")) {
                            System.out.println("----->"+La.result);
                        }

                    }
                    break;


                // Interest names are joined with an ideographic comma after each one, so the names
                // a and b give "a、b、", ending in a separator. This branch runs only for a
                // non-empty list, and it shows the interest row that init hid.
                case GET_USER_INTEREST:
                    if (msg.obj instanceof IndustryResponse) {
                        IndustryResponse industryResponse = (IndustryResponse) msg.obj;
                        if (industryResponse.status.equalsIgnoreCase("ok")) {
                            ArrayList<IndustryResponse.Industry> interestlist = industryResponse.results;
                            if (interestlist != null) {
                                if (interestlist.size() > 0) {
                                    StringBuffer buffer = new StringBuffer();
                                    for (int i = 0; i < interestlist.size(); i++) {
                                        IndustryResponse.Industry interest = interestlist.get(i);
                                        buffer.append(interest.name);
                                        buffer.append("、");
                                    }
                                    if (buffer.equals("")) {
                                        llxing.setVisibility(View.GONE);
                                        view_xing.setVisibility(View.GONE);
                                    } else {
                                        llxing.setVisibility(View.VISIBLE);
                                        view_xing.setVisibility(View.VISIBLE);
                                    }
                                    userInterest.setText(buffer);
                                }
                            }
                        }
                    }

                    scrollView.smoothScrollTo(0, 0);
                    break;
                // Chat message sent after a friend request. It is stored in the local message
                // table only after the server accepts it. The stored values come from mms, the
                // same object that was posted, and the viewer's id is added as the owner.
                case MMS_SEND:
                    if (msg.obj instanceof ResponseMessage) {
                        ResponseMessage message = (ResponseMessage) msg.obj;
                        if (message.status.equalsIgnoreCase("ok")) {
                            ContentValues values = new ContentValues();
                            values.put("msgId", mms.msgId);
                            values.put("myUserId", userId);
                            values.put("receiveUserID", mms.receiveUserID);
                            values.put("sendUserID", mms.sendUserID);
                            values.put("content", mms.SMS);
                            values.put("time", mms.time);
                            values.put("fileType", mms.fileType);
                            dbHelper.add("message", values);
                        }
                    }
                    break;
                // Recommenders list. The adapter is cleared before adding, so each reload after a
                // recommend change replaces the entries instead of adding to them. An object of
                // another type resets the count text to 0. The section shows only when the adapter
                // ends up non-empty, and the adapter is set on the grid again.
                case TJPERSON:
                    if (msg.obj instanceof Tjperson) {
                        Tjperson response = (Tjperson) msg.obj;

                        tjcount.setText(response.TotalCount);
                        tj_person = response;
                        tjAdapter.clear();

                        if (response.status.equalsIgnoreCase("OK")) {
                            tjAdapter.addOrgs(response.result);
                            tjAdapter.notifyDataSetChanged();
                            tjAdapter.getCount();
                        } else {
                            tjAdapter.clear();
                        }

                    } else {
                        tjcount.setText("0");
                        tjAdapter.clear();

                    }

                    scrollView.smoothScrollTo(0, 0);
                    if (tjAdapter.getCount() == 0) {
                        lltjgr.setVisibility(View.GONE);
                        view_tjgr.setVisibility(View.GONE);
                    } else {
                        lltjgr.setVisibility(View.VISIBLE);
                        view_tjgr.setVisibility(View.VISIBLE);
                    }
                    gvtjper.setAdapter(tjAdapter);
                    break;
            }
            // Passes the message on to the base Handler, whose handleMessage does nothing by
            // default.
            super.handleMessage(msg);
        }
    };


    /**
     * Works out who is viewing whom, then starts every loader at once. Responses may arrive in any
     * order, and each handler case touches only its own section. The friendship check is not
     * started here; the profile response starts it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.personal_data_layout);
        typeMode = getIntent().getIntExtra("typeMode", -1);
        // init must run before the real name is read, because init is where sp is assigned. The
        // name falls back to "abc" when none is stored.
        init();
        name = sp.getString("UserRealName", "abc");
        // A UserId extra of -1 or 0 counts as absent and is replaced by the stored login id, which
        // is itself -1 when nothing is stored.
        userId = getIntent().getLongExtra("UserId", -1);
        sourceName = getIntent().getStringExtra("sourceName");
        if (userId == -1 || userId == 0) {
            userId = getSharedPreferences("UserConfig", Context.MODE_PRIVATE).getLong("UserId", -1);
        }
        // A Friends extra takes priority over the plain friendId extra. When only the id is given,
        // a bare Friends object is built so the chat screen still receives one.
        friends = (Friends) getIntent().getSerializableExtra("friend");
        if (friends == null) {
            watchuserId = getIntent().getLongExtra("friendId", -1);
            friends = new Friends();
            friends.userID = watchuserId;
        } else {
            watchuserId = (int) friends.userID;
            fromType = friends.fromType;
        }

        // All of these loaders embed watchuserId, so they must run after the ids are resolved.
        // onResume sends the profile request again right after onCreate, so the profile case
        // usually runs twice on first start.
        startLoadUserInfo();
        startLoadUserInterest();
        startLoadJoinOrCreateOrgs(1);
        startLoadJoinOrCreateOrgs(2);
        startLoadJoinOrCreateOrgs(3);
        startLoadNoteCount();
        startLoadWatchCount();
        startLoadWatchedCount();
        startLoadPictureList();
        startLoadFriendCircleList();
        starloadlablack();
        starttuijian();
        startLoadtj();

    }

    /**
     * Binds views, listeners and adapters, and reads the stored login data. onCreate calls it
     * once, before any request is made.
     */
    public void init() {
        mImageLoader = new com.telsanix.imageload.ImageLoader(this);
        dbHelper = DBHelper.getInstance(this);
        dialog = new ProgressDialog(this);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        preferences = getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
        String userInfoStr = preferences.getString("userInfo", "");
        if (!userInfoStr.equals("")) {
            Gson gson = new Gson();
            Login2Message loginMessage = gson.fromJson(userInfoStr, Login2Message.class);
            // The viewer's own avatar id, passed on to the chat screen, is taken from the login
            // JSON stored in preferences. A value that is not numeric gives 0, and without stored
            // login data it stays 0.
            myAvatarId = StringUtil.isNumber(loginMessage.avatarpictureID) ? Integer.parseInt(loginMessage.avatarpictureID) : 0;
        }
        // Thumbnail side: one third of the screen width after 40 pixels are set aside for margins.
        // For example, a 1080 pixel wide screen gives (1080 - 40) / 3 = 346.
        width = (wm.getDefaultDisplay().getWidth() - 40) / 3;
        sp = getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
        TitlebarUtil.initTransTitlebarIv(this, "返回", R.drawable.ellipsis);
        ivRightTop = (ImageView) findViewById(R.id.tvtitle_iv_righttop);
        imageLinear = (LinearLayout) findViewById(R.id.personal_data_linear);
        // The top-right menu icon starts visible only for a logged-in viewer. Later profile,
        // friendship and block responses may hide or show it again.
        boolean isLogin = sp.getBoolean("login", false);
        if (isLogin) {
            ivRightTop.setVisibility(View.VISIBLE);
        } else {
            ivRightTop.setVisibility(View.GONE);
        }
        scrollView = (ScrollView) findViewById(R.id.personal_data_sv);
        lladdress = (LinearLayout) findViewById(R.id.personal_data_ll_address);
        llhometown = (LinearLayout) findViewById(R.id.personal_data_ll_hometown);
        llcompany = (LinearLayout) findViewById(R.id.personal_data_ll_company);
        llage = (LinearLayout) findViewById(R.id.personal_data_ll_age);
        lluniversity = (LinearLayout) findViewById(R.id.personal_data_ll_university);
        llmiddleSchool = (LinearLayout) findViewById(R.id.personal_data_ll_middle_school);
        llprimarySchool = (LinearLayout) findViewById(R.id.personal_data_ll_primary_school);
        llmaster = (LinearLayout) findViewById(R.id.personal_data_ll_master);
        lldoctor = (LinearLayout) findViewById(R.id.personal_data_ll_doctor);
        llmajor = (LinearLayout) findViewById(R.id.personal_data_ll_major);
        llge = (LinearLayout) findViewById(R.id.personal_data_ge);
        tjcount = (TextView) findViewById(R.id.personal_data_tv_user_tjcount);
        llzhi = (LinearLayout) findViewById(R.id.personal_data_zhi);
        view_zhi = this.findViewById(R.id.view_zhi);
        view_ge = this.findViewById(R.id.dividing_ge);
        view_dong = this.findViewById(R.id.view_dong);
        ivAvatar = (ImageView) findViewById(R.id.personal_data_iv_avatar);
        userSexView = (ImageView) findViewById(R.id.personal_data_iv_sex);
        ivRelation = (ImageView) findViewById(R.id.personal_data_iv_relation);
        btnAdd = (Button) findViewById(R.id.personal_data_btn_add);
        tvLiginStatus = (TextView) findViewById(R.id.personal_data_tv_loginstatus);
        tvWaitStatus = (TextView) findViewById(R.id.personal_data_tv_waitstatus);
        tvWaitStatus.setOnClickListener(this);
        signatureTv = (TextView) findViewById(R.id.personal_data_signature);
        userNameTv = (TextView) findViewById(R.id.personal_data_tv_username);
        userOrgID = (TextView) findViewById(R.id.personal_data_tv_user_orgid);
        llNoteName = (LinearLayout) findViewById(R.id.personal_data_ll_notename);
        tvNoteName = (TextView) findViewById(R.id.personal_data_tv_user_notename);
        userAddress = (TextView) findViewById(R.id.personal_data_tv_user_address);
        userHometown = (TextView) findViewById(R.id.personal_data_tv_user_hometown);
        userCompany = (TextView) findViewById(R.id.personal_data_tv_user_company);
        userPhone = (TextView) findViewById(R.id.personal_data_tv_user_phone);
        userAge = (TextView) findViewById(R.id.personal_data_age);
        userUniversity = (TextView) findViewById(R.id.personal_data_university);
        userMiddleSchool = (TextView) findViewById(R.id.personal_data_middle_school);
        userPrimarySchool = (TextView) findViewById(R.id.personal_data_primary_school);
        userMajor = (TextView) findViewById(R.id.personal_data_major);
        userMaster = (TextView) findViewById(R.id.personal_data_master);
        userDoctor = (TextView) findViewById(R.id.personal_data_doctor);
        userIndustry = (TextView) findViewById(R.id.personal_data_industry);
        userProfession = (TextView) findViewById(R.id.personal_data_profession);
        userInterest = (TextView) findViewById(R.id.personal_data_interest);
        userDescription = (TextView) findViewById(R.id.personal_data_description);
        noteCount = (TextView) findViewById(R.id.personal_data_tv_note_count);
        watchCount = (TextView) findViewById(R.id.personal_data_tv_watch_count);
        watchedCount = (TextView) findViewById(R.id.personal_data_tv_watched_count);

        reBtn = (Button) findViewById(R.id.personal_data_btn_return);
        ivRelation.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        reBtn.setOnClickListener(this);
        attentionBtn = (Button) findViewById(R.id.personal_data_btn_attention);
        attentionBtn.setOnClickListener(this);
        leaveMessageBtn = (Button) findViewById(R.id.personal_data_btn_send_message);
        leaveMessageBtn.setOnClickListener(this);
        takePhoneBtn = (Button) findViewById(R.id.personal_data_btn_phone);
        takePhoneBtn.setOnClickListener(this);
        noteBtn = (Button) findViewById(R.id.personal_data_btn_note);
        noteBtn.setOnClickListener(this);
        locationBtn = (Button) findViewById(R.id.personal_data_btn_location);
        locationBtn.setOnClickListener(this);
        chatBtn = (Button) findViewById(R.id.personal_data_btn_chat);
        chatBtn.setOnClickListener(this);

        addcontactBtn = (Button) findViewById(R.id.personal_data_btn_addcontact);
        addcontactBtn.setOnClickListener(this);
        llOrg = (LinearLayout) findViewById(R.id.personal_data_ll_org);
        llOrg.setOnClickListener(this);
        llPhone = (LinearLayout) findViewById(R.id.personal_data_ll_phone);
        phoneIv = (ImageView) findViewById(R.id.phone_iv);

        llPhone.setOnClickListener(this);
        gvOrg = (GridView) findViewById(R.id.personal_data_gv_org);
        statusRl = (RelativeLayout) findViewById(R.id.personal_data_rl_statu);
        statusIV = (ImageView) findViewById(R.id.personal_data_iv_status);
        gvNews = (GridView) findViewById(R.id.personal_data_gv_news);
        gvtjper = (GridView) findViewById(R.id.personal_tjgr_gv_org);
        //推荐组织
        tj_ls = (LinearLayout) findViewById(R.id.personal_tj_ll_org);
        tj_gr = (GridView) findViewById(R.id.personal_tj_gv_org);
        tj_gr.setOnItemClickListener(this);
        tj_ls.setOnClickListener(this);
        view_join = this.findViewById(R.id.view_join);
        llhang = (LinearLayout) findViewById(R.id.person_data_hangye);
        view_hang = this.findViewById(R.id.view_hang);
        llxing = (LinearLayout) findViewById(R.id.personal_data_xing);

        view_xing = this.findViewById(R.id.view_xing);
        lldes = (LinearLayout) findViewById(R.id.personal_data_ll_description);
       view_tj = this.findViewById(R.id.view_tj);
        lltjgr = (LinearLayout) findViewById(R.id.personal_tjgr_ll_org);
        view_tjgr = this.findViewById(R.id.view_tjgr);
        // Both the recommenders section and the count row open the full recommenders list for this
        // user, passing the id as a string.
        lltjgr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent it = new Intent();
                it.setClass(PersonalDataActivity.this, Tuijperson.class);
                it.putExtra("userid", watchuserId + "");
                startActivity(it);
            }
        });
        lltuigr = (LinearLayout) findViewById(R.id.personal_data_ll_tjcount);
        lltuigr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent it = new Intent();
                it.setClass(PersonalDataActivity.this, Tuijperson.class);
                it.putExtra("userid", watchuserId + "");
                startActivity(it);
            }
        });
        view_des = this.findViewById(R.id.view_des);
        tui = (Button) findViewById(R.id.personal_data_btn_tui);
        // Interests start hidden; the interest response reveals the row once it has at least one
        // name.
        llxing.setVisibility(View.GONE);
        view_xing.setVisibility(View.GONE);
        tui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When the viewer already recommends this user, the button withdraws at once with
                // status 0 and an empty reason. Otherwise a dialog asks for a reason and sends
                // status 1. Cancelling the dialog sends nothing.
                if("1".equals(flag_tj)){
                    starttuifriend("0","");
                }else {
                    final EditText et = new EditText(PersonalDataActivity.this);
                    new AlertDialog.Builder(PersonalDataActivity.this).setTitle("请输入推荐理由")
                            .setIcon(android.R.drawable.ic_dialog_info).setView(et)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    String rea = et.getText().toString();
                                    starttuifriend("1",rea);

                                }
                            }).setNegativeButton("取消", null).show();
                }



            }
        });
        // The status page opens only after the profile has loaded, because it receives the profile
        // object.
        statusRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailperson != null) {
                    Intent intent = new Intent(PersonalDataActivity.this, MyPrivateStatusActivity.class);
                    intent.putExtra("info", detailperson);
                    intent.putExtra("friendId", watchuserId);
                    intent.putExtra("UserId", userId);
                    startActivity(intent);
                }
            }
        });
        gvNews.setOnItemClickListener(this);
        gvOrg.setOnItemClickListener(this);
        // Each list section starts hidden while its new adapter is empty. The matching handler
        // cases check again when data arrives.
        orgAdapter = new OrgGridAdapter(this);
        if (orgAdapter.getCount() == 0) {
            llOrg.setVisibility(View.GONE);
            view_join.setVisibility(View.GONE);
        } else {
            llOrg.setVisibility(View.VISIBLE);
            view_join.setVisibility(View.VISIBLE);
        }
        gvOrg.setAdapter(orgAdapter);
        orgAdapter_tj = new OrgGridAdapter(this);

        if (orgAdapter_tj.getCount() == 0) {
            tj_ls.setVisibility(View.GONE);
            view_tj.setVisibility(View.GONE);
        }
        tj_gr.setAdapter(orgAdapter_tj);

        tjAdapter = new Tjadpter(this);
        if (tjAdapter.getCount() == 0) {
            lltjgr.setVisibility(View.GONE);
            view_tjgr.setVisibility(View.GONE);
        } else {
            lltjgr.setVisibility(View.VISIBLE);
            view_tjgr.setVisibility(View.VISIBLE);
        }
        gvtjper.setAdapter(tjAdapter);
        gvtjper.setOnItemClickListener(this);
        view1 = this.findViewById(R.id.dividing1);
        view2 = this.findViewById(R.id.dividing2);
        view3 = this.findViewById(R.id.dividing3);
        view4 = this.findViewById(R.id.dividing4);
        view5 = this.findViewById(R.id.dividing5);
        view6 = this.findViewById(R.id.dividing6);
        view7 = this.findViewById(R.id.dividing7);
        view8 = this.findViewById(R.id.dividing8);
        view9 = this.findViewById(R.id.dividing9);
        view10 = this.findViewById(R.id.dividing10);
        view11 = this.findViewById(R.id.dividing11);
        // typeMode 1 hides the relation icon, the note name, every contact and education row with
        // their dividers, and the message button. The profile response can show the note-name row
        // again, and the friendship response can show the message button again.
        if (typeMode == 1) {
            ivRelation.setVisibility(View.GONE);
            llNoteName.setVisibility(View.GONE);
            llPhone.setVisibility(View.GONE);
            lladdress.setVisibility(View.GONE);
            llhometown.setVisibility(View.GONE);
            llcompany.setVisibility(View.GONE);
            llage.setVisibility(View.GONE);
            lluniversity.setVisibility(View.GONE);
            llmiddleSchool.setVisibility(View.GONE);
            llprimarySchool.setVisibility(View.GONE);
            llmaster.setVisibility(View.GONE);
            lldoctor.setVisibility(View.GONE);
            llmajor.setVisibility(View.GONE);
            leaveMessageBtn.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
            view5.setVisibility(View.GONE);
            view6.setVisibility(View.GONE);
            view7.setVisibility(View.GONE);
            view8.setVisibility(View.GONE);
            view9.setVisibility(View.GONE);
            view10.setVisibility(View.GONE);
            view11.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the profile of watchuserId with both ids in the query. The worker is kept in
     * userinfoThread, a field that startAddFriend also reuses. The answer arrives in the
     * USER_INFORMATION case.
     */
    private void startLoadUserInfo() {
        String url = "http://www.app-server.example:8080/AndroidService.svc/GetDetailInfoByUserID?readUserID=" + watchuserId + "&myUserID=" + userId;
        System.out.println("个人资料--->" + url);
        userinfoThread = new CommonThread(USER_INFORMATION, handler, url, this, ResponseDetailPerson.class);
        userinfoThread.start();
    }

    /**
     * Loads the viewed user's interest list; the GET_USER_INTEREST case handles the answer.
     */
    private void startLoadUserInterest() {
        String url = "http://www.app-server.example:8080/AndroidService.svc/GetMyInterestList?myuserID=" + watchuserId;
        CommonThread userInterestThread = new CommonThread(GET_USER_INTEREST, handler, url, this, IndustryResponse.class);
        userInterestThread.start();
    }

    /**
     * Asks for the verification text. The trimmed text is kept in message for the later chat
     * message and sent as the request reason; Cancel sends nothing. The local AlertDialog shadows
     * the progress-dialog field only inside this method, so sendFriendVerify still uses the field.
     */
    private void showSendFriendVerifyDialog() {
        final EditText editText = new EditText(this);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("好友验证信息").setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.i(TAG, "send verify msg = " + editText.getText());
                String verifyMsg = editText.getText().toString().trim();
                message = verifyMsg;
                sendFriendVerify(verifyMsg);
            }
        }).setNegativeButton("取消", null).create();
        dialog.show();
    }

    /**
     * Posts the friend request as JSON. Both ids are narrowed to int, so they must fit in 32 bits.
     * The source type comes from the friend extra, and the source name is included only when one
     * was supplied. The progress dialog stays up until the SEND_FRIEND_VERIFY case, code 109,
     * dismisses it.
     */
    private void sendFriendVerify(String verifyMsg) {
        dialog.setMessage("发送添加好友验证...");
        dialog.show();
        Gson gson = new Gson();
        String url = "http://www.app-server.example:8080/AndroidService.svc/UserFriendVerify/strInfo";
        System.out.println("发送加好友url--->" + url);
        FriendVerifyRequest request = new FriendVerifyRequest();
        request.myuserID = (int) userId;
        request.myFriendID = (int) watchuserId;
        request.verifyInfo = verifyMsg;
        request.sourceType = fromType;
        if (sourceName != null) {
            request.sourceName = sourceName;
        }
        String json = gson.toJson(request);
        System.out.println("好友请求json---->" + json);
        doPost = new SubmitDoPost(json, url, handler, this, 109);
        doPost.start();
    }
    /**
     * Posts a chat message from the viewer to this user, using the fixed type, file type and
     * priority shown and a local-time timestamp. The SMS object is kept in mms so the MMS_SEND
     * case can store exactly what was sent.
     */
    private void startSendMsg(String content) {
        Gson gson = new Gson();
        String url = "http://www.app-server.example:8080/AndroidService.svc/SendMessageForUser/Info";
        mms = new SMS();
        mms.sendUserID = userId;
        mms.receiveUserID = watchuserId;
        mms.SMS = content;
        mms.fileType = 1;
        mms.type = 1;
        mms.Priority = 3;
        mms.time = DateFormat.format("yyyy/MM/dd kk:mm:ss", Calendar.getInstance()).toString();
        String contact = gson.toJson(mms);
        SubmitDoPost doPost = new SubmitDoPost(contact, url, handler, this, MMS_SEND);
        doPost.start();
    }
    /**
     * Adds the friend directly, with no verification step, and reports to the ADD_FRIEND case.
     * That case dismisses the progress dialog shown here.
     */
    private void startAddFriend() {
        dialog.setMessage("添加好友...");
        dialog.show();
        String url = "http://www.app-server.example:8080/AndroidService.svc/AddFriend?userID=" + userId + "&friendID=" + watchuserId;
        userinfoThread = new CommonThread(ADD_FRIEND, handler, url, this, ResponseMessage.class);
        userinfoThread.start();
    }

    /**
     * If either id is 0, the request is not sent and a network-error toast shows instead.
     * Otherwise the DEL_FRIEND case dismisses the dialog.
     */
    private void startDelFriend() {
        if (userId == 0 || watchuserId == 0) {
            Toast.makeText(this, "网络错误,无法连接服务器", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.setMessage("删除好友...");
        dialog.show();
        String url = "http://www.app-server.example:8080/AndroidService.svc/DeleteFriend?userID=" + userId + "&friendID=" + watchuserId;
        CommonThread delThread = new CommonThread(DEL_FRIEND, handler, url, this, ResponseMessage.class);
        delThread.start();
    }

    /**
     * Worktype 1, 2 and 3 map to the joined, created and recommended organisation cases. Any other
     * value leaves the code at 0, which no handler case matches, so that response would be
     * dropped.
     */
    private void startLoadJoinOrCreateOrgs(int type) {
        String url = "http://www.app-server.example:8080/AndroidService.svc/GetUserRootGroupListByType?userID=" + watchuserId + "&worktype=" + type;
        System.out.println("加载加入组织信息接口->" + url);
        int what=0;
        if (type==1){
            what=GET_JOIN_ORG_LIST;
        }else if (type==2){
            what=GET_CREATE_ORG_LIST;
        }else  if (type==3){
            what=TUIJIANORG;
        }

        CommonThread myOrgThread = new CommonThread(what, handler, url, this, OrganizationResponse.class);
        myOrgThread.start();
    }

    /**
     * Loads who has recommended this user, with an empty search name. It is called at start and
     * after every recommend change.
     */
    private void startLoadtj() {
        String url = "http://www.app-server.example:8080/AndroidService.svc/GetRecommendedList?toUserID=" + watchuserId + "&searchName=";
        System.out.println("加载加入组织信息接口->" + url);

        CommonThread myOrgThread = new CommonThread(TJPERSON, handler, url, this, Tjperson.class);
        myOrgThread.start();
    }
    private void startLoadFriendCircleList() {
        String url = "http://www.app-server.example:8080/AndroidService.svc/GetMyTotalMessage?userID=" + watchuserId;
        CommonThread friendCircleThread = new CommonThread(GET_FRIEND_CIRCLE_MSG, handler, url, this, PersonalStatusResponse.class);
        friendCircleThread.start();
    }

    /**
     * The three count loaders share one message code and one thread field. The field holds only
     * the latest worker, and the handler combines whatever numbers each response carries.
     */
    private void startLoadNoteCount() {
        String url = "http://www.app-server.example:8080/AndroidService.svc/GetMyNotReadMessage?userID=" + watchuserId;
        CountThread = new CommonThread(GET_PERSONAL_INFO_COUNT, handler, url, this, PersonnalInfoCountReponse.class);
        CountThread.start();
    }

    private void startLoadWatchCount() {
        String url = "http://www.app-server.example:8080/AndroidService.svc/GetMyWatchCount?userID=" + watchuserId;
        CountThread = new CommonThread(GET_PERSONAL_INFO_COUNT, handler, url, this, PersonnalInfoCountReponse.class);
        CountThread.start();
    }

    private void startLoadWatchedCount() {
        String url = "http://www.app-server.example:8080/AndroidService.svc/GetWatchWithMyCount?userID=" + watchuserId;
        CountThread = new CommonThread(GET_PERSONAL_INFO_COUNT, handler, url, this, PersonnalInfoCountReponse.class);
        CountThread.start();
    }

    /**
     * Uses a different worker class from the other loaders but goes through the same handler. Only
     * onCreate calls it, so thumbnails are added once and do not pile up on resume.
     */
    private void startLoadPictureList() {
        String url = "http://www.app-server.example:8080/AndroidService.svc/GetMyCircleMessageImageList?userID=" + watchuserId;
        PersonalStatusMessageThread imagethread = new PersonalStatusMessageThread(GET_PERSONAL_IMAGE_LIST, handler, url, this, NormalResultResponse.class);
        imagethread.start();
    }

    /**
     * Follows the user with an empty group id; the WATCH_USER case reports the result.
     */
    private void sendWatch() {
        String url = "http://www.app-server.example:8080/AndroidService.svc/AddWatchByPeople?groupID=&watchUserID=" + watchuserId + "&userID=" + userId;
        CommonThread watchThread = new CommonThread(WATCH_USER, handler, url, this, PointOutResponse.class);
        watchThread.start();
    }

    /**
     * Each time the screen returns, for example from the note-name or status screens, the profile
     * is reloaded and the page scrolls to the top.
     */
    @Override
    protected void onResume() {
        scrollView.smoothScrollTo(0, 0);
        startLoadUserInfo();
        super.onResume();
    }
    /**
     * 1 when the server reports no relationship or after a block change, 0 when the two are
     * friends; a pending request leaves it unchanged. It picks between the block-only menu and the
     * full friend menu.
     */
    int flag_right=0;
    /**
     * One click handler for the views registered in init, plus the title bar items, chosen by view
     * id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            // Title back item: sets REQUEST_CODE_DETAIL as the result code, then closes the
            // screen.
            case R.id.tvtitle_tv_lefttop:
                setResult(REQUEST_CODE_DETAIL);
                finish();
                break;
            //更多菜单
            case R.id.tvtitle_iv_righttop:
                // Block status has not arrived yet, so the request is retried and no menu opens.
                if (La == null) {
                    Toast.makeText(this, "网络错误,无法连接服务器", Toast.LENGTH_SHORT).show();
                    starloadlablack();
                    break;
                }
                // With a block result of "0", flag_right 1 opens a menu whose item 0 blocks with
                // friendStatus 0. flag_right 0 opens the friend menu: forward to chat, note name,
                // delete, and block with friendStatus 1. Any other block result opens a menu whose
                // item 0 unblocks with status 0.
                if (La.result.equals("0")){
                    if (flag_right==1){
                        final PopupWindow pop = new PopupWindow(this);
                        View popView = View.inflate(this, R.layout.pop_setting2, null);
                        GridView gv = (GridView) popView.findViewById(R.id.popsetting_gv);
                        Button btnCancel = (Button) popView.findViewById(R.id.popsetting_btn_cancel);


                        gv.setAdapter(new Personsetadpter(this));
                        pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
                        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                        pop.setContentView(popView);
                        pop.setFocusable(true);
                        // An empty BitmapDrawable background, together with outside touch, lets a
                        // tap outside the popup close it.
                        pop.setBackgroundDrawable(new BitmapDrawable());
                        pop.setOutsideTouchable(true);

                        btnCancel.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                pop.dismiss();
                            }
                        });

                        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                pop.dismiss();
                                // Every menu action needs both ids and the loaded profile.
                                // Otherwise the popup closes and a network-error toast shows.
                                if (userId == 0 || watchuserId == 0 || detailperson == null) {
                                    Toast.makeText(PersonalDataActivity.this, "网络错误,无法连接服务器", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                switch (position) {

                                    case 0://移入黑名单
                                        String urls = "http://www.app-server.example:8080/AndroidService.svc/BlackUser?userID="
                                                +userId+"&toUserID="+watchuserId+"&status=1&friendStatus=0";
                                        System.out.println("拉黑---->"+urls);
                                        // Blocking runs as an AsyncTask that reads the reply
                                        // itself instead of going through the handler.
                                        asy_putblack ap=new asy_putblack(urls);
                                        ap.execute();
                                        break;
                                }
                            }
                        });

                        pop.showAtLocation((View) findViewById(R.id.personal_data_sv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }else {
                        final PopupWindow pop = new PopupWindow(this);
                        View popView = View.inflate(this, R.layout.pop_setting, null);
                        GridView gv = (GridView) popView.findViewById(R.id.popsetting_gv);
                        Button btnCancel = (Button) popView.findViewById(R.id.popsetting_btn_cancel);


                        gv.setAdapter(new PersonlInfoSettingAdapter(this));
                        pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
                        pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                        pop.setContentView(popView);
                        pop.setFocusable(true);
                        pop.setBackgroundDrawable(new BitmapDrawable());
                        pop.setOutsideTouchable(true);

                        btnCancel.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                pop.dismiss();
                            }
                        });

                        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                pop.dismiss();
                                if (userId == 0 || watchuserId == 0 || detailperson == null) {
                                    Toast.makeText(PersonalDataActivity.this, "网络错误,无法连接服务器", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                switch (position) {
                                    // Picks a friend. The result then opens a chat with that
                                    // friend and passes this profile along, as handled in
                                    // onActivityResult.
                                    case 0:
                                        Intent intent3 = new Intent(PersonalDataActivity.this, MyFriendActivity.class);
                                        intent3.putExtra("userId", userId);
                                        intent3.putExtra("selectMems", true);
                                        intent3.putExtra("type", "1");
                                        startActivityForResult(intent3, REQUEST_CODE_GET_FRIEND_INFO);

                                        break;
                                    case 1:
                                        Intent intent = new Intent(PersonalDataActivity.this, NoteNameSettingActivity.class);
                                        intent.putExtra("myUserId", userId);
                                        intent.putExtra("friendUserId", watchuserId);
                                        intent.putExtra("noteName", detailperson.userNoteName);
                                        // Edits the note name. The new name comes back through
                                        // onActivityResult, and onResume reloads the profile as
                                        // well.
                                        startActivityForResult(intent, REQUEST_CODE_UPDATE_NOTENAME);
                                        break;
                                    case 2:
                                        // Only two distinct, non-zero ids lead to a delete. On the
                                        // viewer's own page a refusal toast shows instead.
                                        if (userId != 0 && watchuserId != 0 && userId != watchuserId) {
                                            startDelFriend();
                                        } else if (userId != 0 && watchuserId != 0) {
                                            if (userId == watchuserId) {
                                                Toast.makeText(PersonalDataActivity.this, "不能执行该操作", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(PersonalDataActivity.this, "网络错误,无法连接服务器", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                    case 3:
                                        String urls = "http://www.app-server.example:8080/AndroidService.svc/BlackUser?userID="
                                                +userId+"&toUserID="+watchuserId+"&status=1&friendStatus=1";
                                        System.out.println("拉黑---->"+urls);
                                        asy_putblack ap=new asy_putblack(urls);
                                        ap.execute();
                                        break;
                                }
                            }
                        });

                        pop.showAtLocation((View) findViewById(R.id.personal_data_sv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }

                }else {
                    final PopupWindow pop = new PopupWindow(this);
                    View popView = View.inflate(this, R.layout.pop_setting2, null);
                    GridView gv = (GridView) popView.findViewById(R.id.popsetting_gv);
                    Button btnCancel = (Button) popView.findViewById(R.id.popsetting_btn_cancel);


                    gv.setAdapter(new Personsetadpter2(this));
                    pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
                    pop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                    pop.setContentView(popView);
                    pop.setFocusable(true);
                    pop.setBackgroundDrawable(new BitmapDrawable());
                    pop.setOutsideTouchable(true);

                    btnCancel.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            pop.dismiss();
                        }
                    });

                    gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            pop.dismiss();
                            if (userId == 0 || watchuserId == 0 || detailperson == null) {
                                Toast.makeText(PersonalDataActivity.this, "网络错误,无法连接服务器", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            switch (position) {

                                case 0://移出黑名单
                                     String urls = "http://www.app-server.example:8080/AndroidService.svc/BlackUser?userID="
                                                +userId+"&toUserID="+watchuserId+"&status=0&friendStatus=0";
                                    System.out.println("移除黑名单---->"+urls);
                                    asy_putblack ap=new asy_putblack(urls);
                                    ap.execute();

                                    break;
                            }
                        }
                    });

                    pop.showAtLocation((View) findViewById(R.id.personal_data_sv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.personal_data_btn_return:
                finish();
                break;
            case R.id.personal_data_iv_relation:
                if (detailperson == null) {
                    Toast.makeText(this, "网络错误,无法连接服务器", Toast.LENGTH_SHORT).show();
                    break;
                }
                boolean isFriend = false;
                // The local friend table is checked only when isSendType is 3; otherwise isFriend
                // stays false.
                if (detailperson.isSendType == 3) {
                    isFriend = DBUtils.isFriendExit(this, watchuserId);
                }
                Intent relationIntent = new Intent(this, RelationActivity.class);

                relationIntent.putExtra("UserId", userId);

                relationIntent.putExtra("friendId", watchuserId);
                relationIntent.putExtra("info", detailperson);
                relationIntent.putExtra("isFriend", isFriend);
                startActivity(relationIntent);
                break;
            case R.id.personal_data_btn_add:
                // A friend request needs the logged-in flag in preferences. Without it, the login
                // screen opens and nothing is sent.
                if (sp.getBoolean("login", false)) {
                    showSendFriendVerifyDialog();
                } else {
                    Intent loginIntent = new Intent(this, UserLoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case  R.id.personal_data_tv_waitstatus:
                // Tapping the pending-request text withdraws the request; the CANCLE_FRIEND_VERIFY
                // case closes the dialog.
                dialog.setMessage("取消好友验证...");
                dialog.show();
                String url = "http://www.app-server.example:8080/AndroidService.svc/CancleUserfriendVerify?userID="
                        +userId+"&friendUserID="+watchuserId;
                new CommonThread(CANCLE_FRIEND_VERIFY, handler, url, this, ResponseMessage.class).start();
                break;

            case R.id.personal_data_btn_del:
                startDelFriend();
                break;
            case R.id.personal_data_btn_send_message:
                // Opens chat with the Friends object from the intent, or the one built in
                // onCreate, plus the viewer's own avatar id.
                Intent chatIntent = new Intent(this, ChatActivity.class);
                chatIntent.putExtra("UserId", userId);
                chatIntent.putExtra("friend", friends);
                chatIntent.putExtra("myAvatarId", myAvatarId);
                startActivity(chatIntent);
                break;
            case R.id.personal_data_ll_phone://打电话
                // Uses the displayed number, which is blank when the field is empty or private, so
                // nothing is dialled then. ACTION_DIAL only opens the dialler with the number
                // filled in.
                Uri uri = Uri.parse("tel:" + userPhone.getText());
                if (!userPhone.getText().toString().equals("")) {
                    phoneIv.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                }
                break;
            case R.id.personal_data_ll_org:
                // Passes both the joined and the created responses to the list screen. Nothing
                // opens before the profile has loaded.
                if (detailperson != null) {
                    Intent orgIntent = new Intent(this, Personjoinorg.class);
                    orgIntent.putExtra("type", "1");
                    orgIntent.putExtra("orgs", orgs);
                    orgIntent.putExtra("creatOrgs", creatOrgs);
                    orgIntent.putExtra("friendId", watchuserId);
                    orgIntent.putExtra("info", detailperson);
                    startActivity(orgIntent);
                }
                break;
            //推荐组织
            case R.id.personal_tj_ll_org:
                // Recommended organisations use type "2" and pass the same response under both
                // keys.
                if (detailperson != null) {
                    Intent orgIntents = new Intent(this, Personjoinorg.class);
                    orgIntents.putExtra("type", "2");
                    orgIntents.putExtra("orgs", tj_orgs);
                    orgIntents.putExtra("creatOrgs", tj_orgs);
                    orgIntents.putExtra("friendId", watchuserId);
                    orgIntents.putExtra("info", detailperson);
                    startActivity(orgIntents);
                }
                break;
            case R.id.personal_data_btn_attention:
                // Following oneself is refused with a toast; any other user is followed.
                if (watchuserId != userId) {
                    sendWatch();
                } else {
                    Toast.makeText(this, "不能关注自己" + detailperson.position, Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.personal_data_btn_phone:
                if (detailperson == null) {
                    Toast.makeText(this, "网络错误,无法连接服务器", Toast.LENGTH_SHORT).show();
                    break;
                }
                // ACTION_CALL places the call directly and needs the call-phone permission. The
                // number comes from the profile, not from the displayed text.
                Uri callUri = Uri.parse("tel:" + detailperson.phone);
                Intent callIntent = new Intent(Intent.ACTION_CALL, callUri);
                startActivity(callIntent);
                break;
            case R.id.personal_data_btn_note:
                if (detailperson == null) {
                    Toast.makeText(this, "网络错误,无法连接服务器", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Opens the messaging app addressed to the profile phone.
                Uri smsToUri = Uri.parse("smsto:" + detailperson.phone);
                Intent intent1 = new Intent(Intent.ACTION_SENDTO, smsToUri);
                startActivity(intent1);
                break;
            case R.id.personal_data_btn_location:
                if (detailperson == null) {
                    Toast.makeText(this, "网络错误,无法连接服务器", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Shows the stored position in a toast, then passes it as an address string to the
                // map screen with show_what set to 1.
                Toast.makeText(this, "地理信息" + detailperson.position, Toast.LENGTH_SHORT).show();
                Intent restaurantIntent = new Intent(getApplicationContext(), BaiduMapActivity.class);
                restaurantIntent.putExtra("show_what", 1);
                restaurantIntent.putExtra("restaurant_address", detailperson.position.toString());
                startActivity(restaurantIntent);
                break;
            case R.id.personal_data_btn_addcontact:
                if (detailperson == null) {
                    Toast.makeText(this, "网络错误,无法连接服务器", Toast.LENGTH_SHORT).show();
                    break;
                }
                toInsertContactActivity();

                break;

            default:
                break;

        }
    }

    /**
     * Builds an insert intent on the contacts URI, prefilled with name, a mobile phone entry,
     * email, company, and the position as job title. The user confirms the contact in the contacts
     * app.
     */
    private void toInsertContactActivity() {
        Uri insertUri = android.provider.ContactsContract.Contacts.CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_INSERT, insertUri);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, detailperson.name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, detailperson.phone);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, detailperson.email);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, detailperson.company);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, detailperson.position);
        startActivity(intent);
    }

    /**
     * Copies a new friend into the local friend table from the loaded profile. It does nothing
     * while the profile has not arrived.
     */
    private void saveFriend() {
        if (detailperson != null) {
            Friends friend = new Friends();
            friend.userID = watchuserId;
            friend.name = detailperson.name;
            friend.image = detailperson.avatarpictureID;
            friend.phone = detailperson.phone;
            DBUtils.saveFriendsToDatabase(this, friend);
        }
    }

    /**
     * Asks the server how the viewer relates to this user. The RELATION_COMMON_IS_FRIEND case sets
     * the buttons and flag_right from the answer.
     */
    private void startLoadCommonFriend() {
        String url = "http://www.app-server.example:8080/AndroidService.svc/IsMyFriend?userID=" + userId + "&otherUserID=" + watchuserId;
        System.out.println("判断是不是好友url---->" + url);
        CommonThread cityThread = new CommonThread(RELATION_COMMON_IS_FRIEND, handler, url, this, IsOrNotFriend.class);
        cityThread.start();
    }

    /**
     * Fetches the block status into La. It runs at start, after each block change, and when the
     * menu is tapped before the status has arrived.
     */
    private void starloadlablack() {
              String urls = "http://www.app-server.example:8080/AndroidService.svc/GetBalackStatus?userID="
                +userId+"&toUserID="+watchuserId;
        CommonThread cityThread = new CommonThread(LABLACK, handler, urls, this, Lablack.class);
        cityThread.start();
    }

    /**
     * status "1" recommends with the given reason and "0" withdraws. The reason is URI-encoded so
     * spaces and non-ASCII text survive in the query string.
     */
    private void starttuifriend(String status,String reason) {

        String url = "http://www.app-server.example:8080/AndroidService.svc/RecommendUser?userid="+userId+"&toUserid="
                +watchuserId+"&status="+status+"&reason="+Uri.encode(reason);
        System.out.println("推荐个人---->"+url);
        CommonThread cityThread = new CommonThread(TUIPERSON, handler, url, this, Lablack.class);
        cityThread.start();
    }
    /**
     * Fetches whether the viewer currently recommends this user; the FRITJ case updates flag_tj
     * and the button label.
     */
    private void starttuijian() {

        String url = "http://www.app-server.example:8080/AndroidService.svc/GetRecommendStatus?userID=" + userId + "&toUserID="
                + watchuserId;
        System.out.println("推荐---->" + url);
        CommonThread cityThread = new CommonThread(FRITJ, handler, url, this, Fritj.class);
        cityThread.start();
    }

    /**
     * Shared by the news, organisation, recommended-organisation and recommenders grids. The
     * item's type, not the grid it came from, picks the target screen. A recommender opens another
     * instance of this screen for that user; that user's id and image id must be numeric strings,
     * or parsing them throws.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        if (obj instanceof FriendCircleMsgResponse.FriendCircle) {
            FriendCircleMsgResponse.FriendCircle friendCircle = (FriendCircleMsgResponse.FriendCircle) obj;
            Intent statusIntent = new Intent(this, MyDynamicDetailActivity.class);
            statusIntent.putExtra("GROUP_ID", friendCircle.groupID);
            statusIntent.putExtra("GROUP_MESSAGE_ID", friendCircle.circleMessageID);
            statusIntent.putExtra("IMAGE_ID", friendCircle.imageId);
            startActivity(statusIntent);
        } else if (obj instanceof OrganizationResponse.Organization) {
            OrganizationResponse.Organization org = (OrganizationResponse.Organization) obj;
            Intent intent = new Intent(this, OrgMainOneActivity.class);
            intent.putExtra("groupId", org.groupID);
            startActivity(intent);
        } else if (obj instanceof Tjperson.Tj) {

            Tjperson.Tj tj = (Tjperson.Tj) obj;
            Friends friend = new Friends();
            friend.userID = Long.valueOf(tj.userid);
            friend.image = Integer.valueOf(tj.imageid);
            friend.name = tj.first;

            Intent personalDataIntent = new Intent(this, PersonalDataActivity.class);

            personalDataIntent.putExtra("UserId", userId);
            personalDataIntent.putExtra("friend", friend);
            startActivity(personalDataIntent);
        }

    }

    /**
     * Cancelled results are ignored. The note-name case updates the header locally, and an empty
     * returned name changes nothing. The friend-pick case opens chat with the picked friend and
     * passes this profile's friend object under the idcard key.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_CODE_UPDATE_NOTENAME:
                    String noteName = data.getStringExtra("noteName");
                    if (!TextUtils.isEmpty(noteName)) {
                        llNoteName.setVisibility(View.VISIBLE);
                        userNameTv.setText(noteName);
                        if (TextUtils.isEmpty(detailperson.nickName)) {
                            tvNoteName.setText(detailperson.name);
                            friends.name = detailperson.name;//没备注名加上
                        } else {
                            tvNoteName.setText(detailperson.nickName);
                        }
                    }
                    break;
                case REQUEST_CODE_GET_FRIEND_INFO:
                    Friends sendFriend = (Friends) data.getExtras().get("friend");
                    Intent chatIntent = new Intent(PersonalDataActivity.this, ChatActivity.class);
                    chatIntent.putExtra("UserId", userId);
                    chatIntent.putExtra("friend", sendFriend);
                    chatIntent.putExtra("idcard", friends);
                    startActivity(chatIntent);
                    break;
            }
        }
    }
    /**
     * Posts the block URL on the calling thread and returns the result field. The body is wrapped
     * in brackets so that a single JSON object parses as a one-element array. If several
     * comma-separated objects come back, the last one's result wins. A missing result key or
     * invalid JSON throws to the caller.
     */
    public String putblack(String urls) throws Exception{
        Postall pa = new Postall();
        String jsonData = pa.postData(urls);
        JSONArray array = new JSONArray("[" + jsonData + "]");
        int size = array.length();
        String result="";

        for (int i = 0; i < size; i++) {
            JSONObject obj1 = (JSONObject) array.get(i);
            result=obj1.getString("result");
        }
        return  result;

    }

    /**
     * Runs putblack off the main thread. Any exception gives null, which leaves the screen
     * unchanged and shows no message.
     */
    class asy_putblack extends AsyncTask<Void , Void,String>{

        String urls;
        public asy_putblack(String urls){
            this.urls=urls;

        }
        @Override
        protected String doInBackground(Void... arg0) {
            String st = null;
            try {
                st = putblack(urls);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return st;

        }

        @Override
        protected void onPostExecute(String result) {
            // After a block or unblock, the page switches to the stranger layout with flag_right
            // 1. It then reloads the block status so the next menu matches.
            if (result!=null){
                Toast.makeText(PersonalDataActivity.this, result, Toast.LENGTH_SHORT).show();
                 flag_right=1;
                 leaveMessageBtn.setVisibility(View.VISIBLE);
                 btnAdd.setVisibility(View.VISIBLE);
                 tvWaitStatus.setVisibility(View.GONE);
                 ivRightTop.setVisibility(View.VISIBLE);
                 starloadlablack();
            }

            super.onPostExecute(result);
        }
    }



    /**
     * Clears the memory and disk caches of the image-loader singleton. That singleton is shared
     * across the app, so other screens fetch their images again afterwards.
     */
    @Override
    protected void onDestroy() {
        imageLoaders.clearMemoryCache();
        imageLoaders.clearDiscCache();
        super.onDestroy();
    }

}
