/*
 * Shows the record entry button as either a static icon or an SVGA animation, loads its
 * configuration through PlayCore, and on tap opens recording once camera and audio permissions are
 * granted. requestConfig starts a config request. Bus events then carry the flow: PlayEntryData
 * saves the icon URL, which triggers an SVGA download, and the style list, which triggers cover
 * downloads. PlayEntryResult plays the downloaded SVGA. PlayStyleList stores the styles once every
 * cover has a local path and preloads covers into RecordChooseDialogFragment.bitmapCache.
 * Preferences keep the icon URL and styles JSON, so initView can show a cached icon at once.
 */
package com.duowan.minivideo.main.playentry;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.duowan.baseapi.service.expose.IExposeService;
import com.duowan.basesdk.SdkConstants;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.image.ImageLoader3;
import com.duowan.basesdk.netmonitor.NetWorkEvent;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.JsonUtil;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.util.PrefsUtil;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.RecordActivity;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.main.playentry.core.PlayCore;
import com.duowan.minivideo.main.playentry.core.PlayStyleInfo;
import com.duowan.minivideo.main.playentry.model.PlayEntryData;
import com.duowan.minivideo.main.playentry.model.PlayEntryResult;
import com.duowan.minivideo.main.playentry.model.PlayStyleList;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.config.BasicConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class RecordEntryView extends FrameLayout implements EventCompat {

    /**
     * Static. In this class it is only cleared, in reset.
     */
    public static Bitmap coverBitmap;
    /**
     * Static list filled with styleList right before RecordActivity starts, and cleared by reset.
     */
    public static List<PlayStyleInfo> pendingStyles = new ArrayList<>();

    private SVGAImageView svgaView;
    private ImageView iconView;
    private MainActivity rootActivity;
    private EventBinder eventBinder;

    /**
     * Debounce stamp: taps within 1000 ms of the last accepted one are ignored.
     */
    private long lastClickTime;
    private List<PlayStyleInfo> styleList = new ArrayList<>();

    private String currentIconPath;
    private String imagesJson;

    /**
     * Becomes true after the first successful config response. After that, network events no
     * longer re-request.
     */
    private boolean configLoaded;
    /**
     * Allows at most 3 re-requests after failed (code -1) responses, counted over the view's
     * lifetime and never reset.
     */
    private int retryCount = 3;

    public RecordEntryView(Context context) {
        super(context);

        initView();
    }

    public RecordEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public RecordEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    @Override
    public void onEventBind() {
        if (eventBinder == null) {
            eventBinder = new RecordEntryEventBinder();
        }

        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    /**
     * Restores the last icon from preferences. It plays the SVGA if PlayCore has a cached file for
     * the saved URL, and shows the default icon otherwise. Event binding starts here, at
     * construction, and ends in release.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_record_entry_view, this);

        svgaView = (SVGAImageView) findViewById(R.id.camera_svga);
        svgaView.setOnClickListener(v -> onEntryClick(v));

        iconView = (ImageView) findViewById(R.id.camera_img);
        iconView.setOnClickListener(v -> onEntryClick(v));

        String iconUrl = PrefsUtil.getStringPref(BasicConfig.getInstance().getAppContext(), "play_entry_icon_url");
        if (!StringUtils2.isEmptyOrNullString(iconUrl)) {
            String cachePath = ServiceLocator.getService(PlayCore.class).getCachedPath(iconUrl);
            if (cachePath != null) {
                playSvgaIcon(cachePath);
            } else {
                showDefaultIcon();
            }
        } else {
            showDefaultIcon();
        }

        onEventBind();
    }

    public void requestConfig() {
        // Besides the network request, fetchImages starts cover downloads from the persisted
        // styles, so covers can arrive before the new config does.
        ServiceLocator.getService(PlayCore.class).requestPlayEntry();

        fetchImages();
    }

    public void fetchImages() {
        String localImagesConfig = PrefsUtil.getStringPref(BasicConfig.
                getInstance().getAppContext(), "play_entry_images_url");
        // "noconfig" is the marker saveImagesConfig writes when the server returned no styles. In
        // that case nothing is parsed or downloaded.
        if (!"noconfig".equals(localImagesConfig) && !StringUtils2.isEmptyOrNullString(localImagesConfig)) {
            List<PlayStyleInfo> parsedStyles = ServiceLocator.getService(PlayCore.class).parseStyles(localImagesConfig);
            if (parsedStyles != null && !parsedStyles.isEmpty()) {
                ServiceLocator.getService(PlayCore.class).downloadCovers(parsedStyles);
            }
        }
    }

    public void setRootView(MainActivity rootActivity) {
        this.rootActivity = rootActivity;
    }

    public void enableClicks() {
        if (svgaView != null) svgaView.setClickable(true);
        if (iconView != null) iconView.setClickable(true);
    }

    public void release() {
        onEventUnBind();
    }

    private void onEntryClick(View v) {
        // Blocked with a toast while a video is being published. Otherwise, for example, with
        // lastClickTime 5000 a tap at 5800 gives 800, which is not over 1000, so it is ignored.
        if (ServiceManager.getInstance().obtain(IExposeService.class).isExposing()) {
            ToastUtil.showShortText("已有视频正在发布，请稍候重试");
        } else {
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                lastClickTime = System.currentTimeMillis();
                // The tapped ImageView stays unclickable until permission is denied or
                // enableClicks is called.
                if (v instanceof ImageView) v.setClickable(false);

                Runnable action;
                if (styleList.isEmpty()) {
                    action = new Runnable() {
                        @Override
                        public void run() {
                            NavigationUtils.navigateToRecordWithDraft(rootActivity, -1L);
                        }
                    };
                    // The plain-record mode is set at tap time, before permissions are granted.
                    SdkConstants.mode = "2";
                } else {
                    action = new Runnable() {
                        @Override
                        public void run() {
                            // The copy is made when permission is granted, not at tap time, so it
                            // holds the styleList of that moment.
                            pendingStyles.clear();
                            pendingStyles.addAll(styleList);

                            Intent intent = new Intent(rootActivity, RecordActivity.class);
                            intent.putExtra("KEY_DATA_FAST_OPEN", true);
                            rootActivity.startActivity(intent);

                        }
                    };
                }
                checkPermissionThen(rootActivity, v, action);
                // Reported for every accepted tap, whatever the permission outcome.
                StatisticReporter.reportVideoViewState();
            }
        }
    }

    /**
     * Requests camera and audio together. When granted, it runs the chosen action. When denied, it
     * makes the tapped ImageView clickable again.
     */
    private void checkPermissionThen(MainActivity activity, View v, Runnable action) {
        activity.requestCameraPermissions(new BaseActivity.CameraPermissionCallback() {
            @Override
            public void onGranted() {
                action.run();
            }

            @Override
            public void onDenied() {
                if (v instanceof ImageView) v.setClickable(true);
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    public static void reset() {
        coverBitmap = null;
        pendingStyles.clear();
    }

    private void saveIconUrl(String iconUrl) {
        if (StringUtils2.isEmptyOrNullString(iconUrl)) {
            // With an empty URL the default icon is shown unless it is already shown, and the
            // saved URL is cleared. With a URL, it is saved and downloaded, and playback waits for
            // the PlayEntryResult event.
            if (!"record_entry_default.svga".equals(currentIconPath)) {
                showDefaultIcon();
            }
            PrefsUtil.putPref(BasicConfig.getInstance().getAppContext(), "play_entry_icon_url", "");
        } else {
            PrefsUtil.putPref(BasicConfig.getInstance().getAppContext(), "play_entry_icon_url", iconUrl);
            ServiceLocator.getService(PlayCore.class).downloadSvga(iconUrl);
        }
    }

    private void showDefaultIcon() {
        // This fixed name marks the default state in currentIconPath for saveIconUrl and
        // onIconEvent. INVISIBLE keeps the SVGA view's layout space.
        currentIconPath = "record_entry_default.svga";

        iconView.setVisibility(View.VISIBLE);
        svgaView.setVisibility(View.INVISIBLE);
    }

    private void playSvgaIcon(String svgaPath) {
        // currentIconPath is set before parsing. If the file is missing or parsing fails,
        // showDefaultIcon sets it back to the default marker.
        currentIconPath = svgaPath;

        File f = new File(svgaPath);
        try {
            FileInputStream in = new FileInputStream(f);
            SVGAParser parser = new SVGAParser(getContext());
            parser.parse(in, "", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);

                    iconView.setVisibility(View.INVISIBLE);
                    svgaView.setVisibility(View.VISIBLE);
                    svgaView.setImageDrawable(drawable);
                    svgaView.startAnimation();
                    svgaView.setCallback(new SVGACallback() {
                        @Override
                        public void onPause() {

                        }

                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onRepeat() {

                        }

                        @Override
                        public void onStep(int i, double v) {

                        }
                    });
                }

                @Override
                public void onError() {
                    showDefaultIcon();
                }
            });

        } catch (FileNotFoundException e) {
            showDefaultIcon();
        }
    }

    private void saveImagesConfig(List<PlayStyleInfo> styles) {
        String stylesJson = JsonUtil.toJson(styles);
        // An empty list clears styleList and stores the "noconfig" marker. Otherwise the JSON is
        // kept in imagesJson and saved to preferences only once onImagesEvent sees every cover
        // downloaded. styles must be non-null.
        if (styles.isEmpty()) {
            styleList.clear();
            PrefsUtil.putPref(BasicConfig.getInstance().getAppContext(), "play_entry_images_url", "noconfig");
        } else {
            imagesJson = stylesJson;
            ServiceLocator.getService(PlayCore.class).downloadCovers(styles);
        }

    }

    @BusEvent
    public void onNetWorkEvent(NetWorkEvent networkEvent) {
        // Re-requests on network change only while no successful config has arrived.
        if (NetworkUtil.isNetworkAvailableNow() && !configLoaded) {
            ServiceLocator.getService(PlayCore.class).requestPlayEntry();
        }
    }

    @BusEvent
    public void onConfigEvent(PlayEntryData entryData) {
        // code -1 marks a failed request, which is retried only while the network is available and
        // retries remain.
        if (entryData.code != -1) {
            configLoaded = true;
            saveIconUrl(entryData.icon);
            saveImagesConfig(entryData.styles);
        } else {
            if (NetworkUtil.isNetworkAvailableNow() && retryCount > 0) {
                retryCount--;
                ServiceLocator.getService(PlayCore.class).requestPlayEntry();
            }
        }
    }

    @BusEvent
    public void onIconEvent(PlayEntryResult entryResult) {
        if (!StringUtils2.isEmptyOrNullString(entryResult.path)) {
            // The same path as the current one is skipped, so the running animation is not
            // restarted.
            if (!entryResult.path.equals(currentIconPath)) {
                playSvgaIcon(entryResult.path);
            }
        }
    }

    @BusEvent
    public void onImagesEvent(PlayStyleList listEvent) {
        // All or nothing: if any style lacks a coverPath, the loop breaks and styleList is left
        // unchanged. For example, with three styles where the second has an empty coverPath,
        // nothing is stored.
        if (listEvent.styles.isEmpty()) {
            return;
        }

        boolean imageDone = true;
        for (PlayStyleInfo style : listEvent.styles) {
            if (StringUtils2.isEmptyOrNullString(style.coverPath)) {
                imageDone = false;

                break;
            }
        }
        if (imageDone) {
            styleList.clear();
            styleList.addAll(listEvent.styles);

            String currentIconUrl = PrefsUtil.getStringPref(BasicConfig.getInstance().getAppContext(), "play_entry_images_url");
            // The pending JSON is saved only when it is set, not "{}", and differs from the stored
            // value. imagesJson stays null until saveImagesConfig gets a non-empty list, so lists
            // from fetchImages alone update styleList without writing preferences.
            if (!StringUtils2.isEmptyOrNullString(imagesJson) && !"{}".equals(imagesJson)
                    && !imagesJson.equals(currentIconUrl)) {
                PrefsUtil.putPref(BasicConfig.getInstance().getAppContext(), "play_entry_images_url", imagesJson);
            }

            for (PlayStyleInfo style : styleList) {
                // Preloads each cover URL into the shared bitmap cache, keyed by cover. The new
                // ImageView exists only as the loader's target.
                ImageLoader3.loadWithListener(new ImageView(getContext()), style.cover, 0, new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        RecordChooseDialogFragment.bitmapCache.put(style.cover, Bitmap.createBitmap(((BitmapDrawable) resource).getBitmap()));
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }
                });
            }

        }
    }
}
