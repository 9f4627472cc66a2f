/*
 * Answers the app's channel requests on the replacement server. register binds each (module,
 * request) pair to a ChannelRoute. Each route pops the request's fields from the HeaderMessage in
 * the order its layout lists them, then answers through ChannelSession.send with a Body that
 * pushes the reply fields. LOGIN parses the auth JSON and keeps pending SMS codes per mobile in
 * the server's smsCodes map; on success, signIn sets session.uid and records the ticket before it
 * sends the sign-in packets. GET_USER_INFO and MOD_USER_INFO read and change ServerData users, and
 * every write to users is made while holding the ServerData monitor.
 */
package com.duowan.minivideo.replacement;

import com.bratevik.base.BaseMarshallable;
import com.bratevik.base.HeaderMessage;
import com.bratevik.base.PacketWriter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The channel itself: service subscribe, svc data, sign-in and the signed-in user's info
 * (layouts: com.bratevik.outlet LoginRequest/LoginEvent, SvcRequest/SvcEvent, ReportEvent,
 * LoginQuery).
 * <p>
 * Sign-in (login 40) carries the auth data of the sign-in SDK's stand-in (com.yy.udbauth.AuthSDK):
 * UTF-8 JSON {"action":"login","account","password"}, {"action":"sendSms","mobile"},
 * {"action":"smsLogin","mobile","code"}, {"action":"verifySmsCode","mobile","code"} (answered by
 * the auth result alone) or {"action":"register","mobile","code","password"}. Signed in: the
 * login data for queryInfo (module -1), LoginResNGEvent 200, ETMyInfo, link status 3; the auth data's ticket (its
 * SHA-256 hex, which the stand-in gives as the web ticket) names the account on the pages that
 * take ticket=. Otherwise LoginResNGEvent 4 with the auth result JSON {"event": AuthEvent class name, its fields}, which
 * AuthSDK.toAuthEvent reads.
 */
class ChannelRoutes {

    /**
     * Charset for the auth JSON, the prop names and every string this class turns into bytes; it
     * is package-visible.
     */
    static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * These are the errCode values put into the auth result JSON. ERR_SMS_CODE also covers a
     * mobile with no pending code: smsCodes.get then gives null, and the sent code (or "" when the
     * field is missing) never equals null.
     */
    static final int ERR_PASSWORD = 1;
    static final int ERR_SMS_CODE = 2;
    static final int ERR_ACTION = 3;
    static final int ERR_REGISTERED = 4;
    // 127.0.0.1 with its first part in the lowest byte
    static final int LOOPBACK = 0x0100007F;

    /**
     * Each call binds a route to two numbers, module first: 0 for sign-in and user info, 4 for svc
     * data and subscriptions. The pairs bound to ignore get no answer.
     */
    static void register(ReplacementServer server) {
        // One shared no-op route: it pops nothing from the request and sends nothing back.
        ReplacementServer.ChannelRoute ignore = new ReplacementServer.ChannelRoute() {
            @Override
            public void handle(ChannelSession session, HeaderMessage request) {
            }
        };
        // system info, device info, network status, debug access point: nothing to answer
        server.channel(0, 1, ignore);
        server.channel(0, 2, ignore);
        server.channel(0, 3, ignore);
        server.channel(0, 4, ignore);
        server.channel(0, 40, LOGIN);
        server.channel(0, 15, GET_USER_INFO);
        server.channel(0, 16, MOD_USER_INFO);
        server.channel(4, 1, SVC_DATA);
        server.channel(4, 2, SUBSCRIBE);
        server.channel(4, 3, CANCEL_SUBSCRIBE);
    }

    /**
     * SvcDataReq: Uint32 svcType, Uint64 target, Uint32 length + data.
     */
    static final ReplacementServer.ChannelRoute SVC_DATA = new ReplacementServer.ChannelRoute() {
        @Override
        public void handle(ChannelSession session, HeaderMessage request) throws Exception {
            // The svcType is passed to onSvcData as the app id. The Uint64 target is popped and
            // dropped only to reach the length-prefixed data behind it.
            int appId = request.popInt();
            request.popInt64();
            session.onSvcData(appId, request.popBytes32());
        }
    };

