/*
 * Starts the WeChat authorization that binds an account. bindWechat builds the API client from the
 * SDK's current activity on first use, registers the app id and sends a SendAuth request. The
 * request's state string later tells WeChatManager.WeChatResponse to run the bind flow.
 */
package com.obbenex.sdk;

import android.content.Context;
import android.widget.Toast;

import cc.dkmproxy.framework.AkSDKConfig;
import cc.dkmproxy.framework.util.AKLogUtil;
import cc.dkmproxy.openapi.AkSDK;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

//微信登录
public class WXDKMmanager {

    private static WXDKMmanager instance;
    private static byte[] lock = new byte[0];
    Context context;
    private IWXAPI iwxapi;
    public static String appid = "";

    public WXDKMmanager(){
        appid= AkSDKConfig.wx_appid;
    }

    public static WXDKMmanager getInstance() {

        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new WXDKMmanager();
                }
            }
        }
        return instance;
    }

    public void bindWechat() {
        AKLogUtil.d("绑定微信功能被调用");

        // The client is built once and reused, so it stays tied to the activity that was current
        // on the first call.
        if (iwxapi == null) {
            iwxapi = WXAPIFactory.createWXAPI(AkSDK.getInstance().getActivity(), appid);
        }


        iwxapi.registerApp(appid);

        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(AkSDK.getInstance().getActivity(), "您还未安装微信客户端", Toast.LENGTH_LONG).show();
        } else {

            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // WeChatManager compares the reply's state with this exact string before exchanging
            // the code, so both must change together.
            req.state = "wechat_sdk_bind";
            iwxapi.sendReq(req);

        }
    }




}
