/*
 * Lazily created singleton that loads the filter catalogue in two stages and fans the results out
 * to presenters. addListener queues a listener while a load runs or no server items exist, and
 * starts a load when none is running. loadLocalFilters unzips the bundled asset on an io thread,
 * keeps the two default folders and notifies; on success it chains requestServerFilters, which
 * fetches categories, downloads missing zips, unzips each and notifies again in server order.
 * Queued listeners are dropped when a load ends or fails, so each hears only the load it joined,
 * while later callers get cached lists at once without being kept. Results are observed on the
 * main thread.
 */
package com.duowan.minivideo.main.camera.filter;

import com.duowan.basesdk.LazySingleton;
import com.duowan.basesdk.util.DirUtil;
import com.duowan.basesdk.util.FileUtil2;
import com.duowan.minivideo.main.camera.edit.model.EffectCategory;
import com.duowan.minivideo.main.camera.edit.model.EffectDataResult;
import com.duowan.minivideo.main.camera.edit.model.EffectItem;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectItem;
import com.duowan.minivideo.main.camera.edit.effect2.EffectDataRepository;
import com.duowan.minivideo.utils.StoragePaths;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilterModel {

    /**
     * Bundled defaults: the yuantu item then the ziran item, whichever were unpacked.
     */
    private List<LocalEffectItem> localItems = new ArrayList<>();
    /**
     * Downloaded and unzipped server filters in the server's listing order; empty until a server
     * stage succeeds.
     */
    private List<LocalEffectItem> serverItems = new ArrayList<>();
    //接收所有需要获取数据的页面的回调
    private List<Listener> listeners = new ArrayList<>();
    /**
     * True from the start of a local load until the server stage ends or either stage fails;
     * addListener joins a running load rather than starting another.
     */
    private boolean loading = false;
    /**
     * Created on demand in addDisposable because reset() disposes and nulls it.
     */
    private CompositeDisposable disposables;

    private FilterModel() {
    }

    private static LazySingleton<FilterModel> instanceHolder = new LazySingleton<FilterModel>() {
        @Override
        protected FilterModel newInstance() {
            return new FilterModel();
        }
    };

    public static FilterModel getInstance() {
        return instanceHolder.get();
    }

    /**
     * Example: with nothing loaded, the first caller is queued and starts loadLocalFilters; a
     * caller arriving during the server stage is queued, called at once with the local items, and
     * called again when that stage ends.
     */
    public void addListener(Listener listener) {
        if (loading || serverItems.size() <= 0) {
            if (listener != null) {
                listeners.add(listener);
            }

            if (localItems.size() > 0 && listener != null) {
                listener.onFiltersLoaded(localItems, serverItems);
            }

            // Also restarts loading after a failed load that left no server items.
            if (!loading) {
                loadLocalFilters();
            }
        } else {
            if (listener != null) {
                listener.onFiltersLoaded(localItems, serverItems);
            }
        }
    }

    //从assets获取本地滤镜信息，显示在滤镜面板
    private void loadLocalFilters() {
        // Set before the async work starts so addListener calls made meanwhile join this load.
        loading = true;
        localItems.clear();
        addDisposable(Observable.<List<LocalEffectItem>>create(emitter -> {
                    try {
                        LocalEffectItem naturalItem = null;
                        LocalEffectItem originalItem = null;
                        //将缓存路径下的filter清除
                        DirUtil.clearDir(StoragePaths.getFilterDir());
                        //将assets中的filter.zip解压至缓存路径
                        FileUtil2.copyAssetAndUnzip(BasicConfig.getInstance().getAppContext(), "filter.zip", StoragePaths.getFilterDir());
                        //获取指定路径下的所有文件
                        File[] files = new File(StoragePaths.getFilterDir()).listFiles();
                        //遍历缓存路径下的所有文件
                        if (files != null) {
                            for (File file : files) {
                                if (file.isDirectory()) {
                                    // A folder counts as unpacked only if it holds
                                    // myeffect.ofeffect.
                                    String myEffectPath = file.getAbsolutePath() + "/myeffect.ofeffect";
                                    //如果该路径下存在myeffect.ofeffect文件，说明是解压成功，解压成功的路径保存在effectPath中
                                    if (new File(myEffectPath).exists()) {
                                        LocalEffectItem localEffectItem = new LocalEffectItem();
                                        EffectItem effectItem = new EffectItem();
                                        localEffectItem.info = effectItem;
                                        localEffectItem.effectPath = myEffectPath;
                                        localEffectItem.state = LocalEffectItem.LOCAL_EFFECT_STATE_PREPARED;
                                        String name = file.getName();
                                        //只取默认的两个文件夹：原图、自然
                                        if (name.equals("yuantu")) {
                                            originalItem = localEffectItem;
                                            effectItem.name = "原图";
                                            effectItem.id = 3008;
                                        } else if (name.equals("ziran")) {
                                            naturalItem = localEffectItem;
                                            effectItem.name = "自然";
                                            effectItem.id = 3052;
                                        }
                                    }
                                }
                            }
                        }
                        // Fixed order, original then natural, independent of listFiles order.
                        List<LocalEffectItem> data = new ArrayList<>();
                        if (originalItem != null) {
                            data.add(originalItem);
                        }
                        if (naturalItem != null) {
                            data.add(naturalItem);
                        }
                        emitter.onNext(data);
                        emitter.onComplete();
                    } catch (Exception ex) {
                        emitter.onError(ex);
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (list) -> {
                            MLog.debug("FilterModel", "getLocalFilters success size = " + list.size());
                            localItems.addAll(list);
                            notifyListeners();
                            // The server stage starts only after local success, and loading stays
                            // true until it ends.
                            requestServerFilters();
                        },
                        (throwable) -> {
                            MLog.error("FilterModel", "getLocalFilters throwable =" + throwable);
                            // No server request follows, and queued listeners are dropped without
                            // a further callback.
                            loading = false;
                            clearListeners();
                        }
                )
        );
    }

    /**
     * localItemList gathers every icon record in server order before any download; tempList
     * gathers finished items in completion order, which flatMap does not preserve, so the success
     * handler rebuilds serverItems by walking localItemList.
     */
    private void requestServerFilters() {
        List<LocalEffectItem> tempList = new ArrayList<>();
        List<EffectItem> localItemList = new ArrayList<>();
        //从服务器获取滤镜
        addDisposable(EffectDataRepository.getInstance().fetchFilterData()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap((EffectDataResult data) -> {
                    for (int i = 0; i < data.data.size(); i++) {
                        EffectCategory category = data.data.get(i);
                        localItemList.addAll(category.icons);
                    }
                    return Observable.fromIterable(data.data);
                })
                .flatMap(category ->
                        Observable.fromIterable(category.icons)
                )
                .flatMap(info -> {
                    //本地没有滤镜zip压缩包时先下载
                    File file = new File(StoragePaths.getEffectDir(), info.md5 + "sv");
                    LocalEffectItem item = new LocalEffectItem();
                    item.info = info;
                    if (file.exists()) {
                        item.zipPath = file.getPath();
                        return Observable.just(item);
                    } else {
                        String parent = new File(StoragePaths.getEffectDir(), info.md5 + "sv").getAbsolutePath();
                        return EffectDataRepository.getInstance()
                                .downloadEffectZip(info.url, parent)
                                .map(downloadFile -> {
                                    item.zipPath = downloadFile.getPath();
                                    return item;
                                });
                    }
                }).map(item -> {
                    // Unzipping runs on a background thread; items can arrive from the threads
                    // that finished their downloads, so tempList is added to under its lock.
                    unzipItem(item);
                    synchronized (tempList) {
                        tempList.add(item);
                    }
                    return item;
                }).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable1 -> serverItems.clear())
                .lastElement()
                .subscribe(
                        result -> {
                            MLog.debug("FilterModel", "requestServerFilterItems success, size =" + serverItems.size());
                            for (EffectItem record : localItemList) {
                                // Records without a finished item are left out, so serverItems
                                // keeps the server order of what was prepared.
                                LocalEffectItem item = findLocalItem(record, tempList);
                                if (item != null) {
                                    serverItems.add(item);
                                }
                            }
                            notifyListeners();
                            loading = false;
                            clearListeners();
                        },
                        (throwable) -> {
                            // A failed download or unzip ends the whole stage here with
                            // serverItems empty.
                            MLog.error("FilterModel", "requestServerFilterItems throwable =" + throwable);
                            loading = false;
                            clearListeners();
                        },
                        () -> {
                            notifyListeners();
                            loading = false;
                            clearListeners();
                        }
                ));
    }

    /**
     * Passes the live lists; BaseFilterPresenter copies them with addAll.
     */
    private void notifyListeners() {
        for (Listener l : listeners) {
            l.onFiltersLoaded(localItems, serverItems);
        }
    }

    private void clearListeners() {
        listeners.clear();
    }

    /**
     * 在items中查找info与record为同一对象的项
     *
     * @param record effectItems
     * @param items  localEffectItems
     * @return localEffectItems
     */
    private LocalEffectItem findLocalItem(EffectItem record, List<LocalEffectItem> items) {
        if (items != null) {
            for (LocalEffectItem item : items) {
                // Identity match works because each item in tempList wraps the same EffectItem
                // object that was added to localItemList.
                if (item.info == record) {
                    return item;
                }
            }
        }
        return null;
    }

    private void unzipItem(LocalEffectItem item) {
        // Unzips into the effect directory under md5 alone, beside the md5 + "sv" zip.
        String unzipPath = StoragePaths.getEffectDir() + File.separator + item.info.md5;
        FileUtil2.unzip(item.zipPath, unzipPath);
        findEffectFile(unzipPath, item);
    }

    private void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Cached local and server lists are kept, so a later addListener with server items gets them
     * at once.
     */
    public void reset() {
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        listeners.clear();
        loading = false;
    }

    /**
     * Searches depth-first; when several .ofeffect files exist, the last one in listFiles order
     * wins, and with none effectPath keeps its prior value.
     */
    private void findEffectFile(String unzipPath, LocalEffectItem item) {
        File path = new File(unzipPath);
        File[] files = path.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                findEffectFile(file.getAbsolutePath(), item);
            } else {
                String name = file.getName();
                if (name.endsWith(".ofeffect")) {
                    item.effectPath = file.getAbsolutePath();
                }
            }
        }
    }

    /**
     * Can be called twice per joined load: first after the local stage with the server list as an
     * earlier load left it, then after the server stage.
     */
    public interface Listener {
        void onFiltersLoaded(List<LocalEffectItem> localList, List<LocalEffectItem> serverList);
    }
}
