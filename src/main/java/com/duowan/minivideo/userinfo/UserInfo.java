package com.duowan.minivideo.userinfo;

import android.text.TextUtils;

import com.duowan.basesdk.data.Cacheable;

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

    @Id
    public long id;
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

    @Override
    public String getCacheKey() {
        return String.valueOf(userId);
    }

    /**
     * A shallow copy; the strings and enums are shared, which is safe as they are immutable.
     */
    @Override
    public UserInfo clone() {
        try {
            return (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getNickName() {
        return nickName;
    }

    public String getIconUrl100100() {
        return iconUrl100100;
    }

    public String getIconUrl_100_100() {
        return iconUrl100100;
    }

    /**
     * The largest avatar there is: 640*640, else 144*144, else 100*100, else the small iconUrl.
     */
    public String getIconUrlMaxDefinition() {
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
        return !TextUtils.equals(nickName, original.nickName)
                || !TextUtils.equals(signature, original.signature)
                || gender != original.gender
                || birthday != original.birthday
                || area != original.area
                || province != original.province
                || city != original.city;
    }
}
