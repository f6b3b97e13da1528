/*
 * Shows one organisation's home screen (header, counters, three content lists and join, watch and
 * recommend controls) and fills it from HTTP service calls. Each startLoad or get…list method
 * builds a query URL from GroupID and userid and starts a CommonThread tagged with a message code.
 * The reply comes back to the one handler, whose switch updates views and the state fields
 * userType, joinf, watchf and tjf. onClick and the menu listener read that state, so most controls
 * do nothing until the detail reply has set orgDetailInfo. initView must run before any loader
 * because it reads GroupID from the launching intent and userid from preferences.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.Daren;
import com.bean.image;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.telsanix.RequestBean.DataString;
import com.telsanix.RequestBean.ResultReponse;
import com.telsanix.ResponseBean.ActResponse;
import com.telsanix.ResponseBean.AnnResponse;
import com.telsanix.ResponseBean.FriendSubOrgList;
import com.telsanix.ResponseBean.InSubGroupResponse;
import com.telsanix.ResponseBean.OrgDataCountResponse;
import com.telsanix.ResponseBean.OrgDetailInfoReponse;
import com.telsanix.ResponseBean.OrgInfoNumReponse;
import com.telsanix.ResponseBean.PostImageResponse;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.ResponseBean.UpLoadImageResult;
import com.telsanix.adapter.ActAdapter;
import com.telsanix.adapter.AnnAdapter;
import com.telsanix.adapter.ImageAdapters;
import com.telsanix.adapter.OrgDiscussAdapter;
import com.telsanix.adapter.SelectOrgAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.task.UploadImageThread;
import com.telsanix.util.ImageUpload;
import com.telsanix.util.NetworkStateUtil;
import com.telsanix.util.Postall;
import com.telsanix.util.StringUtil;
import com.telsanix.view.FunctionMenuDialog;
import com.zxing.view.ListViewRun;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the header buttons, the tab buttons and both popup buttons, so
 * onClick dispatches on the view id alone.
 */
public class OrgMainOneActivity extends Activity implements OnClickListener{
	/**
	 * Request codes for startActivityForResult. onActivityResult has cases only for
	 * JOIN_ORG_APPLY_RETURN, REQUEST_CODE_EDIT_ORG and MANAGER_JOIN_APPLY; REQUEST_CODE_FRESH
	 * results reach its default case.
	 */
	private static final int REQUEST_CODE_FRESH = 22;
	private static final int REQUEST_CODE_CREATE = 42;
	private static final int REQUEST_CODE_EDIT_ORG = 200;
	/**
	 * From here on, codes are Message.what values handed to the request threads. The handler's
	 * switch uses them to pick the expected reply type and the views to update.
	 */
	private static final int POST_IMAGE = 2;
	private static final int UPLOAD_IMAGE = 40;
	private static final int ALL_INFOMATION = 1;
	private static final int ORG_HIS_ACTLIST = 4;
	private static final int GET_ORGNAZITION_DISCUSS = 5;
	private static final int PHOTO_RESULT = 3;

	private static final int GET_ORGNAZITION_VISIT_COUNT = 10;
	private static final int GET_ORGNAZITION_INFO_NUM=66;
	private static final int GET_ORGNAZITION_SUB = 14;
	private static final int GET_ORGNAZITION_DETAIL_INFO = 11;
	private static final int GET_ORGNAZITION_DAREN_COUNT = 111;
	/**
	 * Shares the value 22 with REQUEST_CODE_FRESH, but one travels as Message.what to the handler
	 * and the other as a request code to onActivityResult, so the two never meet.
	 */
	private static final int CANCLE_MY_WATCH = 22;
	private static final int JOIN_ORGNAZITION = 20;
	private static final int WATCH_ORGNAZITION = 21;
	private static final int JOIN_ORG_APPLY_RETURN = 100;
	private static final int CANCLE_APPLY_RESULT = 120;
	private static final int OUT_OF_ORG = 101;
	private static final int MANAGER_JOIN_APPLY = 300;
	private static final int ZIXUN = 30;
	private  static  final int HUODONG=31;
	private static final int TAOLUN =32;
	
	/**
	 * Swipe thresholds in raw pixels as reported by MotionEvent. A left swipe checks only the
	 * distance; the right-swipe branch checks both distance and speed.
	 */
	private static final int FLING_MIN_DISTANCE = 80;
	private static final int FLING_MIN_VELOCITY = 130;
	private PopupWindow mPopupWindow;
	private Button menuView;
	private Button orgbg;
	/**
	 * Copied from the detail reply. A value of 1 sends a join through the JoinOrgApplyActivity
	 * form instead of a direct request.
	 */
	public int isRequirement;
	private Button backBtn, homeBtn, btnJoin, btnWatch;
	private ImageView ivDescription;

	private ImageView orgPhotoIv;
	private TextView tvOrgName, tvMemCount, tvWatchCount, tvDescription,
			tvDiscussCount, tvInfomationCount, tvActionCount;

	/**
	 * Id of the newest uploaded background, set by POST_IMAGE or UPLOAD_IMAGE replies and read by
	 * PHOTO_RESULT to build the display URL.
	 */
	private int imageId;
	private ArrayList<InSubGroupResponse.InSubGroup> itemlist;

	private SelectOrgAdapter selectadapter;
	
	private String groupName;

	private PopupWindow BellowWindow;
	private SharedPreferences preferences;
	private ProgressDialog dialog;
	/**
	 * -1 when preferences hold no user id; that value still goes into request URLs as is.
	 */
	private long userid;
	private String name,realname;
	/**
	 * Read once in initView from the intent extra groupId; every request URL and every screen
	 * launched from here is keyed on it.
	 */
	private int GroupID;
	/**
	 * orgImageID is the logo id passed to the list screens. oldImageId is the server background
	 * id, where 0 selects the bundled background drawable.
	 */
	private int orgImageID;
	private int oldImageId;
	/**
	 * Null until the first successful detail reply. onClick ignores every view except the back
	 * button while it is null.
	 */
	private OrgDetailInfoReponse.OrgDetailInfo orgDetailInfo;
	private ArrayList<AnnResponse.Ann> Ann;
	private ArrayList<FriendSubOrgList.SubGroup> suborg;
	private ArrayList<AnnResponse.Ann> Disscuss;
	private ActResponse historyresponse;
	private ArrayList<ActResponse.Act>Act;
	private AnnAdapter annAdapter;
	private ActAdapter histroyactioninfoadapter;
	private OrgDiscussAdapter adapter;
	private com.telsanix.imageload.ImageLoader mImageLoader;
	private String orgName;
	ImageView vip;
	public ListViewRun zixunlist;
	ListViewRun huodongls;
	ListViewRun taolunls;
	/**
	 * -1 until the detail reply has been handled, then 0, 1 or 2. It picks the menu entries and
	 * the member screens offered.
	 */
	private int userType = -1;
	/**
	 * Starts at 1 and is assigned only in the detail reply, where a positive reply userType sets
	 * it to 0. A value of 0 unlocks the background button and the edit-info menu entry.
	 */
	private int isSuperType = 1;
	TextView tvtjnum;
	private TextView tvdrcount;

	/**
	 * Static, so the fields outlive this activity instance. When bitmap is non-null as the detail
	 * reply arrives, it is shown as the background and uploaded; onDestroy recycles it.
	 */
	public static Drawable.ConstantState ivConstantState;
	public static Bitmap bitmap;
	protected ImageLoader imageLoaders = ImageLoader.getInstance();
	/**
	 * Plain-text copies of daRenDesc, the watch count, the recommended count and the daren count.
	 * The member screens and the card menu entry read them back as extras.
	 */
	TextView dr,fs,tj,drs;

