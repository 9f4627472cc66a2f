/*
 * Runs a user search screen. Typing toggles the clean buttons and the search-button colour, and
 * submitting strips all whitespace from the input, hides the recommended list and asks
 * SearchViewModel for page 0. Results come back through the view model's LiveData observer, which
 * replaces or appends to the result list, drives the pull-to-refresh and load-more states, and
 * falls back to the recommended list or a no-result message. A recommended-user list is fetched on
 * creation through an Rx call bound to the destroy event. Bus events for follow, unfollow and
 * follow-state queries set a recommended user's followed flag, but only when the event's request
 * app name matches a key stored on that item or on the adapter.
 */
package com.duowan.minivideo.search;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.search.adapter.RecommendUserAdapter;
import com.duowan.minivideo.search.adapter.SearchUserAdapter;
import com.duowan.minivideo.search.viewmodel.SearchViewModel;
import com.duowan.minivideo.subscribe.ISubscribePresenter;
import com.duowan.minivideo.subscribe.data.FriendStateEvent;
import com.duowan.minivideo.subscribe.data.UserOnlineEvent;
import com.duowan.minivideo.subscribe.data.UserStatusEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLog;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Bus binding is set up in onCreate and released in onDestroy; onStart, onResume, onPause and
 * onStop only call through to the superclass.
 */
public class SearchActivity extends BaseActivity {

    //input method manager
    InputMethodManager inputMethodManager2;

    //input field
    private EditText searchInput;

    //clean input indicator
    private ImageView inputClean;

    /**
     * Larger touch target for clearing the input. It is shown and hidden together with inputClean,
     * and isTouchOutsideInput treats taps on it as inside, so they do not hide the keyboard.
     */
    private View inputCleanBigger;

    //search button
    private TextView searchText;

    /**
     * Search-button text colour while the input has text; afterTextChanged switches to
     * inactiveColor when the input becomes empty.
     */
    private int activeColor = Color.parseColor("#00ffc0");
    private int inactiveColor = Color.parseColor("#4dffffff");

    //search results list
    private RecyclerView searchResultList;
    private SearchUserAdapter searchAdapter;
    private LinearLayoutManager searchLayoutManager;
    /**
     * Wraps the result list. show/hideSearchResults toggle its visibility, and its refresh and
     * load-more gestures call startNewSearch and loadMoreResults.
     */
    private SmartRefreshLayout refreshLayout;

    //recommend list
    private RecyclerView recommendList;
    /**
     * The bus handlers treat an adapter position as one past the getUsers() index, so a user at
     * index pos is refreshed with notifyItemChanged(pos + 1).
     */
    private RecommendUserAdapter recommendAdapter;
    private LinearLayoutManager recommendLayoutManager;
    /**
     * Only a container for the recommended list: refresh and load more are both disabled, and
     * show/hideRecommend toggle its visibility.
     */
    private SmartRefreshLayout recommendRefreshLayout;

    //refresh result
    private ImageView refreshCircle;
    private TextView refreshHint;
    /**
     * Spinner shown while a new search runs; showRefreshIndicator starts it and
     * hideRefreshIndicator cancels and clears it.
     */
    private RotateAnimation refreshAnimation;

    //no result dialog
    private ImageView noResultImage;
    private TextView noResultText;

    /**
     * Assigned from the subscribe call in requestRecommendUserList; both of that call's callbacks
     * dispose it once they have handled the first response or error.
     */
    Disposable recommendSubscription;

    private EventBinder eventBinder20;

    //search interaction
    private SearchViewModel viewModel;

