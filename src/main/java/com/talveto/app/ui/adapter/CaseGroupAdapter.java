/*
 * Shows case group names in a list where the row at the selected index is drawn in red and the
 * rest in gray. Tapping a name makes it the selected row, refreshes every row, and then tells the
 * OnItemClickListener which view and position were tapped. setSelected can also be called from
 * outside to move the highlight.
 */
package com.talveto.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.CaseGroupBean;

import java.util.List;

public class CaseGroupAdapter extends RecyclerView.Adapter {
    Context context;
    List<CaseGroupBean> data;

    public CaseGroupAdapter(Context context, List<CaseGroupBean> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Starts at 0, so the first group is highlighted before any tap. An index outside the list
     * highlights no row.
     */
    int selectedIndex = 0;

    OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_case_group, parent, false);
        return new CaseGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((CaseGroupViewHolder)holder).bindView(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setSelected(int index){
        selectedIndex = index;
        // A full refresh is needed because both the old and the new selected rows must be
        // recolored.
        this.notifyDataSetChanged();
    }

    public int getSelectedIndex(){
        return selectedIndex;
    }

    public class CaseGroupViewHolder extends RecyclerView.ViewHolder{

        TextView tvName;

        public CaseGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }

        public void bindView(int position) {
            tvName.setText(data.get(position).getName());

            // Colors are set on both branches because a recycled view keeps its last color.
            if(position == selectedIndex){
                tvName.setTextColor(context.getResources().getColor(R.color.text_color_red));
            }else{
                tvName.setTextColor(context.getResources().getColor(R.color.gray_color_font));
            }
            // A new listener is made on every bind and captures this bind's position. The
            // selection changes before the outside listener runs, so getSelectedIndex already
            // returns the tapped position inside it.
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelected(position);

                    if (null != onItemClickListener) {
                        onItemClickListener.onItemClick(view,position);
                    }
                }
            });

        }
    }
}