    /**
     * SvcSubscribeReq: Uint32 n + n svcType. Every type is subscribed; then the channel state
     * again, for the cores created since.
     */
    static final ReplacementServer.ChannelRoute SUBSCRIBE = new ReplacementServer.ChannelRoute() {
        @Override
        public void handle(ChannelSession session, HeaderMessage request) throws Exception {
            // The asked types are kept in a list because the reply echoes them, in the order
            // asked, ahead of a trailing 0.
            final List<Integer> types = new ArrayList<>();
            int n = request.popInt();
            for (int k = 0; k < n; k++) {
                types.add(request.popInt());
            }
            session.subscribed.addAll(types);
            session.send(4, 2, new ChannelSession.Body() {
                @Override
                public void write(BaseMarshallable e) {
                    e.pushInt(types.size());
                    for (int type : types) {
                        e.pushInt(type);
                    }
                    e.pushInt(0);
                }
            });
            session.sendChannelState();
        }
    };

    static final ReplacementServer.ChannelRoute CANCEL_SUBSCRIBE = new ReplacementServer.ChannelRoute() {
        @Override
        public void handle(ChannelSession session, HeaderMessage request) {
            // No reply is sent for a cancel; each listed type is popped and removed from
            // session.subscribed.
            int n = request.popInt();
            for (int k = 0; k < n; k++) {
                session.subscribed.remove(request.popInt());
            }
        }
    };

    /**
     * LoginWithAuthReq: auth bytes, props map (not used).
     */
    static final ReplacementServer.ChannelRoute LOGIN = new ReplacementServer.ChannelRoute() {
        @Override
        public void handle(ChannelSession session, HeaderMessage request) throws Exception {
            ServerData data = session.server.data;
            // The raw bytes are kept as well as parsed because signIn hashes exactly these bytes
            // into the ticket. Bytes that are not a JSON object make Gson throw, and the exception
            // leaves handle with no auth result sent.
            byte[] authData = request.popBytes();
            JsonObject auth = JsonParser.parseString(new String(authData, UTF_8)).getAsJsonObject();
            // text gives "" for a missing action, which matches no branch and ends in the
            // ERR_ACTION result.
            String action = text(auth, "action");
            if ("login".equals(action)) {
                ServerData.User user = data.userByAccount(text(auth, "account"));
                // An unknown account and a wrong password give the same ERR_PASSWORD result.
                if (user == null || !ServerData.passwordMatches(user, text(auth, "password"))) {
                    sendAuthResult(session, loginEvent(1, ERR_PASSWORD, "帐号或密码错误"));
                } else {
                    signIn(session, user, authData);
                }
            } else if ("sendSms".equals(action)) {
                String mobile = text(auth, "mobile");
                // %06d pads to six digits, so a draw of 4217 becomes 004217. The code is stored
                // under the mobile and written to the server log.
                String code = String.format("%06d", new Random().nextInt(1000000));
                session.server.smsCodes.put(mobile, code);
                ReplacementServer.log("SMS code for " + mobile + ": " + code);
                JsonObject sent = event("SendSmsEvent", 0, 0, "");
                // isUserExist is true when userByAccount finds an account for the mobile.
                sent.addProperty("isUserExist", data.userByAccount(mobile) != null);
                sendAuthResult(session, sent);
            } else if ("smsLogin".equals(action)) {
                String mobile = text(auth, "mobile");
                if (!text(auth, "code").equals(session.server.smsCodes.get(mobile))) {
                    sendAuthResult(session, loginEvent(1, ERR_SMS_CODE, "验证码错误"));
                    return;
                }
                // The code is removed only after it matched, so one code signs in once; a wrong
                // code leaves the pending code in place.
                session.server.smsCodes.remove(mobile);
                ServerData.User user = data.userByAccount(mobile);
                if (user == null) {
                    // An unknown phone becomes an account on the spot, with a null password.
                    user = addPhoneUser(data, mobile, null);
                }
                signIn(session, user, authData);
            } else if ("verifySmsCode".equals(action)) {
                // the code is checked and kept for the registration that follows
                boolean right = text(auth, "code").equals(session.server.smsCodes.get(text(auth, "mobile")));
                sendAuthResult(session, right ? event("VerifySmsCodeEvent", 0, 0, "")
                        : event("VerifySmsCodeEvent", 1, ERR_SMS_CODE, "验证码错误"));
            } else if ("register".equals(action)) {
                String mobile = text(auth, "mobile");
                // The code is checked before the account, and it is removed only on success, so
                // after ERR_SMS_CODE or ERR_REGISTERED the same pending code can be sent again.
                if (!text(auth, "code").equals(session.server.smsCodes.get(mobile))) {
                    sendAuthResult(session, loginEvent(1, ERR_SMS_CODE, "验证码错误"));
                } else if (data.userByAccount(mobile) != null) {
                    sendAuthResult(session, loginEvent(1, ERR_REGISTERED, "该手机号已注册"));
                } else {
                    session.server.smsCodes.remove(mobile);
                    signIn(session, addPhoneUser(data, mobile, text(auth, "password")), authData);
                }
            } else {
                sendAuthResult(session, loginEvent(1, ERR_ACTION, "不支持的登录方式"));
            }
        }
    };

