/*
 * Lists the companies passed in as a parcelable list and, on a tap, opens EditWarehouseActivity
 * for the chosen company. The list read from the intent is both the adapter's data and the list
 * the click listener indexes, so tap positions line up with it. The toolbar back button behaves
 * like the system back key.
 */
package com.talveto.app.ui.activity.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.CompanySimpleInfoBean;
import com.talveto.app.ui.adapter.ChooseCompanyAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;

import java.util.ArrayList;
import java.util.List;

public class ChooseCompanyActivity extends BaseAppCompatActivity {

    private static final String COMPANYEXTRA = "company";

    private RecyclerView rvCompanyList;
    private List<CompanySimpleInfoBean> mCompanySimpleInfoBeanList;
    private ChooseCompanyAdapter mAdapter;

    /**
     * The list travels as a parcelable extra under COMPANYEXTRA, which initData reads back.
     */
    public static void show(Activity activity, ArrayList<CompanySimpleInfoBean> list){
        Intent intent = new Intent();
        intent.setClass(activity, ChooseCompanyActivity.class);
        intent.putParcelableArrayListExtra(COMPANYEXTRA, list);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_company);
        initData();
        initView();

    }



    private void initData(){
        mCompanySimpleInfoBeanList=getIntent().getParcelableArrayListExtra(COMPANYEXTRA);
        // The adapter is built before initView attaches it to the RecyclerView, so initData has to
        // run first.
        mAdapter=new ChooseCompanyAdapter(this,mCompanySimpleInfoBeanList);
        mAdapter.setOnListClickListener(listClick);
    }

    private void initView(){
        initToolbar();
        rvCompanyList=findViewById(R.id.rv_company_list);
        rvCompanyList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        rvCompanyList.setAdapter(mAdapter);
    }

    private void initToolbar(){
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private View.OnClickListener mClick= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                // Views other than the back button that share this listener do nothing.
                default:
                    break;
            }
        }
    };

    private OnListClickListener listClick=new OnListClickListener() {
        @Override
        public void onItemClick(int position) {
            // position indexes the same list the adapter was given, so it selects the tapped
            // company.
            CompanySimpleInfoBean companySimpleInfoBean=mCompanySimpleInfoBeanList.get(position);
            // the first entry opens the warehouse editor with type "1", all others with "2"
            if(position==0){
                EditWarehouseActivity.show(ChooseCompanyActivity.this, companySimpleInfoBean,"1");
            }else{
                EditWarehouseActivity.show(ChooseCompanyActivity.this, companySimpleInfoBean,"2");
            }
        }
    };
}
