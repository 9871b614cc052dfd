/*
 * Activity that receives WeChat Open SDK callbacks and hands them to the shared WeChatManager
 * singleton; requests from WeChat are ignored.
 */
package com.tencent.tmgp.cqsjzcjtx.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.obbenex.sdk.util.WeChatManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler 
{
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Passes this activity twice, once as the Activity and once as the IWXAPIEventHandler.
		WeChatManager.getInstance().WeChatInit(this,this);
	}

	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// Every response goes back to WeChatManager together with this activity.
		WeChatManager.getInstance().WeChatResponse(this, resp);
	}
}
