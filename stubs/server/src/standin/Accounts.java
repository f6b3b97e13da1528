/*
 * Stand-in for the app's server (see StandInServer): the account endpoints. Users are kept with
 * the fields of DetailPerson and a password; codes sent "by SMS or email" are printed on the
 * stand-in's output and kept for the test that reads them, since no SMS or email can be sent.
 */
package standin;

import com.bean.regbean;
import com.telsanix.RequestBean.Login2Request;
import com.telsanix.RequestBean.RegistBean;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.Login2Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class Accounts {

	static final Map<Long, DetailPerson> USERS = Collections.synchronizedMap(new LinkedHashMap<Long, DetailPerson>());
	static final Map<Long, String> PASSWORDS = Collections.synchronizedMap(new HashMap<Long, String>());
	/** Each user's post (job title); a DetailPerson's position is where the person is: the address. */
	static final Map<Long, String> POSTS = Collections.synchronizedMap(new HashMap<Long, String>());
	/** Friends of each user, both ways. */
	static final Map<Long, Set<Long>> FRIENDS = Collections.synchronizedMap(new HashMap<Long, Set<Long>>());
	/** The last code sent to a phone number or an email address. */
	static final Map<String, String> CODES = Collections.synchronizedMap(new HashMap<String, String>());
	private static final Set<Long> LOGGED_IN = Collections.synchronizedSet(new LinkedHashSet<Long>());
	private static final Set<Long> EVER_LOGGED_IN = Collections.synchronizedSet(new LinkedHashSet<Long>());
	private static final Random RANDOM = new Random();
	private static long nextUserId = 1000;
	private static int nextLoginTime = 1;

	private Accounts() {
	}

	static void register() {
		StandInServer.ENDPOINTS.put("LoginNew", Accounts::login);
		StandInServer.ENDPOINTS.put("LoginInfo", Accounts::login);
		StandInServer.ENDPOINTS.put("RegisteredUsers", Accounts::registerUser);
		StandInServer.ENDPOINTS.put("Registration", Accounts::registration);
		StandInServer.ENDPOINTS.put("UsersCaptcha", r -> sendCode(r.q("userphone")));
		StandInServer.ENDPOINTS.put("SendEmailFromGmail", r -> sendCode(r.q("userPhone")));
		StandInServer.ENDPOINTS.put("ChangeUserPassWord", Accounts::changePassword);
		StandInServer.ENDPOINTS.put("GetDetailInfoByPhoneNum", r -> details(byPhone(r.q("phoneNum"))));
		StandInServer.ENDPOINTS.put("GetDetailInfoByUserID", r -> details(standin.Friends.seenBy(USERS.get(r.n("readUserID")), r.n("myUserID"))));
		StandInServer.ENDPOINTS.put("Logout", Accounts::logout);
		StandInServer.ENDPOINTS.put("MyFriendListExtend", r -> friendList(r.n("userID")));
	}

	/** The code last sent to a phone number or email address, or null. */
	public static String codeSentTo(String phoneOrEmail) {
		return CODES.get(phoneOrEmail);
	}

	/** Whether the user is logged in now. */
	public static boolean isLoggedIn(long userId) {
		return LOGGED_IN.contains(userId);
	}

	static DetailPerson byPhone(String phone) {
		synchronized (USERS) {
			for (DetailPerson user : USERS.values()) {
				if (phone != null && phone.equals(user.phone)) {
					return user;
				}
			}
		}
		return null;
	}

	static Object login(StandInServer.Request r) {
		Login2Request request = r.json(Login2Request.class);
		DetailPerson user = byPhone(request.account);
		Map<String, Object> reply;
		if (user == null) {
			reply = StandInServer.reply(false, "该手机号尚未注册", null);
		} else if (!PASSWORDS.get(user.userID).equals(request.password)) {
			reply = StandInServer.reply(false, "密码错误", null);
		} else {
			boolean first = EVER_LOGGED_IN.add(user.userID);
			user.logInState = 1;
			LOGGED_IN.add(user.userID);
			Login2Message message = loginMessage(user);
			message.loginTimeID = String.valueOf(nextLoginTime++);
			reply = StandInServer.reply(true, first ? "首次登录，欢迎使用" : "登录成功",
					Collections.singletonList(message));
		}
		return reply;
	}

	static Login2Message loginMessage(DetailPerson user) {
		Login2Message m = new Login2Message();
		m.userID = String.valueOf(user.userID);
		m.sex = user.sex;
		m.age = user.age;
		m.first = user.name;
		m.nickName = user.nickName;
		m.phone = user.phone;
		m.email = user.email;
		m.description = user.description;
		m.Signature = user.signature;
		m.company = user.company;
		m.Post = postOf(user);
		m.address = user.address;
		m.area = user.city;
		m.Hometown = user.hometown;
		m.PrimarySchool = user.primarySchool;
		m.MiddleSchool = user.middleSchool;
		m.University = user.university;
		m.industry = user.industry;
		m.profession = user.profession;
		m.QQ = user.QQ;
		m.Weixin = user.weixin;
		m.major = user.major;
		m.master = user.master;
		m.doctor = user.doctor;
		m.userInfoType = String.valueOf(user.userInfoType);
		m.isSendType = String.valueOf(user.isSendType);
		m.avatarpictureID = String.valueOf(user.avatarpictureID);
		return m;
	}

	static Object registerUser(StandInServer.Request r) {
		RegistBean bean = r.json(RegistBean.class);
		if (bean.phone == null || bean.phone.trim().isEmpty()) {
			return StandInServer.reply(false, "手机号不能为空", null);
		}
		if (byPhone(bean.phone) != null) {
			return StandInServer.reply(false, "该手机号已注册", null);
		}
		DetailPerson user = newUser(bean.phone, bean.name, bean.email);
		// registered without a password, the phone number is the first one
		PASSWORDS.put(user.userID, empty(bean.password) ? bean.phone : bean.password);
		Map<String, Object> reply = StandInServer.reply(true, "注册成功", "注册成功");
		reply.put("userID", user.userID);
		return reply;
	}

	static synchronized DetailPerson newUser(String phone, String name, String email) {
		DetailPerson user = new DetailPerson();
		user.userID = nextUserId++;
		user.phone = phone;
		user.name = empty(name) ? phone : name;
		user.nickName = user.name;
		user.email = email == null ? "" : email;
		user.isSendType = 3; // receives messages until the user turns them off
		for (String field : new String[] { "sex", "age", "strBirthDate", "QQ", "weixin", "personalHomePage",
				"signature", "description", "address", "city", "hometown", "company", "position", "industry",
				"industryID", "profession", "professionID", "major", "primarySchool", "middleSchool",
				"university", "master", "doctor", "userNoteName" }) {
			try {
				DetailPerson.class.getField(field).set(user, "");
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		USERS.put(user.userID, user);
		return user;
	}

	static Object registration(StandInServer.Request r) {
		regbean bean = r.json(regbean.class);
		String to = empty(bean.Phone) ? bean.Email : bean.Phone;
		Map<String, Object> reply;
		if ("0".equals(bean.Type)) {
			if (byPhone(to) != null) {
				reply = StandInServer.reply(false, "该手机号已注册", "该手机号已注册");
			} else {
				issueCode(to);
				reply = StandInServer.reply(true, "验证码已发送", "验证码已发送");
			}
		} else if (to != null && bean.Captcha != null && bean.Captcha.equals(CODES.get(to))) {
			reply = StandInServer.reply(true, "验证成功", "验证成功");
		} else {
			reply = StandInServer.reply(false, "验证码错误", "验证码错误");
		}
		reply.put("userID", 0);
		return reply;
	}

	static Object sendCode(String phone) {
		DetailPerson user = byPhone(phone);
		if (user == null) {
			return StandInServer.reply(false, "该手机号尚未注册", null);
		}
		issueCode(phone);
		return StandInServer.reply(true, "验证码已发送", null);
	}

	private static void issueCode(String to) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		CODES.put(to, code);
		System.out.println("stand-in server: code " + code + " sent to " + to);
	}

	static Object changePassword(StandInServer.Request r) {
		DetailPerson user = USERS.get(r.n("userID"));
		if (user == null) {
			return StandInServer.reply(false, "用户不存在", null);
		}
		String newPassword = r.q("newPWD");
		if ("1".equals(r.q("type"))) {
			String code = CODES.get(user.phone);
			if (code == null || !code.equals(r.q("usersCaptcha"))) {
				return StandInServer.reply(false, "验证码错误", null);
			}
			CODES.remove(user.phone);
		} else if (!PASSWORDS.get(user.userID).equals(r.q("oldPWD"))) {
			return StandInServer.reply(false, "原密码错误", null);
		} else if ("2".equals(r.q("type")) && !r.q("usersCaptcha").equals(CODES.get(user.phone))) {
			// type 2, the change from the profile, takes the old password and a code sent to the user
			return StandInServer.reply(false, "验证码错误", null);
		}
		if (empty(newPassword)) {
			return StandInServer.reply(false, "新密码不能为空", null);
		}
		PASSWORDS.put(user.userID, newPassword);
		return StandInServer.reply(true, "密码修改成功", null);
	}

	static Object details(DetailPerson user) {
		List<DetailPerson> result = new ArrayList<DetailPerson>();
		if (user != null) {
			result.add(user);
		}
		return StandInServer.reply(user != null, user != null ? "" : "用户不存在", result);
	}

	static Object logout(StandInServer.Request r) {
		DetailPerson user = USERS.get(r.n("userID"));
		if (user == null) {
			return StandInServer.reply(false, "用户不存在", null);
		}
		LOGGED_IN.remove(user.userID);
		user.logInState = 0;
		return StandInServer.reply(true, "已注销", null);
	}

	/** The user's friends in the app's FriendList form. */
	static Object friendList(long userId) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		List<Friends> results = new ArrayList<Friends>();
		for (long id : friendsOf(userId)) {
			results.add(asFriend(USERS.get(id)));
		}
		reply.put("status", "ok");
		reply.put("results", results);
		reply.put("total", results.size());
		reply.put("page", 1);
		reply.put("totalPageNum", 1);
		return reply;
	}

	static List<Long> friendsOf(long userId) {
		synchronized (FRIENDS) {
			Set<Long> friends = FRIENDS.get(userId);
			return friends == null ? new ArrayList<Long>() : new ArrayList<Long>(friends);
		}
	}

	static void befriend(long a, long b) {
		synchronized (FRIENDS) {
			if (!FRIENDS.containsKey(a)) {
				FRIENDS.put(a, new LinkedHashSet<Long>());
			}
			if (!FRIENDS.containsKey(b)) {
				FRIENDS.put(b, new LinkedHashSet<Long>());
			}
			FRIENDS.get(a).add(b);
			FRIENDS.get(b).add(a);
		}
	}

	static Friends asFriend(DetailPerson user) {
		Friends friend = new Friends();
		friend.userID = user.userID;
		friend.name = user.name;
		friend.nickame = user.nickName;
		friend.phone = user.phone;
		friend.email = user.email;
		friend.company = user.company;
		friend.post = postOf(user);
		friend.address = user.address;
		friend.QQ = user.QQ;
		friend.image = user.avatarpictureID;
		friend.status = 1;
		return friend;
	}

	static String postOf(DetailPerson user) {
		String post = POSTS.get(user.userID);
		return post == null ? "" : post;
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
