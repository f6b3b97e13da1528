/*
 * Shows one group message with its header (a user or a group), text, images, like count and
 * comment list, and lets the user like it, post a comment with emoticons and open related screens.
 * Each load runs on its own background thread, which posts its result as a Message to the shared
 * handler, tagged with one of the what codes. handleMessage runs on the main thread and fills the
 * views. A successful like reloads the count, and a successful comment clears the input and
 * reloads the comment list. gd holds the last loaded detail and is read later by click listeners,
 * and changed records that a like or comment succeeded.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telsanix.RequestBean.PraiseInfo;
import com.telsanix.ResponseBean.DetailDiscuss;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.GroupMessageDetailResponse;
import com.telsanix.ResponseBean.GroupMessageReviewInfo;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.imageload.ImageLoader;
import com.telsanix.task.AsyncBitmapLoader;
import com.telsanix.task.AsyncBitmapLoader.ImageCallBack;
import com.telsanix.task.DiscussThread;
import com.telsanix.task.GetGroupMessageDetailThread;
import com.telsanix.task.PraiseInfoThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.ImageUpload;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.view.ScaleHeightImageView;
import com.evlario.activity.expression.ExpressionAdapter;
import com.evlario.activity.expression.ExpressionItemAdapter;
import com.evlario.activity.expression.Expressions;

import java.io.File;
import java.lang.Thread.State;
import java.util.ArrayList;

public class MyDynamicDetailActivity extends Activity implements
		OnClickListener,OnItemClickListener {
	/**
	 * Message what codes, one per kind of request. Each thread is built with one of them, and
	 * handleMessage switches on it to know which response type msg.obj should hold.
	 */
	private static final int PRAISE_PEOPLE = 96;
	private static final int PRAISE_COUNT = 97;
	private static final int DISCUSS_CONTENT = 98;
	private static final int GROUP_MESSAGE_DETAIL = 99;
	private static final int ADD_DISCUSS_OK = 100;
	private Button sendButton, lookDetailBtn;
	private TextView contenttv,likecountTv,reviewcountTv;

	private ImageLoader mImageLoader;
	private EditText et;
	protected long userid;
	private String str;
	/**
	 * Like request thread, kept in a field so a tap while it is still running reuses it instead of
	 * sending a second like.
	 */
	private PraiseInfoThread doGet;
	private DiscussThread discussthread;
	private SubmitDoPost submit;
	/**
	 * Null until a GROUP_MESSAGE_DETAIL response with status OK arrives; listeners that read it
	 * depend on that load having finished.
	 */
	private GroupMessageDetailResponse.GroupMessageDetail gd;
	protected int groupMessageID;
	private ProgressDialog progress;
	private SharedPreferences preferences;
	private LinearLayout linear,imageLinear;
	private PraiseInfoThread praiseinfothread;
	private ImageView peopleIv,praiseIv,tileImageview;
	private TextView dateTv,usernameTv,titletv,topTitletv;
	private boolean mBusy;
	private ImageView ivExpression;
	private LinearLayout llExpression;
	private ViewPager vpExpression;
	/**
	 * Emoticon pages built by initExpression and handed to the ViewPager adapter in init.
	 */
	private ArrayList<GridView> gvs = new ArrayList<GridView>();
	/**
	 * Read from the GROUP_ID extra, defaulting to -1 when absent. Any nonzero value, including
	 * that -1, makes the avatar open the group screen.
	 */
	private int groupID;
	/**
	 * Set once, to the URL of the first activity image with a nonzero id, while a type 3 detail is
	 * rendered.
	 */
	private String imageUrl;
	private int imageID;
	/** Set when a like or a comment went through (DetailDemoActivity tells its caller). */
	protected boolean changed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_dynamic_detail_layout);
		init();
		// Avatar tap: a nonzero groupID opens the group page. Zero opens the poster's personal
		// page, built from gd's userID and userName plus the current user's id.
		peopleIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(groupID!=0){
					//去组织详情
					Intent orgIntent = new Intent(MyDynamicDetailActivity.this, 
							OrgMainOneActivity.class);
					orgIntent.putExtra("groupId", groupID);
					startActivity(orgIntent);
				}else{
					//去查看个人信息
					Intent intent = new Intent(MyDynamicDetailActivity.this,
							PersonalDataActivity.class);
					Friends friend = new Friends();
					friend.userID = gd.userID;
					friend.name = gd.userName;
					intent.putExtra("UserId", userid);
					intent.putExtra("friend", friend);
					startActivity(intent);
				}
				
			}
		});
		// Like tap sends a like request with type=1 and userid, and the reply comes back as
		// PRAISE_PEOPLE.
		praiseIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url="http://www.app-service.example:8080/AndroidService.svc/GetMessageIDForLike?userID="+userid+"&groupMessageID="+groupMessageID+"&type=1";
				// A new thread is made only when none exists or the last one has finished, so
				// repeated taps during a request do not queue extra likes.
				if (doGet == null || !doGet.isAlive()) {
					doGet = new PraiseInfoThread(PRAISE_PEOPLE,handler,url, MyDynamicDetailActivity.this);
				}
				// start is called only on a thread that has never run, because calling start on a
				// running or finished Thread throws IllegalThreadStateException.
				if (doGet.getState() == State.NEW) {
					doGet.start();
				}
			}
		});
		sendButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The input is trimmed first, so text of only spaces counts as empty and sends
				// nothing.
				str = et.getText().toString().trim();
				if (TextUtils.isEmpty(str)) {
					StringUtil.MakeToast(MyDynamicDetailActivity.this, "内容为空~");
				} else {
					addDiscuss(str);
				}
			}
		});
		tileImageview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing to show before the detail has loaded or when the post has no header
				// image.
				if (gd == null || gd.imageId <= 0) {
					return;
				}
				// Looks up the cached file under the same getNewImageUrl URL used to display the
				// header image in handleMessage.
				File file = mImageLoader
						.getImageFile(ImageLoader.getNewImageUrl(gd.imageId));
				Uri imgUri = Uri.fromFile(file);
				ImageUpload.showImage(MyDynamicDetailActivity.this, imgUri);
				
			}
		});
	}

	/**
	 * Created as a field during construction on the main thread, so every result posted by the
	 * worker threads is handled on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GROUP_MESSAGE_DETAIL:
				// Anything other than the expected response object, such as an error, has its
				// toString shown as a toast.
				if(msg.obj instanceof GroupMessageDetailResponse){
					GroupMessageDetailResponse gmdResponse = (GroupMessageDetailResponse) msg.obj;
					if(gmdResponse.status.equals("OK")){
						// Only the first entry of result is used as the message detail.
						gd = gmdResponse.result.get(0);
						ArrayList<GroupMessageDetailResponse.AnnImageList> imagelist = gd.informationImageList;
						ArrayList<GroupMessageDetailResponse.AnnImageList> imageonelist = gd.activityImageList;
						// Type 6 (friend circle) shows the poster's name, a prefixed title and the
						// user avatar. Every other type shows the group name and group image
						// instead.
						if(gd.type==6){
							usernameTv.setText(gd.userName);
							titletv.setText("[好友圈]"+gd.title);
							// The default avatar is set first, so it stays when there is no
							// picture id or the async load returns a null bitmap.
							peopleIv.setImageResource(R.drawable.avatar_default);
							if(gd.avatarpictureID!=0){
								String url = ImageLoader
										.getAvatarImageUrl(gd.avatarpictureID);
								AsyncBitmapLoader.loadBitmap(peopleIv, url,
										new ImageCallBack() {

											@Override
											public void imageLoad(ImageView imageView,
													Bitmap bitmap) {
												if (bitmap != null) {

													imageView
															.setImageBitmap(bitmap);

												}
											}
										});
							}
						}else{
							usernameTv.setText(gd.groupName);
							titletv.setText(gd.title);
							peopleIv.setImageResource(R.drawable.app_panel_expression_icon);
							if(gd.groupsImageID!=0){
								String url = ImageLoader
										.getImageUrl(gd.groupsImageID);
								mImageLoader.DisplayImage(url, peopleIv, false);
							}
							// Type 3 also shows the look-detail button and lists the activity
							// images above the information images.
							if(gd.type == 3) {
								lookDetailBtn.setVisibility(View.VISIBLE);
								if (null != imageonelist) {
									for (int i = 0; i < imageonelist.size(); i++) {
										final GroupMessageDetailResponse.AnnImageList item = imageonelist.get(i);
										if (TextUtils.isEmpty(imageUrl)) {
											if(item.imageID!=0) {
												imageUrl = ImageLoader.getImageUrl(item.imageID);
											}
										}
										
										// Each image row is appended to imageLinear.
										// startLoadMsgDetail clears that container first, so
										// reloading in onResume does not duplicate rows.
										View view = LayoutInflater.from(
												MyDynamicDetailActivity.this).inflate(
														R.layout.ann_act_discuss_imagelist_item, null);
										ScaleHeightImageView iv = (ScaleHeightImageView) view
												.findViewById(R.id.ann_item_imageview);
										TextView tv = (TextView) view
												.findViewById(R.id.ann_item_textview);

										if (item.imageID != 0) {
											mImageLoader.DisplayImage(ImageLoader
													.getImageUrl(item.imageID), iv, false,
													true);
											// Tapping an image opens its locally cached file,
											// keyed by the same URL it was displayed from.
											iv.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {

													File file = mImageLoader
															.getImageFile(ImageLoader
																	.getImageUrl(item.imageID));
													Uri imgUri = Uri.fromFile(file);
													ImageUpload.showImage(MyDynamicDetailActivity.this,
															imgUri);
												}
											});
										}
										tv.setText(item.getImageDescription());
										imageLinear.addView(view);

									}
								}
							}
						}
						
						dateTv.setText(gd.time);
						contenttv.setText(gd.getMsg());
						likecountTv.setText(gd.likeCount+"");
						reviewcountTv.setText(gd.reviewCount+"");
						// The header image uses getNewImageUrl, while list images use getImageUrl.
						// A zero or negative id hides the header view.
						if (gd.imageId > 0) {
							String imageUrl = ImageLoader.getNewImageUrl(gd.imageId);
							mImageLoader.DisplayImage(imageUrl,
									tileImageview, false, true);
						} else {
							tileImageview.setVisibility(View.GONE);
						}
						// Information images are appended after any activity images, each with its
						// description text underneath.
						if(null != imagelist) {
							for (int i = 0; i < imagelist.size(); i++) {
								final GroupMessageDetailResponse.AnnImageList item = imagelist.get(i);

								View view = LayoutInflater.from(
										MyDynamicDetailActivity.this).inflate(
										R.layout.ann_act_discuss_imagelist_item, null);
								ScaleHeightImageView iv = (ScaleHeightImageView) view
										.findViewById(R.id.ann_item_imageview);
								TextView tv = (TextView) view
										.findViewById(R.id.ann_item_textview);

								if (item.imageID != 0) {
									mImageLoader.DisplayImage(ImageLoader
											.getImageUrl(item.imageID), iv, false,
											true);
									iv.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {

											File file = mImageLoader
													.getImageFile(ImageLoader
															.getImageUrl(item.imageID));
											Uri imgUri = Uri.fromFile(file);
											ImageUpload.showImage(MyDynamicDetailActivity.this,
													imgUri);
										}
									});
								}
								tv.setText(item.getImageDescription());
								imageLinear.addView(view);

							}
						}
						
						
						// The progress dialog opened by startLoadMsgDetail is dismissed in every
						// branch, including a non-OK status, which otherwise changes nothing.
						progress.dismiss();
					}else{
						progress.dismiss();
					}
					
				}else{
					StringUtil.MakeToast(MyDynamicDetailActivity.this, msg.obj
							.toString());
					progress.dismiss();
				}
				
				break;
			case DISCUSS_CONTENT:
				// Each comment becomes one inflated row appended to linear, which startLoadDiscuss
				// clears before every reload. A non-OK status adds nothing and shows nothing.
				if(msg.obj instanceof DetailDiscuss){
					DetailDiscuss ddmsg=(DetailDiscuss)msg.obj;
					if(ddmsg.status.equals("OK")){
						ArrayList<DetailDiscuss.Discuss> list=ddmsg.result;
						for(final DetailDiscuss.Discuss discuss:list){
						    View v = View.inflate(MyDynamicDetailActivity.this, R.layout.discuss_item, 
						    		null);
						    ImageView useriv = (ImageView) v
								.findViewById(R.id.userimage);
						    TextView nametv = (TextView)v.findViewById(R.id.user);
						    TextView msgtv = (TextView)v.findViewById(R.id.ask_content);
						    TextView timetv = (TextView)v.findViewById(R.id.time);
						    useriv.setImageResource(R.drawable.default_person_icon);
						    // The default person icon stays unless the commenter has an avatar id
						    // and its bitmap loads.
						    if(discuss.usersAvatarPictureID!=0){
						    	String url=ImageLoader.getAvatarImageUrl(discuss.usersAvatarPictureID);
						    	AsyncBitmapLoader.loadBitmap(useriv, url,
								new ImageCallBack() {

									@Override
									public void imageLoad(
											ImageView imageView,
											Bitmap bitmap) {
										if (bitmap != null) {

											imageView
													.setImageBitmap(bitmap);

										}
									}
								});
						    }
						    // Tapping a commenter's avatar opens that commenter's personal page,
						    // passing the current user's id alongside.
						    useriv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(MyDynamicDetailActivity.this,
										PersonalDataActivity.class);
								Friends friend = new Friends();
								friend.userID = discuss.userID;
								friend.name = discuss.userName;
								intent.putExtra("UserId", userid);
								intent.putExtra("friend", friend);
								startActivity(intent);
							}
						});
						    nametv.setText(discuss.userName);
						    // Turns emoticon names in the comment text into inline images.
						    SpannableString spannableString = Expressions.createSpannableString(MyDynamicDetailActivity.this, discuss.getMsg());
						    msgtv.setText(spannableString);
						    timetv.setText(discuss.time);
						    linear.addView(v);
						}
					}
					
				}else{
					StringUtil.MakeToast(MyDynamicDetailActivity.this, msg.obj
							.toString());
				}
				
				break;
			case PRAISE_PEOPLE:
				if(msg.obj instanceof PraiseInfo){
					PraiseInfo message = (PraiseInfo)msg.obj;
					// Only status "fail" counts as failure: it shows the server's result text, or
					// a fixed message when that is null. Any other status marks changed and
					// fetches the new like count.
					if(message.status.equals("fail")){
						if(message.result==null){
							StringUtil.MakeToast(MyDynamicDetailActivity.this, "亲~某些原因，未点赞成功~");
						}else{
							StringUtil.MakeToast(MyDynamicDetailActivity.this, message.result);
						}
						
					}else{
						changed = true;
						startLoadPraiseCount();
					}
				}
				break;
			case PRAISE_COUNT:
				if(msg.obj instanceof PraiseInfo){
					PraiseInfo mes = (PraiseInfo)msg.obj;
					// String.valueOf turns the count into text; a null result would show as the
					// text "null".
					String str = String.valueOf(mes.result);
					likecountTv.setText(str);
				}
				break;
			case ADD_DISCUSS_OK:
				if(msg.obj instanceof ResponseMessage){
					ResponseMessage responsemessage=(ResponseMessage)msg.obj;
					// Success here is compared ignoring case, unlike the exact "OK" checks on the
					// other responses.
					if(responsemessage.status.equalsIgnoreCase("ok")){
						changed = true;
						progress.dismiss();
						// Clears the input only on success, so a rejected comment stays in the box
						// for another try.
						et.setText("");
						StringUtil.MakeToast(MyDynamicDetailActivity.this, responsemessage.message);
						startLoadDiscuss();
					}else{
						progress.dismiss();
						StringUtil.MakeToast(MyDynamicDetailActivity.this, responsemessage.message);
					}
				}else{
					progress.dismiss();
					StringUtil.MakeToast(MyDynamicDetailActivity.this, msg.obj
							.toString());
				}
				
				break;
			}
		};
	};

	/**
	 * Clears the old image rows, shows the loading dialog, then starts the detail thread, whose
	 * reply arrives as GROUP_MESSAGE_DETAIL.
	 */
	private void startLoadMsgDetail() {
		imageLinear.removeAllViews();
		String url = 
				"http://www.app-service.example:8080/AndroidService.svc/GetGroupDetailMsg?groupMessageID="
				+ groupMessageID;
		System.out.println("groupMessageID="+groupMessageID);
		GetGroupMessageDetailThread ggmdThread = new GetGroupMessageDetailThread(
				GROUP_MESSAGE_DETAIL, handler, url, MyDynamicDetailActivity.this);
		progress.setMessage("正在加载······");
		progress.show();
		ggmdThread.start();
	}

	/**
	 * Binds the views and reads the ids. It must run before onCreate attaches listeners, since
	 * those listeners are set on fields assigned here.
	 */
	private void init() {
		TitlebarUtil.initTitlebarIv(this,
				"返回", "详情", null);
		topTitletv = (TextView) findViewById(R.id.tvtitle_tv_head);
		mImageLoader = new ImageLoader(this);
		preferences = getSharedPreferences("UserConfig", MODE_PRIVATE);
		// -1 when no user id has been saved; that value is then sent as the userID in like and
		// comment requests.
		userid = preferences.getLong("UserId", -1L);
		groupID = getIntent().getIntExtra("GROUP_ID", -1);
		groupMessageID = getIntent().getIntExtra("GROUP_MESSAGE_ID", -1);
		imageID = getIntent().getIntExtra("IMAGE_ID", -1);
		progress = new ProgressDialog(this);
		ivExpression = (ImageView) findViewById(R.id.dynamic_smile);
		llExpression = (LinearLayout) findViewById(R.id.dynamic_ll_panel_expression);
		peopleIv = (ImageView) findViewById(R.id.dynamic_peopleicon);
		dateTv = (TextView) findViewById(R.id.dynamic_date);
		usernameTv = (TextView) findViewById(R.id.dynamic_peoplename);
		likecountTv = (TextView)findViewById(R.id.dynamicitem_tv_likecount);
		reviewcountTv = (TextView)findViewById(R.id.dynamicitem_tv_reviewcount);
		tileImageview = (ImageView) findViewById(R.id.dynamic_tileImageview);
		titletv = (TextView) findViewById(R.id.dynamic_titletv);
		contenttv = (TextView) findViewById(R.id.dynamic_content);
		praiseIv = (ImageView)findViewById(R.id.dynamicitem_iv_praise);
		sendButton = (Button) findViewById(R.id.dynamic_send);
		lookDetailBtn = (Button) findViewById(R.id.look_detail);
		// The look-detail button and the text field route their clicks to this activity's onClick.
		lookDetailBtn.setOnClickListener(this);
		et = (EditText) findViewById(R.id.dynamic_edit);
		et.setOnClickListener(this);
		linear = (LinearLayout) findViewById(R.id.dynamic_contentview);
		imageLinear = (LinearLayout) findViewById(R.id.dynamic_imagelist_linear);
		ivExpression = (ImageView) findViewById(R.id.dynamic_smile);
		ivExpression.setOnClickListener(this);
		llExpression = (LinearLayout) findViewById(R.id.dynamic_ll_panel_expression);
		vpExpression = (ViewPager) findViewById(R.id.dynamic_vp_panel_expression);
		// The grids must be added to gvs before the adapter is built from that list.
		initExpression();
		vpExpression.setAdapter(new ExpressionAdapter(gvs));
	}
	
	
	
	/**
	 * Builds five emoticon pages, one for each page number 1 to 5 of Expressions.getDatas. Every
	 * grid sends its taps to onItemClick.
	 */
	private void initExpression() {
		GridView gv1 = (GridView) View.inflate(this, R.layout.expression_gv,
				null);
		gv1.setAdapter(new ExpressionItemAdapter(this, Expressions
				.getDatas(1)));
		gv1.setOnItemClickListener(this);
		gvs.add(gv1);

		GridView gv2 = (GridView) View.inflate(this, R.layout.expression_gv,
				null);
		gv2.setAdapter(new ExpressionItemAdapter(this, Expressions
				.getDatas(2)));
		gv2.setOnItemClickListener(this);
		gvs.add(gv2);

		GridView gv3 = (GridView) View.inflate(this, R.layout.expression_gv,
				null);
		gv3.setAdapter(new ExpressionItemAdapter(this, Expressions
				.getDatas(3)));
		gv3.setOnItemClickListener(this);
		gvs.add(gv3);

		GridView gv4 = (GridView) View.inflate(this, R.layout.expression_gv,
				null);
		gv4.setAdapter(new ExpressionItemAdapter(this, Expressions
				.getDatas(4)));
		gv4.setOnItemClickListener(this);
		gvs.add(gv4);

		GridView gv5 = (GridView) View.inflate(this, R.layout.expression_gv,
				null);
		gv5.setAdapter(new ExpressionItemAdapter(this, Expressions
				.getDatas(5)));
		gv5.setOnItemClickListener(this);
		gvs.add(gv5);

	}
	
	private void addDiscuss(String message) {
		GroupMessageReviewInfo gac = new GroupMessageReviewInfo();
		// The long user id is narrowed to int for the request body; small ids such as 123 or the
		// default -1 keep their value.
		gac.userID = (int) userid;
		gac.msg = message;
		gac.groupMessageID = groupMessageID;
		String url = "http://www.app-service.example:8080/AndroidService.svc/AddReviewForGroupMessage/strInfo";
		String gacJson = new Gson().toJson(gac);
		// The comment is posted as Gson JSON, and the reply comes back to the handler as
		// ADD_DISCUSS_OK.
		submit = new SubmitDoPost(gacJson, url, handler,
				MyDynamicDetailActivity.this, ADD_DISCUSS_OK);
		progress.setMessage("正在提交······");
		progress.show();
		submit.start();
	}

	/**
	 * Runs after onCreate and again each time the screen returns, reloading detail, like count and
	 * comments. The three threads run at once, so their replies can reach the handler in any
	 * order.
	 */
	@Override
	protected void onResume() {
		System.out.println("onresume");
		super.onResume();
		startLoadMsgDetail();
		startLoadPraiseCount();
		startLoadDiscuss();
	}

	private void startLoadDiscuss() {
		// Old comment rows are removed before the fetch, so the reply builds the list from
		// scratch.
		linear.removeAllViews();
		String url1="http://www.app-service.example:8080/AndroidService.svc/GetGroupMsgReviewList?groupMessageID="+groupMessageID;
		discussthread = new DiscussThread(DISCUSS_CONTENT,
				handler, url1, MyDynamicDetailActivity.this);
		discussthread.start();
	}

	private void startLoadPraiseCount() {
		String url="http://www.app-service.example:8080/AndroidService.svc/GetMessageIDLikeCount?groupMessageID="+groupMessageID;
		// A fresh thread is made on each call, because a Thread object can be started only once.
		praiseinfothread = new PraiseInfoThread(PRAISE_COUNT,handler, url,
				MyDynamicDetailActivity.this);
		praiseinfothread.start();
	}

	/**
	 * Handles taps on the views that registered this activity as their listener: back, look
	 * detail, the emoticon icon and the text field.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			linear.removeAllViews();
			imageLinear.removeAllViews();
			break;
		// The button is made visible only after a type 3 detail has loaded, so gd is set whenever
		// this case runs. The built URL and both ids are passed to the plan screen.
		case R.id.look_detail: {
			Intent intent = new Intent(this, ActDetailActivity.class);
			StringBuffer urlBuffer = new StringBuffer();
			urlBuffer.append("http://www.app-service.example:8080/AndroidService.svc")
			.append("/GetDetailActivityInfo?groupMessageID=").append(groupMessageID)
			.append("&appointmentID=").append(gd.appointmentID).append("&inquireUserID=").append(userid);
			intent.putExtra("plan_url",urlBuffer.toString());
			intent.putExtra("groupmessage_id", groupMessageID);
			intent.putExtra("appointment_id", gd.appointmentID);
			startActivity(intent);
		} break;
		case R.id.dynamic_smile:

			System.out.println("smile");
			// The emoticon panel opens from the smile icon and closes again when the text field is
			// tapped.
			llExpression.setVisibility(View.VISIBLE);
			break;

		case R.id.dynamic_edit:
			llExpression.setVisibility(View.GONE);
			break;

		}
		
	}

	/**
	 * Inserts the tapped emoticon's name at the cursor and re-renders the text. For example, with
	 * "hi" and the cursor at 2, a 4-character name gives "hi" plus the name, with the cursor moved
	 * to 6.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = parent.getItemAtPosition(position);
		if (obj instanceof Expressions) {
			Expressions expression = (Expressions) obj;

			String msg = et.getText().toString();

			int etStart = et.getSelectionStart();

			StringBuilder sb = new StringBuilder(msg);
			sb.insert(etStart, expression.imageName);

			int etEnd = etStart + expression.imageName.length();

			// The whole text is re-spanned, so earlier emoticon names in the box also stay as
			// images.
			SpannableString spannableString = Expressions
					.createSpannableString(
							this,
							sb.toString());
			et.setText(spannableString);

			// 重新将光标插入到spannableString后面
			et.setSelection(etEnd);
		}
		
	}

}
