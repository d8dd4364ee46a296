/*
 * Shows a RecyclerView list of mini-program user records, one card per WxAppUserInfoBean, in one
 * of two layouts fixed for the whole adapter by the constructor flag. The independent style shows
 * the WeChat city, optional bound phone data and an optional enterprise row whose taps go to
 * Listener. The flower style reuses the same views with rearranged labels and always hides the
 * enterprise row. Both styles show empty monthly purchase amounts as 0.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.WxAppUserInfoBean;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;

import java.util.List;

public class IndependentProcedureListAdapter extends RecyclerView.Adapter<IndependentProcedureListAdapter.IndependentProcedureViewHolder> {
    private Context mContext;
    private List<WxAppUserInfoBean> mList;
    /**
     * Must be set through setmListener before an enterprise row is tapped, since the click handler
     * calls it directly.
     */
    private Listener mListener;
    /**
     * Unboxed in bindView, so it must not be null; true selects the flower layout for every row.
     */
    private Boolean mIsFlowerWxUser;

    public void setmListener(Listener mListener) {
        this.mListener = mListener;
    }

    public IndependentProcedureListAdapter(Context context, List<WxAppUserInfoBean> list, Boolean isFlowerWxUser) {
        mContext = context;
        mList = list;
        mIsFlowerWxUser = isFlowerWxUser;
    }

    @NonNull
    @Override
    public IndependentProcedureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so RecyclerView adds the card
        // itself while the parent's layout params still apply.
        return new IndependentProcedureViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_independent_procedure_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull IndependentProcedureViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Holds the card views, looked up once per inflated card; bindView fills them in the style
     * chosen by the adapter flag.
     */
    public class IndependentProcedureViewHolder extends RecyclerView.ViewHolder {
        private TextView tvRegister;
        private ImageView ivAvatar;
        private TextView tvNickName;
        private TextView tvSex;
        private TextView tvAuthCity;
        private LinearLayout llBindData;
        private TextView tvRealName;
        private TextView tvTel;
        private LinearLayout llEnterprise;
        private TextView tvEnterpriseName;
        private TextView tvLastLogin;
        private TextView tvLastSale;
        private TextView tvSale;

        public IndependentProcedureViewHolder(@NonNull View itemView) {
            super(itemView);
            tvRegister = itemView.findViewById(R.id.tv_register);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvNickName = itemView.findViewById(R.id.tv_nick_name);
            tvSex = itemView.findViewById(R.id.tv_sex);
            tvAuthCity = itemView.findViewById(R.id.tv_auth_city);
            llBindData = itemView.findViewById(R.id.ll_bind_data);
            tvRealName = itemView.findViewById(R.id.tv_real_name);
            tvTel = itemView.findViewById(R.id.tv_tel);
            llEnterprise = itemView.findViewById(R.id.ll_enterprise);
            tvEnterpriseName = itemView.findViewById(R.id.tv_enterprise_name);
            tvLastLogin = itemView.findViewById(R.id.tv_last_login);
            tvLastSale = itemView.findViewById(R.id.tv_last_sale);
            tvSale = itemView.findViewById(R.id.tv_sale);
        }

        public void bindView(int position) {
            if (mIsFlowerWxUser) {
                configFlowerStyle(position);
            } else {
                configIndependentStyle(position);
            }
        }

        /**
         * Independent style: the city comes from the WeChat city field, bound phone data is shown
         * only when a mobile number exists, and the enterprise row only when an enterprise name
         * exists.
         */
        private void configIndependentStyle(int position) {
            WxAppUserInfoBean bean = mList.get(position);
            String register = bean.getBindtime();
            String nickName = bean.getNick_name();
            String sexString = bean.getSexString();
            String url = bean.getAvatarUrl();
            String lastLogin = bean.getLastLoginDate();
            String authCity = bean.getWxcity();
            String lastSale = bean.getPrevMonthBuy();
            // Empty purchase amounts are shown as 0, giving 上月采购：0元.
            lastSale = TextUtils.isEmpty(lastSale) ? "0" : lastSale;
            String sale = bean.getThisMonthBuy();
            sale = TextUtils.isEmpty(sale) ? "0" : sale;
            String realName = bean.getRealname();
            String tel = bean.getMobile();
            String provine = bean.getProvince();
            String city = bean.getCity();
            String enterpriseName = bean.getEnterpriseName();
            String separator = TextUtils.isEmpty(city) ? "　" : "";
            String enterpriseData = "【" + provine + separator + city + "】" + enterpriseName;

            ImageLoaderFactory.getLoader().loadImageCenterCrop(mContext, ivAvatar, url, R.drawable.ic_avatar, R.drawable.ic_avatar);
            tvRegister.setText("注册日期：" + register);
            tvNickName.setText("微信昵称：" + nickName);
            tvSex.setText("性别：" + sexString);
            tvAuthCity.setText("城市：" + authCity);
            // With an enterprise attached, the label names the mini-program login specifically.
            if (TextUtils.isEmpty(enterpriseName)) {
                tvLastLogin.setText("最近登录：" + lastLogin);
            } else {
                tvLastLogin.setText("小程序最近登录：" + lastLogin);
            }
            tvLastSale.setText("上月采购：" + lastSale + "元");
            tvSale.setText("本月采购：" + sale + "元");
            llBindData.setVisibility(TextUtils.isEmpty(tel) ? View.GONE : View.VISIBLE);
            tvRealName.setText("姓名：" + realName);
            tvTel.setText("手机号码：" + tel);
            llEnterprise.setVisibility(TextUtils.isEmpty(enterpriseName) ? View.GONE : View.VISIBLE);
            tvEnterpriseName.setText(enterpriseData);
            // The listener is set on every bind, but the row can only be tapped while it is
            // visible, which needs a non-empty enterprise name.
            llEnterprise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.gotoEnterpriseDetailActivity(bean);
                }
            });
        }

        /**
         * Flower style: the city comes from the profile city field rather than the WeChat one, and
         * a non-empty mobile number marks the user as VIP.
         */
        private void configFlowerStyle(int position) {
            WxAppUserInfoBean bean = mList.get(position);
            String register = bean.getBindtime();
            String nickName = bean.getNick_name();
            String sexString = bean.getSexString();
            String url = bean.getAvatarUrl();
            String lastLogin = bean.getLastLoginDate();
            String authCity = bean.getCity();
            String lastSale = bean.getPrevMonthBuy();
            lastSale = TextUtils.isEmpty(lastSale) ? "0" : lastSale;
            String sale = bean.getThisMonthBuy();
            sale = TextUtils.isEmpty(sale) ? "0" : sale;
            String realName = bean.getRealname();
            String tel = bean.getMobile();
            boolean isVip = !TextUtils.isEmpty(tel);

            ImageLoaderFactory.getLoader().loadImageCenterCrop(mContext, ivAvatar, url, R.drawable.ic_avatar, R.drawable.ic_avatar);
            tvRegister.setText("注册日期：" + register);
            tvNickName.setText("微信昵称：" + nickName);
            tvSex.setText("性别：" + sexString);
            tvLastLogin.setText("小程序最近登录：" + lastLogin);
            tvLastSale.setText("上月采购：" + lastSale + "元");
            tvSale.setText("本月采购：" + sale + "元");
            llBindData.setVisibility(isVip ? View.VISIBLE : View.GONE);
            // For VIP users the three text views are relabelled: tvRealName shows the phone, tvTel
            // the city and tvAuthCity the real name; otherwise only tvAuthCity is set, to the
            // city.
            if(isVip) {
                tvRealName.setText("手机号码：" + tel);
                tvTel.setText("城市：" + authCity);
                tvAuthCity.setText("姓名：" + realName);
            } else {
                tvAuthCity.setText("城市：" + authCity);
            }

            // The enterprise row is never shown in this style.
            llEnterprise.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host to open the enterprise detail page for the tapped user.
     */
    public interface Listener {
        void gotoEnterpriseDetailActivity(WxAppUserInfoBean wxAppUserInfoBean);
    }
}
