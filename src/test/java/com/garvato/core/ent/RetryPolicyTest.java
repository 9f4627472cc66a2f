/*
 * Checks EntCoreImpl's timeout and retry timing by advancing the Robolectric main looper's clock
 * to one millisecond short of each deadline and then onto it, so each assertion pins the exact
 * moment a timeout or retry fires. The core updates the policy object handed to
 * requestObservableWithPolicy as attempts run, so the test reads its attempt count and next delay
 * between steps.
 */
package com.garvato.core.ent;

import android.app.Application;
import android.os.Looper;

import com.duowan.baseapi.service.protocol.ServiceAppEnvironment;
import com.garvato.core.ent.transport.EntCoreImpl;
import com.garvato.core.extendinfo.ExtendProtocols;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

import io.reactivex.subscribers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A request that gets no reply waits 5 s, is sent once more with the timeout grown by half
 * (7.5 s), and then fails with EntTimeoutError: the default policy driven by the real core.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetryPolicyTest {

    @Test
    public void unansweredRequestRetriesOnceThenTimesOut() {
        // Set in each test, because Robolectric builds a new application for every test.
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        // No signalling SDK is started here, so what the core sends goes nowhere and no reply comes.
        EntCoreImpl core = new EntCoreImpl(new ServiceAppEnvironment(Collections.singletonMap(0, 60005), "TEST"));
        // Without this the channel stays down, and the request takes the no-connection path that
        // the second test covers.
        core.onSvcChannelState(2); // channel READY

        DefaultRetryPolicyTwo policy = new DefaultRetryPolicyTwo();
        TestSubscriber<ExtendProtocols.PExtendInfoResponse> subscriber = core.requestObservableWithPolicy(
                ExtendProtocols.PExtendInfoResponse.class, new ExtendProtocols.PExtendInfoRequest(), policy, null).test();
        assertEquals(5000, policy.getDelayMs());

        // 4999 ms is one short of the 5000 ms first wait, so the subscriber must still be open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        subscriber.assertNoErrors().assertNotComplete();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // First timeout: one retry allowed, the next wait is 1.5 times longer.
        assertEquals(1, policy.getAttempts());
        // 5000 × 1.5 = 7500.
        assertEquals(7500, policy.getDelayMs());
        subscriber.assertNoErrors().assertNotComplete();

        // The retry went out at 5000 ms, so 7499 ms more is one short of its 7500 ms wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7499));
        subscriber.assertNoErrors().assertNotComplete();

        // With two attempts used, no retry is left, so this timeout ends the stream with
        // EntTimeoutError.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        subscriber.assertError(EntTimeoutError.class);
        assertEquals(2, policy.getAttempts());
    }

    @Test
    public void requestWhileChannelStaysDownFailsAfterItsRetries() {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        // The channel never becomes ready: the core tries again 3, 6 and 9 s later, then gives up.
        EntCoreImpl core = new EntCoreImpl(new ServiceAppEnvironment(Collections.singletonMap(0, 60005), "TEST"));

        TestSubscriber<ExtendProtocols.PExtendInfoResponse> subscriber = core.requestObservableWithPolicy(
                ExtendProtocols.PExtendInfoResponse.class, new ExtendProtocols.PExtendInfoRequest(), new DefaultRetryPolicyTwo(), null).test();

        // At 8999 ms the 3 s and 6 s tries have passed but the 9 s one has not, so nothing has
        // failed yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8999));
        subscriber.assertNoErrors().assertNotComplete();

        // At 9000 ms the last try still finds no channel, and the error is EntNoConnectionError,
        // not a timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        subscriber.assertError(EntNoConnectionError.class);
    }
}
