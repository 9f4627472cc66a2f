package com.yy.pushsvc.thirdparty;

import com.coloros.mcssdk.d.b;
import com.coloros.mcssdk.e.e;
import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.YYPushCallBackManager;
import com.yy.pushsvc.impl.NotificationDispatcher;
import com.yy.pushsvc.report.TokenRegisterState;
import com.yy.pushsvc.util.PushLog;

import java.util.List;

/**
 * OPPO registration callback. Only onRegister adds behaviour; every other callback defers to the
 * base class.
 */
public class PushOppoRegisterCallBack extends b {
	private static final String TAG = "PushOppoRegisterCallBac";
	/**
	 * Each call starts a new thread and returns at once, so the work of two calls in a row runs in
	 * no set order.
	 */
	@Override
    public void onRegister(final int responseCode, final String registerID) {
        // 在子线程中处理注册结果
        if (responseCode == 0) {
            new Thread(new Runnable() {
            	
            	
                @Override
                public void run() {

                    String oppoToken = "oppo:" + registerID;
                    PushLog.inst().log(TAG + ".onRegister success, oppo registerId:" + registerID);
                    TokenRegisterState.getInstance().addRegisterTokenState(ThirdPartyPushType.PUSH_TYPE_OPPO, true, null, null, "800");
                    
                    // The dispatcher gets the raw ID with PushMgr's context, while the token
                    // callback gets the "oppo:" prefixed form.
                    NotificationDispatcher.getInstance().dispatcherToken(PushMgr.getInstace().mContext, ThirdPartyPushType.PUSH_TYPE_OPPO, registerID);

                    //回调
                    if (null != YYPushCallBackManager.getInstance().getPushTokenCallBack()) {
                        //有新token就回调
                        YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(oppoToken);
                        PushLog.inst().log(TAG + ".onRegister, call IYYPushTokenCallback.onSuccess, token = " + oppoToken);
                    }

                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {

                	PushLog.inst().log(TAG + ".onRegister fail, oppo code:" + responseCode + ", msg = " + registerID);
                	// The response code becomes the error code, as a string.
                	TokenRegisterState.getInstance().addRegisterTokenState(ThirdPartyPushType.PUSH_TYPE_OPPO, false, String.valueOf(responseCode), registerID, "810");
                	//失败了
                }
            }).start();


        }

    }

	@Override
	public void onUnRegister(int code) {
		super.onUnRegister(code);
	}

	@Override
	public void onGetAliases(int code, List<e> results) {
		super.onGetAliases(code, results);
	}

	@Override
	public void onSetAliases(int code, List<e> results) {
		super.onSetAliases(code, results);
	}

	@Override
	public void onUnsetAliases(int code, List<e> results) {
		super.onUnsetAliases(code, results);
	}

	@Override
	public void onSetTags(int code, List<e> results) {
		super.onSetTags(code, results);
	}

	@Override
	public void onUnsetTags(int code, List<e> results) {
		super.onUnsetTags(code, results);
	}

	@Override
	public void onGetTags(int code, List<e> results) {
		super.onGetTags(code, results);
	}

	@Override
	public void onGetPushStatus(int code, int status) {
		super.onGetPushStatus(code, status);
	}

	@Override
	public void onGetNotificationStatus(int code, int status) {
		super.onGetNotificationStatus(code, status);
	}

	@Override
	public void onSetPushTime(int code, String pushTime) {
		super.onSetPushTime(code, pushTime);
	}
	
}
