/*
 * Handles a notification-click intent: onCreate sets the sdk version from manifest metadata,
 * starts logging and reporting, parses the intent's data URI and finishes the activity.
 * parseIntent expects the query to list msgid, pushid and payload in that order. It builds a JSON
 * object from them and passes it to NotificationDispatcher with the click key and the channel
 * string. Any exception in onCreate is caught and logged, which also skips the dispatch and the
 * finish call.
 */
package com.yy.pushsvc.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.yy.pushsvc.CommonHelper;
import com.yy.pushsvc.report.PushReporter;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHuaweiActivity extends Activity{

    private static final String TAG = "PushHuaweiActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Runs before PushLog.init, so any failure it logs happens before the log is
            // initialised.
            setPushSdkVer(this);//设置sdk版本号
            PushLog.inst().init(this);
            PushLog.inst().setTag("huaweiPush");
            PushLog.inst().log("PushHuaweiActivity.onCreate:" + "StartPushHuaweiActivity");

            PushReporter.getInstance().init(PushHuaweiActivity.this);

            // 解析msgid，payload，pushId
            Intent data = getIntent();
            parseIntent(data);

            finish();
        } catch (Exception e) {
            PushLog.inst().log("PushHuaweiActivity.onCreate, exception:" + StringUtil.exception2String(e));
        }
        Log.e(TAG, "onCreate: " );
    }

    /**
     * 设置sdk 版本号
     */
    private void setPushSdkVer(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A null metaData bundle throws and is logged, and the version is then not set.
            String sdkver = ai.metaData.getString("pushsdkversion");
            CommonHelper.setVersion(sdkver);
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.getPushSdkVersion error: " + StringUtil.exception2String(e));
        }
    }

    private void parseIntent(Intent data) {
        // The prefix checks rely on the raw query's parameter order: msgid=5&pushid=7&payload=X
        // proceeds, while a query that starts with pushid dispatches nothing.
        String path = data.getData().getQuery();
        // 解析msgid
        if (path.startsWith("msgid")) {
            String _msgid = data.getData().getQueryParameter("msgid");
            long msgid = Long.parseLong(_msgid);

            // Cutting past the first '&' makes the next prefix check see the following parameter;
            // the ids themselves are read with getQueryParameter.
            int index = path.indexOf("&") + 1;
            path = path.substring(index);
            // 解析pushid
            if (path.startsWith("pushid")) {
                String _pushid = data.getData().getQueryParameter("pushid");
                long pushid = Long.parseLong(_pushid);

                index = path.indexOf("&") + 1;
                path = path.substring(index);
                // 解析payload
                if (path.startsWith("payload")) {
                    // The payload is the raw text after its first '=', so trailing Base64 padding
                    // '=' characters are kept; an empty payload skips the dispatch.
                    index = path.indexOf("=") + 1;
                    String payloadBase64 = path.substring(index);

                    if (!payloadBase64.equals("")) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("msgid", msgid);
                            byte[] bytePayload = Base64.decode(payloadBase64, Base64.DEFAULT);
                            String payloadDesEncode = new String(bytePayload);
                            json.put("payload", payloadDesEncode);
                            json.put("pushid", pushid);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        NotificationDispatcher.getInstance().dispatcherNotification(this, "ClickedNotificationMsgID", "HUAWEI", json);
                    }
                }
            }
        }
    }

}
