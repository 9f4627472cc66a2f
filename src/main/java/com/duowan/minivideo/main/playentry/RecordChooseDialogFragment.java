/*
 * Shows a full-screen dialog that lists play styles in a vertical RecyclerView and reports the
 * user's choice through OnChooseListener. The static showDialog is the entry point, and a static
 * showing flag blocks a second dialog until onDismiss clears it. A tapped item goes through
 * onStyleSelected into dismissWithResult. The back key, the close icon and a background tap take
 * the same path with nothing selected. Each path runs an exit animation, then dismisses and calls
 * the listener. Item covers come from a resource id, the shared static bitmapCache, or an
 * ImageLoader3 download that is then cached. While resumed, network change bus events show a short
 * tips dialog.
 */
package com.duowan.minivideo.main.playentry;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.duowan.basesdk.SdkConstants;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.CoreRegistry;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.hiido.StatisticService2;
import com.duowan.basesdk.image.ImageLoader3;
import com.duowan.basesdk.netmonitor.NetWorkEvent;
import com.duowan.basesdk.util.DensityUtil2;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.baseui.dialog.SimpleTipsDialog;
import com.duowan.baseui.widget.SpaceItemDecoration;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.main.playentry.core.PlayCore;
import com.duowan.minivideo.main.playentry.core.PlayStyleInfo;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordChooseDialogFragment extends DialogFragment {

    private RecyclerView recyclerView;
    private TextView moreTipsView;
    private ImageView closeView;
    private StyleAdapter adapter;
    /**
     * Static and shared by all instances and by RecordEntryView, which preloads covers into it.
     * Keys are a style's coverPath when that is non-empty, otherwise its cover URL.
     */
    public static Map<String, Bitmap> bitmapCache = new HashMap<>();

    /**
     * Process-wide guard set by showDialog and cleared in onDismiss, or when show throws, so only
     * one dialog is requested at a time.
     */
    private static boolean showing = false;
    private OnChooseListener listener;
    /**
     * Set to true once a style is tapped. It picks the exit path in dismissWithResult and is
     * passed to the listener.
     */
    private boolean selected;
    private ArrayList<PlayStyleInfo> styles = new ArrayList<>();

    /**
     * Makes dismissWithResult run once per instance, so repeated back, close or background taps
     * start only one exit animation and one listener call.
     */
    private boolean dismissing;
    private PlayStyleInfo selectedStyle;
    private SimpleTipsDialog tipsDialog;
    private EventBinder eventBinder;

    /**
     * Calls made while another dialog is showing are ignored. The styles are copied into the new
     * instance's own list, so later adds or removes on the caller's list do not change the dialog.
     */
    public static void showDialog(FragmentActivity context, List<PlayStyleInfo> styles, Bitmap bitmap, OnChooseListener onChooseListener) {
        if (!showing) {
            try {
                showing = true;
                RecordChooseDialogFragment dialog = new RecordChooseDialogFragment();
                dialog.listener = onChooseListener;
                dialog.styles.clear();
                dialog.styles.addAll(styles);

                dialog.show(context.getSupportFragmentManager(), "record_choose");
            } catch (Exception e) {
                // Resetting the flag on failure lets a later call try again instead of being
                // blocked forever.
                showing = false;
                MLog.error("PlayEntryDialogFragment", "PlayEntryDialogFragment dialog show failed:" + e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_TITLE;
        setStyle(style, R.style.FullScreenDialog);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // In DialogFragment, onGetLayoutInflater is the hook that builds the dialog. Calling it
        // when no dialog exists makes sure one is there before super.onActivityCreated attaches
        // the content view.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);
        // This runs after setCanceledOnTouchOutside, so the dialog stays non-cancelable and the
        // system never cancels it. Closing happens only through dismissWithResult.
        getDialog().setCancelable(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//dialogFragment.show()的方式动态添加的Fragment，这么设置可以去掉Fragment的Title
        getDialog().setOnKeyListener((dialogInterface, keyCode, event) -> {
            // The listener acts only on ACTION_UP and consumes the back key, so the exit animation
            // plays instead of an immediate dismissal. The ACTION_DOWN of the same press returns
            // false.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                dismissWithResult();
                return true;
            }
            return false;
        });
        View view = inflater.inflate(R.layout.dialog_record_choose, container, false);
        Window window = getDialog().getWindow();
        // The 0xCC alpha gives a mostly opaque black backdrop. Together with MATCH_PARENT width
        // and height below, the window covers the whole screen, so there is no outside area to
        // tap.
        window.setBackgroundDrawable(new ColorDrawable(0xCC000000));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = android.view.Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.dimAmount = 0.5f;
        layoutParams.format = PixelFormat.RGBA_8888;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.DialogAlphaAnimation);

        initViews(view);

        // Reports a times event each time the dialog's view is created.
        CoreRegistry.getCore(StatisticService2.class).
                reportTimesEvent(AccountUtils.getUid(), "20306", "0001");
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal path, so the next showDialog call can open a dialog again.
        showing = false;
        super.onDismiss(dialog);
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.record_choose_recview);
        moreTipsView = (TextView) view.findViewById(R.id.record_choose_more_tips);
        closeView = (ImageView) view.findViewById(R.id.record_choose_close);
        closeView.setOnClickListener(v -> dismissWithResult());
        View rootView = view.findViewById(R.id.choose_rootview);
        // A tap on the backdrop outside the items closes the dialog the same way as the close
        // icon.
        rootView.setOnClickListener(v -> dismissWithResult());

        // The extra tips line appears only when PlayCore reports that it has parsed. Otherwise it
        // keeps its layout visibility.
        if (ServiceLocator.getService(PlayCore.class).hasParsed()) {
            moreTipsView.setVisibility(View.VISIBLE);
        }
        adapter = new StyleAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) DensityUtil2
                .dpToPx(10.0F, getContext())));
        // With more than 5 styles the list height is fixed at 515dp so the rest scroll. With 5 or
        // fewer, the layout's own height is kept.
        if (styles.size() > 5) {
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            params.height = (int) DensityUtil2.dpToPx(515.0F, getContext());
            recyclerView.requestLayout();
        }
        recyclerView.setAdapter(adapter);
        // Opens the list at its last item.
        recyclerView.scrollToPosition(styles.size() - 1);

        animateIn();
    }

    /**
     * With a selection, the short 150 ms exit starts and the listener is called at once, with the
     * style's params or null if no style was recorded. With no selection, animateOut calls the
     * listener with false and null only after its fade ends. The listener therefore runs before
     * dismissal in one case and after it in the other.
     */
    private void dismissWithResult() {
        if (!dismissing) {
            dismissing = true;

            if (selected) {
                animateDismiss();
                if (listener != null) {
                    if (selectedStyle == null) {
                        listener.onChoose(selected, null);
                    } else {
                        listener.onChoose(selected, selectedStyle.params);
                    }
                }

            } else {
                animateOut();
            }
        }
    }

    /**
     * The layout animation applies when the adapter next lays out its items, so
     * notifyDataSetChanged after setLayoutAnimation replays the item entry. The close icon turns
     * from -90 to 0 degrees about its centre over 360 ms.
     */
    private void animateIn() {
        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_from_bottom);
        recyclerView.setLayoutAnimation(layoutAnimationController);
        adapter.notifyDataSetChanged();
        closeView.setRotation(-90);
        RotateAnimation animation = new RotateAnimation(-90 , 0 , Animation.RELATIVE_TO_SELF , 0.5f , Animation.RELATIVE_TO_SELF , 0.5f);
        animation.setDuration(360);
        closeView.startAnimation(animation);
    }

    /**
     * The close icon turns back to -90 degrees over 240 ms while fading from 80 to 240 ms, so both
     * parts end together. The list fades out over 200 ms, and the end of that fade drives the
     * dismissal.
     */
    private void animateOut() {
        RotateAnimation rotate = new RotateAnimation(0 , -90 , Animation.RELATIVE_TO_SELF , 0.5f , Animation.RELATIVE_TO_SELF , 0.5f);
        rotate.setDuration(240);
        AlphaAnimation alpha = new AlphaAnimation(1 , 0);
        alpha.setDuration(160);
        alpha.setStartOffset(80);
        AnimationSet aSet = new AnimationSet(true);
        aSet.addAnimation(rotate);
        aSet.addAnimation(alpha);
        closeView.setAnimation(aSet);
        closeView.startAnimation(aSet);

        AlphaAnimation alpha2 = new AlphaAnimation(1 , 0);
        alpha2.setDuration(200);
        alpha2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // dismissAllowingStateLoss avoids an IllegalStateException if the host's state was
                // already saved by the time the animation ends.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onChoose(selected, null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        recyclerView.startAnimation(alpha2);

    }

    /**
     * Only animates and dismisses. The caller, dismissWithResult, has already notified the
     * listener.
     */
    private void animateDismiss() {
        RotateAnimation rotate = new RotateAnimation(0 , -90 , Animation.RELATIVE_TO_SELF , 0.5f , Animation.RELATIVE_TO_SELF , 0.5f);
        rotate.setDuration(150);
        closeView.startAnimation(rotate);

        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(150);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissAllowingStateLoss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        recyclerView.startAnimation(alpha);

    }

    public void onStyleSelected(PlayStyleInfo info) {
        // The statistic is reported on every call, even when the activity is finishing and nothing
        // else happens.
        StatisticReporter.reportVideoViewState();

        if (getActivity() == null || !getActivity().isFinishing()) {
            // selected and selectedStyle must be set before dismissWithResult, or the unselected
            // exit path would run.
            selected = true;
            selectedStyle = info;

            dismissWithResult();
            // These globals are written after dismissWithResult has already called the listener
            // synchronously, so onChoose still sees the earlier values. Empty params give mode "2"
            // and leave tag unchanged. Non-empty params give mode "1" and tag "1". params must be
            // non-null.
            SdkConstants.mode = selectedStyle.params.isEmpty() ? "2" : "1";
            if (!selectedStyle.params.isEmpty()) {
                SdkConstants.tag = "1";
            }
        }
    }

    /**
     * Has a single view type, with one image item per entry in styles.
     */
    class StyleAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((StyleViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }

        public StyleViewHolder createItem(ViewGroup parent, int viewType) {
            return new StyleViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_record_choose_item, parent, false));
        }

        public void bindItem(StyleViewHolder holder, int position) {
            // The bounds check and the null check make a stale position or a null entry leave the
            // holder as it was.
            if (position < styles.size()) {
                PlayStyleInfo info = styles.get(position);
                if (info != null) {
                    // Cover priority: a positive coverResId first, then a bitmapCache hit, then a
                    // download. The cache key is coverPath if it is non-empty, otherwise cover.
                    // For example, coverPath "" and cover "u" looks up and later stores under "u".
                    if (info.coverResId > 0) {
                        holder.imageView.setImageResource(info.coverResId);
                    } else {
                        Bitmap bitmap;
                        if (!StringUtils2.isEmptyOrNullString(info.coverPath)) {
                            bitmap = bitmapCache.get(info.coverPath);
                        } else {
                            bitmap = bitmapCache.get(info.cover);
                        }
                        if (bitmap != null) {
                            holder.imageView.setImageBitmap(bitmap);
                        } else {
                            String url = "";
                            if (!StringUtils2.isEmptyOrNullString(info.coverPath)) {
                                url = info.coverPath;
                            } else {
                                url = info.cover;
                            }
                            ImageLoader3.loadWithListener(holder.imageView, url, 0, new RequestListener() {
                                @Override
                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                    // Assumes the loaded resource is a BitmapDrawable. The bitmap
                                    // is stored under the same key that the lookup used. Returning
                                    // false lets the loader also deliver the image to its target
                                    // as usual.
                                    holder.imageView.setImageDrawable((BitmapDrawable) resource);
                                    if (!StringUtils2.isEmptyOrNullString(info.coverPath)) {
                                        bitmapCache.put(info.coverPath, Bitmap.createBitmap(((BitmapDrawable) resource).getBitmap()));
                                    } else {
                                        bitmapCache.put(info.cover, Bitmap.createBitmap(((BitmapDrawable) resource).getBitmap()));
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                    // On failure it loads the plain cover URL. When coverPath was
                                    // empty, this is the same URL that just failed.
                                    ImageLoader3.loadImage(holder.imageView, info.cover);
                                    return false;
                                }
                            });
                        }
                    }
                    // The position is captured at bind time. The dismissing and selected checks
                    // stop a second tap, or a tap during the exit, from selecting again.
                    holder.imageView.setOnClickListener(v -> {
                        if (!dismissing && !selected) {
                            if (position < styles.size()) {
                                PlayStyleInfo tapped = styles.get(position);
                                if (tapped != null) {
                                    // onStyleSelected starts the dismissal before the click event
                                    // is reported, with resourceType and expressid as its two
                                    // values.
                                    onStyleSelected(tapped);
                                    Map<String , String> params = new HashMap<String , String>();
                                    params.put("key1", String.valueOf(tapped.resourceType));
                                    params.put("key2", String.valueOf(tapped.expressid));
                                    CoreRegistry.getCore(StatisticService2.class).
                                            reportEventWithMap(AccountUtils.getUid(), "20306", "0002" , params);
                                }
                            }
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return styles.size();
        }

        class StyleViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            StyleViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.record_choose_item_img);
            }
        }
    }

    @BusEvent
    public void onNetworkChanged(NetWorkEvent event) {
        if (isResumed()) {
            if (tipsDialog != null && tipsDialog.getDialog() != null && tipsDialog.getDialog().isShowing()) {
                tipsDialog.hide();
            }
            if (event.isToWifi()) {
                showTipsWithColor("已切换到wifi环境", 0xFF2AB596);
                tipsDialog.showFromFragment(this);
            } else if (event.isToMobile()) {
                showTips("正在使用4G网络");
                tipsDialog.showFromFragment(this);
            } else if (!event.isNormal()) {
                showTips("当前网络不可用。请检查你的网络设置");
                tipsDialog.showPersistentFromFragment(this);
            }
        }
    }

    /**
     * Despite its name, this only builds the tips dialog and stores it in tipsDialog. The caller
     * chooses how to show it.
     */
    private void showTips(String context) {
        tipsDialog = new SimpleTipsDialog.Builder().text(context).canceledOnTouchOutside(false).build();
    }

    private void showTipsWithColor(String context, int color) {
        tipsDialog = new SimpleTipsDialog.Builder().text(context).canceledOnTouchOutside(false).backGroundColor(color).build();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with bindEvent in onViewCreated, so bus methods such as onNetworkChanged receive
        // events only while the view exists.
        if (eventBinder != null) eventBinder.unBindEvent();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The binder is created once and bound again each time the view is recreated.
        if (eventBinder == null) eventBinder = new ChooseDialogEventBinder<>();
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * selected is false with null params when the dialog is closed without a choice. It is true
     * with the chosen style's params, or null, after a tap.
     */
    public interface OnChooseListener {
        void onChoose(boolean selected, Map<String, String> params);
    }

}
