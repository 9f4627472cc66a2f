/*
 * Turns callbacks from the login SDK into model objects posted on one EventBus. Each public
 * handler is tied to a message id by its annotation. onAuthRes is the busiest: it decodes auth
 * results and fans them out by event type and uiAction to the private handle methods, which share
 * convertNextVerifies for verification steps. onMyInfo and the timeout branch also touch the
 * LoginCoreImpl singleton, setting its autoLoginStarted flag and reading its authContext.
 */
package com.duowan.minivideo.login.core;

import android.os.Looper;

import com.duowan.baseapi.user.LoginStateType;
import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.login.model.LoginModels.AutoLoginResult;
import com.duowan.minivideo.login.model.LoginModels.CodeMessage;
import com.duowan.minivideo.login.model.LoginModels.CodeResult;
import com.duowan.minivideo.login.model.LoginModels.EmptyResult;
import com.duowan.minivideo.login.model.LoginModels.LoginDetails;
import com.duowan.minivideo.login.model.LoginModels.LoginListHolder;
import com.duowan.minivideo.login.model.LoginModels.LoginRecord;
import com.duowan.minivideo.login.model.LoginModels.LoginResultInfo;
import com.duowan.minivideo.login.model.LoginModels.LoginResultList;
import com.duowan.minivideo.login.model.LoginModels.LoginStateHolder;
import com.duowan.minivideo.login.model.LoginModels.StatusInfo;
import com.duowan.minivideo.login.model.LoginModels.TimedLoginInfo;
import com.yy.mobile.YYHandler;
import com.yy.mobile.util.Base64Utils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.udbauth.AuthEvent;
import com.yy.udbauth.AuthSDK;
import com.bratevik.base.i;
import com.bratevik.outlet.LoginEvent;

import java.util.ArrayList;
import java.util.List;

public class LoginHandler extends YYHandler {

    /**
     * The only output channel: every result this handler produces is posted here rather than
     * returned.
     */
    private final EventBus callback;

    /**
     * Package-private, so only classes in this package can create one.
     */
    LoginHandler(Looper core, EventBus callback) {
        super(core);
        this.callback = callback;
    }

    @MessageHandler(message = 110004)
    public void onAuthRes(LoginEvent.LoginResNGEvent event) {
        MLog.info(TAG, "onAuthRes: LoginEvent.LoginResNGEvent.uSrvResCode=" + event.uSrvResCode);
        // Code 200 posts nothing here and code 4 carries serialized auth data to decode. Every
        // other code is reported directly as a LoginResultInfo, so 2 becomes Timeout and an
        // unlisted 7 becomes NetBroken through toLoginResType.
        if (event.uSrvResCode == 200) {
            // nothing to do
        } else {
            if (event.uSrvResCode != 4) {
                callback.post(LoginResultInfo.create(toLoginResType(event.uSrvResCode), event.uSrvResCode));
            } else {
                //登陆失败,传过来的json数据
                AuthEvent.AuthBaseEvent authEvent = AuthSDK.toAuthEvent(event.strAuthData);
                // The decoded event's runtime type picks the branch below. Only the LoginEvent,
                // SendSmsEvent, VerifySmsCodeEvent and matching TimeoutEvent branches post
                // anything; the other types are only logged or ignored.
                MLog.info(TAG, "toAuthEvent = %s", authEvent.getClass().getSimpleName());
                if (authEvent instanceof AuthEvent.LoginEvent) {
                    handleLoginEvent((AuthEvent.LoginEvent) authEvent);
                } else if (authEvent instanceof AuthEvent.SendSmsEvent) {
                    handleSendSmsEvent((AuthEvent.SendSmsEvent) authEvent);
                } else if (authEvent instanceof AuthEvent.CreditRenewEvent) {
                    AuthEvent.CreditRenewEvent creditEvent = (AuthEvent.CreditRenewEvent) authEvent;
                    MLog.info(TAG, "receive CreditRenewEvent,uid = %s, yyid = %s,passport = %s", creditEvent.uid, creditEvent.yyid, creditEvent.passport);
                } else if (authEvent instanceof AuthEvent.AnonymousEvent) {
                    MLog.info(TAG, "AnonymousEvent");
                } else if (authEvent instanceof AuthEvent.RefreshPicEvent) {
                    AuthEvent.RefreshPicEvent refresh = (AuthEvent.RefreshPicEvent) authEvent;
                    if (refresh.uiAction == 0) {
                    }
                } else if (authEvent instanceof AuthEvent.SmsModPwdEvent) {
                    MLog.info(TAG, "SmsModPwdEvent");
                } else if (authEvent instanceof AuthEvent.CheckRegisterEvent) {
                    handleCheckRegisterEvent(authEvent);
                } else if (authEvent instanceof AuthEvent.VerifySmsCodeEvent) {
                    handleVerifySmsCodeEvent(authEvent);
                } else if (authEvent instanceof AuthEvent.OpenCheckAppEvent) {
                    // not handled
                } else if (authEvent instanceof AuthEvent.OpenLoginEvent) {
                    // not handled
                } else if (authEvent instanceof AuthEvent.TimeoutEvent) {// 超时事件
                    AuthEvent.TimeoutEvent timeout = (AuthEvent.TimeoutEvent) authEvent;
                    // A timeout is forwarded only when its context equals the authContext
                    // currently held by LoginCoreImpl, so timeouts carrying any other context are
                    // dropped.
                    if (timeout.context.equals(LoginCoreImpl.getInstance().authContext)) {
                        callback.post(EmptyResult.create());
                    }
                }
            }
        }
    }


