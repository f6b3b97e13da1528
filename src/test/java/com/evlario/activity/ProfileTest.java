/*
 * Exercises the me tab and the profile editors it leads to against the server. Each test registers
 * its own user, sets starting values through ChangeUserInfo, logs in, and drives the screens by
 * clicks and typed text. Results are checked both on a screen loaded anew and in the server's
 * record read by stored(). show() rebuilds each started activity from its parcelled intent and
 * files its controller in SHOWN, so that back() can replay a return to it. Editor results are
 * handed to the profile with receiveResult. meTab and stored are package-visible statics that
 * ProfileSettingsTest reuses.
 */
package com.evlario.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Parcel;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evlario.host.AppTest;
import com.google.gson.Gson;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.IndustryResponse;
import com.telsanix.ResponseBean.ResponseDetailPerson;
import com.telsanix.ResponseBean.UserInfoResponse;
import com.telsanix.task.UploadImageThread;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.junit.Test;

import standin.Accounts;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The "me" tab: your own profile as the tab shows it, and the profile editors. */
public class ProfileTest extends AppTest {

	/**
	 * Clears the static avatar bitmaps before each test; the avatar test also calls this midway to
	 * act as a fresh process. A bitmap left over would otherwise satisfy the avatar size checks
	 * without any load from the server.
	 */
	@Before
	public void freshProcess() {
		// the avatar picked last is kept in statics for the life of the app's process
		WoActivity.bitmap = null;
		PersonalInformationActivity.bitmap = null;
	}

	/**
	 * Returns the current text of any TextView by id, which includes EditText fields.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The user as the server keeps it now. */
	static DetailPerson stored(long userId) throws Exception {
		// Fetches the user's details by id and returns the first result entry. Tests compare it
		// with what a screen claims to have saved.
		return new Gson().fromJson(call("GetDetailInfoByUserID?readUserID=" + userId, null),
				ResponseDetailPerson.class).result.get(0);
	}

	/** An image of that size, uploaded as the user's avatar from another device; returns the image id. */
	static long uploadAvatar(long userId, int width, int height) throws Exception {
		// Writes a blank PNG of the given size. Later checks recognise the avatar by its width and
		// height alone, for example 37×23 in the me-tab test.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
		// The metadata names the user as both UserID and BelongID. UploadImageThread.getPacket
		// wraps it and the PNG bytes into the request body.
		String meta = "{\"UserID\":" + userId + ",\"BelongID\":" + userId + ",\"WorkType\":1,\"type\":\"png\"}";
		HttpURLConnection connection = (HttpURLConnection) new URL("http://www.service.example:148/Service.svc/UpLoadImage")
				.openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		OutputStream out = connection.getOutputStream();
		out.write(UploadImageThread.getPacket(meta, png.toByteArray()));
		out.close();
		// Reads the reply to its end before the stored avatar id is read, so that id belongs to
		// the upload just made.
		InputStream in = connection.getInputStream();
		while (in.read() >= 0) {
		}
		return stored(userId).avatarpictureID;
	}

	/**
	 * Returns the bitmap an ImageView shows, or null while it has no drawable or a drawable that
	 * is not a BitmapDrawable.
	 */
	static Bitmap shown(ImageView view) {
		Drawable drawable = view.getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	/** Home's "me" tab of a user who has just logged in. */
	static WoActivity meTab(String phone, String password) throws Exception {
		// Logs in first so the tab loads that user's data. The queue of started activities is then
		// emptied, so later lookups of the next started activity see only what the me tab starts.
		logIn(phone, password);
		// the login screen's start of Home is done here by home()
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		return (WoActivity) tab(home(), "我");
	}

	/**
	 * Maps each activity built by show() to its controller so back() can drive its lifecycle.
	 * Entries are only ever added.
	 */
	private static final Map<Activity, ActivityController<? extends Activity>> SHOWN = new HashMap<Activity, ActivityController<? extends Activity>>();

	/**
	 * The activity that the given one started last, built and shown from its intent as it reaches
	 * the new activity on a device (written to a parcel and read back), and kept for back().
	 */
	static <T extends Activity> T show(Activity from, Class<T> type) {
		// Takes the intent the source activity started next and checks that it targets the
		// expected class. The caller must already have triggered that start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Writing the intent to a Parcel and reading it back gives the new activity only what
		// survives parcelling, as a launch on a device does.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Rewinds the parcel so createFromParcel reads from the first byte written.
		parcel.setDataPosition(0);
		// setup() takes the activity through create, start and resume, so the returned screen is
		// visible and has started its loading.
		ActivityController<T> controller = Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(parcel)).setup();
		parcel.recycle();
		SHOWN.put(controller.get(), controller);
		return controller.get();
	}

