/*
 * Carries a WeChat bind from the returned reply through two HTTP steps. WeChatInit lets the SDK
 * parse the entry activity's intent and call back into WeChatResponse. A successful reply with the
 * bind state has its code exchanged for a token and openid. The profile is then fetched and handed
 * to AidlManager.goToH5Method with dkmcode 1, while denial or cancel sends a short JSON with
 * dkmcode 0. appid and secret are copied from AkSDKConfig once, when the singleton is built.
 */
package com.obbenex.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cc.dkmproxy.framework.AkSDKConfig;
import cc.dkmproxy.framework.util.AKHttpApi;
import cc.dkmproxy.framework.util.AKLogUtil;
import cc.dkmproxy.framework.utils.http.IHttpRequestJsonCallBack;
import cc.dkmproxy.openapi.AkSDK;

import com.obbenex.sdk.aidl.AidlManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//微信登录
public class WeChatManager {

    private static WeChatManager instance;
    private static byte[] lock = new byte[0];
    Context context;
    public static String appid = "";
    public static String secret = "";

    public WeChatManager(){
        appid= AkSDKConfig.wx_appid;
        secret= AkSDKConfig.wx_secret;
    }

    public static WeChatManager getInstance() {

        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new WeChatManager();
                }
            }
        }
        return instance;
    }


    /**
     * A new API object is created on every call; handleIntent passes what it parses to the
     * handler's onReq or onResp.
     */
    public void WeChatInit(Activity cx,IWXAPIEventHandler wxEntryActivity){
        IWXAPI api = WXAPIFactory.createWXAPI(cx, appid);
        Intent intent = cx.getIntent();
        api.handleIntent(intent, wxEntryActivity);
        AKLogUtil.d("微信返回初始化 appid="+appid);

    }
    public void WeChatResponse(Activity cx,BaseResp baseResp){
        AKLogUtil.d("微信返回码 onWeChatFinish,Code="+baseResp.errCode);
        // Only ERR_OK with the bind state starts network work; denial and cancel report to the H5
        // side, and any other code just closes the activity.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:

                // 此处的code就是登录凭证，需要异步通过https协议拿code，去微信后台换取openid
                String code = ((SendAuth.Resp) baseResp).code;
                String state = ((SendAuth.Resp) baseResp).state;

                if("wechat_sdk_bind".equals(state)){
                    //微信绑定请求
                    doBindWxHttp(code);
                }




                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("wx_errCode", baseResp.errCode);
                    jsonObject.put("wx_errStr", baseResp.errStr);
                    jsonObject.put("dkmcode", 0);
                    AidlManager.getInstance().goToH5Method(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("wx_errCode", baseResp.errCode);
                    jsonObject.put("wx_errStr", baseResp.errStr);
                    jsonObject.put("dkmcode", 0);
                    AidlManager.getInstance().goToH5Method(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // Reached for every code, so the entry activity never stays open; the HTTP callbacks
        // started above outlive it and show their toasts on the SDK's activity instead.
        cx.finish();
    }

    /**
     * Written by the token callback and read just after; optString leaves them empty when a key is
     * missing, so they can hold empty strings after a failed exchange.
     */
    private String wxToken;
    private String wxOpenid;
    // 通过code获取access_token，openid
    private void doBindWxHttp(String code){

        Map<String, String> resources = new HashMap<String, String>();
        resources.put("code",code);

        // The code goes into the query string and the map; for example, code C ends the URL with
        // code=C&grant_type=authorization_code after the configured appid and secret.
        String StrUrl = String.format(AkSDKConfig.wx_api + "/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",appid,secret,code);

        AKHttpApi httpApi = new AKHttpApi();
        httpApi.send(AKHttpApi.ProxySdkHttpMethod.GET, StrUrl, resources, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                wxToken = jsObj.optString("access_token");
                wxOpenid = jsObj.optString("openid");

                // Both keys must be present to continue; otherwise only a failure toast appears
                // and nothing reaches the H5 side.
                if (jsObj.has("access_token") && jsObj.has("openid")) {

                    // 获取微信用户信息
                    getWechatUserMsg(wxToken, wxOpenid);
                    return;
                }




                Toast.makeText(AkSDK.getInstance().getActivity(), "绑定失败", Toast.LENGTH_SHORT).show();


            }
        });
    }

    // 获取微信用户信息
    public void getWechatUserMsg(String access_token, String openId){

        Map<String, String> resources = new HashMap<String, String>();
        String StrUrl = String.format(AkSDKConfig.wx_api + "/sns/userinfo?access_token=%s&openid=%s",access_token,openId);

        AKHttpApi httpApi = new AKHttpApi();
        httpApi.send(AKHttpApi.ProxySdkHttpMethod.GET, StrUrl, resources, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {

                try {
                    // dkmcode 1 marks success, against the 0 sent on denial or cancel; it is added
                    // before the check, but only a complete profile is forwarded.
                    jsObj.put("dkmcode", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // All three fields are required; missing any gives the same failure toast as a
                // failed token exchange.
                if (jsObj.has("nickname")&&jsObj.has("openid")&&jsObj.has("headimgurl")) {

                    //获取微信用户信息成功
                    AidlManager.getInstance().goToH5Method(jsObj.toString());
                    AKLogUtil.d("微信返回="+ jsObj);
                    return;
                }


                Toast.makeText(AkSDK.getInstance().getActivity(), "绑定失败", Toast.LENGTH_SHORT).show();



            }
        });

    }




}