    /**
     * A new account for the phone, with the password (or its SHA-1 hex) it registers with, or none.
     */
    private static ServerData.User addPhoneUser(ServerData data, String mobile, String password) {
        // The uid comes from data.nextId and is reused as the yyid; passport, phone and nick all
        // start as the mobile.
        ServerData.User user = new ServerData.User();
        user.uid = data.nextId();
        user.yyid = user.uid;
        user.passport = mobile;
        user.phone = mobile;
        user.nick = mobile;
        user.password = password;
        // The user is filled in before it is added. The add holds the ServerData monitor, the same
        // one MOD_USER_INFO takes while it changes users.
        synchronized (data) {
            data.users.add(user);
        }
        return user;
    }

    private static void signIn(ChannelSession session, final ServerData.User user, byte[] authData) throws Exception {
        // session.uid is the user MOD_USER_INFO later edits. The tickets map links the SHA-256 of
        // the exact auth bytes to the uid, so any byte change in the auth JSON gives a different
        // ticket.
        session.uid = user.uid;
        session.server.tickets.put(HttpRoutes.sha256(authData), user.uid);
        final String avatar = session.server.fileUrl(user.avatar);
        // One cookie is made per sign-in and sent twice, in the queryInfo data and as ETMyInfo
        // string 103, so both carry the same value.
        final byte[] cookie = UUID.randomUUID().toString().getBytes(UTF_8);
        ReplacementServer.log("signed in " + user.uid + " (" + user.passport + ")");

        // what queryInfo(0, 1, 0) answers: Uint64 uid, token, cookies, Uint32 wanIp, area, isp
        BaseMarshallable info = new BaseMarshallable();
        info.HPmarshall(new PacketWriter(128, null));
        info.pushInt64(user.uid);
        // The token is a fresh random UUID of its own, unrelated to the cookie and the ticket.
        info.pushBytes(UUID.randomUUID().toString().getBytes(UTF_8));
        info.pushBytes(cookie);
        info.pushInt(LOOPBACK);
        info.pushInt(user.area);
        info.pushInt(0);
        // This data is sent raw, without a Body, under module -1. The 200 answer, ETMyInfo and the
        // link status follow in that order.
        session.sendRaw(-1, 1, info.marshall());

        session.send(0, 40, new ChannelSession.Body() {
            @Override
            public void write(BaseMarshallable e) {
                e.pushInt(200);
                e.pushBytes(new byte[0]);
            }
        });
        // ETMyInfo: ints 1 uid, 6 wan ip, 7 yy number; strings 100 nick, 101 passport,
        // 103 cookie, 104 third-party type, 105 avatar, 108 extra
        session.send(0, 11, new ChannelSession.Body() {
            @Override
            public void write(BaseMarshallable e) {
                // 3 counts the int pairs that follow: keys 1, 6 and 7, each with its value.
                e.pushInt(3);
                e.pushInt(1);
                // The cast keeps only the low 32 bits, so a uid of 2^32 + 5 would be sent as 5;
                // the yyid below is cut the same way.
                e.pushInt((int) user.uid);
                e.pushInt(6);
                e.pushInt(LOOPBACK);
                e.pushInt(7);
                e.pushInt((int) user.yyid);
                // The TreeMap writes the strings in ascending key order, 100 up to 108. bytes
                // turns a null nick, passport or avatar into an empty value.
                Map<Integer, byte[]> strings = new TreeMap<>();
                strings.put(100, bytes(user.nick));
                strings.put(101, bytes(user.passport));
                strings.put(103, cookie);
                strings.put(104, new byte[0]);
                strings.put(105, bytes(avatar));
                strings.put(108, new byte[0]);
                e.pushIntBytesMap(strings);
            }
        });
        session.send(3, 3, new ChannelSession.Body() {
            @Override
            public void write(BaseMarshallable e) {
                e.pushInt(3);
            }
        });
    }