	/** A device's return to a screen that another covered: it is stopped, then restarted. */
	static void back(Activity activity) {
		// Replays pause, stop, restart, start and resume, so any reload the screen does on its
		// return runs. Only activities built by show() are in SHOWN; any other gives null here and
		// fails.
		SHOWN.get(activity).pause().stop().restart().start().resume();
	}

	/** The own profile screen, opened from the "me" tab's 个人信息 row, once its data has come. */
	static PersonalInformationActivity profile(WoActivity wo) throws Exception {
		wo.findViewById(R.id.relativelayout_personal_info).performClick();
		final PersonalInformationActivity info = show(wo, PersonalInformationActivity.class);
		// The real name turning non-empty marks that the profile reply has been applied, since
		// every user here registers with a name.
		waitFor(() -> text(info, R.id.personal_information_realname).length() > 0);
		return info;
	}

	@Test
	public void theMeTabShowsNameSexIdSignatureAndAvatar() throws Exception {
		String phone = newPhone();
		long id = registerUser(phone, "王芳", "pw1234");
		UserInfoResponse change = new UserInfoResponse();
		change.userId = id;
		change.sex = "女";
		change.signature = "天天向上";
		call("ChangeUserInfo/ChangeUserInfo", change);
		// The 37×23 size identifies this uploaded picture in the avatar check at the end.
		uploadAvatar(id, 37, 23);

		final WoActivity wo = meTab(phone, "pw1234");
		// Waiting on the signature marks that the tab has applied the server's profile, and only
		// then are the other fields compared.
		waitFor(() -> "天天向上".equals(text(wo, R.id.wo_tv_user_signature)));
		assertEquals("王芳", text(wo, R.id.wo_tv_username));
		assertEquals("女", text(wo, R.id.wo_tv_sex));
		// The tab's org-id field shows the numeric user id.
		assertEquals(String.valueOf(id), text(wo, R.id.wo_tv_user_orgid));
		final ImageView avatar = (ImageView) wo.findViewById(R.id.wo_iv_logo);
		waitFor(() -> shown(avatar) != null && shown(avatar).getWidth() == 37 && shown(avatar).getHeight() == 23);
	}

	/** Opens an editor from the profile, waits for it to show the current value, types a new one and saves. */
	static Activity edit(Activity from, int row, Class<? extends Activity> type, final int field, final String now,
			String value) throws Exception {
		// Returns the finished editor so callers can follow whatever it starts next, as the school
		// test does.
		from.findViewById(row).performClick();
		final Activity editor = next(from, type);
		// Typing only after the current value shows keeps the loaded value from arriving over the
		// typed one.
		waitFor(() -> now.equals(text(editor, field)));
		type(editor, field, value);
		editor.findViewById(R.id.tvtitle_tv_righttop).performClick();
		// The editor finishing is taken as the sign that the save went through.
		waitFor(() -> editor.isFinishing());
		return editor;
	}

