/*
 * Provides a comment input bar with an emoticon panel area, and tracks whether the soft keyboard
 * is open by comparing the window's visible frame across layout passes. Init sets the window to
 * resize mode so the keyboard height can be measured. The first show then switches the window to
 * pan mode and stores the height in prefs, so the panel matches it in later sessions. Sending runs
 * from onClick through sendComment, which throttles, validates, runs a sensitive-word check and
 * then calls CommentPresenter.requestAddComment. Results arrive through onAddSucceeded and
 * onAddFailed. The view must be built with an Activity context, because init casts it.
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
import android.widget.Toast;

import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.util.PrefsUtil;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.data.statistic.VideoPlayStatisticReporter;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.shenqu.check.NoOpSensitiveCallback;
import com.duowan.minivideo.shenqu.check.SensitiveWordsHelper;
import com.duowan.minivideo.smallvideoplayv2.comment.CommentPresenter;
import com.duowan.minivideo.smallvideoplayv2.comment.CommentView;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.utils.ClickThrottle;
import com.duowan.minivideo.utils.KeyboardUtils;
import com.yy.mobile.richtext.EmoticonFilter;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomKeyboard
        extends RelativeLayout
        implements View.OnClickListener, CommentView.AddCommentView {
    /**
     * Log tag shared by Log and MLog calls.
     */
    private static final String TAG = "EmoticonKeyboard";

    private LinearLayout inputLayout;
    private RelativeLayout keyboardLayout;
    public EditText inputEditText;
    private Button sendButton;
    /**
     * The R.id.mKeyboard view: clicking it hides everything, and addView gives this id to a first
     * child that has none.
     */
    private LinearLayout keyboard;

    private LayoutInflater inflater;
    private Window window;
    //当前View绑定的上下文
    private Context context;
    //保存键盘相关的回调接口
    private List<OnKeyboardVisibilityListener> keyboardListeners;
    //记录软键盘的显示状态
    private boolean keyboardShown = false;
    //是否首次显示软键盘
    private boolean isFirstShow = true;
    //记录表情键盘的大小，响应首次初始化
    private int keyboardSize;
    //默认显示键盘
    private boolean keyboardVisible = true;
    /**
     * Comes from the type attribute, default 2; the value 2 keeps the text watcher from toggling
     * the send button.
     */
    private int type;
    private CommentPresenter commentRequester;
    private String commentId;
    /**
     * Passed as the reply target to requestAddComment; nothing in this class assigns any value
     * other than -1.
     */
    private int replyId = -1;
    //回复评论
    private boolean replyComment = false;

    /**
     * uId and commentId feed the JSON built by getExtendData.
     */
    private String uId;
    /**
     * Must be set before sending: sendComment stops when it is blank and otherwise sends its resId
     * and ownerId.
     */
    private SmallVideoPlayInfo playInfo;
    public CustomKeyboard(Context context) {
        this(context, null);
    }

    public CustomKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so init runs exactly once per instance.
     */
    public CustomKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        //软键盘模式：半屏模式
        window = ((Activity) this.context).getWindow();
        // Resize mode makes the window shrink when the keyboard opens; KeyboardLayoutListener
        // relies on that shrink to measure the keyboard height.
        setSoftModeResize(window);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmoticonKeyboard);
        // The finally block recycles the TypedArray even if reading an attribute throws.
        try {
            keyboardVisible = typedArray.getBoolean(R.styleable.EmoticonKeyboard_keybord_visiible, true);
            type = typedArray.getInt(R.styleable.EmoticonKeyboard_type, 2);
        } finally {
            typedArray.recycle();
        }

        //加载表情区域界面
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.emoticom_keyboard, this);
        inputLayout = (LinearLayout) findViewById(R.id.input_layout);
        keyboardLayout = (RelativeLayout) findViewById(R.id.mKeyboardLayout);
        keyboard = (LinearLayout) findViewById(R.id.mKeyboard);
        inputEditText = (EditText) findViewById(R.id.et_input);
        sendButton = (Button) findViewById(R.id.btn_send);
        // The attribute only hides the bar here; setKeybordVisiible can change it later.
        if (keyboardVisible == false) {
            inputLayout.setVisibility(View.GONE);
        }
        //加载键盘原始大小
        keyboardSize = (int) PrefsUtil.getPref(this.context, "keyboardSize", -1);
        ViewGroup.LayoutParams params = keyboardLayout.getLayoutParams();
        // -1 means no height has been saved yet, so a guess is used: on a screen whose long side
        // is 1920 px, 1920 * 3 / 7 = 822 px.
        if (keyboardSize < 0) {
            params.height = ScreenUtils.getInstance().getLongSide() * 3 / 7;
        } else {
            params.height = keyboardSize;
        }
        keyboardLayout.setLayoutParams(params);
        //默认隐藏表情区域
        keyboardLayout.setVisibility(View.GONE);

        ViewTreeObserver observer = getViewTreeObserver();
        // The listener runs on every global layout pass of this view tree, which is how keyboard
        // changes are detected.
        observer.addOnGlobalLayoutListener(new KeyboardLayoutListener());

        sendButton.setOnClickListener(this);
        keyboard.setOnClickListener(this);

        // Must follow the findViewById calls, because the listeners attach to inputEditText.
        setupListeners();

        commentRequester = new CommentPresenter();
        if (inputEditText != null) {
            inputEditText.setHint(context.getString(R.string.tiny_video_tips));
        }

    }

    //setup keyboard listener
    private void setupListeners() {
        // Two watchers are added, this one first, so both run on every edit.
        inputEditText.addTextChangedListener(inputTextWatcher);
        //设置普通编辑框的触摸事件
        inputEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN reacts; returning false still lets the EditText take focus and
                // place the cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //编辑时，隐藏表情区域的窗口
                    setEmoticonVisibility(View.INVISIBLE);
                    KeyboardUtils.showSoftInput(inputEditText);
                }
                return false;
            }
        });
        /*
		    监听输入编辑框的文字变化事件，来动态切换发送按钮的显示状态
		  */
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // With type 2 the send button keeps whatever state it had; other types hide and
                // disable it while the text is empty.
                if (type != 2) {
                    //根据输入编辑框的文字来动态显示发送按钮
                    if (TextUtils.isEmpty(s)) {
                        sendButton.setEnabled(false);
                        sendButton.setVisibility(GONE);
                    } else {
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

    @Override
    public void onClick(View v) {
        // The send button starts the send path; a click on the mKeyboard view closes the keyboard
        // and panel instead.
        if (v.getId() == R.id.btn_send) {
            if (onBtnClickListener != null) {
            }
            sendComment();
        } else if (v.getId() == R.id.mKeyboard) {
            hideKeyboard();
        }
    }

    /**
     * 处理键盘显示的逻辑方法
     */
    private void onKeyboardShow(int height) {
        // Called by KeyboardLayoutListener with the measured height difference in pixels.
        Log.i(TAG, "onKeyboardShow = " + height);
        // After the first show the window pans instead of resizing, so later layout passes no
        // longer shrink it.
        if (isFirstShow) {
            isFirstShow = false;
            // 首次显示键盘时切换为平移模式
            setSoftModePan(window);
        }
        //保存当前系统键盘的高度
        if (keyboardSize < 0) {
            keyboardSize = height;
            PrefsUtil
                    .putPref(this.context, "keyboardSize", Integer.valueOf(height));
            ViewGroup.LayoutParams params = keyboardLayout.getLayoutParams();
            params.height = keyboardSize;
            keyboardLayout.setLayoutParams(params);
        }
        //隐藏表情区域
        setEmoticonVisibility(View.INVISIBLE);
    }

    /**
     * 处理键盘隐藏时候的逻辑
     */
    private void onKeyboardClose() {
        // Only a panel made INVISIBLE while the keyboard was open is collapsed to GONE; a VISIBLE
        // panel is left as it is.
        Log.i(TAG, "onKeyboardClose");
        if (View.INVISIBLE == keyboardLayout.getVisibility()) {
            setEmoticonVisibility(View.GONE);
        }
    }

    /**
     * 设置按钮是样式是否是可点击备选
     *
     * @param enabled 是否可以点击
     */
    public void setCommentBtnEnabled(boolean enabled) {
        if (sendButton != null) {
            sendButton.setEnabled(enabled);
        }
    }

    /**
     * 显示或隐藏表情界面的窗口
     *
     * @param isVisibility 可见状态
     */
    private void setEmoticonVisibility(int isVisibility) {
        // INVISIBLE keeps the panel's space in the layout, while GONE releases it.
        keyboardLayout.setVisibility(isVisibility);
    }

    /**
     * Activity
     * 设置软键盘的模式：SOFT_INPUT_ADJUST_RESIZE
     * 这个属性表示Activity的主窗口总是会被调整大小，从而保证软键盘显示空间。
     * 从而方便我们计算软件盘的高度
     */
    private void setSoftModeResize(Window window) {
        // STATE_HIDDEN also keeps the soft keyboard closed when the window first gets focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 设置软键盘的模式：SOFT_INPUT_ADJUST_PAN
     * 这个是默认属性，Android中activity主窗口的默认模式
     * 遮挡底部部分
     */
    private void setSoftModePan(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * 返回内容编辑栏中的文本内容
     *
     * @return 文本
     */
    public String getContent() {
        // Returns the raw text; sendComment trims before it checks or sends.
        return inputEditText.getText().toString();
    }

    /**
     * 设置编辑框当文本内容为空时候显示的提示字
     *
     * @param hint 提示文本
     */
    public void setInputHint(String hint) {
        inputEditText.setHint(hint);
    }

    /**
     * 隐藏键盘
     * <p/>
     * 隐藏软键盘
     * 隐藏表情区域window
     * 隐藏键盘布局
     */
    public void hideKeyboard() {
        //隐藏键盘
        KeyboardUtils.hideSoftInput(inputEditText);

        if (keyboardLayout.getVisibility() == View.VISIBLE) {

            setEmoticonVisibility(View.GONE);

        }
        keyboard.setVisibility(GONE);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        //getChildCount()获得内部子view的个数（不包含后代）
        int childCount = getChildCount();
        //限制CustomKeyboard添加的子布局数量
        if (childCount > 1) {
            throw new IllegalStateException("can host only one direct child");
        }
        super.addView(child, index, params);
        int childId = child.getId();
        if (childCount == 0) {//第一次添加布局
            // A view with no id reports a negative value (-1), so it gets R.id.mKeyboard, and the
            // second child can then be anchored to that id.
            if (childId < 0) {
                //第一次添加布局必须要有id
                childId = R.id.mKeyboard;
                child.setId(childId);
            }
            //addRule表示在布局中的位置，即相对于父布局或sibling（即兄弟视图）的位置
            //ALIGN_PARENT_BOTTOM			使本视图与父视图的低边缘对齐。(value = TRUE)
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            child.setLayoutParams(layoutParams);
        } else if (childCount == 1) {//第二次添加布局
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
            // ABOVE 把本视图放在给定的锚视图之上。(value = R.id.mKeyboard)
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.mKeyboard);
            child.setLayoutParams(layoutParams);
        }

    }

    private OnBtnClickListener onBtnClickListener;

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.onBtnClickListener = listener;
    }

    public interface OnBtnClickListener {
    }

    /**
     * 监听键盘显示状态变化的回调接口
     */
    public interface OnKeyboardVisibilityListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }

    /**
     * 监听键盘的状态变化的监听器，通过对View的GlobalLayout状态的监听来侦测键盘状态的变化，并将变化反馈给业务层。
     */
    class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        //最近一次计算的键盘高度
        int lastHeightDiff = -1;
        int heightDiff = -1;
        //窗口可见区域的初始底部位置
        int maxBottom = 0;

        @Override
        public void onGlobalLayout() {
            //getWindowVisibleDisplayFrame获取当前窗口的尺寸到r中
            Rect r = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            // The first layout pass fixes the reference bottom; later passes measure against it.
            if (maxBottom == 0) {
                maxBottom = r.bottom;
            }
            //计算键盘高度：初始底部位置 - 当前可见区域底部位置
            heightDiff = maxBottom - r.bottom;

            // The first pass only seeds lastHeightDiff, and repeated passes with the same
            // difference notify no one.
            if (lastHeightDiff != -1 && heightDiff != lastHeightDiff) {
                //如果是键盘出现状态，则回调到KeyboardShown方法，反馈给业务层
                if (heightDiff > 0) {
                    keyboardShown = true;

                    onKeyboardShow(heightDiff);

                    //回调业务层的键盘显示处理方法
                    if (keyboardListeners != null) {
                        for (OnKeyboardVisibilityListener listener : keyboardListeners) {
                            listener.onKeyboardShown(heightDiff);
                        }
                    }
                    //如果是键盘隐藏状态，则同样回调到业务层的hidden方法
                } else {
                    keyboardShown = false;

                    onKeyboardClose();

                    if (keyboardListeners != null) {
                        for (OnKeyboardVisibilityListener listener : keyboardListeners) {
                            listener.onKeyboardHidden();
                        }
                    }
                }
            }
            lastHeightDiff = heightDiff;
        }
    }

    @Override
    public void onAddSucceeded() {
        if (commentSendSuccessListener != null) {
            commentSendSuccessListener.onSuccess();
        }
        if (replyComment) {
            showToast("回复成功！");
        } else {
            showToast("消息已发送");
        }

    }

    @Override
    public void onAddFailed(String error, int errno) {
        // A blank error message shows no toast.
        if (!BlankUtil.isBlank(error)) {
            showToast(error);
        }
    }

    /**
     * Anonymous subclass whose initializer adds the single emoticon feature passed to
     * RichTextManager.
     */
    protected List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    /**
     * Records the cursor position and the inserted range before and during each edit. Afterwards
     * it rewrites a typed newline as a space, rejects input beyond the length limit, and runs the
     * rich-text pass.
     */
    private TextWatcher inputTextWatcher = new TextWatcher() {
        private int changeStart;
        private int changeEnd;
        private String changedText;
        private int selectionBefore = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The cursor end before the edit marks where an insertion begins, so an over-limit
            // insertion can be removed.
            selectionBefore = inputEditText.getSelectionEnd();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeStart = start;
            changeEnd = start + count;
            // Holds the inserted text only; a pure deletion has count 0 and yields an empty
            // string.
            changedText = s.subSequence(changeStart, changeEnd).toString();
        }
        private void updateSendButtonColor(Editable s){
            if (!TextUtils.isEmpty(s)) {
                sendButton.setTextColor(getContext().getResources().getColor(R.color.bt_send_ok));
            } else {
                sendButton.setTextColor(getContext().getResources().getColor(R.color.bt_send_notok));
            }

        }
        @Override
        public void afterTextChanged(Editable s) {
            // Detaching first stops the replace and delete calls below from re-entering this
            // watcher; the listener is re-added at the end.
            inputEditText.removeTextChangedListener(this);
            updateSendButtonColor(s);

            // Only an edit that inserts exactly one newline is replaced with a space; pasted text
            // that contains newlines is left as is.
            if (changedText.equals("\n")) {
                if (s.length() > 0) {
                    s.replace(changeStart, changeEnd, " ");
                }
            }
            int length = EmoticonFilter.parseSpannableLengthWithNum(s.toString(), 1, true);
            int selectionEnd = inputEditText.getSelectionEnd();
            // The length comes from EmoticonFilter. An insertion that pushes it past 20 is
            // removed: with the cursor at 20, pasting "abc" moves it to 23, so characters 20 to 23
            // are deleted. Deletions pass because the cursor then moves backward.
            if (length > 20 && selectionBefore < selectionEnd) {
                showToast(context.getString(R.string.video_danmu_input_hint));
                s.delete(selectionBefore, selectionEnd);
            }
            // Runs while the watcher is still detached, so any changes it makes to s do not
            // re-enter it.
            RichTextManager.getInstance().getSpannableString(getContext(), s, features);
            inputEditText.addTextChangedListener(this);
        }
    };

    private void sendComment() {
        // A fast repeat click is ignored with no feedback.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        // Trimming makes whitespace-only input count as empty.
        final String content = inputEditText.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(content)) {
            ToastUtil.showShortText("请输入评论内容");
        } else if (!NetworkUtil.isNetworkAvailableNow()) {
            ToastUtil.showShortText("网络接连失败");
        } else {
            // A missing playInfo only logs, with no toast, and the typed text is kept.
            if (BlankUtil.isBlank(playInfo)) {
                MLog.info(TAG, "sendComment mSmallVideoPlayInfo is null");
                return;
            }
            // The check reports its result through a callback, and only onPass sends; on fail or
            // error the text stays in the box so the user can edit it.
            SensitiveWordsHelper.checkHighSensitiveWord(content, new NoOpSensitiveCallback() {
                @Override
                public void onPass() {
                    MLog.info(TAG,  "sendComment requestAddComment" );
                    String data = getExtendData();
                    commentRequester.requestAddComment(playInfo.resId,playInfo.ownerId,replyId,content, data, false);
                    // Clearing the text triggers both watchers, so for types other than 2 the send
                    // button is hidden again.
                    inputEditText.setText("");
                    hideKeyboard();
                }

                @Override
                public void onFail() {
                    MLog.info(TAG, "sendComment containHighSensitiveWord=" + content);
                    showToast(context.getString(R.string.str_forbid_send_with_shortvideo_word));
                }

                @Override
                public void onError(Throwable t) {
                    showToast("网络不给力");
                }
            });
        }
    }

    /**
     * 发送评论时需要传递的扩展字段
     * @return 扩展字段的JSON字符串，无内容时为空串
     */
    private String getExtendData() {
        String extend = "";
        if (!StringUtils.isEmpty(this.uId) || !StringUtils.isEmpty(this.commentId)) {
            JSONObject jObj = new JSONObject();
            try {
                if (!StringUtils.isEmpty(this.uId)) {
                    jObj.put("1001", this.uId);
                }
                if (!StringUtils.isEmpty(this.commentId)) {
                    jObj.put("1000", this.commentId);
                }
            } catch (Throwable e) {
                MLog.error(TAG, e);
            }
            extend = jObj.toString();
        }
        return extend;
    }

    /**
     * Unlike the XML attribute, this can show the input bar again as well as hide it.
     */
    public void setKeybordVisiible(boolean visiible) {
        keyboardVisible = visiible;
        inputLayout.setVisibility(keyboardVisible ? View.VISIBLE : View.GONE);
    }

    public void setPlayInfo(SmallVideoPlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }


    private VideoPlayStatisticReporter videoStatistic;
    public void setVideoStatistic(VideoPlayStatisticReporter videoStatistic) {
        this.videoStatistic = videoStatistic;
    }
    public void setReplyComment(boolean replyComment) {
        this.replyComment = replyComment;
    }
    private void showToast(String msg) {
        // Uses the context given at construction, with a short duration.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called on success, before the toast is shown.
     */
    public interface OnCommentSendSuccessListener {
        void onSuccess();
    }

    private OnCommentSendSuccessListener commentSendSuccessListener;

    public void setOnCommentSendSuccessListener(OnCommentSendSuccessListener listener) {
        this.commentSendSuccessListener = listener;
    }
}
