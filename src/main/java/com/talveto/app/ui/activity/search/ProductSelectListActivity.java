/*
 * A two-level category picker that runs on one ListView. onCreate requests the category tree; the
 * response's "result" array becomes mList and the first level is shown. Tapping a first-level row
 * stores that ProductBean, moves pageIndex from 0 to 1 and swaps in an adapter over its children.
 * Tapping a child either returns its id and name to a caller that started this screen for a
 * result, or requests that child's attribute data and forwards the raw response to
 * ProductAddSecondActivity before finishing. pageIndex decides both the title and what a tap does.
 */
package com.talveto.app.ui.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.bean.ProductBean;
import com.talveto.app.bean.ProductChildBean;
import com.talveto.app.interfaces.IHttpProcess;
import com.talveto.app.utils.GsonJsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 变更产品列表
 * 两级
 */
public class ProductSelectListActivity
        extends BaseActivity
        implements AdapterView.OnItemClickListener {

    /**
     * Intent extra keys; the result keys carry the chosen second-level category back to a caller
     * that started this screen for a result, while the next page here is opened with literal keys.
     */
    public static final String KEY_PARENT_SUB = "parentSub";

    public static final String KEY_RESULT_NAME = "resultName";

    public static final String KEY_RESULT_ID = "resultIdList";

    public static final String KEY_PARENT_ID = "parentId";

    /**
     * String resource ids indexed by pageIndex: entry 0 is the first-level title and entry 1 is
     * the second-level title.
     */
    private List<Integer> bannerTitleList;

    private ListView listView;

    /**
     * Starts at 0 and is raised to 1 once, on a first-level tap; it is never lowered, and the back
     * arrow finishes the screen.
     */
    private int pageIndex = 0;// 当前翻到第几页了

    protected SingleSelectAdapter adapter = null;
    //二级列表适配器
    protected SecondSelectAdapter childAdapter = null;

    private String parentId;
    //品类名称
    private String kindName = null;
    //从服务器获得的返回结果
    private List<ProductBean> mList;
    /**
     * The first-level category that was tapped. Its children fill the second list and its name
     * prefixes the name sent to the next page.
     */
    private ProductBean mBean;
    private List<ProductChildBean> childList;

    /**
     * These ids are compared against the type argument of requestHttpData to choose the URL, the
     * parameters and how the response is handled.
     */
    private int REQUEST_GETPRO = 0;// http请求唯一标识
    private int REQUEST_GETDATA = 1;// http请求唯一标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_select_page);
        bannerTitleList = new ArrayList<>();
        bannerTitleList.add(R.string.search_pro_one);
        bannerTitleList.add(R.string.search_pro_two);
        // The list cannot be built yet because SingleSelectAdapter needs mList; the tree response
        // calls showView once it has been parsed.
        requestHttpData(REQUEST_GETPRO, 0);
        mBean = new ProductBean();
    }

    /**
     * 显示每一页的view
     *
     * @param page :当前第几页
     */
    public void showView(int page) {

        // The listView null check keeps the toolbar, adapter and click listener from being set up
        // more than once for the first level.
        if (page == 0) {//一级品类
            if (listView == null) {
                findViewById(R.id.iv_toolbar_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                TextView title = ((TextView) findViewById(R.id.tv_toolbar_title));
                title.setText(bannerTitleList.get(page));
                listView = (ListView) findViewById(R.id.location_select_single_list);
                adapter = new SingleSelectAdapter(this, mList);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(this);
            }

        } else {//二级品类
            // The second level reuses the same ListView and click listener and only swaps the
            // adapter, so onItemClick relies on pageIndex to tell the levels apart.
            findViewById(R.id.iv_toolbar_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            TextView title = ((TextView) findViewById(R.id.tv_toolbar_title));
            title.setText(bannerTitleList.get(page));
            childList = new ArrayList<>();
            // childList now refers to the chosen bean's children; both the result path and the
            // attribute request index into it by the tapped position.
            childList = mBean.getChildren();
            childAdapter = new SecondSelectAdapter(this, childList);
            listView.setAdapter(childAdapter);
        }

    }

    /**
     * 单级适配器
     */
    public class SingleSelectAdapter
            extends BaseAdapter {
        protected List<ProductBean> mList;
        protected LayoutInflater inflater = null;

        public SingleSelectAdapter(Context context, List<ProductBean> list) {
            mList = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through a ViewHolder stored in the view's tag, so the title
         * TextView is looked up only when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (pageIndex == 0) {
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.location_select_list_item, null);
                    holder.titleView = (TextView) convertView.findViewById(R.id.list_item_left);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
            }
            holder.titleView.setText(mList.get(position).getName());
            return convertView;
        }

        private class ViewHolder {
            private TextView titleView;
        }

    }

    /**
     * 两级适配器
     */
    public class SecondSelectAdapter
            extends BaseAdapter {
        protected List<ProductChildBean> mList;
        protected LayoutInflater inflater = null;

        public SecondSelectAdapter(Context context, List<ProductChildBean> list) {
            mList = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Same holder pattern as the first level, using the same row layout, showing each
            // child's name.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = (RelativeLayout) inflater.inflate(R.layout.location_select_list_item, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.list_item_left);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText(mList.get(position).getName());
            return convertView;
        }

        private class ViewHolder {
            private TextView titleView;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //刷新单页的view
        if (pageIndex == 0) {// 是一级品类
            // Saves the chosen bean, its name and its id for the second level and for the later
            // attribute request, then advances to page 1.
            mBean = mList.get(position);
            kindName = mBean.getName();
            parentId = mList.get(position).getId();
            pageIndex += 1;
            showView(pageIndex);
        } else if (getCallingActivity() != null) {// 二级品类，为结果打开（管理采购单）：返回所选品类
            Intent data = new Intent();
            data.putExtra(KEY_RESULT_ID, childList.get(position).getId());
            data.putExtra(KEY_RESULT_NAME, childList.get(position).getName());
            setResult(RESULT_OK, data);
            finish();
        } else {// 是二级品类
            // Otherwise the attributes of the tapped child are fetched; navigation happens in the
            // response handler.
            requestHttpData(REQUEST_GETDATA, position);
        }
    }


    /**
     * 请求获取数据
     */
    private void requestHttpData(final int type, final int index) {
        // type selects the URL, the parameters and the response handling; index is used only by
        // the attribute request, as a position in childList.
        requestHttp(new IHttpProcess() {

            @Override
            public String processUrl(int what) {
                String requests = null;
                if (type == REQUEST_GETPRO) {
                    //请求结构树
                    requests = "https://www.shop.example/app/product/pc1_2/";
                } else {
                    //请求品种属性
                    requests = "https://www.shop.example/app/index/getppAttrSearch/";
                }
                return requests;
            }

            @Override
            public void processParams(Map<String, Object> params, int what) {
                if (type == REQUEST_GETDATA) {
                    // The tree request sends no extra parameter; the attribute request sends the
                    // chosen child's id as parentClass.
                    params.put("parentClass", childList.get(index).getId());
                }
            }

            @Override
            public boolean processResponseSucceed(String response, int what) throws Exception {
                if (type == REQUEST_GETPRO) {
                    //加载级联列表数据
                    JsonObject obj = GsonJsonUtil.parse(response).getAsJsonObject();
                    JsonArray array = obj.get("result").getAsJsonArray();
                    mList = new ArrayList<>();
                    for (int i = 0; i < array.size(); i++) {
                        ProductBean bean = GsonJsonUtil.mGson.fromJson(array.get(i), ProductBean.class);
                        mList.add(bean);
                    }
                    showView(pageIndex);
                } else {
                    //跳转到下一页面并传递参数
                    Intent intent = new Intent(ProductSelectListActivity.this, ProductAddSecondActivity.class);
                    // Passes the raw response string through unparsed. The name is the parent and
                    // child names joined with "--", for example "A--B", and finish removes the
                    // picker from the back stack.
                    intent.putExtra("data", response);
                    intent.putExtra("name", mBean.getName() + "--" + childList.get(index).getName());
                    intent.putExtra("childId", childList.get(index).getId());
                    intent.putExtra("parentId", parentId);
                    startActivity(intent);
                    finish();
                }
                return true;
            }

            @Override
            public boolean processResponseFailed(String response, int what) throws Exception {

                return false;
            }

        });

    }

}
