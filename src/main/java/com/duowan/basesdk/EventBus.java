package com.duowan.basesdk;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线：按事件类型分发。getDefault()/getInstance()/instance() 是同一条默认总线，
 * create(capacity, name) 按名字给出命名总线（同名只建一条，见 MessageBus）。
 * RxBus、AppBus、AppEventBus、EventCenter、EventDispatcher、MessageBus 都是它的别名。
 */
public class EventBus {

    private static final String TAG = "EventBus";

    private static final EventBus DEFAULT = new EventBus(0, "default");

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    /**
     * The same events, unserialized, for the receivers that take them on the posting thread: the
     * serialized bus hands an event posted while another thread delivers to that thread.
     */
    private final Subject<Object> direct = PublishSubject.create();

    /**
     * Queue size of the asynchronous (main-thread) delivery; 0 means RxJava's default buffer size.
     */
    private final int capacity;

    private final String name;

    protected EventBus(int capacity, String name) {
        this.capacity = capacity > 0 ? capacity : Flowable.bufferSize();
        this.name = name;
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public static EventBus getInstance() {
        return DEFAULT;
    }

    public static EventBus instance() {
        return DEFAULT;
    }

    /**
     * The bus of that name, created on first use; the same name always gives the same bus.
     */
    public static EventBus create(int capacity, String name) {
        return MessageBus.create(capacity, name);
    }

    public String getName() {
        return name;
    }

    public void post(Object event) {
        if (event == null) {
            MLog.warn(TAG, "[%s] post null event ignored", name);
            return;
        }
        direct.onNext(event);
        bus.onNext(event);
    }

    public boolean hasObservers() {
        return bus.hasObservers() || direct.hasObservers();
    }

    /**
     * Events of the type (or a subtype) posted from now on, on the posting thread.
     */
    public <T> Observable<T> observe(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    /**
     * Like observe(eventType); when owner is an RxLifecycle provider (RxFragment, RxFragmentActivity)
     * the stream ends with the owner's lifecycle.
     */
    @SuppressWarnings("unchecked")
    public <T> Observable<T> observe(Class<T> eventType, Object owner) {
        Observable<T> observable = observe(eventType);
        if (owner instanceof LifecycleProvider) {
            observable = observable.compose(((LifecycleProvider) owner).<T>bindToLifecycle());
        }
        return observable;
    }

    public <T> Disposable observe(Class<T> eventType, RxBusInterface receiver, boolean observeOnMain) {
        return register(eventType, receiver, observeOnMain, false);
    }

    public <T> Observable<T> observeFor(Class<T> eventType, Object owner) {
        return observe(eventType, owner);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return observe(eventType);
    }

    public <T> Observable<T> toObservable(Class<T> eventType, Object owner) {
        return observe(eventType, owner);
    }

    public <T> Observable<T> register(Class<T> eventType) {
        return observe(eventType);
    }

    public <T> Disposable register(Class<T> eventType, RxBusInterface receiver, boolean observeOnMain) {
        return register(eventType, receiver, observeOnMain, false);
    }

    /**
     * Hands every event of the type to receiver.onEventHandle until the returned Disposable is
     * disposed. sync delivers on the posting thread; otherwise observeOnMain delivers on the main
     * thread. An exception thrown by the receiver is logged and the subscription stays.
     */
    public <T> Disposable register(Class<T> eventType, final RxBusInterface receiver, boolean observeOnMain, boolean sync) {
        Observable<T> observable = direct.ofType(eventType);
        if (!sync && observeOnMain) {
            observable = observe(eventType).observeOn(AndroidSchedulers.mainThread(), false, capacity);
        }
        return observable.subscribe(new Consumer<T>() {
            @Override
            public void accept(T event) throws Exception {
                try {
                    receiver.onEventHandle(event);
                } catch (Throwable t) {
                    MLog.error(TAG, "[" + name + "] handle " + event.getClass().getName() + " failed", t);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MLog.error(TAG, throwable);
            }
        });
    }

    public <T> Disposable subscribe(Class<T> eventType, RxBusInterface receiver, boolean observeOnMain) {
        return register(eventType, receiver, observeOnMain, false);
    }

    public <T> Disposable subscribe(Class<T> eventType, RxBusInterface receiver, boolean observeOnMain, boolean sync) {
        return register(eventType, receiver, observeOnMain, sync);
    }

    public <T> Disposable registerHandler(Class<T> eventType, RxBusInterface receiver, boolean observeOnMain, boolean sync) {
        return register(eventType, receiver, observeOnMain, sync);
    }

    public <T> Disposable registerSync(Class<T> eventType, RxBusInterface receiver, boolean observeOnMain, boolean sync) {
        return register(eventType, receiver, observeOnMain, sync);
    }

    public <T> Disposable registerWithOption(Class<T> eventType, RxBusInterface receiver, boolean observeOnMain, boolean sync) {
        return register(eventType, receiver, observeOnMain, sync);
    }

    @Override
    public String toString() {
        return "EventBus{" + name + "}";
    }
}
