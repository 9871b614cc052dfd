/*
 * Drives the WeChat bind flow and the user-info upload end to end against local HTTP servers,
 * printing what each side received. It points AkSDKConfig at a WeChatOAuthServer, makes a
 * Robolectric activity the game activity and registers a Messenger that collects every JSON sent
 * to H5. It then plays three WeChat replies and waits for each one to reach H5. The second half
 * points the strategy's report address at a ReportServer and waits for two uploaded records.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import cc.dkmproxy.framework.AkSDKConfig;
import cc.dkmproxy.openapi.AkSDK;

import com.obbenex.sdk.WXDKMmanager;
import com.obbenex.sdk.aidl.AidlManager;
import com.tencent.bugly.gameadsdk.crashreport.biz.b;
import com.tencent.bugly.gameadsdk.crashreport.common.strategy.StrategyBean;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ReportServer;
import standin.WeChatClient;
import standin.WeChatOAuthServer;

@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Filled on the main looper by the H5 handler and read from the test thread in waitFor, so it
     * must be a thread-safe list.
     */
    private final List<String> h5 = new CopyOnWriteArrayList<>();

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 5 s and idles the main looper each round, because the HTTP
        // callbacks and the H5 handler run there. On timeout it returns without failing.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WeChatOAuthServer wechat = new WeChatOAuthServer();
        wechat.addUser("code-alice", "openid-alice", "Alice", "http://127.0.0.1/alice.png");
        wechat.addUser("code-bob", "openid-bob", "Bob", "http://127.0.0.1/bob.png");
        AkSDKConfig.wx_appid = "wx_example";
        AkSDKConfig.wx_secret = "example_secret";
        AkSDKConfig.wx_api = wechat.url();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AkSDK.getInstance().setActivity(game);
        AidlManager.getInstance().setH5Messenger(new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            System.out.println("H5 got: " + msg.getData().getString("json"));
            // Returning true (add on this list always succeeds) tells the Handler that the message
            // was handled.
            return h5.add(msg.getData().getString("json"));
        })));

        WeChatClient.install(app);
        WXDKMmanager.getInstance().bindWechat();
        Intent request = shadowOf(game).getNextStartedActivity();
        System.out.println("sent to WeChat: " + request.getComponent().flattenToShortString() + " scope="
                + request.getStringExtra("_wxapi_sendauth_req_scope") + " state=" + request.getStringExtra("_wxapi_sendauth_req_state"));
        // Each code is a separate user because the OAuth server forgets a code after one exchange.
        // Null plays a cancelled reply that carries no code.
        for (String code : new String[]{"code-alice", "code-bob", null}) {
            // Captured for each reply, so waitFor waits for a message that is new to this
            // iteration.
            int before = h5.size();
            WeChatClient.reply(app, com.tencent.tmgp.cqsjzcjtx.wxapi.WXEntryActivity.class, code == null ? BaseResp.ErrCode.ERR_USER_CANCEL
                    : BaseResp.ErrCode.ERR_OK, code == null ? "cancelled" : null, code, "wechat_sdk_bind");
            waitFor(() -> h5.size() > before);
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        ReportServer reports = new ReportServer();
        StrategyBean strategy = com.tencent.bugly.gameadsdk.crashreport.common.strategy.a.a().c();
        strategy.r = reports.url();
        b.a(app, null);
        b.a();
        b.a(strategy, false);
        waitFor(() -> reports.records.size() >= 2);
        System.out.println("report server holds " + reports.records);
    }
}
