/*
 * Stand-in for the app's server (see StandInServer): the endpoints of finding people by criteria, and the industry, profession and interest lists.
 */
package standin;

import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.Interest;
import com.telsanix.ResponseBean.SearchUserInfoResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PeopleSearch {

	/** The server's reference lists, as IndustryResponse.Industry {id, name, interestID}; ids run 1.. in order (the app takes an interest's id - 1 as its row). */
	static final List<Map<String, Object>> INDUSTRIES = list(false, "互联网", "金融", "教育", "医疗", "制造业", "房地产", "文化传媒", "零售", "交通物流", "能源", "农业", "政府机关");
	static final List<Map<String, Object>> PROFESSIONS = list(false, "工程师", "教师", "医生", "律师", "会计", "设计师", "销售", "公务员", "记者", "研究员", "经理", "学生");
	static final List<Map<String, Object>> INTERESTS = list(true, "读书", "音乐", "电影", "旅游", "摄影", "篮球", "足球", "游泳", "美食", "书法", "围棋", "登山");

	private PeopleSearch() {
	}

	static void register() {
		StandInServer.ENDPOINTS.put("GetIndustryList", r -> listReply(INDUSTRIES));
		StandInServer.ENDPOINTS.put("GetProfessionList", r -> listReply(PROFESSIONS));
		StandInServer.ENDPOINTS.put("GetInterestList", r -> listReply(INTERESTS));
		StandInServer.ENDPOINTS.put("SearchUser", PeopleSearch::search);
	}

	/**
	 * SearchUser/strInfo: the users who match every criterion that is set (a text criterion is
	 * found within the user's field; sex, industry and profession are equal; an age bound of 0 is
	 * no bound; every interest listed; a member of the named organisation), the searcher left out.
	 * The search runs over the named organisation's members, or over all users for a searcher.
	 */
	static Object search(StandInServer.Request r) {
		SearchUserInfoResponse c = r.json(SearchUserInfoResponse.class);
		if (c == null) {
			return StandInServer.reply(false, "查询条件为空", new ArrayList<Object>());
		}
		long searcher = -1;
		Collection<Long> scope;
		if (!Accounts.empty(c.groupName)) {
			scope = membersOf(c.groupName);
			if (scope == null) {
				return StandInServer.reply(false, "组织不存在", new ArrayList<Object>());
			}
		} else {
			try {
				searcher = Long.parseLong(c.userID == null ? "" : c.userID.trim());
			} catch (NumberFormatException e) {
				searcher = -1;
			}
			if (!Accounts.USERS.containsKey(searcher)) {
				return StandInServer.reply(false, "用户不存在", new ArrayList<Object>());
			}
			synchronized (Accounts.USERS) {
				scope = new ArrayList<Long>(Accounts.USERS.keySet());
			}
		}
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (long id : scope) {
			DetailPerson user = Accounts.USERS.get(id);
			if (user == null || id == searcher || !matches(user, c)) {
				continue;
			}
			Map<String, Object> hit = new LinkedHashMap<String, Object>();
			hit.put("userID", user.userID);
			hit.put("userName", user.name);
			hit.put("avatarpictureID", user.avatarpictureID);
			hit.put("strdistance", "");
			hit.put("nickName", user.nickName);
			result.add(hit);
		}
		return StandInServer.reply(true, "", result);
	}

	static boolean matches(DetailPerson user, SearchUserInfoResponse c) {
		if (!within(user.company, c.company) || !within(user.hometown, c.hometown)
				|| !within(user.primarySchool, c.primarySchool) || !within(user.middleSchool, c.middleSchool)
				|| !within(user.university, c.university) || !within(user.major, c.major)
				|| !within(user.master, c.master) || !within(user.doctor, c.doctor)
				|| !same(user.sex, c.sex) || !same(user.industry, c.industry) || !same(user.profession, c.profession)) {
			return false;
		}
		if (c.minAge > 0 || c.maxAge > 0) {
			int age = ageOf(user);
			if (age < 0 || (c.minAge > 0 && age < c.minAge) || (c.maxAge > 0 && age > c.maxAge)) {
				return false;
			}
		}
		if (c.interestList != null && !c.interestList.isEmpty()) {
			Set<Integer> has = interestIdsOf(user.userID);
			for (Interest interest : c.interestList) {
				if (!has.contains(interest.interestID)) {
					return false;
				}
			}
		}
		return true;
	}

	private static boolean within(String value, String wanted) {
		return Accounts.empty(wanted) || (value != null && value.contains(wanted.trim()));
	}

	private static boolean same(String value, String wanted) {
		return Accounts.empty(wanted) || wanted.trim().equals(value == null ? null : value.trim());
	}

	/** The user's age in years: the age field, or else from the birth date (yyyy-MM-dd); -1 when unknown. */
	static int ageOf(DetailPerson user) {
		try {
			return Integer.parseInt(user.age.trim());
		} catch (RuntimeException e) {
			// no age given: from the birth date
		}
		try {
			String[] ymd = user.strBirthDate.trim().split("\\D+");
			Calendar now = Calendar.getInstance();
			int y = Integer.parseInt(ymd[0]), m = Integer.parseInt(ymd[1]), d = Integer.parseInt(ymd[2]);
			int age = now.get(Calendar.YEAR) - y;
			int month = now.get(Calendar.MONTH) + 1;
			if (month < m || (month == m && now.get(Calendar.DAY_OF_MONTH) < d)) {
				age--;
			}
			return age;
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** The ids of the interests the user keeps (Profile's interest endpoints store them). */
	static Set<Integer> interestIdsOf(long userId) {
		Set<Integer> ids = new HashSet<Integer>();
		synchronized (Profile.class) {
			List<Profile.InterestRecord> records = Profile.INTERESTS.get(userId);
			if (records != null) {
				for (Profile.InterestRecord record : records) {
					ids.add(record.interestId);
				}
			}
		}
		return ids;
	}

	/** The members (and creator) of the organisation of this name, or null when there is none. */
	static Collection<Long> membersOf(String groupName) {
		Set<Long> members = null;
		synchronized (Orgs.class) {
			for (Orgs.Org org : Orgs.ORGS.values()) {
				if (org.name.equals(groupName.trim())) {
					if (members == null) {
						members = new LinkedHashSet<Long>();
					}
					Map<Long, Orgs.Role> roles = Orgs.MEMBERS.get(org.id);
					if (roles != null) {
						members.addAll(roles.keySet());
					}
				}
			}
		}
		return members;
	}

	private static List<Map<String, Object>> list(boolean interests, String... names) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			Map<String, Object> entry = new LinkedHashMap<String, Object>();
			entry.put("id", i + 1);
			entry.put("name", names[i]);
			entry.put("interestID", interests ? i + 1 : 0);
			list.add(entry);
		}
		return list;
	}

	/** The name of the entry with this id in a reference list, or null. */
	static String nameOf(List<Map<String, Object>> list, long id) {
		return id >= 1 && id <= list.size() ? (String) list.get((int) id - 1).get("name") : null;
	}

	private static Map<String, Object> listReply(List<Map<String, Object>> list) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", "ok");
		reply.put("results", list);
		return reply;
	}
}