    /**
     * Whitespace-free keyword captured by updateSearchKeyword. Both startNewSearch and
     * loadMoreResults search with it, so load more keeps using the last submitted keyword even if
     * the input has been edited since.
     */
    private String searchKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // bindViews must run before the binder is attached, because the bus handlers read
        // recommendAdapter, which bindViews creates.
        bindViews();
        // The null check keeps an existing binder instead of replacing it.
        if (eventBinder20 == null) {
            eventBinder20 = new SearchEventBinder<>();
        }
        eventBinder20.bindEvent(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return to this screen, re-query the follow state of the selected recommended user.
        // onFollowStatusUpdate matches incoming events against this key. It needs a selected
        // position >= 0 and a uid > 0.
        if (recommendAdapter.getSelectedPosition() >= 0
                && recommendAdapter.getSelectedUid() > 0) {
            String key = ServiceLocator.getService(ISubscribePresenter.class)
                    .querySubscribeStatus(recommendAdapter.getSelectedUid());
            // This replaces any earlier key, so an answer to an older query no longer matches in
            // onFollowStatusUpdate.
            recommendAdapter.setSubscribeStatusKey(key);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Finds and wires the views, creates both adapters and the view model observer, then starts
     * the recommended-user request. onRestart and the bus handlers depend on the adapters created
     * here.
     */
    private void bindViews() {
        //input method manager
        inputMethodManager2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //back
        findViewById(R.id.back).setOnClickListener(view -> finish());
        // The larger back area also plays the slide-out transition; the plain back button only
        // finishes.
        findViewById(R.id.back_bigger_area).setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.slide_stay_still, R.anim.slide_exit_from_top);
        });
        //search button
        searchText = (TextView) findViewById(R.id.search_text);
        // The same three steps run here, on the larger area and on the IME search action. The
        // keyword must be captured before startNewSearch, which searches with
        // searchKeyword. Input of only spaces passes the length check and becomes an empty
        // keyword.
        searchText.setOnClickListener(view -> {
            if (searchInput.getText().length() > 0) {
                hideKeyboard();
                updateSearchKeyword();
                startNewSearch();
            }
        });
        findViewById(R.id.search_text_bigger_area).setOnClickListener(view -> {
            if (searchInput.getText().length() > 0) {
                hideKeyboard();
                updateSearchKeyword();
                startNewSearch();
            }
        });
        //clean input
        inputClean = (ImageView) findViewById(R.id.search_input_clean);
        // Setting empty text triggers afterTextChanged's empty branch, which stops the spinner,
        // hides results and brings the recommended list back.
        inputClean.setOnClickListener(view -> {
            if (searchInput != null) {
                searchInput.setText("");
            }
        });
        inputCleanBigger = findViewById(R.id.search_input_clean_bigger_area);
        inputCleanBigger.setOnClickListener(view -> {
            if (searchInput != null) {
                searchInput.setText("");
            }
        });
        //input field
        searchInput = (EditText) findViewById(R.id.search_textview);
        searchInput.requestFocus();
        // The search action returns true even when the input is empty, so it is consumed without
        // searching; other actions return false and get default handling.
        searchInput.setOnEditorActionListener((view, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (searchInput.getText().length() > 0) {
                    hideKeyboard();
                    updateSearchKeyword();
                    startNewSearch();
                }
                handled = true;
            }
            return handled;
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text shows the clean buttons and the active colour. Empty text also
                // stops the spinner, hides results and shows recommendations, which returns the
                // screen to its initial state. Typing alone never starts a search.
                if (editable.length() > 0) {
                    if (inputClean.getVisibility() != View.VISIBLE) {
                        inputClean.setVisibility(View.VISIBLE);
                        inputCleanBigger.setVisibility(View.VISIBLE);
                    }
                    searchText.setTextColor(activeColor);
                } else {
                    if (inputClean.getVisibility() != View.GONE) {
                        inputClean.setVisibility(View.GONE);
                        inputCleanBigger.setVisibility(View.GONE);
                    }
                    searchText.setTextColor(inactiveColor);
                    hideRefreshIndicator();
                    hideSearchResults();
                    showRecommend();
                }
                // Every edit hides the no-result message, including one that only adds a character
                // to a keyword that found nothing.
                hideNoResult();
            }
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The cursor shows only while the input is focused; hideKeyboard clears focus, so
                // the cursor disappears after a search is submitted.
                searchInput.setCursorVisible(hasFocus);
            }
        });
        //refresh control
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        // The result list starts hidden. The observer shows it for a first page with users, or for
        // a failed first page when earlier results are still in the adapter.
        refreshLayout.setVisibility(View.GONE);
        // Pulling to refresh reruns the stored keyword from page 0. The casts pick which listener
        // interface each lambda implements.
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> startNewSearch());
        refreshLayout.setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener) layout -> loadMoreResults());
        recommendRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout_recommend);
        recommendRefreshLayout.setVisibility(View.GONE);
        recommendRefreshLayout.setEnableRefresh(false);
        recommendRefreshLayout.setEnableLoadmore(false);
        searchAdapter = new SearchUserAdapter();
        searchResultList = (RecyclerView) findViewById(R.id.recyclerview);
        searchResultList.setAdapter(searchAdapter);
        searchLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        searchResultList.setLayoutManager(searchLayoutManager);
        recommendAdapter = new RecommendUserAdapter();
        recommendList = (RecyclerView) findViewById(R.id.recyclerview_recommend);
        recommendList.setAdapter(recommendAdapter);
        recommendLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recommendList.setLayoutManager(recommendLayoutManager);
        refreshCircle = (ImageView) findViewById(R.id.refresh_circle_search);
        refreshHint = (TextView) findViewById(R.id.refresh_hint_search);
        // Rotates 0 to 360 degrees about the image centre over 1000 ms, repeating forever with a
        // linear interpolator, so the spinner turns at a steady one turn per second.
        refreshAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        refreshAnimation.setRepeatCount(Animation.INFINITE);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        refreshAnimation.setDuration(1000);
        //no result dialog
        noResultImage = (ImageView) findViewById(R.id.no_search_result);
        noResultText = (TextView) findViewById(R.id.no_search_result_text);
        //search interaction2
        viewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        viewModel.getResultLiveData().observe(this, result -> {
            if (result == null) {
                ToastUtil.showShortText("搜索出错");
            } else {
                // Any non-null result, success or failure, first page or later, stops the spinner
                // started by startNewSearch.
                hideRefreshIndicator();
                if (result.isSuccess()) {
                    if (result.isFirstPage()) {
                        // Ends the pull-to-refresh gesture immediately with success, whether or
                        // not users were found.
                        refreshLayout.finishRefresh(0, true);
                        if (result.getUsers() != null && result.getUsers().size() > 0) {
                            searchAdapter.setItems(result.getUsers());
                            // Scrolls back to the top so a new keyword's results start from the
                            // first row rather than the old scroll position.
                            searchLayoutManager.scrollToPositionWithOffset(0, 0);
                            showSearchResults();
                            // A first page shorter than the page size marks load more as finished.
                            // For example, 7 users with a page size of 20 means no second request
                            // is made. startNewSearch clears this flag again with resetNoMoreData.
                            if (result.getUsers().size() < viewModel.getPageSize()) {
                                //断定没有更多数据
                                refreshLayout.setLoadmoreFinished(true);
                            }
                        } else {
                            // An empty first page shows the no-result text. The recommended list
                            // stays hidden, because startNewSearch hid it.
                            hideSearchResults();
                            showNoResult("没有找到你搜索的用户");
                        }
                    } else {
                        if (result.getUsers() != null && result.getUsers().size() > 0) {
                            // Later pages are appended; a short or empty later page ends load more
                            // with no more data.
                            searchAdapter.addItems(result.getUsers());
                            refreshLayout.finishLoadmore(0, true);
                            if (result.getUsers().size() < viewModel.getPageSize()) {
                                //断定没有更多数据
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        } else {
                            //没有更多数据
                            refreshLayout.finishLoadmoreWithNoMoreData();
                        }
                    }
                } else {
                    if (result.isFirstPage()) {
                        refreshLayout.finishRefresh(0, false);
                        // A failed first page keeps earlier results if the adapter still holds
                        // any; otherwise it falls back to recommendations, which showRecommend
                        // shows only when that adapter has users.
                        if (searchAdapter.getItemCount() > 0) {
                            showSearchResults();
                        } else {
                            showRecommend();
                        }
                    } else {
                        // A failed load more only ends the gesture as failed; the items already
                        // listed stay.
                        refreshLayout.finishLoadmore(false);
                    }
                    ToastUtil.showShortText("搜索出错");
                }
            }
        });
        requestRecommendUserList();
        StatisticReporter.reportVoiceStart();
    }

    /**
     * Requests another page for the current searchKeyword without calling setPageIndex, unlike
     * startNewSearch. Without network it only shows a toast.
     */
    private void loadMoreResults() {
        boolean result = NetworkUtils.isNetworkAvailable(BasicConfig.getInstance().getAppContext());
        if (!result) {
            ToastUtil.showShortText("无网络");
            // Ends the load-more gesture as failed so the footer leaves its loading state.
            refreshLayout.finishLoadmore(false);
            return;
        }
        // No page is passed here, so which page is fetched depends on state held by the view
        // model; only startNewSearch sets it back to 0.
        viewModel.search(searchKeyword);
    }

    /**
     * Puts the screen into its loading state and fetches page 0 for searchKeyword. It is reached
     * from the search controls and from pull-to-refresh.
     */
    private void startNewSearch() {
        boolean result = NetworkUtils.isNetworkAvailable(BasicConfig.getInstance().getAppContext());
        if (!result) {
            ToastUtil.showShortText("无网络");
            // Without network the refresh gesture ends as failed and the views stay as they were.
            refreshLayout.finishRefresh(0, false);
            return;
        }
        // Clears the no-more-data flag left by a short earlier result, so load more works again
        // for the new keyword.
        refreshLayout.resetNoMoreData();
        hideRecommend();
        hideSearchResults();
        hideNoResult();
        showRefreshIndicator();
        // The page index is reset before search is called, so the request starts from the first
        // page.
        viewModel.setPageIndex(0);
        searchAdapter.setKeyword(searchKeyword);
        viewModel.search(searchKeyword);
        StatisticReporter.reportEffectApply();
    }

    private void requestRecommendUserList() {
        // Fetches recommended users once. The stream is bound to the DESTROY event, work runs on
        // the io scheduler and the callbacks run on the main thread.
        recommendSubscription = viewModel.fetchRecommendUsers()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // Code 0 with a non-empty array fills the adapter and shows the list, and an
                    // empty array hides it without a toast. A null response or any other code
                    // hides the list and shows a failure toast.
                    if (resp != null && resp.code == 0) {
                        if (resp.recommendUserInfos != null && resp.recommendUserInfos.length > 0) {
                            recommendAdapter.setUsers(resp.recommendUserInfos);
                            showRecommend();
                        } else {
                            hideRecommend();
                        }
                    } else {
                        hideRecommend();
                        ToastUtil.showShortText("请求推荐用户列表失败");
                    }
                    // Each callback disposes after handling. The null check covers a callback that
                    // runs before subscribe has returned and recommendSubscription has been
                    // assigned.
                    if (recommendSubscription != null && !recommendSubscription.isDisposed()) {
                        recommendSubscription.dispose();
                    }
                }, throwable -> {
                    // String concatenation prints a null cause or message as "null".
                    MLog.error("SearchActivity", "requestRecommendUserList Throwable, cause:" + throwable.getCause() + ", message:" + throwable.getMessage());
                    hideRecommend();
                    ToastUtil.showShortText("请求推荐用户列表失败");
                    if (recommendSubscription != null && !recommendSubscription.isDisposed()) {
                        recommendSubscription.dispose();
                    }
                });
    }

    /**
     * Finds the first recommended user with the event's uid and acts only if that item still holds
     * a subscribeKey equal to the event's request app name. Success sets followed and clears the
     * key, so a repeated event is then ignored. Failure only logs and keeps the key.
     */
    @BusEvent
    public void onFollowEvent(UserStatusEvent event) {
        if (event == null) {
            return;
        }
        long uid = event.getUid();
        int pos = 0;
        // valid tells a match at index 0 apart from no match, since pos also starts at 0.
        boolean valid = false;
        List<RecommendUserAdapter.RecommendUserItem> users = recommendAdapter.getUsers();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                long curUid = users.get(i).info.uid;
                if (curUid == uid) {
                    pos = i;
                    valid = true;
                    break;
                }
            }
            if (valid) {
                if (users.get(pos).subscribeKey == null) {
                    return;
                }
                if (event.request == null) {
                    return;
                }
                if (TextUtils.equals(users.get(pos).subscribeKey, event.request.getAppName())) {
                    if (event.isSuccess()) {
                        users.get(pos).followed = true;
                        users.get(pos).subscribeKey = null;
                        // Position pos + 1 follows the same offset used by the other handlers.
                        recommendAdapter.notifyItemChanged(pos + 1);
                        MLog.error("RecommendUserItemViewHolder", "关注成功,关注uid:" + uid);
                    } else {
                        MLog.error("RecommendUserItemViewHolder", "关注失败,关注uid:" + uid);
                    }
                }
            }
        }
    }

    /**
     * Same matching as onFollowEvent, but against unsubscribeKey, and success clears followed.
     * Only uid, request and isSuccess are read from the event.
     */
    @BusEvent
    public void onUnfollowEvent(UserOnlineEvent event) {
        if (event == null) {
            return;
        }
        long uid = event.getUid();
        int pos = 0;
        boolean valid = false;
        List<RecommendUserAdapter.RecommendUserItem> users = recommendAdapter.getUsers();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                long curUid = users.get(i).info.uid;
                if (curUid == uid) {
                    pos = i;
                    valid = true;
                    break;
                }
            }
            if (valid) {
                if (users.get(pos).unsubscribeKey == null) {
                    return;
                }
                if (event.request == null) {
                    return;
                }
                if (TextUtils.equals(users.get(pos).unsubscribeKey, event.request.getAppName())) {
                    if (event.isSuccess()) {
                        users.get(pos).followed = false;
                        users.get(pos).unsubscribeKey = null;
                        // Clearing unsubscribeKey after success makes a duplicate event fail the
                        // null check above.
                        recommendAdapter.notifyItemChanged(pos + 1);
                        MLog.error("RecommendUserItemViewHolder", "取消关注成功,取消关注uid:" + uid);
                    } else {
                        MLog.error("RecommendUserItemViewHolder", "取消关注失败,取消关注uid:" + uid);
                    }
                }
            }
        }
    }

    /**
     * Applies only to the selected recommended user. The event must be for the current account's
     * uid, its key must equal the adapter's subscribe status key set in onRestart, and followStates
     * must contain the selected uid.
     */
    @BusEvent
    public void onFollowStatusUpdate(FriendStateEvent event) {
        if (event == null) {
            return;
        }
        if (event.request == null) {
            return;
        }
        if (recommendAdapter.getSelectedPosition() < 0) {
            return;
        }
        if (recommendAdapter.getSelectedUid() <= 0) {
            return;
        }
        if (TextUtils.isEmpty(recommendAdapter.getSubscribeStatusKey())) {
            return;
        }
        if (event.uid != AccountUtils.getUid()) {
            return;
        }
        if (!TextUtils.equals(event.request.getAppName(), recommendAdapter.getSubscribeStatusKey())) {
            return;
        }
        if (event.friendStates == null || event.friendStates.size() <= 0 || !event.friendStates.containsKey(recommendAdapter.getSelectedUid())) {
            return;
        }
        // The selected position indexes getUsers() directly, while the notify below adds one for
        // the adapter position.
        RecommendUserAdapter.RecommendUserItem info = recommendAdapter.getUsers().get(recommendAdapter.getSelectedPosition());
        if (info != null) {
            // followed takes the value that friendStates holds for the selected uid, so the same
            // query can set it to true or to false.
            info.followed = event.friendStates.get(recommendAdapter.getSelectedUid());
            recommendAdapter.notifyItemChanged(recommendAdapter.getSelectedPosition() + 1);
        }
    }

    /**
     * Hides the soft keyboard for whichever view has focus, then clears focus from the input,
     * which hides its cursor through the focus listener.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null && inputMethodManager2 != null) {
            inputMethodManager2.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        searchInput.clearFocus();
    }

    private void updateSearchKeyword() {
        String rawKeyword = searchInput.getText().toString();
        // Removes all whitespace, not just the ends: " a b " becomes "ab", and input of only
        // spaces becomes "".
        String keyword = rawKeyword.replaceAll("\\s+", "");
        searchKeyword = keyword;
    }

    /**
     * The visibility helpers below change a view only when its state differs, and they skip fields
     * that are still null.
     */
    private void hideSearchResults() {
        if (refreshLayout != null && refreshLayout.getVisibility() != View.GONE) {
            refreshLayout.setVisibility(View.GONE);
        }
    }

    private void showSearchResults() {
        if (refreshLayout != null && refreshLayout.getVisibility() != View.VISIBLE) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The animation is cancelled and cleared along with hiding, so the spinner does not keep
     * running on a gone view.
     */
    private void hideRefreshIndicator() {
        if (refreshCircle != null && refreshCircle.getVisibility() != View.GONE) {
            refreshCircle.setVisibility(View.GONE);
            if (refreshAnimation != null) {
                refreshAnimation.cancel();
            }
            refreshCircle.clearAnimation();
        }
        if (refreshHint != null && refreshHint.getVisibility() != View.GONE) {
            refreshHint.setVisibility(View.GONE);
        }
    }

    private void showRefreshIndicator() {
        // The animation starts only on a switch from hidden to visible, so repeated calls do not
        // restart the spin.
        if (refreshCircle != null && refreshCircle.getVisibility() != View.VISIBLE) {
            refreshCircle.setVisibility(View.VISIBLE);
            if (refreshAnimation != null) {
                refreshCircle.startAnimation(refreshAnimation);
            }
        }
        if (refreshHint != null && refreshHint.getVisibility() != View.VISIBLE) {
            refreshHint.setVisibility(View.VISIBLE);
        }
    }

    private void hideNoResult() {
        if (noResultImage != null && noResultImage.getVisibility() != View.GONE) {
            noResultImage.setVisibility(View.GONE);
        }
        if (noResultText != null && noResultText.getVisibility() != View.GONE) {
            noResultText.setVisibility(View.GONE);
        }
    }

    private void showNoResult(String text) {
        if (noResultImage != null && noResultImage.getVisibility() != View.VISIBLE) {
            noResultImage.setVisibility(View.VISIBLE);
        }
        // The text is set only when the view was hidden, so a call while it is already visible
        // keeps the old text.
        if (noResultText != null && noResultText.getVisibility() != View.VISIBLE) {
            noResultText.setVisibility(View.VISIBLE);
            noResultText.setText(text);
        }
    }

    private void hideRecommend() {
        if (recommendRefreshLayout != null && recommendRefreshLayout.getVisibility() != View.GONE) {
            recommendRefreshLayout.setVisibility(View.GONE);
        }
    }

    private void showRecommend() {
        // Recommendations are shown only when the adapter has users; the statistics report below
        // runs on every call, even when nothing changes.
        if (recommendRefreshLayout != null && recommendRefreshLayout.getVisibility() != View.VISIBLE
                && recommendAdapter != null && recommendAdapter.getCount() > 0) {
            recommendRefreshLayout.setVisibility(View.VISIBLE);
        }
        StatisticReporter.reportVoiceStart();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each ACTION_DOWN outside the input the keyboard is hidden first, and the touch is
        // still dispatched normally, so it reaches its target.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isTouchOutsideInput(view, event)) {
                hideKeyboard();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Whether a touch lies outside the search input and outside the visible clean button area.
     */
    public boolean isTouchOutsideInput(View view, MotionEvent ev) {
        boolean validInputRange = false;
        // Returns false whenever focus is not on searchInput, so touches hide the keyboard only
        // while the input has focus.
        if (view != null && view == searchInput) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // Bounds are exclusive: for an input at left 40 and width 600, x 40 counts as outside,
            // x 41 as inside, and x 640 as outside.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                validInputRange = false;
            } else {
                validInputRange = true;
            }
            if (validInputRange) {
                // The clean area is checked only while it is visible, which is whenever the input
                // has text.
                if (inputCleanBigger.getVisibility() == View.VISIBLE) {
                    int[] m = {0, 0};
                    inputCleanBigger.getLocationInWindow(m);
                    int clean_left = m[0];
                    int clean_top = m[1];
                    int clean_bottom = clean_top + inputCleanBigger.getHeight();
                    int clean_right = clean_left + inputCleanBigger.getWidth();
                    if (ev.getX() > clean_left && ev.getX() < clean_right && ev.getY() > clean_top && ev.getY() < clean_bottom) {
                        return false;
                    }
                }
            }
        }
        return validInputRange;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is followed by finish and the same slide-out transition as the
        // larger back area.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_stay_still, R.anim.slide_exit_from_top);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding stops the bus from delivering events to this destroyed activity.
        if (eventBinder20 != null) {
            eventBinder20.unBindEvent();
        }
    }
}