    private static void sendAuthResult(ChannelSession session, JsonObject result) throws Exception {
        // Every auth result goes out as answer 4 of request 40, with the JSON as UTF-8 bytes. This
        // includes the success events of sendSms and verifySmsCode, not only failures.
        final byte[] json = result.toString().getBytes(UTF_8);
        session.send(0, 40, new ChannelSession.Body() {
            @Override
            public void write(BaseMarshallable e) {
                e.pushInt(4);
                e.pushBytes(json);
            }
        });
    }

    private static JsonObject loginEvent(int uiAction, int errCode, String description) {
        return event("LoginEvent", uiAction, errCode, description);
    }

    /**
     * uiAction is 0 for the success events and 1 for every failure this class sends.
     */
    private static JsonObject event(String name, int uiAction, int errCode, String description) {
        JsonObject event = new JsonObject();
        event.addProperty("event", name);
        event.addProperty("uiAction", uiAction);
        event.addProperty("errCode", errCode);
        event.addProperty("description", description);
        return event;
    }

    /**
     * GetIMUInfoReq: ctx string, Uint32 n + n Uint64 uid, Uint32 m + m prop names. Answered by
     * ETIMUInfoKeyVal: ctx, Uint32 resCode 200, one (name, value) map of the asked props per uid.
     */
    static final ReplacementServer.ChannelRoute GET_USER_INFO = new ReplacementServer.ChannelRoute() {
        @Override
        public void handle(ChannelSession session, HeaderMessage request) throws Exception {
            final String ctx = request.popString();
            int n = request.popInt();
            final List<Map<String, String>> infos = new ArrayList<>();
            List<Long> uids = new ArrayList<>();
            for (int k = 0; k < n; k++) {
                uids.add(request.popInt64());
            }
            List<String> props = new ArrayList<>();
            int m = request.popInt();
            for (int k = 0; k < m; k++) {
                props.add(new String(request.popBytes(), UTF_8));
            }
            // Each uid gets one map, in the order the uids were asked. A map holds only the asked
            // props that userProps has, in the asked order, so an unknown prop name is left out
            // rather than sent empty.
            for (long uid : uids) {
                Map<String, String> all = userProps(session.server, uid);
                Map<String, String> info = new LinkedHashMap<>();
                for (String prop : props) {
                    if (all.containsKey(prop)) {
                        info.put(prop, all.get(prop));
                    }
                }
                infos.add(info);
            }
            session.send(0, 15, new ChannelSession.Body() {
                @Override
                public void write(BaseMarshallable e) {
                    e.pushString(ctx);
                    e.pushInt(200);
                    e.pushInt(infos.size());
                    for (Map<String, String> info : infos) {
                        e.pushInt(info.size());
                        for (Map.Entry<String, String> prop : info.entrySet()) {
                            e.pushString(prop.getKey());
                            // Values go out as UTF-8 bytes, so a null nick, sign or intro becomes
                            // an empty value.
                            e.pushBytes(bytes(prop.getValue()));
                        }
                    }
                }
            });
        }
    };

