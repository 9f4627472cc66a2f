/*
 * Shows a full-screen image that the launching intent passes in as an ImageBean, and lays a second
 * image from the bean's hAvatar URL over it once that image loads. onCreate reads the bean, starts
 * loadImage and subscribes to UrlHolder events on the event bus. Each event with a non-empty URL
 * overwrites the bean's hAvatar and reloads the overlay through loadHAvatar. A tap on the image,
 * the overlay or the root layout goes back through onBackPressed. When the bean is missing, both
 * loaders call finish().
 */
package com.duowan.minivideo.main.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.duowan.basesdk.EventBus;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.data.bean.ImageBean;
import com.duowan.minivideo.d.UrlHolder;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.utils.ImageLoader2;
import com.yy.mobile.util.FP;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class ImageDetailActivity extends BaseActivity {
    ImageView imageView;
    ImageView hAvatarView;
    RelativeLayout rootLayout;
    /**
     * Stays null when the intent has no "image" extra, and loadImage then finishes the activity.
     */
    ImageBean imageBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        imageView = (ImageView) findViewById(R.id.image);
        hAvatarView = (ImageView) findViewById(R.id.hImage);
        // All three views route taps to onBackPressed, so a tap anywhere on the screen closes it.
        imageView.setOnClickListener(it -> onBackPressed());
        hAvatarView.setOnClickListener(it -> onBackPressed());
        rootLayout.setOnClickListener(it -> onBackPressed());
        // The extra is read as a Serializable and cast, so anything other than an ImageBean under
        // "image" throws ClassCastException here.
        imageBean = (ImageBean) getIntent().getSerializableExtra("image");
        loadImage();
        // Handlers are observed on the main thread because they touch views; this subscription
        // lets an avatar URL that arrives after launch replace the one already in the bean.
        addDisposable(EventBus.getDefault().register(UrlHolder.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onAvatarEvent((UrlHolder) o);
                    }

                    public void onAvatarEvent(UrlHolder urlHolder) throws Exception {
                        // Null holders and empty URLs are ignored, so a valid overlay is never
                        // replaced with nothing.
                        if(urlHolder!=null&&!FP.empty(urlHolder.getUrl())){
                            Log.i("imageBean","userHAvatarGetSuccessEvent"+urlHolder.getUrl());
                            imageBean.sethAvatar(urlHolder.getUrl());
                            loadHAvatar();
                        }
                    }
                },new Consumer<Object>(){
                    @Override
                    public void accept(Object o) throws Exception {
                        // The error handler only logs; under RxJava's contract an error ends the
                        // subscription, so later UrlHolder events are no longer received.
                        onAvatarError((Throwable) o);
                    }
                    public void onAvatarError(Throwable throwable) throws Exception {
                    Log.i("throwable", throwable.toString());}
                }));
    }

    @Override
    public void onBackPressed() {
        // Runs the reverse shared-element transition when one was set up for this activity before
        // the normal back handling.
        supportFinishAfterTransition();
        super.onBackPressed();
    }
    private void loadImage(){
        if (imageBean != null) {
            Log.i("imageBean","loadImage"+imageBean.getImageUrl());
            // Uses the bean's width and height as the target size and default_portrait_h as the
            // placeholder; both listener methods return false, so Glide still applies the loaded
            // or error drawable itself.
            ImageLoader2.loadImage(imageView, imageBean.getImageUrl(), imageBean.getImageWidth(), imageBean.getImageHeight(), R.drawable.default_portrait_h, new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {

                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });
            // The overlay load starts 300 ms after the main load and only when the bean already
            // has a non-empty hAvatar; otherwise the overlay waits for a UrlHolder event.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!TextUtils.isEmpty(imageBean.gethAvatar())) {
                        loadHAvatar();
                    }
                }
            },300);
        }else{
            finish();
        }
    }

    private void loadHAvatar() {
        if(imageBean!=null){
        Log.i("imageBean","loadImage"+imageBean.getImageUrl());
            // The overlay is decoded at the main image's width and height, so both views request
            // the same size.
            ImageLoader2.loadImage(hAvatarView, imageBean.gethAvatar(), imageBean.getImageWidth(), imageBean.getImageHeight(), R.drawable.default_portrait_h, new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {

                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    // The overlay becomes visible only after Glide reports the resource ready, so
                    // a failed load leaves its visibility unchanged.
                    hAvatarView.setVisibility(View.VISIBLE);
                    return false;
                }
            });
        }else {
            finish();
        }
    }
}
