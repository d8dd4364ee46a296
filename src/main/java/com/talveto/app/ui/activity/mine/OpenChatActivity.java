/*
 * Shows and toggles the current user's instant-chat status, which is read from the first
 * UserInfoBean row in the local LiteOrm database. initData loads that record and builds the
 * highlighted tips text. initView then maps the stored status onto the switch and label, and only
 * afterwards attaches the listener. Each toggle by the user updates the label and posts the new
 * status to the server. On success it writes the status back to the local record and sets
 * RESULT_OK for the caller that opened the screen with show.
 */
package com.talveto.app.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.bean.UserInfoBean;
import com.talveto.app.db.LiteOrmHelper;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;
import com.kyleduo.switchbutton.SwitchButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

/**
 * @description 开启即时聊天页
 */
public class OpenChatActivity extends BaseAppCompatActivity{
    /**
     * Opened in initData and closed in onDestroy; the save callback also uses it to persist
     * userInfo.
     */
    private LiteOrmHelper dbHelper;
    private UserInfoBean userInfo;
    /**
     * Status string as stored: "1" is shown as enabled, and any other value, including null, is
     * shown as closed.
     */
    private String imStatus;
    private SpannableStringBuilder tipsSb;
    private SwitchButton sbOpenChat;
    private TextView tvOpenChatStatus;
    private TextView tvOpenChatTips;

    /**
     * Started for a result so the caller can tell from RESULT_OK that a status was saved; a visit
     * with no successful save leaves the default result.
     */
    public static void show(Activity context, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context,OpenChatActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_chat);
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbHelper != null) {
            dbHelper.closeDB();
        }
    }

    private void initData(){
        dbHelper = new LiteOrmHelper(this);
        // Takes the first stored user row; the rest of the screen assumes such a row exists.
        userInfo = dbHelper.queryFirst(UserInfoBean.class);
        imStatus = userInfo.getIMstatus();
        String texts = "说明：开通即时聊天功能，其他用户就可以通过产品详细页的底部按钮“发消息”跟您在线聊天，跟微信一样，可以发送图片和文字。" +
                "注意：如果开通了，请保持经常使用本APP ，否则，其他用户给您发了信息就得不到及时的回复。" +
                "如果您" + "连续五天不使用本APP，则即时聊天功能会自动关闭，" +
                "您需要再次使用时请在这里重新开启。";
        tipsSb = new SpannableStringBuilder();
        tipsSb.append(texts);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this,R.color.color_F16060));
        // Colors characters 107 up to 132 of the tips text, end excluded. The offsets are fixed,
        // so editing the text above shifts what gets colored, and text shorter than 132 characters
        // makes setSpan throw.
        tipsSb.setSpan(colorSpan,107,132, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void initView(){
        initToolbar();
        sbOpenChat = findViewById(R.id.sb_open_chat);
        tvOpenChatStatus = findViewById(R.id.tv_open_chat_status);
        tvOpenChatTips = findViewById(R.id.tv_open_chat_tips);
        // The switch is inverted relative to the status: status "1" gives an unchecked switch
        // labelled enabled, and anything else gives a checked switch labelled closed.
        sbOpenChat.setChecked(!"1".equals(imStatus));
        String statusStr = "1".equals(imStatus)?"（已启用）":"（已关闭）";
        tvOpenChatStatus.setText(statusStr);
        tvOpenChatTips.setText(tipsSb);
        sbOpenChat.setAnimationDuration(300);
        // Attached after setChecked so that restoring the initial state does not trigger a server
        // save.
        sbOpenChat.setOnCheckedChangeListener(mChecked);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_toolbar_back){
                onBackPressed();
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener mChecked = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.sb_open_chat){
                // Uses the same inverted mapping as initView, so checked means closed.
                tvOpenChatStatus.setText(isChecked?"（已关闭）":"（已启用）");
                setImStatus(isChecked);
            }
        }
    };

    /**
     * The parameter is the switch state, not the status value: true sends "0" and false sends "1".
     * The local record changes only after the server accepts the request.
     */
    private void setImStatus(final boolean imStatus){
        showProgress("保存中...");
        String memberId = MemberUtils.getMemberId(this);
        ServiceClient.getService().setImStatus(memberId,imStatus?"0":"1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult result) {
                        hideProgress();
                        // Uses the same mapping as the request, so reopening the screen shows the
                        // value the server now holds.
                        userInfo.setIMstatus(imStatus?"0":"1");
                        dbHelper.save(userInfo);
                        setResult(RESULT_OK);
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        hideProgress();
                        ToastMaster.toast("保存设置失败，请重试");
                    }
                });
    }
}
