/*
 * Comment input panel over the video player: text and emoticons typed here are sent as a comment
 * on playInfo, after which the fragment hides itself. InputAssistant holds one of three states
 * (hidden, emoticon panel, keyboard) and shows or hides the IME and emoticon panel to match. A
 * global layout listener infers from the window's visible height whether the soft keyboard is up
 * and moves that state. ToggleEvent bus events reset or close the input. A TextWatcher turns a
 * typed line break into a space, removes insertions that push the emoticon-aware length past 30,
 * and restyles the send button. playInfo must be set through setPlayInfo before a send can go
 * through.
 */
package com.duowan.minivideo.smallvideov2.comment;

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
import android.widget.EditText;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.shenqu.check.NoOpSensitiveCallback;
import com.duowan.minivideo.shenqu.check.SensitiveWordsHelper;
import com.duowan.minivideo.smallvideoplayv2.comment.CommentPresenter;
import com.duowan.minivideo.smallvideoplayv2.comment.CommentView;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.smallvideov2.SmallVideoPlayCallback;
import com.duowan.minivideo.smallvideov2.model.ToggleEvent;
import com.duowan.minivideo.utils.ClickThrottle;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.EmoticonFilter;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.util.ImeUtil;
import com.yy.mobile.util.SafeDispatchHandlerUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

/**
 * 描述：评论编辑Fragment
 *
 */
