/*
 * Drives the find-friends flow under Robolectric. Users, profiles, orgs and friendships are set up
 * through backend endpoints with call. The test then opens FindFriendActivity from the 我 tab,
 * fills criteria through their picker screens, and checks both the form's labels and the names
 * FindFriendResultActivity lists. Most pickers are reached with next. The org and interest pickers
 * are built by hand from the started intent so that their result can be fed back to the form with
 * receiveResult. After each picker, backToFinder cycles the form through pause and resume.
 */
package com.evlario.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlario.host.AppTest;
import com.evlario.host.Screen;
import com.telsanix.RequestBean.ContactUserList;
import com.telsanix.RequestBean.CreateOrgRequest;
import com.telsanix.RequestBean.FriendVerifyRequest;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.Interest;
import com.telsanix.ResponseBean.UserInfoResponse;
import com.telsanix.ResponseBean.UserInterestList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Finding people: the criteria pickers, the search against the stand-in, the reference lists. */
public class FindPeopleTest extends AppTest {

	/**
	 * Set by openFinder. Every helper below reads it, so openFinder must run first.
	 */
	private ActivityController<FindFriendActivity> finder;

	@Before
	public void forgetCriteria() {
		// the criteria are static fields of FindFriendActivity and outlive one test
		FindFriendActivity.company = FindFriendActivity.sex = FindFriendActivity.hometown = null;
		FindFriendActivity.university = FindFriendActivity.middle_school = FindFriendActivity.primary_school = null;
		FindFriendActivity.major = FindFriendActivity.master = FindFriendActivity.doctor = null;
		FindFriendActivity.industry = FindFriendActivity.profession = null;
		// Zero is the open bound: the age test shows 最大:0 for an empty maximum and still finds the
		// 40-year-old.
		FindFriendActivity.min_age = FindFriendActivity.max_age = 0;
	}

	/** Logs in and opens the find-friends row of the 我 tab, as a user taps it. */
	private void openFinder(String phone) throws Exception {
		// Logs in with the password that registerUser was given.
		logIn(phone, "secret1");
		Activity wo = tab(home(), "我");
		wo.findViewById(R.id.relativelayout_find_friend).performClick();
		// Checks that the tap targets FindFriendActivity, then builds that activity from the same
		// intent and runs setup to take it through its start-up lifecycle.
		Intent intent = shadowOf(wo).getNextStartedActivity();
		assertEquals(FindFriendActivity.class.getName(), intent.getComponent().getClassName());
		finder = Robolectric.buildActivity(FindFriendActivity.class, intent).setup();
	}

	/** Back on the criteria form after a picker closed. */
	private void backToFinder() {
		// Repeats the pause and resume the form goes through when a picker closes over it. Idling
		// then flushes any work they post to the main looper.
		finder.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a criterion row, types into its picker and confirms. */
	private void type(int row, Class<? extends Activity> picker, int field, String text) {
		finder.get().findViewById(row).performClick();
		Activity screen = next(finder.get(), picker);
		((EditText) screen.findViewById(field)).setText(text);
		screen.findViewById(R.id.tvtitle_tv_righttop).performClick();
		// A text picker must finish itself when confirmed, or the test fails here.
		assertTrue(screen.isFinishing());
		backToFinder();
	}

	/**
	 * Either bound may be an empty string. The age picker is not checked for finishing.
	 */
	private void age(String min, String max) {
		finder.get().findViewById(R.id.find_friend_age_rl).performClick();
		Activity screen = next(finder.get(), FindFriendAgeActivity.class);
		((EditText) screen.findViewById(R.id.find_friend_min_age)).setText(min);
		((EditText) screen.findViewById(R.id.find_friend_max_age)).setText(max);
		screen.findViewById(R.id.tvtitle_tv_righttop).performClick();
		backToFinder();
	}

	private void sex(int radio) {
		finder.get().findViewById(R.id.find_friend_sex_rl).performClick();
		Activity screen = next(finder.get(), FindFriendSexActivity.class);
		screen.findViewById(radio).performClick();
		screen.findViewById(R.id.button_revise_sex_complete).performClick();
		backToFinder();
	}

	/** A row of a list the stand-in sent, once it is shown. */
	private static View row(Activity screen, int list, final String name) throws Exception {
		// Waits for the adapter and at least one laid-out row. A row matches if any shown text
		// inside it equals the name.
		final ListView lv = (ListView) screen.findViewById(list);
		waitFor(() -> lv.getAdapter() != null && lv.getChildCount() > 0);
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (texts(lv.getChildAt(i)).contains(name)) {
				return lv.getChildAt(i);
			}
		}
		// The error lists every shown text in the list, which makes a missing name easy to spot.
		throw new AssertionError(name + " not in " + texts(lv));
	}

