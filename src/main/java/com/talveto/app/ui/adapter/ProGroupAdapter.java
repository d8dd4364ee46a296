/*
 * Feeds a ListView from a Gson JsonArray of product objects, one row per element. The static
 * mAdapterType picks which recommend marker appears when a product's "recommend" field is 1: a
 * text label in product-manager mode, or an icon in recommend-item mode. getView reuses convert
 * views through a Holder kept in the view tag, then setViewItem fills the image, name, price,
 * date, unit and attribute rows from the object's fields. One of the data setters must run before
 * the list asks for getCount.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talveto.app.R;
import com.talveto.app.ui.widget.ProductPpAttrLinear;
import com.talveto.app.utils.GsonJsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class ProGroupAdapter extends BaseAdapter {
    final static private String KEY_MEMBER_LEVEL = "memberLevel";
    final static private String KEY_MEMBER_LEVEL_NAME = "memberLevelName";
    final static private String KEY_PRODUCT_NAME = "productName";
    final static private String KEY_PRICE = "price";
    final static private String KEY_PRICE2 = "price2";
    final static private String KEY_IMAGES = "images";
    final static private String KEY_SIMPLE_NAME = "simpleName";
    final static private String KEY_PP_ATTR = "ppAttr";
    final static private String KEY_PP_ATTR_NAME = "name";
    final static private String KEY_PP_ATTR_V1 = "v1";
    final static private String KEY_PP_ATTR_V2 = "v2";
    final static private String KEY_PP_ATTR_DW = "dw";
    final static private String KEY_PP_ATTR_PP = "pp";

    /**
     * These are the values for mAdapterType. The initial 0 matches neither mode, so until a mode
     * setter runs the recommend text is hidden and the icon's visibility is left as the layout set
     * it.
     */
    final static private int Product_Manager = 1;
    final static private int Recommon_Item = 2;
    final static private int Selected_Recommon = 0;

    static private View.OnClickListener mRecommonClickListener;

    private Context mContext = null;
    private LayoutInflater inflater = null;

    private JsonArray mDataArr = null;

    /**
     * Being static, this mode is shared by every instance, so calling a mode setter on one adapter
     * changes how all the others bind.
     */
    private static int mAdapterType = 0;

    private class Holder
    {
        ImageView img;
        TextView name;
        TextView price;
        TextView date;
        TextView recommon;
        TextView unit;

        ImageView recommendIcon;

        LinearLayout view;
    }

    public ProGroupAdapter(Context con)
    {
        mContext = con;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the data without changing the mode and without notifying the list.
     */
    public void setData(JsonArray result)
    {
        mDataArr = result;
    }

    public void setProManagerData(JsonArray result)
    {
        mAdapterType = Product_Manager;
        mDataArr = result;
    }

    public void setRecommonData(JsonArray result)
    {
        mAdapterType = Recommon_Item;
        mDataArr = result;
    }

    public void setRecommClicListener(View.OnClickListener clickListener) { mRecommonClickListener = clickListener; }

    @Override
    public int getCount() {
        // This dereferences mDataArr, so data must be set before the adapter is attached to a
        // list.
        return mDataArr.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataArr.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    /**
     * Switches to product-manager mode and then notifies, so every visible row rebinds with the
     * text label logic.
     */
    public void ReplaceProManage(JsonArray result)
    {
        setProManagerData(result);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole array with result rather than adding to it, then notifies. The mode is
     * left as it was.
     */
    public void AppendData(JsonArray result, int AdapterType)
    {
        mDataArr = result;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View conView, ViewGroup parent) {
        View v = conView;
        Holder holder = null;
        // A row is inflated only when no convert view is supplied. Its children are looked up once
        // and cached in a Holder on the tag, so recycled rows skip findViewById.
        if (conView == null) {
            v = inflater.inflate(R.layout.progroup_list_item, null);
            holder = new Holder();
            holder.img = (ImageView) v.findViewById(R.id.progroup_listitem_photo);
            holder.name = (TextView) v.findViewById(R.id.progroup_listitem_name);
            holder.date = (TextView) v.findViewById(R.id.progroup_listitem_date);
            holder.recommon = (TextView) v.findViewById(R.id.progroup_listitem_recommon);
            holder.view = (LinearLayout) v.findViewById(R.id.progroup_listitem_view);
            holder.recommendIcon = (ImageView) v.findViewById(R.id.recommend_icon);
            holder.price = v.findViewById(R.id.progroup_listitem_price);
            holder.unit = v.findViewById(R.id.progroup_listitem_unit);
            v.setTag(holder);
        } else
            holder = (Holder) v.getTag();
        if (mDataArr != null) {
            JsonObject js = mDataArr.get(position).getAsJsonObject();
            if (js != null) {
                int id = js.get("id").getAsInt();
                // toString returns the element's JSON text, so a JSON null becomes "null". The
                // checks below treat that as no recommendation before getAsInt is ever tried.
                final String recommodId = js.get("recommend").toString();
                setViewItem(js, holder);
                // The text label is hidden on every bind so a recycled row does not keep it. It is
                // shown again only in product-manager mode when recommend is 1.
                holder.recommon.setVisibility(View.GONE);
                if (mAdapterType == Product_Manager) {
                    if (recommodId != null && !recommodId.equals("null") && js.get("recommend").getAsInt() == 1) {
                        holder.recommon.setVisibility(View.VISIBLE);
                    }
                } else if (mAdapterType == Recommon_Item) {
                    // In recommend-item mode every branch sets the icon: hidden for null, shown
                    // for 1, hidden for any other number.
                    if (recommodId == null || recommodId.equals("null")) {
                        holder.recommendIcon.setVisibility(View.GONE);
                    } else if (js.get("recommend").getAsInt() == 1) {
                        holder.recommendIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.recommendIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
        return v;
    }

    private void setViewItem(JsonObject js, final Holder holder) {

        // Takes the unit from the entry named "单位"; if none exists the unit text is left
        // empty.
        JsonArray ppAttr = js.get(KEY_PP_ATTR).getAsJsonArray();
        // The unit is cleared first so a recycled row never keeps an older unit. If several "单位"
        // entries exist, the last one wins; a v1 of "kg" shows "/kg".
        holder.unit.setText("");
        for (int j = 0; j < ppAttr.size(); j++) {
            JsonObject ppObject = ppAttr.get(j).getAsJsonObject();
            String name = GsonJsonUtil.optString(ppObject.get(KEY_PP_ATTR_NAME),"");
            if (name.equals("单位")){
                holder.unit.setText("/"+GsonJsonUtil.optString(ppObject.get(KEY_PP_ATTR_V1),""));
            }
        }

        Glide.with(mContext)
                .load(GsonJsonUtil.optString(js.get(KEY_IMAGES),""))
                .into(holder.img);
        holder.name.setText(js.get(KEY_PRODUCT_NAME).getAsString());

        String price = GsonJsonUtil.optString(js.get(KEY_PRICE),"");
        String price2 = GsonJsonUtil.optString(js.get(KEY_PRICE2),"");
        // The price is shown only when it is non-empty, not "0" and equal to price2; otherwise
        // "面议" (negotiable) is shown. For example, 12 and 12 shows "12", but 12 and 15 shows 面议.
        if (TextUtils.isEmpty(price) || "0".equals(price) || !price.equals(price2)){
            holder.price.setText("面议");
        }else {
            holder.price.setText(price);
        }

        String date = js.get("updateDate").getAsString();
        // The first ten characters are kept, for example the yyyy-MM-dd part of a longer
        // timestamp. A string shorter than ten characters makes substring throw.
        holder.date.setText("更新:" + date.substring(0, 10));

        // The attribute rows are built from the same ppAttr array, and the key names tell
        // ProductPpAttrLinear which fields hold the name, the values and the unit.
        ProductPpAttrLinear.setPpAttr(mContext, holder.view, ppAttr, KEY_PP_ATTR_NAME, KEY_PP_ATTR_V1, KEY_PP_ATTR_V2, KEY_PP_ATTR_DW);
    }

}
