/*
 * Shows the secondary news items of one entry, each a JsonObject with a title, an image and an id,
 * as rows in a BaseAdapter; MessageNewsListAdapter uses it for its inner list. Tapping a row opens
 * MessageNewsDetailActivity with a web URL built from that item's id, read from dataArr when the
 * tap happens. setData must run before the list asks for its count.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talveto.app.R;
import com.talveto.app.ui.activity.message.MessageNewsDetailActivity;
import com.talveto.app.utils.GsonJsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

//实现新闻列表的适配器
public class MessageNewsSmallListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference; appendData adds into this same array.
     */
    private JsonArray dataArr;
    private Context context;

    public MessageNewsSmallListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(JsonArray data) {
        dataArr = data;
    }

    /**
     * Adds in place and needs setData to have run first.
     */
    public void appendData(JsonArray data) {
        dataArr.addAll(data);
    }

    @Override
    public int getCount() {
        return dataArr.size();
    }

    @Override
    public Object getItem(int position) {
        return dataArr.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Requires a numeric "id" string in each item.
        return Long.parseLong(dataArr.get(position).getAsJsonObject().get("id").getAsString());
    }

    public JsonArray getJsonArray() {
        return dataArr;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Only this layout's picture and summary views are cached; the summary view shows the
            // item's title.
            convertView = inflater.inflate(R.layout.item_news_list_other, null);
            holder = new Holder();
            holder.newsPic = convertView.findViewById(R.id.item_news_list_pic);
            holder.newsTitle = convertView.findViewById(R.id.item_news_list_summary);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        JsonObject object = (JsonObject) getItem(position);
        holder.newsTitle.setText(GsonJsonUtil.optString(object.get("title"), ""));
        Glide.with(context).load(GsonJsonUtil.optString(object.get("image"), "")).into(holder.newsPic);
        // The listener captures position and looks the item up in dataArr at tap time, so it uses
        // whatever array is current when the row is tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://www.petalmarket.example//mobile/news/app/id/" + GsonJsonUtil.optString(dataArr.get(position).getAsJsonObject().get("id"), "");
                Intent intent = new Intent(context, MessageNewsDetailActivity.class);
                intent.putExtra("webUrl", url);
                context.startActivity(intent);
            }
        });

        return convertView;
    }


    /**
     * Caches the row's views in the convert view's tag between binds.
     */
    private class Holder {
        TextView newsTitle;
        ImageView newsPic;
    }
}