    /**
     * Logs the raw status by name, then maps it to a coarser LoginStateType: 0 and 6 become
     * Disconnect, and 1, 2 and 4 become Connecting. A CONNECTED status of 2 is therefore still
     * reported as Connecting.
     */
    @MessageHandler(message = 30003)
    public void onStatus(int mLinkStatus) {
        StringBuilder sb = new StringBuilder();
        switch (mLinkStatus) {
            case 0:
                sb.append("DISCONNECTED");
                break;
            case 1:
                sb.append("CONNECTING");
                break;
            case 2:
                sb.append("CONNECTED");
                break;
            case 3:
                sb.append("LOGIND");
                break;
            case 4:
                sb.append("RECONNECTING");
                break;
            case 5:
                sb.append("RELOGIND");
                break;
            case 6:
                sb.append("ERR");
                break;
            default:
                sb.append("UNKNOW");
                break;
        }
        MLog.info(TAG, "SDK Link Status Event:%s", sb.toString());

        LoginStateType loginType;
        switch (mLinkStatus) {
            case 0:
                loginType = LoginStateType.Disconnect;
                break;
            case 1:
                loginType = LoginStateType.Connecting;
                break;
            case 2:
                loginType = LoginStateType.Connecting;
                break;
            case 4:
                loginType = LoginStateType.Connecting;
                break;
            case 6:
                loginType = LoginStateType.Disconnect;
                break;
            // Statuses 3 and 5 and any unknown value end here, so no state is posted for them.
            default:
                return;
        }

        callback.post(LoginStateHolder.create(loginType));

    }

    /**
     * Ignores a null event or one without uinfo. Otherwise it sets autoLoginStarted on
     * LoginCoreImpl before building LoginDetails from the numbered uinfo fields and posting it.
     */
    @MessageHandler(message = 10011)
    public void onMyInfo(LoginEvent.ETMyInfo e) {
        com.yy.mobile.util.log.MLog.info(TAG, "receive onMyInfo Event");
        if (e != null && e.uinfo != null) {
            LoginCoreImpl.getInstance().autoLoginStarted = true;
            // Field 103 is Base64-encoded rather than read as text, and int field 6 is rendered as
            // a dotted address through formatIpAddress.
            LoginDetails login = LoginDetails.create(new Uint32(e.uinfo.getIntVal(1)).longValue(),
                    new String(e.uinfo.getStrVal(100)),
                    new String(e.uinfo.getStrVal(101)),
                    Base64Utils.encodeToString(e.uinfo.getStrVal(103), 2),
                    new String(e.uinfo.getStrVal(105)),
                    formatIpAddress(e.uinfo.getIntVal(6)),
                    String.valueOf(e.uinfo.getIntVal(7)),
                    new String(e.uinfo.getStrVal(104)),
                    new String(e.uinfo.getStrVal(108)));
            callback.post(login);
        }


    }

    @MessageHandler(message = 10019)
    public void onKickoff(LoginEvent.ETLoginKickoff e) {
        // A missing reason becomes an empty string, so the posted StatusInfo never carries a null
        // reason text.
        String kickoffReason = e.strReason != null ? new String(e.strReason) : "";
        callback.post(StatusInfo.create(e.uReason, kickoffReason));
    }

    @MessageHandler(message = 10020)
    public void onTransmitData(LoginEvent.ETLoginTransmitData e) {
        MLog.info(TAG, "onTransmitData e=" + e);
    }

    @MessageHandler(message = 10021)
    public void onLoginLinkConnectError(i e) {
        MLog.info(TAG, "onLoginLinkConnectError");
    }

