/*
 * Checks the event bus through its static entry points. A receiver registered for one event class
 * gets only posts of that class, on the posting thread, until its Disposable is disposed.
 * EventBus, MessageBus and RxBus all return one default object, and create with the same name
 * returns one bus however it is reached. Posts on a named bus reach neither default-bus receivers
 * nor disposed ones, while a separate observe stream on that bus keeps receiving.
 */
package com.duowan.basesdk;

import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventApi;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The bus hands each event to the receivers registered for its type, keeps named buses apart from
 * the default one, and stops delivering once a subscription is disposed.
 */
public class EventBusTest {

    static final class Ping {
        final int n;

        Ping(int n) {
            this.n = n;
        }
    }

    static final class Pong {
    }

    /**
     * Keeps every delivered event in arrival order. Delivery is synchronous here, so the list can
     * be checked straight after post without waiting.
     */
    static final class Recorder implements RxBusInterface {
        final List<Object> events = new ArrayList<>();

        @Override
        public void onEventHandle(Object event) {
            events.add(event);
        }
    }

    @Test
    public void deliversByTypeUntilDisposed() {
        EventBus bus = EventBus.getDefault();
        Recorder recorder = new Recorder();
        // sync = true: delivered on the posting thread.
        Disposable subscription = bus.register(Ping.class, recorder, true, true);

        bus.post(new Ping(1));
        // A Pong proves delivery is filtered by class: the Ping receiver must not see it, so the
        // count stays at 1.
        bus.post(new Pong());
        assertEquals(1, recorder.events.size());
        assertEquals(1, ((Ping) recorder.events.get(0)).n);

        subscription.dispose();
        // Posted after dispose, so the count must stay at 1 rather than reach 2.
        bus.post(new Ping(2));
        assertEquals(1, recorder.events.size());
    }

    @Test
    public void namedBusIsOnePerNameAndSeparateFromDefault() {
        MessageBus named = MessageBus.create(0, "event_bus_test");
        // A different first argument still returns the instance made above. A later create with
        // the same name never yields a second bus.
        assertSame(named, EventBus.create(16, "event_bus_test"));
        assertSame(named, EventApi.getPluginBus("event_bus_test"));
        assertSame(EventBus.getDefault(), MessageBus.getInstance());
        assertSame(EventBus.getDefault(), RxBus.getDefault());

        Recorder onNamed = new Recorder();
        Recorder onDefault = new Recorder();
        Disposable a = named.register(Ping.class, onNamed, true, true);
        Disposable b = EventBus.getInstance().register(Ping.class, onDefault, true, true);

        named.post(new Ping(7));
        assertEquals(1, onNamed.events.size());
        assertTrue(onDefault.events.isEmpty());

        List<Ping> observed = new ArrayList<>();
        // Subscribed after Ping(7) was posted, so this stream sees only what comes next. After a
        // is disposed, Ping(8) reaches this stream alone: observed holds one Ping with n 8, and
        // onNamed stays at 1.
        Disposable c = named.observe(Ping.class).subscribe(observed::add);
        a.dispose();
        named.post(new Ping(8));
        assertEquals(1, onNamed.events.size());
        assertEquals(1, observed.size());
        assertEquals(8, observed.get(0).n);

        // The default bus is one object shared by every test, so both subscriptions are disposed
        // to keep later posts away from these recorders.
        b.dispose();
        c.dispose();
    }
}
