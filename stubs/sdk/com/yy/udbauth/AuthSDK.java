// Stand-in for the closed sign-in SDK (com.yy.udbauth): it has no sign-in service of its own. It packs the account and password (or phone and SMS code, or both for a registration) into the auth data that LoginRequest.LoginWithAuthReq carries over the channel, and reads the server's auth result back into an AuthEvent. The web token and one-time password are the ticket of the account that it last packed sign-in data for (the server keeps each sign-in's ticket and names its account on the pages that take ticket=). There is no device data.
package com.yy.udbauth;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class AuthSDK {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static volatile boolean sInitOK = false;
    // the auth data of the last sign-in packed: its ticket names the account signed in with it
    private static volatile byte[] sLoginData;

    public static void init(Context context, String appId, String appKey, String version, boolean debug) {
        Global.sAppId = appId;
        sInitOK = true;
    }

    public static boolean initOK() {
        return sInitOK;
    }

    public static String getWebToken() {
        return ticket();
    }

    public static void insertVerifyAppid(String appId) {
    }

    public static String getDeviceData() {
        return "";
    }

    public static String getOTP(String appId) {
        return ticket();
    }

    /**
     * The ticket of the account signed in: the SHA-256 hex of the auth data that it signed in
     * with, which the server keeps at the sign-in; "" before any sign-in.
     */
    private static String ticket() {
        byte[] data = sLoginData;
        if (data == null) {
            return "";
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Auth data for signing in with an account (passport, phone or e-mail) and its password, or
     * the password's SHA-1 hex as the app keeps it.
     */
    public static byte[] getPasswordLoginData(String account, String password) {
        JsonObject auth = new JsonObject();
        auth.addProperty("action", "login");
        auth.addProperty("account", account);
        auth.addProperty("password", password);
        sLoginData = auth.toString().getBytes(UTF_8);
        return sLoginData;
    }

    /**
     * Auth data asking for an SMS code to the phone; answered by a SendSmsEvent.
     */
    public static byte[] getSendSmsData(String mobile) {
        JsonObject auth = new JsonObject();
        auth.addProperty("action", "sendSms");
        auth.addProperty("mobile", mobile);
        return auth.toString().getBytes(UTF_8);
    }

    /**
     * Auth data for signing in with a phone and the SMS code sent to it.
     */
    public static byte[] getSmsLoginData(String mobile, String smsCode) {
        JsonObject auth = new JsonObject();
        auth.addProperty("action", "smsLogin");
        auth.addProperty("mobile", mobile);
        auth.addProperty("code", smsCode);
        sLoginData = auth.toString().getBytes(UTF_8);
        return sLoginData;
    }

    /**
     * Auth data checking the SMS code sent to the phone, without signing in; answered by a
     * VerifySmsCodeEvent.
     */
    public static byte[] getVerifySmsCodeData(String mobile, String smsCode) {
        JsonObject auth = new JsonObject();
        auth.addProperty("action", "verifySmsCode");
        auth.addProperty("mobile", mobile);
        auth.addProperty("code", smsCode);
        return auth.toString().getBytes(UTF_8);
    }

    /**
     * Auth data registering the phone (with the SMS code sent to it) with a password, or its SHA-1
     * hex, and signing in.
     */
    public static byte[] getRegisterData(String mobile, String smsCode, String password) {
        JsonObject auth = new JsonObject();
        auth.addProperty("action", "register");
        auth.addProperty("mobile", mobile);
        auth.addProperty("code", smsCode);
        auth.addProperty("password", password);
        sLoginData = auth.toString().getBytes(UTF_8);
        return sLoginData;
    }

    /**
     * The auth result of a LoginResNGEvent with code 4: JSON {"event": the AuthEvent class name,
     * its fields}. Anything else gives a bare AuthBaseEvent.
     */
    public static AuthEvent.AuthBaseEvent toAuthEvent(byte[] data) {
        try {
            JsonObject json = JsonParser.parseString(new String(data, UTF_8)).getAsJsonObject();
            Class<?> type = Class.forName(AuthEvent.class.getName() + "$" + json.get("event").getAsString(),
                    true, AuthEvent.class.getClassLoader());
            if (AuthEvent.AuthBaseEvent.class.isAssignableFrom(type)) {
                return (AuthEvent.AuthBaseEvent) new Gson().fromJson(json, type);
            }
        } catch (Exception e) {
            // not an auth result
        }
        return new AuthEvent.AuthBaseEvent();
    }
}
