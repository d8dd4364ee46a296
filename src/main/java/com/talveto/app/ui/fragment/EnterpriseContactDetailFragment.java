/*
 * Shows an enterprise's contact details and turns taps on them into actions. The data comes from
 * the mContactInfo field of the hosting EnterpriseDetailActivity, so this fragment assumes that
 * host and casts to it. Phone taps store the number in doCallNum, request the call permission
 * through PermissionsHelper, and on grant ask for confirmation before placing the call. Other taps
 * open a QQ chat if QQ is installed, a WeChat QR code screen, a location screen, or an in-app web
 * page.
 */
package com.talveto.app.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talveto.app.R;
import com.talveto.app.app.BaseFragment;
import com.talveto.app.bean.EnterpriseDetailBean;
import com.talveto.app.ui.activity.center.WeixinQrcodeActivity;
import com.talveto.app.ui.activity.more.EnterpriseDetailActivity;
import com.talveto.app.ui.activity.more.EnterpriseLocationActivity;
import com.talveto.app.ui.activity.web.WebPageActivity;
import com.talveto.app.utils.PermissionsHelper;
import com.talveto.app.utils.SkipApplicationUtil;
import com.talveto.app.utils.ToastMaster;

/**
 * 企业资料
 */

public class EnterpriseContactDetailFragment extends BaseFragment {

    private View mRootView;

    private TextView tvName, tvTelephone, tvPhoneOne, tvPhoneTwo,
            tvEmail, tvQQ, tvPost, tvAddress, tvWeb;
    private LinearLayout llWeixinQrcode;

    /**
     * Filled by setContactInfo, which turns missing values into empty strings, so the click
     * handlers only need emptiness checks.
     */
    private String mTel, mPhoneOne, mPhoneTwo, mQQ, mWebUrl, mAddress, mLat, mLng;
    /**
     * Number from the most recent phone tap. The permission callback and the confirmation dialog
     * read it later, so a newer tap overwrites it.
     */
    private String doCallNum;

    private PermissionsHelper mPermissionsHelper;

