/*
 * Checks the event bus by posting events and reading back what receivers were handed. Recorder
 * keeps each event in a list and is registered with sync set, so the list can be read right after
 * a post. Each test disposes what it registers, because the default bus is shared across tests.
 */
package com.duowan.basesdk;

import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventApi;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The bus hands each event to the receivers registered for its type, keeps named buses apart from
 * the default one, and stops delivering once a subscription is disposed.
 */
public class EventBusTest {

    /**
     * Carries a number so a check can tell which post a receiver was handed.
     */
    static final class Ping {
        final int n;

        Ping(int n) {
            this.n = n;
        }
    }

    /**
     * Posted only to show that a receiver registered for Ping is not handed other types.
     */
    static final class Pong {
    }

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
        bus.post(new Pong());
        assertEquals(1, recorder.events.size());
        assertEquals(1, ((Ping) recorder.events.get(0)).n);

        subscription.dispose();
        bus.post(new Ping(2));
        assertEquals(1, recorder.events.size());
    }

    /**
     * The worker handler is held inside its delivery on another thread while the test posts a
     * Pong; the check is that the Pong receiver ran once, on the test thread.
     */
    @Test
    public void aSyncReceiverTakesTheEventOnThePostingThreadWhileAnotherThreadDelivers() throws Exception {
        EventBus bus = EventBus.getDefault();
        // delivering opens when the worker handler is entered; release lets that handler return,
        // or the handler gives up after 5 s.
        CountDownLatch delivering = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // a reply's event handled on a worker thread, still being delivered
        Disposable worker = bus.register(Ping.class, event -> {
            delivering.countDown();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }, false, true);
        Thread thread = new Thread(() -> bus.post(new Ping(1)));
        thread.start();
        assertTrue(delivering.await(5, TimeUnit.SECONDS));

        List<Thread> handledOn = new ArrayList<>();
        Disposable ui = bus.register(Pong.class, event -> handledOn.add(Thread.currentThread()), true, true);
        bus.post(new Pong());
        // Release comes before join, or the posting thread would sit in the handler until its 5 s
        // wait ran out.
        release.countDown();
        thread.join();
        assertEquals(Collections.singletonList(Thread.currentThread()), handledOn);
        worker.dispose();
        ui.dispose();
    }

    @Test
    public void namedBusIsOnePerNameAndSeparateFromDefault() {
        // The capacity argument differs (0 and 16), yet the name yields one instance, which the
        // plugin lookup also returns; the three default getters all return one object.
        MessageBus named = MessageBus.create(0, "event_bus_test");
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
        // observe adds a second subscriber to Ping beside the registered receiver; once a is
        // disposed, only this stream gets Ping 8, so onNamed stays at 1.
        Disposable c = named.observe(Ping.class).subscribe(observed::add);
        a.dispose();
        named.post(new Ping(8));
        assertEquals(1, onNamed.events.size());
        assertEquals(1, observed.size());
        assertEquals(8, observed.get(0).n);

        b.dispose();
        c.dispose();
    }
}
