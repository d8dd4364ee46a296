/*
 * Shows the signed-in member's account details from the locally stored session JSON, with no
 * network call on this path. onCreate inflates the layout and initView binds the views.
 * initSetUserInfo then parses the session string, fills the type, company and date fields, and
 * hands the same object to setMemberIcon to choose the level icon. The company row is visible only
 * for member type 2, and the back arrow finishes the screen.
 */
package com.talveto.app.ui.activity.center;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.interfaces.IHttpProcess;
import com.talveto.app.service.http.HttpRequestFacade;
import com.talveto.app.utils.Common;
import com.talveto.app.utils.GsonJsonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 账号信息全部显示
 */
public class PersonalMemberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound once in initView and written only by initSetUserInfo and setMemberIcon.
     */
    private TextView mPersonType;
    private TextView mPersonBelong;
    private TextView mPersonRegTime;
    private ImageView mMemberIcon;
    private LinearLayout mPersonBelongLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_member);
        initView();
    }

    private void initView() {
        ImageView navBack = (ImageView) findViewById(R.id.navBack);
        navBack.setOnClickListener(this);
        mPersonType = (TextView) findViewById(R.id.welcome_text_member_type);
        mPersonBelong = (TextView) findViewById(R.id.welcome_text_member_belong);
        mPersonRegTime = (TextView) findViewById(R.id.welcome_text_sign_up_time);
        mMemberIcon = (ImageView) findViewById(R.id.person_member_icon);
        mPersonBelongLayout = (LinearLayout) findViewById(R.id.welcome_layout_member_belong);
        initSetUserInfo();
    }

    /**
     * 设置个人信息
     */
    private void initSetUserInfo() {
        // The session is kept as a JSON string under Common.UserSession; when it is absent, no
        // field is set and the views keep their layout defaults.
        String sysUserInfo = Common.System_ReadType(this).getString(Common.UserSession, null);
        if (sysUserInfo != null) {
            JsonElement jsonElement = GsonJsonUtil.parse(sysUserInfo);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            if (jsonObject != null) {
                // 会员分类
                int memberType = jsonObject.get("flowermember").getAsInt();
                // 是否属于公司
                String memberBelong = GsonJsonUtil.optString(jsonObject.get("enterpriseName"));
                // 获取最近一次登录时间
                String memberRegTime = jsonObject.get("lastLoginDate").getAsString();
                // The shown type label comes from flowermemberName, while the numeric flowermember
                // only decides whether the company row is visible.
                String memberType2Name = jsonObject.get("flowermemberName").getAsString();
                String inquiryAgent = GsonJsonUtil.optString(jsonObject.get("inquiryAgent"));

                // 属于公司，显示，游客不显示
                if(memberType != 2){
                    // Any type other than 2 hides the whole company row, so enterpriseName is
                    // still written to its TextView but is not seen.
                    mPersonBelongLayout.setVisibility(View.GONE);
                } else {
                    mPersonBelongLayout.setVisibility(View.VISIBLE);
                }

                mPersonType.setText(memberType2Name);
                mPersonBelong.setText(memberBelong);
                // Keeps only the first ten characters, so a value of the form yyyy-MM-dd HH:mm:ss
                // is shown as yyyy-MM-dd; a value shorter than ten characters makes subSequence
                // throw.
                mPersonRegTime.setText(memberRegTime.subSequence(0, 10));
                setMemberIcon(jsonObject);
            }
        }
    }

    /**
     * **************************************************************
     * 设置会员的类型，根据不同的会员等级显示不同的会员icon图标
     */
    public void setMemberIcon(JsonObject jsonObject) {
        // memberLevel is read as an optional string and parsed as an integer: 2 gives the VIP
        // icon, 5 or a missing or empty level gives the normal icon, and any other number gives
        // member_lishi. A non-numeric string makes parseInt throw.
        String memberLevel = GsonJsonUtil.optString(jsonObject.get("memberLevel"));
        if (memberLevel != null && !memberLevel.isEmpty()) {
            int levelId = Integer.parseInt(memberLevel);
            if (levelId == 2) {// vip会员
                mMemberIcon.setBackgroundResource(R.drawable.member_vip);
            } else if (levelId == 5) {
                mMemberIcon.setBackgroundResource(R.drawable.member_normal);
            } else {
                mMemberIcon.setBackgroundResource(R.drawable.member_lishi);
            }
        } else {
            mMemberIcon.setBackgroundResource(R.drawable.member_normal);
        }
    }

    /**
     * 请求网络数据
     */
    private void requestHttpData() {
        // Builds a callback for BaseActivity.requestHttp that sends no parameters and, on success,
        // unwraps the reply with HttpRequestFacade.paserResultObj and passes the result to
        // dealDate.
        IHttpProcess iHttpProcess = new IHttpProcess() {
            @Override
            public String processUrl(int method) {
                return "https://www.shop.example/app/member/index/";
            }

            @Override
            public void processParams(Map<String, Object> params, int method) {

            }

            @Override
            public boolean processResponseSucceed(String response, int method) throws Exception {
                System.out.println("the result is " + response);
                JsonObject jsonObject = HttpRequestFacade.paserResultObj(response);
                dealDate(jsonObject);
                return true;
            }

            @Override
            public boolean processResponseFailed(String response, int method) throws Exception {
                return false;
            }
        };
        super.requestHttp(iHttpProcess);
    }

    /**
     * 处理接受数据
     *
     * @param jsonObject 接受的json数据
     */
    private void dealDate(JsonObject jsonObject) {

    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so any other id does nothing.
        switch (v.getId()) {
            case R.id.navBack:
                finish();
                break;
        }
    }
}
