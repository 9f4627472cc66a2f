package com.duowan.minivideo.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.PlayStyleRepository;
import com.duowan.basesdk.hiido.StatisticService2;
import com.google.gson.Gson;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());

            startActivity(intent);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null
                && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            if (!TextUtils.isEmpty(obj.extInfo)) {
                MLog.info("onShowMessageFromWXReq obj.extInfo:", obj.extInfo);

                MiniProgramInfo miniProgramInfo = null;
                Gson gson = new Gson();
                try {
                    miniProgramInfo = gson.fromJson(obj.extInfo, MiniProgramInfo.class);
                    if (miniProgramInfo == null) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }

                MLog.info("onShowMessageFromWXReq miniProgramInfo.miniProgramIdentity:", miniProgramInfo.miniProgramIdentity);
                MLog.info("onShowMessageFromWXReq miniProgramInfo.route:", miniProgramInfo.route);

                if (!TextUtils.isEmpty(miniProgramInfo.miniProgramIdentity) && miniProgramInfo.miniProgramIdentity.equals("wx8dcb565029a913c4")) {

                    if (miniProgramInfo.shareId > 0) {
                        final int shareId = miniProgramInfo.shareId;
                        final int shareType = miniProgramInfo.shareType;
                        final int contentTypeChild = miniProgramInfo.contentTypeChild;
                        final int materialId = miniProgramInfo.materialId;

                        Handler handler = new Handler(Looper.getMainLooper());

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> putMap = new HashMap<>();

                                putMap.put("key1", String.valueOf(shareId));
                                putMap.put("key2", String.valueOf(shareType));
                                putMap.put("key3", String.valueOf(contentTypeChild));
                                putMap.put("key4", String.valueOf(materialId));

                                PlayStyleRepository.getService(StatisticService2.class)
                                        .reportEventWithMap(
                                                AccountUtils.getUid(),
                                                "20801",
                                                "0001",
                                                putMap);
                            }
                        }, 5000);
                    }


                    Intent intent = new Intent();
                    intent.setClassName(getPackageName(), "com.duowan.minivideo.SchemeLaunchActivity");


                    if (!TextUtils.isEmpty(miniProgramInfo.route)) {
                        MLog.info("onShowMessageFromWXReq miniProgramInfo.route->start route", miniProgramInfo.route);
                        intent.setData(Uri.parse(miniProgramInfo.route));
                    }

                    startActivity(intent);
                }
            }
        }
    }

}
