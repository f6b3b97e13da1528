/*
 * Stand-in for the app's server (see StandInServer): the endpoints of restaurants, gatherings and
 * bookings, and the two Baidu map services that the app and the map stand-in call on
 * api.map.baidu.com (the geocoder and the place search), answered from the restaurants kept here.
 * The cities, cuisines and restaurants are the server's reference data, seeded once; likes,
 * collections, photos, gatherings and bookings are what users send.
 */
package standin;

import com.telsanix.RequestBean.CityListBean;
import com.telsanix.RequestBean.CollectionBean;
import com.telsanix.RequestBean.ImageBean;
import com.telsanix.RequestBean.PartPlan;
import com.telsanix.RequestBean.UserOrder;
import com.telsanix.ResponseBean.CollectionResponseBean;
import com.telsanix.ResponseBean.Restaurant;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Restaurants {

	/** Results per page, as the result screens page them. */
	static final int PAGE_SIZE = 15;
	/** Photos per page of a restaurant's photo grid. */
	static final int IMAGE_PAGE_SIZE = 12;
	/** The merchant id that the app gives a gathering held at an address with no restaurant. */
	static final long DEFAULT_MERCHANT = 507585L;

	/** A restaurant as the server keeps it: the bean the app reads, and where and what it is. */
	static final class Place {
		final Restaurant bean;
		final String city;
		final String district;
		final String center;
		final String cuisine;
		final int price;
		final double lat;
		final double lng;

		Place(Restaurant bean, String city, String district, String center, String cuisine, int price,
				double lat, double lng) {
			this.bean = bean;
			this.city = city;
			this.district = district;
			this.center = center;
			this.cuisine = cuisine;
			this.price = price;
			this.lat = lat;
			this.lng = lng;
		}
	}

	/** A photo of a restaurant that a user uploaded. */
	static final class Photo {
		final ImageBean bean = new ImageBean();
		long userId;
		int type;
		String dish;
		String price;
		String unit;
	}

	/** City → first letter, full spelling and districts with their business centres. */
	static final Map<String, CityListBean> CITIES = new LinkedHashMap<String, CityListBean>();
	/** City → its cuisines. */
	static final Map<String, String[]> CUISINES = new LinkedHashMap<String, String[]>();
	static final Map<Long, Place> PLACES = Collections.synchronizedMap(new LinkedHashMap<Long, Place>());
	/** Users who like each restaurant. */
	static final Map<Long, Set<Long>> LIKES = Collections.synchronizedMap(new HashMap<Long, Set<Long>>());
	/** What each user collected (restaurants, addresses, …). */
	static final Map<Long, List<CollectionBean>> COLLECTIONS = Collections
			.synchronizedMap(new HashMap<Long, List<CollectionBean>>());
	static final Map<Long, List<Photo>> PHOTOS = Collections.synchronizedMap(new HashMap<Long, List<Photo>>());
	/** Photo file name → image id in Images.IMAGES. */
	static final Map<String, Long> PHOTO_NAMES = Collections.synchronizedMap(new HashMap<String, Long>());
	/** Gatherings by appointment id. */
	static final Map<Long, PartPlan> PARTIES = Collections.synchronizedMap(new LinkedHashMap<Long, PartPlan>());
	static final List<UserOrder> BOOKINGS = Collections.synchronizedList(new ArrayList<UserOrder>());

	private static final Random RANDOM = new Random();
	private static long nextPartyId = 70000;

	private Restaurants() {
	}

	static void register() {
		seed();
		StandInServer.ENDPOINTS.put("json4", r -> CITIES);
		StandInServer.ENDPOINTS.put("json5", r -> CUISINES);
		StandInServer.ENDPOINTS.put("json", Restaurants::search);
		StandInServer.ENDPOINTS.put("Random", Restaurants::random);
		StandInServer.ENDPOINTS.put("json2", Restaurants::byName);
		StandInServer.ENDPOINTS.put("json1", r -> {
			Place place = PLACES.get(r.n("restaurantId"));
			return place == null ? StandInServer.reply(false, "没有找到该餐厅", null) : place.bean;
		});
		StandInServer.ENDPOINTS.put("Userfavorite", Restaurants::like);
		StandInServer.ENDPOINTS.put("AddCollection", Restaurants::collect);
		StandInServer.ENDPOINTS.put("GetCollection", r -> collections(r.n("userID")));
		StandInServer.ENDPOINTS.put("GetGroupBuyInformation", Restaurants::groupBuy);
		StandInServer.ENDPOINTS.put("GetAllBusinessImage", Restaurants::photos);
		StandInServer.ENDPOINTS.put("Add", Restaurants::addPhoto);
		StandInServer.ENDPOINTS.put("NewAppointment", Restaurants::newParty);
		StandInServer.ENDPOINTS.put("sendBookingInfo", Restaurants::book);
		StandInServer.ENDPOINTS.put("geocoder", Restaurants::geocode);
		StandInServer.ENDPOINTS.put("place", Restaurants::placeSearch);
		// Restaurant photos are fetched by file name (imageID=-1&image=NAME); other images by id.
		final StandInServer.Endpoint byId = StandInServer.ENDPOINTS.get("GetAppointmentImageByID");
		StandInServer.ENDPOINTS.put("GetAppointmentImageByID", r -> {
			Long id = PHOTO_NAMES.get(r.q("image"));
			return id != null && r.n("imageID") == -1 ? Images.IMAGES.get(id) : byId.handle(r);
		});
	}

	private static boolean any(String value) {
		return value.isEmpty() || "不限".equals(value);
	}

	/** Whether an average spend per person lies in a range as the search form names it. */
	private static boolean inRange(int price, String range) {
		if (any(range)) {
			return true;
		}
		if (range.endsWith("以下")) {
			return price <= Integer.parseInt(range.substring(0, range.length() - 2));
		}
		if (range.endsWith("以上")) {
			return price > Integer.parseInt(range.substring(0, range.length() - 2));
		}
		String[] bounds = range.split("-");
		return price >= Integer.parseInt(bounds[0]) && price <= Integer.parseInt(bounds[1]);
	}

	private static List<Place> matching(String city, String district, String center, String cuisine,
			String average, boolean onlyBookable) {
		List<Place> found = new ArrayList<Place>();
		synchronized (PLACES) {
			for (Place p : PLACES.values()) {
				if (p.city.equals(city) && (any(district) || p.district.equals(district))
						&& (any(center) || p.center.equals(center)) && (any(cuisine) || p.cuisine.equals(cuisine))
						&& inRange(p.price, average) && (!onlyBookable || p.bean.canOrder)) {
					found.add(p);
				}
			}
		}
		return found;
	}

	/** One page of places in the form the result screens read. */
	private static Map<String, Object> page(List<Place> places, long page) {
		int total = places.size();
		int pages = (total + PAGE_SIZE - 1) / PAGE_SIZE;
		int current = page < 1 ? 1 : (int) page;
		ArrayList<Restaurant> results = new ArrayList<Restaurant>();
		for (int i = (current - 1) * PAGE_SIZE; i < Math.min(total, current * PAGE_SIZE); i++) {
			results.add(places.get(i).bean);
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", "ok");
		reply.put("total", total);
		reply.put("totalPageNum", pages);
		reply.put("page", current);
		reply.put("results", results);
		return reply;
	}

	static Object search(StandInServer.Request r) {
		return page(matching(r.q("city"), r.q("district"), r.q("center"), r.q("cuisine"), r.q("average"),
				"true".equals(r.q("select"))), r.n("page"));
	}

	static Object random(StandInServer.Request r) {
		List<Place> found = matching(r.q("city"), r.q("district"), r.q("businessDistrict"), r.q("cuisine"),
				r.q("shopaverage"), false);
		List<Place> pick = new ArrayList<Place>();
		if (!found.isEmpty()) {
			pick.add(found.get(RANDOM.nextInt(found.size())));
		}
		return page(pick, 1);
	}

	static Object byName(StandInServer.Request r) {
		String name = r.q("restaurant").trim();
		List<Place> found = new ArrayList<Place>();
		synchronized (PLACES) {
			for (Place p : PLACES.values()) {
				if (p.city.equals(r.q("cityname")) && !name.isEmpty() && p.bean.restauName.contains(name)) {
					found.add(p);
				}
			}
		}
		return page(found, r.n("page"));
	}

	static Object like(StandInServer.Request r) {
		long userId = r.n("userID");
		long restaurantId = r.n("businessID");
		Place place = PLACES.get(restaurantId);
		if (!Accounts.USERS.containsKey(userId)) {
			return StandInServer.reply(false, "请先登录", null);
		}
		if (place == null) {
			return StandInServer.reply(false, "没有找到该餐厅", null);
		}
		synchronized (LIKES) {
			Set<Long> users = LIKES.get(restaurantId);
			if (users == null) {
				users = new LinkedHashSet<Long>();
				LIKES.put(restaurantId, users);
			}
			if (!users.add(userId)) {
				return StandInServer.reply(false, "该餐厅已经添加过喜爱", null);
			}
			place.bean.favourite++;
		}
		return StandInServer.reply(true, "添加喜爱成功", null);
	}

	/** Type 1 collects a restaurant (targetID), type 3 an address. */
	static Object collect(StandInServer.Request r) {
		CollectionBean bean = r.json(CollectionBean.class);
		if (!Accounts.USERS.containsKey((long) bean.userID)) {
			return StandInServer.reply(false, "请先登录", null);
		}
		if (bean.type == 1 && !PLACES.containsKey((long) bean.targetID)) {
			return StandInServer.reply(false, "没有找到该餐厅", null);
		}
		if (bean.type == 3 && (bean.address == null || bean.address.trim().isEmpty())) {
			return StandInServer.reply(false, "地址不能为空", null);
		}
		synchronized (COLLECTIONS) {
			List<CollectionBean> mine = COLLECTIONS.get((long) bean.userID);
			if (mine == null) {
				mine = new ArrayList<CollectionBean>();
				COLLECTIONS.put((long) bean.userID, mine);
			}
			for (CollectionBean c : mine) {
				if (c.type == bean.type && (bean.type == 3 ? c.address.equals(bean.address) : c.targetID == bean.targetID)) {
					return StandInServer.reply(false, bean.type == 3 ? "该地址已经收藏过了" : "已经收藏过了", null);
				}
			}
			mine.add(bean);
		}
		return StandInServer.reply(true, "收藏成功", null);
	}

	/** A user's collected restaurants and addresses, oldest first, as ResponseCollection. */
	static Object collections(long userId) {
		List<CollectionResponseBean> list = new ArrayList<CollectionResponseBean>();
		synchronized (COLLECTIONS) {
			List<CollectionBean> mine = COLLECTIONS.get(userId);
			for (int i = 0; mine != null && i < mine.size(); i++) {
				CollectionBean c = mine.get(i);
				CollectionResponseBean item = new CollectionResponseBean();
				item.collectionId = i + 1;
				item.myUserID = c.userID;
				item.targetID = c.targetID;
				item.name = c.name;
				item.address = c.address;
				Place place = c.type == 1 ? PLACES.get((long) c.targetID) : null;
				if (place != null) {
					item.name = place.bean.restauName;
					item.address = place.bean.address;
					item.businessCity = place.city;
				}
				list.add(item);
			}
		}
		return StandInServer.reply(true, "", list);
	}

	/** The group-buy page of a restaurant found by city (when given) and name, or "" when it has none. */
	static Object groupBuy(StandInServer.Request r) {
		String city = r.q("cityName");
		String name = r.q("businessName");
		synchronized (PLACES) {
			for (Place p : PLACES.values()) {
				if ((city.isEmpty() || p.city.equals(city)) && p.bean.restauName.replaceAll(" ", "").equals(name)) {
					return p.bean.groupInfoUrl == null ? "" : p.bean.groupInfoUrl;
				}
			}
		}
		return "";
	}

	static Object photos(StandInServer.Request r) {
		long restaurantId = r.n("businessID");
		List<Photo> all = PHOTOS.get(restaurantId);
		if (!PLACES.containsKey(restaurantId)) {
			return StandInServer.reply(false, "没有找到该餐厅", null);
		}
		if (all == null || all.isEmpty()) {
			return StandInServer.reply(false, "该餐厅还没有照片", null);
		}
		int current = r.n("page") < 1 ? 1 : (int) r.n("page");
		ArrayList<ImageBean> results = new ArrayList<ImageBean>();
		synchronized (PHOTOS) {
			for (int i = (current - 1) * IMAGE_PAGE_SIZE; i < Math.min(all.size(), current * IMAGE_PAGE_SIZE); i++) {
				results.add(all.get(i).bean);
			}
		}
		Map<String, Object> reply = StandInServer.reply(true, "", null);
		reply.remove("result");
		reply.put("results", results);
		reply.put("total", all.size());
		reply.put("totalPageNum", (all.size() + IMAGE_PAGE_SIZE - 1) / IMAGE_PAGE_SIZE);
		reply.put("page", current);
		return reply;
	}

	/**
	 * A photo upload: the path after Add/ is userId_restId_type_name_price_unit_text_imageName
	 * ("null" for an empty field; the unit may hold a "/"), the body the JPEG.
	 */
	static Object addPhoto(StandInServer.Request r) throws Exception {
		String rest = r.path.substring(r.path.indexOf("/Add/") + 5);
		String[] f = URLDecoder.decode(rest.replace("+", "%2B"), "UTF-8").split("_", 8);
		if (f.length < 8) {
			return StandInServer.reply(false, "上传信息不完整", null);
		}
		long userId = Long.parseLong(f[0]);
		long restaurantId = Long.parseLong(f[1]);
		if (!Accounts.USERS.containsKey(userId)) {
			return StandInServer.reply(false, "请先登录再上传照片", null);
		}
		if (!PLACES.containsKey(restaurantId)) {
			return StandInServer.reply(false, "没有找到该餐厅", null);
		}
		if (r.body.length == 0) {
			return StandInServer.reply(false, "照片是空的", null);
		}
		long imageId = Images.store(r.body);
		Photo photo = new Photo();
		photo.userId = userId;
		photo.type = Integer.parseInt(f[2]);
		photo.dish = "null".equals(f[3]) ? "" : f[3];
		photo.price = f[4];
		photo.unit = "null".equals(f[5]) ? "" : f[5];
		photo.bean.id = imageId;
		photo.bean.name = "business_" + imageId + ".jpg";
		photo.bean.note = "null".equals(f[6]) ? "" : f[6];
		photo.bean.parentId = restaurantId;
		PHOTO_NAMES.put(photo.bean.name, imageId);
		synchronized (PHOTOS) {
			List<Photo> list = PHOTOS.get(restaurantId);
			if (list == null) {
				list = new ArrayList<Photo>();
				PHOTOS.put(restaurantId, list);
			}
			list.add(photo);
		}
		return StandInServer.reply(true, "上传成功", null);
	}

	static Object newParty(StandInServer.Request r) {
		PartPlan plan = r.json(PartPlan.class);
		Map<String, Object> reply;
		if (!Accounts.USERS.containsKey(plan.userId)) {
			reply = StandInServer.reply(false, "请先登录", null);
		} else if (plan.restaurantId != DEFAULT_MERCHANT && !PLACES.containsKey(plan.restaurantId)) {
			reply = StandInServer.reply(false, "请选择聚会的餐厅或地址", null);
		} else {
			long id;
			synchronized (Restaurants.class) {
				id = nextPartyId++;
			}
			PARTIES.put(id, plan);
			reply = StandInServer.reply(true, "聚会计划已提交", null);
			reply.put("appointmentID", id);
			return reply;
		}
		reply.put("appointmentID", 0);
		return reply;
	}

	/** A table booking; the app shows the reply text as it is. */
	static Object book(StandInServer.Request r) {
		UserOrder order = r.json(UserOrder.class);
		Place place = PLACES.get(order.business_Id);
		if (place == null) {
			return "预订失败：没有找到该餐厅";
		}
		if (!place.bean.canOrder) {
			return "预订失败：该餐厅暂不接受预订";
		}
		if (order.user_Id != -1 && !Accounts.USERS.containsKey(order.user_Id)) {
			return "预订失败：用户不存在";
		}
		if (order.persons <= 0) {
			return "预订失败：就餐人数至少为1人";
		}
		BOOKINGS.add(order);
		return "预订成功！" + place.bean.restauName + "将尽快与" + order.bookName + "确认" + order.dinnerTime
				+ "的" + order.persons + "人座位";
	}

	/** An address cut after its house number, as JsonUtil.getGeoPoint sends it. */
	private static String cut(String address) {
		String a = address.replaceAll("\\s", "");
		int index = a.indexOf("号");
		return index == -1 ? a : a.substring(0, index + 1);
	}

	/** The Baidu geocoder: an address that a restaurant has (after any province or city) gives its point. */
	static Object geocode(StandInServer.Request r) {
		// Unlike the Baidu geocoder, which resolves addresses from its own map data, this stub
		// finds a point only for seeded restaurants. Whitespace is removed and the address is cut
		// after its first 号, so "南京市玄武区珠江路 88号101室" becomes "南京市玄武区珠江路88号". That ends with the cut
		// address of restaurant 1001 and gives lng 118.7905, lat 32.0532. Any other address gives
		// NO_RESULT with an empty list.
		String address = cut(r.q("address"));
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		synchronized (PLACES) {
			for (Place p : PLACES.values()) {
				if (!address.isEmpty() && address.endsWith(cut(p.bean.address))) {
					Map<String, Object> location = new LinkedHashMap<String, Object>();
					location.put("lng", p.lng);
					location.put("lat", p.lat);
					Map<String, Object> result = new LinkedHashMap<String, Object>();
					result.put("location", location);
					// The stub always reports precise as 1 for a match, whereas the Baidu geocoder
					// sets it from how exactly the address was matched.
					result.put("precise", 1);
					reply.put("status", "OK");
					reply.put("result", result);
					return reply;
				}
			}
		}
		reply.put("status", "NO_RESULT");
		reply.put("result", new ArrayList<Object>());
		return reply;
	}

	/**
	 * The Baidu place search that the map stand-in makes for MKSearch.poiSearchInbounds: the
	 * restaurants inside bounds=lat1,lng1,lat2,lng2 whose name or cuisine holds the query (the
	 * query 餐饮 takes every restaurant).
	 */
	static Object placeSearch(StandInServer.Request r) {
		String query = r.q("query");
		String[] b = r.q("bounds").split(",");
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		if (b.length != 4) {
			reply.put("status", "INVALID_PARAMETERS");
			return reply;
		}
		double lat1 = Double.parseDouble(b[0]), lng1 = Double.parseDouble(b[1]);
		double lat2 = Double.parseDouble(b[2]), lng2 = Double.parseDouble(b[3]);
		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		synchronized (PLACES) {
			for (Place p : PLACES.values()) {
				boolean inside = p.lat >= Math.min(lat1, lat2) && p.lat <= Math.max(lat1, lat2)
						&& p.lng >= Math.min(lng1, lng2) && p.lng <= Math.max(lng1, lng2);
				// Unlike Baidu's place search, which looks through its own points of interest,
				// this stub looks only at the seeded restaurants. A restaurant counts when its
				// point lies in the box, whichever order the two corners come in, and either its
				// name or cuisine holds the query or the query is 餐饮. An empty query matches every
				// name, since contains("") is true.
				boolean wanted = "餐饮".equals(query) || p.bean.restauName.contains(query) || p.cuisine.contains(query);
				if (inside && wanted) {
					Map<String, Object> location = new LinkedHashMap<String, Object>();
					location.put("lat", p.lat);
					location.put("lng", p.lng);
					Map<String, Object> poi = new LinkedHashMap<String, Object>();
					poi.put("name", p.bean.restauName);
					poi.put("address", p.bean.address);
					poi.put("location", location);
					results.add(poi);
				}
			}
		}
		reply.put("status", "OK");
		reply.put("results", results);
		return reply;
	}

	private static void city(String name, String firstLetter, String fullLetter, String[] cuisines, String... districts) {
		CityListBean bean = new CityListBean();
		bean.firstLetter = firstLetter;
		bean.fullLetter = fullLetter;
		bean.district = new HashMap<String, String[]>();
		for (String d : districts) {
			String[] parts = d.split(":");
			bean.district.put(parts[0], parts[1].split(","));
		}
		CITIES.put(name, bean);
		CUISINES.put(name, cuisines);
	}

	/** id|name|city|district|centre|cuisine|average|bookable|address|lat|lng|phone|open hours|group buy */
	private static final String[] SEED = {
			"1001|南京大牌档(珠江路店)|南京|玄武区|珠江路|淮扬菜|68|1|南京市玄武区珠江路88号|32.0532|118.7905|025-83321111|10:00-22:00|http://t.example/deal/1001",
			"1002|蜀香园川菜馆|南京|玄武区|珠江路|川菜|55|0|南京市玄武区珠江路120号|32.0536|118.7921|025-83321122|11:00-21:30|",
			"1003|小肥羊火锅(珠江路店)|南京|玄武区|珠江路|火锅|85|1|南京市玄武区珠江路200号|32.0541|118.7950|025-83321133|11:00-23:00|http://t.example/deal/1003",
			"1004|玄武湖畔西餐厅|南京|玄武区|玄武湖|西餐|160|1|南京市玄武区玄武巷1号|32.0680|118.7930|025-83321144|11:30-22:00|",
			"1005|湖景淮扬食府|南京|玄武区|玄武湖|淮扬菜|120|1|南京市玄武区北京东路12号|32.0620|118.7960|025-83321155|11:00-21:00|",
			"1006|钟山小厨|南京|玄武区|孝陵卫|淮扬菜|45|0|南京市玄武区孝陵卫街66号|32.0330|118.8500|025-84431166|10:30-20:30|",
			"1007|老成都串串香|南京|玄武区|孝陵卫|川菜|40|0|南京市玄武区孝陵卫街80号|32.0335|118.8520|025-84431177|16:00-02:00|",
			"1008|重庆德庄火锅|南京|玄武区|珠江路|火锅|95|1|南京市玄武区太平北路50号|32.0500|118.7980|025-83321188|11:00-23:30|",
			"1009|兰园鸭血粉丝|南京|玄武区|珠江路|淮扬菜|25|0|南京市玄武区兰园18号|32.0510|118.7940|025-83321199|07:00-20:00|",
			"1010|梅花山庄私房菜|南京|玄武区|孝陵卫|淮扬菜|210|1|南京市玄武区中山门大街300号|32.0390|118.8300|025-84431200|11:00-21:00|",
			"1011|香辣蟹川味馆|南京|玄武区|玄武湖|川菜|75|0|南京市玄武区龙蟠路20号|32.0700|118.8000|025-83321211|11:00-22:00|",
			"1012|樱桃西餐厅|南京|玄武区|珠江路|西餐|135|1|南京市玄武区长江路66号|32.0480|118.7900|025-83321222|10:00-22:30|",
			"1013|鸡鸣寺素斋|南京|玄武区|玄武湖|淮扬菜|50|0|南京市玄武区鸡鸣寺路1号|32.0600|118.7920|025-83321233|10:00-19:00|",
			"1014|海底捞火锅(玄武店)|南京|玄武区|玄武湖|火锅|110|1|南京市玄武区中央路99号|32.0650|118.7850|025-83321244|00:00-24:00|http://t.example/deal/1014",
			"1015|大行宫小吃|南京|玄武区|珠江路|淮扬菜|30|0|南京市玄武区大行宫3号|32.0440|118.7960|025-83321255|07:00-21:00|",
			"1016|巴蜀人家|南京|玄武区|孝陵卫|川菜|65|1|南京市玄武区卫岗9号|32.0350|118.8400|025-84431266|11:00-22:00|",
			"1017|金陵牛排馆|南京|玄武区|珠江路|西餐|180|0|南京市玄武区进香河路10号|32.0560|118.7880|025-83321277|11:30-22:00|",
			"1018|夫子庙秦淮人家|南京|秦淮区|夫子庙|淮扬菜|90|1|南京市秦淮区贡院街128号|32.0210|118.7880|025-52201288|09:00-22:00|http://t.example/deal/1018",
			"1019|晚晴楼|南京|秦淮区|夫子庙|淮扬菜|150|1|南京市秦淮区大石坝街100号|32.0200|118.7900|025-52201299|11:00-21:30|",
			"1020|新街口川府酒楼|南京|秦淮区|新街口|川菜|80|0|南京市秦淮区中山南路1号|32.0400|118.7830|025-52201300|11:00-22:00|",
			"1021|新街口老火锅|南京|秦淮区|新街口|火锅|70|1|南京市秦淮区淮海路50号|32.0390|118.7850|025-52201311|11:00-24:00|",
			"1022|狮子桥美食城|南京|鼓楼区|湖南路|淮扬菜|40|0|南京市鼓楼区狮子桥2号|32.0680|118.7800|025-83301322|09:00-22:00|",
			"1023|山西路西餐吧|南京|鼓楼区|山西路|西餐|120|1|南京市鼓楼区山西路8号|32.0700|118.7700|025-83301333|11:00-24:00|",
			"1024|湖南路川菜馆|南京|鼓楼区|湖南路|川菜|60|0|南京市鼓楼区湖南路30号|32.0690|118.7780|025-83301344|11:00-21:30|",
			"2001|老正兴菜馆|上海|黄浦区|南京东路|本帮菜|120|1|上海市黄浦区福州路556号|31.2350|121.4800|021-63222355|11:00-21:00|",
			"2002|外滩粤菜馆|上海|黄浦区|外滩|粤菜|200|1|上海市黄浦区中山东一路18号|31.2400|121.4900|021-63222366|11:30-22:00|http://t.example/deal/2002",
			"2003|徐家汇日本料理|上海|徐汇区|徐家汇|日本料理|180|0|上海市徐汇区漕溪北路88号|31.1950|121.4370|021-64222377|11:30-22:30|",
			"2004|小南国(徐家汇店)|上海|徐汇区|徐家汇|本帮菜|150|1|上海市徐汇区虹桥路1号|31.1960|121.4380|021-64222388|11:00-21:30|", };

	private static void seed() {
		city("南京", "N", "nanjing", new String[] { "淮扬菜", "川菜", "火锅", "西餐" }, "玄武区:珠江路,玄武湖,孝陵卫",
				"秦淮区:夫子庙,新街口", "鼓楼区:湖南路,山西路");
		city("上海", "S", "shanghai", new String[] { "本帮菜", "粤菜", "日本料理" }, "黄浦区:南京东路,外滩", "徐汇区:徐家汇");
		city("北京", "B", "beijing", new String[] { "京菜", "烤鸭" }, "东城区:王府井", "朝阳区:三里屯");
		for (String row : SEED) {
			String[] f = row.split("\\|", -1);
			Restaurant bean = new Restaurant();
			bean.restaurantId = Long.parseLong(f[0]);
			bean.restauName = f[1];
			bean.average = f[6];
			bean.canOrder = "1".equals(f[7]);
			bean.address = f[8];
			bean.phone = f[11];
			bean.openTime = f[12];
			bean.groupInfoUrl = f[13];
			bean.busRoute = null;
			bean.metroRoute = null;
			bean.cheapInfo = "";
			bean.homeUrl = "";
			bean.imageUrlPath = "";
			bean.totalScore = 4.0f;
			bean.tasteScore = "8";
			bean.enviormentScore = "7";
			bean.serviceScore = "8";
			PLACES.put(bean.restaurantId, new Place(bean, f[2], f[3], f[4], f[5], Integer.parseInt(f[6]),
					Double.parseDouble(f[9]), Double.parseDouble(f[10])));
		}
	}
}