public class CommentEditFragment extends BaseBehaviorFragment implements View.OnClickListener,
        CommentView.AddCommentView, Behavior {


    /*inputAssistant中定义的输入状态值 */
    /**
     * 隐藏输入框状态
     */
    private static final int INPUT_STATE_HIDE = 0;
    /**
     * 显示输入表情框状态
     */
    private static final int INPUT_STATE_EMOTICON = 1;
    /**
     * 显示输入键盘框状态（显示表情框时候点击输入框切换成键盘）
     */
    private static final int INPUT_STATE_EDITTEXT = 2;


    private EditText inputEdit;
    private Button sendButton;
    private RecycleImageView emoticonButton;
    private View emoticonLayout;
    private NewAllEmoticonsView emoticonsView;

    //input state assistant
    private InputAssistant inputAssistant;

    /**
     * Created once in onCreate, attached to this view in onCreateView and detached in
     * onDestroyView, so it outlives view recreation.
     */
    private CommentPresenter videoPlayHelper;
    /**
     * Set in onAttach only when the activity implements SmallVideoPlayCallback, and cleared in
     * onDetach.
     */
    private SmallVideoPlayCallback host;
    private SmallVideoPlayInfo playInfo;
    private View rootView;
    private boolean commentVisible;

    private int lastState = -1;
    /**
     * Read only by onAddSucceeded to pick between the reply toast and the sent toast.
     */
    private boolean isReplied = false;
    /**
     * Created on first onViewCreated and reused; bound there and unbound in onDestroyView, so bus
     * events arrive only while a view exists.
     */
    private EventBinder eventBinder;


    @Override
    public void onAddSucceeded() {
        if (null != host) {
            if (isReplied) {
                host.showToastText("回复成功！");
            } else {
                host.showToastText("消息已发送");
            }
        }
    }

    @Override
    public void onAddFailed(String msg, int code) {
        if (null != host) {
            // A failure with a blank message shows no toast at all.
            if (!BlankUtil.isBlank(msg)) {
                host.showToastText(msg);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SmallVideoPlayCallback) {
            host = (SmallVideoPlayCallback) activity;
        }
    }

    @Override
    public void onDetach() {
        host = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter lives for the whole fragment rather than for one view.
        videoPlayHelper = new CommentPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_chat_view, container, false);
        emoticonLayout = rootView.findViewById(R.id.emoticon_layout);
        inputEdit = (EditText) rootView.findViewById(R.id.et_chat_input);
        sendButton = (Button) rootView.findViewById(R.id.btn_send);
        emoticonButton = (RecycleImageView) rootView.findViewById(R.id.btn_emoticon);

        inputAssistant = new InputAssistant();
        sendButton.setOnClickListener(this);
        emoticonButton.setOnClickListener(this);
        // resetState only sets the value to hidden and does not touch the keyboard, panel or icon
        // the way setState does.
        inputAssistant.resetState();
        initEmoticons();
        inputEdit.addTextChangedListener(textWatcher);
        inputEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showSoftKeyboard();
                // Returning false lets the EditText still handle the touch, for example to place
                // the cursor, after the keyboard is requested.
                return false;
            }
        });

        // getArguments must not be null here; without an "extra_pop_hit" entry the hint falls back
        // to the tiny_video_tips string.
        String hit = getArguments().getString("extra_pop_hit", getString(R.string.tiny_video_tips));
        inputEdit.setHint(hit);

        rootView.findViewById(R.id.other_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the area outside the input bar closes the panel.
                hideCommentInput();
            }
        });

        // Registered once per view and removed in onDestroyView, so a recreated view never has two
        // listeners.
        registerLayoutListener();
        videoPlayHelper.attachView(this);
        return rootView;
    }

    private void registerLayoutListener() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public boolean isDialogMode() {
        return true;
    }

    @BusEvent(sync = true)
    public void onKeyboardEvent(ToggleEvent event) {
        // Trace: enabled while visible resets a keyboard state to hidden; disabled while visible
        // and already hidden closes the panel; enabled never closes it.
        boolean enabled = event.isEnabled();
        if (!isHidden()) {
            if (enabled) {
                resumeInput();
            }
        }

        if (!isHidden() && !enabled && inputAssistant.getState() == INPUT_STATE_HIDE) {
            hideCommentInput();
        }
    }

    public void hideCommentInput() {
        // Setting the hidden state hides the IME and emoticon panel and resets the emoticon icon
        // before the fragment itself is hidden.
        inputAssistant.setState(INPUT_STATE_HIDE);
        // Any queued pop command goes out before the fragment disappears.
        flushPending();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.hide(this);
        // Allowing state loss lets the hide commit even after the activity's state was saved;
        // getFragmentManager must be non-null, so the fragment has to be attached.
        transaction.commitAllowingStateLoss();
        commentVisible = false;
        if ((null != host)) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setPlayInfo(SmallVideoPlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    public void resumeInput() {
        // Only the keyboard state is reset, and by value alone: the keyboard stays up, but a later
        // keyboard hide no longer closes the panel, because the layout listener closes it only
        // from the keyboard state.
        if (inputAssistant.getState() == INPUT_STATE_EDITTEXT) {
            inputAssistant.resetState();
        }
    }

    private void initEmoticons() {
        // The emoticon view is built only once per fragment.
        if (emoticonsView == null) {
            emoticonsView = new NewAllEmoticonsView(getActivity(), emoticonLayout, inputEdit);
            emoticonsView.setInputInterceptor(new NewAllEmoticonsView.InputInterceptor() {
                @Override
                public boolean intercept(String content) {
                    int length = EmoticonFilter.parseSpannableLengthWithNum(content, 1, true);
                    // Emoticons whose insertion would make the text longer than 30 by
                    // EmoticonFilter's count are blocked: the toast shows and returning true stops
                    // the insert.
                    if (length > 30) {
                        host.showToastRes(R.string.video_danmu_input_hint);
                        return true;
                    }
                    return false;
                }
            });
            // Opens on the first tab.
            emoticonsView.selectTab(0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_emoticon) {
            //user click emoticonButton. toggle sticker UI
            toggleEmoticons();
        } else if (v.getId() == R.id.btn_send) {
            sendComment();
        }
    }

    /**
     * 点击表情按钮处理
     */
    private void toggleEmoticons() {
        // Choosing the keyboard does not set the keyboard state here; the layout listener sets it
        // once it sees the visible height shrink.
        if (inputAssistant.getState() == INPUT_STATE_EMOTICON) {
            //表情框已显示时，切换回虚拟键盘
            showSoftKeyboard();
        } else {
            // show the emoticons view
            inputAssistant.setState(INPUT_STATE_EMOTICON);
        }
    }

    /**
     * 发送评论
     */
    private void sendComment() {
        // A click that ClickThrottle reports as too fast is dropped.
        if (!ClickThrottle.isFastClick()) {
            // Text made of whitespace alone trims to empty and gets the please-enter toast.
            final String content = inputEdit.getText().toString().trim();
            if (StringUtils.isNullOrEmpty(content)) {
                host.showToastText("请输入评论内容");
            } else {
                // Proceeds only while the network is available and playInfo is set; otherwise
                // nothing happens.
                if (host.checkNetworkAvailable()) {
                    // Without playInfo the send is only logged; the text stays in the box.
                    if (BlankUtil.isBlank(playInfo)) {
                        MLog.info("CommentInputFragment", "sendComment mSmallVideoPlayInfo is null");
                    } else {
                        // The sensitive-word check reports back through exactly one of the
                        // callbacks below.
                        SensitiveWordsHelper.checkHighSensitiveWord(content, new NoOpSensitiveCallback() {
                            @Override
                            public void onPass() {
                                // On pass, the comment is sent and the input is cleared and closed.
                                videoPlayHelper.requestAddComment(playInfo.resId, playInfo.ownerId, -1, content, "", false);
                                // Clearing the text runs the TextWatcher, which puts the send
                                // button back in its empty style.
                                inputEdit.setText("");
                                hideCommentInput();
                            }

                            @Override
                            public void onFail() {
                                MLog.info("CommentInputFragment", "sendComment containHighSensitiveWord=" + content);
                                // A blocked comment keeps its text so the user can edit it.
                                host.showToastRes(R.string.str_forbid_send_with_shortvideo_word);
                            }

                            @Override
                            public void onError(Throwable error) {
                                // On a check error the text is kept as well, and only a network
                                // toast is shown.
                                host.showToastText("网络不给力");
                            }
                        });
                    }
                }
            }
        }
    }

    private void showSoftKeyboard() {
        // The emoticon panel is hidden first so panel and keyboard are not shown together.
        if ((emoticonsView != null) && (emoticonsView.getPanelVisibility() == View.VISIBLE)) {
            emoticonsView.setPanelVisibility(View.GONE);
        }
        // Focusability is set again before requestFocus, which a non-focusable view ignores.
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        ImeUtil.showIME(getActivity(), inputEdit);
    }

    @Override
    public void onDestroyView() {
        videoPlayHelper.detachView();
        // Before Jelly Bean only the older removeGlobalOnLayoutListener name exists; from Jelly
        // Bean the newer method is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        } else {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        super.onDestroyView();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }

    }

    @Override
    public void onDestroy() {
        // Flushes in onDestroy as well, so a command still pending is delivered before the
        // fragment goes away.
        flushPending();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (eventBinder == null) {
            eventBinder = new CommentEditEventBinder<>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 处理输入框和表情框之间的逻辑切换
     */
    private class InputAssistant {

        //默认是隐藏状态
        private int state;

        private boolean isEnabled = true;

        public int getState() {
            return state;
        }

        /**
         * 恢复到初始状态：隐藏状态
         */
        private void resetState() {
            // Changes only the stored value, with no view side effects.
            state = INPUT_STATE_HIDE;
        }

        /**
         * 设置状态
         */
        private void setState(int toState) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("chu", "InputAssistant toState state = " + toState);
            }
            // The state is stored before its side effects run, so getState already reports the new
            // state inside the delayed runnables.
            state = toState;
            switch (toState) {
                case INPUT_STATE_HIDE:
                    ImeUtil.hideIME(getActivity(), inputEdit);
                    if (emoticonsView != null) {
                        emoticonsView.setPanelVisibility(View.GONE);
                    }
                    emoticonButton.setImageResource(R.drawable.biaoqing);
                    break;
                // The IME is hidden at once and the panel appears 100 ms later on the main thread,
                // rather than both in the same step.
                case INPUT_STATE_EMOTICON:
                    if (emoticonsView == null) {
                        initEmoticons();
                    }
                    ImeUtil.hideIME(getActivity(), inputEdit);
                    SafeDispatchHandlerUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            emoticonsView.setPanelVisibility(View.VISIBLE);
                            inputEdit.requestFocus();
                        }
                    }, 100);
                    break;
                case INPUT_STATE_EDITTEXT:
                    // Entering the keyboard state clears FLAG_FULLSCREEN on the activity window,
                    // and the emoticon icon is reset 100 ms later.
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    SafeDispatchHandlerUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            emoticonButton.setImageResource(R.drawable.biaoqing);
                        }
                    }, 100);
                    break;
            }

        }

    }

    /**
     * Runs on every global layout but acts only when the visible frame height changes. Example:
     * root view 1920 px, visible 1920 gives a difference of 0, read as no keyboard; visible 1100
     * gives 820, read as keyboard shown. The 100 threshold is in raw pixels. lastVisibleHeight
     * starts at 0, so the first layout is always evaluated.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        private int lastVisibleHeight = 0;

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);

            if (lastVisibleHeight != r.height()) {
                lastVisibleHeight = r.height();
                int heightDiff = rootView.getRootView().getHeight() - r.height();

                boolean isSmallEnough = heightDiff <= 100;
                if (isSmallEnough) {

                    // a difference of 100 pixels or less: the keyboard is hidden
                    if (inputAssistant.getState() == INPUT_STATE_EDITTEXT) {
                        // Only the keyboard state closes the panel, so the keyboard going down in
                        // the emoticon state leaves the panel open.
                        hideCommentInput();
                    }
                } else {
                    //the virtual keyboard is showing.
                    inputAssistant.setState(INPUT_STATE_EDITTEXT);
                }
            }
        }
    };

    /**
     * 过滤字数过多的表情
     */
    private TextWatcher textWatcher = new TextWatcher() {

        // Filled by onTextChanged with the span just inserted and its text; selectionBefore is the
        // cursor end from before the edit.
        private String changedText;
        private int changeStart, changeEnd;
        private int selectionBefore = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            selectionBefore = inputEdit.getSelectionEnd();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeStart = start;
            // Example: typing "a" at index 5 gives changeStart 5, changeEnd 6 and changedText "a".
            changeEnd = start + count;
            changedText = s.subSequence(changeStart, changeEnd).toString();
        }

        private void updateSendButton(Editable s) {
            // Empty text gets the common_color_9 text color and bg_chat_send background; any text
            // gets live_common_color_1 and the send selector.
            if (TextUtils.isEmpty(s)) {
                sendButton.setTextColor(getContext().getResources().getColor(R.color.common_color_9));
                sendButton.setBackgroundResource(R.drawable.bg_chat_send);
            } else {
                sendButton.setTextColor(getContext().getResources().getColor(R.color.live_common_color_1));
                sendButton.setBackgroundResource(R.drawable.chat_btn_sendv2_selector);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Returning here happens before the listener is removed, so the watcher stays
            // attached.
            if(!isActivityValid()){
                MLog.info("CommentInputFragment", "changeSendBtnUi activity not valid and return");
                return;
            }
            // The watcher is detached while it edits s so replace, delete and span work do not
            // re-enter it; it is attached again at the end.
            inputEdit.removeTextChangedListener(this);
            updateSendButton(s);

            // a newly typed line break is replaced with a space
            if (changedText.equals("\n") && s.length() > 0) {
                // Only an inserted text of exactly "\n" is replaced; pasted text holding line
                // breaks among other characters is left as is.
                s.replace(changeStart, changeEnd, " ");
            }

            int text_length = EmoticonFilter.parseSpannableLengthWithNum(s.toString(), 1, true);
            //超出长度限制
            int selectionEnd = inputEdit.getSelectionEnd();
            if (text_length > 30) {
                // Only a forward cursor move, meaning an insertion, is undone. Example: cursor at
                // 28, paste of six characters moves it to 34, the length goes past 30, and 28..34
                // is deleted. Deletions that leave the text over 30 are not trimmed.
                if (selectionBefore < selectionEnd) {
                    host.showToastRes(R.string.video_danmu_input_hint);
                    s.delete(selectionBefore, selectionEnd);
                }
            }
            // The edited text is passed to RichTextManager with richTextFeatures to apply
            // rich-text handling to it.
            RichTextManager.getInstance().getSpannableString(getContext(), s, richTextFeatures);
            inputEdit.addTextChangedListener(this);
        }
    };
}
