/*
 * A comment input panel: an EditText and send button, plus a panel whose height tracks the soft
 * keyboard, used to post comments for the video set by setPlayInfo. A global-layout listener
 * measures the keyboard from the window's visible frame, caches its height in preferences,
 * switches the window from resize to pan on the first show, and notifies any KeyboardListener in
 * keyboardListeners. Two text watchers cap the input length, turn typed newlines into spaces,
 * apply emoticon rendering and toggle the send button. Sending passes a double-click guard and
 * empty, network and play-info checks, then a sensitive-word check, before CommentRequester is
 * asked to add the comment; the OnCommentSendListener callbacks show the outcome.
 */
package com.duowan.minivideo.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.shenqu.sensitive.SensitiveWordCallback;
import com.duowan.minivideo.shenqu.sensitive.SensitiveWordChecker;
import com.duowan.minivideo.smallvideoplayv2.comment.CommentHandler;
import com.duowan.minivideo.smallvideoplayv2.comment.CommentRequester;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.smallvideov2.ActivityInteractor;
import com.duowan.minivideo.util.ClickUtils;
import com.duowan.minivideo.util.PreferenceUtils;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.TextLengthUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 说明:评论输入软键盘控件<br/>
 */
public class SodaKeyboard extends RelativeLayout implements View.OnClickListener, CommentHandler.OnCommentSendListener {

    /**
     * Rich-text features applied to the whole text after each edit; the anonymous-subclass
     * initializer enables only EMOTICON.
     */
    protected List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    public EditText inputEditText;
    private LayoutInflater inflater;
    private Window window;
    private LinearLayout inputLayout;
    private RelativeLayout keyboardLayout;
    private LinearLayout keyboard;
    private Button sendButton;

    /**
     * True from a detected keyboard show until the next detected close.
     */
    private boolean keyboardShown = false;
    /**
     * Cleared on the first detected show, so the switch to pan mode happens once per instance.
     */
    private boolean firstShow = true;
    /**
     * Read from the keybord_visiible attribute, default true; when false the input row is GONE.
     */
    private boolean keyboardVisible = true;

    /**
     * Keyboard height in pixels, read from the preference key keyboardSize; -1 means not yet
     * measured, so the panel uses an estimate until the first show measures it.
     */
    private int keyboardSize;

    private SendClickListener btnClickListener;
    private int type;               //键盘类型，不为2时输入为空则隐藏发送按钮
    private int commentPosition = -1;
    private ActivityInteractor activityInteractor;
    private SmallVideoPlayInfo playInfo;


    private com.duowan.minivideo.data.statistic.VideoStatistic videoStatistic;//视频页统计
    private boolean replyComment = false;               // 是否是回复评论。

    private List<KeyboardListener> keyboardListeners;
    private CommentRequester commentRequester;
    //评论id，回复评论id使用
    private String commentId;
    /**
     * 评论用户的uid
     */
    private String userId;

    // 限制输入长度，换行替换为空格，并解析表情
    private TextWatcher inputLimitWatcher = new TextWatcher() {
        // Inserted text and its range, captured in onTextChanged and read in afterTextChanged.
        private String changedText;
        private int changeStart;
        private int changeEnd;
        // Cursor end before the edit; together with the cursor end after it, this bounds the text
        // just inserted.
        private int selectionEndBefore = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            selectionEndBefore = inputEditText.getSelectionEnd();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeStart = start;
            changeEnd = start + count;
            changedText = s.subSequence(start, changeEnd).toString();
        }

