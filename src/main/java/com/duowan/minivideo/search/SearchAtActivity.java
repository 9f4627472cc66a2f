/*
 * Lets the user pick someone to mention. By default it lists the accounts the current user
 * follows, and confirming a typed keyword switches the screen to paged search results. onCreate
 * builds the views, passes any uids from the intent to both adapters as exclusions, then binds an
 * event binder that delivers follow-list events to onSubscribeResult. Search pages arrive through
 * the view model's result live data, while following pages arrive as bus events after the view
 * model's timer is started, and a tick from that timer is handled as a timeout. Both lists, the
 * spinner and the two empty hints share one screen, and the show/hide helpers switch between them.
 */
package com.duowan.minivideo.search;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.search.adapter.SearchAtAdapter;
import com.duowan.minivideo.search.adapter.SubscribeAtAdapter;
import com.duowan.minivideo.search.viewmodel.SearchAtViewModel;
import com.duowan.minivideo.subscribe.SubscribeData;
import com.duowan.minivideo.subscribe.data.FansListEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SearchAtActivity extends BaseActivity {

    /**
     * This field is static, so it outlives any instance. recycleCachedBitmap recycles it and
     * sets it to null when an instance is destroyed.
     */
    public static Bitmap cachedBitmap = null;

    /**
     * Created in onCreate only when still null, then bound to this activity; onDestroy unbinds it
     * so bus events stop reaching a finished screen.
     */
    private EventBinder eventBinder21;
    private SearchAtViewModel viewModel;

    private EditText searchEditText;
    private TextView searchTitleText;
    /**
     * Title color while the input holds at least one character; inactiveTextColor is used when it
     * is empty, and afterTextChanged switches between the two.
     */
    private int activeTextColor = Color.parseColor("#00ffc0");
    private int inactiveTextColor = Color.parseColor("#4dffffff");

    private View clearInputArea;
    private ImageView clearInputIcon;
    private RecyclerView searchRecyclerView;
    private RecyclerView followingRecyclerView;
    private SearchAtAdapter searchAdapter;
    private SubscribeAtAdapter followingAdapter;
    private LinearLayoutManager searchLayoutManager;
    private LinearLayoutManager followingLayoutManager;
    private SmartRefreshLayout searchRefreshLayout;
    private SmartRefreshLayout followingRefreshLayout;

    private ImageView searchLoadingCircle;
    private RotateAnimation loadingAnimation;
    private TextView searchLoadingHint;

    private ImageView noSearchResultImage;
    private TextView noSearchResultText;
    private ImageView noFollowingImage;
    private TextView noFollowingText;

    /**
     * Input text with all whitespace removed, set by updateKeyword just before performSearch;
     * loadMoreSearch reuses it for later pages of the same query.
     */
    private String keyword;

    /**
     * Fetched in bindViews; hideKeyboard checks it for null before use.
     */
    InputMethodManager inputMethodManager3;

    /**
     * Uids already added to the following list, so a subscribe returned on more than one page is
     * shown once; loadFollowing and refreshFollowing clear it before each request.
     */
    private Set<Long> followingUids = new HashSet<>();
    /**
     * Scratch list rebuilt by each successful FansListEvent with only that event's new entries,
     * then handed to the adapter to replace or append.
     */
    private ArrayList<SubscribeData> followingList = new ArrayList<>();
    /**
     * Read from the intent's long-array extra AlreadyAtUids and given to both adapters as their
     * exclusion set; stays null when the extra is absent.
     */
    private long[] alreadyAtUids;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar for this window before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_search_at);
        // Creates the adapters that applyAlreadyAtUids writes to, so it has to run first.
        bindViews();
        applyAlreadyAtUids();

        // The null check keeps a binder that already exists, and bindEvent itself ignores a second
        // bind until unBindEvent runs.
        if(null == eventBinder21) {
            eventBinder21 = new SearchAtEventBinder<>();
        }
        eventBinder21.bindEvent(this);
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

    private void bindViews() {
        inputMethodManager3 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The close area and the back key both leave with the same slide-out animation.
        findViewById(R.id.close_bigger_area).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.slide_stay_still, R.anim.slide_exit_from_top);
        });

        searchTitleText = (TextView) findViewById(R.id.search_text);
        findViewById(R.id.search_text_bigger_area).setOnClickListener(v -> {
            // Taps are ignored while the input is empty, but the keyword is stripped of whitespace
            // afterwards, so input of only spaces searches with an empty keyword: "  " becomes "".
            if (searchEditText.getText().length() > 0) {
                hideKeyboard();
                updateKeyword();
                performSearch();
            }
        });

        clearInputIcon = (ImageView) findViewById(R.id.search_input_clean);
        clearInputArea = findViewById(R.id.search_input_clean_bigger_area);
        clearInputArea.setOnClickListener(v -> {
            if (searchEditText != null) {
                searchEditText.setText("");
            }
        });
        searchEditText = (EditText) findViewById(R.id.search_textview);
        searchEditText.requestFocus();
        // Returning true consumes the search action even when the input is empty, so it never
        // falls through to default editor handling; any other action returns false.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            boolean rc = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (searchEditText.getText().length() > 0) {
                    hideKeyboard();
                    updateKeyword();
                    performSearch();
                }
                rc = true;
            }

            return rc;
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // Need to show clear input icon.
                    if (clearInputIcon.getVisibility() != View.VISIBLE) {
                        clearInputIcon.setVisibility(View.VISIBLE);
                        clearInputArea.setVisibility(View.VISIBLE);
                    }
                    searchTitleText.setTextColor(activeTextColor);
                } else {
                    // No need to show clear input icon.
                    if (clearInputIcon.getVisibility() != View.GONE) {
                        clearInputIcon.setVisibility(View.GONE);
                        clearInputArea.setVisibility(View.GONE);
                    }

                    searchTitleText.setTextColor(inactiveTextColor);

                    // Go to show following list.
                    if (followingRefreshLayout.getVisibility() != View.VISIBLE) {
                        loadFollowing();
                    }
                }

                // Both empty hints are hidden on every edit, since they describe the previous
                // query or load.
                hideSearchEmpty();
                hideNoFollowing();
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cursor is shown only while focused; hideKeyboard clears focus, which hides
                // it through this listener.
                searchEditText.setCursorVisible(hasFocus);
            }
        });

        searchRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout_search);
        searchRefreshLayout.setVisibility(View.GONE);
        // Pull-to-refresh on search restarts from the first page; load-more asks for the next page
        // with the same keyword.
        searchRefreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) refreshLayout -> performSearch());
        searchRefreshLayout.setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener) refreshLayout -> loadMoreSearch());
        followingRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout_following);
        followingRefreshLayout.setVisibility(View.VISIBLE);
        // On the following list, pull-to-refresh reloads from page 1, while load-more calls
        // refreshFollowing, which keeps the page computed at the end of onSubscribeResult.
        followingRefreshLayout.setOnRefreshListener((com.scwang.smartrefresh.layout.listener.OnRefreshListener) refreshLayout -> loadFollowing());
        followingRefreshLayout.setOnLoadmoreListener((com.scwang.smartrefresh.layout.listener.OnLoadmoreListener) refreshLayout -> refreshFollowing());

        searchAdapter = new SearchAtAdapter();
        searchRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_search);
        searchRecyclerView.setAdapter(searchAdapter);
        searchLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        searchRecyclerView.setLayoutManager(searchLayoutManager);

        followingAdapter = new SubscribeAtAdapter();
        followingRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_following);
        followingRecyclerView.setAdapter(followingAdapter);
        followingLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        followingRecyclerView.setLayoutManager(followingLayoutManager);

        searchLoadingCircle = (ImageView) findViewById(R.id.refresh_circle_search);
        searchLoadingHint = (TextView) findViewById(R.id.refresh_hint_search);
        // Spins about its own center once per second at constant speed, repeating until
        // hideLoading cancels it.
        loadingAnimation = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setDuration(1000);

        noSearchResultImage = (ImageView) findViewById(R.id.no_search_result);
        noSearchResultText = (TextView) findViewById(R.id.no_search_result_text);
        noFollowingImage = (ImageView) findViewById(R.id.no_following);
        noFollowingText = (TextView) findViewById(R.id.no_following_text);

        // The view model must exist before observeSearchResults and loadFollowing, which both use
        // it; loadFollowing starts the first following request as soon as the screen opens.
        viewModel = ViewModelProviders.of(this).get(SearchAtViewModel.class);
        observeSearchResults();
        loadFollowing();
    }

    private void observeSearchResults() {
        // Runs on the main thread for each emitted page: a null list is handled as an error, a
        // failed one keeps the current list and shows an error toast, and a successful one is
        // replaced or appended depending on isFirstPage.
        viewModel.getResultLiveData().observe(this, userInfoList -> {
            if (null == userInfoList) {
                hideLoading();
                showSearchResults();
                finishSearchRefresh();
                ToastUtil.showShortText("搜索出错");
            } else {
                hideLoading();

                if (userInfoList.isSuccess()) {
                    // Success.

                    if (userInfoList.isFirstPage()) {
                        // Refresh.
                        searchRefreshLayout.finishRefresh(0, true);
                        if (userInfoList.getUsers() != null && userInfoList.getUsers().size() > 0) {
                            searchAdapter.setItems(userInfoList.getUsers());
                            searchLayoutManager.scrollToPositionWithOffset(0, 0);
                            showSearchResults();

                            // A short first page means nothing more to load: with a page size of
                            // 20, a first page of 12 users turns load-more off at once.
                            if (userInfoList.getUsers().size() < viewModel.getPageSize()) {
                                searchRefreshLayout.setLoadmoreFinished(true);
                            }
                        } else {
                            hideSearchResults();
                            showSearchEmpty("没有找到你搜索的用户");
                        }
                    } else {
                        // Load more.
                        if (userInfoList.getUsers() != null && userInfoList.getUsers().size() > 0) {
                            searchAdapter.addItems(userInfoList.getUsers());
                            searchRefreshLayout.finishLoadmore(0, true);

                            // The same end-of-data rule applies to later pages, and an empty later
                            // page also ends loading.
                            if (userInfoList.getUsers().size() < viewModel.getPageSize()) {
                                searchRefreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        } else {
                            searchRefreshLayout.finishLoadmoreWithNoMoreData();
                        }
                    }

                } else {
                    finishSearchRefresh();
                    ToastUtil.showShortText("搜索出错");
                }
            }
        });

        // Any tick value is handled as a timeout of the following request: the spinner stops, the
        // following list is shown again, its refresh and load-more end as failed, and the timer is
        // stopped through finishFollowingRefresh.
        viewModel.getTickLiveData().observe(this, x -> {
            hideLoading();
            showFollowingList();
            finishFollowingRefresh();

            ToastUtil.showTextForDuration("网络超时", Toast.LENGTH_SHORT);
        });
    }

    /**
     * Receives FansListEvent through SearchAtEventBinder. Only entries for the logged-in uid are
     * used; a page for another uid leaves followingList empty, which shows the no-following hint
     * on a refresh and ends load-more otherwise. A null event ends the gestures but leaves the
     * spinner running.
     */
    @BusEvent
    public void onSubscribeResult(FansListEvent event) {
        if (null == event) {
            finishFollowingRefresh();
            ToastUtil.showShortText("请求出错");
        } else {
            hideLoading();

            if (event.success) {
                // Pairs with startTimer in loadFollowing and refreshFollowing; the failure branch
                // stops it through finishFollowingRefresh instead.
                viewModel.stopTimer();
                // Success.
                followingList.clear();

                // If the uid information matched.
                if (event.uid == AccountUtils.getUid()) {
                    // Filter the duplicated ones.
                    for (SubscribeData subscribe : event.list) {
                        if (!followingUids.contains(subscribe.uid)) {
                            followingUids.add(subscribe.uid);
                            followingList.add(subscribe);
                        }
                    }
                }

                // Read before the page is advanced at the end of this method, so it still tells
                // whether this response answers loadFollowing, which set page 1.
                boolean isRefresh = viewModel.getInitialPage() == 1;
                // A page shorter than the requested size is the last one: with an initial page
                // size of 20, an event reporting 12 ends loading.
                boolean isEnd = (event.pageSize < viewModel.getInitialPageSize());

                if (isRefresh) {
                    followingRefreshLayout.finishRefresh(0, true);

                    if (followingList.size() > 0) {
                        followingAdapter.setSubscribes(followingList);
                        followingLayoutManager.scrollToPositionWithOffset(0, 0);
                        showFollowingList();

                        if (isEnd) {
                            followingRefreshLayout.setLoadmoreFinished(true);
                        }
                    } else {
                        hideFollowingList();
                        showNoFollowing("还没有关注的人");
                    }

                } else {
                    if (followingList.size() > 0) {
                        followingAdapter.addSubscribes(followingList);
                        followingRefreshLayout.finishLoadmore(0, true);

                        if (isEnd) {
                            followingRefreshLayout.finishLoadmoreWithNoMoreData();
                        }
                    } else {
                        followingRefreshLayout.finishLoadmoreWithNoMoreData();
                    }
                }
            } else {
                // failed
                finishFollowingRefresh();
                ToastUtil.showShortText("请求出错");
            }

            // The next page comes from how many subscribes the adapter holds, using integer
            // division: 40 held with a size of 20 gives page 3, and 45 also gives 3. This runs
            // after both success and failure.
            viewModel.setInitialPage(followingAdapter.getSubscribeCount() / viewModel.getInitialPageSize() + 1);
        }
    }

    /**
     * Must run after bindViews, since it writes to both adapters; when the extra is missing,
     * neither adapter gets an exclusion set.
     */
    private void applyAlreadyAtUids() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getLongArrayExtra("AlreadyAtUids")!= null) {
                alreadyAtUids = intent.getLongArrayExtra("AlreadyAtUids");

                searchAdapter.setExcludedUids(alreadyAtUids);
                followingAdapter.setExcludedUids(alreadyAtUids);
            }
        }

    }

    private void loadMoreSearch() {
        // Offline, load-more is closed as failed and the view model is not asked.
        if (!NetworkUtils.isNetworkAvailable(BasicConfig.getInstance().getAppContext())) {
            ToastUtil.showShortText("无网络");
            searchRefreshLayout.finishLoadmore(false);
        } else {
            viewModel.search(keyword);
        }
    }

    /**
     * Resets paging to index 0 and clears any earlier no-more-data state, then hides every other
     * panel behind the spinner until the result live data answers; the adapter gets the keyword
     * before the request is sent.
     */
    private void performSearch() {
        if (!NetworkUtils.isNetworkAvailable(BasicConfig.getInstance().getAppContext())) {
            ToastUtil.showShortText("无网络");
            searchRefreshLayout.finishRefresh(0, false);
        } else {
            searchRefreshLayout.resetNoMoreData();
            hideSearchResults();
            hideSearchEmpty();
            showLoading("搜索中...");
            hideFollowingList();
            hideNoFollowing();

            viewModel.setPageIndex(0);
            searchAdapter.setKeyword(keyword);
            viewModel.search(keyword);
        }
    }

    /**
     * Serves load-more on the following list: unlike loadFollowing it keeps the page set in
     * onSubscribeResult and shows no spinner.
     */
    private void refreshFollowing() {
        if (!NetworkUtils.isNetworkAvailable(BasicConfig.getInstance().getAppContext())) {
            ToastUtil.showShortText("无网络");
            followingRefreshLayout.finishLoadmore(false);
        } else {
            followingUids.clear();
            viewModel.startTimer();
        }
    }

    /**
     * Starts a following load from page 1 with an empty uid set, hiding the search panels behind
     * the spinner; the answer arrives later in onSubscribeResult.
     */
    private void loadFollowing() {
        if (!NetworkUtils.isNetworkAvailable(BasicConfig.getInstance().getAppContext())) {
            ToastUtil.showShortText("无网络");
            followingRefreshLayout.finishRefresh(0, false);
        } else {
            followingRefreshLayout.resetNoMoreData();
            hideSearchResults();
            hideSearchEmpty();
            showLoading("加载中...");
            hideFollowingList();
            hideNoFollowing();

            viewModel.setInitialPage(1);
            followingUids.clear();
            viewModel.startTimer();
        }
    }

    /**
     * Ends both refresh and load-more as failed, whichever of the two is running.
     */
    private void finishSearchRefresh() {
        searchRefreshLayout.finishRefresh(0, false);
        searchRefreshLayout.finishLoadmore(false);
    }

    private void finishFollowingRefresh() {
        followingRefreshLayout.finishRefresh(0, false);
        followingRefreshLayout.finishLoadmore(false);
        // Also stops the view model timer, so failure paths end it just as success does.
        viewModel.stopTimer();
    }

    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            if (null != inputMethodManager3) {
                inputMethodManager3.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        searchEditText.clearFocus();
    }

    private void updateKeyword() {
        String s = searchEditText.getText().toString();
        // Strips every whitespace run, inner ones included: " ab c " becomes "abc".
        keyword = s.replaceAll("\\s+", "");
    }

    /**
     * Like the other show/hide helpers, this checks for null and changes visibility only when it
     * differs, so a call before bindViews does nothing.
     */
    private void hideSearchResults() {
        if ((null != searchRefreshLayout) && (searchRefreshLayout.getVisibility() != View.GONE)) {
            searchRefreshLayout.setVisibility(View.GONE);
        }
    }

    private void showSearchResults() {
        if ((null != searchRefreshLayout) && (searchRefreshLayout.getVisibility() != View.VISIBLE)) {
            searchRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if ((null != searchLoadingCircle) && (searchLoadingCircle.getVisibility() != View.GONE)) {
            searchLoadingCircle.setVisibility(View.GONE);
            if (null != loadingAnimation) {
                loadingAnimation.cancel();
            }
            searchLoadingCircle.clearAnimation();
        }

        if ((null != searchLoadingHint) && (searchLoadingHint.getVisibility() != View.GONE)) {
            searchLoadingHint.setVisibility(View.GONE);
        }
    }

    private void showLoading(String text) {
        // The hint text is set only when the hint turns visible, so a call while it already shows
        // keeps the earlier text.
        if ((null != searchLoadingCircle) && (searchLoadingCircle.getVisibility() != View.VISIBLE)) {
            searchLoadingCircle.setVisibility(View.VISIBLE);
            if (null != loadingAnimation) {
                searchLoadingCircle.startAnimation(loadingAnimation);
            }
        }

        if ((null != searchLoadingHint) && (searchLoadingHint.getVisibility() != View.VISIBLE)) {
            searchLoadingHint.setVisibility(View.VISIBLE);
            searchLoadingHint.setText(text);
        }
    }

    private void hideSearchEmpty() {
        if ((null != noSearchResultImage) && (noSearchResultImage.getVisibility() != View.GONE)) {
            noSearchResultImage.setVisibility(View.GONE);
        }

        if ((null != noSearchResultText) && (noSearchResultText.getVisibility() != View.GONE)) {
            noSearchResultText.setVisibility(View.GONE);
        }
    }

    private void showSearchEmpty(String hint) {
        if ((null != noSearchResultImage) && (noSearchResultImage.getVisibility() != View.VISIBLE)) {
            noSearchResultImage.setVisibility(View.VISIBLE);
        }

        if ((null != noSearchResultText) && (noSearchResultText.getVisibility() != View.VISIBLE)) {
            noSearchResultText.setVisibility(View.VISIBLE);
            noSearchResultText.setText(hint);
        }
    }

    private void hideFollowingList() {
        if ((null != followingRefreshLayout) && (followingRefreshLayout.getVisibility() != View.GONE)) {
            followingRefreshLayout.setVisibility(View.GONE);
        }
    }

    private void showFollowingList() {
        if ((null != followingRefreshLayout) && (followingRefreshLayout.getVisibility() != View.VISIBLE)) {
            followingRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideNoFollowing() {
        if ((null != noFollowingImage) && (noFollowingImage.getVisibility() != View.GONE)) {
            noFollowingImage.setVisibility(View.GONE);
        }

        if ((null != noFollowingText) && (noFollowingText.getVisibility() != View.GONE)) {
            noFollowingText.setVisibility(View.GONE);
        }
    }

    private void showNoFollowing(String hint) {
        if ((null != noFollowingImage) && (noFollowingImage.getVisibility() != View.VISIBLE)) {
            noFollowingImage.setVisibility(View.VISIBLE);
        }

        if ((null != noFollowingText) && (noFollowingText.getVisibility() != View.VISIBLE)) {
            noFollowingText.setVisibility(View.VISIBLE);
            noFollowingText.setText(hint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down is checked, and every event is still passed to super, so hiding the
        // keyboard never swallows the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideInput(v, ev)) {
                hideKeyboard();
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the search input has focus and the touch lies outside both the input
     * and the visible clear area. The comparisons are strict, so a touch exactly on an edge counts
     * as outside; both rectangles use window coordinates, as the activity-level event does.
     */
    public boolean isOutsideInput(View v, MotionEvent event) {
        if (v != null) {
            if (v == searchEditText) {
                int[] l = {0, 0};
                v.getLocationInWindow(l);
                int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                        + v.getWidth();
                if (event.getX() > left && event.getX() < right
                        && event.getY() > top && event.getY() < bottom) {
                    return false;
                }

                // The clear area counts as inside only while shown, so tapping it clears the text
                // without hiding the keyboard.
                if (clearInputArea.getVisibility() == View.VISIBLE) {
                    int[] clearLocation = {0, 0};
                    clearInputArea.getLocationInWindow(clearLocation);
                    left = clearLocation[0];
                    top = clearLocation[1];
                    bottom = top + clearInputArea.getHeight();
                    right = left + clearInputArea.getWidth();
                    if (event.getX() > left && event.getX() < right
                            && event.getY() > top && event.getY() < bottom) {
                        return false;
                    }
                }

                return true;
            }
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleCachedBitmap();

        // Unbinding stops FansListEvent delivery to this destroyed activity.
        if(null != eventBinder21) {
            eventBinder21.unBindEvent();
        }
    }

    @Override
    public void onBackPressed() {
        // Ends with the same exit animation as the close area.
        super.onBackPressed();

        finish();
        overridePendingTransition(R.anim.slide_stay_still, R.anim.slide_exit_from_top);
    }

    /**
     * Recycles the cached bitmap and clears the reference.
     */
    public void recycleCachedBitmap() {
        if(null != cachedBitmap) {
            if (!cachedBitmap.isRecycled()) {
                cachedBitmap.recycle();
            }
            cachedBitmap = null;
        }
    }
}
