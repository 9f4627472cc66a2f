/*
 * Routes sharing, authorization and user-info requests from the app's share interface to ShareSDK
 * platform objects, and prepares images that a share needs before it is sent. The authorize,
 * user-info and share paths each map a SharePlatform value to a ShareSDK platform name through
 * getPlatformName, fetch the Platform and attach a ShareCallbackDispatcher as its action listener
 * before starting the platform call, so results flow back through that dispatcher. shareRequest
 * fills ShareParams from a ShareRequest and either shares at once or first makes a local image
 * file on an RxJava io thread: a composed mini program cover, or a decoded base64 picture. Those
 * background paths hand the final platform.share back to the main thread, through mainHandler or
 * AndroidSchedulers. One-time SDK setup is guarded by the initialized flag.
 */
package com.duowan.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.duowan.baseapi.service.share.IShareService;
import com.duowan.baseapi.service.share.wrapper.BasePlatform;
import com.duowan.baseapi.service.share.wrapper.ShareCallback;
import com.duowan.baseapi.service.share.wrapper.SharePlatform;
import com.duowan.baseapi.service.share.wrapper.ShareRequest;
import com.duowan.baseapi.share.ShareInfo;
import com.duowan.basesdk.http.HttpUtils;
import com.duowan.basesdk.http.download.DownloadResult;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.share.dialog.ShareDialog;
import com.mob.MobSDK;
import com.mob.tools.utils.ResHelper;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.Base64Utils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 分享、登陆服务
 */
public class ShareServiceImpl implements IShareService {

    /**
     * Static handler on the main looper; the io-thread callbacks in downloadAndComposeCover post
     * toasts and the final share through it so those run on the main thread.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last context passed to init; it may be null, in which case getContext falls back to the
     * application context from BasicConfig.
     */
    private Context context;
    /**
     * Set on the first init so SDK setup and timeouts run once per instance; later init calls only
     * replace context.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Returns the stored context, or the BasicConfig application context when none is stored, so
     * toasts and SDK setup still get a context when init received null.
     */
    public Context getContext(){
        if (context == null){
            return BasicConfig.getInstance().getAppContext();
        }
        return context;
    }

    @Override
    public void initialize(Context context) {
        init(context);
    }

