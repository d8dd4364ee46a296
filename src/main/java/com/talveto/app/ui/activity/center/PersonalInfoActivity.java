/*
 * Edits the member's profile (avatar, name, sex, telephone, contact mobile, QQ) and manages the
 * company membership. The profile comes from the local LiteOrm database when one is stored,
 * otherwise from the server, and mUserInfo is the shared copy that both the form and the company
 * section are drawn from. A new avatar goes through the storage permission, the Matisse picker,
 * Luban compression and an upload that only sets mAvatarUrl, which becomes part of the profile
 * when saveUserInfo sends the form. The company state in the "confirm" field decides which of the
 * join, withdraw, change and leave buttons are shown. Joining and changing go through
 * SearchCompanyActivity and return through showOnNewIntent to a confirm dialog. Every membership
 * request ends with a company-only reload from the server.
 */
package com.talveto.app.ui.activity.center;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.ImagePictureBean;
import com.talveto.app.bean.SearchCompanyBean;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.bean.UserInfoBean;
import com.talveto.app.db.LiteOrmHelper;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.dialog.DefaultAlertDialog;
import com.talveto.app.ui.widget.MyGlideEngine;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PermissionsHelper;
import com.talveto.app.utils.ToastMaster;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 个人资料：头像、姓名等资料的修改，以及所属企业的加入、撤销申请、更换和退出。
 */
public class PersonalInfoActivity extends BaseAppCompatActivity {
    /**
     * Extra key for the company chosen in the search. showOnNewIntent writes it and onNewIntent
     * reads it as a Parcelable.
     */
    private static final String KEY_COMPANY = "key_company";
    /**
     * Request code for the Matisse picker, matched in onActivityResult together with RESULT_OK.
     */
    private static final int REQUEST_CODE_CHOOSE_AVATAR = 1001;

    private ImageView ivAvatar;
    private EditText etRealname;
    private RadioGroup rgSex;
    private TextView tvMobile;
    private EditText etTelephone;
    private EditText etResMobile;
    private EditText etQq;
    private TextView tvCompanyName;
    private TextView tvCompanyState;
    private TextView tvJoinCompany;
    private TextView tvCancelApply;
    private TextView tvChangeCompany;
    private TextView tvLeaveCompany;

    /**
     * A single dialog is reused for every confirmation. Each use resets its message and both
     * buttons before showing it, and onDestroy dismisses it.
     */
    private DefaultAlertDialog mAlertDialog;
    // Last profile read from the local database or the server; the form is filled from it.
    private UserInfoBean mUserInfo;
    /**
     * The avatar that is shown and sent on save. It starts from the loaded profile and is replaced
     * after a successful upload.
     */
    private String mAvatarUrl;

