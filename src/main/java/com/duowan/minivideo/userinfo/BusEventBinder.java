/*
 * Routes events from the "plugin_entshenqu" plugin bus to a UserInfoCore target.
 * registerBusListeners stores the target and subscribes this binder for five result types, keeping
 * each returned Disposable. The bus then calls onEventHandle, which hands the event to
 * dispatchEvent, and that calls the matching handler on the target. The bound flag pairs the two
 * operations: registration runs only on a false-to-true transition and unBindEvent only on a
 * true-to-false one. So repeated binds never subscribe twice, repeated unbinds do nothing, and
 * after unbinding the target is null and late events are dropped.
 */
package com.duowan.minivideo.userinfo;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.userinfo.event.RangeStatusResult;
import com.duowan.minivideo.userinfo.event.UserDetailResult;
import com.duowan.minivideo.userinfo.event.UserListResult;
import com.duowan.minivideo.userinfo.event.UserPageResult;
import com.duowan.minivideo.userinfo.event.UserQueryResult;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventApi;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * represent a binder for auxiliary binding.
 * don't use this class in any project in development directly, it just a auxiliary util class.
 *
 */
 @SuppressWarnings("all")
public class BusEventBinder<T extends UserInfoCore> implements RxBusInterface,EventBinder {
    /**
     * Subscriptions made by registerBusListeners; unBindEvent disposes each live one and then
     * empties the list so a later bind starts fresh.
     */
    private final ArrayList<Disposable> disposables = new ArrayList();
    private final AtomicBoolean bound = new AtomicBoolean(false);
    private T target;

    /**
     * The checks are independent ifs rather than else-if, so an object that passes more than one
     * instanceof test would reach every matching handler in this order.
     */
    public void dispatchEvent(T target,Object event){
          if( event instanceof UserQueryResult ){
                target.onBasicUserInfoQueried(( UserQueryResult ) event );
           }
          if( event instanceof UserDetailResult ){
                target.onDetailUserInfoQueried(( UserDetailResult ) event );
           }
          if( event instanceof RangeStatusResult ){
                target.onRangeStatusResult(( RangeStatusResult ) event );
           }
          if( event instanceof UserListResult ){
                target.onUserListResult(( UserListResult ) event );
           }
          if( event instanceof UserPageResult ){
                target.onUserPageResult(( UserPageResult ) event );
           }
     }

     @Override
     public final void onEventHandle(Object eventHandler){
        // target is null before binding and after unBindEvent, so events delivered then are
        // ignored instead of causing a NullPointerException.
        if (target != null) {
            dispatchEvent(target,eventHandler);
        }
     }

     @Override
     public void bindEvent(Object mHandler) {
              // The cast erases to UserInfoCore, so a handler of any other type fails here with
              // ClassCastException.
              this.registerBusListeners((T)mHandler);
     }

     @Override
     public void onDispatchEvent(Object mHandler, Object eventHandler) {
              this.dispatchEvent((T)mHandler,eventHandler);
     }

    @Override
    public void unBindEvent(){
        // compareAndSet lets only one caller run the teardown, even if several call it at once,
        // and makes an unbind before any bind a no-op.
        if (bound.compareAndSet(true, false)) {
            if (null != this.disposables) {
                for (int i = 0; i < this.disposables.size(); i++) {
                    Disposable mDisposable = this.disposables.get(i);
                    if (!mDisposable.isDisposed()) {
                        mDisposable.dispose();
                    }
                }
                this.disposables.clear();
            }
            target = null;
        }
        return;
    }

    public void registerBusListeners(T target) {
        // While already bound, a second call does nothing and the first target is kept.
        if (this.bound.compareAndSet(false, true)) {
            this.target = target;
             // The bus is looked up again for every type; if it is absent or not an EventBus, that
             // type is skipped without error, so a bound binder may hold fewer than five
             // subscriptions.
             if( EventApi.getPluginBus("plugin_entshenqu")!=null&&EventApi.getPluginBus("plugin_entshenqu") instanceof  EventBus){
                   this.disposables.add(((EventBus ) EventApi.getPluginBus("plugin_entshenqu")).register(UserQueryResult.class,  this, true , true ));
             }
             if( EventApi.getPluginBus("plugin_entshenqu")!=null&&EventApi.getPluginBus("plugin_entshenqu") instanceof  EventBus){
                   this.disposables.add(((EventBus ) EventApi.getPluginBus("plugin_entshenqu")).register(UserDetailResult.class,  this, true , true ));
             }
             if( EventApi.getPluginBus("plugin_entshenqu")!=null&&EventApi.getPluginBus("plugin_entshenqu") instanceof  EventBus){
                   this.disposables.add(((EventBus ) EventApi.getPluginBus("plugin_entshenqu")).register(RangeStatusResult.class,  this, true , true ));
             }
             if( EventApi.getPluginBus("plugin_entshenqu")!=null&&EventApi.getPluginBus("plugin_entshenqu") instanceof  EventBus){
                   this.disposables.add(((EventBus ) EventApi.getPluginBus("plugin_entshenqu")).register(UserListResult.class,  this, true , true ));
             }
             if( EventApi.getPluginBus("plugin_entshenqu")!=null&&EventApi.getPluginBus("plugin_entshenqu") instanceof  EventBus){
                   this.disposables.add(((EventBus ) EventApi.getPluginBus("plugin_entshenqu")).register(UserPageResult.class,  this, true , true ));
             }
        }
    }
}