    /**
     * Stores the context on every call. Only on the first call for this instance does it set up
     * MobSDK with that context and give ShareSDK 5000 ms read and connect timeouts. The authorize
     * and user-info paths call it before touching ShareSDK; shareRequest does not, so it relies on
     * an earlier init or initialize call.
     */
    public void init(Context context){
        this.context = context;
        if (!initialized.get()){
            initialized.set(true);
            MobSDK.init(getContext(), "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
            ShareSDK.setReadTimeout(5000);
            ShareSDK.setConnTimeout(5000);
        }
    }

    /**
     * Starts platform authorization. init runs first; any throwable from it is logged, a toast is
     * shown when a context exists, and the call ends. An unknown SharePlatform gives an empty
     * name, and if ShareSDK returns no platform the call only logs.
     */
    @Override
    public void shareToPlatform(Context context, SharePlatform sharePlatform, final ShareCallback shareCallback) {
        MLog.info(this, "authorize sharePlatform: %s", sharePlatform);
        try {
            init(context);
        } catch (Throwable initError) {
            MLog.error(this,"ShareSDKModel init exception occurs, ex =" + initError);
            if (getContext() != null) {
                Toast.makeText(getContext(), "绑定用户资料初始化失败", Toast.LENGTH_SHORT).show();
            }
            return ;
        }

        String platName = getPlatformName(sharePlatform);

        final Platform platform = ShareSDK.getPlatform(platName);
        if (platform == null) {
            MLog.error(this,"Authorize get platform null. ~ " + sharePlatform);
            return ;
        }

        // For SinaWeibo a still-valid stored account is removed first, so authorize does not start
        // from the previous session.
        if(platform instanceof SinaWeibo){
            if(platform.isAuthValid()){
                platform.removeAccount(true);
            }
        }
        // The listener must be set before authorize so the platform's result reaches shareCallback
        // through the dispatcher.
        platform.setPlatformActionListener(new ShareCallbackDispatcher(shareCallback));
        platform.authorize();
    }

    /**
     * Same init and error handling as shareToPlatform. Instead of authorizing, it asks the
     * platform for user info through showUser(null), and the answer reaches shareCallback through
     * the dispatcher set just before.
     */
    @Override
    public void shareToPlatformAsync(Context context, SharePlatform sharePlatform
                     , final ShareCallback shareCallback) {
        MLog.info(this, "showUser getThirdParty user info sharePlatform: %s", sharePlatform);
        try {
            init(context);
        } catch (Throwable initError) {
            MLog.error(this,"ShareSDKModel init exception occurs, ex =" + initError);
            if (getContext() != null) {
                Toast.makeText(getContext(), "绑定用户资料初始化失败", Toast.LENGTH_SHORT).show();
            }
            return ;
        }

        String platName = getPlatformName(sharePlatform);

        final Platform platform = ShareSDK.getPlatform(platName);

        if (platform != null) {
            platform.setPlatformActionListener(new ShareCallbackDispatcher(shareCallback));
            platform.showUser(null);
        } else {
            MLog.error(this,"showUser getThirdParty user info error, maybe IllegalArgument, please check SharePlatform");
        }
    }

    /**
     * Copies a platform's name and the user id, user name and token from its stored account data
     * into a new BasePlatform, the app-side type that ShareCallback methods take.
     */
    public static BasePlatform toBasePlatform(Platform platform) {
        BasePlatform basePlatform = new BasePlatform();
        basePlatform.setName(platform.getName());
        basePlatform.getContent().setUserId(platform.getDb().getUserId());
        basePlatform.getContent().setUserName(platform.getDb().getUserName());
        basePlatform.getContent().setToken(platform.getDb().getToken());

        return basePlatform;
    }

    /**
     * Maps each of the five handled SharePlatform values to its ShareSDK NAME constant and logs
     * the pair. Any other value, null included, logs and returns the empty string, which callers
     * pass to ShareSDK.getPlatform before checking for a null platform.
     */
    public String getPlatformName(SharePlatform sharePlatform){
        String name = "";
        if (sharePlatform == SharePlatform.SinaWeibo) {
            name = SinaWeibo.NAME;
            MLog.info("ShareServiceImpl","getPlatformName " + sharePlatform + " NAME " + SinaWeibo.NAME);
        } else if (sharePlatform == SharePlatform.QQ) {
            name = QQ.NAME;
            MLog.info("ShareServiceImpl","getPlatformName " + sharePlatform + " NAME " + QQ.NAME);
        } else if (sharePlatform == SharePlatform.QZone) {
            name = QZone.NAME;
            MLog.info("ShareServiceImpl","getPlatformName " + sharePlatform + " NAME " + QZone.NAME);
        } else if (sharePlatform == SharePlatform.Wechat) {
            name = Wechat.NAME;
            MLog.info("ShareServiceImpl","getPlatformName " + sharePlatform + " NAME " + Wechat.NAME);
        } else if (sharePlatform == SharePlatform.WechatMoments) {
            name = WechatMoments.NAME;
            MLog.info("ShareServiceImpl","getPlatformName " + sharePlatform + " NAME " + WechatMoments.NAME);
        } else {
            MLog.info("ShareServiceImpl"," getPlatformName  null ");
        }
        return name;
    }

    /**
     * Sends one share. A null request or an unresolved platform gets a failure toast. Otherwise a
     * sharing toast is shown, using the given text or the default string when it is empty, and
     * callbacks are wired before ShareParams is filled and a send path is chosen. The mini program
     * case is request.videoWidth equal to 1 on Wechat; there text, title and shareType come from
     * appName, subTitle and 11 instead of text, title and request.shareType.
     */
    @Override
    public void shareRequest(final ShareRequest request, final ShareCallback shareCallback, String shareLoadingToastText) {
        MLog.info("ShareServiceImpl","share request: %s", request);
        if (request == null) {
            MLog.warn("ShareServiceImpl","share failed, param ShareRequest is null ");
            ToastUtil.showResourceForDuration(R.string.ssdk_oks_share_failed, Toast.LENGTH_SHORT);
            return ;
        }
        String platName = getPlatformName(request.platform);

        Platform platform = ShareSDK.getPlatform(platName);
        if (platform == null) {
            MLog.warn("ShareServiceImpl", "share failed, platform is null ");
            ToastUtil.showResourceForDuration(R.string.ssdk_oks_share_failed, Toast.LENGTH_SHORT);
            return ;
        }
        if (FP.empty(shareLoadingToastText)) {
            ToastUtil.showResourceForDuration(R.string.ssdk_oks_sharing, Toast.LENGTH_SHORT);
        }else{
            ToastUtil.showTextForDuration(shareLoadingToastText, Toast.LENGTH_SHORT);
        }
        // Registers the mini program target on Wechat before sharing, with shareDesc as its user
        // name and shareUrl as its path. getPlatformName returns the NAME constant object itself,
        // so these reference comparisons match.
        if(request.videoWidth == 1 && getPlatformName(request.platform) == Wechat.NAME){
            setWechatMiniProgramInfo(request.shareDesc,request.shareUrl);
        }

        // The dispatcher forwards platform results to shareCallback, and with useDefaultListener a
        // DefaultShareActionListener is added to it too. It is set before any share call,
        // including those made later from the background paths.
        ShareCallbackDispatcher shareCallbackDispatcher = new ShareCallbackDispatcher(shareCallback);
        if (request.useDefaultListener) {
            shareCallbackDispatcher.addListener(new DefaultShareActionListener());
        }
        platform.setPlatformActionListener(shareCallbackDispatcher);


        Platform.ShareParams shareParams = new Platform.ShareParams();

        if(request.videoWidth == 1 && getPlatformName(request.platform) == Wechat.NAME){
            shareParams.set("text", request.appName);
        }else{
            shareParams.set("text", request.text);
        }

        if(request.videoWidth == 1 && getPlatformName(request.platform) == Wechat.NAME){
            shareParams.set("title", request.subTitle);
        }else{
            shareParams.set("title", request.title);
        }

        shareParams.set("titleUrl", request.titleUrl);

        shareParams.set("url", request.url);
        shareParams.set("imageUrl", request.imageUrl);
        shareParams.set("imagePath", request.imagePath);
        if(request.videoWidth == 1 && getPlatformName(request.platform) == Wechat.NAME){
            shareParams.set("shareType",11);
        }else{
            shareParams.set("shareType",request.shareType);
        }

        // These platform overrides run after the general fields, so they win. For SinaWeibo and
        // WechatMoments the text becomes the title. For SinaWeibo with neither imageUrl nor
        // imagePath the url is appended, e.g. title "Hi" and url "u" give text "Hi u".
        if((getPlatformName(request.platform) == SinaWeibo.NAME || getPlatformName(request.platform) == WechatMoments.NAME)){
            shareParams.set("text",request.title);
        }
        if(getPlatformName(request.platform) == SinaWeibo.NAME && FP.empty(request.imageUrl) && FP.empty(request.imagePath)){
            shareParams.set("text",request.title + " " + request.url);
        }

        MLog.info("ShareServiceImpl", "share params: %s", shareParams);

        // There are three send paths. The mini program case downloads and composes a cover first,
        // and a non-empty base64Image is decoded to a file first. Otherwise the share type is
        // inferred and the share starts at once on the calling thread. The first two return before
        // anything is sent and call platform.share later from their own callbacks.
        if(request.videoWidth == 1 && getPlatformName(request.platform) == Wechat.NAME){
            downloadAndComposeCover(request.imageUrl,request.coverRotation,platform,shareParams);
        }else if(!TextUtils.isEmpty(request.base64Image)){
            shareBase64Image(request.base64Image,platform,shareParams);
        } else {
            resolveShareType(platform, shareParams);
            platform.share(shareParams);
        }
    }

    /**
     * Builds the Wechat dev info map for a mini program share and hands it to
     * ShareSDK.setPlatformDevInfo; nothing in this class sets it back. A null id or path becomes
     * an empty string. MiniprogramType is "2" in debuggable builds and "0" otherwise.
     */
    public void setWechatMiniProgramInfo(String id,String path){
        if(id == null){
            id ="";
        }
        if(path == null){
            path ="";
        }
        HashMap<String,Object> wechatMap = new HashMap<String, Object>();
        wechatMap.put("Id", "4");
        wechatMap.put("SortId", "4");
        wechatMap.put("AppId", "YOUR_WECHAT_APP_ID");
        wechatMap.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
        wechatMap.put("BypassApproval", "false");
        wechatMap.put("ShareByAppClient", "true");
        wechatMap.put("UserName", id);
        wechatMap.put("Path", path);
        wechatMap.put("WithShareTicket", "true");
        if(BasicConfig.getInstance().isDebuggable()){
            wechatMap.put("MiniprogramType", "2");
        }else {
            wechatMap.put("MiniprogramType","0");
        }
        wechatMap.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(Wechat.NAME , wechatMap);
    }


    /**
     * Shows a ShareDialog set up with the request and with scene as its dialog type.
     */
    @Override
    public void showShareDialog(FragmentActivity activity, ShareRequest request, int scene) {
        new ShareDialog()
                .setShareRequest(request)
                .setDialogType(scene)
                .setShareListener(new ShareDialog.PlatformClickListener() {
                    @Override
                    public void onPlatformSelected(SharePlatform sharePlatform) {

                    }
                })
                .showDialog(activity);

    }

    /**
     * Shows a ShareDialog that also carries topVideoId. Each dialog result (complete, error,
     * cancel) is relayed to shareCallback with the same arguments after a log line, so
     * shareCallback must be non-null by the time the dialog reports.
     */
    @Override
    public void showShareDialogWithCallback(FragmentActivity activity, final ShareRequest request,long topVideoId,int scene,
            ShareCallback shareCallback) {
        new ShareDialog()
                .setVideoId(topVideoId)
                .setShareRequest(request)
                .setDialogType(scene)
                .setShareCallback(new ShareDialog.ShareCallback() {

                    @Override
                    public void onComplete(BasePlatform basePlatform, int extraStatus, HashMap<String, Object> reqParams) {
                        MLog.info("ShareServiceImpl", "showTopShareDialog onComplete");
                        shareCallback.onComplete(basePlatform, extraStatus, reqParams);
                    }

                    @Override
                    public void onError(BasePlatform basePlatform, int extraStatus, Throwable throwable) {
                        MLog.info("ShareServiceImpl", "showTopShareDialog onError");
                        shareCallback.onError(basePlatform, extraStatus, throwable);
                    }

                    @Override
                    public void onCancel(BasePlatform basePlatform, int extraStatus) {
                        MLog.info("ShareServiceImpl", "showTopShareDialog onCancel");
                        shareCallback.onCancel(basePlatform, extraStatus);
                    }
                })
                .showDialog(activity);


    }

    /**
     * 自动设置shareType
     */
    private void resolveShareType(Platform platform, Platform.ShareParams sp) {
        // Leaves sp untouched when either argument is null, when toMap gives null, or when a share
        // type is already stored. Otherwise it starts from type 1 and looks for an image in this
        // order: an existing file at imagePath, an unrecycled viewToShare bitmap, then a non-empty
        // imageUrl. The first one found decides the type, and later sources are not checked.
        if(platform != null && sp != null){

            Map<String, Object> stringObjectMap = sp.toMap();
            if(stringObjectMap != null){
                // 分享前已经手动设置了类型
                if(hadSetShareType(stringObjectMap)){
                    return;
                }
                // Type 1 stays when no image source is found, e.g. a text-only share with no
                // imagePath file, no viewToShare and an empty imageUrl.
                int shareType = 1;
                final String name = platform.getName();
                boolean isWechat = Wechat.NAME.equals(name) ||WechatMoments.NAME.equals(name);
                // >2 图片
                String imagePath = String.valueOf(stringObjectMap.get("imagePath"));
                if(imagePath != null && new File(imagePath).exists()){
                    // With an image file, a .gif on Wechat or WechatMoments gives 9. Otherwise a
                    // non-empty url gives 4, raised to 5 when musicUrl is also non-empty on those
                    // two platforms, and no url gives 2. Example: an existing "a.png" with url set
                    // and no musicUrl gives 4.
                    if(imagePath.endsWith(".gif") && isWechat){
                        // >9 gif
                        shareType = 9;
                    }else if(stringObjectMap.containsKey("url") && !TextUtils.isEmpty(stringObjectMap.get("url").toString())){
                        shareType = 4;
                        if(stringObjectMap.containsKey("musicUrl") && !TextUtils.isEmpty(stringObjectMap.get("musicUrl").toString()) && isWechat){
                            // < WECHAT WECHATMOMENTS ONLY 音乐
                            shareType = 5;
                        }
                    }else{
                        shareType = 2;
                    }
                }else{
                    // ResHelper.forceCast yields the stored viewToShare as a Bitmap, and a
                    // recycled bitmap counts as absent. The gif rule does not apply to this
                    // source.
                    Bitmap viewToShare = (Bitmap) ResHelper.forceCast(stringObjectMap.get("viewToShare"));
                    if(viewToShare != null && !viewToShare.isRecycled()){
                        if(stringObjectMap.containsKey("url") && !TextUtils.isEmpty(stringObjectMap.get("url").toString())){
                            shareType = 4;
                            if(stringObjectMap.containsKey("musicUrl") && !TextUtils.isEmpty(stringObjectMap.get("musicUrl").toString()) && isWechat){
                                // < WECHAT WECHATMOMENTS ONLY 音乐
                                shareType = 5;
                            }
                        }else{
                            shareType = 2;
                        }
                    }else{
                        // Last image source; the same gif, url and musicUrl rules as for imagePath
                        // apply, tested on the imageUrl text.
                        Object imageUrl = stringObjectMap.get("imageUrl");
                        if(imageUrl != null && !TextUtils.isEmpty(String.valueOf(imageUrl))){
                            if(String.valueOf(imageUrl).endsWith(".gif") && isWechat){
                                // >9 gif
                                shareType = 9;
                            }else if(stringObjectMap.containsKey("url") && !TextUtils.isEmpty(stringObjectMap.get("url").toString())){
                                shareType = 4;
                                if(stringObjectMap.containsKey("musicUrl") && !TextUtils.isEmpty(stringObjectMap.get("musicUrl").toString()) && isWechat){
                                    // < WECHAT WECHATMOMENTS ONLY 音乐
                                    shareType = 5;
                                }
                            }else{
                                shareType = 2;
                            }
                        }
                    }
                }
                sp.setShareType(shareType);
            }
        }
    }

    /**
     * 判断是否手动设置了分享类型
     */
    private boolean hadSetShareType(Map<String, Object> stringObjectMap) {
        // A type counts as already chosen only when the stored shareType is an Integer other than
        // Integer.MIN_VALUE; a missing entry or a non-Integer value lets resolveShareType infer
        // one.
        Object shareTypeTemp = stringObjectMap.get("shareType");

        MLog.info("ShareServiceImpl", "hadSetShareType, shareType: %s", shareTypeTemp);

        if(shareTypeTemp != null && shareTypeTemp instanceof Integer && ((Integer)shareTypeTemp != Integer.MIN_VALUE)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Downloads the cover at imageUrl into the mini app cover directory and composes it onto a new
     * bitmap on an io thread. The result is saved in the same directory, and the share is posted
     * to the main thread with imagePath set to that file and imageUrl cleared. An empty imageUrl
     * only logs, and an empty cover directory path logs and shows a toast. For rotate, 90 and 270
     * turn the picture into a landscape frame, while 180 and every other value center it on the
     * bundled background, with 180 turned upside down.
     */
    private void downloadAndComposeCover(String imageUrl,int rotate ,Platform platform, Platform.ShareParams shareParams) {
        if(imageUrl == null || imageUrl.length() == 0){
            MLog.error("ShareServiceImpl","下载分享封面图失败, 图片地址为空");
            return;
        }
        // > sd卡状态异常
        if(TextUtils.isEmpty(BasicConfig.getInstance().getWechatMiniAppShareCoverPath())){
            MLog.error("ShareServiceImpl","sd卡状态异常,创建目录失败");
            ToastUtil.showTextForDuration("sd卡状态异常,下载分享封面图失败",Toast.LENGTH_SHORT);
            return;
        }
        // The downloaded file is named by the current time in ms. The composite takes a second
        // timestamp later, so download and composite are separate files.
        long currentTimeMillis = System.currentTimeMillis();
        final String localSavePath = BasicConfig.getInstance().getWechatMiniAppShareCoverPath() + File.separator + String.valueOf(currentTimeMillis) + ".jpg";
        BasicConfig.getInstance().getWechatMiniAppShareCoverPath();
        HttpUtils.getInstance().download(imageUrl,localSavePath)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.schedulers.Schedulers.io())
        .subscribe(new Consumer<DownloadResult>() {
            @Override
            public void accept(DownloadResult downloadResult) throws Exception {
                // Only a successful result with a file goes on; any other result returns from
                // accept with no share and no toast. Download errors reach the second consumer
                // below.
                if (downloadResult.success && downloadResult.file != null) {
                    // >下载成功
                    if(BasicConfig.getInstance().getAppContext() == null){
                        return;
                    }
                    String compositeLocalPath = BasicConfig.getInstance().getWechatMiniAppShareCoverPath() + File.separator + String.valueOf(System.currentTimeMillis()) + ".jpg";
                    // The stream is opened outside the try, so a failure to create the file is not
                    // handled by the catch below; once opened it is closed in finally.
                    FileOutputStream fos = new FileOutputStream(compositeLocalPath);
                    try {
                        // >获取库中的图片
                        String downloadCoverPath = downloadResult.file.getAbsolutePath();

                        // The background is decoded for every layout, though only the 180 and
                        // default layouts draw it.
                        Bitmap bg = BitmapFactory.decodeResource(BasicConfig.getInstance().getAppContext().getResources(),
                            R.drawable.wechat_miniapp_share_bg);
                        Bitmap content = BitmapFactory.decodeFile(downloadCoverPath, new BitmapFactory.Options());
                        Paint paint = new Paint();
                        Bitmap result;

                        switch (rotate){
                            // Worked example for 90: content W=400, H=800 and f=1.25 give a
                            // 500x400 result. Rotating about (200,400) maps the picture to x
                            // -200..600, y 200..600. Translating by (200,-200) gives x 0..800, y
                            // 0..400, and then by -(400-250)=-150 gives x -150..650. The frame
                            // therefore shows the middle 500 columns of the turned picture. Output
                            // height always equals content width, and no background is drawn.
                            case 90:{
                                // 缩放比例
                                double f = 1.25;
                                result = Bitmap.createBitmap((int)(content.getWidth() * f), content.getWidth(), content.getConfig());
                                Canvas canvas = new Canvas(result);
                                canvas.save();
                                canvas.clipRect(0, 0, (int)(content.getWidth() * f), content.getWidth());
                                Matrix matrix = new Matrix();
                                matrix.postRotate(90, content.getWidth() / 2, content.getHeight() / 2);

                                matrix.postTranslate((content.getHeight() / 2 - content.getWidth() / 2), content.getWidth() / 2 - content.getHeight() / 2);

                                matrix.postTranslate(-(float)(content.getHeight() / 2 - (f / 2) * content.getWidth()), 0);
                                canvas.drawBitmap(content, matrix, paint);
                                canvas.restore();
                                break;
                            }
                            // Same frame size and translations as the 90 case. The 270 degree turn
                            // about the same center lands the picture in the same bounds, turned
                            // the other way.
                            case 270:{
                                // 缩放比例
                                double f = 1.25;
                                result = Bitmap.createBitmap((int)(content.getWidth() * f), content.getWidth(), content.getConfig());
                                Canvas canvas = new Canvas(result);
                                canvas.save();
                                canvas.clipRect(0, 0, (int)(content.getWidth() * f), content.getWidth());
                                Matrix matrix = new Matrix();
                                matrix.postRotate(270, content.getWidth() / 2, content.getHeight() / 2);

                                matrix.postTranslate((content.getHeight() / 2 - content.getWidth() / 2), content.getWidth() / 2 - content.getHeight() / 2);

                                matrix.postTranslate(-(float)(content.getHeight() / 2 - (f / 2) * content.getWidth()), 0);
                                canvas.drawBitmap(content, matrix, paint);
                                canvas.restore();
                                break;
                            }
                            // Centers the content on the background, turns it 180 degrees about
                            // the background center, then scales it about that center by the
                            // smaller of the width and height ratios so it fits inside. Example: a
                            // 500x400 background and 1000x500 content give scale min(0.5,
                            // 0.8)=0.5, so the picture ends 500x250, spanning y 75..325.
                            case 180:{
                                result = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), bg.getConfig());
                                Canvas canvas = new Canvas(result);
                                canvas.save();
                                //画背景
                                canvas.drawBitmap(bg, new Matrix(), paint);
                                Matrix matrix = new Matrix();
                                matrix.postTranslate(bg.getWidth() / 2 - content.getWidth() / 2, bg.getHeight() / 2 - content.getHeight() / 2);
                                //旋转180
                                matrix.postRotate(180, bg.getWidth() / 2, bg.getHeight() / 2);
                                float scale = Math.min(1.0f * bg.getWidth() / content.getWidth(), 1.0f * bg.getHeight() / content.getHeight());
                                matrix.postScale(scale, scale, bg.getWidth() / 2, bg.getHeight() / 2);
                                canvas.drawBitmap(content, matrix, paint);
                                canvas.restore();
                                break;
                            }
                            case 0:
                            // Same as the 180 layout without the turn; any rotate value other than
                            // 90, 180 and 270 lands here.
                            default:{
                                result = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), bg.getConfig());
                                Canvas canvas = new Canvas(result);
                                canvas.save();
                                //画背景
                                canvas.drawBitmap(bg, new Matrix(), paint);
                                Matrix matrix = new Matrix();
                                matrix.postTranslate(bg.getWidth() / 2 - content.getWidth() / 2, bg.getHeight() / 2 - content.getHeight() / 2);

                                float scale = Math.min(1.0f * bg.getWidth() / content.getWidth(), 1.0f * bg.getHeight() / content.getHeight());
                                matrix.postScale(scale, scale, bg.getWidth() / 2, bg.getHeight() / 2);
                                canvas.drawBitmap(content, matrix, paint);
                                canvas.restore();
                            }
                        }

                        // compositeLocalPath always ends in ".jpg", so the extension lookup picks
                        // JPEG at quality 100.
                        boolean saveBitmapSuccess = false;
                        String extension="";
                        int start = 0;
                        start = compositeLocalPath.lastIndexOf(".");
                        extension = compositeLocalPath.substring(start+1);
                        if (TextUtils.equals(extension, "jpg") || TextUtils.equals(extension, "JPG"))
                        {
                            saveBitmapSuccess = result.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        }
                        else if (TextUtils.equals(extension, "png") || TextUtils.equals(extension, "PNG"))
                        {
                            saveBitmapSuccess = result.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        }else{
                            MLog.error("ShareServiceImpl","合成分享封面图失败:图片文件后缀名错误");
                            mainHandler.post(()-> ToastUtil.showTextForDuration("合成分享封面图失败",Toast.LENGTH_SHORT));
                        }
                        // The composed file replaces any image URL, and resolveShareType runs
                        // again, keeping a type already stored. The share is posted to the main
                        // thread because this callback runs on an io thread.
                        if(saveBitmapSuccess){
                            shareParams.set("imagePath",compositeLocalPath);
                            shareParams.set("imageUrl","");
                            resolveShareType(platform, shareParams);
                            mainHandler.post(()-> platform.share(shareParams));
                        }else{
                            MLog.error("ShareServiceImpl","合成分享封面图失败:保存文件失败");
                            mainHandler.post(()-> ToastUtil.showTextForDuration("合成分享封面图失败",Toast.LENGTH_SHORT));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while decoding, composing or saving is logged, using the
                        // cause's message when there is a cause, and ends in a failure toast
                        // posted to the main thread.
                        MLog.error("ShareServiceImpl",String.valueOf(e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));
                        mainHandler.post(()->ToastUtil.showTextForDuration("合成分享封面图失败",Toast.LENGTH_SHORT));
                    }finally{
                        // Closes the composite stream whether composing succeeded or not; an error
                        // from close is thrown out of accept.
                        if(fos != null)fos.close();
                    }
                }
            }

        },new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) throws Exception {
                // Download failures only log and toast; no share is attempted.
                MLog.error("ShareServiceImpl","下载分享封面图失败:" + t.getMessage());
                // > 下载失败 直接显示失败
                mainHandler.post(()-> ToastUtil.showTextForDuration("合成分享封面图失败",Toast.LENGTH_SHORT));
            }
        });
    }


    /**
     * The imagePath parameter carries base64 text, not a path. On an io thread it is decoded to
     * bytes, then to a Bitmap, then saved by saveBitmapAsFile. The observer runs on the main
     * thread and shares with the saved file as imagePath. Empty decode output or undecodable bytes
     * emit an error, which shows a failure toast.
     */
    private void shareBase64Image(String imagePath, Platform platform, Platform.ShareParams params){

        Maybe.create((MaybeOnSubscribe<Bitmap>) emitter -> {
            byte[] base64Data = Base64Utils.decode(imagePath, 0);
            if (base64Data != null && base64Data.length > 0) {
                // > 转bitmap
                Bitmap decodedBitmap = BitmapFactory.decodeByteArray(base64Data, 0, base64Data.length);
                if (decodedBitmap == null){
                    emitter.onError(new Throwable("base64转bitmap失败"));
                }else {
                    emitter.onSuccess(decodedBitmap);
                }
            }else {
                emitter.onError(new Throwable("base64解析失败"));
            }
        }).map(s -> saveBitmapAsFile(s)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MaybeObserver<String>() {

            // Kept from onSubscribe so each terminal path can dispose the subscription.
            Disposable disposable;
            // saveBitmapAsFile returns null when saving fails. RxJava 2 does not let map emit null
            // and signals a NullPointerException instead, so such failures arrive in onError
            // rather than here.
            @Override
            public void onSuccess(String s) {
                onImageReady(s);
            }
            @Override
            public void onSubscribe(Disposable d) {
                this.disposable = d;
            }
            @Override
            public void onError(Throwable e) {
                ToastUtil.showShortText("提取分享图片失败");
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
            @Override
            public void onComplete() {
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }

            public void onImageReady(String s) {
                // An empty path shows the failure toast and sends nothing.
                if (TextUtils.isEmpty(s)){
                    ToastUtil.showShortText("提取分享图片失败");
                }else {
                    // Same handoff as the cover path: the local file replaces imageUrl, the type
                    // is resolved (kept if already stored) and the share starts on the main
                    // thread.
                    params.set("imagePath",s);
                    params.set("imageUrl","");
                    resolveShareType(platform, params);
                    platform.share(params);
                    //要及时销毁
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
            }
        });
    }


    /**
     * Writes the bitmap as a PNG into the H5 saved image directory, named by a millisecond
     * timestamp, and returns that path. It returns null for a null bitmap, an empty directory
     * path, a failed compress or any exception. Once opened, the stream is closed in finally, and
     * a close error is only logged.
     */
    private String saveBitmapAsFile(Bitmap finalResult){
        FileOutputStream fos = null;
        String finalSavePath = null;
        if(finalResult == null) return finalSavePath;
        try {
            if(TextUtils.isEmpty(BasicConfig.getInstance().getH5SavedImagePath())){
                MLog.error("ShareServiceImpl","sd卡状态异常,创建目录失败");
                return finalSavePath;
            }
            finalSavePath = BasicConfig.getInstance().getH5SavedImagePath() + File.separator + String.valueOf(System.currentTimeMillis()) + ".png";
            fos = new FileOutputStream(finalSavePath);
            boolean saveBitmapSuccess = false;
            // extension is fixed to "png", so the PNG branch runs with quality 50; Android ignores
            // the quality argument for lossless PNG.
            String extension="png";
            if (TextUtils.equals(extension, "jpg") || TextUtils.equals(extension, "JPG"))
            {
                saveBitmapSuccess = finalResult.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            else if (TextUtils.equals(extension, "png") || TextUtils.equals(extension, "PNG"))
            {
                saveBitmapSuccess = finalResult.compress(Bitmap.CompressFormat.PNG, 50, fos);
            }else{
                MLog.error("ShareServiceImpl","合成分享封面图失败:图片文件后缀名错误");
            }
            if(saveBitmapSuccess){
                return finalSavePath;
            }
        } catch (Exception e) {
            // 保存失败时返回 null
        }finally{
            if(fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    MLog.error("ShareServiceImpl","Exception Case:" + e.getCause() + ", Exception Message:" + e.getMessage());
                }
        }
        return null;
    }


    /**
     * Delegates to the ShareInfoFactory singleton with the arguments unchanged.
     */
    @Override
    public ShareInfo buildShareInfo(int contentTypeMain, int contentTypeChild, int shareType, String objectTitle, String anchorName,long resid, String contentUrl) {
        return ShareInfoFactory.getInstance().buildShareInfo(contentTypeMain, contentTypeChild, shareType, objectTitle, anchorName, resid, contentUrl);
    }
}
