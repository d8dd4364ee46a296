package com.talveto.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.utils.DisplayUtil;

/**
 * 上传图片页的一行：图片、标题输入框、“删除”。
 * imgPhoto is static: each new row sets it to its own image, and UploadPhotoActivity reassigns it
 * to the image it is about to load. The image is the row's first child, so when the activity
 * gives the image and the delete button the same id, findViewById finds the image.
 */
public class PhotoLayout extends LinearLayout {

    /**
     * Shared by every row, so it holds only the most recently built row's image, or whatever the
     * activity last assigned.
     */
    public static ImageView imgPhoto;
    public TextView txtDelete;
    public EditText edtTitle;

    public PhotoLayout(Context context) {
        this(context, null);
    }

    public PhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DisplayUtil.dip2px(10);
        setPadding(padding, padding, padding, padding);

        int imageSize = DisplayUtil.dip2px(70);
        // This replaces the previous row's image in the static field.
        imgPhoto = new ImageView(context);
        imgPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgPhoto.setImageResource(R.drawable.placeholder);
        // Keep the image as the first child; the same-id lookup described above depends on this
        // order.
        addView(imgPhoto, new LayoutParams(imageSize, imageSize));

        edtTitle = new EditText(context);
        edtTitle.setHint("请输入图片标题");
        edtTitle.setTextSize(14);
        edtTitle.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        titleParams.leftMargin = padding;
        titleParams.rightMargin = padding;
        addView(edtTitle, titleParams);

        txtDelete = new TextView(context);
        txtDelete.setText("删除");
        txtDelete.setTextSize(14);
        txtDelete.setTextColor(Color.RED);
        txtDelete.setPadding(padding, padding, padding, padding);
        addView(txtDelete, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the field only when it still points at this row's image, so detaching one row
        // never drops another row's reference.
        if (imgPhoto != null && imgPhoto.getParent() == this) {
            imgPhoto = null;
        }
    }
}
