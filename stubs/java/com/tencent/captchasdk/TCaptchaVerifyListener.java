// Stand-in for TCaptchaVerifyListener of the Tencent Cloud captcha SDK (com.tencent.captchasdk), not
// served here.
package com.tencent.captchasdk;

import org.json.JSONObject;

public interface TCaptchaVerifyListener {

    void onVerifyCallback(JSONObject result);
}
