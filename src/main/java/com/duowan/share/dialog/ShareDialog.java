/*
 * Shows a dialog fragment with share targets, copy-link, save, report and delete actions,
 * configured through chained setters that must run before the view is created, since dialogType,
 * userId, shareRequest and the callbacks are read there. onCreateView inflates the layout chosen
 * by dialogType and calls bindViews. bindViews builds a default ShareRequest only when none was
 * supplied, wraps the caller's ShareResultCallback in platformCallback, and wires each platform
 * button to overwrite shareRequest.platform before calling shareToPlatform. Type 5 sits at the top
 * without dimming or blocking touches elsewhere, and closes itself after five seconds or on an
 * upward swipe.
 */
package com.duowan.share.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.duowan.baseapi.service.share.IShareService;
import com.duowan.baseapi.service.share.wrapper.BasePlatform;
import com.duowan.baseapi.service.share.wrapper.SharePlatform;
import com.duowan.baseapi.service.share.wrapper.ShareRequest;
import com.duowan.baseapi.share.ShareInfo;
import com.duowan.baseapi.shenqu.ShenquService;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.share.R;
import com.duowan.share.ShareInfoFactory;
import com.duowan.utils.DeviceName;
import com.duowan.yyprotocol.MobileSvcType;
import com.duowan.yyprotocol.ProtocolCaller;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.yy.sv.user.bean.proto.nano.User;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

public class ShareDialog extends RxDialogFragment {

    public final static String TAG = ShareDialog.class.getSimpleName();

    private View weiboShareView;
    private View wechatShareView;
    private View momentsShareView;
    private View qqShareView;
    private View qzoneShareView;
    private View saveToAlbumView;
    private View reportView;
    private View deleteView;
    private View cancelView;
    private View copyLinkView;

    /**
     * Receives results from the caller; platformCallback forwards to it, and initCallbacks
     * installs a do-nothing instance when none was set.
     */
    private ShareResultCallback shareCallback;
    private PlatformClickListener platformClickListener;
    private View.OnClickListener saveClickListener;
    private View.OnClickListener reportClickListener;
    private View.OnClickListener deleteClickListener;
    private ShareRequest shareRequest;
    /**
     * The callback actually handed to the share service: it does per-share side work, then
     * forwards to shareCallback.
     */
    private com.duowan.baseapi.service.share.wrapper.ShareCallback platformCallback;
    /**
     * Created in onCreate and used by bindViews to fetch the video owner's user settings.
     */
    private ProtocolCaller protocol;

    /**
     * Only started for type 5; the swipe handler cancels it and sets it to null so it cannot fire
     * a second dismiss.
     */
    private CountDownTimer dismissTimer;
    /**
     * Selects layout, window animation and gravity in onCreateView and onStart; any value outside
     * 1 to 5, including the initial -1, falls back to the share-only layout at the bottom.
     */
    private int dialogType = -1;
    private long videoId = 1L;      //<0: 视频id无效
    private long userId = -1L;     //<0: 该用户无效

    private String shareText = null;
    private String shareUrl = null;
    IShareService shareService;

    /**
     * Swipe-tracking state for type 5: the tracked pointer id, its index in the current event, and
     * the y where tracking began.
     */
    private int activePointerId;
    private int pointerIndex;
    private float downY;
    private float touchSlop;
    private float moveY;
    private float moveDistance;

    public ShareDialog setVideoId(long videoId) {
        this.videoId = videoId;
        return this;
    }

    /**
     * A positive id makes bindViews decide the save button's visibility; zero or a negative id
     * leaves the layout's own visibility.
     */
    public ShareDialog setUserId(long userId) {
        this.userId = userId;

        return this;
    }

    /**
     * Read only by the copy-link button, together with shareUrl.
     */
    public ShareDialog setShareText(String shareText) {
        this.shareText = shareText;
        return this;
    }

