/*
 * Hosts the comment and reply input box, which shows and hides itself through fragment
 * transactions rather than as a dialog. The inner InputAssistant holds the keyboard/emoticon/none
 * state, a global layout listener watches for the keyboard closing, and a bus event handler moves
 * that state along. @mentions launch SearchAtActivity and insert the picked user when the result
 * comes back. Sending runs local checks and a sensitive-word check, then asks CommentPresenter,
 * whose results return through the AddCommentView methods. Callers are expected to call
 * setVideoInfo before sending (a videoId of 0 aborts the send) and setReplyTarget to open the box.
 * When hidden, the box hands its draft to the callback.
 */
package com.duowan.minivideo.smallvideov2.comment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.baseui.util.PrefsUtil;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.baseui.dialog.ConfirmDialog;
import com.duowan.minivideo.data.statistic.StatisticManager;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.search.SearchAtActivity;
import com.duowan.minivideo.shenqu.check.NoOpSensitiveCallback;
import com.duowan.minivideo.shenqu.check.SensitiveWordsHelper;
import com.duowan.minivideo.smallvideoplayv2.comment.CommentPresenter;
import com.duowan.minivideo.smallvideoplayv2.comment.CommentView;
import com.duowan.minivideo.smallvideov2.model.ToggleEvent;
import com.duowan.minivideo.utils.ClickThrottle;
import com.duowan.minivideo.widget.BackEditText;
import com.duowan.minivideo.widget.edittext.MentionEditText;
import com.duowan.utils.ItemEvents;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.util.ImeUtil;
import com.yy.mobile.util.SafeDispatchHandlerUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the add-comment view of the CommentPresenter: the presenter is attached in
 * onCreateView and detached in onDestroyView.
 */
public class CommentInputFragment extends BaseBehaviorFragment implements View.OnClickListener,CommentView.AddCommentView {
    private static final String LOG_TAG = "CommentInputFragment";
    /**
     * Set to null in onDestroyView, so hideInput and the send callback check for null before using
     * it.
     */
    private BackEditText editText;
    private ImageView sendButton;
    private ImageView atButton;
    private RecycleImageView emoticonButton;
    /**
     * Tracks whether the keyboard, the emoticon panel or neither is active; the layout listener,
     * the bus event and the show/hide methods all read or change it.
     */
    private InputAssistant inputAssistant;
    /**
     * Cleared in onDestroyView; every use is guarded by a null check.
     */
    private CommentInputCallback callback;
    private boolean inputShown;
    /**
     * Starts as -1 when no size is stored in prefs; showKeyboard re-reads prefs while it is still
     * -1.
     */
    private int keyboardSize;


    private View rootView;

    /**
     * These three are overwritten on every setReplyTarget call; a call without the keys resets
     * them to false and empty strings.
     */
    private boolean isReplyComment = false;
    private String commentUid;
    private String commentId;

    private View emoticonLayout;
    private EventBinder eventBinder;

    /**
     * Passed unchanged as the reply index to requestAddComment.
     */
    private int replyIndex = -1;

    private CommentPresenter commentSender;

    // 艾特评论功能
    private boolean atEnabled = false;

    /**
     * Filled by setVideoInfo; used in the send request and as statistic event parameters.
     */
    private long videoId;
    private long videoUid;
    private int fromType;
    private int fromPosition;

    /**
     * True while an @ search may be pending, so the mention listener does not launch a second
     * SearchAtActivity; cleared when login is required and when any result for request 1001
     * arrives.
     */
    private boolean awaitingAtResult = false;

