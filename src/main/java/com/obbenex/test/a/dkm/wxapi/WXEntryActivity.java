/*
 * Activity that receives WeChat Open SDK events: on creation it passes itself, as both activity
 * and event handler, to the shared WeChatManager, and each WeChat response goes to that manager's
 * WeChatResponse.
 */
package com.obbenex.test.a.dkm.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.obbenex.sdk.util.WeChatManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化微信
        WeChatManager.getInstance().WeChatInit(this,this);

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    /**
     * Requests started from WeChat are left unhandled because this body is empty.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        //处理微信返回结果
        WeChatManager.getInstance().WeChatResponse(this,baseResp);
    }
}
