/*
 * Provides an editable ListView of case groups in which each row shows a Chinese-numbered title,
 * an editable name, a record count, and clear, up and down controls. Name edits flow back into the
 * CaseGroupBean list through one NameTextWatcher per position, and these watchers are kept in a
 * map so that a recycled EditText can drop the watcher of its previous position. Removing a group
 * records its id and pads the list back to two groups. Groups that still hold records are removed
 * only after a RemindDialog confirmation. Callers read results through getData and getRemovedIds.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talveto.app.R;
import com.talveto.app.bean.CaseGroupBean;
import com.talveto.app.ui.dialog.RemindDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class EditCaseGroupAdapter extends BaseAdapter {
    ArrayList<CaseGroupBean> data;
    Context context;
    /**
     * Holds the ids of removed groups whose id was non-empty and not "0"; removeItem only appends
     * to this list.
     */
    private ArrayList<String> removedIds = new ArrayList<>();
    /**
     * Watchers keyed by the position as a string, one for each position ever bound, and reused on
     * later binds of that position.
     */
    private HashMap<String, NameTextWatcher> nameTextWatcherMap = new HashMap<>();
    private RemindDialog mAlertDialog;

    public EditCaseGroupAdapter(Context context, ArrayList<CaseGroupBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public ArrayList<CaseGroupBean> getData() {
        return data;
    }

    public void setName(int i, String s) {
        data.get(i).setName(s);
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View group;
        if (view == null)
            group = LayoutInflater.from(context).inflate(R.layout.item_edit_case_group, null);
        else
            group = view;


        EditText name = group.findViewById(R.id.et_name);
        TextView clear = group.findViewById(R.id.tv_clear);
        TextView tv_title = group.findViewById(R.id.tv_title);
        TextView tv_count = group.findViewById(R.id.tv_count);

        tv_title.setText("分组" + int2chineseNum(i + 1));
        ImageView up = group.findViewById(R.id.iv_up);
        ImageView down = group.findViewById(R.id.iv_down);

        // The EditText's tag holds the position it was last bound to; its old watcher is detached
        // first, so that edits in the recycled view no longer write into the previous group's
        // name.
        if (name.getTag() != null) {
            name.removeTextChangedListener(nameTextWatcherMap.get(name.getTag().toString()));
        }

        name.setTag("" + i);
        NameTextWatcher textWatcher = nameTextWatcherMap.get(i + "");

        if (textWatcher == null) {
            textWatcher = new NameTextWatcher(this, i);
            nameTextWatcherMap.put(i + "", textWatcher);
        } else {
            name.removeTextChangedListener(textWatcher);
        }

        // The watcher is attached before setText, so setting the text also fires afterTextChanged
        // and writes the same name back to the bean at i.
        name.addTextChangedListener(textWatcher);
        name.setText(data.get(i).getName());

        String caseCount = data.get(i).getCaseCount();

        if (caseCount == null || caseCount.equals("")) {
            tv_count.setText("本组有0条记录");
        } else {
            tv_count.setText("本组有" + caseCount + "条记录");
        }


        // Fresh listeners are created on every bind, so each one captures the current index and
        // the bean now at that index.
        clear.setOnClickListener(new EditCaseClickListener(this, i));
        down.setOnClickListener(new EditCaseClickListener(this, i));
        up.setOnClickListener(new EditCaseClickListener(this, i));


        // The first two rows, which removeItem always keeps, get the clear label, and later rows
        // get the delete label.
        if (i >= 2)
            clear.setText("删除");
        else
            clear.setText("清除");

        return group;
    }

    public ArrayList<String> getRemovedIds() {
        return removedIds;
    }

    public void moveItem(int fromPosition, int toPosition) {
        CaseGroupBean bean = data.get(fromPosition);
        data.remove(bean);
        data.add(toPosition, bean);
        notifyDataSetChanged();
    }

    public void removeItem(CaseGroupBean bean) {
        String id = bean.getId();
        if (id != null && !id.equals("") && !id.equals("0"))
            removedIds.add(id);

        data.remove(bean);
        // Removal never leaves fewer than two groups: removing one of two entries leaves one, and
        // an empty CaseGroupBean is appended to restore two.
        while (data.size() < 2) {
            data.add(new CaseGroupBean());
        }
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        String id = data.get(position).getId();
        if (id != null && !id.equals("") && !id.equals("0"))
            removedIds.add(id);

        data.remove(position);
        while (data.size() < 2) {
            data.add(new CaseGroupBean());
        }
        notifyDataSetChanged();
    }

    private void doDeleteDialog(final CaseGroupBean bean) {
        String caseCount = bean.getCaseCount();
        mAlertDialog = new RemindDialog(context);
        mAlertDialog.show();
        mAlertDialog.setCancelButton("取消");

        mAlertDialog.setConfirmButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(bean);
                mAlertDialog.dismiss();
            }
        });

        mAlertDialog.setTitleText(bean.getName(), Gravity.START, ContextCompat.getColor(context, R.color.black), 18);
        mAlertDialog.setContentText3("本组已有" + caseCount + "个记录，如果删除本组，则这些记录会变成没有分组！", Gravity.START,  ContextCompat.getColor(context, R.color.black), 16);

    }

    /**
     * Builds the numeral digit by digit from the right, prefixing each digit with its place unit,
     * and then collapses zeros. For example, 105 first becomes 一百零十五, and the 零[千百十] rule turns it
     * into 一百零五. The number 10 becomes 一十零, then loses its trailing zero and its leading 一 to give
     * 十. Zero or negative input skips the loop, so no digits are produced.
     */
    public static String int2chineseNum(int value) {

        String sd = "";
        int valueLen = 0;
        String[] cnArr = new String[]{"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String[] danwei = new String[]{"", "十", "百", "千",//个十百千
                "万", "十", "百", "千",//万十百千
                "亿", "十", "百", "千",//亿十百千
        };

        while (value > 0) {
            sd = cnArr[value % 10] + danwei[valueLen] + sd;
            value /= 10;
            valueLen += 1;

        }
        sd = sd.replaceAll("零[千百十]", "零").replaceAll("零+万", "万").
                replaceAll("零+亿", "亿").replaceAll("亿万", "亿零").replaceAll("零+", "零")
                .replaceAll("零$", "");

        if (sd.startsWith("一十"))
            sd = sd.replace("一十", "十");
        return sd;

    }

    private class NameTextWatcher implements TextWatcher {

        int index = 0;
        EditCaseGroupAdapter adapter;

        public NameTextWatcher(EditCaseGroupAdapter adapter, int index) {
            this.index = index;
            this.adapter = adapter;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Writes through setName at the position this watcher was created for, which matches
            // the row because watchers are looked up by position.
            adapter.setName(index, editable.toString());
        }
    }

    private class EditCaseClickListener implements View.OnClickListener {

        int index = 0;
        CaseGroupBean bean;
        EditCaseGroupAdapter adapter;

        public EditCaseClickListener(EditCaseGroupAdapter adapter, int index) {
            this.index = index;
            this.adapter = adapter;
            // The bean is captured when the row is bound, so a confirmation dialog opened later
            // still removes that same group by object.
            bean = data.get(index);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_clear:
                    // groups that still hold records are only removed after confirmation
                    String caseCount = data.get(index).getCaseCount();
                    if (caseCount == null || caseCount.equals("") || caseCount.equals("0"))
                        adapter.removeItem(index);
                    else
                        doDeleteDialog(bean);
                    break;
                case R.id.iv_up:
                    // The first row cannot move up and the last row cannot move down; moveItem
                    // redraws every row, which rebinds these listeners with their new indexes.
                    if (index > 0)
                        adapter.moveItem(index, index - 1);
                    break;
                case R.id.iv_down:
                    if (index < adapter.getCount() - 1)
                        adapter.moveItem(index, index + 1);
                    break;
            }
        }
    }

}
