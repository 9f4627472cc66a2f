/*
 * Enum singleton that fetches a page of recommended videos ahead of time and keeps the result, the
 * first video's snapshot bitmap and its resid for later screens. requestRecommendVideoData runs
 * the request on the io scheduler, stores the ResultRoot and then calls loadFirstBitmap.
 * setFirstBitmapNull raises setNoBitmap so that a bitmap arriving afterwards is dropped. Each
 * getter returns null or zero until its step finishes, and the fields are written from callback
 * threads without synchronisation.
 */
package com.duowan.minivideo;

import android.content.Context;
import android.graphics.Bitmap;

import com.duowan.minivideo.data.bean.RecommendResult;
import com.duowan.minivideo.data.http.RecommendRepository;
import com.duowan.minivideo.data.http.RecommendVideoParams;
import com.duowan.minivideo.data.http.ResultRoot;
import com.google.gson.Gson;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.log.MLog;

import io.reactivex.schedulers.Schedulers;

public enum  PreloadManager {

    INSTANCE;
    private static final String TAG = "PreloadManager";

    private ResultRoot<RecommendResult> mRecommendResultResultRoot;

    private Bitmap firstBitmap = null;


    private long resid;

    /**
     * Cleared at the start of each loadFirstBitmap and set by setFirstBitmapNull; if a consumer
     * calls setFirstBitmapNull before the image finishes loading, firstBitmap stays null.
     */
    private boolean setNoBitmap = false;
    public void requestRecommendVideoData(Context context,int page) {
        RecommendVideoParams videoParams = new RecommendVideoParams();
        videoParams.setPage(page);
        MLog.info("PreloadManager", " [getRecommendVideo] DEFAULT_COUNT20");
        RecommendRepository.instance().getRecommendVideos("YOUR_APP_ID", "", new Gson().toJson(videoParams)).subscribeOn(Schedulers.io()).subscribe(tResultRoot -> {
            mRecommendResultResultRoot = tResultRoot;

            loadFirstBitmap(context);
            MLog.info(TAG, "size = " + tResultRoot.data.videoInfoList.size());
        }, throwable -> {
            //加载失败
            MLog.error(TAG, throwable);
        });
    }

    public ResultRoot<RecommendResult> getRecommendVideoData(){
        return mRecommendResultResultRoot;
    }

    public Bitmap getFirstBitmap(){
        return firstBitmap;
    }

    public void setFirstBitmap(Bitmap map){
        firstBitmap = map;
    }


    public long getResID(){
        return resid;
    }

    public void setResid(long id){
        resid =id;
    }

    public void setFirstBitmapNull(){
        MLog.info("marlow","setFirstBitmapNull");
        setNoBitmap = true;
        firstBitmap = null;
    }

    public void loadFirstBitmap(Context context){
        setNoBitmap = false;
        // Does nothing when there is no stored result or its video list is empty, leaving the
        // previous bitmap and resid in place.
        if(mRecommendResultResultRoot != null && mRecommendResultResultRoot.data != null && mRecommendResultResultRoot.data.videoInfoList != null && mRecommendResultResultRoot.data.videoInfoList.size() > 0) {
            try {
                // resid is taken before the image loads, so getResID can be set while
                // getFirstBitmap is still null or the load has failed.
                resid = mRecommendResultResultRoot.data.videoInfoList.get(0).resid;
                ImageLoader.loadBitmap(context, mRecommendResultResultRoot.data.videoInfoList.get(0).snapshotUrl, new ImageLoader.BitmapLoadListener() {
                    @Override
                    public void onResourceReady(Bitmap bitmap) {
                        MLog.info("marlow","onResourceReady  setNoBitmap = "+setNoBitmap);
                        if(!setNoBitmap) {
                            firstBitmap = bitmap;
                        }

                    }

                    @Override
                    public void onLoadFailed( Exception e) {
                        // A failed load, like an exception thrown while starting it, also raises
                        // setNoBitmap, so a late success cannot set a bitmap.
                        setFirstBitmapNull();
                    }
                });
            }catch (Exception e){
                setFirstBitmapNull();
            }

        }

    }
}
