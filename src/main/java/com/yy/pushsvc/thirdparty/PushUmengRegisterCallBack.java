package com.yy.pushsvc.thirdparty;

import android.os.Build;

import com.umeng.message.IUmengRegisterCallback;
import com.yy.pushsvc.CommonHelper;
import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.YYPushCallBackManager;
import com.yy.pushsvc.impl.NotificationDispatcher;
import com.yy.pushsvc.report.TokenRegisterState;
import com.yy.pushsvc.util.PushLog;

import java.io.IOException;

/**
 * Umeng registration callback. It stores the token, may switch the push type to Umeng, and may
 * start YY push init.
 */
public class PushUmengRegisterCallBack implements IUmengRegisterCallback {

	@Override
	public void onSuccess(String deviceToken) {
        PushLog.inst().log("PushUmengRegisterCallBack get Umeng token success!");   
        // The register state is recorded only outside the channel service process.
        if (!PushMgr.isChannelServiceProcess(PushMgr.getInstace().ucontext)) {
	        TokenRegisterState.getInstance().addRegisterTokenState(ThirdPartyPushType.PUSH_TYPE_UMENG, true, null, null, "200");
        }
        PushMgr.getInstace().mRegisterUmeng = true;
        // While a manufacturer channel is in use, the push type stays as it is, so Umeng does not
        // take that channel's place.
        if (isManufactureChannel()) {
        	//用厂商推送的时候，不设置mPushType
            PushLog.inst().log("PushUmengRegisterCallBack dont set umeng type.");
        } else {
	        PushMgr.getInstace().mPushType = ThirdPartyPushType.PUSH_TYPE_UMENG;
			CommonHelper.setPushType(ThirdPartyPushType.PUSH_TYPE_UMENG);
        }
        if(deviceToken.getBytes() != null){
        	PushMgr.getInstace().mThirdTokenForNonSys = deviceToken.getBytes();
        	PushLog.inst().log("PushUmengRegisterCallBack mThirdTokenForNonSys = " + (new String(PushMgr.getInstace().mThirdTokenForNonSys == null?"null".getBytes():PushMgr.getInstace().mThirdTokenForNonSys)));
		}
        
        NotificationDispatcher.getInstance().dispatcherToken(PushMgr.getInstace().ucontext, ThirdPartyPushType.PUSH_TYPE_UMENG, deviceToken);    
        
    	// Only the token callback gets the "upush:" prefix; the dispatcher has the raw token.
    	String umengToken = "upush:" + deviceToken;
    	
    	String saveAccount = PushMgr.getInstace().getAccountFromPersistence();
    	PushLog.inst().log("PushUmengRegisterCallBack::onSuccess, get umeng token,  check saveAccount = " + saveAccount);
		// A saved account is bound again now that a token exists. Bind errors are caught so the
		// token callback below still runs.
		if (null != saveAccount) {			
			try {
		    	if (!isManufactureChannel()) {
		            PushLog.inst().log("PushUmengRegisterCallBack::onSuccess, get umeng token timeout, call the appBind again, saveAccount = " + saveAccount);
		    	}
				PushMgr.getInstace().appBind(saveAccount);
			} catch (Exception e) {
				PushLog.inst().log("PushUmengRegisterCallBack::onSuccess, exception:"+e.toString());
				e.printStackTrace();
			}
	    	
		}
        //回调
        if (null != YYPushCallBackManager.getInstance().getPushTokenCallBack()) {
            //有新token就回调
            YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(umengToken);
            PushLog.inst().log("PushUmengRegisterCallBack.onSuccess , call IYYPushTokenCallback.onSuccess, token = " + umengToken);
        }  		
        
        // YY push init starts here only when PushMgr is initialised, YY push is not, and no
        // manufacturer channel is in use.
        if (!isManufactureChannel()) {
            //此时init的话，才是umeng_push
	        if(PushMgr.getInstace().mPushMgrInit && !PushMgr.getInstace().mInit){
	            PushMgr.getInstace().initYYPush();
	        }
    	}
	}

	@Override
	public void onFailure(String errorCode, String errorDesc) {
        // As in onSuccess, the failure is recorded only outside the channel service process.
        if (!PushMgr.isChannelServiceProcess(PushMgr.getInstace().ucontext)) {
	        TokenRegisterState.getInstance().addRegisterTokenState(ThirdPartyPushType.PUSH_TYPE_UMENG, false, errorCode, errorDesc, "210");
        }
		PushLog.inst().log("PushUmengRegisterCallBack get Umeng token failed!");	
		PushLog.inst().log("PushUmengRegisterCallBack onFailure errcode="+errorCode);
		PushLog.inst().log("PushUmengRegisterCallBack onFailure errcode="+errorDesc);		
	}
	
	//检查是否用厂商推送
	private boolean isManufactureChannel() {
		// True for MIUI on a Xiaomi device with Xiaomi ID, key and push enabled, for a HUAWEI
		// device with Huawei push enabled, or when isSupportOpush is true. An IOException counts
		// as false.
		boolean isMFC;		
		try {
		     isMFC = ((PushMgr.isMiUi()
		     		&& Build.MANUFACTURER.equals("Xiaomi")
		     		&& PushMgr.getInstace().mXiaomiAppID != null
		     		&& PushMgr.getInstace().mXiaomiAppKey != null
		     		&& PushMgr.getInstace().mUseXiaomiPush)
		     		|| (Build.MANUFACTURER != null
		     		&& Build.MANUFACTURER.equals("HUAWEI")
		     		&& PushMgr.getInstace().mUseHuaweiPush)
		             || PushMgr.getInstace().isSupportOpush(PushMgr.getInstace().ucontext));
		} catch (IOException e) {
			PushLog.inst().log("PushUmengRegisterCallBack.isManufactureChannel, exception:"+e.toString());
			e.printStackTrace();
			isMFC = false;
		}
        return isMFC;
    }
}