	@Test
	public void eachTextEditorShowsItsFieldAndChangesItThenTheProfileShowsIt() throws Exception {
		String phone = newPhone();
		long id = registerUser(phone, "赵六", "pw1234");
		UserInfoResponse before = new UserInfoResponse();
		before.userId = id;
		before.nickName = "六六";
		before.company = "旧公司";
		before.signature = "旧签名";
		before.description = "旧简介";
		before.personalHomePage = "http://old.example";
		before.hometown = "湖北";
		call("ChangeUserInfo/ChangeUserInfo", before);
		WoActivity wo = meTab(phone, "pw1234");
		PersonalInformationActivity info = profile(wo);

		edit(info, R.id.relativeLayout_realname, WoReviseNameActivity.class, R.id.wo_revise_name, "赵六", "赵小六");
		// A saved real name is also written to the local UserRealName preference.
		assertEquals("赵小六", userConfig().getString("UserRealName", ""));
		edit(info, R.id.relativelayout_nickname, WoReviseNicknameActivity.class, R.id.wo_revise_nickname, "六六", "小六");
		edit(info, R.id.relativelayout_company, WoReviseCompanyActivity.class, R.id.wo_revise_company, "旧公司", "星河科技");
		edit(info, R.id.relativelayout_signature, WoReviseSignatureActivity.class, R.id.wo_revise_signature, "旧签名", "慢慢来");
		edit(info, R.id.relativelayout_description, WoReviseDescriptionActivity.class, R.id.wo_revise_description, "旧简介",
				"爱跑步的程序员");
		edit(info, R.id.relativelayout_homepage, WoReviseHomepageActivity.class, R.id.wo_revise_homepage,
				"http://old.example", "http://xiaoliu.example");
		edit(info, R.id.relativelayout_hometown, WoReviseHometownActivity.class, R.id.wo_revise_hometown, "湖北", "湖南长沙");

		// A second profile screen loads its fields anew, so it shows what the server now returns
		// rather than what was typed.
		PersonalInformationActivity again = profile(wo);
		assertEquals("赵小六", text(again, R.id.personal_information_realname));
		assertEquals("小六", text(again, R.id.personal_information_nickname));
		assertEquals("星河科技", text(again, R.id.personal_information_company));
		assertEquals("慢慢来", text(again, R.id.personal_information_signature));
		assertEquals("爱跑步的程序员", text(again, R.id.personal_information_description));
		assertEquals("http://xiaoliu.example", text(again, R.id.personal_information_homepage));
		assertEquals("湖南长沙", text(again, R.id.personal_information_origo));
	}

	@Test
	public void accountEditorsChangeQqWeChatEmailAndThePhoneWithACode() throws Exception {
		String phone = newPhone();
		final long id = registerUser(phone, "钱七", "pw1234");
		UserInfoResponse before = new UserInfoResponse();
		before.userId = id;
		before.QQ = "10001";
		before.weixin = "qian_old";
		before.email = "old@qq.com";
		call("ChangeUserInfo/ChangeUserInfo", before);
		WoActivity wo = meTab(phone, "pw1234");
		PersonalInformationActivity info = profile(wo);
		final AccountActivity account = account(info);

		edit(account, R.id.account_rl_qqset, WoReviseQQActivity.class, R.id.account_revise_QQ, "10001", "123456789");
		// The WeChat editor reuses the field id account_revise_QQ for its input.
		edit(account, R.id.account_rl_weixinset, WoReviseWeixinActivity.class, R.id.account_revise_QQ, "qian_old", "qian_new");
		edit(account, R.id.account_rl_emailset, WoReviseEmailActivity.class, R.id.account_revise_email, "old@qq.com",
				"qian7@163.com");

		account.findViewById(R.id.account_rl_phoneset).performClick();
		WoRevisePhoneActivity phoneScreen = next(account, WoRevisePhoneActivity.class);
		final String newPhone = newPhone();
		type(phoneScreen, R.id.account_revise_phone, newPhone);
		phoneScreen.findViewById(R.id.button_code).performClick();
		waitFor(() -> "验证码已发送".equals(toast()));
		// Types the code recorded for the new number, read back through Accounts.codeSentTo.
		type(phoneScreen, R.id.account_revise_code, Accounts.codeSentTo(newPhone));
		phoneScreen.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> "手机号修改成功".equals(toast()));

