/*
 * Holds one user's profile as an ObjectBox entity and converts it to and from the server's
 * User.UserInfo message. setProtoUserInfo writes only the fields the server sends onto an existing
 * object, and getProtoUserInfo builds a new message from the current fields. The two directions
 * are not exact mirrors: gender codes other than 1 and 2 come back as 0, and each avatar size
 * falls back to a different field. getCacheKey keys the object by userId, and checkChange compares
 * the fields an edit can touch.
 */
package com.duowan.minivideo.userinfo;

import android.text.TextUtils;

import com.duowan.basesdk.data.Cacheable;
import com.yy.sv.user.bean.proto.nano.User;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.io.Serializable;

/**
 * A user's profile as stored locally. gender, onlineDevice and onlineState are stored as int
 * codes through their converters. DataCacheManager keeps it under the userId; activities pass it
 * along as a Serializable extra under TAG.
 */
@Entity
public class UserInfo implements Cacheable, Serializable, Cloneable {
    public static final String TAG = "UserInfo";

    /**
     * ObjectBox row key, separate from userId; ObjectBox treats 0 as not yet stored and assigns a
     * new id on put. Neither proto method reads or writes it, so refilling from the server keeps
     * the stored row.
     */
    @Id
    public long id;
    /**
     * Source of the cache key; left at 0 when never set, which gives the key "0".
     */
    public long userId;
    public long yyId;
    public String nickName;
    public String signature;
    @Convert(converter = Gender.GenderConverter.class, dbType = Integer.class)
    public Gender gender;
    public int iconIndex;
    public String iconUrl;
    public String iconUrl100100;
    public String iconUrl144144;
    public String iconUrl640640;
    public int credits;
    public int flowerNum;
    public int birthday;
    public int area;
    public int province;
    public int city;
    public String description;
    public long updateTime;
    @Convert(converter = OnlineDevice.OnlineDeviceConverter.class, dbType = Integer.class)
    public OnlineDevice onlineDevice;
    @Convert(converter = OnlineState.OnlineStateConverter.class, dbType = Integer.class)
    public OnlineState onlineState;
    public String reserve1;
    public String reserve2;
    public String reserve3;
    public String reserve4;
    public boolean ableDownload;
    public String officialIconUrl;
    public String officialDescription;
    public String location;
    public String waterMarkUrl;
    public String waterMarkThumbUrl;
    public String waterMarkThumbUrlRight;

    public UserInfo() {
    }

    /**
     * A null message leaves every field at its Java default.
     */
    public UserInfo(User.UserInfo protoUserInfo) {
        setProtoUserInfo(protoUserInfo);
    }

    /**
     * Copies the server profile in: the small avatar fills iconUrl and iconUrl100100, the large one
     * iconUrl144144 and iconUrl640640 (the small one when there is no large one). The locally kept
     * fields are left as they are.
     */
    public void setProtoUserInfo(User.UserInfo info) {
        if (info == null) {
            return;
        }
        userId = info.uid;
        yyId = info.yyId;
        nickName = info.nickName;
        signature = info.sign;
        // Example: code 1 gives Male, 2 gives Female, and 0, 3 or any other value gives Unknown.
        gender = info.gender == 1 ? Gender.Male : (info.gender == 2 ? Gender.Female : Gender.Unknown);
        iconUrl = info.avatarUrl;
        iconUrl100100 = info.avatarUrl;
        // TextUtils.isEmpty treats null and "" alike. For example, an empty hdAvatarUrl with
        // avatarUrl "a" puts "a" into all four icon fields.
        String hd = TextUtils.isEmpty(info.hdAvatarUrl) ? info.avatarUrl : info.hdAvatarUrl;
        iconUrl144144 = hd;
        iconUrl640640 = hd;
        birthday = info.birthday;
        area = info.area;
        province = info.province;
        city = info.city;
        // A missing certInfo clears both official fields to null and drops any earlier values.
        officialIconUrl = info.certInfo == null ? null : info.certInfo.iconUrl;
        officialDescription = info.certInfo == null ? null : info.certInfo.description;
        waterMarkThumbUrl = info.waterMarkThumbUrl;
        waterMarkThumbUrlRight = info.waterMarkThumbUrlRight;
    }

    /**
     * The profile as the server message, for an update request; null strings are sent as "".
     */
    public User.UserInfo getProtoUserInfo() {
        // A new message on every call, so nothing from an earlier request carries over.
        User.UserInfo info = new User.UserInfo();
        info.uid = userId;
        info.yyId = yyId;
        info.nickName = nonNull(nickName);
        info.sign = nonNull(signature);
        // Both Unknown and a null gender are sent as 0.
        info.gender = gender == Gender.Male ? 1 : (gender == Gender.Female ? 2 : 0);
        // Example: iconUrl100100 null and iconUrl "a" gives "a"; both null gives "".
        info.avatarUrl = nonNull(TextUtils.isEmpty(iconUrl100100) ? iconUrl : iconUrl100100);
        // iconUrl100100 and iconUrl are not consulted here, so when both large fields are empty
        // hdAvatarUrl is sent as "" even if a small avatar exists.
        info.hdAvatarUrl = nonNull(TextUtils.isEmpty(iconUrl640640) ? iconUrl144144 : iconUrl640640);
        info.birthday = birthday;
        info.area = area;
        info.province = province;
        info.city = city;
        info.waterMarkThumbUrl = nonNull(waterMarkThumbUrl);
        info.waterMarkThumbUrlRight = nonNull(waterMarkThumbUrlRight);
        return info;
    }

    /**
     * Maps null to "" and returns any other string unchanged, so null and "" reach the message as
     * the same value.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public String getCacheKey() {
        // Two objects with the same userId share one key.
        return String.valueOf(userId);
    }

    /**
     * A shallow copy; the strings and enums are shared, which is safe as they are immutable.
     */
    @Override
    public UserInfo clone() {
        try {
            // Copies every field, including id, so storing the copy targets the same row as the
            // original.
            return (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable; an AssertionError marks it as a
            // broken invariant.
            throw new AssertionError(e);
        }
    }

    public String getNickName() {
        return nickName;
    }

    public String getIconUrl100100() {
        return iconUrl100100;
    }

    /**
     * Same field as getIconUrl100100.
     */
    public String getIconUrl_100_100() {
        return iconUrl100100;
    }

    /**
     * The largest avatar there is: 640*640, else 144*144, else 100*100, else the small iconUrl.
     */
    public String getIconUrlMaxDefinition() {
        // Example: iconUrl640640 "" and iconUrl144144 "b" returns "b". When all four fields are
        // empty the result is iconUrl, which may itself be null or "".
        if (!TextUtils.isEmpty(iconUrl640640)) {
            return iconUrl640640;
        }
        if (!TextUtils.isEmpty(iconUrl144144)) {
            return iconUrl144144;
        }
        if (!TextUtils.isEmpty(iconUrl100100)) {
            return iconUrl100100;
        }
        return iconUrl;
    }

    /**
     * True when any field the profile editor changes differs from original: nick name, signature,
     * gender, birthday, area, province or city.
     */
    public boolean checkChange(UserInfo original) {
        // original must not be null. TextUtils.equals counts two nulls as equal but null and "" as
        // different, so a nick name going from null to "" reports a change. Gender is compared by
        // reference, which is enough for enum constants.
        return !TextUtils.equals(nickName, original.nickName)
                || !TextUtils.equals(signature, original.signature)
                || gender != original.gender
                || birthday != original.birthday
                || area != original.area
                || province != original.province
                || city != original.city;
    }
}
