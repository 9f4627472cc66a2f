/*
 * Hosts a hideable comment and reply input box for a video page and reports back to a
 * VideoPageHost, which comes from the attached activity or from setCallback. showReply or
 * showInput reveals the fragment and raises the keyboard; hideInput hides it and passes the
 * current text to the host as a draft. A global layout listener measures the keyboard from the
 * window's visible frame, caches the height in preferences and moves the input row up by it. The
 * InputAssistant state, shared by that listener, the visibility event and the hide paths, tracks
 * idle, emoticon and keyboard modes. sendComment checks the text, network and playInfo, runs
 * CommentSender, and on success asks CommentPresenter to post the comment with reply data from
 * showReply.
 */
package com.duowan.minivideo.smallvideov2.subview.commentview.input;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.basesdk.util.NetworkUtils;
import com.duowan.basesdk.util.DisplayUtils;
import com.duowan.baseui.util.PrefsUtil;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.data.stat.StatReporter;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.shenqu.ShenquBaseFragment;
import com.duowan.minivideo.shenqu.comment.CommentSendCallback;
import com.duowan.minivideo.shenqu.comment.CommentSender;
import com.duowan.minivideo.smallvideoplayv2.comment.CommentEvents;
import com.duowan.minivideo.smallvideoplayv2.comment.CommentPresenter;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.smallvideov2.VideoPageHost;
import com.duowan.minivideo.smallvideov2.event.VisibilityEvent;
import com.duowan.minivideo.utils.ClickUtils;
import com.duowan.minivideo.widget.BackEditText;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.EmojiParser;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.InputMethodUtils;
import com.yy.mobile.util.ThreadUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.MediaFileUtils;
import com.yy.mobile.util.valid.ValidUtils;

import org.json.JSONObject;

/**
 * 评论输入框
 */
public class CommentInputFragment extends ShenquBaseFragment implements View.OnClickListener, CommentEvents.CommentInputListener {

    /**
     * Created in onCreate and released in onDestroyView; onCreateView registers this fragment as
     * its listener, so onCommentSent and showMessage come back through it.
     */
    private CommentPresenter presenter;

    private View rootView;
    private BackEditText editText;
    private Button sendButton;
    private RecycleImageView emoticonButton;
    private View emoticonLayout;
    private boolean panelShown;
    private InputAssistant inputAssistant;
    /**
     * Keyboard height in pixels, or -1 while unknown; it is loaded from preferences in
     * onCreateView, updated by the layout listener and re-read in showKeyboard while still -1.
     */
    private int keyboardSize;

    private EventBinder eventBinder;
    /**
     * Set only by showReply; it picks which success toast onCommentSent shows.
     */
    private boolean replyComment;
    private VideoPageHost callback;
    /**
     * Never changed in the code shown, so requestAddComment always receives -1 here.
     */
    private int replyId = -1;
    /**
     * Both ids come from showReply, default to "" when missing, and are read only by
     * buildExtraInfo.
     */
    private String commentId;
    private String commentUid;
    private SmallVideoPlayInfo playInfo;
    /**
     * 是否需要根据键盘动态调整
     */
    private boolean adjustForKeyboard = false;