	/**
	 * Created in a field initializer on the main thread, so it runs on the main looper and every
	 * case may touch views. Each case checks msg.obj with instanceof before casting, so a null or
	 * unexpected object goes to that case's else branch or is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Here status is compared case-sensitively with OK. For example, a total of 7 shows
			// 资讯(7), while any other status or reply type shows a count of 0.
			case ALL_INFOMATION:
				if (msg.obj instanceof AnnResponse) {
					AnnResponse response = (AnnResponse) msg.obj;
					if (response.status.equals("OK")) {
						tvInfomationCount.setText("资讯(" + response.total + ")");
					} else {
						tvInfomationCount.setText("资讯(0)");
					}
				} else {
					tvInfomationCount.setText("资讯(0)");
				}
				break;
			// The progress dialog is dismissed before the status check, so it closes on failure
			// too. On success the new image id is bound to the group by startUploadImage, whose
			// reply arrives as PHOTO_RESULT.
			case POST_IMAGE:
				dialog.dismiss();
				if (msg.obj instanceof PostImageResponse) {
					PostImageResponse response = (PostImageResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						imageId = response.imageID;
						startUploadImage(imageId);
					} else {
						Toast.makeText(OrgMainOneActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Any ResponseMessage, whatever its status, reloads the background from the current
			// imageId.
			case PHOTO_RESULT:
				if (msg.obj instanceof ResponseMessage) {
					String bacgroundImageUrl = com.telsanix.imageload.ImageLoader.getNewImageUrl(imageId);
					mImageLoader.DisplayBackgroundImage(bacgroundImageUrl, orgPhotoIv, false);
				}
				break;
			case ORG_HIS_ACTLIST:
				if (msg.obj instanceof ActResponse) {
					ActResponse response = (ActResponse) msg.obj;
					if (response.status.equals("OK")) {
						tvActionCount.setText("活动(" + response.total + ")");
					} else {
						tvActionCount.setText("活动(0)");
					}
				} else {
					tvActionCount.setText("活动(0)");
				}
				break;
			case GET_ORGNAZITION_DISCUSS:
				if (msg.obj instanceof AnnResponse) {
					AnnResponse response = (AnnResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						tvDiscussCount.setText("讨论(" + response.total + ")");
					} else {
						tvDiscussCount.setText("讨论(0)");
					}
				} else {
					tvDiscussCount.setText("讨论(0)");
				}
				break;
			// startLoadMemCount and startLoadWatchCount both report under this code with the same
			// reply type, so either reply may update either label. Only the first result element
			// is read, and a count of 0 or less leaves its label as it was.
			case GET_ORGNAZITION_VISIT_COUNT:
				if (msg.obj instanceof OrgDataCountResponse) {
					OrgDataCountResponse response = (OrgDataCountResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						OrgDataCountResponse.OrgDataCount count = response.result.get(0);
						if (count.groupMemberCount > 0) {
							tvMemCount.setText(count.groupMemberCount + "成员");
						}
						if (count.groupWatchCount > 0) {
							tvWatchCount.setText(count.groupWatchCount + "粉丝");
							fs.setText(String.valueOf(count.groupWatchCount));
						}
					}
				}
				break;
			// Central state step. It fills orgDetailInfo and derives the join, watch, recommend
			// and role state that onClick, the list links and the menu rely on.
			case GET_ORGNAZITION_DETAIL_INFO:
				if (msg.obj instanceof OrgDetailInfoReponse) {
					OrgDetailInfoReponse orgDetailInfoReponse = (OrgDetailInfoReponse) msg.obj;
					if (orgDetailInfoReponse.status.equalsIgnoreCase("ok")) {
						orgDetailInfo = orgDetailInfoReponse.result.get(0);
						orgImageID = orgDetailInfo.imageId;
						orgName = orgDetailInfo.name;
						isRequirement = orgDetailInfo.isRequirement;
						com.telsanix.imageload.ImageLoader.getImageUrl(orgDetailInfo.activityimageId);
						String btnImageurl = com.telsanix.imageload.ImageLoader.getNewImageUrl(orgDetailInfo.imageId);
						System.out.println("orgimage---------->" + btnImageurl);
						// The logo drawable is set first as the fallback. When imageId is non-zero
						// the image loader replaces it, and resetViewBeforeLoading clears the view
						// while the download runs.
						ivDescription.setImageResource(R.drawable.logo);
						// The btnWatch visibility set here is set again by the ownership branch
						// below, so that branch decides the final state.
						if (isRequirement == 1) {
							btnWatch.setVisibility(View.VISIBLE);
						} else {
							btnWatch.setVisibility(View.GONE);
						}
						// isPlusV "0" hides the vip badge; any other value shows it.
						if (orgDetailInfo.isPlusV.equals("0")) {
							vip.setVisibility(View.GONE);
						} else {
							vip.setVisibility(View.VISIBLE);
						}
						if (orgDetailInfo.imageId != 0) {
							// Corner radius is 100 px. RGB_565 uses 2 bytes per pixel and the
							// memory cache is on. An empty URI shows ic_launcher and a failed load
							// shows avatar_default.
							DisplayImageOptions options = new DisplayImageOptions.Builder()
									.showImageForEmptyUri(R.drawable.ic_launcher)
									.showImageOnFail(R.drawable.avatar_default).cacheInMemory(true)
									.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
									.displayer(new RoundedBitmapDisplayer(100)).build();
							ImageLoader.getInstance().displayImage(btnImageurl, ivDescription, options);
							// Tapping the logo looks up the locally cached file for the same URL
							// and opens it through ImageUpload.showImage.
							ivDescription.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									File file = mImageLoader.getImageFile(
											com.telsanix.imageload.ImageLoader.getNewImageUrl(orgDetailInfo.imageId));
									Uri imgUri = Uri.fromFile(file);
									ImageUpload.showImage(OrgMainOneActivity.this, imgUri);
								}
							});
						}
						oldImageId = orgDetailInfo.backgroundImageID;
						// There are three background cases: a picked bitmap still held in the
						// static field is shown and uploaded, id 0 uses bg_userinfo, and anything
						// else is loaded from the server. Because this runs on every detail reply,
						// a bitmap still held here is uploaded again on each reload.
						if (bitmap != null) {
							orgPhotoIv.setImageBitmap(bitmap);
							initImageData();
						} else if (oldImageId == 0) {
							orgPhotoIv.setBackgroundResource(R.drawable.bg_userinfo);
						} else {
							String bacgroundImageUrl = com.telsanix.imageload.ImageLoader
									.getNewImageUrl(orgDetailInfo.backgroundImageID);
							mImageLoader.DisplayBackgroundImage(bacgroundImageUrl, orgPhotoIv, false);
						}
						// recommendedStatus "0" sets tjf 0, so the next btn_tui tap sends
						// status=1. Any other value sets tjf 1, so that tap sends status=0.
						if (orgDetailInfo.recommendedStatus.equals("0")) {
							btn_tui.setBackgroundResource(R.drawable.tj);
							tjf = 0;
						} else {
							btn_tui.setBackgroundResource(R.drawable.qxtj);
							tjf = 1;
						}
						String phone = orgDetailInfo.groupPhone;
						// An empty groupPhone hides the dial button.
						if (phone.equals("")) {
							homeBtn.setVisibility(View.GONE);
						} else {
							homeBtn.setVisibility(View.VISIBLE);
						}
						groupName = orgDetailInfo.name;
						tvOrgName.setText(orgDetailInfo.name);
						// Descriptions over 70 characters are cut to their first 50 plus "...".
						// For example, 80 characters show 53. Only then does org_des_txt appear to
						// toggle the full text. Descriptions of 51 to 70 characters are shown
						// whole.
						if (orgDetailInfo.getDescription().equals("")) {
							tvDescription.setVisibility(View.GONE);
						} else if (orgDetailInfo.getDescription().length() > 70) {
							String str = orgDetailInfo.getDescription().substring(0, 50);
							tvDescription.setText(str + "...");
							org_des_txt.setVisibility(View.VISIBLE);
							flag_des = 0;
						} else {
							tvDescription.setText(orgDetailInfo.getDescription());
						}
						// The owner sees neither button. For others, userInGroupType decides: ""
						// gives joinf 1 and watchf 1; "0" gives joinf 1 and watchf 0; "4" gives
						// joinf 0 and hides watch; any other value gives joinf 3 and hides watch.
						// Watch and member counts are then reloaded.
						if (orgDetailInfo.ownerid == userid) {
							btnJoin.setVisibility(View.GONE);
							btnWatch.setVisibility(View.GONE);
						} else {
							btnJoin.setVisibility(View.VISIBLE);
							btnWatch.setVisibility(View.VISIBLE);
							if (orgDetailInfo.userInGroupType.equals("")) {
								joinf = 1;
								watchf = 1;
								btnJoin.setBackgroundResource(R.drawable.jr);
								btnWatch.setBackgroundResource(R.drawable.gz);
								startLoadWatchCount();
							} else if (String.valueOf(orgDetailInfo.userInGroupType).equals("0")) {
								btnJoin.setBackgroundResource(R.drawable.jr);
								joinf = 1;
								watchf = 0;
								btnWatch.setBackgroundResource(R.drawable.qxgz);
								startLoadWatchCount();
							} else if (String.valueOf(orgDetailInfo.userInGroupType).equals("4")) {
								btnWatch.setVisibility(View.GONE);
								btnJoin.setBackgroundResource(R.drawable.qxjr);
								joinf = 0;
								watchf = 0;
								startLoadWatchCount();
							} else {
								btnJoin.setBackgroundResource(R.drawable.tc);
								startLoadMemCount();
								joinf = 3;
								btnWatch.setVisibility(View.GONE);
							}
						}
						// userType: 2 = manager, 1 = member, 0 = other user
						if (orgDetailInfo.userType > 0) {
							// isSuperType is assigned only here, so once a reply marks the user as
							// manager it stays 0 for this activity instance.
							isSuperType = 0;
							userType = 2;
						} else if (orgDetailInfo.userInGroupType.equals("")) {
							userType = 0;
						} else if (Integer.parseInt(orgDetailInfo.userInGroupType) > 0
								&& Integer.parseInt(orgDetailInfo.userInGroupType) < 4) {
							// userInGroupType values 1 to 3 count as member. "", "0", "4" and
							// every other integer fall to other user.
							userType = 1;
						} else {
							userType = 0;
						}
					}
				}
				break;
			// A non-empty suborg adds the sub-organisation entry (index 4) to the menu. A failed
			// status clears it, while a reply of another type keeps the previous list.
			case GET_ORGNAZITION_SUB:
				if (msg.obj instanceof FriendSubOrgList) {
					FriendSubOrgList friendSubOrgList = (FriendSubOrgList) msg.obj;
					if (friendSubOrgList.status.equalsIgnoreCase("ok")) {
						suborg = friendSubOrgList.result;
					} else {
						suborg = null;
					}
				}
				break;
			// On success the button shows the member image and the detail is reloaded, which
			// resets joinf and the buttons. A watch is also cancelled when the watch button's text
			// equals the cancel label.
			case JOIN_ORGNAZITION:
				dialog.dismiss();
				if (msg.obj instanceof ResultReponse) {
					ResultReponse info = (ResultReponse) msg.obj;
					if (info.status.equalsIgnoreCase("ok")) {
						btnJoin.setBackgroundResource(R.drawable.tc);
						startLoadOrgInfo();
						btnWatch.setVisibility(View.GONE);
						if (btnWatch.getText().toString().equalsIgnoreCase("取消关注")) {
							startCancleWatchThread();
						}
					}
				}
				break;
			// watchf 0 makes the next watch tap cancel; the reload redraws the buttons from the
			// server state.
			case WATCH_ORGNAZITION:
				dialog.dismiss();
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage watchMessage = (ResponseMessage) msg.obj;
					if (watchMessage.status.equalsIgnoreCase("ok")) {
						startLoadOrgInfo();
						watchf = 0;
					}
				}
				break;
			// A failed cancel shows the server's message and leaves watchf unchanged.
			case CANCLE_MY_WATCH:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					if (message.status.equalsIgnoreCase("ok")) {
						btnWatch.setBackgroundResource(R.drawable.gz);
						watchf = 1;
						startLoadWatchCount();
					} else {
						Toast.makeText(OrgMainOneActivity.this, message.message, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Fills the adapter created by the latest getzixunlist call, so a reply that arrives
			// after a newer call fills the newer adapter.
			case ZIXUN:
				if (msg.obj instanceof AnnResponse) {
					AnnResponse response = (AnnResponse) msg.obj;
					String str = response.status;
					if (str.equals("OK")) {
						Ann = response.result;
						annAdapter.addAnn(Ann);
						System.out.println("RESULET----." + str);
						zixunlist.setAdapter(annAdapter);
						annAdapter.notifyDataSetChanged();
						// The ListViewRun is capped at 3000 px and given the outer ScrollView.
						zixunlist.setMaxHeight(3000);
						zixunlist.setParentScrollView(scro);
						// A page with fewer than 5 items hides the more link mores1; 5 or more
						// shows it. zixun_flag records which case applied.
						if (response.result.size() < 5) {
							zixun_flag = 0;
							mores1.setVisibility(View.GONE);
						} else {
							mores1.setVisibility(View.VISIBLE);
							zixun_flag = 1;
						}
					} else {
						mores1.setVisibility(View.GONE);
					}
				} else {
					mores1.setVisibility(View.GONE);
				}
				break;
			// Same flow as ZIXUN for the activity list, except the more link is left alone.
			case HUODONG:
				if (msg.obj instanceof ActResponse) {
					historyresponse = (ActResponse) msg.obj;
					if (historyresponse.status.equals("OK")) {
						Act = historyresponse.result;
						histroyactioninfoadapter.addActs(Act);
						huodongls.setAdapter(histroyactioninfoadapter);
						histroyactioninfoadapter.notifyDataSetChanged();
						if (historyresponse.result.size() < 5) {
							huodong_flag = 0;
						} else {
							huodong_flag = 1;
						}
					}
				}
				break;
			// An empty result is treated like a failure and leaves the discussion adapter as it
			// was.
			case TAOLUN:
				if (msg.obj instanceof AnnResponse) {
					AnnResponse response = (AnnResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok") && response.result.size() != 0) {
						Disscuss = response.result;
						adapter.addOrgs(Disscuss);
						taolunls.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						System.out.println("size====>" + response.result.size());
						if (response.result.size() < 5) {
							taolun_flag = 0;
						} else {
							taolun_flag = 1;
						}
					}
				}
				break;
			// ResultInfo is parsed as the integer image id, which is then bound to the group the
			// same way as in POST_IMAGE.
			case UPLOAD_IMAGE:
				dialog.dismiss();
				if (msg.obj instanceof UpLoadImageResult) {
					UpLoadImageResult response = (UpLoadImageResult) msg.obj;
					if (response.ResultStatus) {
						imageId = Integer.parseInt(response.ResultInfo);
						startUploadImage(imageId);
					} else {
						Toast.makeText(OrgMainOneActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// One reply sets all four tab labels plus the two other recommendation counters. On
			// failure only the tab labels drop to 0; tvtui and tj keep their old text.
			case GET_ORGNAZITION_INFO_NUM:
				if (msg.obj instanceof OrgInfoNumReponse) {
					OrgInfoNumReponse response = (OrgInfoNumReponse) msg.obj;
					if (response.status.equals("ok")) {
						tvInfomationCount.setText("资讯(" + response.informationCount + ")");
						tvActionCount.setText("活动(" + response.activityCount + ")");
						tvDiscussCount.setText("讨论(" + response.discussionCount + ")");
						tvTuijian.setText("推荐(" + response.recommendedCount + ")");
						tvtui.setText(response.recommendedCount + "推荐");
						tj.setText(String.valueOf(response.recommendedCount));
					} else {
						tvInfomationCount.setText("资讯(0)");
						tvActionCount.setText("活动(0)");
						tvDiscussCount.setText("讨论(0)");
						tvTuijian.setText("推荐(0)");
					}
				} else {
					tvInfomationCount.setText("资讯(0)");
					tvActionCount.setText("活动(0)");
					tvDiscussCount.setText("讨论(0)");
					tvTuijian.setText("推荐(0)");
				}
				break;
			case OUT_OF_ORG:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					if (message.status.equalsIgnoreCase("ok")) {
						startLoadOrgInfo();
					}
				}
				break;
			// tvdrcount shows the count followed directly by daRenDesc, with no separator.
			case GET_ORGNAZITION_DAREN_COUNT:
				if (msg.obj instanceof Daren) {
					Daren response = (Daren) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						tvdrcount.setText(String.valueOf(response.count) + response.daRenDesc);
						drs.setText(response.count);
						dr.setText(response.daRenDesc);
					}
				}
				break;
			// Reloads the watch count and the detail, so joinf and the button images reflect the
			// cancelled application.
			case CANCLE_APPLY_RESULT:
				if (msg.obj instanceof ResultReponse) {
					ResultReponse message = (ResultReponse) msg.obj;
					if (message.status.equalsIgnoreCase("ok")) {
						startLoadWatchCount();
						startLoadOrgInfo();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * initView must come first because it reads GroupID and userid and creates the dialog and
	 * views that the loaders and handler cases use. onResume runs right after this method and
	 * requests much of the same data again.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.org_main_one2);
		initView();
		getzixunlist();
		init();
		startLoadMemCount();
		startLoadWatchCount();
		startLoaddrCount();
	}
	
	/**
	 * Binds views, reads the stored user and the group id, and wires listeners. The launching
	 * intent must carry extras, since getExtras() is dereferenced directly.
	 */
	private void initView(){
		dr=(TextView)findViewById(R.id.orghome_tv_dr);
		fs=(TextView)findViewById(R.id.orghome_tv_fs);
		tj=(TextView)findViewById(R.id.orghome_tv_tj);
		drs=(TextView)findViewById(R.id.orghome_tv_drs);
		mImageLoader = new com.telsanix.imageload.ImageLoader(OrgMainOneActivity.this);
		dialog = new ProgressDialog(this);
		preferences = this.getSharedPreferences("UserConfig",
				Context.MODE_PRIVATE);
		userid = preferences.getLong("UserId", -1);
		name = preferences.getString("UserName", "");
		realname=preferences.getString("UserRealName", "");
		// A missing groupId extra yields 0, which then keys every request.
		GroupID = getIntent().getExtras().getInt("groupId");
		backBtn = (Button) findViewById(R.id.back_button);
		backBtn.setOnClickListener(this);
		menuView = (Button) findViewById(R.id.menu);
		menuView.setOnClickListener(this);
		homeBtn = (Button) findViewById(R.id.home);
		homeBtn.setOnClickListener(this);
		ivDescription = (ImageView) findViewById(R.id.orghome_iv_org_description);
		orgPhotoIv = (ImageView) findViewById(R.id.orghome_iv_org);
		orgbg=(Button)findViewById(R.id.orghome_bg_button);
		orgbg.setOnClickListener(this);
		tvOrgName = (TextView) findViewById(R.id.orghome_tv_orgname);
		tvMemCount = (TextView) findViewById(R.id.orghome_tv_memcount);
		tvWatchCount = (TextView) findViewById(R.id.orghome_tv_watchcount);
		tvDescription = (TextView) findViewById(R.id.orghome_tv_description);
		tvInfomationCount = (TextView) findViewById(R.id.org_main_one_information);
		tvActionCount = (TextView) findViewById(R.id.org_main_one_action);
		tvDiscussCount = (TextView) findViewById(R.id.org_main_one_discuss);
		btnWatch = (Button) findViewById(R.id.orghome_btn_watch);
		btnWatch.setOnClickListener(this);
		
		btnJoin = (Button) findViewById(R.id.orghome_btn_join);
		btnJoin.setOnClickListener(this);
		rb1 = (Button) findViewById(R.id.org_main_one_rb1);
		rb1.setOnClickListener(this);
		rb2 = (Button) findViewById(R.id.org_main_one_rb2);
		rb2.setOnClickListener(this);
		rb3 = (Button) findViewById(R.id.org_main_one_rb3);
		rb3.setOnClickListener(this);
		rb4 = (Button) findViewById(R.id.org_main_one_rb4);
		rb4.setOnClickListener(this);
		findViewById(R.id.btn_org_website).setOnClickListener(this);
		findViewById(R.id.btn_org_weibo).setOnClickListener(this);
		findViewById(R.id.btn_org_weixin).setOnClickListener(this);
		findViewById(R.id.btn_org_navigation).setOnClickListener(this);
		scro=(ScrollView)findViewById(R.id.org_scr);
		tvtjnum = (TextView)findViewById(R.id.tuinum);
		tvdrcount = (TextView)findViewById(R.id.orghome_tv_drcount);
		vip=(ImageView)findViewById(R.id.vip);
		zixunlist=(ListViewRun)findViewById(R.id.zixun_list);
		huodongls=(ListViewRun)findViewById(R.id.huodong_list);
		taolunls=(ListViewRun)findViewById(R.id.taolun_list);
		org_des_txt=findViewById(R.id.org_des_txt);
		// Toggles between the full text (flag_des 1) and the 50-character cut (flag_des 0). The
		// control is visible only after a detail reply found a description over 70 characters, so
		// orgDetailInfo is set whenever it can be tapped.
		org_des_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(flag_des ==0){
					tvDescription.setText(orgDetailInfo.getDescription());
					org_des_txt.setBackgroundResource(R.drawable.org_txt_up);
					flag_des = 1;
				}else{
					String	str=orgDetailInfo.getDescription().substring(0, 50);
					tvDescription.setText(str+"...");
					org_des_txt.setBackgroundResource(R.drawable.org_txt_down);
					flag_des = 0;
				}
			}
		});
		btn_tui = (Button)findViewById(R.id.orghome_btn_tuijian);
		gr=(GridView)findViewById(R.id.tj_grid);
		mores1=(TextView)findViewById(R.id.mores1);
		lsline=findViewById(R.id.org_line);
		lsline2=findViewById(R.id.org_line2);
		lsline3=findViewById(R.id.org_line3);
		lsline4=findViewById(R.id.org_line4);
		tvTuijian=(TextView)findViewById(R.id.org_main_one_tj);
		// The detector sees only touches on huadong, which TouhListener passes through.
		detector = new GestureDetector(new GestureListener());
		huadong= (LinearLayout)findViewById(R.id.huadong);
		tvtui=(TextView)findViewById(R.id.orghome_tv_tjcount);
		huadong.setOnTouchListener(new TouhListener());
		tvtui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.putExtra("groupid", String.valueOf(GroupID));
				it.putExtra("userid", String.valueOf(userid));
				it.setClass(OrgMainOneActivity.this, TuijianMember.class);
				startActivity(it);
			}
		});
		// All three roles open Darengl, and managers also pass groupName. With userType -1, before
		// the detail reply, a tap does nothing.
		tvdrcount.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(userType == 1){

					Intent it = new Intent();
					it.putExtra("groupid", String.valueOf(GroupID));
					it.putExtra("userid", String.valueOf(userid));
					it.putExtra("daren", dr.getText().toString());
					it.setClass(OrgMainOneActivity.this, Darengl.class);
					startActivity(it);
				}else if (userType == 2) {
					Intent memberIntent = new Intent(OrgMainOneActivity.this,Darengl.class);
					memberIntent.putExtra("userid", String.valueOf(userid));
					memberIntent.putExtra("groupid", String.valueOf(GroupID));
					memberIntent.putExtra("groupName", groupName);
					memberIntent.putExtra("daren", dr.getText().toString());
					startActivity(memberIntent);
				}else if (userType == 0) {
					Intent it = new Intent();
					it.putExtra("groupid", String.valueOf(GroupID));
					it.putExtra("userid", String.valueOf(userid));
					it.putExtra("daren", dr.getText().toString());
					it.setClass(OrgMainOneActivity.this, Darengl.class);
					startActivity(it);
				}
				
			}
		});
		// Members open Memberimages with isRequirement. Managers open adminimages with the
		// differently cased keys userId and groupId. Other users get a toast, and userType -1 does
		// nothing.
		tvMemCount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (userType == 1) {
					Intent it = new Intent();
					it.putExtra("groupid", String.valueOf(GroupID));
					it.putExtra("userid", String.valueOf(userid));
					it.putExtra("daren", dr.getText().toString());
					System.out.println("orgDetailInfo.isRequirement--------->"+orgDetailInfo.isRequirement);
					it.putExtra("isRequirement", orgDetailInfo.isRequirement);
					it.setClass(OrgMainOneActivity.this, Memberimages.class);
					startActivity(it);

				} else if (userType == 2) {
					Intent memberIntent = new Intent(OrgMainOneActivity.this,
							adminimages.class);
					memberIntent.putExtra("userId", String.valueOf(userid));
					memberIntent.putExtra("groupId", String.valueOf(GroupID));
					memberIntent.putExtra("groupName", groupName);
					memberIntent.putExtra("daren", dr.getText().toString());
					startActivity(memberIntent);

				} else if (userType == 0) {

					Toast.makeText(OrgMainOneActivity.this, "您不是该组织成员,无法查看本组织成员信息",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		tvWatchCount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.putExtra("groupid", String.valueOf(GroupID));
				it.putExtra("userid", String.valueOf(userid));
				it.setClass(OrgMainOneActivity.this, fensimanager.class);
				startActivity(it);
			}
		});
		// tjf 0 sends status=1 and tjf 1 sends status=0. asy_gettj flips tjf only when the reply
		// arrives, so a second tap before then sends the same status again.
		btn_tui.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(tjf == 0){
					dialog.show();
					String url="http://www.orgfinder.example:8080/AndroidService.svc/RecommendGroup?userid="+userid+"&groupid="+GroupID+"&status=1";
					System.out.println("推荐组织---->"+url);
					asy_gettj ag = new asy_gettj(url,tvTuijian);
					ag.execute();
				}else{

					dialog.show();
					String url="http://www.orgfinder.example:8080/AndroidService.svc/RecommendGroup?userid="+userid+"&groupid="+GroupID+"&status=0";
					asy_gettj ag = new asy_gettj(url,tvTuijian);
					ag.execute();
				}
			}
		});
		// flagshow 0, 1 and 2 open the list screen with type 1, 2 and 3, and higher values do
		// nothing. Type 3 carries no logo id or name.
		mores1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(flagshow == 0){
					if(orgDetailInfo!=null){
						Intent intent1 = new Intent(OrgMainOneActivity.this,AnnAndActAndDiscussActivity.class);
						intent1.putExtra("orgImageID", orgImageID);
						intent1.putExtra("orgName", orgName);			
						intent1.putExtra("groupId", GroupID);
						intent1.putExtra("is_root_org", orgDetailInfo.parentID);
						intent1.putExtra("type", 1);
						startActivity(intent1);
					}
				}else if(flagshow == 2){
					if(orgDetailInfo!=null){
						Intent intent3= new Intent(OrgMainOneActivity.this,AnnAndActAndDiscussActivity.class);
						intent3.putExtra("groupId", GroupID);
						intent3.putExtra("is_root_org", orgDetailInfo.parentID);
						intent3.putExtra("type", 3);
						startActivity(intent3);
					}
				}else if(flagshow == 1){
					if(orgDetailInfo!=null){
						Intent intent2 = new Intent(OrgMainOneActivity.this,AnnAndActAndDiscussActivity.class);
						intent2.putExtra("orgImageID", orgImageID);
						intent2.putExtra("orgName", orgName);			
						intent2.putExtra("groupId", GroupID);
						intent2.putExtra("is_root_org", orgDetailInfo.parentID);
						intent2.putExtra("type", 2);
						startActivity(intent2);
					}
				}
			}
		});
		// A shared item opens the shared message id instead of its own. Any row object that is not
		// an Ann is ignored.
		zixunlist.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object object = parent.getItemAtPosition(position);
				System.out.println("onitemclick class = " + String.valueOf(object.getClass()));
				if(object instanceof AnnResponse.Ann){
					AnnResponse.Ann ann = (AnnResponse.Ann)object;
					Intent annIntent = new Intent(OrgMainOneActivity.this,DetailDemoActivity.class);
					if (ann.sharedGroupMessageID != 0) {
						annIntent.putExtra("GROUP_MESSAGE_ID",ann.sharedGroupMessageID);
					} else {
						annIntent.putExtra("GROUP_MESSAGE_ID", ann.groupMessageID);
					}
					annIntent.putExtra("SHARED_TYPE", ann.sharedType);
					annIntent.putExtra("FROM_GROUP_NAME", ann.fromgroupName);
					annIntent.putExtra("GROUP_IMAGE_ID", ann.groupLogoImageID);
					annIntent.putExtra("GROUP_ID", ann.groupID);
					annIntent.putExtra("voteInfoList", ann.voteInfoList);
					startActivityForResult(annIntent, REQUEST_CODE_FRESH);
				}
			}
		});
		// Activities pass this page's GroupID rather than an id taken from the row.
		huodongls.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object object = parent.getItemAtPosition(position);
				System.out.println("onitemclick class = " + String.valueOf(object.getClass()));
				if(object instanceof ActResponse.Act){
					ActResponse.Act act = (ActResponse.Act)object;
					Intent actIntent = new Intent(OrgMainOneActivity.this,DetailDemoActivity.class);
					actIntent.putExtra("GROUP_MESSAGE_ID",act.activityID);
					actIntent.putExtra("GROUP_ID", GroupID);
					startActivityForResult(actIntent, REQUEST_CODE_FRESH);
				}
			}
		});
		taolunls.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object object = parent.getItemAtPosition(position);
				System.out.println("onitemclick class = " + String.valueOf(object.getClass()));
				if(object instanceof AnnResponse.Ann){
					AnnResponse.Ann ann = (AnnResponse.Ann)object;
					Intent annIntent = new Intent(OrgMainOneActivity.this,DetailDemoActivity.class);
					if (ann.sharedGroupMessageID != 0){
						annIntent.putExtra("GROUP_MESSAGE_ID",ann.sharedGroupMessageID);}
					else {
						annIntent.putExtra("GROUP_MESSAGE_ID", ann.groupMessageID);
					}
					annIntent.putExtra("SHARED_TYPE", ann.sharedType);
					annIntent.putExtra("FROM_GROUP_NAME", ann.fromgroupName);
					annIntent.putExtra("GROUP_IMAGE_ID", ann.groupLogoImageID);
					annIntent.putExtra("GROUP_ID", ann.groupID);
					annIntent.putExtra("voteInfoList", ann.voteInfoList);
					startActivityForResult(annIntent, REQUEST_CODE_FRESH);
				}
			}
		});
		
	}
	
	/**
	 * Replaces annAdapter with a new one before the request starts, so the ZIXUN reply fills the
	 * adapter created here. The list view receives it only when that reply succeeds.
	 */
	public void getzixunlist(){
		annAdapter = new AnnAdapter(this);
		annAdapter.setListType(1);
		String url="http://www.orgfinder.example:8080/AndroidService.svc/GetGroupInformationListExtend?"+
				"groupID="+GroupID+"&userID="+userid+"&page=1";
		System.out.println("加载资讯---->"+url);
		CommonThread orgAnnThread = new CommonThread(ZIXUN, handler,url, this, AnnResponse.class);
		orgAnnThread.start();
	}
	/**
	 * Unlike getzixunlist, the new adapter is attached at once, before page 1 arrives.
	 */
	public void gethuodonglist(){
		histroyactioninfoadapter = new ActAdapter(this);
		histroyactioninfoadapter.setListType(1);
		huodongls.setAdapter(histroyactioninfoadapter);
		String url="http://www.orgfinder.example:8080/AndroidService.svc/GetPastGroupActivityList?groupID="+GroupID+"&userID="+userid+"&page=1";
		System.out.println("活动url--->"+url);
		CommonThread orgHisThread = new CommonThread(HUODONG, handler, url, this,ActResponse.class);
		orgHisThread.start();
	}
	/**
	 * The local thread variable starts as null, so every call creates and starts a new
	 * CommonThread.
	 */
	public void gettaolunlist(){
		adapter = new OrgDiscussAdapter(this);
		taolunls.setAdapter(adapter);
		String url="http://www.orgfinder.example:8080/AndroidService.svc/GetNoticeOrDiscussByGroupIDWithPageNum?"+
				"userID="+userid+"&groupID="+GroupID+"&type=8&page=1";
		System.out.println("讨论url---->"+url);
		Thread orgAnnouncementThread =null;
		if (orgAnnouncementThread == null || !orgAnnouncementThread.isAlive()) {
			orgAnnouncementThread = new CommonThread(TAOLUN, handler,url, this, AnnResponse.class);
		}

		if (orgAnnouncementThread.getState() == Thread.State.NEW) {
			orgAnnouncementThread.start();
		}                                                                                      

	}
	/**
	 * Only the sub-organisation request is gated on connectivity; the other loaders run
	 * regardless.
	 */
	private void init() {
		if (NetworkStateUtil.isNetworkEnable(OrgMainOneActivity.this)) {
			startLoadAllSubOrgList();
		} else {
			String str = "现无网络连接，请开通移动数据或Wifi!";
			Toast.makeText(OrgMainOneActivity.this, str, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Sends userType=1 as a fixed query value. The reply drives GET_ORGNAZITION_DETAIL_INFO, the
	 * only place role and button state are derived.
	 */
	private void startLoadOrgInfo() {
		String url = "http://www.orgfinder.example:8080/AndroidService.svc/"
				+ "GetDetailGroupInfoByGroupID?groupID=" + String.valueOf(GroupID) + "&userID="+userid+"&userType=1";
		System.out.println("组织详情====>"+url);
		CommonThread commonThread = new CommonThread(GET_ORGNAZITION_DETAIL_INFO, handler,
				url, this, OrgDetailInfoReponse.class);
		commonThread.start();
	}
	
	/**
	 * Fills all four tab counters in one call and is rerun after each recommend toggle.
	 */
	private void startLoadNum() {
		String url = "http://www.orgfinder.example:8080/AndroidService.svc/"
				+ "GetTotalNumByGroupID?userID="+userid+"&groupID=" + String.valueOf(GroupID);
		System.out.println("总数--->"+url);
		CommonThread commonThread = new CommonThread(GET_ORGNAZITION_INFO_NUM, handler,
				url, this, OrgInfoNumReponse.class);
		commonThread.start();
	}
	/**
	 * Rereads userid so a login made on another screen applies to the reloads that follow.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		userid = preferences.getLong("UserId", -1);
		init();
		startLoadOrgInfo();
		startLoadNum();
		startLoaddrCount();
		startLoadMemCount();
		startLoadWatchCount();
		getzixunlist();
		
	}

	/**
	 * Both bitmaps are recycled and cleared only when both are non-null and the other class's copy
	 * is not yet recycled.
	 */
	@Override
	protected void onDestroy() {
		if (bitmap != null && SelectBackgroundActivity.bitmap != null) {
			if (!SelectBackgroundActivity.bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
				SelectBackgroundActivity.bitmap.recycle();// 背景图片回收
				SelectBackgroundActivity.bitmap = null;
			}
		}
		super.onDestroy();
	}

	/**
	 * Reports under ALL_INFOMATION, which writes only the information tab count.
	 */
	private void startLoadAnnInfo() {
		// 资讯信息
		String url = "http://www.orgfinder.example:8080/AndroidService.svc/"
				+ "GetGroupInformationList?groupID="
				+ String.valueOf(GroupID)+"&userID="+userid+"&page=1";
		CommonThread orgAnnThread = new CommonThread(ALL_INFOMATION, handler,
				url, this, AnnResponse.class);
		orgAnnThread.start();
	}

	private void startLoadAct() {
		// 历史活动
		String url = "http://www.orgfinder.example:8080/AndroidService.svc/"
				+ "GetPastGroupActivityList?groupID="
				+ String.valueOf(GroupID)+"&userID="+userid+"&page=1";
		CommonThread orgHisThread = new CommonThread(ORG_HIS_ACTLIST, handler,
				url, this, ActResponse.class);
		orgHisThread.start();
	}

	/**
	 * As in gettaolunlist, the local thread is null on entry, so a new thread starts on every
	 * call.
	 */
	private void startLoadOrgDiscuss() {
		// 组织讨论
		String url = "http://www.orgfinder.example:8080/AndroidService.svc/"
				+ "GetNoticeOrDiscussByGroupIDWithPageNum?userID="
				+ String.valueOf(GroupID)+"&type=8&page=1";
		System.out.println("url---->"+url);
		Thread orgAnnouncementThread =null;
		if (orgAnnouncementThread == null || !orgAnnouncementThread.isAlive()) {
			orgAnnouncementThread = new CommonThread(GET_ORGNAZITION_DISCUSS, handler,
					url, this,AnnResponse.class);
		}
		
		if (orgAnnouncementThread.getState() == Thread.State.NEW) {
			orgAnnouncementThread.start();
		}

	}
	/**
	 * Reports under the same code and reply type as startLoadWatchCount; see
	 * GET_ORGNAZITION_VISIT_COUNT in the handler.
	 */
	private void startLoadMemCount() {
		String url = "http://www.orgfinder.example:8080/AndroidService.svc/"
				+ "GetGroupMembersCountByGroupID?groupID="
				+ String.valueOf(GroupID);
		CommonThread orgCountThread = new CommonThread(GET_ORGNAZITION_VISIT_COUNT,
				handler, url, this, OrgDataCountResponse.class);
		orgCountThread.start();
	}
	//粉丝数
	private void startLoadWatchCount() {
		String url = "http://www.orgfinder.example:8080/AndroidService.svc/"
				+ "GetGroupWatchCountByGroupID?groupID=" + String.valueOf(GroupID);
		System.out.println("粉丝数---->"+url);
		CommonThread orgCountThread = new CommonThread(GET_ORGNAZITION_VISIT_COUNT,
				handler, url, this, OrgDataCountResponse.class);
		orgCountThread.start();
	}
	//达人总数获取
	private void startLoaddrCount() {
		String url = "http://orgfinder.example:8080/AndroidService.svc/GetGroupDaRenCountAndDaRenDesc?groupID="
				+ String.valueOf(GroupID);
		System.out.println("达人总数获取--->"+url);
		CommonThread orgCountThread = new CommonThread(GET_ORGNAZITION_DAREN_COUNT,
				handler, url, this, Daren.class);
		orgCountThread.start();
	}
	/**
	 * The reply arrives as CANCLE_APPLY_RESULT, which reloads the detail.
	 */
	private void cancleApplyJoinOrg(){
		String url = "http://www.orgfinder.example:8080/AndroidService.svc/"
				+"CancelJoinGroup?groupID="
				+String.valueOf(GroupID)+"&userID="+String.valueOf(userid);
		CommonThread orgCountThread = new CommonThread(CANCLE_APPLY_RESULT,
				handler, url, this, ResultReponse.class);
		orgCountThread.start();
	}
	/**
	 * type 1 joins and any other value watches. Both call AddUserAppl with workType=type, but the
	 * join reply is parsed as ResultReponse and the watch reply as ResponseMessage to match their
	 * handler cases.
	 */
	private void startJoinOrWatchThread(int type) {
		String message;
		if (type == 1)
			message = "正在提交加入请求...";
		else
			message = "正在提交关注请求...";
		int what;
		if (type == 1)
			what = JOIN_ORGNAZITION;
		else
			what = WATCH_ORGNAZITION;
		dialog.setMessage(message);
		dialog.show();
		String url = "http://www.orgfinder.example:8080/AndroidService.svc/" + "AddUserAppl?groupID="
				+ String.valueOf(GroupID) + "&userID=" + String.valueOf(userid)
				+ "&name=" + URLEncoder.encode(name) + "&reason=&note="
				+ "&workType=" + String.valueOf(type);
		System.out.println(url);
		// The single-argument URLEncoder.encode used above encodes with the platform default
		// charset.
		if (type == 1) {
			CommonThread watchThread = new CommonThread(what, handler, url,
					this, ResultReponse.class);
			watchThread.start();
		} else {
			CommonThread watchThread = new CommonThread(what, handler, url,
					this, ResponseMessage.class);
			watchThread.start();
		}
	}

	// 申请加入组织
	private void startJoinThread(String reason) {
		dialog.setMessage("正在提交加入请求...");
		dialog.show();
		// reason is appended without encoding, unlike name; both callers shown pass an empty
		// string.
		String url = "http://www.orgfinder.example:8080/AndroidService.svc/"
				+"AddUserAppl?groupID="
				+String.valueOf(GroupID)+"&userID="+String.valueOf(userid)+
				"&name="+URLEncoder.encode(name)+"&reason="+reason+"&note=&workType=1";
		CommonThread watchThread = new CommonThread(JOIN_ORGNAZITION, handler,
				url, this, ResultReponse.class);
		watchThread.start();

	}

	// 取消关注
	private void startCancleWatchThread() {
		// Also called from the join handler and onActivityResult to drop a watch once the user
		// joins or applies.
		String url = "http://www.orgfinder.example:8080/AndroidService.svc/" + "CancleMyWatch?userID="
				+ String.valueOf(userid) + "&groupID="
				+ String.valueOf(GroupID);
		CommonThread cancleWatchThread = new CommonThread(CANCLE_MY_WATCH,
				handler, url, this, ResponseMessage.class);
		cancleWatchThread.start();
	}

	/**
	 * Its result decides whether the menu offers the sub-organisation entry.
	 */
	private void startLoadAllSubOrgList() {
		String url = "http://www.orgfinder.example:8080/AndroidService.svc/"
				+ "GetSubGroup?userID="
				+ String.valueOf(userid) + "&groupID=" + String.valueOf(GroupID);
		CommonThread friendSubOrgThread = new CommonThread(GET_ORGNAZITION_SUB,
				handler, url, this, FriendSubOrgList.class);
		friendSubOrgThread.start();
	}

	/**
	 * Every view except the back button waits for orgDetailInfo, so the website, weibo, weixin and
	 * navigation cases read its fields without checks. The popup buttons cancle_top_photo and
	 * change_top_photo are subject to the same guard.
	 */
	public void onClick(View v) {
		if (orgDetailInfo == null && v.getId() != R.id.back_button)
			return;
		switch (v.getId()) {
		case R.id.orghome_bg_button:
			// Only managers whose isSuperType is 0 may pick a new background.
			if (userType == 2 && isSuperType == 0) {
				Intent bgIntent = new Intent(OrgMainOneActivity.this,
						SelectBackgroundActivity.class);
				startActivity(bgIntent);
			}
			break;
		case R.id.orghome_btn_watch:
			// A user who is not logged in goes to UserLoginActivity with rgType 4. When logged in,
			// watchf picks watch or cancel, and then the button text is compared with the watch
			// and cancel labels, each match starting its own request as well.
			boolean isLogin_watch = preferences.getBoolean("login",
					false);
			if (isLogin_watch) {
				if(watchf ==1){
					startJoinOrWatchThread(0);
				}else{
					startCancleWatchThread();
				}
				if(btnWatch.getText().toString().equalsIgnoreCase("关注组织")){
					startJoinOrWatchThread(0);
				}
				if(btnWatch.getText().toString().equalsIgnoreCase("取消关注")){
					startCancleWatchThread();
				}
				
			} else {
				Intent loginIntent = new Intent(OrgMainOneActivity.this,
						UserLoginActivity.class);
				loginIntent.putExtra("rgType", 4);
				startActivity(loginIntent);
			}

			break;
		case R.id.orghome_btn_join:
			boolean isLogin = preferences.getBoolean("login", false);
			if (isLogin) {
				if (orgDetailInfo != null) {
					// joinf 1 applies, through the form when isRequirement is 1 and by a direct
					// join otherwise. joinf 0 cancels the pending application and joinf 3 leaves
					// through OutOfGroup. Any other joinf falls back to matching btnJoin's text,
					// and unmatched text also leaves the group.
					if(joinf ==1){
						if (orgDetailInfo.isRequirement == 1) {
							Intent applyIntent = new Intent(
									OrgMainOneActivity.this,
									JoinOrgApplyActivity.class);
							applyIntent.putExtra("GROUP_ID", GroupID);
							// The form gets the stored user name, or the real name when that is
							// empty.
							if(!TextUtils.isEmpty(this.name)){
								applyIntent.putExtra("USER_NAME", this.name);
							}else{
								applyIntent.putExtra("USER_NAME",realname);
							}
							applyIntent.putExtra("USER_ID", userid);
							applyIntent.putExtra("GROUP_NAME", orgName);
							startActivityForResult(applyIntent,
									JOIN_ORG_APPLY_RETURN);
						} else {
							startJoinThread("");
						}
					}else if(joinf == 0){
						cancleApplyJoinOrg();
					}else if(joinf == 3){
						// The OutOfGroup reply arrives as OUT_OF_ORG, which reloads the detail to
						// reset the buttons.
						String url="http://www.orgfinder.example:8080/AndroidService.svc/OutOfGroup?myUserID="+userid+"&groupID="+GroupID;
						new CommonThread(OUT_OF_ORG, handler,url, this, ResponseMessage.class).start();
					}else if(btnJoin.getText().toString().equalsIgnoreCase("申请加入")){
						if (orgDetailInfo.isRequirement == 1) {
							Intent applyIntent = new Intent(
									OrgMainOneActivity.this,
									JoinOrgApplyActivity.class);
							applyIntent.putExtra("GROUP_ID", GroupID);
							if(!TextUtils.isEmpty(this.name)){
								applyIntent.putExtra("USER_NAME", this.name);
							}else{
								applyIntent.putExtra("USER_NAME",realname);
							}
							applyIntent.putExtra("USER_ID", userid);
							applyIntent.putExtra("GROUP_NAME", orgName);
							startActivityForResult(applyIntent,
									JOIN_ORG_APPLY_RETURN);
						} else {
							startJoinThread("");
						}
					} else if(btnJoin.getText().toString().equalsIgnoreCase("取消申请")){
						cancleApplyJoinOrg();
					} else {
						String url="http://www.orgfinder.example:8080/AndroidService.svc/OutOfGroup?myUserID="+userid+"&groupID="+GroupID;
						new CommonThread(OUT_OF_ORG, handler,url, this, ResponseMessage.class).start();
					}

				}
			} else {
				Intent loginIntent = new Intent(OrgMainOneActivity.this,
						UserLoginActivity.class);
				loginIntent.putExtra("rgType", 4);
				startActivity(loginIntent);
			}

			break;
		case R.id.home:
			boolean login=preferences.getBoolean("login", false);
			if(login){
				// userType -1 means no detail reply has been handled, so no dial is started.
				if (userType == -1)
					return;
				else {
               		Uri uri = Uri.parse("tel:"+orgDetailInfo.groupPhone);   
          			Intent intent = new Intent(Intent.ACTION_DIAL, uri);    
          			this.startActivity(intent);  
				}
			}else
			{
		        Intent loginIntent =new Intent(OrgMainOneActivity.this,UserLoginActivity.class);
		         loginIntent.putExtra("rgType", 4);
		         startActivity(loginIntent);
			}
			break;
		case R.id.back_button:
			finish();
			break;
		case R.id.menu:
			boolean islogin=preferences.getBoolean("login", false);
			if(islogin){
				
				if (userType == -1)
					return;
				else {
					
					ArrayList<DataString> dataStrings= new ArrayList<DataString>();
					// The local arrays hold the 12 menu entries, and this local name hides the
					// user-name field inside the block. Each DataString.index is the array
					// position plus 1 and is the value dialogOnclickInterface switches on. For
					// example, res[6] and name[6] go with index 7, the QR code screen.
					String []name=new String[12];
					Integer []res=new Integer[12];
					res[0]=R.drawable.manager_ann_icon;
					res[1]=R.drawable.manager_act_icon;
					res[2]=R.drawable.manager_discuss_icon;
					res[3]=R.drawable.manager_discuss_icon;
					res[4]=R.drawable.manager_member_icon;
					res[5]=R.drawable.manager_member_icon;
					res[6]=R.drawable.manager_org_2dcode_icon;
					res[7]=R.drawable.manager_org_info_icon;
					res[8]=R.drawable.manager_org_join_icon;
					res[9]=R.drawable.manager_org_create_icon;
					res[10]=R.drawable.manager_report_icon;
					res[11]=R.drawable.manager_report_icon;
					name[0]="管理资讯";
					name[1]="管理活动";
					name[2]="管理讨论";
					name[3]="组织";
					name[4]="成员管理";
					name[5]="成员";
					name[6]="组织二维码";
					name[7]="编辑组织信息";
					name[8]="加入组织处理";
					name[9]="创建子组织";
					name[10]="举报处理";
					name[11]="组织名片";
					// Entries per role: 0 gets an optional 4, then 7 and 12. Role 1 gets an
					// optional 4, then 6, 7 and 12. Role 2 gets 1 to 3, an optional 4, then 5, 7,
					// 8 when isSuperType is 0, and 9 to 12. Entry 4 appears only when suborg is
					// non-empty.
					switch (userType) {
					case 0:
						if(suborg!=null&&suborg.size()>0){
							DataString item=new DataString();
							item.resourcesid=res[3];
							item.index=4;
							item.name=name[3];
							dataStrings.add(item);
						}
						DataString item=new DataString();
						item.resourcesid=res[6];
						item.index=7;
						item.name=name[6];
						dataStrings.add(item);
						DataString item12=new DataString();
						item12.resourcesid=res[11];
						item12.index=12;
						item12.name=name[11];
						dataStrings.add(item12);
						break;
					case 1:
						if(suborg!=null&&suborg.size()>0){
							DataString item1=new DataString();
							item1.resourcesid=res[3];
							item1.index=4;
							item1.name=name[3];
							dataStrings.add(item1);
						}
						DataString item3=new DataString();
						item3.resourcesid=res[5];
						item3.index=6;
						item3.name=name[5];
						DataString item2=new DataString();
						item2.resourcesid=res[6];
						item2.index=7;
						item2.name=name[6];
						dataStrings.add(item3);
						dataStrings.add(item2);
						DataString item13=new DataString();
						item13.resourcesid=res[11];
						item13.index=12;
						item13.name=name[11];
						dataStrings.add(item13);
						break;
					case 2:
						for(int i=0;i<3;i++){
							DataString item1=new DataString();
							item1.resourcesid=res[i];
							item1.index=i+1;
							item1.name=name[i];
							dataStrings.add(item1);
						}
						if(suborg!=null&&suborg.size()>0){
							DataString item1=new DataString();
							item1.resourcesid=res[3];
							item1.index=4;
							item1.name=name[3];
							dataStrings.add(item1);
						}
						DataString item5=new DataString();
						item5.resourcesid=res[4];
						item5.index=5;
						item5.name=name[4];
						DataString item7=new DataString();
						item7.resourcesid=res[6];
						item7.index=7;
						item7.name=name[6];
						dataStrings.add(item5);
						dataStrings.add(item7);
						if(isSuperType==0){
							DataString item8=new DataString();
							item8.resourcesid=res[7];
							item8.index=8;
							item8.name=name[7];
							dataStrings.add(item8);
						}
						DataString item9=new DataString();
						item9.resourcesid=res[8];
						item9.index=9;
						item9.name=name[8];
						dataStrings.add(item9);
						DataString item1=new DataString();
						item1.resourcesid=res[9];
						item1.index=10;
						item1.name=name[9];
						dataStrings.add(item1);
						DataString item11=new DataString();
						item11.resourcesid=res[10];
						item11.index=11;
						item11.name=name[10];
						dataStrings.add(item11);
						DataString item14=new DataString();
						item14.resourcesid=res[11];
						item14.index=12;
						item14.name=name[11];
						dataStrings.add(item14);
						break;
					}
					
					FunctionMenuDialog orderDialog = new FunctionMenuDialog(this, R.style.dialog,dataStrings,
							dialogOnclickInterface);
					DisplayMetrics displayMetrics = new DisplayMetrics();
					this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
					WindowManager.LayoutParams orderDialogParams = orderDialog.getWindow().getAttributes();
					orderDialogParams.gravity = Gravity.RIGHT | Gravity.TOP;
					// Anchors the menu top-right, 50 dp down. Adding 0.5 before truncation rounds
					// to the nearest pixel: density 1.33 gives 66.5, plus 0.5 is 67 px.
					orderDialogParams.y = (int) (50 * displayMetrics.density + 0.5f);
					orderDialog.getWindow().setAttributes(orderDialogParams);
					orderDialog.setCanceledOnTouchOutside(true);
					orderDialog.show();
				}
			}else
			{
				Intent loginIntent =new Intent(OrgMainOneActivity.this,UserLoginActivity.class);
				loginIntent.putExtra("rgType", 4);
				startActivity(loginIntent);
			}
			break;
		case  R.id.org_main_one_rb1:
			if(orgDetailInfo!=null){
				Intent intent1 = new Intent(this,AnnAndActAndDiscussActivity.class);
				intent1.putExtra("orgImageID", orgImageID);
				intent1.putExtra("orgName", orgName);			
				intent1.putExtra("groupId", GroupID);
				intent1.putExtra("is_root_org", orgDetailInfo.parentID);
				intent1.putExtra("type", 1);
				startActivity(intent1);
			}
			break;
		case R.id.org_main_one_rb2:
			if(orgDetailInfo!=null){
				Intent intent2 = new Intent(this,AnnAndActAndDiscussActivity.class);
				intent2.putExtra("orgImageID", orgImageID);
				intent2.putExtra("orgName", orgName);			
				intent2.putExtra("groupId", GroupID);
				intent2.putExtra("is_root_org", orgDetailInfo.parentID);
				intent2.putExtra("type", 2);
				startActivity(intent2);
			}
			break;
		case R.id.org_main_one_rb3:
			if(orgDetailInfo!=null){
				Intent intent3= new Intent(this,AnnAndActAndDiscussActivity.class);
				intent3.putExtra("groupId", GroupID);
				intent3.putExtra("is_root_org", orgDetailInfo.parentID);
				intent3.putExtra("type", 3);
				startActivity(intent3);
			}
			break;
		case R.id.btn_org_website:
			if (!TextUtils.isEmpty(orgDetailInfo.website)) {
				System.out.println(orgDetailInfo.website);
				if (!orgDetailInfo.website.contains("http")) {
					orgDetailInfo.website = "http://"
							+ orgDetailInfo.website;
				}
				Intent webIntent = new Intent(
						"android.intent.action.VIEW");
				Uri uri = Uri.parse(orgDetailInfo.website);
				webIntent.setData(uri);
				startActivity(webIntent);
			} else {
				StringUtil.MakeToast(this, "该组织还未设置组织网址信息");
			}
			break;

		case R.id.btn_org_weibo:
			if (!TextUtils.isEmpty(orgDetailInfo.weibo)) {
				Intent webIntent = new Intent(
						"android.intent.action.VIEW");
				Uri uri = Uri.parse(orgDetailInfo.weibo);
				webIntent.setData(uri);
				startActivity(webIntent);
			} else {
				StringUtil.MakeToast(this, "该组织还未设置组织微博主页");
			}
			break;

		case R.id.btn_org_weixin:
			if (!TextUtils.isEmpty(orgDetailInfo.weixin)) {
				AlertDialog.Builder pBuilder = new AlertDialog.Builder(this);
				pBuilder.setMessage("组织微信号为" + orgDetailInfo.weixin);
				pBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				AlertDialog pDialog = pBuilder.create();
				pDialog.setOwnerActivity(this);
				pDialog.show();
			} else {
				StringUtil.MakeToast(this, "该组织还未设置组织微信号");
			}
			break;

		case R.id.btn_org_navigation:
			// City and address are joined with no separator.
			if (!TextUtils.isEmpty(orgDetailInfo.address)) {
				Intent restaurantIntent = new Intent(
						getApplicationContext(), BaiduMapActivity.class);
				restaurantIntent.putExtra("show_what", 1);
				restaurantIntent.putExtra("restaurant_address",
						orgDetailInfo.city	+ orgDetailInfo.address);
				startActivity(restaurantIntent);
			} else {
				StringUtil.MakeToast(this, "该组织还未填写组织地址信息");
			}
			break;
		// Unlike rb1 to rb3, this case reads nothing from orgDetailInfo, though the guard at the
		// top still requires it.
		case R.id.org_main_one_rb4:
			Intent it = new Intent();
			it.putExtra("groupid", String.valueOf(GroupID));
			it.putExtra("userid", String.valueOf(userid));
			it.setClass(OrgMainOneActivity.this, TuijianMember.class);
			startActivity(it);
			break;
		case R.id.cancle_top_photo:
			BellowWindow.dismiss();
			break;

		case R.id.change_top_photo:
			// Opens the system picker for any image type with request code 3021 and closes the
			// popup.
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 3021);
			StringUtil.MakeToast(this, "更新背景");
			BellowWindow.dismiss();
			break;

		default:
			break;
		}
	}
	/**
	 * Both popup buttons route to this activity's onClick.
	 */
	private void initBellowPopuptWindow() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View popupWindow = inflater.inflate(R.layout.top_photo_background,
				null);
		Button changeBtn = (Button) popupWindow
				.findViewById(R.id.change_top_photo);
		changeBtn.setOnClickListener(this);
		Button cancleBtn = (Button) popupWindow
				.findViewById(R.id.cancle_top_photo);
		cancleBtn.setOnClickListener(this);

		BellowWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// focusable window.
		BellowWindow.setBackgroundDrawable(new BitmapDrawable());
		BellowWindow.setOutsideTouchable(true);
	}
	
	/**
	 * Maps indices 0 to 3 to weixin, map, weibo and website, repeating the header buttons. It
	 * reads orgDetailInfo without a null check, so it needs the detail reply to have arrived.
	 */
	FunctionMenuDialog.FunctionMenuOnclickListener dialogonclick2 = new FunctionMenuDialog.FunctionMenuOnclickListener() {

		@Override
		public void dialogOnclick(int index) {
			switch (index) {
			case 0:
				if (!TextUtils.isEmpty(orgDetailInfo.weixin)) {
					AlertDialog.Builder pBuilder = new AlertDialog.Builder(OrgMainOneActivity.this);
					pBuilder.setMessage("组织微信号为" + orgDetailInfo.weixin);
					pBuilder.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					AlertDialog pDialog = pBuilder.create();
					pDialog.setOwnerActivity(OrgMainOneActivity.this);
					pDialog.show();
				} else {
					StringUtil.MakeToast(OrgMainOneActivity.this, "该组织还未设置组织微信号");
				}
				break;
			case 1:
				if (!TextUtils.isEmpty(orgDetailInfo.address)) {
					Intent restaurantIntent = new Intent(
							getApplicationContext(), BaiduMapActivity.class);
					restaurantIntent.putExtra("show_what", 1);
					restaurantIntent.putExtra("restaurant_address",
							orgDetailInfo.city + orgDetailInfo.address);
					startActivity(restaurantIntent);
				} else {
					StringUtil.MakeToast(OrgMainOneActivity.this, "该组织还未填写组织地址信息");
				}
				break;
			case 2:
				if (!TextUtils.isEmpty(orgDetailInfo.weibo)) {
					Intent webIntent = new Intent(
							"android.intent.action.VIEW");
					Uri uri = Uri.parse(orgDetailInfo.weibo);
					webIntent.setData(uri);
					startActivity(webIntent);
				} else {
					StringUtil.MakeToast(OrgMainOneActivity.this, "该组织还未设置组织微博主页");
				}
				break;
			case 3:
				if (!TextUtils.isEmpty(orgDetailInfo.website)) {
					Intent webIntent = new Intent(
							"android.intent.action.VIEW");
					if (!orgDetailInfo.website.contains("http")) {
						orgDetailInfo.website = "http://"
								+ orgDetailInfo.website;
					}
					Uri uri = Uri.parse(orgDetailInfo.website);
					webIntent.setData(uri);
					startActivity(webIntent);
				} else {
					StringUtil.MakeToast(OrgMainOneActivity.this, "该组织还未设置组织网址信息");
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Receives the 1-based DataString.index built in onClick's menu case. Entries 5 and 6 differ
	 * only in the member screen they open. Entry 8 is started for a result, and its return
	 * finishes this screen.
	 */
	FunctionMenuDialog.FunctionMenuOnclickListener dialogOnclickInterface = new FunctionMenuDialog.FunctionMenuOnclickListener() {
		@Override
		public void dialogOnclick(int index) {
			switch (index) {
			case 1:
				Intent annIntent = new Intent(OrgMainOneActivity.this,
						ManagerAnnActivity.class);
				annIntent.putExtra("groupId", GroupID);
				annIntent.putExtra("USER_ID", userid);
				annIntent.putExtra("orgImageID", orgImageID);
				annIntent.putExtra("orgName", orgName);
				startActivity(annIntent);
				break;
			case 2:
				Intent actIntent = new Intent(OrgMainOneActivity.this,
						ManagerActionActivity.class);
				actIntent.putExtra("groupId", GroupID);
				actIntent.putExtra("USER_ID", userid);
				actIntent.putExtra("orgImageID", orgImageID);
				actIntent.putExtra("orgName", orgName);
				startActivity(actIntent);
				break;
			case 3:
				Intent iii = new Intent(OrgMainOneActivity.this,ManagerDiscussActivity.class);
				iii.putExtra("groupId", GroupID);
				iii.putExtra("USER_ID", userid);
				startActivity(iii);
				break;
			case 4:
				Intent all_intent = new Intent(OrgMainOneActivity.this,
						ToSubOrgActivity.class);
				all_intent.putExtra("ORG_ID", GroupID);
				all_intent.putExtra("USER_ID", userid);
				all_intent.putExtra("TYPE_ID", 1);
				startActivity(all_intent);
				break;
			case 5:
				Intent memberIntent = new Intent(OrgMainOneActivity.this,adminimages.class);
				memberIntent.putExtra("userId", String.valueOf(userid));
				memberIntent.putExtra("groupId", String.valueOf(GroupID));
				memberIntent.putExtra("groupName", groupName);
				memberIntent.putExtra("daren", dr.getText().toString());
				startActivity(memberIntent);
				break;
			case 6:
				Intent it = new Intent();
				it.putExtra("groupid", String.valueOf(GroupID));
				it.putExtra("userid", String.valueOf(userid));
				it.putExtra("daren", dr.getText().toString());
				System.out.println("orgDetailInfo.isRequirement--------->"+orgDetailInfo.isRequirement);
				it.putExtra("isRequirement", orgDetailInfo.isRequirement);
				it.setClass(OrgMainOneActivity.this, Memberimages.class);
				startActivity(it);
				break;
			case 7:		
				Intent intent = new Intent(OrgMainOneActivity.this,
						My2DCodeActivity.class);
				// putExtra with orgDetailInfo requires its type to be Serializable or Parcelable.
				intent.putExtra("orgInfo", orgDetailInfo);
				startActivity(intent);
				break;
			case 8:
				Intent iIntent = new Intent(OrgMainOneActivity.this,ManagerOrgInfoActivity.class);
				String da=dr.getText().toString();
				iIntent.putExtra("da", da);
				iIntent.putExtra("groupId", GroupID);
				iIntent.putExtra("orgInfo", orgDetailInfo);
				iIntent.putExtra("USER_ID", userid);
				iIntent.putExtra("TYPE", 2);
				startActivityForResult(iIntent, REQUEST_CODE_EDIT_ORG);
				break;
			case 9:
				Intent handlerIntent = new Intent(OrgMainOneActivity.this,ManagerJoinApplyActivity.class);
				handlerIntent.putExtra("groupId", GroupID);
				startActivityForResult(handlerIntent, MANAGER_JOIN_APPLY);
				break;
			case 10:
				Intent create_intent = new Intent(OrgMainOneActivity.this,
						CreateOrgActivity.class);
				create_intent.putExtra("parent_id", orgDetailInfo.id);
				create_intent.putExtra("root_id", orgDetailInfo.rootID);
				create_intent.putExtra("city", orgDetailInfo.city);
				startActivity(create_intent);
				break;
			case 11:
				// Stores need_location as true in preferences before opening the report screen.
				preferences.edit().putBoolean("need_location",true).commit();
				Intent reportIntent = new Intent(OrgMainOneActivity.this,ManagerReportActivity.class);
				reportIntent.putExtra("groupId", GroupID);
				reportIntent.putExtra("USER_ID", userid);
				startActivity(reportIntent);
				break;
			case 12:

				Intent it1 = new Intent();
				// Here groupid is an int and userid a long, unlike the String extras used by the
				// other screens. The counters are copied from the plain-text views.
				it1.putExtra("groupid", GroupID);
				String drencount=drs.getText().toString();
				String fensicount=fs.getText().toString();
				String tuijiancount=tj.getText().toString();
				String groupname=tvOrgName.getText().toString();
				String darenname=dr.getText().toString();
				it1.putExtra("dr", drencount);
				it1.putExtra("fs", fensicount);
				it1.putExtra("tj", tuijiancount);
				it1.putExtra("groupname", groupname);
				it1.putExtra("userid", userid);
				it1.putExtra("daren", darenname);
				it1.putExtra("issuper", isSuperType);
				it1.putExtra("usertype", userType);
				it1.putExtra("detail", orgDetailInfo);
                it1.setClass(OrgMainOneActivity.this, OrgCard.class);
                startActivity(it1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case JOIN_ORG_APPLY_RETURN:
			// Expects data to carry BACK_TYPE, and 1 switches the page to the pending-application
			// image. Only the branch that cancels a watch also sets joinf to 0; the other branch
			// changes the image and visibility only.
			int returnType = data.getIntExtra("BACK_TYPE", -1);
			if (returnType == 1) {
				if (btnWatch.getText().toString().equalsIgnoreCase("取消关注")) {
					startCancleWatchThread();
					btnJoin.setBackgroundResource(R.drawable.qxjr);
					joinf = 0;
					btnWatch.setVisibility(View.GONE);
				} else {
					btnJoin.setBackgroundResource(R.drawable.qxjr);
					btnWatch.setVisibility(View.GONE);
				}

			}
			break;

		// Returning from the edit screen closes this page whatever the result code. Returning from
		// join handling reloads the detail.
		case REQUEST_CODE_EDIT_ORG:
			finish();
			break;

		case MANAGER_JOIN_APPLY:
			startLoadOrgInfo();
			break;
		default:
			break;
		}
	}
	/**
	 * Binds the uploaded image to the group. The PHOTO_RESULT reply then shows it as the
	 * background.
	 */
	private void startUploadImage(int id){
		String url="http://www.orgfinder.example:8080/AndroidService.svc/"+"UploadImageForGroup?groupID="+String.valueOf(GroupID)+"&imageID="+id;
		System.out.println("上传OrgMainOneActivity"+url);
		CommonThread upLoadThread=new CommonThread(PHOTO_RESULT, handler, url, this, ResponseMessage.class);
		upLoadThread.start();

	}
	private void initImageData() {
		// written straight to a file: the media store's path of an inserted image can't be had
		File file = ImageUpload.saveBitmap(bitmap);
		// This upload uses a different port and service path than the other calls. Its reply
		// arrives as UPLOAD_IMAGE carrying the new image id.
		String url = "http://www.orgfinder.example:148/Service.svc/UpLoadImage";
		UploadImageThread uploadImageThread = new UploadImageThread(url, userid,
				file, 2, GroupID, handler, UPLOAD_IMAGE);
		uploadImageThread.start();

	}
	/**
	 * Blocks on the network, so it is called from asy_image's background thread. Parse errors and
	 * network failures propagate as exceptions.
	 */
	public List<image> getimage(String urls) throws Exception{
		 Postall pa=new Postall();
		 String json=pa.postData(urls);
		 List<image> list=new ArrayList<image>();
		 // The reply is wrapped in brackets so one JSON object parses as a one-element array. With
		 // status OK, its result string is read as an array of objects with nickName, imageid,
		 // userid and first; any other status clears the list.
		 JSONArray array = new JSONArray("["+json+"]");  
		 for (int i = 0; i < array.length(); i++) {  
			 JSONObject item= (JSONObject) array.get(i);
			 String result = item.getString("result");  
			 String status=item.getString("status");
			 if(status.equals("OK")){
			          JSONArray arrays = new JSONArray(result);  
				      for (int s = 0; s < arrays.length(); s++) {  
				       JSONObject items = (JSONObject) arrays.get(s);  
				        String nickName=items.getString("nickName");
				        String imageid=items.getString("imageid");
				        String userid=items.getString("userid");
				        String first=items.getString("first");
				        list.add(new image(first, userid, imageid, nickName));
				      }	
			 }else
			 {
				list.clear(); 
			 }
		 }
		return list;
	}
	
	/**
	 * Returns the result field of the last array element, which is the single reply object here. A
	 * missing field throws JSONException.
	 */
	public String gettui(String urls) throws Exception{
		 Postall pa=new Postall();
		 String json=pa.postData(urls);
		 JSONArray array = new JSONArray("["+json+"]");  
		 String result ="";
		 for (int i = 0; i < array.length(); i++) { 
		 JSONObject item= (JSONObject) array.get(i);
		 result = item.getString("result");  
		 
		}
		return result;
	}
	GestureDetector detector ;
	LinearLayout huadong;
	GridView gr;
	private TextView tvTuijian,tvtui;
	private View lsline,lsline2,lsline3,lsline4,org_des_txt;
	TextView mores1;
	ScrollView scro;
	private Button rb1,rb2,rb3,rb4;
	/**
	 * Index of the list shown below the tabs: 0 information, 1 activities, 2 discussions. Left
	 * flings raise it, and the more link reads it.
	 */
	int flagshow = 0;
	/**
	 * 1 means the next watch tap watches; 0 means it cancels.
	 */
	int watchf = 0;
	/**
	 * 1 means apply or join, 0 means cancel the pending application, and 3 means leave. It is set
	 * from the detail reply and from onActivityResult.
	 */
	int joinf = 0;
	Button btn_tui;
	/**
	 * Each list flag is set to 1 when its last loaded page had at least 5 items, otherwise to 0.
	 */
	int zixun_flag = 0;
	int taolun_flag = 0;
	int huodong_flag = 0;
	/**
	 * 0 while the cut description is shown, 1 for the full text.
	 */
	int flag_des = 0;
	int tuijian_flag = 0;
	/**
	 * 0 when this user has not recommended the group, 1 when they have. It picks the status that
	 * btn_tui sends.
	 */
	int tjf = 0;
	String url_tjimage = "http://www.orgfinder.example:8080/AndroidService.svc/GetRecommenderList?groupid=";
	class GestureListener implements  GestureDetector.OnGestureListener{
		
		@Override
		public boolean onDown(MotionEvent arg0) {
			// Returning true makes onTouchEvent report the down as handled, so huadong keeps
			// receiving the rest of the gesture and a fling can be detected.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float arg3) {
			// A left fling needs only 80 px of travel and no speed. From flagshow 0 it moves to 1,
			// loads the activity list and swaps which list and underline are visible. Further left
			// flings raise flagshow up to 4 with no visible change, and right flings only log.
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE){
						// Fling left
						if(flagshow <4){
							flagshow +=1;
						if(flagshow == 1){
							gethuodonglist();
							huodongls.setVisibility(View.VISIBLE);
							zixunlist.setVisibility(View.GONE);
							taolunls.setVisibility(View.GONE);
							lsline.setVisibility(View.GONE);
							lsline2.setVisibility(View.VISIBLE);
							lsline3.setVisibility(View.GONE);
							lsline4.setVisibility(View.GONE);
							flagshow = 1;
						}}
					}
					if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
							&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
						// Fling right
						System.out.println("right");
					}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent arg0) {
			
		}

		@Override
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
				float arg3) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent arg0) {
			
		}

		@Override
		public boolean onSingleTapUp(MotionEvent arg0) {
			return false;
		}
		
	}
	class TouhListener  implements OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Hands every touch on huadong to the shared detector and returns its result.
			return detector.onTouchEvent(event);
		}
		
	}
	/**
	 * Sends the recommend toggle off the main thread. The label passed in is the tab label
	 * tvTuijian, which is adjusted in place.
	 */
	class asy_gettj extends AsyncTask<Void, Void, String>{
		String url = "";TextView tvTuijian;
		public asy_gettj(String urls,TextView tvTuijian){
			this.url = urls;
			this.tvTuijian = tvTuijian;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String d = null;
			try {
				d = gettui(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return d;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			// A null result, from any exception in gettui, closes the dialog and leaves tjf and
			// the label unchanged.
			if(result!=null){
				if(tjf == 0){
					tjf = 1;
					btn_tui.setBackgroundResource(R.drawable.qxtj);
					// The label has the form 推荐(n), so dropping the first 3 characters and the
					// last one leaves n. For example, 推荐(12) gives 12, shown as 推荐(13) after
					// recommending. startLoadNum then refreshes every counter from the server, and
					// the reply text is shown as a toast.
					String u = tvTuijian.getText().toString();
					String nums = u.substring(3, u.length());
					String num = nums.substring(0, nums.length()-1);
					int n =Integer.valueOf(num)+1;
					tvTuijian.setText("推荐("+n+")");
				}else{
					tjf = 0;
					btn_tui.setBackgroundResource(R.drawable.tj);
					String u = tvTuijian.getText().toString();
					String nums = u.substring(3, u.length());
					String num = nums.substring(0, nums.length()-1);
					int n =Integer.valueOf(num)-1;
					tvTuijian.setText("推荐("+n+")");
				}
				startLoadNum();
				Toast.makeText(OrgMainOneActivity.this,result, Toast.LENGTH_SHORT).show();

			}
			super.onPostExecute(result);
		}
		
	}
	/**
	 * Loads a list of image entries into the grid gr. A null list, from an exception, leaves the
	 * grid unchanged.
	 */
	class asy_image extends AsyncTask<Void, Void, List<image>>{
		private String url;
		public asy_image(String url){
			this.url = url;
		}
		@Override
		protected List<image> doInBackground(Void... arg0) {
			List<image> list = null;
			try {
				list = getimage(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<image> result) {
			// An empty list from a non-OK status still replaces the grid's adapter, clearing it.
			if(result!=null){
				ImageAdapters ia = new ImageAdapters(OrgMainOneActivity.this, result);
				gr.setAdapter(ia);
			}
			super.onPostExecute(result);
		}
		
	}
}
