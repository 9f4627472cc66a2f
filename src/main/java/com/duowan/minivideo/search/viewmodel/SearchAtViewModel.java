/*
 * Drives a paged user search and a one-shot delay timer, publishing both through LiveData the UI
 * observes. search sends the key with an offset of pageSize times pageIndex on an IO thread, then
 * on the main thread turns the response code into a SearchAtState and advances pageIndex only on
 * code "0", so repeated calls page forward. setPageIndex(0) restarts paging, and each state's
 * firstPage comes from pageIndex before that advance. startTimer asks the ISubscribePresenter
 * service for its list and posts one TimerTick ten seconds later unless stopTimer disposes it
 * first.
 */
package com.duowan.minivideo.search.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.data.http.SearchRepository;
import com.duowan.minivideo.search.model.at.SearchAtResult;
import com.duowan.minivideo.search.model.at.SearchAtUserItem;
import com.duowan.minivideo.subscribe.ISubscribePresenter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchAtViewModel extends ViewModel {
    private MutableLiveData<SearchAtState> resultLiveData;
    private MutableLiveData<TimerTick> tickLiveData;
    /**
     * Zero-based page counter; times pageSize it gives the request offset, and it rises by one per
     * code "0" result.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Page number passed to getSubscribeList; it starts at 1, unlike pageIndex, and changes only
     * through setInitialPage.
     */
    private int initialPage = 1;
    private int initialPageSize = 20;
    private Disposable timerDisposable;

    /**
     * Created on the first call, so every later caller gets and observes the same instance.
     */
    public MutableLiveData<SearchAtState> getResultLiveData() {
        if (resultLiveData == null) {
            resultLiveData = new MutableLiveData<>();
        }
        return resultLiveData;
    }

    public MutableLiveData<TimerTick> getTickLiveData() {
        if (tickLiveData == null) {
            tickLiveData = new MutableLiveData<>();
        }
        return tickLiveData;
    }

    public void search(String key) {
        // Example: pageIndex 2 with pageSize 20 asks for 20 items starting at offset 40.
        SearchRepository.instance()
                .searchAt(key, pageSize, pageSize * pageIndex, AccountUtils.getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchAtResult>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(SearchAtResult s) {
                        handleResult(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error leaves pageIndex unchanged, so a retry requests the same
                        // offset.
                        getResultLiveData().setValue(new SearchAtState(1, pageIndex == 0, false, null, "搜索失败"));
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(SearchAtResult result) {
                        // firstPage is read before the increment below, so the first successful
                        // page reports true and later ones false.
                        if (result.getCode().equals("0")) {
                            //搜索成功
                            getResultLiveData().setValue(new SearchAtState(1, pageIndex == 0, true, result.getData().getResponse().getAt().getDocs(), "搜索成功"));
                            pageIndex += 1;//成功则递增
                        } else if (result.getCode().equals("1400")) {
                            // Code "1400" is reported as a success with a null list and no page
                            // advance.
                            getResultLiveData().setValue(new SearchAtState(1, pageIndex == 0, true, null, "搜索成功"));
                        } else if (result.getCode().equals("1506")) {
                            getResultLiveData().setValue(new SearchAtState(1, pageIndex == 0, false, null, "搜索系统繁忙"));
                        } else if (result.getCode().equals("1507")) {
                            //搜索请求HTTP访问过于频繁
                            getResultLiveData().setValue(new SearchAtState(1, pageIndex == 0, false, null, "搜索请求过于频繁，请稍后再试。"));
                        } else {
                            getResultLiveData().setValue(new SearchAtState(1, pageIndex == 0, false, null, "搜索失败"));
                        }
                        // Disposing after the first handled result ends this subscription.
                        if (disposable != null) {
                            disposable.dispose();
                        }
                    }
                });
    }

    public void startTimer() {
        ServiceLocator.getService(ISubscribePresenter.class).getSubscribeList(AccountUtils.getUid(), initialPage, initialPageSize);
        // Observable.timer emits once after 10,000 ms, so each start yields one tick; the emitted
        // value is ignored and the current time is taken on the main thread.
        timerDisposable = Observable.timer(10 * 1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> getTickLiveData().setValue(new TimerTick(System.currentTimeMillis())));
    }

    public void stopTimer() {
        // The null and isDisposed guards let stopTimer run repeatedly or before any startTimer.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getInitialPage() {
        return initialPage;
    }

    public void setInitialPage(int initialPage) {
        this.initialPage = initialPage;
    }

    public int getInitialPageSize() {
        return initialPageSize;
    }

    /**
     * Carries the wall-clock time at which the timer fired.
     */
    public static class TimerTick {
        private long timestamp;

        public TimerTick(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    /**
     * Result of one search call: type is always 1 here, and users is set only for code "0".
     */
    public static class SearchAtState {
        private int type;
        private boolean firstPage;
        private boolean success;
        private List<SearchAtUserItem> users;
        private String message;

        public SearchAtState(int type, boolean firstPage, boolean success, List<SearchAtUserItem> users, String message) {
            this.type = type;
            this.firstPage = firstPage;
            this.success = success;
            this.users = users;
            this.message = message;
        }

        public boolean isFirstPage() {
            return firstPage;
        }

        public boolean isSuccess() {
            return success;
        }

        public List<SearchAtUserItem> getUsers() {
            return users;
        }
    }
}
