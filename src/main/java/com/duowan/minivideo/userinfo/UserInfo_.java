/*
 * ObjectBox entity metadata for UserInfo. It declares each stored property with its position, id,
 * type and name, lists them in __ALL_PROPERTIES, and returns the id property, entity id, names, id
 * getter and cursor factory through the EntityInfo methods. UserInfoCursor reads its column ids
 * and id getter from here, and the library uses the factory to open UserInfoCursor instances.
 */
package com.duowan.minivideo.userinfo;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class UserInfo_ implements EntityInfo<UserInfo> {

	public static final UserInfo_ __INSTANCE = new UserInfo_();
	/**
	 * The arguments after __INSTANCE are the property's position in __ALL_PROPERTIES and its id;
	 * the extra true marks id as the primary key. The two numbers differ: iconUrl100100 is at
	 * position 8 but has id 34.
	 */
	public static final Property id = new Property(__INSTANCE, 0, 1, long.class, "id", true, "id");
	public static final Property userId = new Property(__INSTANCE, 1, 2, long.class, "userId");
	public static final Property yyId = new Property(__INSTANCE, 2, 3, long.class, "yyId");
	public static final Property nickName = new Property(__INSTANCE, 3, 4, String.class, "nickName");
	public static final Property signature = new Property(__INSTANCE, 4, 5, String.class, "signature");
	/**
	 * Gender is stored as an int; the extra arguments name the converter class and the Gender
	 * type, matching the genderConverter in UserInfoCursor.
	 */
	public static final Property gender = new Property(__INSTANCE, 5, 6, int.class, "gender", false, "gender", Gender.GenderConverter.class, Gender.class);
	public static final Property iconIndex = new Property(__INSTANCE, 6, 7, int.class, "iconIndex");
	public static final Property iconUrl = new Property(__INSTANCE, 7, 8, String.class, "iconUrl");
	/**
	 * Ids 34 to 36 break the sequence used by the other properties. Since the cursor writes
	 * columns by id, keep these ids as they are and do not renumber them.
	 */
	public static final Property iconUrl100100 = new Property(__INSTANCE, 8, 34, String.class, "iconUrl100100");
	public static final Property iconUrl144144 = new Property(__INSTANCE, 9, 35, String.class, "iconUrl144144");
	public static final Property iconUrl640640 = new Property(__INSTANCE, 10, 36, String.class, "iconUrl640640");
	public static final Property credits = new Property(__INSTANCE, 11, 12, int.class, "credits");
	public static final Property flowerNum = new Property(__INSTANCE, 12, 13, int.class, "flowerNum");
	public static final Property birthday = new Property(__INSTANCE, 13, 14, int.class, "birthday");
	public static final Property area = new Property(__INSTANCE, 14, 15, int.class, "area");
	public static final Property province = new Property(__INSTANCE, 15, 16, int.class, "province");
	public static final Property city = new Property(__INSTANCE, 16, 17, int.class, "city");
	public static final Property description = new Property(__INSTANCE, 17, 18, String.class, "description");
	public static final Property updateTime = new Property(__INSTANCE, 18, 19, long.class, "updateTime");
	public static final Property onlineDevice = new Property(__INSTANCE, 19, 20, int.class, "onlineDevice", false, "onlineDevice", OnlineDevice.OnlineDeviceConverter.class, OnlineDevice.class);
	public static final Property onlineState = new Property(__INSTANCE, 20, 21, int.class, "onlineState", false, "onlineState", OnlineState.OnlineStateConverter.class, OnlineState.class);
	public static final Property reserve1 = new Property(__INSTANCE, 21, 22, String.class, "reserve1");
	public static final Property reserve2 = new Property(__INSTANCE, 22, 23, String.class, "reserve2");
	public static final Property reserve3 = new Property(__INSTANCE, 23, 24, String.class, "reserve3");
	public static final Property reserve4 = new Property(__INSTANCE, 24, 25, String.class, "reserve4");
	/**
	 * Stored as a boolean; UserInfoCursor writes it as 1 or 0.
	 */
	public static final Property ableDownload = new Property(__INSTANCE, 25, 26, boolean.class, "ableDownload");
	public static final Property officialIconUrl = new Property(__INSTANCE, 26, 27, String.class, "officialIconUrl");
	public static final Property officialDescription = new Property(__INSTANCE, 27, 28, String.class, "officialDescription");
	public static final Property location = new Property(__INSTANCE, 28, 29, String.class, "location");
	public static final Property waterMarkUrl = new Property(__INSTANCE, 29, 31, String.class, "waterMarkUrl");
	public static final Property waterMarkThumbUrl = new Property(__INSTANCE, 30, 32, String.class, "waterMarkThumbUrl");
	public static final Property waterMarkThumbUrlRight = new Property(__INSTANCE, 31, 33, String.class, "waterMarkThumbUrlRight");

	/**
	 * The order follows the positions 0 to 31 declared above, so each property's first number
	 * equals its index in this array.
	 */
	public static final Property[] __ALL_PROPERTIES = new Property[]{
			id,
			userId,
			yyId,
			nickName,
			signature,
			gender,
			iconIndex,
			iconUrl,
			iconUrl100100,
			iconUrl144144,
			iconUrl640640,
			credits,
			flowerNum,
			birthday,
			area,
			province,
			city,
			description,
			updateTime,
			onlineDevice,
			onlineState,
			reserve1,
			reserve2,
			reserve3,
			reserve4,
			ableDownload,
			officialIconUrl,
			officialDescription,
			location,
			waterMarkUrl,
			waterMarkThumbUrl,
			waterMarkThumbUrlRight
	};
	public static final Property __ID_PROPERTY = id;

	public static final String __DB_NAME = "UserInfo";
	/**
	 * getEntityId, getEntityName and getDbName return the same literals instead of these
	 * constants, so any change must be made in both places.
	 */
	public static final int __ENTITY_ID = 5;
	public static final String __ENTITY_NAME = "UserInfo";
	public static final Class<UserInfo> __ENTITY_CLASS = UserInfo.class;
	public static final io.objectbox.internal.CursorFactory<UserInfo> __CURSOR_FACTORY = new UserInfoCursor.Factory();
	/**
	 * The same instance backs getIdGetter and the static idGetter in UserInfoCursor.
	 */
	static final UserInfo_.UserInfoIdGetter __ID_GETTER = new UserInfo_.UserInfoIdGetter();

	@Override
	public Class<UserInfo> getEntityClass() {
		return __ENTITY_CLASS;
	}

	@Override
	public int getEntityId() {
		return 5;
	}

	@Override
	public String getEntityName() {
		return "UserInfo";
	}

	@Override
	public String getDbName() {
		return "UserInfo";
	}

	@Override
	public Property[] getAllProperties() {
		return __ALL_PROPERTIES;
	}

	@Override
	public Property getIdProperty() {
		return __ID_PROPERTY;
	}

	@Override
	public io.objectbox.internal.IdGetter<UserInfo> getIdGetter() {
		return __ID_GETTER;
	}

	@Override
	public io.objectbox.internal.CursorFactory<UserInfo> getCursorFactory() {
		return __CURSOR_FACTORY;
	}

	/**
	 * Reads the entity's id field directly; getIdGetter returns it and UserInfoCursor.getId
	 * delegates to it.
	 */
	static final class UserInfoIdGetter implements io.objectbox.internal.IdGetter<UserInfo> {
		@Override
		public long getId(UserInfo object) {
			return object.id;
		}
	}
}
