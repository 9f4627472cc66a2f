/*
 * Backs the effect-editing screen with LiveData. Three loaders turn effect category data from
 * EffectDataRepository into LocalEffectCategory lists wrapped in loading, success or error
 * resources. Selecting an item checks or downloads its zip, unpacks it and parses its config
 * files. A frame pipeline either samples supplied frame paths or extracts snapshots from video
 * with VideoSnapshotTranscoder. Each public request method only sets a trigger LiveData, and the
 * matching MediatorLiveData turns that into RxJava work on the io scheduler and posts results back
 * on the main thread; since mediator sources are only observed while the mediator has an active
 * observer, a request takes effect once its getter's LiveData is observed.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.graphics.Color;
import android.text.TextUtils;

import com.duowan.basesdk.basic.Resource;
import com.duowan.basesdk.util.FileUtil2;
import com.duowan.minivideo.utils.StoragePaths;
import com.duowan.minivideo.main.camera.VideoRecordConstants;
import com.duowan.minivideo.main.camera.edit.model.EffectCategory;
import com.duowan.minivideo.main.camera.edit.model.EffectDataResult;
import com.duowan.minivideo.main.camera.edit.model.EffectItem;
import com.duowan.minivideo.main.camera.edit.model.EffectItemExtJson;
import com.duowan.minivideo.main.camera.edit.model.GroupEffectBeat;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectCategory;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectItem;
import com.duowan.minivideo.main.camera.edit.model.TimeEffectInfo;
import com.duowan.minivideo.main.camera.edit.effect2.EffectDataRepository;
import com.duowan.minivideo.utils.PathUtils;
import com.duowan.minivideo.utils.ScaleUtils;
import com.google.common.io.Files;
import com.google.gson.JsonSyntaxException;
import com.zalsaza.api.transcode.TranscodeListener;
import com.zalsaza.api.transcode.VideoSnapshotTranscoder;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class EffectViewModel extends ViewModel {

    private static final String TAG = "EffectViewModel";

    /**
     * Each of the three loaders uses a trio: a Void trigger set to null to start a load, a holder
     * for the mapped list, and the mediator exposed to the UI, which bindLoader wires together.
     */
    private MutableLiveData<Void> refreshTrigger = new MutableLiveData<>();
    private MutableLiveData<List<LocalEffectCategory>> refreshResult = new MutableLiveData<>();
    private MediatorLiveData<Resource<List<LocalEffectCategory>>> refreshLiveData = new MediatorLiveData<>();

    private MutableLiveData<Void> downloadTrigger = new MutableLiveData<>();
    private MutableLiveData<List<LocalEffectCategory>> downloadResult = new MutableLiveData<>();
    private MediatorLiveData<Resource<List<LocalEffectCategory>>> downloadLiveData = new MediatorLiveData<>();

    private MutableLiveData<LocalEffectItem> itemTrigger = new MutableLiveData<>();
    private MediatorLiveData<LocalEffectItem> itemLiveData = new MediatorLiveData<>();

    /**
     * Inputs to sampledFrames: screenshotRequests starts frame extraction from video, sourceFrames
     * supplies ready frame paths to sample, and cancelScreenshot disposes a running extraction.
     */
    private MutableLiveData<ScreenshotRequest> screenshotRequests = new MutableLiveData<>();
    private MutableLiveData<List<String>> sourceFrames = new MutableLiveData<>();
    private MutableLiveData<Boolean> cancelScreenshot = new MutableLiveData<>();
    /**
     * Holds whichever of the sampling or extraction results arrived last, since both write to it
     * with setValue.
     */
    private MediatorLiveData<List<String>> sampledFrames;
    /**
     * The one extraction in flight; a new request or a cancel disposes it, so only the latest
     * request can publish frames.
     */
    private Disposable screenshotDisposable;

    private MutableLiveData<Void> updateTrigger = new MutableLiveData<>();
    private MutableLiveData<List<LocalEffectCategory>> updateResult = new MutableLiveData<>();
    private MediatorLiveData<Resource<List<LocalEffectCategory>>> updateLiveData = new MediatorLiveData<>();

    /**
     * Holds the loader and item subscriptions; they accumulate with each trigger and are released
     * together in onCleared.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public EffectViewModel() {
        bindLoader(EffectDataRepository.getInstance().getDownloadData(), downloadTrigger, downloadResult, downloadLiveData);
        bindLoader(EffectDataRepository.getInstance().getRefreshData(),refreshTrigger, refreshResult, refreshLiveData);
        bindLoader(EffectDataRepository.getInstance().getUpdateData(),updateTrigger, updateResult, updateLiveData);
        // Each selection starts a new prepareEffectItem stream; every emission sets itemLiveData
        // to the same mutated item object, and any error sets it to null. Earlier selections are
        // not disposed, so their emissions can still arrive after a later selection.
        itemLiveData.addSource(itemTrigger, item -> {
                    disposables.add(prepareEffectItem(item)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(EffectItemLiveDataSetter.create(itemLiveData), error -> {
                                itemLiveData.setValue(null);
                            }));
                });

        sampledFrames = new MediatorLiveData<>();
        sampledFrames.addSource(sourceFrames, src -> {
                    // Always produces exactly snapshotThreshold entries: position i of that many
                    // is mapped by ScaleUtils.scaleByRatioClamped onto an index in src, so when
                    // src is shorter than the threshold some source frames must be picked more
                    // than once.
                    List<String> samples = new ArrayList<>(VideoRecordConstants.snapshotThreshold);
                    for (int i = 0; i < VideoRecordConstants.snapshotThreshold; i++) {
                        int index = ScaleUtils.scaleByRatioClamped(i, VideoRecordConstants.snapshotThreshold, src.size());
                        MLog.debug(TAG, "[sample:%s]", index);
                        samples.add(src.get(index));
                    }
                    sampledFrames.setValue(samples);
                }
        );

        // Runs the extraction off the main thread; the Single is lazy, so no file is touched until
        // it is subscribed below.
        sampledFrames.addSource(screenshotRequests, request -> {

                    Single<List<String>> observable = Single.create(emitter -> {
                        String outputDirPath = request.outputDir;
                        File outputFileDir = new File(outputDirPath);
                        // The output directory is emptied first because the frame list is built
                        // afterwards by listing everything in it, and leftover snapshots would be
                        // returned too.
                        if (outputFileDir.exists()) {
                            FileUtil.removeDir(outputDirPath);
                        }
                        outputFileDir.mkdirs();

                        File videoFile = new File(request.videoPath);
                        // A non-empty .mp4 at videoPath is snapshotted directly; any other path,
                        // such as a missing file, falls back to snapshotting every .mp4 in its
                        // parent directory.
                        if (videoFile.exists() && videoFile.length() > 0 && videoFile.getName().endsWith(".mp4")) {
                            VideoSnapshotTranscoder transcode = new VideoSnapshotTranscoder();
                            transcode.setPath(request.videoPath, outputDirPath);
                            transcode.setFilePrefix("snapshot_" + System.currentTimeMillis());
                            transcode.setSnapshotCount(request.count);
                            transcode.setListener(new TranscodeListener() {
                                @Override
                                public void onProgress(float time) {
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    emitter.onError(new Exception(code + ":" + msg));
                                    transcode.release();
                                }

                                @Override
                                public void onEnd() {
                                    // The result is every file in the output directory in
                                    // listFiles order, which is why the directory was cleared
                                    // beforehand.
                                    File[] frames = outputFileDir.listFiles();
                                    List<String> list = new ArrayList<>(frames.length);
                                    for (File frame : frames) {
                                        list.add(frame.getAbsolutePath());
                                    }
                                    emitter.onSuccess(list);
                                    transcode.release();
                                }
                            });
                            transcode.start(0.0);
                        } else {
                            // Videos are processed one at a time in listFiles order, each writing
                            // request.count snapshots into the same output directory.
                            File[] videos = videoFile.getParentFile().listFiles((dir, name) -> name.endsWith(".mp4"));

                            List<String> framePaths = new ArrayList<>();
                            for (File video : videos) {
                                // The latch blocks this io thread until the transcoder reports end
                                // or error, keeping the runs sequential; both callbacks count it
                                // down, so a failure does not leave the loop waiting.
                                CountDownLatch countDownLatch = new CountDownLatch(1);
                                VideoSnapshotTranscoder transcode = new VideoSnapshotTranscoder();
                                transcode.setPath(video.getAbsolutePath(), outputDirPath);
                                transcode.setFilePrefix("snapshot_" + System.currentTimeMillis());
                                transcode.setSnapshotCount(request.count);
                                transcode.setListener(new TranscodeListener() {
                                    @Override
                                    public void onProgress(float time) {
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        countDownLatch.countDown();
                                        // After an error the loop still moves on to the next
                                        // video; the Single emitter keeps only the first terminal
                                        // signal, so the later onSuccess is dropped.
                                        emitter.onError(new Exception(code + ":" + msg));
                                        transcode.release();
                                    }

                                    @Override
                                    public void onEnd() {
                                        // The whole directory is rescanned after each video, so
                                        // paths already collected are skipped to avoid duplicates
                                        // and the list grows in video order.
                                        File[] frames = outputFileDir.listFiles();
                                        for (File frame : frames) {
                                            if (!framePaths.contains(frame.getAbsolutePath())) {
                                                framePaths.add(frame.getAbsolutePath());
                                            }
                                        }
                                        transcode.release();
                                        countDownLatch.countDown();
                                    }
                                });
                                transcode.start(0.0);
                                countDownLatch.await();
                            }

                            // Reached after every video has finished; an empty list results when
                            // the directory holds no .mp4 files.
                            emitter.onSuccess(framePaths);
                        }

                    });
                    // Disposing the previous subscription first means only the newest request's
                    // frames reach sampledFrames.
                    if (screenshotDisposable != null) {
                        screenshotDisposable.dispose();
                    }
                    // No error consumer is given, so a failed extraction publishes nothing to
                    // sampledFrames.
                    screenshotDisposable = observable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ListLiveDataSetter.create(sampledFrames));
                }
        );

        // Only a true value cancels; false, or a cancel with nothing running, does nothing.
        sampledFrames.addSource(cancelScreenshot, s -> {
                    if (s) {
                        if (screenshotDisposable != null && !screenshotDisposable.isDisposed()) {
                            MLog.debug(TAG, "start cancel screenshot");
                            screenshotDisposable.dispose();
                            screenshotDisposable = null;
                        }
                    }
                }
        );
    }

    /**
     * Wires one loader: a trigger emission sets a loading resource and subscribes to source, each
     * emitted list goes to resultLiveData and from there becomes a success resource, and an error
     * becomes an error resource carrying the message and no data.
     */
    private void bindLoader(Observable<EffectDataResult> source, MutableLiveData<Void> trigger, MutableLiveData<List<LocalEffectCategory>> resultLiveData, MediatorLiveData<Resource<List<LocalEffectCategory>>> liveData) {
        liveData.addSource(trigger, v -> {
                    liveData.setValue(Resource.loading(null));
                    // Every trigger adds a new subscription without ending the previous one, so if
                    // source keeps emitting, several subscriptions can feed the same
                    // resultLiveData.
                    disposables.add(source.subscribeOn(Schedulers.io())
                            .compose(toLocalCategories())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(list ->
                                            resultLiveData.setValue(list),
                                    error -> {
                                        MLog.error(TAG, error);
                                        liveData.setValue(Resource.error(error.getMessage(), null));
                                    }));
                }
        );

        liveData.addSource(resultLiveData, list -> {
                    liveData.setValue(Resource.success(list));
                }
        );
    }

    /**
     * Must be called on the main thread, as it uses setValue; the load only starts while
     * getDownloadLiveData has an active observer.
     */
    public void requestDownload() {
        downloadTrigger.setValue(null);
    }

    public LiveData<Resource<List<LocalEffectCategory>>> getDownloadLiveData() {
        return downloadLiveData;
    }

    public void requestRefresh() {
        refreshTrigger.setValue(null);
    }

    public LiveData<Resource<List<LocalEffectCategory>>> getRefreshLiveData() {
        return refreshLiveData;
    }

    public void requestUpdate() {
        updateTrigger.setValue(null);
    }
    public LiveData<Resource<List<LocalEffectCategory>>> getUpdateLiveData() {
        return updateLiveData;
    }

    /**
     * Setting the same item again still starts a new prepare run, since LiveData delivers every
     * setValue.
     */
    public void selectEffectItem(LocalEffectItem item) {
        itemTrigger.setValue(item);
    }

    public LiveData<LocalEffectItem> getItemLiveData() {
        return itemLiveData;
    }

    /**
     * Converts each EffectDataResult into LocalEffectCategory lists, building a LocalEffectItem
     * per EffectItem, dropping items the device cannot run, and marking items whose zip is already
     * on disk with a matching md5 as downloaded. Categories are kept even when all their items are
     * dropped.
     */
    private ObservableTransformer<EffectDataResult, List<LocalEffectCategory>> toLocalCategories() {
        return upstream -> upstream.observeOn(Schedulers.io())
                .map(dataResult -> {
                    List<LocalEffectCategory> localCategories = new ArrayList<>();
                    for (EffectCategory category : dataResult.data) {
                        LocalEffectCategory localCategory = new LocalEffectCategory();
                        localCategory.category = category;
                        localCategory.icons = new ArrayList<>(category.icons.size());

                        for (EffectItem effectItem : category.icons) {
                            LocalEffectItem localItem = new LocalEffectItem();
                            localItem.setInfo(effectItem);

                            if (!isDeviceUnsupported(localItem.getEffectItemExtJson())) {
                                // Zips live at effectDir/id/md5.zip, the same layout
                                // prepareEffectItem checks and downloads into; for id 12 and md5
                                // abc the path is effectDir/12/abc.zip.
                                String zipPath = StoragePaths.getEffectDir() + File.separator + localItem.info.id + File.separator + localItem.info.md5 + ".zip";
                                File zipFile = new File(zipPath);
                                // String equality is case-sensitive, so the stored md5 must match
                                // the MD5Utils output character for character.
                                if (zipFile.exists() && MD5Utils.fileMd5(zipFile).equals(localItem.info.md5)) {
                                    localItem.state = LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADED;
                                    localItem.zipPath = zipFile.getPath();
                                }

                                localCategory.icons.add(localItem);
                            }
                        }

                        localCategories.add(localCategory);
                    }

                    return localCategories;
                });
    }

    /**
     * Only items whose ext json sets dependOnDevice to 1 are checked against PathUtils; a null ext
     * json or any other value counts as supported.
     */
    private boolean isDeviceUnsupported(EffectItemExtJson targetItem) {
        if (targetItem != null && 1 == targetItem.dependOnDevice) {
            return PathUtils.isDeviceUnsupported();
        } else {
            return false;
        }
    }

    /**
     * 准备特效包
     */
    private Observable<LocalEffectItem> prepareEffectItem(LocalEffectItem item) {
        // Emits the item repeatedly as it becomes ready: once at 100% when a valid zip is already
        // cached, otherwise once per download event. Each emission is the same mutated object, and
        // the one marked downloaded is unpacked and parsed before it leaves this method.
        return Observable.just(item).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(target -> {
                    String zipPath = StoragePaths.getEffectDir() + File.separator + target.info.id + File.separator + target.info.md5 + ".zip";
                    File zipFile = new File(zipPath);
                    // The id and md5 come from effect data, so the built path is resolved
                    // canonically and refused when it leaves the effect directory, for example
                    // through .. segments.
                    if (!isWithinDir(StoragePaths.getEffectDir(), zipFile)) {
                        MLog.error(TAG, "effect zip path out of effect dir [id:%s]", target.info.id);
                        return Observable.<LocalEffectItem>error(new IllegalArgumentException("invalid effect zip path"));
                    }
                    if (zipFile.exists() && MD5Utils.fileMd5(zipFile).equals(target.info.md5)) {
                        target.state = LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADED;
                        target.downloadPercent = 100;
                        target.zipPath = zipFile.getPath();
                        return Observable.just(target);
                    } else {
                        target.state = LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADING;
                        MLog.info(TAG, "zip file not exit or md5 not match");
                        zipFile.deleteOnExit();
                        // Each download event updates downloadPercent; the item is marked
                        // downloaded only on an event that is finished and carries a file, and
                        // every other event keeps it downloading.
                        return EffectDataRepository.getInstance().download(target.info.url, zipPath)
                                .subscribeOn(Schedulers.io())
                                .map(pair -> {
                                    target.downloadPercent = pair.progress;
                                    if (pair.finished && pair.file != null) {
                                        target.zipPath = pair.file.getPath();
                                        target.state = LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADED;
                                    } else {
                                        target.state = LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADING;
                                    }
                                    return target;
                                });
                    }
                })
                .onErrorResumeNext(error -> {
                    // Errors are wrapped in a new Throwable before reaching the subscriber, which
                    // turns any of them into a null item.
                    return Observable.error(new Throwable(error));
                })
                .map(target -> {
                    // Only the downloaded emission is parsed, so progress emissions skip the unzip
                    // and the file scan.
                    if (target.state == LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADED) {
                        parseEffectPackage(target);
                    }
                    return target;
                });
    }

    /**
     * Unpacks the item's zip next to it into a directory named after the md5, then scans the
     * unpacked files to fill effectPath, sign color and icon, the ui component flag, time-effect
     * info and, for operationType "2", the group beat list. Whenever it returns normally the item
     * ends in the prepared state, even when files are missing.
     */
    private static void parseEffectPackage(LocalEffectItem item) {
        item.state = LocalEffectItem.LOCAL_EFFECT_STATE_EXACTING;
        File zipFile = new File(item.zipPath);
        // For a zip at effectDir/12/abc.zip the output directory is effectDir/12/abc.
        String outPathDirectory = zipFile.getParent() + File.separator + item.info.md5;
        // A directory outside the effect root is not unpacked; the item is returned prepared with
        // an empty effectPath.
        if (!isWithinDir(StoragePaths.getEffectDir(), new File(outPathDirectory))) {
            MLog.error(TAG, "effect unzip path out of effect dir [id:%s]", item.info.id);
            item.effectPath = "";
            item.state = LocalEffectItem.LOCAL_EFFECT_STATE_PREPARED;
            return;
        }
        FileUtil2.unzip(item.zipPath, outPathDirectory);
        File hasDirPath = new File(outPathDirectory);
        // Breadth-first traversal visits shallower files first, so files near the package root are
        // seen before nested ones.
        Iterable<File> hasFileList = Files.fileTraverser().breadthFirst(hasDirPath);
        File ofEffectPath = null;
        File timeEffectPath = null;
        File fileSmallthumbPath = null;
        File uiconfigPath = null;

        // Later matches overwrite earlier ones for each name pattern. The scan stops at the first
        // timeeffect.conf, or once both an .ofeffect and a smallthumb.png are found, so a
        // uiinfo.conf reached only after that point is not recorded.
        for (File hasFile : hasFileList) {
            if (!hasFile.isFile()) {
                continue;
            }
            if (hasFile.getName().endsWith(".ofeffect")) {
                ofEffectPath = hasFile;
            }
            if (hasFile.getName().endsWith("smallthumb.png")) {
                fileSmallthumbPath = hasFile;
            }
            if ("uiinfo.conf".equals(hasFile.getName())) {
                uiconfigPath = hasFile;
            }
            if ("timeeffect.conf".equals(hasFile.getName())) {
                timeEffectPath = hasFile;
                break;
            }
            if (ofEffectPath != null && fileSmallthumbPath != null) {
                break;
            }
        }

//        解析时光倒影的配置文件
        if (timeEffectPath != null && timeEffectPath.exists()) {
            // A time-effect package gets its sign color and timeEffectInfo here; it is still
            // handled as a normal effect below if an .ofeffect was found before the scan stopped.
            item.timeEffectPath = timeEffectPath.getAbsolutePath();
            parseSignColor(item);
            parseTimeEffect(item);
        }

//        非时光倒影的情况下
        if (ofEffectPath != null && ofEffectPath.exists()) {
            item.effectPath = ofEffectPath.getAbsolutePath();
            // operationType "6" or "7" marks the item as having sound; any other value, null
            // included, clears the flag.
            item.hasSound = "6".equals(item.info.operationType) || "7".equals(item.info.operationType);

            parseSignColor(item);
            if (fileSmallthumbPath != null && fileSmallthumbPath.exists()) {
                item.signIconPath = fileSmallthumbPath.getAbsolutePath();
            } else {
                MLog.warn(TAG, "smallthumb file not found [id:%d]", item.info.id);
            }

            if (uiconfigPath != null && uiconfigPath.exists()) {
                item.uiConfigPath = uiconfigPath.getAbsolutePath();

                FileReader uiconfigFileReader = null;
                File uiconfig = new File(item.uiConfigPath);
                if (uiconfig.exists()) {
                    try {
                        uiconfigFileReader = new FileReader(uiconfig);
                    } catch (FileNotFoundException e) {
                        MLog.error(TAG, "uiconfig file not found : ", e);
                    }
                }
                if (uiconfigFileReader != null) {
                    com.google.gson.JsonParser uiconfigparse = new com.google.gson.JsonParser();
                    com.google.gson.JsonObject uiconfigpanelobj = uiconfigparse.parse(uiconfigFileReader).getAsJsonObject();
                    try {
                        com.google.gson.JsonArray leftPanel = uiconfigpanelobj.getAsJsonArray("leftPanel");
                        // hasComponent becomes true when any of leftPanel, rightPanel or rootPanel
                        // is a non-empty array, checked in that order; a member that is not an
                        // array throws, which is logged and leaves the flag as set so far.
                        item.hasComponent = leftPanel != null && leftPanel.size() != 0;
                        if (!item.hasComponent) {
                            com.google.gson.JsonArray rightPanel = uiconfigpanelobj.getAsJsonArray("rightPanel");
                            item.hasComponent = rightPanel != null && rightPanel.size() != 0;
                        }
                        if (!item.hasComponent) {
                            com.google.gson.JsonArray rootPanel = uiconfigpanelobj.getAsJsonArray("rootPanel");
                            item.hasComponent = rootPanel != null && rootPanel.size() != 0;
                        }
                    } catch (Exception e) {
                        MLog.error(TAG, "parse leftPanel error : ", e);
                    }
                }
            } else {
                MLog.warn(TAG, "uiconfig file not found");
            }

        } else {
            // Without an .ofeffect the item keeps an empty effectPath but still goes through the
            // group-effect check and ends prepared.
            MLog.error(TAG, "effect file not found [id:%d]", item.info.id);
            item.effectPath = "";
        }

//        特殊逻辑，是组合特效
        if ("2".equals(item.info.operationType)) {
            // The beat list comes only from beat_info at the root of the unpacked package, not
            // from the traversal above.
            File beatInfoFile = new File(outPathDirectory, "beat_info");
            if (beatInfoFile.exists()) {
                MLog.info(TAG, "group effect");
                item.effectBeatList = new ArrayList<>();
                com.google.gson.JsonParser json = new com.google.gson.JsonParser();
                try {
                    com.google.gson.JsonElement beatInfo = json.parse(new FileReader(beatInfoFile));
                    com.google.gson.JsonArray effectList = beatInfo.getAsJsonObject().getAsJsonArray("effectList");
                    // Each beat names an effect by its index into effectList; for "effect": 1 the
                    // beat takes effectList[1]'s effect file, joined to the package directory, and
                    // its color.
                    for (com.google.gson.JsonElement beatElement : beatInfo.getAsJsonObject().getAsJsonArray("beatList")) {
                        GroupEffectBeat groupEffectBeat = new GroupEffectBeat();
                        groupEffectBeat.startBeat = beatElement.getAsJsonObject().get("startBeat").getAsFloat();
                        groupEffectBeat.endBeat = beatElement.getAsJsonObject().get("endBeat").getAsFloat();
                        groupEffectBeat.defaultStart = beatElement.getAsJsonObject().get("defaultStart").getAsInt();
                        groupEffectBeat.defaultEnd = beatElement.getAsJsonObject().get("defaultEnd").getAsInt();
                        int effectId = beatElement.getAsJsonObject().get("effect").getAsInt();
                        groupEffectBeat.effectPath = outPathDirectory + File.separator
                                + effectList.get(effectId).getAsJsonObject().get("effect").getAsString();
                        // A beat whose effect file resolves outside the package is skipped,
                        // leaving the other beats in place.
                        if (!isWithinDir(outPathDirectory, new File(groupEffectBeat.effectPath))) {
                            MLog.warn(TAG, "beat effect path out of package [id:%s]", item.info.id);
                            continue;
                        }
                        String colorStr = effectList.get(effectId).getAsJsonObject().get("color").getAsString();
                        // An ext json alpha other than -1 replaces the color's alpha; otherwise
                        // Integer.MIN_VALUE is added, which flips the top bit of the alpha byte by
                        // int wraparound, so "#FF0000", parsed as 0xFFFF0000, becomes 0x7FFF0000.
                        if (item.getEffectItemExtJson() != null && -1f != item.getEffectItemExtJson().getAlpha()) {
                            groupEffectBeat.effectSignColor = withAlpha(Color.parseColor(colorStr), item.getEffectItemExtJson().getAlpha());
                        } else {
                            groupEffectBeat.effectSignColor = Color.parseColor(colorStr) + Integer.MIN_VALUE;
                        }

                        item.effectBeatList.add(groupEffectBeat);
                    }
                } catch (FileNotFoundException e) {
                    MLog.warn(TAG, "beat info file not found [id:%d]", item.info.id);
                    // A missing or malformed beat_info leaves an empty list rather than a partial
                    // one.
                    item.effectBeatList.clear();
                } catch (JsonSyntaxException e) {
                    MLog.warn(TAG, "beat info parse failed [id:%d]", item.info.id);
                    item.effectBeatList.clear();
                }
            }
        }

        item.state = LocalEffectItem.LOCAL_EFFECT_STATE_PREPARED;
    }

    /**
     * Starts from a fixed default color and overrides it from the "color" member of the item's
     * extend json, using the same alpha rule as the group beats; a color string that cannot be
     * parsed keeps the default.
     */
    private static void parseSignColor(LocalEffectItem item) {
        item.signColor = 0x80FF00DE;
        if (!TextUtils.isEmpty(item.info.extend)) {
            com.google.gson.JsonElement extend = new com.google.gson.JsonParser().parse(item.info.extend);
            com.google.gson.JsonObject jsonObject = extend.getAsJsonObject();
            com.google.gson.JsonElement colorEl = jsonObject.get("color");
            if (colorEl != null) {
                try {
                    if (item.getEffectItemExtJson() != null && -1f != item.getEffectItemExtJson().getAlpha()) {
                        item.signColor = withAlpha(Color.parseColor(colorEl.getAsString()), item.getEffectItemExtJson().getAlpha());
                    } else {
                        item.signColor = Color.parseColor(colorEl.getAsString()) + Integer.MIN_VALUE;
                    }
                } catch (IllegalArgumentException e) {
                    MLog.warn(TAG, "parse color fail [id:%d][color:%s]", item.info.id, colorEl.getAsString());
                }
            }
        }
    }

    /**
     * Fills timeEffectInfo from the time-effect config: the whole JSON as text, its timeRange, and
     * the timeRange and multiplier of the first and second entries of items.
     */
    private static void parseTimeEffect(LocalEffectItem item) {
        if(TextUtils.isEmpty(item.timeEffectPath)){
            MLog.error(TAG, "%s","parse time storage effect config error!!");
            return;
        }

        File timeEffectFile = new File(item.timeEffectPath);
        if (timeEffectFile.exists()) {
            FileReader timeEffectPathReader = null;
            try {
                timeEffectPathReader = new FileReader(timeEffectFile);
            } catch (FileNotFoundException e) {
                MLog.error(TAG, "parse timeeffect path error : ", e);
            }
            if (timeEffectPathReader != null) {
                com.google.gson.JsonParser uiconfigparse = new com.google.gson.JsonParser();
                com.google.gson.JsonObject timeeffectbase = uiconfigparse.parse(timeEffectPathReader).getAsJsonObject();
                try {
                    // timeEffectInfo is created before any member is read, so a config lacking
                    // timeRange still leaves a TimeEffectInfo holding the config text.
                    item.timeEffectInfo = new TimeEffectInfo();
                    item.timeEffectInfo.config = timeeffectbase.toString();
                    String timeRange = timeeffectbase.get("timeRange").getAsString();
                    item.timeEffectInfo.timeRange = timeRange;
                    com.google.gson.JsonArray timeeffectelements = timeeffectbase.getAsJsonArray("items");
                    // With any other number of items the first and second fields stay unset.
                    if (timeeffectelements.size() == 2) {
                        com.google.gson.JsonElement element1 = timeeffectelements.get(0);
                        com.google.gson.JsonObject el1obj = element1.getAsJsonObject();
                        if (element1 != null && element1.getAsJsonObject() != null) {
                            String csttimerange = el1obj.get("timeRange").getAsString();
                            String multiplier = el1obj.get("multiplier").getAsString();
                            item.timeEffectInfo.firstTimeRange = csttimerange;
                            item.timeEffectInfo.firstMultiplier = multiplier;
                        }
                        com.google.gson.JsonElement element2 = timeeffectelements.get(1);
                        com.google.gson.JsonObject el2obj = element2.getAsJsonObject();
                        if (element2 != null && element2.getAsJsonObject() != null) {
                            String cednstimerange = el2obj.get("timeRange").getAsString();
                            String multiplier = el2obj.get("multiplier").getAsString();
                            item.timeEffectInfo.secondTimeRange = cednstimerange;
                            item.timeEffectInfo.secondMultiplier = multiplier;
                        }
                    }
                } catch (Exception e) {
                    MLog.error(TAG, "parse items error : ", e);
                }
            }
        }
    }

    /**
     * Must be called on the main thread; the list is sampled down to snapshotThreshold paths into
     * sampledFrames.
     */
    public void setSourceFrames(List<String> frames) {
        sourceFrames.setValue(frames);
    }

    public LiveData<List<String>> getSampledFrames() {
        return sampledFrames;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.dispose();
        if (screenshotDisposable != null) {
            screenshotDisposable.dispose();
            screenshotDisposable = null;
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the prefix
     * test. The separator is appended so a sibling like /data/effects2 does not pass as inside
     * /data/effects, and the base directory itself does not count as inside. Any resolution error
     * counts as outside.
     */
    private static boolean isWithinDir(String baseDir, File file) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            MLog.error(TAG, "resolve path error : ", e);
            return false;
        }
    }

    /**
     * Keeps the color's RGB and sets alpha to the fraction times 255, truncated: 0xFF336699 with
     * alpha 0.5 gives red 51, green 102, blue 153 and alpha 127. Blue needs no shift, as it
     * already sits in the low byte.
     */
    private static int withAlpha(int color, float alpha){
        int red = color & 0xFF0000;
        red = red >> 16;
        int green = color & 0x00FF00;
        green = green >> 8;
        int blue = color & 0x0000FF;
        alpha = 0xFF * alpha;
        MLog.info(TAG, "alpha " + (int) alpha + " red " + red + " green " + green + " blue " + blue);
        color = Color.argb((int)alpha, red, green, blue);
        return color;
    }

    /**
     * Input for frame extraction: the video (or, when that is not a usable .mp4, its folder of
     * .mp4 files), the directory to clear and fill with snapshots, and the snapshot count per
     * video.
     */
    public static class ScreenshotRequest {
        public String videoPath;
        public String outputDir;
        public int count;
    }
}