    public EnterpriseContactDetailFragment() {
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_telephone: // 电话
                    // The second check ignores numbers made only of whitespace.
                    if (!TextUtils.isEmpty(mTel) && !TextUtils.isEmpty(mTel.trim())) {
                        doCallNum = mTel;
                        checkPermission();
                    }
                    break;
                case R.id.tv_phone_one: // 联系人电话
                    if (!TextUtils.isEmpty(mPhoneOne) && !TextUtils.isEmpty(mPhoneOne.trim())) {
                        doCallNum = mPhoneOne;
                        checkPermission();
                    }
                    break;
                case R.id.tv_phone_two: // 电话
                    if (!TextUtils.isEmpty(mPhoneTwo) && !TextUtils.isEmpty(mPhoneTwo.trim())) {
                        doCallNum = mPhoneTwo;
                        checkPermission();
                    }
                    break;
                case R.id.tv_QQ: // QQ
                    // The QQ number is appended to a chat link that only opens when the QQ package
                    // is installed; otherwise a toast asks the user to install it.
                    if (!TextUtils.isEmpty(mQQ)) {
                        if (SkipApplicationUtil.getInstance().isAppInstalled(mActivity, "com.tencent.mobileqq")) {
                            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + mQQ;
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } else
                            ToastMaster.toast("您的手机暂未安装QQ客户端");
                    }
                    break;
                case R.id.ll_weixin_qrcode: // 微信二维码
                    // The WeChat id comes from the host's member field, not from the contact info,
                    // and the cast fails for any other host.
                    String wxNum = ((EnterpriseDetailActivity) getActivity()).member;
                    if (!TextUtils.isEmpty(wxNum)) {
                        WeixinQrcodeActivity.show(getActivity(), wxNum);
                    }
                    break;
                case R.id.tv_address: // 地址
                    if (!TextUtils.isEmpty(mAddress)) {
                        // Latitude and longitude are passed as strings and may be empty when the
                        // contact info had none.
                        Intent intent = new Intent(mActivity, EnterpriseLocationActivity.class);
                        intent.putExtra("address", mAddress);
                        intent.putExtra("city", ((EnterpriseDetailActivity) mActivity).mCity);
                        intent.putExtra("lat", mLat);
                        intent.putExtra("lon", mLng);
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_web: // 网址
                    if (!TextUtils.isEmpty(mWebUrl)) {
                        Intent intent = new Intent(mActivity, WebPageActivity.class);
                        intent.putExtra("webUrl", mWebUrl);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflation is cached; initView and setContactInfo run on every call, so views are
        // re-bound and reloaded from the host's current data.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_enterprise_contact, container, false);
        }
        initView();
        setContactInfo();
        return mRootView;
    }

    protected void initView() {
        tvName = mRootView.findViewById(R.id.tv_name);
        tvTelephone = mRootView.findViewById(R.id.tv_telephone);
        tvPhoneOne = mRootView.findViewById(R.id.tv_phone_one);
        tvPhoneTwo = mRootView.findViewById(R.id.tv_phone_two);
        tvEmail = mRootView.findViewById(R.id.tv_email);
        tvQQ = mRootView.findViewById(R.id.tv_QQ);
        llWeixinQrcode = mRootView.findViewById(R.id.ll_weixin_qrcode);
        tvPost = mRootView.findViewById(R.id.tv_post);
        tvAddress = mRootView.findViewById(R.id.tv_address);
        tvWeb = mRootView.findViewById(R.id.tv_web);

        tvTelephone.setOnClickListener(mClick);
        tvPhoneOne.setOnClickListener(mClick);
        tvPhoneTwo.setOnClickListener(mClick);
        tvQQ.setOnClickListener(mClick);
        llWeixinQrcode.setOnClickListener(mClick);
        tvAddress.setOnClickListener(mClick);
        tvWeb.setOnClickListener(mClick);
    }

    public void setContactInfo() {
        EnterpriseDetailBean.ResultEntity.InfoEntity contactInfo = ((EnterpriseDetailActivity) mActivity).mContactInfo;

        // When the host has no contact info yet, fields and views are left as they were; fields
        // still null are skipped by the click handlers because TextUtils.isEmpty treats null as
        // empty.
        if (null != contactInfo) {
            String contact = contactInfo.getContact();
            String contactTel = contactInfo.getContactTel();
            String contactMobile = contactInfo.getContactMobile();
            String tel = contactInfo.getTel();
            String contactEmail = contactInfo.getContactEmail();
            String contactQq = contactInfo.getContactQQ();
            String zip = contactInfo.getZip();
            String address = contactInfo.getAddress();
            String web = contactInfo.getWeb();
            String lat = contactInfo.getLat();
            String lng = contactInfo.getLng();

            mTel = TextUtils.isEmpty(contactTel) ? "" : contactTel;
            mPhoneOne = TextUtils.isEmpty(contactMobile) ? "" : contactMobile;
            mPhoneTwo = TextUtils.isEmpty(tel) ? "" : tel;
            mQQ = TextUtils.isEmpty(contactQq) ? "" : contactQq;
            mAddress = TextUtils.isEmpty(address) ? "" : address;
            mLat = TextUtils.isEmpty(lat) ? "" : lat;
            mLng = TextUtils.isEmpty(lng) ? "" : lng;
            mWebUrl = TextUtils.isEmpty(web) ? "" : web;

            // The name, email and postcode are only displayed and are not kept in fields, since no
            // tap uses them.
            tvName.setText(TextUtils.isEmpty(contact) ? "" : contact);
            tvTelephone.setText(mTel);
            tvPhoneOne.setText(mPhoneOne);
            tvPhoneTwo.setText(mPhoneTwo);
            tvEmail.setText(TextUtils.isEmpty(contactEmail) ? "" : contactEmail);
            tvQQ.setText(mQQ);
            tvPost.setText(TextUtils.isEmpty(zip) ? "" : zip);
            tvAddress.setText(mAddress);
            tvWeb.setText(mWebUrl);
        }
    }

    /**
     * 拨打电话需要电话权限，进行相关权限申请
     */
    private void checkPermission() {
        // A new helper is built for each call attempt and replaces the previous one, so the result
        // callbacks below reach the latest request.
        mPermissionsHelper = new PermissionsHelper.Builder()
                .callPhone()
                .build();

        // The result listener is set before the request so that an immediate result still has a
        // receiver.
        mPermissionsHelper.setPermissionsResult(mPermissionsResult);
        mPermissionsHelper.requestPermissions(EnterpriseContactDetailFragment.this);
    }

    private PermissionsHelper.OnPermissionsResult mPermissionsResult = new PermissionsHelper.OnPermissionsResult() {
        @Override
        public void allPermissionGranted() {
            new AlertDialog.Builder(mActivity)
                    .setTitle("确定呼叫：")
                    .setMessage(doCallNum)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The number is trimmed before use, so " 123 " is dialed as "tel:123".
                            // ACTION_CALL dials without further user input, which is why the
                            // permission and this dialog come first.
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(new StringBuilder().append("tel:").append(doCallNum.trim()).toString())));
                        }
                    })
                    .setNegativeButton("取消", null).create().show();
        }

        @Override
        public void cancelToSettings() {
            // Called when the helper reports the permission as refused and it has sent the user
            // towards settings; only a toast is shown here.
            ToastMaster.toast("请打开通话权限！");
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A result that arrives with no call attempt made in this instance is dropped.
        if (mPermissionsHelper != null) {
            mPermissionsHelper.requestPermissionsResult(EnterpriseContactDetailFragment.this, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded with the request code so the helper can settle a request that went through
        // another screen; skipped when no call was attempted.
        if (mPermissionsHelper != null) {
            mPermissionsHelper.activityResult(EnterpriseContactDetailFragment.this, requestCode);
        }
    }
}
