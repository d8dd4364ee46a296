/*
 * Lists grouped news entries from a Gson JsonArray, each with a createDate and an items array. The
 * first element of items supplies the headline title and picture, and the rest go into a nested
 * MessageNewsSmallListAdapter shown in an inner list. Tapping an entry opens
 * MessageNewsDetailActivity with a web URL built from the first item's id. setData must run before
 * the list asks for its count, since getCount and appendData use dataArr directly.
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
import com.talveto.app.ui.widget.NoScrollListView;
import com.talveto.app.utils.GsonJsonUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class MessageNewsListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference, so appendData also grows the array the caller passed to setData.
     */
    private JsonArray dataArr;

    public MessageNewsListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(JsonArray data) {
        dataArr = data;
    }

    /**
     * Adds the elements into the current array in place; the caller still has to refresh the list.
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
        // Requires each entry to have an "id" whose string form parses as a long.
        return Long.parseLong(dataArr.get(position).getAsJsonObject().get("id").getAsString());
    }

    /**
     * Returns the live array, not a copy.
     */
    public JsonArray getJsonArray() {
        return dataArr;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Views are created and looked up only when no recycled view is offered; otherwise the
            // Holder stored in the tag is reused.
            convertView = inflater.inflate(R.layout.news_list_item, null);
            holder = new Holder();
            holder.newsTime = convertView.findViewById(R.id.item_news_time);
            holder.newsPic = convertView.findViewById(R.id.item_news_list_pic);
            holder.newsTitle = convertView.findViewById(R.id.item_news_list_title);
            holder.mListview = convertView.findViewById(R.id.item_news_listView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        JsonObject object = (JsonObject) getItem(position);
        // Each entry needs an items array with at least one element, since the headline reads
        // index 0.
        JsonArray items = object.get("items").getAsJsonArray();

        final JsonObject firstObject = items.get(0).getAsJsonObject();

        holder.newsTime.setText(GsonJsonUtil.optString(object.get("createDate"), ""));
        holder.newsTitle.setText(GsonJsonUtil.optString(firstObject.get("title"), ""));
        Glide.with(context).load(GsonJsonUtil.optString(firstObject.get("image"), "")).into(holder.newsPic);
        //创建列表ListView
        if (items.size() > 1) {
            holder.mListview.setVisibility(View.VISIBLE);
            JsonArray array = new JsonArray();
            for (int i = 1; i < items.size(); i++) {
                array.add(items.get(i));
            }
            MessageNewsSmallListAdapter adapter = new MessageNewsSmallListAdapter(context);
            adapter.setData(array);
            holder.mListview.setAdapter(adapter);
        } else {
            holder.mListview.setVisibility(View.GONE);
        }

        //设置Item点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://www.petalmarket.example/mobile/news/app/id/" + GsonJsonUtil.optString(firstObject.get("id"), "");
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
        TextView newsTime;
        NoScrollListView mListview;
    }

}