        private void updateSendButtonColor(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                sendButton.setTextColor(getContext().getResources().getColor(R.color.bt_send_ok));
            } else {
                sendButton.setTextColor(getContext().getResources().getColor(R.color.bt_send_notok));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher detaches itself because replace, delete and applyFeatures edit s and
            // would otherwise re-enter afterTextChanged; it is re-attached at the end.
            inputEditText.removeTextChangedListener(this);
            updateSendButtonColor(s);
            // A single typed newline becomes a space, so the comment stays on one line: typing
            // Enter after "hi" leaves "hi ".
            if (changedText.equals("\n") && s.length() > 0) {
                s.replace(changeStart, changeEnd, " ");
            }
            int length = TextLengthUtil.getLength(s.toString(), 1, true);
            int selectionEnd = inputEditText.getSelectionEnd();
            // Only growth is trimmed: if the measured length passes 20 and the cursor moved
            // forward, the just-inserted range is removed. Pasting 5 characters with the cursor at
            // 18 moves it to 23, so characters 18 to 23 are deleted and a hint toast is shown.
            if (length > 20 && selectionEndBefore < selectionEnd) {
                activityInteractor.showToast(R.string.video_danmu_input_hint);
                s.delete(selectionEndBefore, selectionEnd);
            }
            RichTextManager.getInstance().applyFeatures(getContext(), s, richTextFeatures);
            inputEditText.addTextChangedListener(this);
        }
    };
    private Context context;

    /**
     * Both constructors end in initView, which casts the context to Activity, so this view must be
     * created with an Activity context.
     */
    public SodaKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SodaKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        window = ((Activity) this.context).getWindow();
        // Starts in adjust-resize with the soft input hidden; onKeyboardShow switches to pan after
        // the first show.
        setSoftModeResize(window);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmoticonKeyboard);
        try {
            keyboardVisible = a.getBoolean(R.styleable.EmoticonKeyboard_keybord_visiible, true);
            type = a.getInt(R.styleable.EmoticonKeyboard_type, 2);
        } finally {
            a.recycle();
        }
        inflater = (LayoutInflater) this.context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.emoticom_keyboard, this);
        inputLayout = (LinearLayout) findViewById(R.id.input_layout);
        keyboard = (LinearLayout) findViewById(R.id.mKeyboard);
        keyboardLayout = (RelativeLayout) findViewById(R.id.mKeyboardLayout);
        inputEditText = (EditText) findViewById(R.id.et_input);
        sendButton = (Button) findViewById(R.id.btn_send);
        if (!keyboardVisible) {
            inputLayout.setVisibility(GONE);
        }
        // A stored height sizes the panel directly; otherwise it is 3/7 of the screen height, e.g.
        // a 1920 px screen gives 5760 / 7 = 822 px after integer division.
        keyboardSize = (Integer) PreferenceUtils.get(this.context, "keyboardSize", -1);
        ViewGroup.LayoutParams params = keyboardLayout.getLayoutParams();
        if (keyboardSize < 0) {
            params.height = (ScreenUtils.getInstance().getScreenHeight() * 3) / 7;
        } else {
            params.height = keyboardSize;
        }
        keyboardLayout.setLayoutParams(params);
        // The panel starts GONE and is only switched between INVISIBLE and GONE by the code here.
        keyboardLayout.setVisibility(GONE);
        // The listener runs on every layout pass of this view's tree and turns changes in the
        // visible frame into show and close events.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardLayoutListener());
        sendButton.setOnClickListener(this);
        keyboard.setOnClickListener(this);
        bindListeners();
        commentRequester = new CommentRequester();
        if (null != inputEditText) {
            inputEditText.setHint(context.getString(R.string.tiny_video_tips));
        }
    }

    private void bindListeners() {
        inputEditText.addTextChangedListener(inputLimitWatcher);
        // On touch-down the panel goes INVISIBLE and the soft input is requested; returning false
        // lets the EditText still handle the touch, such as placing the cursor.
        inputEditText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setEmoticonVisibility(INVISIBLE);
                    com.duowan.minivideo.util.KeyboardUtils.showSoftInput(SodaKeyboard.this.inputEditText);
                }
                return false;
            }

        });

        // For any type other than the default 2, the send button is disabled and hidden while the
        // text is empty, and enabled and shown otherwise.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (type != 2){
                    if (TextUtils.isEmpty(s)){
                        sendButton.setEnabled(false);
                        sendButton.setVisibility(GONE);
                    }else{
                        sendButton.setEnabled(true);
                        sendButton.setVisibility(VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The send button goes through sendComment; a click on the mKeyboard container hides the
     * keyboard.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            if (btnClickListener != null) {
            }
            sendComment();

        } else if (v.getId() == R.id.mKeyboard) {
            hideKeyboard();
        }
    }

    /**
     * Detects the soft keyboard by comparing the visible frame's bottom with the bottom seen on
     * the first layout pass.
     */
    class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        int previousKeyboardHeight = -1;
        int keyboardHeight = -1;
        /**
         * Baseline taken on the first pass; heights are measured against it, so a keyboard already
         * open at that moment would count as zero height.
         */
        int screenBottom = 0;

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            ((Activity) context).getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(rect);
            if (screenBottom == 0) {
                screenBottom = rect.bottom;
            }
            keyboardHeight = screenBottom - rect.bottom;

            // Reacts only when the height changed since the previous pass, and never on the first
            // pass (-1). With a baseline bottom of 1920 and a frame bottom of 1100, the height is
            // 820, which counts as a show; back at 1920 the height is 0, which counts as a close.
            if (previousKeyboardHeight != -1
                    && keyboardHeight != previousKeyboardHeight) {
                if (keyboardHeight > 0) {
                    keyboardShown = true;
                    SodaKeyboard.this.onKeyboardShow(keyboardHeight);
                    if (keyboardListeners != null) {
                        for (Iterator iterator = keyboardListeners.iterator(); iterator
                                .hasNext(); ) {
                            KeyboardListener kl = (KeyboardListener) iterator.next();
                            kl.onKeyboardShown(keyboardHeight);
                        }
                    }
                } else {
                    keyboardShown = false;
                    SodaKeyboard.this.onKeyboardClose();
                    if (keyboardListeners != null) {
                        for (Iterator iterator = keyboardListeners.iterator(); iterator
                                .hasNext(); ) {
                            KeyboardListener kl = (KeyboardListener) iterator.next();
                            kl.onKeyboardClosed();
                        }
                    }
                }
            }
            // Stored on every pass, so repeated layouts at the same height send no further events.
            previousKeyboardHeight = keyboardHeight;
        }
    }

    private void onKeyboardShow(int keyboardHeight) {
        Log.i("EmoticonKeyboard", "onKeyboardShow = " + keyboardHeight);
        if (firstShow) {
            firstShow = false;
            setSoftModePan(window);
        }

        // The first real measurement replaces the estimate and is persisted, so later instances
        // size the panel from it at construction.
        if (keyboardSize < 0) {
            keyboardSize = keyboardHeight;
            PreferenceUtils.put(context, "keyboardSize", keyboardHeight);
            ViewGroup.LayoutParams params = keyboardLayout.getLayoutParams();
            params.height = keyboardSize;
            keyboardLayout.setLayoutParams(params);
        }

        // INVISIBLE rather than GONE keeps the panel's space in the layout; onKeyboardClose then
        // collapses it.
        setEmoticonVisibility(INVISIBLE);
    }

    public void setCommentBtnEnabled(boolean enabled){
        if (null != sendButton){
            sendButton.setEnabled(enabled);
        }
    }

    private void onKeyboardClose() {
        Log.i("EmoticonKeyboard", "onKeyboardClose");
        // Only an INVISIBLE panel collapses on close; a VISIBLE one stays open.
        if (INVISIBLE == keyboardLayout.getVisibility()) {
            setEmoticonVisibility(GONE);
        }
    }

    private void setEmoticonVisibility(int visibility) {
        keyboardLayout.setVisibility(visibility);
    }

    private void setSoftModeResize(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    private void setSoftModePan(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public String getContent() {
        return inputEditText.getText().toString();
    }

    public void setInputHint(String hint) {
        inputEditText.setHint(hint);
    }

    /**
     * Hides the soft input, collapses a visible panel, passes the current text to the interactor,
     * and hides the mKeyboard container.
     */
    public void hideKeyboard() {
        com.duowan.minivideo.util.KeyboardUtils.hideSoftInput(inputEditText);
        if (keyboardLayout.getVisibility() == VISIBLE) {
            setEmoticonVisibility(GONE);
        }
        if (null != activityInteractor){
            activityInteractor.onInputClosed(inputEditText.getText());
        }
        keyboard.setVisibility(GONE);
    }

    /**
     * Children added to this layout, including those inflated in initView, pass through here. The
     * first becomes the bottom-aligned view and gets the id mKeyboard if it has none, the second
     * is placed above it, and a call made when two children already exist throws.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        int childCount = getChildCount();
        if (childCount > 1) {
            throw new IllegalStateException("can host only one direct child");
        }
        super.addView(child, index, params);
        if (childCount == 0) {
            // A negative id means the child has none (View.NO_ID is -1), so it takes mKeyboard,
            // which the second child's ABOVE rule refers to.
            if (child.getId() < 0) {
                child.setId(R.id.mKeyboard);
            }
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            child.setLayoutParams(layoutParams);
        } else if (childCount == 1) {
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.mKeyboard);
            child.setLayoutParams(layoutParams);
        }
    }

    public void setOnBtnClickListener(SendClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    @Override
    public void onSendSuccess() {
        // Nothing is shown without an interactor; replyComment picks between the reply message and
        // the plain sent message.
        if (activityInteractor != null) {
            activityInteractor.onCommentSent();
            if (replyComment){
                activityInteractor.showMessage("回复成功！");
            }else{
                activityInteractor.showMessage("消息已发送");
            }
        }
    }

    @Override
    public void onSendFailed(String msg) {
        // A blank failure message is not shown.
        if (activityInteractor != null && !com.yy.mobile.util.valid.BlankUtil.isBlank(msg)) {
            activityInteractor.showMessage(msg);
        }
    }

    /**
     * Each failed check returns before any request is made, so the input text is kept.
     */
    private void sendComment() {

        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // The trimmed text is both checked for emptiness and sent.
        final String temp = inputEditText.getText().toString().trim();
        if (StringUtils.isEmpty(temp)) {
            com.duowan.baseui.util.ToastUtil.show("请输入评论内容");
            return;
        }
        if (!com.duowan.basesdk.util.NetworkUtils.isNetworkAvailable()) {
            com.duowan.baseui.util.ToastUtil.show("网络接连失败");
            return;
        }

        // Without play info there is no resId or ownerId to post against, so the send stops after
        // logging.
        if (com.yy.mobile.util.valid.BlankUtil.isBlank(playInfo)) {
            Logger.error("EmoticonKeyboard", "sendComment mSmallVideoPlayInfo is null");
            return;
        }

        // Only a pass sends the comment and then clears the input and hides the keyboard; a
        // sensitive word or an error only shows a message and keeps the text for editing.
        SensitiveWordChecker.check(temp, new SensitiveWordCallback() {
            @Override
            public void onPass() {
                Logger.error("EmoticonKeyboard", "sendComment requestAddComment");
                String extendData = getExtendData();
                commentRequester.requestAddComment(playInfo.resId, playInfo.ownerId,
                        commentPosition, temp, extendData, false);
                inputEditText.setText("");
                hideKeyboard();
            }

            @Override
            public void onContainSensitiveWord() {
                Logger.error("EmoticonKeyboard", "sendComment containHighSensitiveWord=" + temp);
                activityInteractor.showToast(R.string.str_forbid_send_with_shortvideo_word);
            }

            @Override
            public void onError(Throwable e) {
                activityInteractor.showMessage("网络不给力");
            }
        });
    }

    /**
     * Returns an empty string when both userId and commentId are empty. Otherwise it returns JSON
     * with userId under key 1001 and commentId under key 1000, each only when non-empty; a
     * commentId of "c1" alone gives {"1000":"c1"}.
     */
    private String getExtendData() {
        JSONObject jsonObject = new JSONObject();
        String extendData = "";
        if (StringUtils.isNullOrEmpty(userId) && StringUtils.isNullOrEmpty(commentId)) {
            return extendData;
        }
        try {
            if (!StringUtils.isNullOrEmpty(userId)) {
                jsonObject.put("1001", userId);
            }
            if (!StringUtils.isNullOrEmpty(commentId)) {
                jsonObject.put("1000", commentId);
            }
        } catch (Throwable e) {
            Logger.printThrowable("EmoticonKeyboard", e);
        }
        extendData = jsonObject.toString();
        return extendData;
    }

    /**
     * Sets the flag and applies it at once to the input row created in initView.
     */
    public void setKeybordVisiible(boolean visiible) {
        this.keyboardVisible = visiible;
        inputLayout.setVisibility(keyboardVisible ? VISIBLE : GONE);
    }

    public void setActivityInteractor(ActivityInteractor activityInteractor) {
        this.activityInteractor = activityInteractor;
    }

    public void setPlayInfo(SmallVideoPlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setuId(String uid) {
        this.userId = uid;
    }

    public void setVideoStatistic(com.duowan.minivideo.data.statistic.VideoStatistic videoStatistic) {
        this.videoStatistic = videoStatistic;
    }

    public void setReplyComment(boolean replyComment) {
        this.replyComment = replyComment;
    }

    /**
     * Called by the layout listener for each detected show, with the height in pixels, and each
     * detected close.
     */
    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardClosed();

    }

    public interface SendClickListener {

    }
}