    public static void show(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, PersonalInfoActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Comes back from the company search with the picked company; the search screens above this
     * one are closed and the company arrives in onNewIntent.
     */
    public static void showOnNewIntent(Activity activity, SearchCompanyBean company) {
        Intent intent = new Intent();
        intent.setClass(activity, PersonalInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KEY_COMPANY, company);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        initView();

        // The database helper is opened only for this read and closed straight away. queryFirst
        // returns the first stored UserInfoBean or null.
        LiteOrmHelper db = new LiteOrmHelper(this);
        mUserInfo = db.queryFirst(UserInfoBean.class);
        db.closeDB();
        // When nothing is stored locally, the whole form waits for the server profile, which
        // getUserInfo(true) uses to fill every field.
        if (mUserInfo == null) {
            getUserInfo(true);
        } else {
            setUserInfo();
            setCompanyInfo();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the one that
        // created the activity.
        setIntent(intent);
        final SearchCompanyBean company = intent.getParcelableExtra(KEY_COMPANY);
        if (company == null) {
            return;
        }
        // The choice is made when the company arrives. A confirmed member is asked to change
        // companies, and anyone else, including a refused applicant with confirm "2", is asked to
        // apply.
        final boolean isChange = isCompanyMember();
        mAlertDialog.setMessage((isChange ? "确定更换到企业“" : "确定申请加入企业“") + company.getCompanyName() + "”？");
        mAlertDialog.setCancelButton("取消");
        mAlertDialog.setConfirmButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String sessionId = MemberUtils.getSessionId(PersonalInfoActivity.this);
                if (isChange) {
                    // The picked company is identified to the server by its getMemberId value.
                    // Only the success message differs between the two requests.
                    doCompanyOperation(ServiceClient.getService().changeEnterprise(sessionId, company.getMemberId()), "更换申请已提交");
                } else {
                    doCompanyOperation(ServiceClient.getService().applyEnterprise(sessionId, company.getMemberId()), "申请已提交，请等待企业审核");
                }
            }
        });
        mAlertDialog.showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen answers without RESULT_OK, so its return is checked first.
        if (requestCode == PermissionsHelper.REQUEST_CODE_SETTINGS) {
            if (mPermissionsHelper != null) {
                mPermissionsHelper.activityResult(this, requestCode);
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_AVATAR && resultCode == RESULT_OK) {
            List<String> paths = Matisse.obtainPathResult(data);
            if (paths != null && !paths.isEmpty()) {
                // Only the first path is used, which matches the picker's maxSelectable of one.
                compressAvatar(paths.get(0));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window does not outlive the
        // activity.
        mAlertDialog.dismissDialog();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // mPermissionsHelper is assigned only by checkPermission here, so before the first avatar
        // tap there is nothing to pass the result to.
        if (mPermissionsHelper != null) {
            mPermissionsHelper.requestPermissionsResult(this, grantResults);
        }
    }

    private void initView() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
        findViewById(R.id.rl_avatar).setOnClickListener(mClick);
        ivAvatar = findViewById(R.id.iv_avatar);
        etRealname = findViewById(R.id.et_realname);
        rgSex = findViewById(R.id.rg_sex);
        tvMobile = findViewById(R.id.tv_mobile);
        etTelephone = findViewById(R.id.et_telephone);
        etResMobile = findViewById(R.id.et_res_mobile);
        etQq = findViewById(R.id.et_qq);
        tvCompanyName = findViewById(R.id.tv_company_name);
        tvCompanyState = findViewById(R.id.tv_company_state);
        tvJoinCompany = findViewById(R.id.tv_join_company);
        tvCancelApply = findViewById(R.id.tv_cancel_apply);
        tvChangeCompany = findViewById(R.id.tv_change_company);
        tvLeaveCompany = findViewById(R.id.tv_leave_company);
        tvJoinCompany.setOnClickListener(mClick);
        tvCancelApply.setOnClickListener(mClick);
        tvChangeCompany.setOnClickListener(mClick);
        tvLeaveCompany.setOnClickListener(mClick);
        findViewById(R.id.tv_save).setOnClickListener(mClick);
        // The dialog is created during view setup, before onNewIntent or any click can use it.
        mAlertDialog = new DefaultAlertDialog(this);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap that comes too soon after the previous one is dropped for every button,
            // including save and the membership steps.
            if (FastClick.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    // The keyboard is hidden before leaving or saving so it does not stay open
                    // over the next screen or the progress dialog.
                    hideKeyboard();
                    onBackPressed();
                    break;
                case R.id.rl_avatar:
                    checkPermission();
                    break;
                case R.id.tv_save:
                    hideKeyboard();
                    saveUserInfo();
                    break;
                case R.id.tv_join_company:
                    SearchCompanyActivity.show(PersonalInfoActivity.this, false);
                    break;
                case R.id.tv_change_company:
                    SearchCompanyActivity.show(PersonalInfoActivity.this, true);
                    break;
                case R.id.tv_cancel_apply:
                    showConfirmDialog("确定撤销加入企业的申请？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String sessionId = MemberUtils.getSessionId(PersonalInfoActivity.this);
                            // The application id comes from the profile most recently loaded into
                            // mUserInfo.
                            doCompanyOperation(ServiceClient.getService().removeApply(sessionId, mUserInfo.getApplyId()), "申请已撤销");
                        }
                    });
                    break;
                case R.id.tv_leave_company:
                    showConfirmDialog("确定退出企业“" + mUserInfo.getCompanyName() + "”？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String sessionId = MemberUtils.getSessionId(PersonalInfoActivity.this);
                            // Leaving sends only the session id, with no company or member id.
                            doCompanyOperation(ServiceClient.getService().removeEnterprise(sessionId), "已退出企业");
                        }
                    });
                    break;
            }
        }
    };

    /**
     * This helper resets the shared dialog's message and buttons each time, so an earlier listener
     * is never kept.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        mAlertDialog.setMessage(message);
        mAlertDialog.setCancelButton("取消");
        mAlertDialog.setConfirmButton("确定", listener);
        mAlertDialog.showDialog();
    }

    private void setUserInfo() {
        mAvatarUrl = mUserInfo.getAvatarUrl();
        // The default avatar is used both while loading and when the URL is empty or fails.
        ImageLoaderFactory.getLoader().loadImageCenterCrop(this, ivAvatar, mAvatarUrl, R.drawable.ic_avatar, R.drawable.ic_avatar);
        etRealname.setText(mUserInfo.getRealname());
        // A sex value other than the two constants leaves the radio group as it is, so no button
        // is checked on the first fill.
        if (UserInfoBean.GENDER_MALE.equals(mUserInfo.getSex())) {
            rgSex.check(R.id.rb_male);
        } else if (UserInfoBean.GENDER_FEMALE.equals(mUserInfo.getSex())) {
            rgSex.check(R.id.rb_female);
        }
        // The mobile number is display-only and is not part of the map that saveUserInfo sends.
        tvMobile.setText(mUserInfo.getMobilePhoneNum());
        etTelephone.setText(mUserInfo.getTelephone());
        etResMobile.setText(mUserInfo.getResMobile());
        etQq.setText(mUserInfo.getQq());
    }

    private boolean isCompanyMember() {
        // A member means confirm "1" and a non-empty company name. When no profile is loaded, the
        // answer is false.
        return mUserInfo != null && "1".equals(mUserInfo.getConfirm()) && !TextUtils.isEmpty(mUserInfo.getCompanyName());
    }

    /**
     * Shows the company and the steps its state allows. confirm: 0 pending, 1 member, 2 refused;
     * -1, 3 or no company name means no company.
     */
    private void setCompanyInfo() {
        String confirm = mUserInfo == null ? null : mUserInfo.getConfirm();
        String companyName = mUserInfo == null ? null : mUserInfo.getCompanyName();
        // For example, confirm "3" with a company name, or confirm "0" with no name, both show as
        // no company.
        boolean hasCompany = !TextUtils.isEmpty(companyName)
                && ("0".equals(confirm) || "1".equals(confirm) || "2".equals(confirm));
        String state;
        if (!hasCompany) {
            state = "未加入企业";
        } else if ("0".equals(confirm)) {
            state = "申请审核中";
        } else if ("2".equals(confirm)) {
            state = "申请未通过";
        } else {
            // A confirmed member whose isManage is "1" is shown as administrator.
            state = "1".equals(mUserInfo.getIsManage()) ? "已加入（管理员）" : "已加入";
        }
        // The pending-review suffix is added only when there is a company, for example
        // "申请审核中，企业待审".
        if (hasCompany && mUserInfo.isAuditing()) {
            state += "，企业待审";
        }
        tvCompanyName.setText(hasCompany ? companyName : "——");
        tvCompanyState.setText(state);
        // Refused or no company: search again; pending or refused: the application can be withdrawn.
        tvJoinCompany.setVisibility(!hasCompany || "2".equals(confirm) ? View.VISIBLE : View.GONE);
        tvCancelApply.setVisibility(hasCompany && ("0".equals(confirm) || "2".equals(confirm)) ? View.VISIBLE : View.GONE);
        // Change and leave depend on the same member test as onNewIntent, so they appear only for
        // a confirmed member.
        tvChangeCompany.setVisibility(isCompanyMember() ? View.VISIBLE : View.GONE);
        tvLeaveCompany.setVisibility(isCompanyMember() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reloads the profile and stores it locally. fillForm also refills the editable fields, which
     * would drop unsaved edits, so membership steps refresh only the company part.
     */
    private void getUserInfo(final boolean fillForm) {
        String sessionId = MemberUtils.getSessionId(this);
        String memberId = MemberUtils.getMemberId(this);
        ServiceClient.getService().getUserInformation(sessionId, memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<UserInfoBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<UserInfoBean> result) {
                        // A response without a result changes nothing, with no toast and no local
                        // save.
                        UserInfoBean userInfo = result.getResult();
                        if (userInfo == null) {
                            return;
                        }
                        LiteOrmHelper db = new LiteOrmHelper(PersonalInfoActivity.this);
                        // The server profile replaces the stored one before the screen uses it, so
                        // the next onCreate reads it locally.
                        db.save(userInfo);
                        db.closeDB();
                        mUserInfo = userInfo;
                        // Only the first load fills the form. Reloads after a membership step keep
                        // whatever the user has typed.
                        if (fillForm) {
                            setUserInfo();
                        }
                        // The company section is redrawn on every successful reload.
                        setCompanyInfo();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // No progress is shown for this request, so the error path only shows a
                        // toast.
                        ToastMaster.toast(msg);
                    }
                });
    }

    /**
     * Runs one membership request (apply, change, withdraw, leave), then reloads the profile so
     * the company state comes from the server.
     */
    private void doCompanyOperation(Observable<ServiceResult<Object>> request, final String successMsg) {
        showProgress("提交中...");
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<Object>>() {
                    @Override
                    public void onSuccess(ServiceResult<Object> result) {
                        hideProgress();
                        ToastMaster.toast(successMsg);
                        // The reload runs only after success, with fillForm false, so the buttons
                        // follow the server's new state without touching the form.
                        getUserInfo(false);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        hideProgress();
                        ToastMaster.toast(msg);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                        hideProgress();
                    }
                });
    }

    private void saveUserInfo() {
        // The name is trimmed and required. All other fields may be empty and are sent as empty
        // strings.
        final String realname = etRealname.getText().toString().trim();
        if (TextUtils.isEmpty(realname)) {
            ToastMaster.toast("请输入姓名");
            return;
        }
        int checkedId = rgSex.getCheckedRadioButtonId();
        // With neither button checked, sex is sent as an empty string.
        final String sex = checkedId == R.id.rb_male ? UserInfoBean.GENDER_MALE
                : checkedId == R.id.rb_female ? UserInfoBean.GENDER_FEMALE : "";
        final String telephone = etTelephone.getText().toString().trim();
        final String resMobile = etResMobile.getText().toString().trim();
        final String qq = etQq.getText().toString().trim();

        Map<String, String> map = new HashMap<>();
        map.put("sessionId", MemberUtils.getSessionId(this));
        map.put("memberId", MemberUtils.getMemberId(this));
        map.put("realname", realname);
        map.put("sex", sex);
        map.put("telephone", telephone);
        map.put("resMobile", resMobile);
        map.put("qq", qq);
        // An avatar that was never set is sent as an empty string rather than null.
        map.put("avatarUrl", TextUtils.isEmpty(mAvatarUrl) ? "" : mAvatarUrl);

        showProgress("保存中...");
        ServiceClient.getService().doSaveUserInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult result) {
                        hideProgress();
                        // The local profile is what the Mine tab draws from, so it takes the
                        // saved values too.
                        if (mUserInfo != null) {
                            mUserInfo.setRealname(realname);
                            mUserInfo.setSex(sex);
                            mUserInfo.setTelephone(telephone);
                            mUserInfo.setResMobile(resMobile);
                            mUserInfo.setQq(qq);
                            mUserInfo.setAvatarUrl(mAvatarUrl);
                            LiteOrmHelper db = new LiteOrmHelper(PersonalInfoActivity.this);
                            db.save(mUserInfo);
                            db.closeDB();
                        }
                        ToastMaster.toast("保存成功");
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        hideProgress();
                        ToastMaster.toast(msg);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                        hideProgress();
                    }
                });
    }

    private void compressAvatar(String filePath) {
        // Luban writes the compressed copy into the app's files directory, and that copy is what
        // gets uploaded.
        Luban.with(this)
                .load(filePath)
                .setTargetDir(getFilesDir().getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        showProgress("处理图片中...");
                    }

                    @Override
                    public void onSuccess(File file) {
                        hideProgress();
                        // The progress is hidden before uploadAvatar shows its own progress for
                        // the upload.
                        uploadAvatar(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastMaster.toast("图片处理失败，请重试");
                        hideProgress();
                    }
                }).launch();
    }

    /**
     * Uploads the new avatar; it becomes the profile's avatar when the profile is saved.
     */
    private void uploadAvatar(File imageFile) {
        // If the compressed file no longer exists, the upload is skipped and the user is asked to
        // pick again.
        if (!imageFile.exists()) {
            ToastMaster.toast("图片不存在，请重新选择");
            return;
        }
        showProgress("上传中...");
        // The file is sent as one multipart form part named "img" under its own file name.
        RequestBody body = RequestBody.create(MultipartBody.FORM, imageFile);
        MultipartBody.Part imageFilePart = MultipartBody.Part.createFormData("img", imageFile.getName(), body);
        ServiceClient.getService().uploadAvatar(imageFilePart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<ImagePictureBean>>() {
                    @Override
                    public void onSuccess(ServiceResult<ImagePictureBean> result) {
                        hideProgress();
                        ImagePictureBean bean = result.getResult();
                        if (bean == null || TextUtils.isEmpty(bean.getImages())) {
                            ToastMaster.toast("上传失败，请重试");
                            return;
                        }
                        // The new URL is only kept and shown here. The profile takes it when
                        // saveUserInfo sends it as "avatarUrl".
                        mAvatarUrl = bean.getImages();
                        ImageLoaderFactory.getLoader().loadImageCenterCrop(PersonalInfoActivity.this, ivAvatar, mAvatarUrl, R.drawable.ic_avatar, R.drawable.ic_avatar);
                        ToastMaster.toast("头像已上传，保存后生效");
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        hideProgress();
                        ToastMaster.toast(msg);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                        hideProgress();
                    }
                });
    }

    private PermissionsHelper.OnPermissionsResult mPermissionsResult = new PermissionsHelper.OnPermissionsResult() {
        @Override
        public void allPermissionGranted() {
            // The picker shows images only, allows exactly one, offers no camera, and reports back
            // to onActivityResult with REQUEST_CODE_CHOOSE_AVATAR.
            Matisse.from(PersonalInfoActivity.this)
                    .choose(MimeType.ofImage())
                    .showSingleMediaType(true)
                    .maxSelectable(1)
                    .capture(false)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new MyGlideEngine())
                    .theme(R.style.Matisse_Dracula)
                    .forResult(REQUEST_CODE_CHOOSE_AVATAR);
        }

        @Override
        public void cancelToSettings() {
            ToastMaster.toast("请打开储存权限！");
        }
    };

    private void checkPermission() {
        // Each avatar tap builds a new helper for the read-storage permission and sets its
        // callback before the request, so allPermissionGranted opens the picker.
        mPermissionsHelper = new PermissionsHelper.Builder()
                .readExternalStorage()
                .build();
        mPermissionsHelper.setPermissionsResult(mPermissionsResult);
        mPermissionsHelper.requestPermissions(this);
    }
}
