/*
 * Checks the WeChat bind flow against a fresh WeChatOAuthServer for each test. Each test sets the
 * game activity and an H5 Messenger that collects every JSON. reply() starts an entry activity
 * with a WeChat response and idles the main looper, where the HTTP callbacks and the H5 handler
 * run. It keeps idling until H5 or a toast hears of the reply. The tests cover the uninstalled
 * case, the outgoing auth request, success through three entry activities, server-side failures,
 * and denied or cancelled replies.
 */
package com.obbenex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import cc.dkmproxy.framework.AkSDKConfig;
import cc.dkmproxy.openapi.AkSDK;

import com.obbenex.sdk.aidl.AidlManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.WeChatClient;
import standin.WeChatOAuthServer;

@RunWith(RobolectricTestRunner.class)
public class WeChatBindTest {
    private static final Class<? extends Activity> ENTRY = com.tencent.tmgp.cqsjzcjtx.wxapi.WXEntryActivity.class;
    private final List<String> h5 = new CopyOnWriteArrayList<>();
    private WeChatOAuthServer wechat;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        wechat = new WeChatOAuthServer();
        AkSDKConfig.wx_appid = "wx_test_appid";
        AkSDKConfig.wx_api = wechat.url();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AkSDK.getInstance().setActivity(game);
        // Reset in every test because AidlManager is a singleton; without it, messages would go to
        // an earlier test's list.
        AidlManager.getInstance().setH5Messenger(new Messenger(new Handler(Looper.getMainLooper(), msg -> h5.add(msg.getData().getString("json")))));
    }

    @After
    public void tearDown() {
        wechat.stop();
    }

    // WeChat's reply, then the main looper until H5 or a toast hears of it
    private Activity reply(Class<? extends Activity> entry, int errCode, String code) throws Exception {
        Activity activity = WeChatClient.reply(RuntimeEnvironment.getApplication(), entry, errCode, "err" + errCode, code, "wechat_sdk_bind");
        // Stops at the first H5 message or any toast, or after 5 s without failing. A toast left
        // over from earlier therefore ends the wait at once.
        for (long end = System.currentTimeMillis() + 5000; h5.isEmpty() && ShadowToast.getTextOfLatestToast() == null
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void bindToastsWithoutWeChatAndAsksWeChatWhenInstalled() throws Exception {
        WXDKMmanager.getInstance().bindWechat();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        WeChatClient.install(RuntimeEnvironment.getApplication());
        WXDKMmanager.getInstance().bindWechat();
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", sent.getStringExtra("_wxapi_sendauth_req_scope"));
        assertEquals("wechat_sdk_bind", sent.getStringExtra("_wxapi_sendauth_req_state"));
    }

    @Test
    public void eachEntryActivitySendsTheFetchedProfileToH5() throws Exception {
        // Each iteration adds its own code because the OAuth server forgets a code after one
        // exchange.
        List<Class<? extends Activity>> entries = List.of(com.obbenex.com.tencent.tmgp.bpsgbt.wxapi.WXEntryActivity.class,
                com.obbenex.test.a.dkm.wxapi.WXEntryActivity.class, ENTRY);
        for (int i = 0; i < entries.size(); i++) {
            wechat.addUser("code" + i, "openid" + i, "nick" + i, "http://img/" + i);
            // Cleared so that the size check counts only this reply.
            h5.clear();
            Activity activity = reply(entries.get(i), BaseResp.ErrCode.ERR_OK, "code" + i);
            assertEquals(1, h5.size());
            JSONObject profile = new JSONObject(h5.get(0));
            assertEquals("openid" + i, profile.getString("openid"));
            assertEquals("nick" + i, profile.getString("nickname"));
            assertEquals(1, profile.getInt("dkmcode"));
            assertTrue(activity.isFinishing());
        }
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedExchangeOrProfileToastsAndSendsNothing() throws Exception {
        // No user was added for this code, so the server answers with an error JSON instead of a
        // token.
        reply(ENTRY, BaseResp.ErrCode.ERR_OK, "unknown");
        assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());

        // Needed because reply() stops waiting as soon as any toast text exists.
        ShadowToast.reset();
        // org.json drops a key put with a null value, so this profile arrives without headimgurl.
        wechat.addUser("noimage", "openid", "nick", null);
        reply(ENTRY, BaseResp.ErrCode.ERR_OK, "noimage");
        assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
        assertTrue(h5.isEmpty());
    }

    @Test
    public void deniedAndCancelledRepliesSendTheErrorToH5() throws Exception {
        for (int errCode : new int[]{BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL}) {
            h5.clear();
            // reply() sends errStr as "err" followed by the error code, and the H5 JSON must echo
            // that in wx_errStr.
            reply(ENTRY, errCode, null);
            assertEquals(1, h5.size());
            JSONObject error = new JSONObject(h5.get(0));
            assertEquals(errCode, error.getInt("wx_errCode"));
            assertEquals("err" + errCode, error.getString("wx_errStr"));
            assertEquals(0, error.getInt("dkmcode"));
        }
    }
}
