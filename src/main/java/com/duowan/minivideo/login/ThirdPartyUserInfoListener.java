/*
 * Callback for a third-party profile request. onComplete reads nickname, gender and avatar URL
 * from the platform's result map, using different keys per platform, and sends nickname and gender
 * to IUserService.modifyUserInfo. For new users, or while ThirdNickNameFixer is updating the
 * portrait, it then downloads the avatar on a new thread and uploads it. imageUrl is the state
 * that onComplete and avatarTask share, and errors and cancels are only logged.
 */
package com.duowan.minivideo.login;

import android.content.Context;

import com.duowan.baseapi.service.share.wrapper.BasePlatform;
import com.duowan.baseapi.service.share.wrapper.ShareCallback;
import com.duowan.baseapi.service.user.IUserService;
import com.duowan.baseapi.user.ThirdType;
import com.duowan.baseapi.user.UserInfoBridge;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.login.R;
import com.duowan.minivideo.login.core.LoginCoreImpl;
import com.yy.mobile.util.log.MLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ThirdPartyUserInfoListener implements ShareCallback {

    private Context context;
    private long userId;
    private ThirdType thirdType;
    /**
     * Written in onComplete and read later by avatarTask on another thread. Null means no avatar
     * is uploaded.
     */
    private String imageUrl;

    public ThirdPartyUserInfoListener(Context context, long userId, ThirdType thirdType) {
        this.context = context;
        this.userId = userId;
        this.thirdType = thirdType;
    }

    @Override
    public void onComplete(BasePlatform basePlatform, int i, HashMap<String, Object> hashMap) {
        MLog.info("ThirdPartyUserInfoListener", "ThirdPartyUserInfoListener onComplete %s %d %s", basePlatform, i, hashMap);
        try {
            String nickName = "";
            String gender = "2";
            if (thirdType.equals(ThirdType.QQ)) {
                nickName = (String) hashMap.get("nickname");
                imageUrl = (String) hashMap.get("figureurl_qq_2");
                if (((String) hashMap.get("gender")).equals(context.getString(R.string.str_male))) {
                    gender = "1";
                } else {
                    gender = "0";
                }
            } else if (thirdType.equals(ThirdType.WECHAT)) {
                nickName = (String) hashMap.get("nickname");
                // Appending "" turns an Integer 1 or a String "1" into "1". A missing key becomes
                // "null", which gives gender "0".
                String sexStr = hashMap.get("sex") + "";
                imageUrl = (String) hashMap.get("headimgurl");
                if (sexStr.equals("1")) {
                    gender = "1";
                } else {
                    gender = "0";
                }
            } else if (thirdType.equals(ThirdType.SINA)) {
                nickName = (String) hashMap.get("name");
                imageUrl = (String) hashMap.get("avatar_large");
                if (((String) hashMap.get("gender")).equals("m")) {
                    gender = "1";
                } else {
                    gender = "0";
                }
            }
            MLog.info("ThirdPartyUserInfoListener", "userinfo: %s %s %s", nickName, gender, imageUrl);

            // The nickname bytes go under key 2 only when the nickname is non-null. The gender
            // always goes under key 5. Both use the platform default charset.
            Map<Integer, byte[]> nickNameMap = new HashMap<>();
            if (nickName != null) {
                nickNameMap.put(2, nickName.getBytes());
            }
            nickNameMap.put(5, gender.getBytes());
            ServiceManager.getInstance().obtain(IUserService.class).modifyUserInfo(nickNameMap);

            if (LoginCoreImpl.getInstance().isNewUser() || ThirdNickNameFixer.INSTANCE.isPortraitUpdating()) {
                // A new thread is used because downloadImage does blocking network I/O, which
                // cannot run in this callback.
                new Thread(avatarTask).start();
            }
        } catch (Exception e) {
            MLog.error("ThirdPartyUserInfoListener", "onComplete exception!", e, new Object[0]);
        }
    }

    @Override
    public void onError(BasePlatform basePlatform, int i, Throwable throwable) {
        MLog.error("ThirdPartyUserInfoListener", "ThirdPartyUserInfoListener onError %s %d %s", basePlatform, i, throwable);
    }

    @Override
    public void onCancel(BasePlatform basePlatform, int i) {
        MLog.info("ThirdPartyUserInfoListener", "ThirdPartyUserInfoListener onCancel %s %d", basePlatform, i);
    }

    /**
     * Does nothing when imageUrl is null. Otherwise the downloaded bytes are uploaded with a
     * UserInfoBridge that carries only userId, and exceptions are logged.
     */
    private Runnable avatarTask = () -> {
        try {
            if (imageUrl != null) {
                byte[] data = downloadImage(imageUrl);
                MLog.info("ThirdPartyUserInfoListener", "ThirdPartyUserInfoListener connectNet data length:%d",
                        data.length);

                UserInfoBridge userInfo = new UserInfoBridge();
                userInfo.userId = userId;
                ServiceManager.getInstance().obtain(IUserService.class).uploadPortrait(data, userInfo);
            }
            MLog.info("ThirdPartyUserInfoListener", "ThirdPartyUserInfoListener connectNet loadImage:%s", imageUrl);
        } catch (Exception e) {
            MLog.error("ThirdPartyUserInfoListener", "ThirdPartyUserInfoListener connectNet exception! %s", imageUrl, e);
        }
    };

    /**
     * Uses a 5-second connect timeout and a GET request. It returns the body bytes when the
     * response code is 200, and null for any other code.
     */
    private byte[] downloadImage(String urlPath) throws Exception {
        URL url = new URL(urlPath);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        InputStream in = conn.getInputStream();
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            return readStream(in);
        }
        return null;
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1, then closes both streams and returns
     * everything collected.
     */
    private byte[] readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;

        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        inputStream.close();
        return outputStream.toByteArray();
    }
}