    /**
     * Dispatches on uiAction: 0 posts TimedLoginInfo, 1 CodeResult, 2 LoginListHolder, 3
     * CodeMessage and 4 LoginRecord. Action 5 is ignored and any other value is logged as an
     * error. The uid is parsed as a long, so a non-numeric uid throws NumberFormatException from
     * Long.parseLong.
     */
    private void handleLoginEvent(AuthEvent.LoginEvent login) {

        if (login.uiAction == 0) {
            callback.post(TimedLoginInfo.create(Long.parseLong(login.uid), login.yyid, login.isNewUser));
        }
        else if (login.uiAction == 2) {

            callback.post(LoginListHolder.create(convertNextVerifies(login.nextVerifies)));
        }
        else if (login.uiAction == 4) {

            // Unlike action 2, action 4 posts the error code and description together with the
            // verification steps.
            List<NextVerifyInfo> rtn = convertNextVerifies(login.nextVerifies);
            callback.post(LoginRecord.create(login.errCode, login.description, rtn));
        }
        else if (login.uiAction == 1) {

            callback.post(CodeResult.create(login.errCode, login.description));
        } else if (login.uiAction == 5) {
            // not handled
        }
        else if (login.uiAction == 3) {

            callback.post(CodeMessage.create(login.errCode, login.description));
        } else {
            MLog.error(TAG, "onLoginResult: unknow LoginEvent,uiAction=%d,errCode=%d,desc=%s", login.uiAction, login.errCode, login.description);
        }
    }

    /**
     * uiAction 0 posts errCode 0 with no description or steps, 1 posts the SDK error code and
     * description, and 2 posts converted verification steps. Any other value posts nothing, and
     * isUserExist is passed through in every posting case.
     */
    private void handleSendSmsEvent(AuthEvent.SendSmsEvent sendSmsEvent) {
        if (sendSmsEvent.uiAction == 0) {
            callback.post(LoginResultList.create(sendSmsEvent.isUserExist, 0, null, null));
        } else if (sendSmsEvent.uiAction == 1) {
            callback.post(LoginResultList.create(sendSmsEvent.isUserExist, sendSmsEvent.errCode, sendSmsEvent.description, null));
        } else if (sendSmsEvent.uiAction == 2) {
            List<NextVerifyInfo> rtn = convertNextVerifies(sendSmsEvent.nextVerifies);
            callback.post(LoginResultList.create(sendSmsEvent.isUserExist, 0, null, rtn));
        }
    }

    private void handleVerifySmsCodeEvent(AuthEvent.AuthBaseEvent authEvent) {
        AuthEvent.VerifySmsCodeEvent event = (AuthEvent.VerifySmsCodeEvent) authEvent;
        // Only uiAction 0 counts as success, and errCode and description are forwarded whatever
        // the outcome. The cast above relies on the caller having matched VerifySmsCodeEvent with
        // instanceof.
        boolean success = event.uiAction == 0;
        MLog.info(TAG, "VerifySmsCodeEvent return, success=%b", success);
        callback.post(AutoLoginResult.create(success, event.errCode, event.description));
    }

    private void handleCheckRegisterEvent(AuthEvent.AuthBaseEvent authEvent) {
    }

    /**
     * Reads the lowest byte first, so 0x0100007F yields 127.0.0.1. Each mask keeps exactly one
     * byte, so every part stays in 0..255 even when a negative int is widened to long for the
     * call.
     */
    private String formatIpAddress(long src) {
        StringBuilder sb = new StringBuilder();
        long b1 = (src & 0x000000FFL);
        sb.append(b1).append('.');
        long b2 = ((src & 0x0000FF00L) >> 8);
        sb.append(b2).append('.');
        long b3 = ((src & 0x00FF0000L) >> 16);
        sb.append(b3).append('.');
        long b4 = ((src & 0xFF000000L) >> 24);
        sb.append(b4);
        return sb.toString();
    }

    private static final String TAG = "LoginHandler";

    /**
     * Maps the listed result codes. Any code not listed falls back to NetBroken, the same as 0.
     */
    public static LoginResType toLoginResType(int resCode) {
        switch (resCode) {
            case 200:
                return LoginResType.LoginSuccess;
            case 1:
                return LoginResType.Apkickoff;
            case 2:
                return LoginResType.Timeout;
            case 4:
                return LoginResType.ResAuth;
            case 0:
                return LoginResType.NetBroken;
        }

        return LoginResType.NetBroken;
    }

    /**
     * A null list yields null rather than an empty list, so the posted models can carry a null
     * step list. An empty list yields a new empty list. Each entry's six fields are copied into a
     * fresh NextVerifyInfo, keeping the order.
     */
    private List<NextVerifyInfo> convertNextVerifies(List<AuthEvent.NextVerify> nextVerifies) {
        List<NextVerifyInfo> rtn = null;
        if (nextVerifies == null) {
            rtn = null;
        } else {
            rtn = new ArrayList<>();
            for (AuthEvent.NextVerify data : nextVerifies) {
                NextVerifyInfo in = new NextVerifyInfo();
                in.strategy = data.strategy;
                in.selectTitle = data.selectTitle;
                in.promptTitle = data.promptTitle;
                in.promptContent = data.promptContent;
                in.data = data.data;
                in.dataType = data.dataType;
                rtn.add(in);
            }
        }
        return rtn;
    }

}
