/*
 * Writes UserInfo entities into an ObjectBox store. Column ids are read once from the UserInfo_
 * property metadata into static fields, and put hands the entity's fields to the native cursor
 * through a chain of batched collect calls. Enum-like fields go through three converters, and the
 * boolean is written as 1 or 0. UserInfo_ creates this cursor through the nested Factory and
 * supplies the id getter that getId delegates to.
 */
package com.duowan.minivideo.userinfo;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class UserInfoCursor extends Cursor {
    /**
     * Same getter object that UserInfo_ exposes as __ID_GETTER; it reads the entity's id field
     * directly.
     */
    private static final UserInfo_.UserInfoIdGetter idGetter = UserInfo_.__ID_GETTER;

    /**
     * Each cursor has its own converter instances, which turn Gender, OnlineDevice and OnlineState
     * values into ints for storage; put calls them only for non-null fields.
     */
    private final Gender.GenderConverter genderConverter = new Gender.GenderConverter();

    private final OnlineDevice.OnlineDeviceConverter onlineDeviceConverter = new OnlineDevice.OnlineDeviceConverter();

    private final OnlineState.OnlineStateConverter onlineStateConverter = new OnlineState.OnlineStateConverter();

    /**
     * Column ids are copied from the UserInfo_ metadata. They are not consecutive: userId is
     * declared there with id 2, nickName with 4 and iconUrl100100 with 34, so they must always
     * come from UserInfo_ and never from field order.
     */
    private static final int userIdColumn = UserInfo_.userId.id;

    private static final int yyIdColumn = UserInfo_.yyId.id;

    private static final int nickNameColumn = UserInfo_.nickName.id;

    private static final int signatureColumn = UserInfo_.signature.id;

    private static final int genderColumn = UserInfo_.gender.id;

    private static final int iconIndexColumn = UserInfo_.iconIndex.id;

    private static final int iconUrlColumn = UserInfo_.iconUrl.id;

    private static final int iconUrl100100Column = UserInfo_.iconUrl100100.id;

    private static final int iconUrl144144Column = UserInfo_.iconUrl144144.id;

    private static final int iconUrl640640Column = UserInfo_.iconUrl640640.id;

    private static final int creditsColumn = UserInfo_.credits.id;

    private static final int flowerNumColumn = UserInfo_.flowerNum.id;

    private static final int birthdayColumn = UserInfo_.birthday.id;

    private static final int areaColumn = UserInfo_.area.id;

    private static final int provinceColumn = UserInfo_.province.id;

    private static final int cityColumn = UserInfo_.city.id;

    private static final int descriptionColumn = UserInfo_.description.id;

    private static final int updateTimeColumn = UserInfo_.updateTime.id;

    private static final int onlineDeviceColumn = UserInfo_.onlineDevice.id;

    private static final int onlineStateColumn = UserInfo_.onlineState.id;

    private static final int reserve1Column = UserInfo_.reserve1.id;

    private static final int reserve2Column = UserInfo_.reserve2.id;

    private static final int reserve3Column = UserInfo_.reserve3.id;

    private static final int reserve4Column = UserInfo_.reserve4.id;

    private static final int ableDownloadColumn = UserInfo_.ableDownload.id;

    private static final int officialIconUrlColumn = UserInfo_.officialIconUrl.id;

    private static final int officialDescriptionColumn = UserInfo_.officialDescription.id;

    private static final int locationColumn = UserInfo_.location.id;

    private static final int waterMarkUrlColumn = UserInfo_.waterMarkUrl.id;

    private static final int waterMarkThumbUrlColumn = UserInfo_.waterMarkThumbUrl.id;

    private static final int waterMarkThumbUrlRightColumn = UserInfo_.waterMarkThumbUrlRight.id;

    // Cursor.put stores the entity, Cursor.getId reads its id
    @Override
    public long put(Object entity) {
        // Bridges the untyped base API to the typed overload below; an entity that is not a
        // UserInfo fails with a ClassCastException.
        return put((UserInfo) entity);
    }

    @Override
    public long getId(Object entity) {
        return getId((UserInfo) entity);
    }

    public UserInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Passing UserInfo_.__INSTANCE gives the base cursor this entity's metadata; tx and the
        // native cursor handle come from the Factory.
        super(tx, cursor, UserInfo_.__INSTANCE, boxStore);
    }

    public final long getId(UserInfo entity) {
        return idGetter.getId(entity);
    }

    /**
     * Puts an entity into the box.
     *
     * @return The ID (primary key) of the put entity
     */
    public final long put(UserInfo entity) {
        String nickName = entity.nickName;
        // Each nullable value is paired with its column id, or with 0 when the value is null; a 0
        // id makes the collect call skip that slot. For example, a null nickName gives __id23 = 0,
        // so no nickName value is written.
        int __id23 = nickName != null ? nickNameColumn : 0;
        String signature = entity.signature;
        int __id25 = signature != null ? signatureColumn : 0;
        String iconUrl = entity.iconUrl;
        int __id29 = iconUrl != null ? iconUrlColumn : 0;
        String iconUrl100100 = entity.iconUrl100100;
        int __id286 = iconUrl100100 != null ? iconUrl100100Column : 0;
        // The first batch passes flag 1 to start the put and id 0, because only the final call
        // carries the entity id.
        collect400000(cursor, 0, 1,
                __id23, nickName, __id25, signature, __id29, iconUrl, __id286, iconUrl100100);
        String iconUrl144144 = entity.iconUrl144144;
        int __id287 = iconUrl144144 != null ? iconUrl144144Column : 0;
        String iconUrl640640 = entity.iconUrl640640;
        int __id288 = iconUrl640640 != null ? iconUrl640640Column : 0;
        String description = entity.description;
        int __id31 = description != null ? descriptionColumn : 0;
        String reserve1 = entity.reserve1;
        int __id36 = reserve1 != null ? reserve1Column : 0;
        // Middle batches pass 0 for both the id and the flags; they must run between the first and
        // the final call, since the put is completed only by the last one.
        collect400000(cursor, 0, 0,
                __id287, iconUrl144144, __id288, iconUrl640640, __id31, description, __id36, reserve1);
        String reserve2 = entity.reserve2;
        int __id37 = reserve2 != null ? reserve2Column : 0;
        String reserve3 = entity.reserve3;
        int __id38 = reserve3 != null ? reserve3Column : 0;
        String reserve4 = entity.reserve4;
        int __id39 = reserve4 != null ? reserve4Column : 0;
        String officialIconUrl = entity.officialIconUrl;
        int __id282 = officialIconUrl != null ? officialIconUrlColumn : 0;
        collect400000(cursor, 0, 0,
                __id37, reserve2, __id38, reserve3, __id39, reserve4, __id282, officialIconUrl);
        String officialDescription = entity.officialDescription;
        int __id283 = officialDescription != null ? officialDescriptionColumn : 0;
        String location = entity.location;
        int __id284 = location != null ? locationColumn : 0;
        String waterMarkUrl = entity.waterMarkUrl;
        int __id291 = waterMarkUrl != null ? waterMarkUrlColumn : 0;
        String waterMarkThumbUrl = entity.waterMarkThumbUrl;
        int __id292 = waterMarkThumbUrl != null ? waterMarkThumbUrlColumn : 0;
        collect400000(cursor, 0, 0,
                __id283, officialDescription, __id284, location, __id291, waterMarkUrl, __id292, waterMarkThumbUrl);
        String waterMarkThumbUrlRight = entity.waterMarkThumbUrlRight;
        int __id293 = waterMarkThumbUrlRight != null ? waterMarkThumbUrlRightColumn : 0;
        Gender gender = entity.gender;
        int __id26 = gender != null ? genderColumn : 0;
        // Mixed batch: one string, with the remaining paired slots padded by id 0, followed by the
        // long and int properties. Gender is converted only when non-null; otherwise both its id
        // and its value are 0, so the slot is skipped.
        collect313311(cursor, 0, 0,
                __id293, waterMarkThumbUrlRight, 0, null, 0, null, 0, null,
                userIdColumn, entity.userId, yyIdColumn, entity.yyId, updateTimeColumn, entity.updateTime,
                __id26, __id26 != 0 ? genderConverter.convertToDatabaseValue(gender) : 0,
                iconIndexColumn, entity.iconIndex, creditsColumn, entity.credits,
                0, 0, 0, 0);
        collect004000(cursor, 0, 0,
                flowerNumColumn, entity.flowerNum, birthdayColumn, entity.birthday, areaColumn, entity.area,
                provinceColumn, entity.province);
        OnlineDevice onlineDevice = entity.onlineDevice;
        int __id291c = onlineDevice != null ? onlineDeviceColumn : 0;
        OnlineState onlineState = entity.onlineState;
        int __id311 = onlineState != null ? onlineStateColumn : 0;
        // The final batch passes entity.id and flag 2 to complete the put and gets back the stored
        // id; in ObjectBox an id of 0 asks the store to assign a new one.
        long __insertedId = collect004000(cursor, entity.id, 2,
                cityColumn, entity.city, __id291c, __id291c != 0 ? onlineDeviceConverter.convertToDatabaseValue(onlineDevice) : 0, __id311,
                __id311 != 0 ? onlineStateConverter.convertToDatabaseValue(onlineState) : 0, ableDownloadColumn, entity.ableDownload ? 1 : 0);
        // Writing the returned id back means a later put of the same object updates that record
        // instead of inserting a new one.
        entity.id = __insertedId;
        return __insertedId;
    }

    /**
     * UserInfo_ exposes an instance as __CURSOR_FACTORY, so the library can build a cursor for
     * each transaction.
     */
    static final class Factory implements io.objectbox.internal.CursorFactory<UserInfo> {
        @Override
        public Cursor<UserInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserInfoCursor(tx, cursor, boxStore);
        }
    }
}
