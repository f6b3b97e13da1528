package com.telsanix.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Table names, column names, content URIs and MIME types, with one nested class per table.
 * DBHelper builds its CREATE TABLE statements from these constants, so the strings are the on-disk
 * schema. BaseColumns supplies _ID ("_id"), which DBHelper makes the AUTOINCREMENT primary key;
 * CursorAdapter also requires a column named _id.
 */
public class DataBase {
	public static final String AUTHORITY = "com.telsanix.provider.DataBase";
	/**
	 * Changing the file name makes SQLiteOpenHelper create a new empty database; the old file is
	 * no longer read.
	 */
	public static final String DATABASE_NAME = "jhbclient.db";
	/**
	 * Passed to SQLiteOpenHelper. Raising it runs onUpgrade on existing databases. Lowering it
	 * makes opening an existing database fail under the default downgrade handling.
	 */
	public static final int DATABASE_VERSION = 1;

	/**
	 * All members are static constants, so an instance carries no state.
	 */
	public DataBase() {

	}

	/**
	 * 菜系表
	 */
	public static final class Cuisine implements BaseColumns {
		/**
		 * The dir type describes a set of rows and the item type a single row, following the
		 * Android content provider convention. This table is named category, not cuisine, and the
		 * URI path uses the same word.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.telsanix.category";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.telsanix.category";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ DataBase.AUTHORITY + "/category");
		/**
		 * 菜系名称
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String CUISINE = "cuisine";
		/**
		 * 表名
		 */
		public static final String TABLES_TABLE_CUISINE = "category";
	}

	/**
	 * 就餐目的表
	 */
	public static final class Purpose implements BaseColumns {
		/**
		 * Table name and URI path are category1; AveragePrice below uses category2.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.telsanix.category1";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.telsanix.category1";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ DataBase.AUTHORITY + "/category1");
		/**
		 * 就餐目的
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String PURPOSE = "purpose";

		/**
		 * 表名
		 */
		public static final String TABLES_TABLE_PURPOSE = "category1";
	}