	/** Picks an industry or a profession from the stand-in's list. */
	private void pickFromList(int row, Class<? extends Activity> picker, int list, int radio, String name) throws Exception {
		finder.get().findViewById(row).performClick();
		Activity screen = next(finder.get(), picker);
		// Picking the radio button alone closes the picker. There is no confirm button here.
		row(screen, list, name).findViewById(radio).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		backToFinder();
	}

	/** Ticks interests in the stand-in's list and confirms; the result goes back to the form. */
	private void interests(String... names) throws Exception {
		finder.get().findViewById(R.id.find_friend_interest_rl).performClick();
		// The interest picker is built from the intent the form started. That way its result code
		// and intent can be handed back to the form below.
		Intent request = shadowOf(finder.get()).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(FindFriendInterestActivity.class, request).setup().get();
		for (String name : names) {
			row(screen, R.id.wo_revise_profession_listview, name).findViewById(R.id.interest_cb_select).performClick();
		}
		screen.findViewById(R.id.tvtitle_tv_righttop).performClick();
		assertTrue(screen.isFinishing());
		shadowOf(finder.get()).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		backToFinder();
	}

	/** Taps 搜索 and waits for the result screen's answer. */
	private FindFriendResultActivity search() throws Exception {
		finder.get().findViewById(R.id.tvtitle_tv_righttop).performClick();
		final FindFriendResultActivity result = next(finder.get(), FindFriendResultActivity.class);
		final ListView lv = (ListView) result.findViewById(R.id.findorg_searchresult_lv);
		final View empty = result.findViewById(R.id.findorg_searchresult_tv_empty);
		// Returns once either a row is laid out or the empty message is visible, so both outcomes
		// end the wait.
		waitFor(() -> (lv.getAdapter() != null && lv.getChildCount() > 0) || empty.getVisibility() == View.VISIBLE);
		return result;
	}

