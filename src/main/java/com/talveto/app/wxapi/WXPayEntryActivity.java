package com.talveto.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talveto.app.bean.WxPaySuccessMessage;
import com.talveto.app.config.Constants;
import com.talveto.app.utils.ToastMaster;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调页：WeChat starts it by this fixed class name after a payment. It has no view;
 * a successful payment is only announced to BuyVipActivity, which then asks the server whether
 * the order is paid.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This uses the same app id that the payment request was made with.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        // An intent that did not come from WeChat is not handled, so nothing calls back: close.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This keeps getIntent current when an existing instance is reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    /**
     * Requests from WeChat are not handled by this screen.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types are ignored, but the screen still closes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The event carries no payload, so the receiver must look up the order itself.
                EventBus.getDefault().post(new WxPaySuccessMessage());
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastMaster.toast("支付已取消");
            } else {
                ToastMaster.toast("支付失败");
            }
        }
        // The activity closes in every case because it has no view to stay on.
        finish();
    }
}