    /**
     * The props ProtocolForOutsideProcessor.queryImUser asks for; only "id" for an unknown uid.
     */
    static Map<String, String> userProps(ReplacementServer server, long uid) {
        Map<String, String> props = new LinkedHashMap<>();
        props.put("id", String.valueOf(uid));
        ServerData.User user = server.data.user(uid);
        if (user == null) {
            return props;
        }
        String avatar = server.fileUrl(user.avatar);
        props.put("nick", user.nick);
        // The int fields are sent as decimal text, for example gender 1 as "1"; jifen and
        // logo_index are fixed at "0".
        props.put("sex", String.valueOf(user.gender));
        props.put("birthday", String.valueOf(user.birthday));
        props.put("area", String.valueOf(user.area));
        props.put("province", String.valueOf(user.province));
        props.put("city", String.valueOf(user.city));
        props.put("sign", user.sign);
        props.put("intro", user.intro);
        props.put("jifen", "0");
        props.put("yyno", String.valueOf(user.yyid));
        props.put("logo_index", "0");
        // The one avatar URL is given for every logo size.
        props.put("custom_logo", avatar);
        props.put("hd_logo_100", avatar);
        props.put("hd_logo_144", avatar);
        props.put("hd_logo_640", avatar);
        props.put("stage_name", user.nick);
        return props;
    }

    /**
     * ModIMUInfoReq: props map (2 nick, 3 province, 5 gender, 8 birthday, 9 area, 10 city, 54 sign,
     * 56 intro) for the signed-in user. Answered by ETUInfoModRes: resCode (200, or 404 when no
     * one is signed in), limit_end_time "", the props as changed.
     */
    static final ReplacementServer.ChannelRoute MOD_USER_INFO = new ReplacementServer.ChannelRoute() {
        @Override
        public void handle(ChannelSession session, HeaderMessage request) throws Exception {
            // The TreeMap keeps one value per key, the last one sent, and orders the echoed props
            // by key.
            final Map<Integer, byte[]> props = new TreeMap<>();
            int n = request.popInt();
            for (int k = 0; k < n; k++) {
                int key = request.popInt();
                props.put(key, request.popBytes());
            }
            ServerData data = session.server.data;
            final ServerData.User user = data.user(session.uid);
            if (user != null) {
                synchronized (data) {
                    for (Map.Entry<Integer, byte[]> prop : props.entrySet()) {
                        // Each value is read as UTF-8 text, and the numeric props go through
                        // number, so "12a" stores 0.
                        String value = new String(prop.getValue(), UTF_8);
                        switch (prop.getKey()) {
                            case 2: user.nick = value; break;
                            case 3: user.province = number(value); break;
                            case 5: user.gender = number(value); break;
                            case 8: user.birthday = number(value); break;
                            case 9: user.area = number(value); break;
                            case 10: user.city = number(value); break;
                            case 54: user.sign = value; break;
                            case 56: user.intro = value; break;
                            // Unknown keys change nothing, yet the reply still echoes every prop
                            // as received, and a 404 reply does the same.
                            default: break;
                        }
                    }
                }
            }
            session.send(0, 16, new ChannelSession.Body() {
                @Override
                public void write(BaseMarshallable e) {
                    e.pushInt(user != null ? 200 : 404);
                    e.pushBytes(new byte[0]);
                    e.pushIntBytesMap(props);
                }
            });
        }
    };

    private static String text(JsonObject json, String name) {
        // Missing keys and JSON null both give "", so callers can compare the result with equals
        // without a null check.
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    private static int number(String value) {
        try {
            // trim lets " 12 " parse as 12. Any other value that is not an int, including
            // 3000000000, which overflows, gives 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static byte[] bytes(String text) {
        // null becomes an empty array rather than failing in getBytes.
        return text == null ? new byte[0] : text.getBytes(UTF_8);
    }
}