	/**
	 * Adds every shown text of each row. The name lists asserted below depend on each result row
	 * showing only its name.
	 */
	private static List<String> names(FindFriendResultActivity result) {
		ListView lv = (ListView) result.findViewById(R.id.findorg_searchresult_lv);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			names.addAll(texts(lv.getChildAt(i)));
		}
		return names;
	}

	/**
	 * Collects texts depth first. Hidden or empty TextViews are left out.
	 */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	private String text(int id) {
		return ((TextView) finder.get().findViewById(id)).getText().toString();
	}

	/** A user registered and described through the stand-in's own profile endpoints. */
	private static long person(String name, String company, String sex, int age, int... interests) throws Exception {
		long id = registerUser(newPhone(), name, "secret1");
		UserInfoResponse info = new UserInfoResponse();
		info.userId = id;
		info.company = company;
		info.sex = sex;
		// Going three days past the age makes sure this year's birthday has passed. For example,
		// age 25 gives an ISO date 25 years and 3 days back, so the computed age is exactly 25.
		info.birthDate = LocalDate.now().minusYears(age).minusDays(3).toString();
		call("ChangeUserInfo/ChangeUserInfo", info);
		UserInterestList list = new UserInterestList();
		list.userID = (int) id;
		list.interestList = new ArrayList<Interest>();
		for (int interest : interests) {
			list.interestList.add(new Interest(0, interest));
		}
		// Posts the interest list even when it is empty.
		call("AddMyInterestList/strInfo", list);
		return id;
	}

	/** Fills in every other field of a user's profile. */
	private static void describe(long id, String hometown, String primary, String middle, String university,
			String major, String master, String doctor, String industry, String profession) throws Exception {
		// Sets only these fields. The first test relies on this second update keeping the company,
		// sex and birth date that person sent.
		UserInfoResponse info = new UserInfoResponse();
		info.userId = id;
		info.hometown = hometown;
		info.primarySchool = primary;
		info.middleSchool = middle;
		info.university = university;
		info.major = major;
		info.master = master;
		info.doctor = doctor;
		info.industry = industry;
		info.profession = profession;
		call("ChangeUserInfo/ChangeUserInfo", info);
	}

	private static final int MUSIC = 2, PHOTOGRAPHY = 5; // 音乐, 摄影 in the stand-in's interest list

	@Test
	public void everyPickerSetsACriterionThatTheFormShowsAndTheSearchMatches() throws Exception {
		String phone = newPhone();
		long me = registerUser(phone, "找人者", "secret1");
		// The company name includes the phone number, so users from other tests do not match the
		// company criterion.
		String company = "华为" + phone;
		long wang = person("王芳", company, "女", 25, MUSIC, PHOTOGRAPHY);
		describe(wang, "南京", "实验小学", "一中", "南京大学", "计算机", "软件工程", "人工智能", "金融", "会计");
		long li = person("李娜", company, "女", 25, MUSIC); // the same but for one interest
		describe(li, "南京", "实验小学", "一中", "南京大学", "计算机", "软件工程", "人工智能", "金融", "会计");
		CreateOrgRequest org = new CreateOrgRequest();
		org.userID = (int) me;
		org.name = "校友会" + phone;
		org.city = "南京";
		org.parentID = 1;
		org.memberUserList = new ArrayList<ContactUserList>();
		for (long member : new long[] { wang, li }) {
			ContactUserList m = new ContactUserList();
			m.userID = (int) member;
			org.memberUserList.add(m);
		}
		// Creates the org with both users as members, giving the org picker one row to find.
		call("AddGroup/strFileInfo", org);

		openFinder(phone);
		finder.get().findViewById(R.id.find_friend_org_rl).performClick();
		Intent request = shadowOf(finder.get()).getNextStartedActivity();
		SelectOrgActivity select = Robolectric.buildActivity(SelectOrgActivity.class, request).setup().get();
		View orgRow = row(select, R.id.select_org_listview, org.name);
		ListView orgs = (ListView) select.findViewById(R.id.select_org_listview);
		// The click passes the row's child index as its position.
		orgs.performItemClick(orgRow, orgs.indexOfChild(orgRow), 0);
		// The org picker finishes itself on the tap. Its result code and intent are then delivered
		// to the form.
		waitFor(() -> select.isFinishing());
		shadowOf(finder.get()).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		backToFinder();
		type(R.id.find_friend_company_rl, FindFriendCompanyActivity.class, R.id.wo_revise_company, company);
		// Both interests are ticked. 李娜 lacks 摄影, so only 王芳 matches in the end.
		interests("音乐", "摄影");
		type(R.id.find_friend_hometown_rl, FindFriendHometownActivity.class, R.id.wo_revise_hometown, "南京");
		sex(R.id.radio_select_sex_female);
		age("20", "30");
		type(R.id.find_friend_primary_school_rl, FindFriendPrimaryActivity.class, R.id.wo_revise_primary_school, "实验小学");
		type(R.id.find_friend_middle_school_rl, FindFriendMidSchoolActivity.class, R.id.wo_revise_middle_school, "一中");
		type(R.id.find_friend_university_rl, FindFriendUniversityActivity.class, R.id.wo_revise_university, "南京大学");
		// The major, master and doctor pickers all reuse the wo_revise_primary_school field id.
		type(R.id.find_friend_major_rl, WoReviseOrFindMajorActivity.class, R.id.wo_revise_primary_school, "计算机");
		type(R.id.find_friend_master_rl, WoReviseOrFindMasterActivity.class, R.id.wo_revise_primary_school, "软件工程");
		type(R.id.find_friend_doctor_rl, WoReviseOrFindDoctorActivity.class, R.id.wo_revise_primary_school, "人工智能");
		pickFromList(R.id.find_friend_industry_rl, FindFriendIndustryActivity.class, R.id.wo_revise_industry_listview,
				R.id.industry_rb_select, "金融");
		pickFromList(R.id.find_friend_profession_rl, FindFriendProfessionActivity.class, R.id.wo_revise_profession_listview,
				R.id.industry_rb_select, "会计");

		assertEquals(org.name, text(R.id.find_friend_org));
		assertEquals(company, text(R.id.find_friend_company));
		// The form joins the chosen interests with 、.
		assertEquals("音乐、摄影", text(R.id.find_friend_interest));
		assertEquals("南京", text(R.id.find_friend_hometown));
		assertEquals("女", text(R.id.find_friend_sex));
		assertEquals("最小:20 最大:30", text(R.id.find_friend_age));
		assertEquals("实验小学", text(R.id.find_friend_primary_school));
		assertEquals("一中", text(R.id.find_friend_middle_school));
		assertEquals("南京大学", text(R.id.find_friend_university));
		assertEquals("计算机", text(R.id.find_friend_major));
		assertEquals("软件工程", text(R.id.find_friend_master));
		assertEquals("人工智能", text(R.id.find_friend_doctor));
		assertEquals("金融", text(R.id.find_friend_industry));
		assertEquals("会计", text(R.id.find_friend_profession));
		assertEquals(Arrays.asList("王芳"), names(search()));
	}

	@Test
	public void searchListsTheMatchesATapOpensTheProfileAndNoCriterionListsYourFriends() throws Exception {
		String phone = newPhone();
		long me = registerUser(phone, "找人者", "secret1");
		String company = "腾讯" + phone;
		long zhao = person("赵强", company, "男", 30);
		person("钱明", company + "研究院", "男", 41); // the company is found within the user's
		long friend = person("孙丽", "其他公司" + phone, "女", 28);
		// The friend asks first and the finder then accepts, so the two become friends.
		FriendVerifyRequest ask = new FriendVerifyRequest();
		ask.myuserID = (int) friend;
		ask.myFriendID = (int) me;
		call("UserFriendVerify/strInfo", ask);
		call("SetMyUserFriendVerify?myuserID=" + me + "&myFriendID=" + friend + "&noteName=", null);

		openFinder(phone);
		type(R.id.find_friend_company_rl, FindFriendCompanyActivity.class, R.id.wo_revise_company, company);
		FindFriendResultActivity result = search();
		// Both companies contain the typed name. The matches are listed with 赵强 first, and the
		// first row is tapped.
		assertEquals(Arrays.asList("赵强", "钱明"), names(result));
		ListView lv = (ListView) result.findViewById(R.id.findorg_searchresult_lv);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		final PersonalDataActivity profile = next(result, PersonalDataActivity.class);
		// The profile screen receives the tapped person as a serialized Friends extra.
		assertEquals(zhao, ((Friends) profile.getIntent().getSerializableExtra("friend")).userID);
		waitFor(() -> Screen.texts(profile).contains("赵强"));

		// back on the form, the company cleared: no criterion, so the result is your friends
		type(R.id.find_friend_company_rl, FindFriendCompanyActivity.class, R.id.wo_revise_company, "");
		assertEquals(Arrays.asList("孙丽"), names(search()));
	}

	@Test
	public void anAgeRangeHoldsBothBoundsAndAnOpenBoundHoldsOne() throws Exception {
		String phone = newPhone();
		registerUser(phone, "找人者", "secret1");
		String company = "百度" + phone;
		// Four people of known age share one company, which isolates them from other tests.
		person("十九岁", company, "男", 19);
		person("二十岁", company, "女", 20);
		person("三十岁", company, "男", 30);
		person("四十岁", company, "女", 40);
		registerUser(newPhone(), "无生日", "secret1"); // no age known: never in an age search
		openFinder(phone);
		type(R.id.find_friend_company_rl, FindFriendCompanyActivity.class, R.id.wo_revise_company, company);
		// Both bounds are inclusive, so 20 and 30 are found but 19 and 40 are not.
		age("20", "30");
		assertEquals(Arrays.asList("二十岁", "三十岁"), names(search()));
		// An empty maximum is stored as 0 and shown as 最大:0, and only 40 is at least 31.
		age("31", "");
		assertEquals("最小:31 最大:0", text(R.id.find_friend_age));
		assertEquals(Arrays.asList("四十岁"), names(search()));
		// Here the empty minimum is 0, which makes 19 the only bound.
		age("", "19");
		sex(R.id.radio_select_sex_null); // 所有 is sent as no sex criterion
		assertEquals(Arrays.asList("十九岁"), names(search()));
	}

	@Test
	public void noMatchShowsTheEmptyMessage() throws Exception {
		String phone = newPhone();
		registerUser(phone, "找人者", "secret1");
		String company = "阿里" + phone;
		person("周杰", company, "男", 33);
		openFinder(phone);
		type(R.id.find_friend_company_rl, FindFriendCompanyActivity.class, R.id.wo_revise_company, company);
		// The only person at this company is male, so asking for female leaves nothing.
		sex(R.id.radio_select_sex_female);
		FindFriendResultActivity result = search();
		assertEquals(Arrays.asList(), names(result));
		// With no rows, the empty view holds this message.
		assertEquals("无满足搜索条件的好友！", ((TextView) result.findViewById(R.id.findorg_searchresult_tv_empty)).getText().toString());
	}
}
