package com.yy.pushsvc.thirdparty;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.YYPushCallBackManager;
import com.yy.pushsvc.impl.NotificationDispatcher;
import com.yy.pushsvc.report.TokenRegisterState;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

/**
 * \if ENGLISH_LANG
 * huawei push receiver.
 * \else 华为推送广播接收器。
 * \endif
 */
public class PushHuaweiPushReceiver extends PushEventReceiver {
	
	/**
	 * Success path records the token state, passes the raw token to the dispatcher and PushMgr,
	 * and only the token callback sees the "huawei:" prefix.
	 */
	@Override
    public final void onToken(Context context, String token, Bundle extras) {
        try{
        	
            if (token != null &&
                   token.getBytes() != null) {
                TokenRegisterState.getInstance().addRegisterTokenState(ThirdPartyPushType.PUSH_TYPE_HUAWEI, true, null, null, "400");
            	NotificationDispatcher.getInstance().dispatcherToken(context, ThirdPartyPushType.PUSH_TYPE_HUAWEI, token);
                PushMgr.getInstace().sendThirdPartyPushToken2PushMgr(token);   //huawei
                String newToken = "huawei:" + token;
                //回调
                if (null != YYPushCallBackManager.getInstance().getPushTokenCallBack()) {
                	PushLog.inst().log("PushHuaweiPushReceiver.onToken , call IYYPushTokenCallback.onSuccess, token = " + newToken);
                	//有新token就回调
                    YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(newToken);
                }
            }else{
            	 // A null token records the same failure state as a thrown exception below.
            	 TokenRegisterState.getInstance().addRegisterTokenState(ThirdPartyPushType.PUSH_TYPE_HUAWEI, false, "401", null, "410");
            	PushLog.inst().log("PushHuaweiPushReceiver.onToken token is null");
            }	
        }catch (Exception e) {
        	// Any exception from dispatch or the callback is recorded as a failure and logged, so
        	// onToken never throws to the Huawei receiver.
        	TokenRegisterState.getInstance().addRegisterTokenState(ThirdPartyPushType.PUSH_TYPE_HUAWEI, false, "401", null, "410");
            PushLog.inst().log("PushHuaweiPushReceiver.onToken error: "+StringUtil.exception2String(e));
        }	
    }

    @Override
    public final boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // A null payload is reported as not handled.
        if (msg == null) {
            return false;
        }
        // Bytes are decoded with the platform default charset.
        String content = new String(msg);
        return NotificationDispatcher.getInstance().dispactherMsg(context, ThirdPartyPushType.PUSH_TYPE_HUAWEI, content);                        
    }
    
    // 检查字符串是否在"[]"中
    private final boolean isStrInSquareBrackets(String str) {
        if (str != null && str.startsWith("[") && str.endsWith("]")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Strips one pair of enclosing brackets, e.g. "[abc]" gives "abc"; any other string comes back
     * unchanged.
     */
    private final String getStrInSquareBrackets(String str) {
        if (!isStrInSquareBrackets(str)) {
            return new String(str);
        } else {
            return new String(str.substring(1, str.length()-1));
        }
    }    
	/**
	 * Huawei events are ignored; only tokens and messages are handled.
	 */
	@Override
	public final void onEvent(Context content, PushReceiver.Event event, Bundle bundle) {
	}    
    
    
}