	/**
	 * 主营菜系或商品价位
	 */
	public static final class AveragePrice implements BaseColumns {
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.telsanix.category2";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.telsanix.category2";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ DataBase.AUTHORITY + "/category2");
		/**
		 * 平均价位
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String AVERAGEPRICE = "average";
		public static final String TYPE = "type";

		/**
		 * 表名
		 */
		public static final String TABLES_TABLE_AVERAGE = "category2";
	}

	/**
	 * 地址
	 */
	public static final class AddressData implements BaseColumns {
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.telsanix.address";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.telsanix.address";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ DataBase.AUTHORITY + "/address");
		/**
		 * 城市名称
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String CITY = "city";

		/**
		 * 县级市名称
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String DISTRICT = "district";

		/**
		 * 名称
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String NAME = "name";

		/**
		 * 表名
		 */
		public static final String TABLES_TABLE_ADDRESS = "address";
	}

	/**
	 * 历史订餐
	 */
	public static class OrderRestaurantHistory implements BaseColumns {
		/**
		 * Here the URI path (order_restaurant) differs from the table name and MIME subtype
		 * (history_restaurant). The path string therefore does not name a table.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.telsanix.history_restaurant";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.telsanix.history_restaurant";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ DataBase.AUTHORITY + "/order_restaurant");

		/**
		 * 餐厅平均消费,类型为text类型
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String AVERAGE = "average";

		/**
		 * 餐厅地址,类型为text
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String RESTAURANT_ADDRESS = "restaurantAddress";

		/**
		 * 餐厅Id,类型为integer
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String RESTAURANT_ID = "restaurantId";

		/**
		 * 营业时间，类型为text
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String OPEN_TIME = "openTime";

		/**
		 * 餐厅名称，类型为text
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String RESTAURANT_NAME = "restaurantName";

		/**
		 * 餐厅主页识别码，类型为text
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String RESTAURANT_HOME_URL = "restaurantHomeUrl";

		/**
		 * 图片的url，类型text
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String IMAGE_URL = "imageUrl";

		/**
		 * 订餐历史表的表名
		 */
		public static final String TABLES_TABLE_RESTAURANT = "history_restaurant";

	}

	/**
	 * 新增短信数据库表
	 */
	public static final class MessageData implements BaseColumns {
		/**
		 * PRIORITY and STATUS hold 1 or 0, as their comments state. DBHelper declares STATUS as
		 * TEXT, so SQLite stores those values as the text '1' and '0', while PRIORITY is INTEGER.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.telsanix.message";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.telsanix.messages";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ DataBase.AUTHORITY + "/message");
		/**
		 * 当前用户id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String MY_USER_ID = "myUserId";
		/**
		 * 消息id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String MSG_ID = "msgId";

		/**
		 * 发送者id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String SEND_USER_ID = "sendUserID";

		/**
		 * 文件类型
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String FILE_TYPE = "fileType";
		
	
		/**
		 * 接受者id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String RECEIVE_USER_ID = "receiveUserID";

		
		
		/**
		 * 消息内容
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String CONTENT = "content";

		/**
		 * 消息发送时间
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String TIME = "time";

		/**
		 * 1：最近消息
		 * <p>
		 * 0：历史消息
		 * </p>
		 */
		public static final String PRIORITY = "priority";

		/**
		 * 1：已读
		 * <p>
		 * 0：未读
		 * </p>
		 */
		public static final String STATUS = "status";

		/**
		 * 表名
		 */
		public static final String TABLES_TABLE_MESSAGE = "message";
	}

	
	/**
	 * 组群聊天数据库表
	 */
	public static final class ChatGroupData implements BaseColumns {
		/**
		 * One row per message in a chat group. CHAT_GROUP_ID maps to the column groupID, and
		 * FILE_TYPE uses the same column name as in MessageData.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.telsanix.chatgroup";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.telsanix.chatgroup";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ DataBase.AUTHORITY + "/chatgroup");
		
		/**
		 * 消息id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String MSG_ID = "msgId";
		
		/**
		 * 发送用户的id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String SEND_USER_ID = "sendUserID";
		
		/**
		 * 发送用户的姓名
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String SEND_USER_NAME = "sendUserName";
		
		
		/**
		 * 组群的id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String CHAT_GROUP_ID = "groupID";
		
		/**
		 * 消息内容
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String CONTENT = "content";

		/**
		 * 消息发送时间
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String TIME = "time";

		/**
		 * 文件类型
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String FILE_TYPE = "fileType";
		
		/**
		 * 表名
		 */
		public static final String TABLES_TABLE_MESSAGE = "chatgroup";
	}
	
	
	/**
	 * 组群聊天数据库表
	 */
	public static final class GroupChatData implements BaseColumns {
		/**
		 * A separate table, groupchat. It shares the msgId, sendUserID, groupID, content and time
		 * column names with ChatGroupData, adds priority, and has no sendUserName or fileType.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.telsanix.groupchat";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.telsanix.groupchat";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ DataBase.AUTHORITY + "/groupchat");
		
		/**
		 * 消息id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String MSG_ID = "msgId";
		
		/**
		 * 发送用户的id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String SEND_USER_ID = "sendUserID";
		
		
		/**
		 * 组群的id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String GROUP_ID = "groupID";
		
		/**
		 * 消息内容
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String CONTENT = "content";

		/**
		 * 消息发送时间
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String TIME = "time";

		/**
		 * 1：最近消息
		 * <p>
		 * 0：历史消息
		 * </p>
		 */
		public static final String PRIORITY = "priority";

		/**
		 * 表名
		 */
		public static final String TABLES_TABLE_MESSAGE = "groupchat";
	}
	
	
	/**
	 * 新增公告信息数据库表
	 * 
	 */
	public static final class OrgnizationAnnouncement implements BaseColumns {
		/**
		 * Every column name carries the organn prefix. TIME is when the announcement was sent and
		 * GET_MESSAGE_TIME when it was received; both are stored as TEXT.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.telsanix.organn";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.telsanix.organn";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ DataBase.AUTHORITY + "/organn");
		/**
		 * 公告id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String ORGANN_ID = "organnId";

		/**
		 * 该公告所属组织的id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String PARENT_ORG_ID = "organnParentId";
		/**
		 * 该公告所属组织的名称
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String PARENT_ORG_NAME = "organnParentName";
		/**
		 * 消息内容
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String MESSAGE = "organnMessage";

		/**
		 * 消息发送时间
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String TIME = "organnTime";

		/**
		 * 接收到消息的时间
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String GET_MESSAGE_TIME = "organnGetMsgTime";

		/**
		 * 表名
		 */
		public static final String TABLES_TABLE_MESSAGE = "organn";
	}

	/**
	 * 新增群聊数据库表
	 * 
	 */
	public static final class OrgnizationMessage implements BaseColumns {
		/**
		 * Same layout as OrgnizationAnnouncement with the orgmsg prefix, plus MSG_USER_NAME for
		 * the sender's name.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.telsanix.orgmsg";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.telsanix.orgmsg";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ DataBase.AUTHORITY + "/orgmsg");
		/**
		 * 群聊消息id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String ORGMSG_ID = "orgmsgId";

		/**
		 * 该群聊所属组织的id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String PARENT_ORG_ID = "orgmsgParentId";
		/**
		 * 该群聊所属组织的名称
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String PARENT_ORG_NAME = "orgmsgParentName";

		/**
		 * 发送消息人的名称
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String MSG_USER_NAME = "orgmsgUserName";
		/**
		 * 消息内容
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String MESSAGE = "orgmsgMessage";

		/**
		 * 消息发送时间
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String TIME = "orgmsgTime";

		/**
		 * 接收到消息的时间
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String GET_MESSAGE_TIME = "orgmsgGetMsgTime";

		/**
		 * 表名
		 */
		public static final String TABLES_TABLE_MESSAGE = "orgmsg";
	}

	/**
	 * 新增成员信息数据库表
	 * 
	 */
	public static final class Orgnization implements BaseColumns {
		/**
		 * The table is orgmember. PARENT_ID holds the id of the organization the member belongs
		 * to.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.telsanix.orgmember";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.telsanix.orgmember";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ DataBase.AUTHORITY + "/orgmember");
		/**
		 * 成员id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String ORGMEMBER_ID = "orgmemberId";

		/**
		 * 该成员所属组织的id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String PARENT_ID = "orgmemberParentId";

		/**
		 * 电话号码
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String PHONE = "orgmemberPhone";

		/**
		 * 名字
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String NAME = "orgmemberName";

		/**
		 * 昵称
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String NICK_NAME = "orgmemberNickName";

		/**
		 * 表名
		 */
		public static final String TABLES_TABLE_MESSAGE = "orgmember";
	}

	/**
	 * 新增组织信息数据库表（注意除了新加组织之外，其他子组织的id为该表的_id，其他组织的id为所在组织的_id）
	 * 
	 */
	public static final class OrgnizationGroup implements BaseColumns {
		/**
		 * TYPE, STATUS, IS_COMMENT, PARENT_ID and IS_ADD keep the orgmember prefix even though the
		 * table is orgsub. PARENT_ID is the same string as Orgnization.PARENT_ID, so a query
		 * joining orgsub and orgmember must qualify it with the table name.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.telsanix.orgsub";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.telsanix.orgsub";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ DataBase.AUTHORITY + "/orgsub");
		/**
		 * 子组织的id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String ROOT_GROUP_ID = "orgsubId";

		/**
		 * 组织名称
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String ROOT_GROUP_NAME = "orgsubName";

		/**
		 * 组织描述
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String DESCRIPTION = "orgsubDescription";

		/**
		 * 类型（0--已认证；1--未认证|1--公司、2--学校、3--政府单位、4--其他 ）
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String TYPE = "orgmemberType";

		/**
		 * 可能是推荐1，待处理2
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String STATUS = "orgmemberStatus";

		/**
		 * 排序字段（isComment评论优先，1为评论优先）
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String IS_COMMENT = "orgmemberIsComment";

		/**
		 * 该组织所属组织的id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String PARENT_ID = "orgmemberParentId";

		/**
		 * 如果该组织被添加为当前用户的成员,则isAdd为1
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String IS_ADD = "orgmemberIsAdd";

		/**
		 * 表名
		 */
		public static final String TABLES_TABLE_MESSAGE = "orgsub";
	}

	/**
	 * 好友信息数据库表
	 */
	public static final class Friend implements BaseColumns {
		/**
		 * MY_USER_ID records which current user a row belongs to. IMAGE maps to the column
		 * imageId, which DBHelper creates as INTEGER.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.telsanix.friend";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.telsanix.friend";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ DataBase.AUTHORITY + "/friend");
		/**
		 * 当前用户id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String MY_USER_ID = "myUserId";

		/**
		 * 好友id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String FRIEND_ID = "friendId";

		/**
		 * 是否已经注册
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String IS_ACTIVE = "isActive";

		/**
		 * 电话号码
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String PHONE = "phone";

		/**
		 * 名字
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String NAME = "name";

		/**
		 * 名字首字母
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String FIRSTLETTER = "firstletter";

		/**
		 * 图片
		 */
		public static final String IMAGE = "imageId";

		/**
		 * 表名
		 */
		public static final String TABLES_TABLE_MESSAGE = "friend";
	}

	/**
	 * 我的动态数据库表
	 */
	public static class MyDynamic implements BaseColumns {
		/**
		 * DYNAMIC_IMAGE is INTEGER and DYNAMIC_DATE is TEXT, so dates compare and sort as strings.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.telsanix.my_dynamic";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.telsanix.my_dynamic";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ DataBase.AUTHORITY + "/my_dynamic");
		/**
		 * 当前用户id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String MY_USER_ID = "myUserId";

		/**
		 * 动态id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String DYNAMIC_ID = "dynamicID";

		/**
		 * 组群消息id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String DYNAMIC_MSG_ID = "dynamicMessageID";

		/**
		 * 图片
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String DYNAMIC_IMAGE = "dynamicImage";

		/**
		 * 时间
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String DYNAMIC_DATE = "dynamicDate";

		/**
		 * 标题
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String DYNAMIC_TITLE = "dynamicTitle";

		/**
		 * 动态内容
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String DYNAMIC_MSG = "dynamicMsg";

		/**
		 * 组群id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String GROUP_ID = "groupId";

		/**
		 * 组群名称
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String GROUP_NAME = "groupName";

		/**
		 * 动态类型
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String TYPE = "type";

		/**
		 * 表名
		 */
		public static final String TABLES_TABLE_DYNAMIC = "my_dynamic";
	}

	/**
	 * 我的收藏数据库表
	 */
	public static class MyCollection implements BaseColumns {
		/**
		 * GROUP_ID is TEXT here, while group ids in the other tables are INTEGER. Several
		 * constants differ from their column names: USER_AVATER is avatarimage and COLLECTION_TYPE
		 * is fromType, so raw SQL must use those strings.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.telsanix.my_collection";
		public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.telsanix.my_collection";
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ DataBase.AUTHORITY + "/my_collection");

		/**
		 * 当前用户id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String MY_USER_ID = "myUserId";
		/**
		 * 收藏id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String COLLECTION_ID = "collectionID";

		/**
		 * 收藏的群聊消息id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String GROUPMESSAGE_ID = "groupMessageID";

		/**
		 * 组群id
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String GROUP_ID = "groupID";

		/**
		 * 组群名称
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String ORGNIZATION_NAME = "orgnizationName";

		/**
		 * 组群logo
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String ORG_LOGO = "orgLogo";

		/**
		 * 发布人id
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String FROM_USER_ID = "fromUserId";

		/**
		 * 发布人名称
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String USER_NAME = "userName";

		/**
		 * 发布人头像
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String USER_AVATER = "avatarimage";

		/**
		 * 收藏来源
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String COLLECTION_TYPE = "fromType";

		/**
		 * 收藏图片
		 * <P>
		 * Type: integer
		 * </P>
		 */
		public static final String COLLECTION_IMAGE = "collectionImage";

		/**
		 * 收藏主题
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String COLLECTION_NAME = "collectionName";

		/**
		 * 收藏时间
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String COLLECTION_DATE = "collectionDate";

		/**
		 * 收藏内容
		 * <P>
		 * Type: text
		 * </P>
		 */
		public static final String COLLECTION_MSG = "collectionMsg";

		/**
		 * 表名
		 */
		public static final String TABLES_TABLE_COLLECTION = "my_collection";
	}

}
