/*
 * Shows a two-pane picker: provinces on the left and the cities of the chosen province on the
 * right. Both lists are loaded from HTTP endpoints. Each province or city response is parsed with
 * Gson into a bean and then bound to a new adapter. On start it loads the province list and the
 * cities for province id "5". Tapping a province fetches that province's cities, and the new
 * response replaces cityAdapter. The confirm button returns the city adapter's selected ids to the
 * caller as JSON text with RESULT_OK.
 */
package com.talveto.app.ui.activity.list.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.bean.SelectCityBean;
import com.talveto.app.bean.SelectProvinceBean;
import com.talveto.app.interfaces.IHttpProcess;
import com.talveto.app.ui.adapter.SelectCityAdapter;
import com.talveto.app.ui.adapter.SelectProvinceAdapter;
import com.talveto.app.utils.GsonJsonUtil;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

//用Gson解析省和市
public class SelectSupplyCityActivity extends BaseActivity{
    /**
     * Holds the province list; mlvMoreContent below holds the city list for the province last
     * loaded.
     */
    private ListView mLvMainContent;
    private ListView mlvMoreContent;
    /**
     * These type values are captured by requestData's callbacks, which use them to pick the URL,
     * the params and the parsing branch.
     */
    private static int Request_Type_Province = 0;
    private static int Request_Type_City = 1;

    /**
     * The result Intent carries the selected city ids under this key, as the text of a JSON array.
     */
    public static final String KEY_RESULT_ID_LIST = "resultIdList";

    private SelectProvinceAdapter provinceAdapter;
    /**
     * A new instance is created on every city response, so the confirm and select-all buttons
     * always act on the latest one.
     */
    private SelectCityAdapter cityAdapter;
    private TextView head_more;
    protected String resultIdList = null;
    //全选
    private Button btn_allSelect;

    private String seletedCity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_supply_city);
        initView();
    }
    /**
     * Sets up the header, then the lists and buttons, and only then starts both requests, so the
     * response callbacks find the ListViews already assigned.
     */
    protected void initView() {

    	ImageView ivBack = (ImageView) findViewById(R.id.navBack);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.head_title);
		tvTitle.setText("选择城市");
		head_more = (TextView) findViewById(R.id.head_more);
		head_more.setVisibility(View.VISIBLE);
		head_more.setText("确定");
	    head_more.setOnClickListener(new View.OnClickListener(){
	    	@Override
	    	public void onClick(View v) {
                // cityAdapter is only assigned once a city response has arrived, so tapping
                // confirm before then is treated as an empty selection.
                JsonArray ids=cityAdapter==null?null:cityAdapter.getSelectedIds();
                // An empty array counts the same as no adapter: a toast is shown and the activity
                // stays open.
                if(ids==null||1>ids.size()){
                    ToastMaster.toast("请选择至少一项");
                }else {
                    resultIdList = ids.toString();
                    Intent data = new Intent();
                    data.putExtra(KEY_RESULT_ID_LIST, resultIdList);
                    Log.d("resultIdList",resultIdList);
                    // The result must be set before finish() so that the caller receives it.
                    setResult(RESULT_OK, data);
                    finish();
                }
	        }
	    });
			mLvMainContent = (ListView) findViewById(R.id.lv_usercenter_edit_selete_jobcity_main);
			mlvMoreContent = (ListView) findViewById(R.id.lv_usercenter_edit_selete_jobcity_more);
            btn_allSelect=(Button)findViewById(R.id.all_select);
            btn_allSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Like the confirm button, this does nothing until a city response has
                    // created cityAdapter.
                    if(cityAdapter!=null){
                        cityAdapter.selectAllCity();
                    }
                }
            });
	        // The province request sends no params, hence the empty pid. The second call fills the
	        // city pane before any province is tapped.
	        requestData(Request_Type_Province,"");
	        requestData(Request_Type_City,"5");
       }
   /**
    * 请求省或市数据
    */
    private void requestData(final int type,final String pid){
        // Each call builds its own callback, which captures type and pid, so several requests can
        // be in flight at once.
        requestHttp(new IHttpProcess() {
					@Override
					public String processUrl(int index) {
                        // Any type other than the two known ones falls back to the city URL.
                        if(type==Request_Type_Province){
                            return "https://api.shop.example/app/index/getprovince/";
                        }else if(type==Request_Type_City){
                            return "https://api.shop.example/app/index/getcity/";
                        }
                    return	"https://api.shop.example/app/index/getcity/";
				}
					@Override
					public void processParams(Map<String, Object> map, int index) {
                        // Only city requests send pid, so the empty string passed for provinces is
                        // never sent.
                        if(type==Request_Type_City){
                            map.put("pid",pid);
                            Log.d("pid", pid);
                        }
                    }
					@Override
					public boolean processResponseSucceed(String arg0, int arg1)
							throws Exception {
                        if(type==Request_Type_Province){
                            //省数据
                            final SelectProvinceBean provinceBean=new GsonBuilder().create().
                                    fromJson(arg0, SelectProvinceBean.class);
                            //Provinceadapter
                            provinceAdapter=new SelectProvinceAdapter
                                    (getApplicationContext(), provinceBean.getResult());
                            //校验result数组
                            JsonObject jsonObject=GsonJsonUtil.parse(arg0).getAsJsonObject();
                            JsonArray js=jsonObject.get("result").getAsJsonArray();
                            //给ListView设置数据
                            mLvMainContent.setAdapter(provinceAdapter);
                            //设置省监听
                            mLvMainContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The list-row position indexes the same result list that was
                                    // given to the adapter, so the row maps directly to its
                                    // province id.
                                    String pid=provinceBean.getResult().get(position).getId();
                                    // Marks the tapped row and redraws it before the city request
                                    // starts.
                                    provinceAdapter.setSelectItem(position);
                                    provinceAdapter.notifyDataSetChanged();
                                    // Calls back into requestData; when the response arrives it
                                    // replaces cityAdapter and the right-hand list.
                                    requestData(Request_Type_City,pid);

                                }
                            });

                        }else if(type==Request_Type_City){
                            //市数据
                            final SelectCityBean cityBean=new GsonBuilder().create().fromJson(arg0,SelectCityBean.class);
                            //city adapter
                            cityAdapter=new SelectCityAdapter
                                    (getApplicationContext(),cityBean.getResult());
                            //Gson 解析
                            JsonObject ijsonObject=GsonJsonUtil.parse(arg0).getAsJsonObject();
                            JsonArray ijs=ijsonObject.get("result").getAsJsonArray();

                            // Once this adapter is bound, the confirm and select-all buttons stop
                            // being no-ops.
                            mlvMoreContent.setAdapter(cityAdapter);
                            //多选
                            mlvMoreContent.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                            cityAdapter.notifyDataSetChanged();
                        }
                        // Returns true for both branches; a parse failure is thrown out of this
                        // method instead, because it declares throws Exception.
                        return true;
					}
					@Override
					public boolean processResponseFailed(String arg0, int arg1)
							throws Exception {
						// A failed response leaves the lists, adapters and selection as they were.
						return false;
					}
				});
	}
}
