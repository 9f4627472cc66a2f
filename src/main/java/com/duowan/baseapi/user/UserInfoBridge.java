/*
 * Public mutable profile record with no logic. The gender and online fields use the bridge enums,
 * so they are null when never set.
 */
package com.duowan.baseapi.user;

/**
 * User profile as seen outside the user module; the fields mirror the stored UserInfo one-to-one.
 */
public class UserInfoBridge {
    /**
     * id, userId and yyId are three independent longs; this class enforces no link between them.
     */
    public long id;
    public long userId;
    public long yyId;
    public String nickName;
    public String signature;
    public GenderBridge gender;
    public int iconIndex;
    public String iconUrl;
    public String iconUrl100;
    public String iconUrl144;
    public String iconUrl640;
    public int credits;
    public int flowerNum;
    /**
     * Birthday and the three location fields are bare ints that no code here checks.
     */
    public int birthday;
    public int area;
    public int province;
    public int city;
    public String description;
    public long updateTime;
    public OnlineDeviceBridge onlineDevice;
    public OnlineStateBridge onlineState;
    public String reserve1;
    public String reserve2;
    public String reserve3;
    public String reserve4;
}