    /**
     * An empty Bundle is attached so getArguments() in onCreateView and setReplyTarget returns a
     * non-null value.
     */
    public static CommentInputFragment newInstance() {
        CommentInputFragment fragment = new CommentInputFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Notifies the callback first, then reports a statistic event and shows a toast; the reply
     * variant also reports commentId and videoUid.
     */
    @Override
    public void onAddSucceeded() {

        if (callback != null) {
            callback.onSendSucceeded();
        }

        if (isReplyComment) {
            StatisticManager.reportEvent("20201", "0014", videoId + "", fromType + "", fromPosition + "", commentId + "", videoUid + "");
            showToast("回复成功！");
        } else {
            StatisticManager.reportEvent("20201", "0004", videoId + "", fromType + "", fromPosition + "");
            showToast("消息已发送");
        }
    }

    @Override
    public void onAddFailed(String msg, int result) {
        if (callback != null) {
            callback.onSendFailed();
        }
        // With a blank message, only the callback hears of the failure and no UI is shown.
        if (BlankUtil.isBlank(msg))
            return;

        // Result code 1 opens a non-dismissible-by-outside-touch confirm dialog whose confirm
        // action opens the authenticated web page; any other failure with a message shows a toast.
        if(result==1){

            new ConfirmDialog.ConfirmBuilder()
                    .canceledOnTouchOutside(false)
                    .title(getString(R.string.bind_phone_comment))
                    .cancelText(getString(R.string.bind_phone_not_now))
                    .confirmText(getString(R.string.bind_phone_now))
                    .confirmListener(new ConfirmDialog.ConfirmBuilder.ConfirmActionListener() {

                        @Override
                        public void onConfirm() {
                            NavigationUtils.openAuthenticatedWebPage(getContext());
                        }
                    })
                    .build().showSafely(CommentInputFragment.this);

        }else {
            showToast(msg);
        }
    }

    /**
     * onDraftChanged and onMentionCountChanged are fired from hideInput, onCommentSent after the
     * sensitive-word check passes, and onSendSucceeded/onSendFailed mirror the presenter results.
     */
    public interface CommentInputCallback {

        void onSendSucceeded();

        void onSendFailed();

        void onDraftChanged(String content);

        void onCommentSent(String content, boolean isReplay);

        void onMentionCountChanged(int count);
    }

    @Override

    public void onAttach(Activity activity) {

        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commentSender = new CommentPresenter();
        // A missing or empty pref falls back to "0", and only the exact value "1" turns the @
        // feature on.
        String toggle = (!TextUtils.isEmpty(AppPrefs.getInstance().getString("AT_COMMENT_FUNCTION_TOGGLE"))) ? AppPrefs.getInstance().getString("AT_COMMENT_FUNCTION_TOGGLE") : "0";// 0-->关闭  1-->开启
        if (toggle.equals("1")) {
            atEnabled = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.video_chat_view, container, false);
        emoticonLayout = rootView.findViewById(R.id.emoticon_layout);

        editText = rootView.findViewById(R.id.et_chat_input);
        sendButton = rootView.findViewById(R.id.iv_send);
        atButton = rootView.findViewById(R.id.iv_aite);

        emoticonButton = rootView.findViewById(R.id.btn_emoticon);

        this.inputAssistant = new InputAssistant();

        // With the feature off, the @ button is removed from the layout entirely instead of being
        // disabled.
        this.atButton.setVisibility(atEnabled ? View.VISIBLE : View.GONE);
        this.sendButton.setOnClickListener(this);
        this.emoticonButton.setOnClickListener(this);
        this.atButton.setOnClickListener(this);

        // reset only sets the state to none; unlike setState(NONE), it does not hide the IME or
        // touch the emoticon icon.
        inputAssistant.reset();
        initListeners();

        editText.addTextChangedListener(textWatcher);
        // Returning false lets the EditText still handle the touch itself, for example to place
        // the cursor, after the keyboard is requested.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard();
                return false;
            }
        });

        // set and check length
        editText.setFilters(new InputFilter[]{new MentionEditText.MaxLengthFilter(Integer.MAX_VALUE)});
        editText.setMentionTextColor(Color.parseColor("#f5c400"));
        // With 5 or more mention ranges, a toast refuses another one; otherwise a search opens
        // unless one is already pending. The statistic is reported in both cases.
        editText.setOnMentionInputListener(() -> {
            // @艾特功能
            if (atEnabled) {
                if (editText.getRangeList() != null && editText.getRangeList().size() >= 5) {
                    ToastUtil.showTextForDuration("最多@5个人哦", android.widget.Toast.LENGTH_SHORT);
                } else {
                    if (!awaitingAtResult) {
                        awaitingAtResult = true;
                        startAtSearch();
                    }
                }
                StatisticReporter.reportStickerDownload("1");
            }

        });

        editText.setBackListener(new BackEditText.BackListener() {
            @Override
            public void onBack(TextView textView) {
                hideInput();
            }
        });
        // Uses the hint stored under "extra_pop_hit", which setReplyTarget writes, so a recreated
        // view keeps the last reply hint.
        editText.setHint(getArguments().getString("extra_pop_hit", getString(R.string.tiny_video_tips)));

        // Tapping the area outside the input closes it the same way the back key does.
        rootView.findViewById(R.id.other_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput();
            }
        });

        keyboardSize = (Integer) PrefsUtil.getPref(getActivity(), "keyboardSize", -1);
        // The listener is removed again in onDestroyView.
        registerLayoutListener();

        commentSender.attachView(this);

        return rootView;
    }

    /**
     * Signed-in users get SearchAtActivity with the uids already mentioned. For example, mentions
     * of uids 11 and 42 send AlreadyAtUids [11, 42], and with no mentions the extra is omitted.
     * Signed-out users have the pending flag cleared, so a later tap can retry, and are sent to
     * login.
     */
    private void startAtSearch() {
        if(AccountUtils.isSignedIn() && getActivity() != null){
            Intent intent = new Intent(getActivity(), SearchAtActivity.class);
            long[] alreadyAtUids = null;
            //已经@过的人的uid列表传给SearchAtActivity
            List<MentionEditText.MentionRange>  atingList = editText.getRangeList();
            if(atingList != null && atingList.size() > 0) {
                alreadyAtUids = new long[atingList.size()];
                for (int i = 0; i < atingList.size(); i++) {
                    alreadyAtUids[i] = atingList.get(i).uid;
                }
            }
            //至少要有一个或以上@
            if(alreadyAtUids != null && alreadyAtUids.length > 0){
                intent.putExtra("AlreadyAtUids", alreadyAtUids);
            }

            // Request code 1001 is the one onActivityResult matches.
            startActivityForResult(intent, 1001);
            getActivity().overridePendingTransition(R.anim.slide_enter_from_bottom, R.anim.slide_stay_still);
        }else if(!AccountUtils.isSignedIn() && getActivity() != null){
            awaitingAtResult = false;
            AccountUtils.login(getActivity(), 13);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                long atUid = data.getLongExtra("AtUid", 0);
                String atName = data.getStringExtra("AtName");
                if (atName == null) {
                    atName = "";
                }

                // A positive uid becomes a mention, and an '@' is added first unless the text
                // already ends with one. For example, "hi" with the cursor at the end becomes
                // "hi@" and then gets the mention. The check looks at the last character of the
                // whole text, not at the character before the cursor.
                if (atUid > 0) {// @艾特功能
                    if (awaitingAtResult) {
                        int selectionStart = editText.getSelectionStart();
                        int selectionEnd = editText.getSelectionEnd();
                        if (selectionEnd >= selectionStart) {
                            // 检测@符号
                            Editable editable = editText.getEditableText();
                            if (editable != null) {
                                if (editable.length() == 0) {
                                    editable.replace(selectionStart, selectionEnd, "@");
                                } else if ('@' != editable.charAt(editable.length() - 1)) {
                                    editable.replace(selectionStart, selectionEnd, "@");
                                }
                            }
                            editText.insertMention(atUid, atName);
                        }
                    }
                } else {
                    // A uid of 0 or below inserts the name as plain text at the cursor.
                    editText.getEditableText().insert(editText.getSelectionStart(), atName);
                }
                // The @ icon switches to its disabled drawable once 5 mentions exist.
                atButton.setImageResource(editText.getRangeList().size() < 5 ? R.drawable.ico_aite40_gray : R.drawable.ico_aite40_gray_dis);
            }

            // Cleared for every result code, including a cancel, so the next @ can launch a new
            // search.
            awaitingAtResult = false;
            // show the keyboard again after 100ms
            new ItemEvents(Looper.getMainLooper()).postDelayed(() -> show(false), 100);
        }
    }

    private void registerLayoutListener() {
        rootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Compares the window's visible frame with the root view height, and only when the visible
     * height changes. For example, a root of 1920 and a visible height of 1100 give a difference
     * of 820, which is over 100, so the state becomes keyboard. If the height later returns to
     * 1920, the difference is 0 and the input hides, but only if the state was keyboard; the
     * emoticon state survives.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        private int lastVisibleHeight = 0;

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();

            rootView.getWindowVisibleDisplayFrame(r);
            if (lastVisibleHeight != r.height()) {
                lastVisibleHeight = r.height();
                int heightDiff = rootView.getRootView()
                        .getHeight() - r.height();
                final boolean isShowKeyboard = heightDiff > 100;
                if (isShowKeyboard) {
                    inputAssistant.setState(InputAssistant.INPUT_STATE_KEYBOARD);
                } else {
                    if (inputAssistant.getState() == InputAssistant.INPUT_STATE_KEYBOARD) {
                        hideInput();
                    }
                }
            }
        }
    };

    /**
     * Handled synchronously and ignored while the fragment is hidden. An enabled event drops the
     * keyboard state back to none without hiding the IME. A disabled event hides the input only
     * when the state is already none.
     */
    @BusEvent(sync = true)
    public void onKeyboardStateEvent(ToggleEvent event) {
        final boolean isShowKeyboard = event.isEnabled();
        if (!isHidden() && isShowKeyboard) {
            resetInputState();
            return;
        }
        if (!isHidden() && !isShowKeyboard) {
            if (inputAssistant.getState() == InputAssistant.INPUT_STATE_NONE) {
                hideInput();
            }
        }
    }

    /**
     * Needs an attached fragment, since getFragmentManager is used without a null check. The
     * emoticon path toggles the panel instead of raising the keyboard.
     */
    public void show(boolean isEmotion) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(CommentInputFragment.this);
        transaction.commitAllowingStateLoss();
        if (isEmotion) {
            toggleEmoticon();
        } else {
            showKeyboard();
        }
        inputShown = true;
    }

    /**
     * Also works after detach because the fragment manager, editText and callback are each
     * null-checked. Setting the state to none hides the IME and restores the emoticon icon.
     */
    public void hideInput() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(CommentInputFragment.this);
            transaction.commitAllowingStateLoss();
        }

        inputShown = false;

        if (callback != null && editText != null) {//获取草稿
            callback.onDraftChanged(editText.getFormattedText());
            callback.onMentionCountChanged(editText.getRangeList() != null ? editText.getRangeList().size() : 0);
        }

        if (inputAssistant != null) {
            inputAssistant.setState(InputAssistant.INPUT_STATE_NONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only the keyboard state is cleared, and through reset, so the IME itself is left as it is.
     */
    public void resetInputState() {
        if (inputAssistant.getState() == InputAssistant.INPUT_STATE_KEYBOARD) {
            inputAssistant.reset();
        }
    }

    private void initListeners() {
    }

    /**
     * Unlike the mention listener, the @ button reports its statistic before the limit check and
     * starts a search even if the pending flag is already set.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.iv_send) {
            sendComment();
        } else if (id == R.id.iv_aite) {
            // @关联功能
            if (atEnabled) {
                StatisticReporter.reportStickerDownload("1");
                if (editText.getRangeList() != null && editText.getRangeList().size() >= 5) {
                    ToastUtil.showTextForDuration("最多@5个人哦", android.widget.Toast.LENGTH_SHORT);
                } else {
                    awaitingAtResult = true;
                    startAtSearch();
                }
            }
        }
    }

    /**
     * A second toggle while the emoticon panel is active switches to the keyboard. Setting the
     * emoticon state only stores the value, because setState has no action for it.
     */
    private void toggleEmoticon() {
        if (inputAssistant.getState() == InputAssistant.INPUT_STATE_EMOTICON) {//如果是评论表情 那么打开键盘
            showKeyboard();
        } else {
            inputAssistant.setState(InputAssistant.INPUT_STATE_EMOTICON);
        }
    }

    /**
     * Checks run in order: fast-click throttle, empty text, network, then videoId. The
     * sensitive-word check answers asynchronously, and only its pass branch sends.
     */
    private void sendComment() {
        if (ClickThrottle.isFastClick()) {
            return;
        }

        final String content = editText.getFormattedText();
        // 检查是否为空
        if (StringUtils.isNullOrEmpty(content)) {
            ToastUtil.showShortText("请输入评论内容");
            return;
        }

        // 检查网络
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtil.showShortText("网络接连失败");
            return;
        }

        //检查 视频信息
        if (videoId == 0) {
            MLog.info(LOG_TAG, "sendComment mSmallVideoPlayInfo is null");
            return;
        }
        //敏感词检查
        SensitiveWordsHelper.checkHighSensitiveWord(content, new NoOpSensitiveCallback(){
            @Override
            public void onPass() {
                MLog.info(LOG_TAG, "sendComment requestAddComment");
                String extraJson = buildExtraJson();
                commentSender.requestAddComment(videoId,videoUid,replyIndex, content, extraJson, false);

                if (callback != null) {
                    callback.onCommentSent(content, isReplyComment);
                }

                if (editText != null) {
                    // The text is cleared before hideInput, so the draft passed to onDraftChanged
                    // after a send is empty. Clearing it also fires the text watcher, which greys
                    // the send icon.
                    editText.setText("");
                }

                hideInput();
            }

            @Override
            public void onFail() {
                MLog.info(LOG_TAG, "sendComment containHighSensitiveWord=" + content);
                showToast(getString(R.string.str_forbid_send_with_shortvideo_word));
            }

            @Override
            public void onError(Throwable throwable) {
                showToast("网络不给力");
            }
        });
    }

    /**
     * Returns "" when both ids are empty. Otherwise only the non-empty ids are written, so a
     * commentUid of "7" and an empty commentId give {"1001":"7"}. On an exception the error is
     * logged and whatever was already put is returned.
     */
    private String buildExtraJson() {
        JSONObject json = new JSONObject();
        if (StringUtils.isEmpty(commentUid) && StringUtils.isEmpty(commentId)) {
            return "";
        }
        try {
            if (!StringUtils.isEmpty(commentUid)) {
                json.put("1001", commentUid);
            }
            if (!StringUtils.isEmpty(commentId)) {
                json.put("1000", commentId);
            }
        } catch (Throwable e) {
            MLog.error(LOG_TAG, e);
        }
        return json.toString();
    }

    /**
     * Focus has to be enabled and requested before showIME, so the IME has a focused target.
     */
    private void showKeyboard() {
        if (keyboardSize == -1) {
            keyboardSize = (Integer) PrefsUtil.getPref(getActivity(), "keyboardSize", -1);
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        ImeUtil.showIME(getActivity(), editText);
    }

    /**
     * Undoes onCreateView and onViewCreated: the presenter is detached, the layout listener
     * removed (the older method name is used below JELLY_BEAN) and the bus events unbound.
     */
    @Override
    public void onDestroyView() {
        editText = null;
        callback = null;

        commentSender.detachView();

        if ((android.os.Build.VERSION.SDK_INT <android.os.Build.VERSION_CODES.JELLY_BEAN)) {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        } else {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

        super.onDestroyView();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    /**
     * 输入框辅助类
     */
    private class InputAssistant {
        /**
         * The state values are 0 for none, 1 for emoticon and 2 for keyboard.
         */
        public final static int INPUT_STATE_NONE = 0;
        public final static int INPUT_STATE_KEYBOARD = 2;
        public final static int INPUT_STATE_EMOTICON = 1;

        private int state;
        private boolean enabled = true;

        public int getState() {
            return state;
        }

        private void reset() {
            state = INPUT_STATE_NONE;
        }

        /**
         * The state is stored before acting on it. None hides the IME and restores the emoticon
         * icon. Keyboard clears the activity window's fullscreen flag and restores the icon 100 ms
         * later on the main thread. Emoticon is only stored.
         */
        private void setState(int newState) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("chu", "InputAssistant toState state = " + newState);
            }


            state = newState;
            switch (state) {
                case INPUT_STATE_NONE:
                    ImeUtil.hideIME(getActivity(), editText);
                    emoticonButton.setImageResource(R.drawable.biaoqing);
                    break;
                case INPUT_STATE_KEYBOARD:
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    SafeDispatchHandlerUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            emoticonButton.setImageResource(R.drawable.biaoqing);
                        }
                    }, 100);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * onTextChanged records the range and text of the latest change, and afterTextChanged acts on
     * them.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        private int changeStart;
        private int changeEnd;
        private String changedText;
        private int selectionBefore = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            selectionBefore = editText.getSelectionEnd();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeStart = start;
            changeEnd = start + count;
            // Holds only the newly typed characters, so one Enter press yields exactly "\n".
            changedText = s.subSequence(start, changeEnd).toString();
        }

        private void updateSendIcon(Editable text) {
            sendButton.setImageResource(TextUtils.isEmpty(text) ? R.drawable.ico_send40_gray_dis : R.drawable.ico_send40_gray_nor);
        }

        @Override
        public void afterTextChanged(Editable s) 
 {
            if (!isActivityValid()) {
                MLog.info(LOG_TAG, "changeSendBtnUi activity not valid and return");
                return;
            }

            if(atEnabled) {
                atButton.setImageResource(editText.getRangeList().size() < 5 ? R.drawable.ico_aite40_gray : R.drawable.ico_aite40_gray_dis);
            }

            // The watcher removes itself while it edits s, so the replace and the rich-text pass
            // do not call it again recursively.
            editText.removeTextChangedListener(this);
            updateSendIcon(s);

            // A single typed newline is replaced in place by a space. For example, "ab" followed
            // by Enter becomes "ab ", which keeps the comment on one line.
            final boolean changeFromEnter = changedText.equals("\n");
            if (changeFromEnter) {
                if (s.length() > 0) {
                    s.replace(changeStart, changeEnd, " ");
                }
            }

            RichTextManager
                    .getInstance()
                    .getSpannableString(getContext(), s, richTextFeatures);
            // Re-added only after all edits, so the next user change is observed again.
            editText.addTextChangedListener(this);

        }
    };


    /**
     * The hint is also stored in the arguments so a recreated view picks it up. The statistic
     * reports 2 for a reply and 1 for a new comment, then the box is shown.
     */
    public void setReplyTarget(boolean isEmotion, Bundle show) {
        getArguments().putString("extra_pop_hit", show.getString("extra_pop_hit", getString(R.string.tiny_video_tips)));

        this.commentUid = show.getString("extra_comment_uid", "");
        this.commentId = show.getString("extra_comment_id", "");
        this.isReplyComment = show.getBoolean("isReplyComment", false);

        if (editText != null) {
            editText.setHint(show.getString("extra_pop_hit", getString(R.string.tiny_video_tips)));
        }

        StatisticManager.reportEvent("20322", "0002",String.valueOf(isReplyComment?2:1), videoId + "", videoUid + "", fromPosition + "");
        show(isEmotion);
    }

    /**
     * Routes through onClick, so the same limit check and search launch apply; the view has to
     * exist already.
     */
    public void clickAtButton() {
        atButton.callOnClick();
    }

    /**
     * Counts an activity as invalid if it is null, finishing or destroyed; isDestroyed is only
     * checked from API 17, where it was added.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean isActivityValid() {
        return !(getActivity() == null
                || getActivity().isFinishing()
                || ((android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                && getActivity().isDestroyed()));
    }

    public void setCallback(CommentInputCallback callback) {
        this.callback = callback;
    }

    public void showToast(String msg) {
        ToastUtil.showShortText(msg);
    }

    /**
     * Must be called before sending, because sendComment stops while videoId is 0.
     */
    public void setVideoInfo(long videoId,long videoUid, int fromType, int fromPosition) {
       this.videoId=videoId;
       this.videoUid=videoUid;
       this.fromType=fromType;
       this.fromPosition=fromPosition;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The binder is created once and rebound on each view creation, matching the unbind in
        // onDestroyView, so onKeyboardStateEvent receives events only while a view exists.
        if (eventBinder == null) {
            eventBinder = new CommentInputEventBinder<>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }
}
