/*
 * Fills one information row by loading the bean's logo into the image view, fit-centred and with
 * R.drawable.placeholder passed for both drawable arguments, then setting the title text.
 */
package com.talveto.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.FlowerApplication;
import com.talveto.app.bean.InfoBean;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;

public class InfoViewHolder extends RecyclerView.ViewHolder {
    private ImageView ivInfoLogo;
    private TextView ivInfoTitle;

    public InfoViewHolder(View itemView) {
        super(itemView);
        ivInfoLogo = itemView.findViewById(R.id.iv_info_logo);
        ivInfoTitle = itemView.findViewById(R.id.iv_info_title);
    }

    public void update(InfoBean bean) {
        // Uses FlowerApplication.getInstance() as the context, so the holder needs no Context of
        // its own.
        ImageLoaderFactory.getLoader()
                .loadImageFitCenter(FlowerApplication.getInstance(),
                        ivInfoLogo, bean.getLogo(),
                        R.drawable.placeholder,
                        R.drawable.placeholder);
        ivInfoTitle.setText(bean.getTitle());
    }
}