    public ShareDialog setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    public ShareDialog() {
        // Touch slop comes from the application context so it is ready before any view or activity
        // exists.
        touchSlop = ViewConfiguration.get(BasicConfig.getInstance().getAppContext()).getScaledTouchSlop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called here, before the dialog is created, for the style and the
        // no-title flag to apply.
        setStyle(STYLE_NO_TITLE, R.style.bottomDialog);
        protocol = new ProtocolCaller(MobileSvcType.INSTANCE);
        shareService = ServiceManager.getInstance().obtain(IShareService.class);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view;
        switch (dialogType) {
            case 1:
                view = inflater.inflate(R.layout.dialog_video_share_report_delete, container, false);
                break;
            case 2:
                view = inflater.inflate(R.layout.dialog_video_share_report, container, false);
                break;
            case 3:
                view = inflater.inflate(R.layout.dialog_video_share_delete, container, false);
                break;
            case 4:
                view = inflater.inflate(R.layout.dialog_share_only, container, false);
                break;
            case 5:
                view = inflater.inflate(R.layout.dialog_share_only_top, container, false);
                break;
            default:
                view = inflater.inflate(R.layout.dialog_share_only, container, false);
        }
        bindViews(view);

        // The animation is set on the window attributes here, before onStart shows the window:
        // type 5 slides from the top, every other type uses the bottom animation.
        final Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            final Window window = dialog.getWindow();
            switch (dialogType) {
                case 1:
                case 2:
                case 3:
                case 4:
                    window.getAttributes().windowAnimations = R.style.DialogAnimation;
                    break;
                case 5:
                    window.getAttributes().windowAnimations = R.style.DialogTopAnimation;
                    break;
                default:
                    window.getAttributes().windowAnimations = R.style.DialogAnimation;
                    break;
            }
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            final Window window = dialog.getWindow();
            // Full width and content height; gravity is set per type below, with types 3 and
            // unknown types landing at the bottom.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            switch (dialogType) {
                case 1:
                case 2:
                case 4:
                    window.setGravity(Gravity.BOTTOM);
                    break;
                case 5:
                    window.setGravity(Gravity.TOP);
                    // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the screen
                    // underneath, and dimAmount 0 leaves that screen undimmed.
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

                    WindowManager.LayoutParams windowParams = window.getAttributes();
                    windowParams.dimAmount = 0.0f;
                    window.setAttributes(windowParams);

                    // Runs on each onStart, so the five-second countdown restarts whenever the
                    // dialog comes back to the foreground.
                    startDismissTimer();
                    break;
                default:
                    window.setGravity(Gravity.BOTTOM);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void startDismissTimer() {
        // Cancelling the previous timer keeps only one countdown alive across repeated onStart
        // calls.
        if (dismissTimer != null) {
            dismissTimer.cancel();
        }
        // Total time and tick interval are both 5000 ms, so onFinish fires once after five seconds
        // and onTick has nothing to do.
        dismissTimer = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                try {
                    // The state-loss variant allows dismissing even if the host's state was
                    // already saved; any exception is logged.
                    dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                    MLog.info(TAG, "resetTimer onFinish " + e.getMessage());
                }
            }
        };
        dismissTimer.start();
    }

    private void bindViews(View view) {
        // Views missing from the inflated layout come back null; cancel, save, report, delete and
        // copy-link are null-checked before use.
        weiboShareView = view.findViewById(R.id.weibo_share);
        wechatShareView = view.findViewById(R.id.wechat_share);
        momentsShareView = view.findViewById(R.id.moments_share);
        qqShareView = view.findViewById(R.id.qq_share);
        qzoneShareView = view.findViewById(R.id.qzone_share);
        saveToAlbumView = view.findViewById(R.id.tv_save_to_album);
        reportView = view.findViewById(R.id.report);
        deleteView = view.findViewById(R.id.delete);
        cancelView = view.findViewById(R.id.cancel);
        copyLinkView = view.findViewById(R.id.tv_copy_link);

        if (userId > 0) {
            if (userId == AccountUtils.getUid()) {  //自己的视频始终有保存功能
                saveToAlbumView.setVisibility(View.VISIBLE);
            } else {
                // For someone else's video, ask for the owner's settings and show save only when
                // downloadPermission is set, on a code 0 reply delivered on the main thread;
                // bindUntilEvent drops the reply if the view is destroyed first.
                User.GetUserSettingReq getUserSettingReq = new User.GetUserSettingReq();
                getUserSettingReq.uid = userId;
                protocol.request(User.GetUserSettingResp.class, getUserSettingReq)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .subscribe(resp -> {
                            MLog.debug(TAG, "getUserSettingRespFlowable resp:" + String.valueOf(resp));
                            // A null reply, a non-zero code or an error leaves the save button as
                            // the layout defined it.
                            if (resp == null) {
                                MLog.error(TAG, "getUserSettingRespFlowable fail,request error:getUserSettingResp = NULL");
                                return;
                            }
                            if (resp.code == 0) {
                                saveToAlbumView.setVisibility(resp.userSetting.downloadPermission ? View.VISIBLE : View.GONE);
                            }
                        }, e -> {
                            MLog.error(TAG, "getUserSettingRespFlowable fail,request error:" + e.getMessage());
                            e.printStackTrace();
                        });
            }
        }
        // These three run in this order so the request and platformCallback already exist when the
        // listeners are attached.
        buildShareRequest();
        initCallbacks();
        bindClickListeners();

        // Type 5 is dismissed by swiping up on the dialog's root view.
        if (dialogType == 5) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    boolean r = false;
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            MLog.debug("ShareDialog ACTION_DOWN", "");

                            // The first finger down becomes the tracked pointer, and its y is the
                            // reference for the swipe distance.
                            pointerIndex = 0;
                            activePointerId = event.getPointerId(pointerIndex);

                            downY = event.getY(pointerIndex);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            MLog.debug("ShareDialog ACTION_MOVE", "");

                            // no valid tracked pointer: the event is not consumed
                            if (activePointerId < 0) {
                                return r;
                            }

                            pointerIndex = event.findPointerIndex(activePointerId);
                            if (pointerIndex < 0) {
                                return r;
                            }

                            moveY = event.getY(pointerIndex);

                            // Negative means the finger moved up. Example: downY 400, moveY 360
                            // gives -40; with touchSlop 24, 40 > 24 dismisses. A downward move
                            // never dismisses.
                            moveDistance = moveY - downY;

                            MLog.debug("ShareDialog touchslop: ", touchSlop + "");
                            MLog.debug("ShareDialog moveDistance: ", moveDistance + "");

                            if (-moveDistance > touchSlop) {
                                MLog.debug("ShareDialog hide dialog: ", "");
                                if (ShareDialog.this != null) {
                                    ShareDialog.this.dismissAllowingStateLoss();
                                }

                                if (dismissTimer != null) {
                                    dismissTimer.cancel();
                                    dismissTimer = null;
                                }
                            }

                            break;
                        case MotionEvent.ACTION_UP:
                            MLog.debug("ShareDialog ACTION_UP", "");

                            break;
                        case MotionEvent.ACTION_CANCEL:
                            // After a cancel, moves are ignored until the next ACTION_DOWN sets a
                            // valid pointer again.
                            activePointerId = -1;
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            handlePointerUp(event);
                            break;
                        default:
                            break;
                    }
                    // Every path that reaches here consumes the event, so the view keeps receiving
                    // the rest of the gesture.
                    r = true;
                    return r;
                }
            });
        }
    }

    private void handlePointerUp(MotionEvent event) {
        // When the tracked finger lifts while others stay, tracking moves to index 1 if index 0
        // lifted, otherwise to index 0, and downY is reset to that finger's y so the distance
        // starts over instead of jumping. A lift of any other finger changes nothing.
        int pointerIndex = event.getActionIndex();
        int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = event.getPointerId(newPointerIndex);
            downY = event.getY(newPointerIndex);
        }
    }


    public void showDialog(FragmentActivity activity) {
        // Any exception from show is printed and swallowed, so the dialog simply does not appear.
        try {
            show(activity.getSupportFragmentManager(), "ShareDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildShareRequest() {
        // Builds the default only when setShareRequest supplied nothing. Fixed factory arguments
        // produce the ShareInfo, whose fields are copied across: shareControlType into videoWidth,
        // and the mini-app fields into shareDesc, shareUrl, subTitle and appName.
        if (shareRequest == null) {
            shareRequest = new ShareRequest();

            ShareInfo shareInfo2 = ShareInfoFactory.getInstance().buildShareInfo(1, 0, 1, "最强短视频", "最强拍摄者", -1, "");
            shareRequest.title = shareInfo2.shareTitle;
            shareRequest.text = shareInfo2.shareSummary;
            shareRequest.titleUrl = "http://www.video.example";
            shareRequest.platform = SharePlatform.SinaWeibo;
            shareRequest.videoWidth = shareInfo2.shareControlType;
            shareRequest.shareDesc = shareInfo2.miniAppUsername;
            shareRequest.shareUrl = shareInfo2.miniAppPath;
            shareRequest.subTitle = shareInfo2.miniAppTitle;
            shareRequest.appName = shareInfo2.miniAppSummary;
        }
    }

    private void initCallbacks() {
        // A do-nothing caller callback, so the forwarding in platformCallback always has a target
        // when no callback was set.
        if (shareCallback == null) {
            shareCallback = new ShareResultCallback() {
                @Override
                public void onComplete(BasePlatform platform, int errorCode, HashMap<String, Object> details) {

                }

                @Override
                public void onError(BasePlatform platform, int errorCode, Throwable throwable) {

                }

                @Override
                public void onCancel(BasePlatform platform, int errorCode) {

                }
            };
        }
        if (platformCallback == null) {
            platformCallback = new com.duowan.baseapi.service.share.wrapper.ShareCallback() {
                @Override
                public void onComplete(BasePlatform platform, int errorCode, HashMap<String, Object> details) {
                    // After a Wechat share completes on either of two specific device models, a
                    // success toast is posted to the main looper 500 ms later, guarded against a
                    // null application context.
                    if (platform.getName().equals(SharePlatform.Wechat.name())) {
                        String deviceName = DeviceName.getDeviceName();
                        if (deviceName.equals("OPPO R9m") || deviceName.equals("OPPO R9s Plus")) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (BasicConfig.getInstance().getAppContext() != null) {
                                        Toast.makeText(BasicConfig.getInstance().getAppContext(), "分享成功", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, 500);
                        }
                    }
                    // A non-negative video id is passed to reqAddShenquShare before the caller is
                    // told the share completed.
                    if (videoId >= 0) {
                        ServiceLocator.getService(ShenquService.class).reqAddShenquShare(videoId);
                    }

                    // The caller's callback runs after the share request, for every platform.
                    if (shareCallback != null) {
                        shareCallback.onComplete(platform, errorCode, details);
                    }
                }

                @Override
                public void onError(BasePlatform platform, int errorCode, Throwable throwable) {
                    // Errors and cancels do no local work and are only forwarded.
                    if (shareCallback != null) {
                        shareCallback.onError(platform, errorCode, throwable);
                    }
                }

                @Override
                public void onCancel(BasePlatform platform, int errorCode) {
                    if (shareCallback != null) {
                        shareCallback.onCancel(platform, errorCode);
                    }
                }
            };
        }
    }

    private void bindClickListeners() {

        // Each platform button works the same way: set the platform on the shared request, share,
        // then tell platformClickListener which platform was picked. With no request, the click
        // does nothing.
        weiboShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareRequest != null) {
                    shareRequest.platform = SharePlatform.SinaWeibo;
                    shareToPlatform();
                    if (platformClickListener != null) {
                        platformClickListener.onPlatformSelected(shareRequest.platform);
                    }
                }
            }
        });

        wechatShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareRequest != null) {
                    shareRequest.platform = SharePlatform.Wechat;
                    shareToPlatform();
                    if (platformClickListener != null) {
                        platformClickListener.onPlatformSelected(shareRequest.platform);
                    }
                }
            }
        });

        momentsShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareRequest != null) {
                    shareRequest.platform = SharePlatform.WechatMoments;
                    shareToPlatform();
                    if (platformClickListener != null) {
                        platformClickListener.onPlatformSelected(shareRequest.platform);
                    }
                }
            }
        });

        qqShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareRequest != null) {
                    shareRequest.platform = SharePlatform.QQ;
                    shareToPlatform();
                    if (platformClickListener != null) {
                        platformClickListener.onPlatformSelected(shareRequest.platform);
                    }
                }
            }
        });

        qzoneShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareRequest != null) {
                    shareRequest.platform = SharePlatform.QZone;
                    shareToPlatform();
                    if (platformClickListener != null) {
                        platformClickListener.onPlatformSelected(shareRequest.platform);
                    }
                }
            }
        });

        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareDialog.this.dismissAllowingStateLoss();
                }
            });
        }

        if (saveToAlbumView != null) {
            // The caller's save action runs first, and the dialog closes whether or not a listener
            // was set.
            saveToAlbumView.setOnClickListener(v -> {
                if (saveClickListener != null) {
                    saveClickListener.onClick(v);
                }
                dismissAllowingStateLoss();
            });
        }

        // Bound here only when a listener was set before the view was built; setters called later
        // bind the view themselves.
        if (reportView != null && reportClickListener != null) {
            reportView.setOnClickListener(reportClickListener);
        }

        if (deleteView != null && deleteClickListener != null) {
            deleteView.setOnClickListener(deleteClickListener);
        }

        if (copyLinkView != null) {
            copyLinkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cm = (ClipboardManager) BasicConfig.getInstance()
                            .getAppContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // With both set, the clipboard gets text, an arrow, then the URL (for example
                    // "abc" and "u" give "abc→u"). With only a URL it gets a fixed prefix plus the
                    // URL. With no URL the clipboard is left unchanged, but the toast, the
                    // COPY_URL notice and the dismiss still happen.
                    if (shareText != null && shareUrl != null) {
                        StringBuilder sb = new StringBuilder(shareText);
                        sb.append("→")
                                .append(shareUrl);
                        cm.setText(sb.toString());
                    } else if (shareUrl != null) {
                        cm.setText("我在燥点发现了一个小视频，够燥你就点→" + shareUrl);
                    }
                    ToastUtil.showShortText("链接已复制");
                    if (platformClickListener != null) {
                        platformClickListener.onPlatformSelected(SharePlatform.COPY_URL);
                    }
                    ShareDialog.this.dismissAllowingStateLoss();
                }
            });
        }
    }


    /**
     * Must be called before the view is created for this request to replace the default;
     * buildShareRequest keeps any non-null request.
     */
    public ShareDialog setShareRequest(ShareRequest shareRequest) {
        this.shareRequest = shareRequest;
        return this;
    }

    /**
     * If this is null when views are bound, initCallbacks puts a do-nothing callback in its place.
     */
    public ShareDialog setShareCallback(final ShareResultCallback shareCallback) {
        this.shareCallback = shareCallback;
        return this;
    }

    private void shareToPlatform() {
        // When online, the dialog closes first and then hands the request to the share service.
        // When offline, a toast is shown and the dialog stays open.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            dismissAllowingStateLoss();

            if (shareRequest != null && platformCallback != null) {
                shareService.shareRequest(shareRequest, platformCallback, null);
            }
        } else {
            ToastUtil.showShortText("网络不给力");
        }
    }

    public ShareDialog setSaveClickListener(View.OnClickListener listener) {
        saveClickListener = listener;
        return this;
    }

    /**
     * Also binds straight away if the view already exists, so the listener takes effect whether it
     * is set before or after the view is built.
     */
    public ShareDialog setReportClickListener(View.OnClickListener listener) {
        reportClickListener = listener;
        if (reportView != null) {
            reportView.setOnClickListener(listener);
        }
        return this;
    }

    public ShareDialog setDeleteClickListener(View.OnClickListener listener) {
        deleteClickListener = listener;
        if (deleteView != null) {
            deleteView.setOnClickListener(listener);
        }
        return this;
    }


    public ShareDialog setShareListener(PlatformClickListener listener) {
        platformClickListener = listener;
        return this;
    }

    /**
     * Must be called before the view is created; onCreateView and onStart read this value.
     */
    public ShareDialog setDialogType(int type) {
        dialogType = type;
        return this;
    }

    public interface ShareResultCallback {
        void onComplete(BasePlatform platform, int errorCode, HashMap<String, Object> details);

        void onError(BasePlatform platform, int errorCode, Throwable throwable);

        void onCancel(BasePlatform platform, int errorCode);
    }

    public interface ShareCallback extends ShareResultCallback {
    }

    /**
     * Called right after a share target or copy-link is chosen, before any share result comes
     * back.
     */
    public interface PlatformClickListener {
        void onPlatformSelected(SharePlatform platform);
    }
}