		AccountActivity again = account(info);
		assertEquals("123456789", text(again, R.id.account_tv_qq));
		assertEquals("qian_new", text(again, R.id.account_tv_weixin));
		assertEquals("qian7@163.com", text(again, R.id.account_tv_email));
		assertEquals(newPhone, text(again, R.id.account_tv_phone));
		// The account screen shows the numeric user id in its org-id field.
		assertEquals(String.valueOf(id), text(again, R.id.account_tv_orgid));
	}

	/** The account screen, opened from the profile, once its data has come. */
	private static AccountActivity account(PersonalInformationActivity info) throws Exception {
		info.findViewById(R.id.relativelayout_account).performClick();
		final AccountActivity account = next(info, AccountActivity.class);
		// The phone field fills once the account data has come, since each user here registers
		// with a phone.
		waitFor(() -> text(account, R.id.account_tv_phone).length() > 0);
		return account;
	}

	/** Opens an editor from the account screen and waits until it shows the current value. */
	private static Activity open(Activity from, int row, Class<? extends Activity> type, final int field, final String now)
			throws Exception {
		from.findViewById(row).performClick();
		final Activity editor = next(from, type);
		// Unlike edit(), this only opens the editor and leaves typing and saving to the caller.
		waitFor(() -> now.equals(text(editor, field)));
		return editor;
	}

	@Test
	public void editorsRefuseABadEmailAQqWithLettersAnEmptyWeChatATakenPhoneAndAWrongCode() throws Exception {
		String phone = newPhone();
		long id = registerUser(phone, "孙八", "pw1234");
		String taken = newPhone();
		registerUser(taken, "别人", "pw1234");
		UserInfoResponse before = new UserInfoResponse();
		before.userId = id;
		before.QQ = "10002";
		before.weixin = "sun_wx";
		before.email = "sun@qq.com";
		call("ChangeUserInfo/ChangeUserInfo", before);
		AccountActivity account = account(profile(meTab(phone, "pw1234")));

		Activity email = open(account, R.id.account_rl_emailset, WoReviseEmailActivity.class, R.id.account_revise_email,
				"sun@qq.com");
		type(email, R.id.account_revise_email, "sun@qq");
		email.findViewById(R.id.tvtitle_tv_righttop).performClick();
		// Each invalid value is refused with a dialog message, and the editor stays open.
		assertEquals("邮箱格式不正确", dialogMessage());
		assertFalse(email.isFinishing());

		Activity qq = open(account, R.id.account_rl_qqset, WoReviseQQActivity.class, R.id.account_revise_QQ, "10002");
		type(qq, R.id.account_revise_QQ, "12ab34");
		qq.findViewById(R.id.tvtitle_tv_righttop).performClick();
		assertEquals("请输入有效的QQ号", dialogMessage());
		assertFalse(qq.isFinishing());

		Activity weixin = open(account, R.id.account_rl_weixinset, WoReviseWeixinActivity.class, R.id.account_revise_QQ,
				"sun_wx");
		// Two spaces count as an empty WeChat id.
		type(weixin, R.id.account_revise_QQ, "  ");
		weixin.findViewById(R.id.tvtitle_tv_righttop).performClick();
		assertEquals("微信号不能为空", dialogMessage());
		assertFalse(weixin.isFinishing());

		account.findViewById(R.id.account_rl_phoneset).performClick();
		WoRevisePhoneActivity phoneScreen = next(account, WoRevisePhoneActivity.class);
		type(phoneScreen, R.id.account_revise_phone, taken);
		phoneScreen.findViewById(R.id.button_code).performClick();
		// A number that is already registered gets this toast, and no code is recorded for it, as
		// the null check below shows.
		waitFor(() -> "该手机号已注册".equals(toast()));
		assertEquals(null, Accounts.codeSentTo(taken));
		final String newPhone = newPhone();
		type(phoneScreen, R.id.account_revise_phone, newPhone);
		phoneScreen.findViewById(R.id.button_code).performClick();
		waitFor(() -> Accounts.codeSentTo(newPhone) != null);
		// Picks a wrong code: 000000, or 111111 when 000000 happens to be the real one, so the
		// typed code never matches.
		type(phoneScreen, R.id.account_revise_code, "000000".equals(Accounts.codeSentTo(newPhone)) ? "111111" : "000000");
		phoneScreen.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> "验证码错误".equals(toast()));

		// None of the refused edits reached the server: all four stored values still equal those
		// set before.
		DetailPerson kept = stored(id);
		assertEquals("sun@qq.com", kept.email);
		assertEquals("10002", kept.QQ);
		assertEquals("sun_wx", kept.weixin);
		assertEquals(phone, kept.phone);
	}

	@Test
	public void theEmailEditorOpensForAUserWithoutOneAndTakesADottedAddress() throws Exception {
		String phone = newPhone();
		final long id = registerUser(phone, "周九", "pw1234");
		AccountActivity account = account(profile(meTab(phone, "pw1234")));
		account.findViewById(R.id.account_rl_emailset).performClick();
		Activity email = next(account, WoReviseEmailActivity.class);
		// A user without an email has no current value to wait for, so the test waits for
		// outstanding replies instead before typing.
		waitForReplies();
		// The address has a dot in its local part and a hyphen in its domain, and the server must
		// store it exactly as typed.
		type(email, R.id.account_revise_email, "zhou.jiu@mail-box.info");
		email.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> "zhou.jiu@mail-box.info".equals(stored(id).email));
	}

	@Test
	public void changeThePasswordWithTheOldOneAndACodeThenLogInWithTheNewOne() throws Exception {
		final String phone = newPhone();
		// an old password with a character that a query string would split at
		registerUser(phone, "周九", "pw&1234");
		PersonalInformationActivity info = profile(meTab(phone, "pw&1234"));
		info.findViewById(R.id.relativelayout_password).performClick();
		final WoRevisePasswordActivity password = next(info, WoRevisePasswordActivity.class);
		// without an email the code goes by SMS
		waitFor(() -> ((RadioButton) password.findViewById(R.id.radio_get_captcha_phone)).isChecked());
		password.findViewById(R.id.get_captcha_textview).performClick();
		// Asking for the code shows a dialog, and its closing marks the request as answered.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNotEquals(null, Accounts.codeSentTo(phone));
		type(password, R.id.wo_revise_password_new, "newpw99");
		type(password, R.id.wo_revise_password_confirmation, "newpw99");

		// The same wrong-code choice as in the phone editor: 000000 unless that is the real code,
		// else 111111.
		type(password, R.id.captcha_edittext, "000000".equals(Accounts.codeSentTo(phone)) ? "111111" : "000000");
		password.findViewById(R.id.submit_button).performClick();
		waitFor(() -> "验证码错误".equals(toast()));

		type(password, R.id.captcha_edittext, Accounts.codeSentTo(phone));
		password.findViewById(R.id.submit_button).performClick();
		waitFor(() -> toast().startsWith("密码修改成功"));

		// Logging in with the new password must set the login preference to true.
		logIn(phone, "newpw99");
		assertTrue(userConfig().getBoolean("login", false));
	}

	@Test
	public void withoutANetworkTheRowsThatNeedTheProfileSayItDidNotLoad() throws Exception {
		String phone = newPhone();
		registerUser(phone, "孙离线", "pw1234");
		WoActivity wo = meTab(phone, "pw1234");
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the active network null, the app's connectivity check sees no network from here on.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		wo.findViewById(R.id.relativelayout_personal_info).performClick();
		// show() is used rather than profile(), because no data will arrive to wait for.
		PersonalInformationActivity info = show(wo, PersonalInformationActivity.class);
		waitForReplies();
		info.findViewById(R.id.relativeLayout_card).performClick();
		assertEquals("网络错误,无法连接服务器", toast());
		// the schools screen would get no profile
		info.findViewById(R.id.relativelayout_school).performClick();
		// No activity is started and the profile stays open.
		assertEquals(null, shadowOf(info).getNextStartedActivity());
		assertFalse(info.isFinishing());
	}

	/** Picks a row of the list dialog shown last; returns its text. */
	static String pick(int position) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Reads the row's text before clicking it, so the caller knows which value was chosen.
		String item = String.valueOf(dialog.getListView().getAdapter().getItem(position));
		shadowOf(dialog).clickOnItem(position);
		return item;
	}

	@Test
	public void sexBirthDateIndustryProfessionMajorAndCityAreChosenAndShown() throws Exception {
		String phone = newPhone();
		final long id = registerUser(phone, "吴十", "pw1234");
		UserInfoResponse before = new UserInfoResponse();
		before.userId = id;
		before.sex = "女";
		before.birthDate = "1985-03-02 00:00:00";
		call("ChangeUserInfo/ChangeUserInfo", before);
		final PersonalInformationActivity info = profile(meTab(phone, "pw1234"));

		info.findViewById(R.id.relativelayout_sex).performClick();
		final WoReviseSexActivity sex = next(info, WoReviseSexActivity.class);
		waitFor(() -> ((RadioButton) sex.findViewById(R.id.radio_revise_wo_sex_female)).isChecked());
		((RadioButton) sex.findViewById(R.id.radio_revise_wo_sex_male)).setChecked(true);
		sex.findViewById(R.id.button_revise_sex_complete).performClick();
		waitFor(() -> sex.isFinishing());
		back(info);
		waitFor(() -> "男".equals(text(info, R.id.personal_information_sex)));

		info.findViewById(R.id.relativelayout_age).performClick();
		final WoReviseAgeActivity age = next(info, WoReviseAgeActivity.class);
		waitFor(() -> "1985-03-02".equals(text(age, R.id.wo_revise_birthdate)));
		age.findViewById(R.id.wo_revise_birthdate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 4 is May, and the field then reads
		// 1990-05-08.
		picker.updateDate(1990, 4, 8);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the callbacks the dialog's click posted, so the field is updated before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1990-05-08", text(age, R.id.wo_revise_birthdate));
		age.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> age.isFinishing());
		back(info);
		// Whole years from the birth date to today. A birthday not yet reached this year counts
		// one year less than the plain difference of the years.
		final String years = String.valueOf(Period.between(LocalDate.of(1990, 5, 8), LocalDate.now()).getYears());
		waitFor(() -> years.equals(text(info, R.id.personal_information_age)));

		info.findViewById(R.id.relativelayout_industry).performClick();
		// The industry row shows a list dialog once its items arrive, so the test waits until the
		// latest dialog is a showing AlertDialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		final String industry = pick(2);
		waitFor(() -> industry.equals(stored(id).industry) && industry.equals(text(info, R.id.personal_information_industry)));

		info.findViewById(R.id.relativelayout_profession).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		final String profession = pick(3);
		waitFor(() -> profession.equals(stored(id).profession));

		info.findViewById(R.id.relativelayout_major).performClick();
		WoReviseOrFindMajorActivity major = next(info, WoReviseOrFindMajorActivity.class);
		type(major, R.id.wo_revise_primary_school, "计算机科学");
		major.findViewById(R.id.tvtitle_tv_righttop).performClick();
		// Delivers the major editor's result code and intent to the profile as its activity
		// result, which leads to the save checked next.
		shadowOf(info).receiveResult(major.getIntent(), shadowOf(major).getResultCode(), shadowOf(major).getResultIntent());
		waitFor(() -> "计算机科学".equals(stored(id).major));

		// the city list comes from the server once the screen is shown
		waitFor(() -> {
			// Each try clicks the address row and succeeds once a new dialog appears. Clicks made
			// before the city list has arrived are simply retried.
			Dialog last = ShadowDialog.getLatestDialog();
			info.findViewById(R.id.relativelayout_address).performClick();
			return ShadowDialog.getLatestDialog() != last;
		});
		ListView cities = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.city_list_view);
		final String city = (String) cities.getAdapter().getItem(1);
		// Clicks row 1 with position 1 and id 1, matching the city read just above.
		cities.performItemClick(cities.getAdapter().getView(1, null, cities), 1, 1);
		waitFor(() -> city.equals(stored(id).city));

		DetailPerson now = stored(id);
		assertEquals("男", now.sex);
		// The server reports the age as the same year count computed above.
		assertEquals(years, now.age);
		assertEquals(industry, now.industry);
		assertEquals(profession, now.profession);
		assertEquals(city, now.city);
		// Returning to the profile lets it show the major, profession and city it now holds.
		back(info);
		waitFor(() -> city.equals(text(info, R.id.personal_information_address))
				&& "计算机科学".equals(text(info, R.id.personal_information_major))
				&& profession.equals(text(info, R.id.personal_information_profession)));
	}

	/** Ticks exactly these rows of the interest list, as the user sees them ticked or not. */
	private static void choose(ListView list, Integer... rows) {
		// Clicks a box only where its state differs from the wanted one. With rows 0 and 2 ticked
		// and rows 2 and 3 wanted, only rows 0 and 3 are clicked.
		for (int row = 0; row < list.getAdapter().getCount(); row++) {
			CheckBox box = (CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.interest_cb_select);
			if (box.isChecked() != Arrays.asList(rows).contains(row)) {
				box.performClick();
			}
		}
	}

	private static String interestName(ListView list, int row) {
		// The interest list's adapter items are IndustryResponse.Industry entries, and the row's
		// shown name is their name field.
		return ((IndustryResponse.Industry) list.getAdapter().getItem(row)).name;
	}

	/** The names of the user's interests as the server keeps them. */
	private static List<String> interestsOf(long userId) throws Exception {
		// Collects the names in the order of the server's reply. The tests compare them with lists
		// in row order.
		List<String> names = new ArrayList<String>();
		for (IndustryResponse.Industry interest : new Gson().fromJson(call("GetMyInterestList?myuserID=" + userId, null),
				IndustryResponse.class).results) {
			names.add(interest.name);
		}
		return names;
	}

	/** Opens the interest editor from the profile and waits for the list of interests. */
	private static ListView interestEditor(PersonalInformationActivity info) throws Exception {
		info.findViewById(R.id.relativelayout_interest).performClick();
		WoReviseInterestActivity editor = show(info, WoReviseInterestActivity.class);
		final ListView list = (ListView) editor.findViewById(R.id.wo_revise_profession_listview);
		// Needs more than three rows because the tests tick rows up to index 3.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		return list;
	}

	/**
	 * Confirms the interest editor and hands its result to the profile, as the device does: the
	 * editor's removal of the old interests reaches the server before the profile adds the new.
	 */
	private static void confirm(PersonalInformationActivity info, ListView list, final long userId) throws Exception {
		// The list's context is the editor activity that holds it.
		Activity editor = (Activity) list.getContext();
		editor.findViewById(R.id.tvtitle_tv_righttop).performClick();
		assertTrue(editor.isFinishing());
		// Waits until the server holds no interests, so the profile's additions come only after
		// the editor's removal.
		waitFor(() -> interestsOf(userId).isEmpty());
		shadowOf(info).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	@Test
	public void theInterestsTickedInTheEditorBecomeTheUsersInterests() throws Exception {
		String phone = newPhone();
		final long id = registerUser(phone, "郑一", "pw1234");
		final PersonalInformationActivity info = profile(meTab(phone, "pw1234"));

		ListView list = interestEditor(info);
		// The names are read before ticking, in the order of the rows chosen.
		final List<String> first = Arrays.asList(interestName(list, 0), interestName(list, 2));
		choose(list, 0, 2);
		confirm(info, list, id);
		waitFor(() -> first.equals(interestsOf(id)));
		// The profile joins the interest names with 、 in order.
		assertEquals(first.get(0) + "、" + first.get(1), text(info, R.id.personal_information_interest));

		// then one is taken off and another put on
		back(info);
		list = interestEditor(info);
		final List<String> second = Arrays.asList(interestName(list, 2), interestName(list, 3));
		choose(list, 2, 3);
		confirm(info, list, id);
		waitFor(() -> second.equals(interestsOf(id)));
		back(info);
		waitFor(() -> (second.get(0) + "、" + second.get(1)).equals(text(info, R.id.personal_information_interest)));
	}

	@Test
	public void schoolsAreEditedFromTheSchoolListAndKept() throws Exception {
		String phone = newPhone();
		long id = registerUser(phone, "冯二", "pw1234");
		UserInfoResponse before = new UserInfoResponse();
		before.userId = id;
		before.primarySchool = "第一小学";
		before.middleSchool = "第一中学";
		before.university = "第一大学";
		before.master = "第一研究院";
		before.doctor = "第一博士院";
		call("ChangeUserInfo/ChangeUserInfo", before);
		PersonalInformationActivity info = profile(meTab(phone, "pw1234"));
		info.findViewById(R.id.relativelayout_school).performClick();
		Woschools schools = next(info, Woschools.class);

		// Each row gives the school list's row id, the editor class, the editor's field id, the
		// current value and the new one. The master and doctor editors share the university field
		// id.
		Object[][] editors = {
				{ R.id.personal_information_primary_school, WoRevisePrimarySchoolActivity.class, R.id.wo_revise_primary_school, "第一小学", "实验小学" },
				{ R.id.personal_information_middle_school, WoReviseMiddleSchoolActivity.class, R.id.wo_revise_middle_school, "第一中学", "育才中学" },
				{ R.id.personal_information_university, WoReviseUniversityActivity.class, R.id.wo_revise_university, "第一大学", "复旦大学" },
				{ R.id.personal_information_master, WoReviseMaster.class, R.id.wo_revise_university, "第一研究院", "中科院" },
				{ R.id.personal_information_doctor, WoReviseDoctor.class, R.id.wo_revise_university, "第一博士院", "清华大学" } };
		for (Object[] e : editors) {
			@SuppressWarnings("unchecked")
			Activity editor = edit(schools, (Integer) e[0], (Class<? extends Activity>) e[1], (Integer) e[2], (String) e[3], (String) e[4]);
			// the editor goes back to a new school list, which shows the new school
			schools = next(editor, Woschools.class);
			assertEquals(e[4], text(schools, (Integer) e[0]));
		}
		// The top-left button leaves the school list for a new profile screen.
		schools.findViewById(R.id.tvtitle_tv_lefttop).performClick();
		next(schools, PersonalInformationActivity.class);

		DetailPerson now = stored(id);
		assertEquals(Arrays.asList("实验小学", "育才中学", "复旦大学", "中科院", "清华大学"),
				Arrays.asList(now.primarySchool, now.middleSchool, now.university, now.master, now.doctor));
	}

	@Test
	public void anAvatarPickedAndCroppedIsUploadedAndShownOnTheMeTab() throws Exception {
		String phone = newPhone();
		final long id = registerUser(phone, "陈三", "pw1234");
		PersonalInformationActivity info = profile(meTab(phone, "pw1234"));

		info.findViewById(R.id.relativelayout_logo).performClick();
		// Row 1 of the avatar dialog starts the gallery pick checked below.
		pick(1);
		Intent gallery = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// A 120×90 PNG in the cache directory is written as the picked photo.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + id + ".png");
		ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", photo);
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries a 100×100 bitmap in the data extra.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		waitFor(() -> "头像修改成功".equals(toast()));
		assertNotEquals(0, stored(id).avatarpictureID);

		// on the next start of the app the tab shows the picture from the server
		freshProcess();
		final ImageView avatar = (ImageView) meTab(phone, "pw1234").findViewById(R.id.wo_iv_logo);
		// The tab must show 120×90, the size of the picked photo, not the 100×100 of the crop
		// result.
		waitFor(() -> shown(avatar) != null && shown(avatar).getWidth() == 120 && shown(avatar).getHeight() == 90);
	}
}
