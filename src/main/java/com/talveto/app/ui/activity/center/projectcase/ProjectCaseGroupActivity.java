/*
 * Edits the user's list of case groups and saves it back to the server. initView builds an empty
 * adapter and setGroups fills it from the server, seeding two blank rows when none exist. The add
 * button appends blank rows to the adapter's live list. save validates the names, renumbers sort
 * from 1, serializes the list together with the adapter's removed ids, and on success flags
 * ProjectCaseListActivity to refresh and finishes.
 */
package com.talveto.app.ui.activity.center.projectcase;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.CaseGroupBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.adapter.EditCaseGroupAdapter;
import com.talveto.app.ui.widget.NoScrollListView;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ProjectCaseGroupActivity extends BaseAppCompatActivity {

    ImageView ivBack;
    NoScrollListView listView;
    TextView tvAdd;
    TextView tvSave;
    String sessionId;
    /**
     * Collects the groups returned by the server before they are copied into the adapter; it is
     * not used after that.
     */
    ArrayList<CaseGroupBean> groups;
    /**
     * Its getData() list is the list being edited: the add button, setGroups and save all work on
     * it directly.
     */
    EditCaseGroupAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_case_group);
        initView();
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that FastClick reports as too quick are dropped, so one tap cannot add two
            // rows or send two saves.
            if(FastClick.isFastClick()){
                return;
            }
            switch (v.getId()){
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_add:
                    adapter.getData().add(new CaseGroupBean());
                    adapter.notifyDataSetChanged();
                    break;
                case R.id.tv_save:
                    save();
                    break;
            }
        }
    };

    private void initView(){
        groups = new ArrayList<>();
        sessionId = MemberUtils.getSessionId(this);
        ivBack = findViewById(R.id.iv_toolbar_back);
        listView = findViewById(R.id.lv_group);

        ivBack.setOnClickListener(mClick);
        tvAdd = findViewById(R.id.tv_add);
        tvAdd.setOnClickListener(mClick);
        tvSave = findViewById(R.id.tv_save);
        tvSave.setOnClickListener(mClick);
        NestedScrollView nestedScrollView= findViewById(R.id.v_scroll);
        // Starts the scroll view at the top.
        nestedScrollView.smoothScrollTo(0,0);
        adapter = new EditCaseGroupAdapter(this,new ArrayList<>());
        listView.setAdapter(adapter);
        setGroups();
    }

    /**
     * 保存
     */
    private void save(){

        // Validation rules by row count: with more than two rows, any empty name blocks saving;
        // with exactly two rows and both names empty, the save goes ahead without a group list;
        // with exactly two rows and one name empty, saving is blocked. Zero or one row passes
        // unchecked.
        ArrayList<CaseGroupBean> list = adapter.getData();
        boolean canAdd = true;
        // With more than two groups, every name must be filled in. A null name counts as empty.
        if(list.size()>2){
            for(CaseGroupBean bean : list){
                if(TextUtils.isEmpty(bean.getName())){
                    ToastMaster.toast("分组名称不能为空");
                    return;
                }
            }
        }
        else if(list.size()==2){
            if(TextUtils.isEmpty(list.get(0).getName())&&TextUtils.isEmpty(list.get(1).getName())){
                // With canAdd false, jsonObject stays null, so the request carries only the
                // removed ids.
                canAdd=false;
            }
            else {
                for(CaseGroupBean bean : list){
                    if(bean.getName()==null||bean.getName().equals("")){
                        ToastMaster.toast("至少设两个分组");
                        return;
                    }
                }
            }
        }

        // Sort follows list order, 1-based, as strings: three rows get "1", "2", "3".
        Integer sort = 1;
        for(CaseGroupBean bean: list){
            bean.setSort(sort.toString());
            sort+=1;
            // New rows have no id; setting "" keeps the field in the JSON, because Gson by default
            // leaves out null fields.
            if(bean.getId()==null||bean.getId().equals("")){
                bean.setId("");
            }
        }

        Gson gson = new GsonBuilder().create();
        String jsonObject=null;
        if(canAdd) {
            jsonObject = gson.toJson(list, new TypeToken<List<CaseGroupBean>>() {
            }.getType());
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson2 = gsonBuilder.create();

        // Serializes whatever getRemovedIds returns, so deletions are sent even when no group list
        // goes with them.
        String delBillIds = gson2.toJson(adapter.getRemovedIds());
        ServiceClient.getService().saveGroup(sessionId,jsonObject,delBillIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<Object>>() {
                    @Override
                    public void onSuccess(OldServiceResult<Object> objectOldServiceResult) {
                        // Static flag read by ProjectCaseListActivity so it reloads its data after
                        // this screen finishes.
                        ProjectCaseListActivity.resultReflash = true;
                        finish();
                    }
                });
    }

    /**
     * 设置分组
     */
    private void setGroups(){
        ServiceClient.getService().getCaseGroup(sessionId,0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<List<CaseGroupBean>>>() {
                    @Override
                    public void onSuccess(OldServiceResult<List<CaseGroupBean>> serviceResult) {

                        // A null or empty result gets two blank groups, matching the two-group
                        // minimum that save checks.
                        if (serviceResult.getResult() != null && serviceResult.getResult().size() > 0) {
                            for (CaseGroupBean bean : serviceResult.getResult()) {
                                groups.add(bean);
                            }
                        }
                        else {
                            groups.add(new CaseGroupBean());
                            groups.add(new CaseGroupBean());
                        }
                        // Replaces the adapter's contents rather than appending, so the server
                        // list shows exactly once.
                        adapter.getData().clear();
                        adapter.getData().addAll(groups);
                        adapter.notifyDataSetChanged();

                    }
                });
    }

}
