/*
 * Exercises the user-info session logic, with the strategy's report address pointed at a fresh
 * ReportServer before each test. drain() makes the async uploads observable by queueing a latch on
 * the single worker thread. stored() reads this process's rows from b.store, newest first.
 */
package com.tencent.bugly.gameadsdk.crashreport.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.tencent.bugly.gameadsdk.BuglyStrategy;
import com.tencent.bugly.gameadsdk.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.gameadsdk.proguard.w;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ReportServer server;

    @Before
    public void setUp() throws Exception {
        server = new ReportServer();
        report(server.url());
    }

    @After
    public void tearDown() {
        b.a(app);
        b.a(new StrategyBean(), true);
        server.stop();
    }

    private static void report(String url) {
        com.tencent.bugly.gameadsdk.crashreport.common.strategy.a.a().c().r = url;
    }

    /** Waits until the background worker has run everything queued before now. */
    private static void drain() throws InterruptedException {
        // Only tasks due by now run before the latch; an upload scheduled with a positive delay
        // can still be pending when this returns.
        CountDownLatch done = new CountDownLatch(1);
        w.a().a(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static com.tencent.bugly.gameadsdk.crashreport.common.info.a info() {
        return com.tencent.bugly.gameadsdk.crashreport.common.info.a.b();
    }

    private List<UserInfoBean> stored() {
        return b.store.a(info().d);
    }

    @Test
    public void startRecordsTheLaunchAndUploadsIt() throws Exception {
        b.a(app, null);
        drain();
        assertEquals(1, server.records.size());
        assertEquals(1, server.records.get(0).getInt("type"));
        // An f above 0 shows that UploadTask got a 200 and wrote the upload time back.
        assertTrue(stored().get(0).f > 0);
    }

    @Test
    public void onceADayRecordsOneLaunchAndUploadsItIfItWasNot() throws Exception {
        // With r null, UploadTask returns before sending, so whatever the first start stores stays
        // pending until the address is set again.
        report(null);
        BuglyStrategy strategy = new BuglyStrategy();
        strategy.setRecordUserInfoOnceADay(true);
        b.a(app, strategy);
        drain();
        b.a(app);
        report(server.url());
        b.a(app, strategy);
        drain();
        assertEquals(1, server.records.size());
    }

    @Test
    public void backFromBackgroundStartsANewSession() throws Exception {
        b.a(app, null);
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        game.pause();
        // Moves the stamped pause time back by more than b.d, so at resume now - b.h > b.d holds
        // and a type-4 row is stored.
        b.h -= b.d + 1;
        // A zero delay makes that row's upload due at once, so drain() waits for it.
        b.e = 0;
        game.resume();
        drain();
        assertEquals(4, server.records.get(server.records.size() - 1).getInt("type"));
        assertEquals(Activity.class.getName(), info().p);

        // This pause restamps b.h with the current time, so the immediate resume falls inside b.d
        // and adds no row.
        game.pause();
        game.resume();
        assertEquals(2, stored().size());
    }

    @Test
    public void newStrategyChangesTheLimitsAndUploads() throws Exception {
        // With no address set, nothing is sent while the limits change, and the pending rows wait
        // for the later call.
        report(null);
        b.a(app, null);
        b.a();
        drain();
        StrategyBean strategy = new StrategyBean();
        strategy.q = 1000;
        strategy.w = 1;
        strategy.x = 2000;
        b.a(strategy, true);
        assertEquals(1000, b.e);
        assertEquals(1, b.c);
        assertEquals(2000, b.d);
        b.a(-1);
        assertEquals(com.tencent.bugly.gameadsdk.crashreport.common.strategy.a.a().c().q, b.f);
        b.a(0);

        report(server.url());
        // More than one row is pending here, but w is 1, so UploadTask's LIMIT lets only the
        // newest through.
        b.a(strategy, false);
        drain();
        assertEquals(1, server.records.size());
    }

    @Test
    public void recordsStayPendingWhileTheServerIsDown() throws Exception {
        // With the server down, UploadTask's connection fails, the error is only logged and the
        // row keeps upload 0.
        server.stop();
        b.a(app, null);
        drain();
        assertEquals(0, stored().get(0).f);

        server = new ReportServer();
        report(server.url());
        b.store.a();
        drain();
        assertEquals(1, server.records.size());
        assertTrue(stored().get(0).f > 0);
    }

    @Test
    public void stopUnregistersTheCallbacks() throws Exception {
        b.a(app, null);
        b.a(app);
        Robolectric.buildActivity(Activity.class).setup();
        assertNotEquals(Activity.class.getName(), info().p);
    }
}
