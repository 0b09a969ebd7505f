/*
 * Receives the WeChat pay result: onCreate and onNewIntent pass the launching intent to the
 * IWXAPI, which calls back onResp, and onResp shows a toast for each pay response.
 */
package com.example.administrator.takebus.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

	private Button mBtnGoEvaluete;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		Log.e("APP_ID","APP_ID=YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return this newer intent rather
		// than the one that first started the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
	 	// Responses of any other type are ignored.
	 	if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
	 		// Code 0 shows success and leaves the activity open, while -1 and -2 show the same
	 		// failure text and finish it; any other code does nothing.
	 		if(resp.errCode == 0){
	 			Toast.makeText(WXPayEntryActivity.this, "支付成功!", Toast.LENGTH_LONG).show();
	 		}else if(resp.errCode == -1){
				Toast.makeText(WXPayEntryActivity.this, "支付失败!", Toast.LENGTH_LONG).show();
				finish();

	 		}else if(resp.errCode == -2){
				Toast.makeText(WXPayEntryActivity.this, "支付失败!", Toast.LENGTH_LONG).show();
				finish();
	 		}
	 	}
	}
}
