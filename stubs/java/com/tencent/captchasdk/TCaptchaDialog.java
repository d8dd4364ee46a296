// Stand-in for TCaptchaDialog of the Tencent Cloud captcha SDK (com.tencent.captchasdk), not served here:
// there is no captcha service, so the dialog (built in code) only asks the user to confirm, then reports
// {"ret":0,"ticket":...,"randstr":...} with random values; closing it reports {"ret":2}.
package com.tencent.captchasdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Unlike the SDK, whose dialog loads the captcha for appId with params, this stub ignores both
 * arguments and keeps only the listener.
 */
public class TCaptchaDialog extends Dialog {

    private static final int RET_VERIFIED = 0;
    private static final int RET_CLOSED = 2;
    private static final String RANDSTR_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final TCaptchaVerifyListener mListener;
    private boolean mAnswered;

    public TCaptchaDialog(Context context, String appId, TCaptchaVerifyListener listener, String params) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("安全验证");
        int padding = (int) (20 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(getContext());
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        message.setText("请确认是您本人操作");
        root.addView(message);
        Button confirm = new Button(getContext());
        confirm.setText("确认");
        confirm.setOnClickListener(v -> {
            answer(verified());
            dismiss();
        });
        root.addView(confirm);
        setContentView(root);
        setOnCancelListener(dialog -> answer(result(RET_CLOSED)));
    }

    private void answer(JSONObject result) {
        if (mAnswered || mListener == null) {
            return;
        }
        mAnswered = true;
        mListener.onVerifyCallback(result);
    }

    private static JSONObject verified() {
        JSONObject result = result(RET_VERIFIED);
        SecureRandom random = new SecureRandom();
        StringBuilder randstr = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            randstr.append(RANDSTR_CHARS.charAt(random.nextInt(RANDSTR_CHARS.length())));
        }
        try {
            result.put("ticket", UUID.randomUUID().toString().replace("-", ""));
            result.put("randstr", randstr.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    private static JSONObject result(int ret) {
        JSONObject result = new JSONObject();
        try {
            result.put("ret", ret);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
