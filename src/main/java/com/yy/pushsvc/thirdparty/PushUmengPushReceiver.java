package com.yy.pushsvc.thirdparty;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.impl.NotificationDispatcher;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import org.json.JSONObject;

/**
 * \if ENGLISH_LANG
 * umeng push receiver.
 * \else 友盟推送广播接收器。
 * \endif
 */

public class PushUmengPushReceiver extends  UmengMessageHandler{
	/**
	 * new Handler() binds to the calling thread's Looper, so the dispatch runs later on that
	 * thread and fails if the thread has none.
	 */
	@Override
    public void dealWithCustomMessage(final Context context,final UMessage msg) {
		
		new Handler().post(new Runnable() {
		    @Override
		    public void run() {
		    	NotificationDispatcher.getInstance().dispactherMsg(context, ThirdPartyPushType.PUSH_TYPE_UMENG, msg.custom);
		    }
		});	
		
    }	
	@Override
    public void dealWithNotificationMessage(Context context, UMessage message) {
		PushLog.inst().log("PushUmengPushReceiver.dealWithNotificationMessage success");
		
        try{
	    	// The custom field must be JSON with a numeric "msgid"; a parse error or missing msgid
	    	// is only logged and nothing is shown.
	    	JSONObject respJson = new JSONObject(message.custom);
	
	    	final long msgId = respJson.getLong("msgid");
	    	// A msgid that fails checkValidMsgId is dropped without a notification.
	    	if (PushMgr.getInstace().checkValidMsgId(msgId)) {
	    		if (respJson.has("payload") && (respJson.getString("payload") != null)) {
		    		// The payload is recorded before any filtering, so it is kept even when the
		    		// notification is not shown.
		    		PushMgr.getInstace().recordMsg((respJson.getString("payload")).getBytes(), msgId, true);
		    	}
		        // Only notification_ctrl 2 filters: in the foreground the JSON goes to the
		        // dispatcher instead of the default notification. Any other value, or no field,
		        // shows it as usual.
		        if(!respJson.isNull("notification_ctrl")){
		        	int notification_ctrl = respJson.getInt("notification_ctrl");
		        	//只有2是双过滤
		        	if(notification_ctrl == 2){
		        		//后台运行:弹BST通知栏，前台运行:走dispatcherNotification回调给业务层
		        		if(!PushMgr.getInstace().isForground){
		        			PushLog.inst().log("PushUmengPushReceiver.dealWithNotificationMessage, notification_ctrl is 2 but app is runningBackground, msgid = " + msgId);
		        			super.dealWithNotificationMessage(context, message);
		        		}else{
		        			NotificationDispatcher.getInstance().dispatcherNotification(context, "NotificationArrived", ThirdPartyPushType.PUSH_TYPE_UMENG, respJson);
		        			PushLog.inst().log("PushUmengPushReceiver.dealWithNotificationMessage, notification_ctrl is 2 and app is runningForeground, filter the msg, msgid = " + msgId);
		        		}
		        	}else{
		        		PushLog.inst().log("PushUmengPushReceiver.dealWithNotificationMessage, notification_ctrl is not 2, notification_ctrl = " + notification_ctrl + ", msgid = " + msgId);
		        		super.dealWithNotificationMessage(context, message);
		        	}
		            
		        }else{
		        	//如果是老协议则不过滤
		        	PushLog.inst().log("PushUmengPushReceiver.dealWithNotificationMessage, has not notification_ctrl, msgid = " + msgId);
		        	super.dealWithNotificationMessage(context, message);
		        }
	    	}
        }catch (Exception e) {
            PushLog.inst().log("PushUmengPushReceiver.dealWithNotificationMessage unmarshall failed: "+StringUtil.exception2String(e));
        }        
    }	
	
	@Override
    public Notification getNotification(Context ctx, UMessage msg) {
		// Every notification Umeng builds is reported to the dispatcher first, then built by the
		// base class.
		NotificationDispatcher.getInstance().dispatcherNotification(ctx, "NotificationArrived", ThirdPartyPushType.PUSH_TYPE_UMENG, msg.custom);		
		return super.getNotification(ctx, msg);
				
    }
}
