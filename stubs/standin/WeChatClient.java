/*
 * Stand-in for the WeChat app on the phone, which can't be had here: it installs WeChat's package, signed
 * as the OpenSDK checks, and answers a SendAuth request by starting the game's WXEntryActivity with its reply.
 */
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class WeChatClient {
    private static final String PACKAGE = "com.tencent.mm";

    public static void install(Context context) throws ReflectiveOperationException {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = PACKAGE;
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        Shadows.shadowOf(context.getPackageManager()).installPackage(weChat);
    }

    /**
     * Unlike the real WeChat app, which echoes the state of the request it received, this replies
     * with whatever code, error and state the caller passes, without reading any request.
     */
    public static <T extends Activity> T reply(Context context, Class<T> entry, int errCode, String errStr, String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        resp.code = code;
        resp.state = state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent(context, entry).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", PACKAGE)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(null, 0, PACKAGE));
        return Robolectric.buildActivity(entry, intent).setup().get();
    }
}
