/*
 * Loads one recruitment post by the "id" extra into editable title and content fields plus an
 * update-date label, and saves the edited title and content back under the same id. One method,
 * requestHttpData, builds both requests: the type it is given is captured by an anonymous
 * IHttpProcess that picks the endpoint, the parameters and the response handling. onCreate binds
 * the views before it starts the load, so fillData always has its fields. The save button goes
 * through checkJobsInfo, which sends the save request only when both fields are non-empty.
 */
package com.talveto.app.ui.activity.center;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.interfaces.IHttpProcess;
import com.talveto.app.utils.Common;
import com.talveto.app.utils.GsonJsonUtil;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Shows one recruitment post (extra "id") and lets its owner change the title and content.
 * A successful save returns RESULT_OK so RecruitmentInfoActivity reloads its list.
 */
public class AdvertiseDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These two values select which request requestHttpData builds. The callbacks compare them
     * with the captured type and ignore the "which" argument they receive.
     */
    private int REQUEST_TYPE_GETDATA = 0;
    private int REQUEST_TYPE_COMMITDATA = 1;

    private String mId;
    private EditText ed_title;
    private EditText ed_content;
    private TextView tv_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertise_detail);
        // Read once. Both the load and the save send this same value as "id".
        mId = getIntent().getStringExtra("id");
        initView();
        requestHttpData(REQUEST_TYPE_GETDATA);
    }

    private void initView() {
        ImageView imgBack = findViewById(R.id.navBack);
        imgBack.setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title)).setText("招聘详情");

        ed_title = findViewById(R.id.ed_title);
        ed_content = findViewById(R.id.ed_content);
        tv_date = findViewById(R.id.tv_update_date);
        Button btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
    }

    /**
     * Each call creates a new IHttpProcess whose methods all branch on the final type. This lets
     * one code path serve both the load and the save.
     */
    private void requestHttpData(final int type) {
        requestHttp(new IHttpProcess() {
            @Override
            public String processUrl(int which) {
                if (type == REQUEST_TYPE_GETDATA) {
                    return "https://www.site.example/app/jobs/detail/";
                } else {
                    return "https://www.site.example/app/jobs/save/";
                }
            }

            @Override
            public void processParams(Map<String, Object> params, int which) {
                // Both requests carry the session and member ids from MemberUtils, so the server
                // can tie the post to the signed-in member.
                params.put("sessionId", MemberUtils.getSessionId(AdvertiseDetailActivity.this));
                params.put("memberId", MemberUtils.getMemberId(AdvertiseDetailActivity.this));
                params.put("id", mId);

                // With an id the save request updates that post instead of adding a new one.
                if (type == REQUEST_TYPE_COMMITDATA) {
                    // The fields are sent as typed, without trimming, and are read at the moment
                    // the request builds its parameters.
                    params.put("title", ed_title.getText().toString());
                    params.put("content", ed_content.getText().toString());
                }
            }

            @Override
            public boolean processResponseSucceed(String backString, int which) throws Exception {
                if (type == REQUEST_TYPE_GETDATA) {
                    // The body must be a JSON object with an object under "result". If either is
                    // missing, the getAs calls throw, and processResponseSucceed passes that
                    // exception on through its throws clause.
                    JsonObject jsonResult = GsonJsonUtil.parse(backString).getAsJsonObject();
                    fillData(jsonResult.get("result").getAsJsonObject());
                } else {
                    ToastMaster.toast("修改招聘成功");
                    // setResult is called before finish so the caller receives RESULT_OK when this
                    // screen closes.
                    setResult(RESULT_OK);
                    finish();
                }
                return true;
            }

            @Override
            public boolean processResponseFailed(String backString, int which) throws Exception {
                // Only a failed save shows its own toast and returns true. A failed load falls
                // through to return false.
                if (type == REQUEST_TYPE_COMMITDATA) {
                    ToastMaster.toast("修改招聘失败");
                    return true;
                }
                // A failed load is left to the default toast of requestHttp.
                return false;
            }
        });
    }

    private void fillData(JsonObject object) {
        // Each value is read through Common.StringToAsString by key. The update date is shown
        // after a fixed label prefix.
        ed_title.setText(Common.StringToAsString(object, "title"));
        ed_content.setText(Common.StringToAsString(object, "content"));
        tv_date.setText("更新时间：" + Common.StringToAsString(object, "updateDate"));
    }

    private void checkJobsInfo() {
        // The title is checked first. When both fields are empty, only the title toast is shown,
        // and no request is sent until both are non-empty.
        if ("".equals(ed_title.getText().toString())) {
            ToastMaster.toast("标题不得为空");
        } else if ("".equals(ed_content.getText().toString())) {
            ToastMaster.toast("内容不得为空");
        } else {
            requestHttpData(REQUEST_TYPE_COMMITDATA);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the save button and the back arrow register this listener, so any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.btn_save:
                checkJobsInfo();
                break;
            case R.id.navBack:
                finish();
                break;
        }
    }
}
