/*
 * Stand-in for the app's server (see StandInServer): the endpoints of the "me" tab: own profile, profile editors, settings, cards, feedback and version.
 *
 * Profile changes are written into the user's DetailPerson in Accounts.USERS; a ChangeUserInfo
 * changes only the fields that the request carries (each editor sends its own field alone).
 * Interests are kept as records (record id, interest id) per user, as GetMyInterestList lists
 * them. A code "sent by SMS" to a new phone number is kept in Accounts.CODES, as for the account
 * endpoints.
 */
package standin;

import com.bean.GreetingCardInfo;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.FeedbackResponse;
import com.telsanix.ResponseBean.Interest;
import com.telsanix.ResponseBean.Personedit;
import com.telsanix.ResponseBean.UserInfoResponse;
import com.telsanix.ResponseBean.UserInterestList;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class Profile {

	/** One interest of a user: the record's own id (myInterestID) and the interest's id. */
	static final class InterestRecord {
		long id;
		int interestId;
	}

	static final Map<Long, List<InterestRecord>> INTERESTS = new HashMap<Long, List<InterestRecord>>();
	/** Which fields each user's business card shows ("1") or hides ("0"). */
	static final Map<Long, Personedit> CARD_SETTINGS = new HashMap<Long, Personedit>();
	/** Each user's current greeting card: title and content. */
	static final Map<Long, String[]> GREETING_CARDS = new HashMap<Long, String[]>();
	static final List<FeedbackResponse> FEEDBACK = new ArrayList<FeedbackResponse>();
	/** The users' last known positions: longitude, latitude. */
	static final Map<Long, double[]> COORDINATES = Collections.synchronizedMap(new HashMap<Long, double[]>());
	/** The server's greeting-card templates. */
	static final String[] TEMPLATES = { "新年快乐，万事如意！", "祝你生日快乐，天天开心！", "中秋快乐，阖家团圆！", "感谢一路有你，祝工作顺利！" };

	private static String newestVersion = "1.0";
	private static String newestDescription = "";
	private static long nextInterestRecord = 1;
	private static final Random RANDOM = new Random();

	private Profile() {
	}

	static void register() {
		StandInServer.ENDPOINTS.put("ChangeUserInfo", r -> changeUserInfo(r.json(UserInfoResponse.class)));
		StandInServer.ENDPOINTS.put("GetMyInterestList", r -> interestsOf(r.n("myuserID")));
		StandInServer.ENDPOINTS.put("AddMyInterestList", r -> addInterests(r.json(UserInterestList.class)));
		StandInServer.ENDPOINTS.put("DelMyInterestList", r -> deleteInterests(r.json(UserInterestList.class)));
		StandInServer.ENDPOINTS.put("EditPhone", r -> editPhone(r.n("userID"), r.q("phone"), r.query.get("captcha")));
		StandInServer.ENDPOINTS.put("SetUserInfo", r -> setPhoneShown(r.n("userID"), r.n("setType")));
		StandInServer.ENDPOINTS.put("SetUserIsReciveMessage", r -> setReceivesMessages(r.n("userID"), r.n("setType")));
		StandInServer.ENDPOINTS.put("GetUserCoordinate", Profile::storeCoordinate);
		StandInServer.ENDPOINTS.put("UpdateMyCoordinate", r -> clearCoordinate(r.n("myuserID")));
		StandInServer.ENDPOINTS.put("GetBusinessCardSetting", r -> cardSetting(r.n("userID")));
		StandInServer.ENDPOINTS.put("EditBusinessCardSetting", r -> editCardSetting(r.json(Personedit.class)));
		StandInServer.ENDPOINTS.put("GetCurGreetingCard", r -> greetingCard(r.n("userID")));
		StandInServer.ENDPOINTS.put("AddGreetingCard", r -> saveGreetingCard(r.json(GreetingCardInfo.class)));
		StandInServer.ENDPOINTS.put("GetGreetingCardTemplate", r -> templates());
		StandInServer.ENDPOINTS.put("GetNewVersion", r -> newestVersion());
		StandInServer.ENDPOINTS.put("Feedback", r -> feedback(r.json(FeedbackResponse.class)));
		// an avatar: the user's own picture, WorkType 1 with the user as BelongID
		Images.BY_WORK_TYPE.put(1, (meta, imageId) -> {
			long owner = meta.has("BelongID") ? meta.get("BelongID").getAsLong() : -1;
			long uploader = meta.has("UserID") ? meta.get("UserID").getAsLong() : -1;
			DetailPerson user = Accounts.USERS.get(owner);
			if (user != null && owner == uploader) {
				user.avatarpictureID = (int) imageId;
			}
		});
	}

	/** Publishes a new version of the app, as the server's operators do. */
	public static synchronized void publishVersion(String version, String description) {
		newestVersion = version;
		newestDescription = description;
	}

	/** The suggestions a user has sent, oldest first. */
	public static List<String> feedbackOf(long userId) {
		List<String> list = new ArrayList<String>();
		synchronized (FEEDBACK) {
			for (FeedbackResponse f : FEEDBACK) {
				if (f.userID == userId) {
					list.add(f.suggestion);
				}
			}
		}
		return list;
	}

	private static Map<String, Object> message(boolean ok, String message) {
		return StandInServer.reply(ok, message, message);
	}

	static Object changeUserInfo(UserInfoResponse in) {
		DetailPerson user = in == null ? null : Accounts.USERS.get(in.userId);
		if (user == null) {
			return message(false, "用户不存在");
		}
		synchronized (user) {
			if (in.name != null) {
				if (in.name.trim().isEmpty()) {
					return message(false, "姓名不能为空");
				}
				user.name = in.name;
			}
			if (in.birthDate != null) {
				LocalDate birth;
				try {
					birth = LocalDate.parse(in.birthDate.trim().split(" ")[0], DateTimeFormatter.ofPattern("y-M-d"));
				} catch (DateTimeParseException e) {
					return message(false, "生日格式错误");
				}
				if (birth.isAfter(LocalDate.now())) {
					return message(false, "生日不能晚于今天");
				}
				user.strBirthDate = birth.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")) + " 0:00:00";
				user.age = String.valueOf(Period.between(birth, LocalDate.now()).getYears());
			}
			if (in.industry != null) {
				user.industry = in.industry;
				user.industryID = idOf(PeopleSearch.INDUSTRIES, in.industry);
			}
			if (in.profession != null) {
				user.profession = in.profession;
				user.professionID = idOf(PeopleSearch.PROFESSIONS, in.profession);
			}
			if (in.nickName != null) user.nickName = in.nickName;
			if (in.sex != null) user.sex = in.sex;
			if (in.company != null) user.company = in.company;
			if (in.post != null) Accounts.POSTS.put(user.userID, in.post);
			if (in.description != null) user.description = in.description;
			if (in.signature != null) user.signature = in.signature;
			if (in.personalHomePage != null) user.personalHomePage = in.personalHomePage;
			if (in.hometown != null) user.hometown = in.hometown;
			if (in.city != null) user.city = in.city;
			if (in.address != null) {
				user.address = in.address;
				user.position = in.address;
			}
			if (in.email != null) user.email = in.email;
			if (in.QQ != null) user.QQ = in.QQ;
			if (in.weixin != null) user.weixin = in.weixin;
			if (in.major != null) user.major = in.major;
			if (in.primarySchool != null) user.primarySchool = in.primarySchool;
			if (in.middleSchool != null) user.middleSchool = in.middleSchool;
			if (in.university != null) user.university = in.university;
			if (in.master != null) user.master = in.master;
			if (in.doctor != null) user.doctor = in.doctor;
			// the phone number changes only through EditPhone, with a code sent to the new number
		}
		return message(true, "修改成功");
	}

	/** The id (as text) of the entry of a reference list with this name, or "". */
	private static String idOf(List<Map<String, Object>> list, String name) {
		for (Map<String, Object> entry : list) {
			if (entry.get("name").equals(name)) {
				return String.valueOf(entry.get("id"));
			}
		}
		return "";
	}

	static synchronized Object interestsOf(long userId) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		if (!Accounts.USERS.containsKey(userId)) {
			reply.put("status", "error");
			reply.put("results", results);
			return reply;
		}
		List<InterestRecord> records = INTERESTS.get(userId);
		if (records != null) {
			for (InterestRecord record : records) {
				Map<String, Object> entry = new LinkedHashMap<String, Object>();
				entry.put("id", record.id);
				entry.put("name", PeopleSearch.nameOf(PeopleSearch.INTERESTS, record.interestId));
				entry.put("interestID", record.interestId);
				results.add(entry);
			}
		}
		reply.put("status", "ok");
		reply.put("results", results);
		return reply;
	}

	static synchronized Object addInterests(UserInterestList in) {
		if (in == null || !Accounts.USERS.containsKey((long) in.userID)) {
			return message(false, "用户不存在");
		}
		List<Interest> asked = in.interestList == null ? new ArrayList<Interest>() : in.interestList;
		for (Interest interest : asked) {
			if (PeopleSearch.nameOf(PeopleSearch.INTERESTS, interest.interestID) == null) {
				return message(false, "没有这个兴趣");
			}
		}
		List<InterestRecord> records = INTERESTS.get((long) in.userID);
		if (records == null) {
			records = new ArrayList<InterestRecord>();
			INTERESTS.put((long) in.userID, records);
		}
		// each interest once a request; the records of an edit's old choice are deleted by
		// DelMyInterestList, which may arrive before or after this
		java.util.Set<Integer> added = new java.util.HashSet<Integer>();
		for (Interest interest : asked) {
			if (added.add(interest.interestID)) {
				InterestRecord record = new InterestRecord();
				record.id = nextInterestRecord++;
				record.interestId = interest.interestID;
				records.add(record);
			}
		}
		return message(true, "兴趣已更新");
	}

	/** Deletes the user's own interest records named by their myInterestID. */
	static synchronized Object deleteInterests(UserInterestList in) {
		if (in == null || !Accounts.USERS.containsKey((long) in.userID)) {
			return message(false, "用户不存在");
		}
		List<InterestRecord> records = INTERESTS.get((long) in.userID);
		if (records != null && in.interestList != null) {
			for (Interest interest : in.interestList) {
				for (Iterator<InterestRecord> it = records.iterator(); it.hasNext();) {
					if (it.next().id == interest.myInterestID) {
						it.remove();
					}
				}
			}
		}
		return message(true, "兴趣已更新");
	}

	/** Without a captcha: sends a code to the new number; with one: binds the number if the code is right. */
	static Object editPhone(long userId, String phone, String captcha) {
		DetailPerson user = Accounts.USERS.get(userId);
		if (user == null) {
			return message(false, "用户不存在");
		}
		if (!phone.matches("\\d{11}")) {
			return message(false, "手机号格式错误");
		}
		DetailPerson holder = Accounts.byPhone(phone);
		if (holder != null) {
			return message(false, holder == user ? "请输入与本账号不同的手机号" : "该手机号已注册");
		}
		if (captcha == null) {
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			Accounts.CODES.put(phone, code);
			// No text message goes out in this stub: the six-digit code is only printed to
			// standard output, where whoever runs it must read it off, while the app's server
			// sends the code to the new number by SMS.
			System.out.println("stand-in server: code " + code + " sent to " + phone);
			return message(true, "验证码已发送");
		}
		String sent = Accounts.CODES.get(phone);
		if (sent == null || !sent.equals(captcha)) {
			return message(false, "验证码错误");
		}
		Accounts.CODES.remove(phone);
		user.phone = phone;
		return message(true, "手机号修改成功");
	}

	/** 0 shows the user's phone number to others, 1 hides it. */
	static Object setPhoneShown(long userId, long type) {
		DetailPerson user = Accounts.USERS.get(userId);
		if (user == null) {
			return message(false, "用户不存在");
		}
		if (type != 0 && type != 1) {
			return message(false, "设置类型错误");
		}
		user.userInfoType = (int) type;
		return message(true, "设置成功");
	}

	/** 3 receives messages from others, 1 refuses them. */
	static Object setReceivesMessages(long userId, long type) {
		DetailPerson user = Accounts.USERS.get(userId);
		if (user == null) {
			return message(false, "用户不存在");
		}
		if (type != 1 && type != 3) {
			return message(false, "设置类型错误");
		}
		user.isSendType = (int) type;
		return message(true, "设置成功");
	}

	static Object storeCoordinate(StandInServer.Request r) {
		long userId = r.n("userID");
		if (!Accounts.USERS.containsKey(userId)) {
			return message(false, "用户不存在");
		}
		try {
			COORDINATES.put(userId, new double[] { Double.parseDouble(r.q("Longitude")), Double.parseDouble(r.q("Latitude")) });
		} catch (NumberFormatException e) {
			return message(false, "坐标格式错误");
		}
		return message(true, "位置已更新");
	}

	static Object clearCoordinate(long userId) {
		if (!Accounts.USERS.containsKey(userId)) {
			return message(false, "用户不存在");
		}
		COORDINATES.remove(userId);
		return message(true, "位置已清除");
	}

	static synchronized Object cardSetting(long userId) {
		if (!Accounts.USERS.containsKey(userId)) {
			return StandInServer.reply(false, "用户不存在", new ArrayList<Object>());
		}
		Personedit setting = CARD_SETTINGS.get(userId);
		if (setting == null) {
			// a new card shows every field
			setting = new Personedit();
			setting.UserID = String.valueOf(userId);
			setting.Phone = setting.Weixin = setting.Email = setting.Company = setting.Industry = setting.Description = "1";
			setting.Profession = setting.PrimarySchool = setting.MiddleSchool = setting.University = setting.Master = setting.Doctor = "1";
		}
		return StandInServer.reply(true, "", Collections.singletonList(setting));
	}

	static synchronized Object editCardSetting(Personedit in) {
		long userId;
		try {
			userId = Long.parseLong(in.UserID);
		} catch (NumberFormatException e) {
			userId = -1;
		}
		if (!Accounts.USERS.containsKey(userId)) {
			return message(false, "用户不存在");
		}
		for (String flag : new String[] { in.Phone, in.Weixin, in.Email, in.Company, in.Industry, in.Description,
				in.Profession, in.PrimarySchool, in.MiddleSchool, in.University, in.Master, in.Doctor }) {
			if (!"0".equals(flag) && !"1".equals(flag)) {
				return message(false, "设置无效");
			}
		}
		CARD_SETTINGS.put(userId, in);
		return message(true, "设置成功");
	}

	static synchronized Object greetingCard(long userId) {
		String[] card = GREETING_CARDS.get(userId);
		if (card == null) {
			return StandInServer.reply(false, "还没有贺卡", new ArrayList<Object>());
		}
		Map<String, Object> entry = new LinkedHashMap<String, Object>();
		entry.put("title", card[0]);
		entry.put("GreetingContent", card[1]);
		return StandInServer.reply(true, "", Collections.singletonList(entry));
	}

	static synchronized Object saveGreetingCard(GreetingCardInfo in) {
		long userId;
		try {
			userId = Long.parseLong(in.userID);
		} catch (NumberFormatException e) {
			userId = -1;
		}
		if (!Accounts.USERS.containsKey(userId)) {
			return message(false, "用户不存在");
		}
		if (Accounts.empty(in.title) || Accounts.empty(in.GreetingContent)) {
			return message(false, "标题和内容不能为空");
		}
		GREETING_CARDS.put(userId, new String[] { in.title, in.GreetingContent });
		return message(true, "贺卡已保存");
	}

	static Object templates() {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (String template : TEMPLATES) {
			Map<String, Object> entry = new LinkedHashMap<String, Object>();
			entry.put("content", template);
			result.add(entry);
		}
		return StandInServer.reply(true, "", result);
	}

	static synchronized Object newestVersion() {
		Map<String, Object> version = new LinkedHashMap<String, Object>();
		version.put("version", newestVersion);
		version.put("description", newestDescription);
		version.put("time", "");
		return StandInServer.reply(true, "", Collections.singletonList(version));
	}

	static Object feedback(FeedbackResponse in) {
		if (in == null || !Accounts.USERS.containsKey(in.userID)) {
			return message(false, "用户不存在");
		}
		if (Accounts.empty(in.suggestion)) {
			return message(false, "反馈内容不能为空");
		}
		synchronized (FEEDBACK) {
			FEEDBACK.add(in);
		}
		return message(true, "感谢您的反馈");
	}
}
