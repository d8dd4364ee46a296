/*
 * Lets a logged-in member change their password. A watcher on the new-password field grades each
 * edit with StringUtils.getPasswordLevel and paints four bar segments plus a label. Tapping save
 * runs CheckModPwd, which compares an MD5 digest of the typed old password with the stored one and
 * then validates the new password and its confirmation. The request is sent only when a member id
 * exists. On success MemberUtils ends the session and the screen closes, while the back arrow
 * simply finishes.
 */
package com.talveto.app.ui.activity.more;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseFragmentActivity;
import com.talveto.app.interfaces.IHttpProcess;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.StringUtils;
import com.talveto.app.utils.ToastMaster;

import java.util.Map;

/**
 * The activity is its own click listener for both the back arrow and the save button.
 */
public class ChangePasswordActivity extends BaseFragmentActivity implements View.OnClickListener{

	/*原有密码*/
	private EditText mMineOrigPwd;
	/*新密码*/
	private EditText mMineNewPassword;
	/*确认密码*/
	private EditText mMineConfirmPassword;
	/**
	 * Label beside the strength bar; it shows a level word, or a single space when the level is
	 * not 1 to 4.
	 */
	private TextView mMinePasswordCheckTxt;

	/**
	 * Four bar segments from left to right: level n colours the first n segments and greys the
	 * rest.
	 */
	private TextView mPasswordSafe1;
	private TextView mPasswordSafe2;
	private TextView mPasswordSafe3;
	private TextView mPasswordSafe4;
	private Button mmMineSaveBtn;
	/**
	 * Static reference set in onCreate and read by the success callback when ending the user
	 * session.
	 */
	private static Activity mActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		// Must be assigned before any request callback runs, since processResponseSucceed passes
		// it to MemberUtils.
		mActivity = this;
		initLayout();
        
	}

	private void initLayout() {
		ImageView navBack = (ImageView) findViewById(R.id.navBack);
		navBack.setOnClickListener(this);
		mMineOrigPwd = (EditText) findViewById(R.id.acccount_orig_password);
		mMineNewPassword = (EditText) findViewById(R.id.acccount_new_password);
		mMineConfirmPassword = (EditText) findViewById(R.id.acccount_confirm_password);
		mMinePasswordCheckTxt = (TextView) findViewById(R.id.password_check_txt);
        mPasswordSafe1 = (TextView) findViewById(R.id.password_safe_1);
        mPasswordSafe2 = (TextView) findViewById(R.id.password_safe_2);
        mPasswordSafe3 = (TextView) findViewById(R.id.password_safe_3);
        mPasswordSafe4 = (TextView) findViewById(R.id.password_safe_4);
		mmMineSaveBtn = (Button) findViewById(R.id.acccount_save_btn);
		// Runs only after every view is found, because the watcher and click listener it installs
		// use these fields.
		initSetProperty();
	}

	private void initSetProperty() {
		initEditChange();
		mmMineSaveBtn.setOnClickListener(this);
	}

	private void initEditChange() {
		mMineNewPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Recomputed on every change from the whole current text, so deleting characters
				// can lower the shown level.
				int level = StringUtils.getPasswordLevel(s.toString());
				switch (level){
					case 1:
						mPasswordSafe1.setBackgroundColor(getResources().getColor(R.color.red_bg));
						mPasswordSafe2.setBackgroundColor(getResources().getColor(R.color.gray_bg_2));
						mPasswordSafe3.setBackgroundColor(getResources().getColor(R.color.gray_bg_2));
						mPasswordSafe4.setBackgroundColor(getResources().getColor(R.color.gray_bg_2));
						mMinePasswordCheckTxt.setText("低");
						break;
					case 2:
                        mPasswordSafe1.setBackgroundColor(getResources().getColor(R.color.yellow_bg_3));
                        mPasswordSafe2.setBackgroundColor(getResources().getColor(R.color.yellow_bg_3));
                        mPasswordSafe3.setBackgroundColor(getResources().getColor(R.color.gray_bg_2));
                        mPasswordSafe4.setBackgroundColor(getResources().getColor(R.color.gray_bg_2));
						mMinePasswordCheckTxt.setText("中");
						break;
					case 3:
						mPasswordSafe1.setBackgroundColor(getResources().getColor(R.color.green_bg));
						mPasswordSafe2.setBackgroundColor(getResources().getColor(R.color.green_bg));
						mPasswordSafe3.setBackgroundColor(getResources().getColor(R.color.green_bg));
						mPasswordSafe4.setBackgroundColor(getResources().getColor(R.color.gray_bg_2));
						mMinePasswordCheckTxt.setText("安全");
						break;
					case 4:
						mPasswordSafe1.setBackgroundColor(getResources().getColor(R.color.green_bg_2));
						mPasswordSafe2.setBackgroundColor(getResources().getColor(R.color.green_bg_2));
						mPasswordSafe3.setBackgroundColor(getResources().getColor(R.color.green_bg_2));
						mPasswordSafe4.setBackgroundColor(getResources().getColor(R.color.green_bg_2));
						mMinePasswordCheckTxt.setText("很安全");

						break;
					// Any other level, for example 0, resets all four segments to grey and blanks
					// the label.
					default:
						mPasswordSafe1.setBackgroundColor(getResources().getColor(R.color.gray_bg_2));
						mPasswordSafe2.setBackgroundColor(getResources().getColor(R.color.gray_bg_2));
						mPasswordSafe3.setBackgroundColor(getResources().getColor(R.color.gray_bg_2));
						mPasswordSafe4.setBackgroundColor(getResources().getColor(R.color.gray_bg_2));
						mMinePasswordCheckTxt.setText(" ");
						break;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}





	/**
	 * Supplies the URL, parameters and response handlers to requestHttp through an anonymous
	 * IHttpProcess; it is reached only from initSaveDoConfirm after validation passes.
	 */
	private void requestData() {
		requestHttp(new IHttpProcess(){

			@Override
			public boolean processResponseSucceed(String responseBody, int mark) throws Exception {
				ToastMaster.toast("修改密码成功,请使用新密码重新登录");
				// The session is ended before finish(), so the member must log in again with the
				// new password.
				MemberUtils.ExitByUserSession(mActivity);
				finish();
				return true;
			}

			@Override
			public boolean processResponseFailed(String error, int mark) throws Exception {
				ToastMaster.toast("新密码不能与旧密码相同！");
				return false;
			}

			@Override
			public void processParams(Map<String, Object> params, int mark) {
				params.put("sessionId", MemberUtils.getSessionId(ChangePasswordActivity.this));
				params.put("memberId", MemberUtils.getMemberId(ChangePasswordActivity.this));
				params.put("mobile",MemberUtils.getUserMobile(ChangePasswordActivity.this));
				// The new password goes into params as typed, and the old password is not put into
				// params; it is only checked locally in CheckModPwd.
				params.put("password",mMineNewPassword.getText().toString());
			}

			@Override
			public String processUrl(int mark) {
				return "https://www.app-host.example/app/login/findpwd3/";
			}
			
		});
	}

	/**
	 * Checks run in order and stop at the first failure with a toast. Example: the old password
	 * matches and "abc12345" passes the format check, but a confirmation of "abc1234" differs, so
	 * the third toast shows and false is returned.
	 */
	private boolean CheckModPwd(){
		String origPwd = mMineOrigPwd.getText().toString();
		String memPwd = MemberUtils.getUserPwd(this);
		String newPwd = mMineNewPassword.getText().toString();
		String conPwd = mMineConfirmPassword.getText().toString();

		// The stored value is compared against the MD5 digest of the typed old password, so the
		// plain old password is never compared directly.
		if (!memPwd.equals(MemberUtils.EncodeMd5(origPwd))) {
			ToastMaster.toast("与原密码不一致");
			return false;
		}

		// The format rule lives in StringUtils.isPassword; the toast states 6 to 16 characters
		// that do not start with a digit.
		if (!StringUtils.isPassword(newPwd)) {
			ToastMaster.toast("新密码必须6-16位字符，并且不能数字开头");
			return false;
		}

		if (!newPwd.equals(conPwd)) {
			ToastMaster.toast("新密码与确定密码不一致");
			return false;
		}
		return true;
	}

	private void initSaveDoConfirm(){
		if(CheckModPwd()){
			// Validation runs first, so a user with no member id still sees password-check toasts
			// before the not-logged-in message.
			if(MemberUtils.getMemberId(this) != null){
				requestData();
			}else{
				ToastMaster.toast("还没登录");
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id fall through and do nothing.
		switch (v.getId()){
			case R.id.navBack:
				finish();
				break;
			case R.id.acccount_save_btn:
				initSaveDoConfirm();
				break;
		}
	}
}