    /**
     * Runs on every layout pass, but lastVisibleHeight limits the work to passes where the visible
     * window height changed.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        private int lastVisibleHeight = 0;

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            if (lastVisibleHeight != r.height()) {
                lastVisibleHeight = r.height();
                // Gap between the root view height and the visible frame, in pixels. Example: root
                // 2340 and visible 1500 give 840.
                int heightDiff = rootView.getRootView().getHeight() - r.height();

                // A gap over 100 px is treated as an open keyboard. A smaller gap closes the panel
                // only if the state was STATE_TO_INPUT; hideInput sets STATE_IDLE first, so this
                // does not re-enter.
                boolean statesChanged = heightDiff > 100;
                if (!statesChanged) {
                    if (inputAssistant.getState() == InputAssistant.STATE_TO_INPUT) {
                        hideInput();
                    }
                } else {
                    inputAssistant.setState(InputAssistant.STATE_TO_INPUT);
                }
                // A gap smaller than status bar plus navigation bar (e.g. 80 against 80 + 130)
                // leaves the margin and the cached size untouched.
                if (heightDiff - DisplayUtils.getInstance().getStatusBarHeight()
                        - DisplayUtils.getInstance().getNavigationBarHeight() < 0) {
                    return;
                }
                // When the gap exactly equals the two bars, the cached size is kept, but the
                // margin below is still applied from it.
                if (heightDiff - DisplayUtils.getInstance().getStatusBarHeight()
                        - DisplayUtils.getInstance().getNavigationBarHeight() > 0) {
                    // For this one device model string, the navigation bar height is added to the
                    // measured size.
                    if (android.os.Build.MODEL.equals("ALP-AL00")) {
                        keyboardSize = heightDiff + DisplayUtils.getInstance().getNavigationBarHeight();
                    } else {
                        keyboardSize = heightDiff;
                    }
                    // Persisted so that showKeyboard can position the input before the keyboard
                    // has been measured in this session.
                    PrefsUtil.putPref(getContext(), "keyboardSize", keyboardSize);
                }
                // Example: keyboardSize 840, status bar 80, navigation bar 130 gives a bottom
                // margin of 630. This runs whether or not adjustForKeyboard is set.
                setInputMargin(keyboardSize - DisplayUtils.getInstance().getStatusBarHeight()
                        - DisplayUtils.getInstance().getNavigationBarHeight());
            }
        }
    };

    /**
     * Takes effect only on API 21 and above; on older versions it does nothing. The input_layout
     * view must sit in a RelativeLayout for the cast to succeed.
     */
    public void setInputMargin(final int bottomMargin) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Rect globalvisibleRect = new Rect();
            View inputContainer = rootView.findViewById(R.id.input_layout);
            inputContainer.getGlobalVisibleRect(globalvisibleRect);
            RelativeLayout.LayoutParams inputParams = (RelativeLayout.LayoutParams) inputContainer.getLayoutParams();
            inputParams.bottomMargin = bottomMargin;
            inputContainer.setLayoutParams(inputParams);
        }
    }

    /**
     * Only reset and setState write the state. reset sets STATE_IDLE with no side effects;
     * setState also applies the view changes for the new state.
     */
    private class InputAssistant {
        static final int STATE_IDLE = 0;
        static final int STATE_SHOWING_EMOTICON = 1;
        static final int STATE_TO_INPUT = 2;
        private int state;
        private boolean enabled = true;

        public int getState() {
            return state;
        }

        private void reset() {
            state = STATE_IDLE;
        }

        private void setState(final int toState) {
            if (!Logger.isEnabled()) {
                Logger.d("chu", "InputAssistant toState state = " + toState);
            }
            state = toState;
            switch (toState) {
                case STATE_IDLE:
                    // Idle hides the soft keyboard and restores the emoticon button icon.
                    InputMethodUtils.hideSoftInput(getActivity(), editText);
                    emoticonButton.setImageResource(R.drawable.biaoqing);
                    break;
                case STATE_TO_INPUT:
                    // Entering keyboard input clears the activity window's fullscreen flag and
                    // swaps the icon 100 ms later on a posted runnable.
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emoticonButton.setImageResource(R.drawable.biaoqing);
                        }
                    }, 100L);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An empty arguments bundle is always attached, because onCreateView and showReply read and
     * write "extra_pop_hit" through getArguments() without a null check.
     */
    public static CommentInputFragment newInstance() {
        CommentInputFragment fragment = new CommentInputFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setPlayInfo(SmallVideoPlayInfo info) {
        playInfo = info;
    }

    /**
     * Does nothing before the view exists or after onDestroyView nulls editText. It only resets
     * text that is non-blank after trimming.
     */
    public void clearInput() {
        if (editText == null) {
            return;
        }
        if (!CollectionUtils.isEmpty(editText.getText().toString().trim())) {
            Logger.e("CommentInputFragment", "onSelect set mEditText empty string");
            editText.setText("");
        }
    }

    /**
     * Called back through CommentInputListener. It reports a stat event, closes the host's comment
     * panel and shows a reply or send toast depending on replyComment; without a host it does
     * nothing.
     */
    @Override
    public void onCommentSent() {
        if (callback != null) {
            StatReporter.report("20201", "0004", "" + playInfo.resId, "" + callback.getVideoId(),
                    String.valueOf(playInfo.playFrom));
            callback.hideCommentPanel();
            if (replyComment) {
                callback.showToast("回复成功！");
            } else {
                callback.showToast("消息已发送");
            }
        }
    }

    /**
     * Null or empty messages, and any message when there is no host, are dropped.
     */
    @Override
    public void showMessage(String msg) {
        if (callback != null) {
            if (!ValidUtils.isEmpty(msg)) {
                callback.showToast(msg);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity is picked up automatically; other hosts must call setCallback. onDetach
        // clears it, so host calls after detach become no-ops.
        if (activity instanceof VideoPageHost) {
            callback = (VideoPageHost) activity;
        }
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CommentPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_chat_view, container, false);
        emoticonLayout = rootView.findViewById(R.id.emoticon_layout);
        editText = (BackEditText) rootView.findViewById(R.id.et_chat_input);
        sendButton = (Button) rootView.findViewById(R.id.btn_send);
        emoticonButton = (RecycleImageView) rootView.findViewById(R.id.btn_emoticon);
        inputAssistant = new InputAssistant();

        sendButton.setOnClickListener(this);
        emoticonButton.setOnClickListener(this);
        inputAssistant.reset();
        initEmoticonPanel();

        editText.addTextChangedListener(textWatcher);
        // Any touch on the field raises the keyboard; returning false lets the normal focus and
        // cursor handling still run.
        editText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard();
                return false;
            }
        });
        // Back pressed while the field has focus closes the whole input panel, not just the
        // keyboard.
        editText.setBackListener(new BackEditText.BackListener() {
            @Override
            public void onBack(TextView editText) {
                hideInput();
            }
        });
        // Uses the hint that showReply stored in the arguments, or the default tips string.
        editText.setHint(getArguments().getString("extra_pop_hit",
                getString(R.string.tiny_video_tips)));
        // Tapping the area outside the input row closes the panel.
        rootView.findViewById(R.id.other_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput();
            }
        });
        // -1 when no size has been saved yet.
        keyboardSize = (Integer) PrefsUtil.getPref(getActivity(), "keyboardSize", -1);
        registerLayoutListener();
        presenter.setEventListener(this);
        return rootView;
    }

    private void registerLayoutListener() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Delivered synchronously through the event binder; events are ignored while this fragment is
     * hidden.
     */
    @BusEvent(sync = true)
    public void onInputVisibilityEvent(VisibilityEvent event) {
        boolean visible = event.isVisible();

        //reset input state on panel shown
        if (!isHidden() && visible) {
            restoreInputState();
        }

        //hide input on panel hide
        if (!isHidden() && !visible) {
            // On panel hide the input is closed only when already idle; keyboard or emoticon
            // states are left as they are.
            if (inputAssistant.getState() == InputAssistant.STATE_IDLE) {
                hideInput();
            }
        }
    }

    /**
     * commitAllowingStateLoss lets this run even after the activity has saved its state. The flag
     * chooses between the emoticon path and the keyboard.
     */
    public void showInput(boolean fromEmoticion) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.show(this);
        transaction.commitAllowingStateLoss();
        if (fromEmoticion) {
            toggleEmoticon();
        } else {
            showKeyboard();
        }
        panelShown = true;
    }

    /**
     * The draft is saved with whatever text remains. After a successful send clears the field, the
     * saved draft is empty.
     */
    public void hideInput() {
        // The row is pushed down again only in keyboard-adjust mode.
        if (adjustForKeyboard) {
            setInputMargin(0);
        }

        // Setting idle first hides the keyboard and makes the layout listener skip its own
        // hideInput call.
        inputAssistant.setState(InputAssistant.STATE_IDLE);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.hide(this);
        transaction.commitAllowingStateLoss();
        panelShown = false;
        if (callback != null) {
            callback.saveDraft(editText.getText());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Drops STATE_TO_INPUT back to idle through reset, so the keyboard is not hidden as a side
     * effect.
     */
    public void restoreInputState() {
        if (inputAssistant.getState() == InputAssistant.STATE_TO_INPUT) {
            inputAssistant.reset();
        }
    }

    private void initEmoticonPanel() {
    }

    @Override
    public void onClick(View v) {
        // Only the send button has a case; other ids fall through to default.
        switch (v.getId()) {
            case R.id.btn_send:
                sendComment();
                break;
            default:
                break;
        }
    }

    /**
     * A second toggle from the emoticon state switches to the keyboard. Entering the emoticon
     * state only records the state, because setState has no case for it.
     */
    private void toggleEmoticon() {
        if (inputAssistant.getState() == InputAssistant.STATE_SHOWING_EMOTICON) {
            showKeyboard();
        } else {
            inputAssistant.setState(InputAssistant.STATE_SHOWING_EMOTICON);
        }
    }

    private void sendComment() {
        // Repeated taps within ClickUtils' fast-click window are ignored.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Captured at the tap, so the callbacks send the text typed then.
        final String comment = editText.getText().toString().trim();
        // Checks run in order: blank text, then no network, then missing playInfo. Each one stops
        // the send, and only the first two show a toast.
        if (MediaFileUtils.isEmpty(comment)) {
            ToastUtil.show("请输入评论内容");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtil.show("网络接连失败");
            return;
        }
        if (ValidUtils.isEmpty(playInfo)) {
            Logger.e("CommentInputFragment", "sendComment mSmallVideoPlayInfo is null");
            return;
        }
        // CommentSender decides the outcome: onSuccess posts the comment, onSensitiveWord and
        // onError only show a toast, and the field keeps its text in both.
        CommentSender.send(comment, new CommentSendCallback() {
            @Override
            public void onSuccess() {
                Logger.e("CommentInputFragment", "sendComment requestAddComment");
                final String extra = buildExtraInfo();
                // Posts with the video's resId and ownerId, the reply id and the JSON extra built
                // from the reply target.
                presenter.requestAddComment(playInfo.resId, playInfo.ownerId, replyId, comment, extra, false);

                // With no host the server request is still made, but the local list, the field and
                // the panel are left alone.
                if (callback == null) {
                    return;
                }
                callback.addComment(comment);
                editText.setText("");
                hideInput();
            }

            @Override
            public void onSensitiveWord() {
                Logger.e("CommentInputFragment", "sendComment containHighSensitiveWord=" + comment);
                if (callback != null) {
                    callback.showToast(R.string.str_forbid_send_with_shortvideo_word);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (callback != null) {
                    callback.showToast("网络不给力");
                }
            }
        });
        // Runs right after the send is started, before any callback arrives, and keeps the typed
        // text in the draft. onSuccess clears it and hides a second time.
        hideInput();
    }

    /**
     * Returns "" when both reply ids are empty; otherwise it returns a JSON object with only the
     * non-empty ids. Example: uid "7" and id "" give {"1001":"7"}. If put throws, the error is
     * logged and whatever was already added is still serialized.
     */
    private String buildExtraInfo() {
        String extra = "";
        if (!MediaFileUtils.isNullOrEmpty(commentUid) || !MediaFileUtils.isNullOrEmpty(commentId)) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (!MediaFileUtils.isNullOrEmpty(commentUid)) {
                    jsonObject.put("1001", commentUid);
                }
                if (!MediaFileUtils.isNullOrEmpty(commentId)) {
                    jsonObject.put("1000", commentId);
                }
            } catch (Throwable e) {
                Logger.error("CommentInputFragment", e);
            }
            extra = jsonObject.toString();
        }
        return extra;
    }

    /**
     * Re-reads the cached size if it is still -1, so a size saved after onCreateView is used.
     */
    private void showKeyboard() {
        if (keyboardSize == -1) {
            keyboardSize = (Integer) PrefsUtil.getPref(getActivity(), "keyboardSize", -1);
        }
        // In adjust mode with a known size, the row is lifted before the keyboard opens, using the
        // same size minus status bar and navigation bar as the layout listener.
        if (adjustForKeyboard && keyboardSize != -1) {
            setInputMargin(keyboardSize - DisplayUtils.getInstance().getStatusBarHeight()
                    - DisplayUtils.getInstance().getNavigationBarHeight());
        }
        editText.requestFocus();
        InputMethodUtils.showSoftInput(getActivity(), editText);
    }

    @Override
    public void onDestroyView() {
        // Nulling editText makes clearInput a no-op from here on. The layout listener is removed
        // with the method name that matches the API level.
        editText = null;
        presenter.release();
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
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
     * Stores the hint in the arguments so a later onCreateView uses it too. Missing bundle keys
     * reset the reply target to "" and replyComment to false, so each call replaces the previous
     * reply state.
     */
    public void showReply(boolean fromEmoticion, Bundle bundle) {
        getArguments().putString("extra_pop_hit",
                bundle.getString("extra_pop_hit", getString(R.string.tiny_video_tips)));
        commentUid = bundle.getString("extra_comment_uid", "");
        commentId = bundle.getString("extra_comment_id", "");
        replyComment = bundle.getBoolean("isReplyComment", false);

        if (editText != null) {
            editText.setHint(bundle.getString("extra_pop_hit", getString(R.string.tiny_video_tips)));
        }
        showInput(fromEmoticion);
    }

    public void setCallback(VideoPageHost videoPageHost) {
        callback = videoPageHost;
    }

    /**
     * Records the cursor end before each edit and the inserted range, so afterTextChanged can undo
     * an insertion that goes over the length limit.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private int changeStart;
        private int changeEnd;
        private String changedText;
        private int selectionEndBeforeChange = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            selectionEndBeforeChange = editText.getSelectionEnd();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeStart = start;
            changeEnd = start + count;
            changedText = s.subSequence(start, changeEnd).toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Edits that arrive while the activity is finishing or destroyed are left unprocessed.
            if (!isActivityValid()) {
                Logger.e("CommentInputFragment", "changeSendBtnUi activity not valid and return");
                return;
            }
            // Detached while it edits s itself, so the replace and delete below do not call this
            // watcher again; it is re-added at the end.
            editText.removeTextChangedListener(this);

            updateSendButton(s);

            // Only an edit whose whole inserted text is a single newline becomes a space; pasted
            // text that contains a newline among other characters is kept.
            if (changedText.equals("\n")) {
                if (s.length() > 0) {
                    s.replace(changeStart, changeEnd, " ");
                }
            }
            // Length is counted by EmojiParser. If it exceeds 20 after an insertion, the whole
            // inserted range is removed. Example: 18 chars plus a 5-char paste at the end puts the
            // cursor from 18 to 23, so 18..23 is deleted and 18 remain.
            int strLen = EmojiParser.getTextLength(s.toString(), 1, true);
            int selectionEndAfterChange = editText.getSelectionEnd();
            if (strLen > 20 && selectionEndBeforeChange < selectionEndAfterChange) {
                callback.showToast(R.string.video_danmu_input_hint);
                s.delete(selectionEndBeforeChange, selectionEndAfterChange);
            }
            RichTextManager.getInstance().parse(getContext(), s, richTextFeatures);
            editText.addTextChangedListener(this);
        }

        // Uses the "sent" drawable and ok color for any non-empty text, judged before the newline
        // and length fixes below.
        private void updateSendButton(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                sendButton.setBackground(getContext().getResources().getDrawable(R.drawable.bg_chat_sent));
                sendButton.setTextColor(getContext().getResources().getColor(R.color.bt_send_ok));
            } else {
                sendButton.setBackground(getContext().getResources().getDrawable(R.drawable.bg_chat_send));
                sendButton.setTextColor(getContext().getResources().getColor(R.color.bt_send_notok));

            }
        }
    };


    /**
     * Defaults to false and affects only hideInput and showKeyboard; the layout listener sets the
     * margin either way.
     */
    public void setAdjustForKeyboard(boolean adjustForKeyboard) {
        this.adjustForKeyboard = adjustForKeyboard;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean isActivityValid() {
        // isDestroyed is checked only on API 17 and above, where it exists.
        return getActivity() != null && !getActivity().isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The binder is created once and bound on each view creation, so onInputVisibilityEvent
        // gets events only between here and the unbind in onDestroyView.
        if (eventBinder == null) {
            eventBinder = new CommentEventBinder<>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }
}
