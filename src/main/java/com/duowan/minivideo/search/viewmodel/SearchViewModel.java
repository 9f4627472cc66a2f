/*
 * Runs a paged user search and publishes each outcome as a SearchUserState on LiveData, and
 * separately exposes a recommended-users request through ProtocolRequester. search queries from
 * offset pageIndex times pageSize on an IO thread and maps the response code to a state on the
 * main thread, moving pageIndex forward only on code "0". Calling setPageIndex(0) restarts paging,
 * and firstPage in each state reflects pageIndex before any advance. fetchRecommendUsers does not
 * touch the paging state and returns a Flowable for the caller to subscribe to.
 */
package com.duowan.minivideo.search.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.duowan.minivideo.data.http.SearchRepository;
import com.duowan.minivideo.protocol.ProtocolRequester;
import com.duowan.minivideo.search.model.SearchResult;
import com.duowan.minivideo.search.model.SearchUserItem;
import com.duowan.yyprotocol.MobileSvcType;
import com.yy.sv.recommend.biz.bean.proto.nano.RecommendBiz;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchViewModel extends ViewModel {
    private MutableLiveData<SearchUserState> resultLiveData;
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Created with the view model and reused by every fetchRecommendUsers call.
     */
    private ProtocolRequester protoClient = new ProtocolRequester(MobileSvcType.INSTANCE);

    public MutableLiveData<SearchUserState> getResultLiveData() {
        if (resultLiveData == null) {
            resultLiveData = new MutableLiveData<>();
        }
        return resultLiveData;
    }

    public void search(String key) {
        // Passes a fixed 1, then the page size and the offset; for example pageIndex 3 gives
        // offset 60.
        SearchRepository.instance()
                .search(key, 1, pageSize, pageIndex * pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SearchResult>() {
            Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(SearchResult s) {
                handleResult(s);
            }

            @Override
            public void onError(Throwable e) {
                // An error keeps pageIndex, so the next call repeats the same offset.
                getResultLiveData().setValue(new SearchUserState(1, pageIndex == 0, false, null, "搜索失败"));
            }

            @Override
            public void onComplete() {

            }

            public void handleResult(SearchResult result) {
                // firstPage is evaluated before the increment, so the first successful page
                // reports true and later ones false.
                if (result.getCode().equals("0")) {
                    //搜索成功
                    getResultLiveData().setValue(new SearchUserState(1, pageIndex == 0, true, result.getData().getResponse().getUser().getDocs(), "搜索成功"));
                    pageIndex += 1;//成功则递增
                } else if (result.getCode().equals("1400")) {
                    // Code "1400" is reported as a success with no users and does not advance the
                    // page.
                    getResultLiveData().setValue(new SearchUserState(1, pageIndex == 0, true, null, "搜索成功"));
                } else if (result.getCode().equals("1506")) {
                    getResultLiveData().setValue(new SearchUserState(1, pageIndex == 0, false, null, "搜索系统繁忙"));
                } else if (result.getCode().equals("1507")) {
                    //搜索请求HTTP访问过于频繁
                    getResultLiveData().setValue(new SearchUserState(1, pageIndex == 0, false, null, "搜索请求过于频繁，请稍后再试。"));
                } else {
                    getResultLiveData().setValue(new SearchUserState(1, pageIndex == 0, false, null, "搜索失败"));
                }
                // Disposing here ends the subscription after the first handled result.
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        });
    }

    /**
     * Builds a request with no fields set and hands it to protoClient, typed to the response
     * class.
     */
    public io.reactivex.Flowable<RecommendBiz.RecommendUserInfoListResp> fetchRecommendUsers() {
        RecommendBiz.RecommendUserInfoListReq req = new RecommendBiz.RecommendUserInfoListReq();
        return protoClient.request(RecommendBiz.RecommendUserInfoListResp.class, req);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * type is always 1 from search, and users is filled only for code "0".
     */
    public static class SearchUserState {
        private int type;
        private boolean firstPage;
        private boolean success;
        private List<SearchUserItem> users;
        private String message;

        public SearchUserState(int type, boolean firstPage, boolean success, List<SearchUserItem> users, String message) {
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

        public List<SearchUserItem> getUsers() {
            return users;
        }
    }
}
