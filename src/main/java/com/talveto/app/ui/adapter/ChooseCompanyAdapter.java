package com.talveto.app.ui.adapter;

import android.content.Context;

import com.talveto.app.bean.CompanySimpleInfoBean;

import java.util.List;

/**
 * 选择公司列表，与 SelectCompanyAdapter 相同（第一行显示总部）
 */
public class ChooseCompanyAdapter extends SelectCompanyAdapter {

    public ChooseCompanyAdapter(Context context, List<CompanySimpleInfoBean> list) {
        super(context, list);
    }

    public void setOnListClickListener(OnListClickListener listClick) {
        setListClick(listClick);
    }
}
