/*
 * Shows the member's recruitment posts loaded from the server and lets them publish a new one.
 * Each call to requestHttpData builds its own IHttpProcess, and the request type decides the URL,
 * the parameters and how the response is handled. A load rebuilds the post list, and a successful
 * publish triggers a fresh load. Every row stores its post id in its view tags so a tap can open
 * the detail screen, and coming back from that screen with RESULT_OK reloads the list.
 */
package com.talveto.app.ui.activity.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.interfaces.IHttpProcess;
import com.talveto.app.utils.Common;
import com.talveto.app.utils.GsonJsonUtil;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

public class RecruitmentInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These two values pick which request requestHttpData builds, and every callback of that
     * request compares against them.
     */
    private int REQUEST_TYPE_GETDATA = 0;
    private int REQUEST_TYPE_COMMITDATA = 1;


    private LinearLayout mAdvertiseItemLayout;
    private EditText ed_title;
    private EditText ed_content;
    private Button btn_sure;
    /**
     * This is the request code for opening the detail screen; onActivityResult never checks it.
     */
    private int result_code = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruitment_info);
        initView();
    }

    private void initView() {
        ImageView imgBack = findViewById(R.id.navBack);
        imgBack.setOnClickListener(this);


        // The null check binds the views and starts the first load only once, even if initView is
        // called again.
        if (ed_title == null) {
            ed_title = findViewById(R.id.ed_title);
            ed_content = findViewById(R.id.ed_content);
            mAdvertiseItemLayout = findViewById(R.id.advertise_item_layout);
            btn_sure = findViewById(R.id.btn_sure);
            btn_sure.setOnClickListener(this);

            requestHttpData(REQUEST_TYPE_GETDATA);
        }
    }

    /**
     * The anonymous callback captures type as final, so one value controls the URL, the parameters
     * and the response branch of that request.
     */
    private void requestHttpData(final int type) {


        requestHttp(new IHttpProcess() {
            @Override
            public String processUrl(int which) {
                if (type == REQUEST_TYPE_GETDATA) {
                    return "https://www.site.example/app/jobs/index/";
                } else {

                    return "https://www.site.example/app/jobs/save/";
                }
            }

            @Override
            public void processParams(Map<String, Object> params, int which) {
                params.put("sessionId", MemberUtils.getSessionId(RecruitmentInfoActivity.this));
                params.put("memberId", MemberUtils.getMemberId(RecruitmentInfoActivity.this));

                // Only a publish sends title and content, read from the fields when the parameters
                // are built.
                if (type == REQUEST_TYPE_COMMITDATA) {
                    params.put("title", ed_title.getText().toString());
                    params.put("content", ed_content.getText().toString());
                }
            }

            @Override
            public boolean processResponseSucceed(String backString, int which) throws Exception {

                if (type == REQUEST_TYPE_GETDATA) {
                    // A load expects a JSON object whose "result" is an array; a missing key or a
                    // non-array value throws out of this callback.
                    JsonObject jsonResult = GsonJsonUtil.parse(backString).getAsJsonObject();
                    JsonArray results = jsonResult.get("result").getAsJsonArray();

                    FillItemView(results);
                } else {
                    // After a publish, the list is reloaded and the inputs are cleared, with focus
                    // put back on the title for the next post.
                    if (backString != null) {
                        requestHttpData(REQUEST_TYPE_GETDATA);
                        ToastMaster.toast("发布新招聘成功");

                        ed_content.setText("");
                        ed_title.setText("");

                        ed_title.setFocusable(true);
                        ed_title.setFocusableInTouchMode(true);
                        ed_title.requestFocus();
                    }
                }

                return true;
            }

            @Override
            public boolean processResponseFailed(String backString, int which) throws Exception {
                if (type == REQUEST_TYPE_COMMITDATA) {
                    Toast.makeText(RecruitmentInfoActivity.this, "发布新招聘失败", Toast.LENGTH_LONG).show();

                } else if (type == REQUEST_TYPE_GETDATA) {
                    // A failed load empties the list rather than leaving old rows on screen.
                    mAdvertiseItemLayout.removeAllViews();
                }

                return false;
            }
        });
    }

    private void FillItemView(JsonArray array) {
        // Clearing first means each load replaces the rows instead of adding to them, and an empty
        // array leaves no rows.
        mAdvertiseItemLayout.removeAllViews();

        for (int i = 0; i < array.size(); i++) {
            JsonObject object = array.get(i).getAsJsonObject();

            mAdvertiseItemLayout.addView(CreateView(object));
        }
    }

    private View CreateView(JsonObject object) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.advertise_list_item, null);

        RelativeLayout mAdvertiseMainItem = itemView.findViewById(R.id.advertise_main_item_layout);
        TextView mAdvertiseDate = itemView.findViewById(R.id.advertise_item_date);
        TextView mAdvertiseTitle = itemView.findViewById(R.id.advertise_item_title);

        // All three views get the same id tag, so the shared listener finds the id whichever one
        // is tapped; each object needs a numeric "id".
        mAdvertiseMainItem.setTag(object.get("id").getAsInt());
        mAdvertiseDate.setTag(object.get("id").getAsInt());
        mAdvertiseTitle.setTag(object.get("id").getAsInt());

        mAdvertiseTitle.setText(Common.StringToAsString(object, "title"));
        // substring(2, 10) keeps characters 2 to 9, so a value shaped like "yyyy-MM-dd hh:mm" is
        // shown as "[yy-MM-dd]"; a value shorter than 10 characters throws.
        mAdvertiseDate.setText("[" + Common.StringToAsString(object, "updateDate").substring(2, 10) + "]");

        mAdvertiseMainItem.setOnClickListener(new AdvertiseClickListener());
        mAdvertiseDate.setOnClickListener(new AdvertiseClickListener());
        mAdvertiseTitle.setOnClickListener(new AdvertiseClickListener());

        return itemView;
    }

    class AdvertiseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // This unboxes the Integer tag set in CreateView, and the id is passed on as a string
            // extra.
            int itemId = (int) v.getTag();
            Intent intent = new Intent(RecruitmentInfoActivity.this, AdvertiseDetailActivity.class);
            intent.putExtra("id", itemId + "");
            RecruitmentInfoActivity.this.startActivityForResult(intent, result_code);
        }
    }

    /**
     * Only exactly empty text is rejected, so whitespace passes. The title is checked before the
     * content, so its message shows first.
     */
    private void checkJobsInfo() {
        String strTitle = ed_title.getText().toString();
        String strContent = ed_content.getText().toString();
        if (!"".equals(strTitle)) {
            if (!"".equals(strContent)) {
                requestHttpData(REQUEST_TYPE_COMMITDATA);
            } else {
                ToastMaster.toast("内容不得为空");
            }
        } else {
            ToastMaster.toast("标题不得为空");
        }
    }

    private void postJobs() {
        String memberId = MemberUtils.getMemberId(this);
        // Only a null member id is treated as not logged in.
        if (memberId != null) {
            checkJobsInfo();
        } else {
            ToastMaster.toast("您还未登陆!");

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                postJobs();
                break;
            case R.id.navBack:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK reloads the list, whatever the request code was.
        if (RESULT_OK == resultCode) {
            requestHttpData(REQUEST_TYPE_GETDATA);
        }
    }
}
