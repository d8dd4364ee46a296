/*
 * Shows news items in a ListView, each row with the title and the update date. The date is parsed
 * with the pattern yyyy-MM-dd and reformatted by TimeFormatUtil.formatToMD. Row views are reused
 * through a ListItemView holder stored as the view tag. The data list is kept by reference.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.bean.NewsListItemBean;
import com.talveto.app.utils.TimeFormatUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 自定义适配器
 *
 */

public class NewsListAdapter extends BaseAdapter
{
    private LayoutInflater listContainer;           //视图容器
    private List<NewsListItemBean> listItems;                                   //数据集合
    private Context context;

    public NewsListAdapter(Context context,
                           List<NewsListItemBean> data)
    {
        this.context = context;
        listContainer = LayoutInflater.from(context);             //创建视图容器并设置上下文
        listItems = data;
    }

    public int getCount()
    {
        // Requires a non-null item list.
        return listItems.size();
    }

    public Object getItem(int arg0)
    {
        // Always returns null, so callers must look items up in their own list rather than through
        // the adapter.
        return null;
    }

    public long getItemId(int arg0)
    {
        return 0;
    }

    /**
     * ListView Item设置
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        //自定义视图
        ListItemView  listItemView = null;

        if (convertView == null)
        {
            listItemView = new ListItemView();
            //获取list_item布局文件的视图
            convertView = listContainer.inflate(R.layout.zixun_list_item, null);

            //获取控件对象
            listItemView.title = convertView.findViewById(R.id.zixun_title_text);
            listItemView.datetime = convertView.findViewById(R.id.zixun_date_text);

            //设置控件集到convertView
            convertView.setTag(listItemView);
        }
        else
        {
            listItemView = (ListItemView)convertView.getTag();
        }

        //设置文字
        listItemView.title.setText(listItems.get(position).getTitle());
        // A new SimpleDateFormat is created on each bind, so no formatter instance is shared
        // between calls.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        Date date = null;
        try {
            // DateFormat.parse(String) reads only the leading part of the text, so a value with a
            // time after the date still parses by its date portion.
            date = df.parse(listItems.get(position).getUpdateDate());
            listItemView.datetime.setText(TimeFormatUtil.formatToMD(date));
        } catch (ParseException e) {
            // On a ParseException the stack trace is printed and the date view is not updated for
            // this bind.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches the title and date views of one row so findViewById runs only when a row is first
     * inflated.
     */
    public final class ListItemView                //自定义控件集合
    {
        public TextView title;
        public TextView datetime;
    }
}
