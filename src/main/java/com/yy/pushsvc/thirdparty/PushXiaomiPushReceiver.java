package com.yy.pushsvc.thirdparty;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.YYPushCallBackManager;
import com.yy.pushsvc.impl.NotificationDispatcher;
import com.yy.pushsvc.report.TokenRegisterState;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import java.util.List;

/**<br>
 * \if ENGLISH_LANG
 * xiaomi push receiver.
 * \else 小米推送广播接收器。
 * \endif
 */
public class PushXiaomiPushReceiver extends PushMessageReceiver {


    @Override
    public final void onReceivePassThroughMessage(Context context, MiPushMessage msg) {
        
        // Any exception, e.g. from a null message, is logged so the receiver never throws.
        try{
            String content = msg.getContent();
            NotificationDispatcher.getInstance().dispactherMsg(context, ThirdPartyPushType.PUSH_TYPE_XIAOMI, content);
        }catch (Exception e) {
            PushLog.inst().log("PushXiaomiPushReceiver.onReceivePassThroughMessage unmarshall failed: "+StringUtil.exception2String(e));
        }                
    }
    
    @Override
    public final void onNotificationMessageArrived(Context context, MiPushMessage msg) {
    	try{
    		String content = msg.getContent();
	      
	        // Arrival and click differ only in the event name handed to the dispatcher.
	        NotificationDispatcher.getInstance().dispatcherNotification(context, "NotificationArrived", ThirdPartyPushType.PUSH_TYPE_XIAOMI, content);
    	
        }catch (Exception e) {
            PushLog.inst().log("PushXiaomiPushReceiver.onNotificationMessageArrived unmarshall failed: "+StringUtil.exception2String(e));
        }                
    	    
    }

    @Override
    public final void onNotificationMessageClicked(Context context, MiPushMessage msg) {
    	try{
    		String content = msg.getContent();
    		
	        // Clicks use the event name "ClickedNotificationMsgID"; arrivals use
	        // "NotificationArrived".
	        NotificationDispatcher.getInstance().dispatcherNotification(context, "ClickedNotificationMsgID", ThirdPartyPushType.PUSH_TYPE_XIAOMI, content);
    	
        }catch (Exception e) {
            PushLog.inst().log("PushXiaomiPushReceiver.onNotificationMessageClicked unmarshall failed: "+StringUtil.exception2String(e));
        }                
    }
        
    @Override
    public final void onReceiveRegisterResult(Context context, MiPushCommandMessage msg) {
        String command = msg.getCommand();
        List<String> arguments = msg.getCommandArguments();
        // Only the first command argument is used as the regid; a null or empty list gives null.
        String cmdArg = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Any command other than "register" is recorded as a failure, with the command name as the
        // error code.
        if ("register".equals(command)) {
            // A zero result code still needs a regid; a null one records a failure and nothing is
            // dispatched.
            if (msg.getResultCode() == 0L) {
                PushLog.inst().log("PushXiaomiPushReceiver.onReceiveRegisterResult regid is " + cmdArg);
                if(cmdArg != null && cmdArg.getBytes()!=null){
                    TokenRegisterState.getInstance().addRegisterTokenState(ThirdPartyPushType.PUSH_TYPE_XIAOMI, true, null, null, "300");

                }
                if (null == cmdArg) {
                    TokenRegisterState.getInstance().addRegisterTokenState(ThirdPartyPushType.PUSH_TYPE_XIAOMI, false, "401", null, "310");
                } else {
                    if (null == cmdArg.getBytes()) {
                        TokenRegisterState.getInstance().addRegisterTokenState(ThirdPartyPushType.PUSH_TYPE_XIAOMI, false, "401", null, "310");
                        PushLog.inst().log("PushXiaomiPushReceiver.onReceiveRegisterResult regid.bytes is null");
                    }
                    // The dispatcher and PushMgr get the raw regid; only the token callback sees
                    // the "xiaomi:" prefix.
                    NotificationDispatcher.getInstance().dispatcherToken(context, ThirdPartyPushType.PUSH_TYPE_XIAOMI, cmdArg);
                    PushMgr.getInstace().sendThirdPartyPushToken2PushMgr(cmdArg);   //xiaomi   
                    String miToken = "xiaomi:" + cmdArg;
                    Log.e("RegisterUmeng",Boolean.toString(PushMgr.getInstace().GetmRegisterUmeng()));
                    
                    //回调
                    if (null != YYPushCallBackManager.getInstance().getPushTokenCallBack()) {
                        //有新token就回调
                        YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(miToken);
                        PushLog.inst().log("PushXiaomiPushReceiver.onReceiveRegisterResult, call IYYPushTokenCallback.onSuccess, token = " + miToken);
                    }     
                }
            } else {
                // A non-zero result code is recorded as a string, along with the SDK's reason.
                TokenRegisterState.getInstance().addRegisterTokenState(ThirdPartyPushType.PUSH_TYPE_XIAOMI, false, String.valueOf(msg.getResultCode()), msg.getReason(), "310");
                PushLog.inst().log("PushXiaomiPushReceiver.onReceiveRegisterResult failed!");
            }
        } else {
        	   TokenRegisterState.getInstance().addRegisterTokenState(ThirdPartyPushType.PUSH_TYPE_XIAOMI, false, command, null, "310");
            PushLog.inst().log("PushXiaomiPushReceiver.onReceiveRegisterResult command failed!");
        }
    }
}
