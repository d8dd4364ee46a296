/*
 * Lets the user view a picture and edit its caption, then hands the text back to the screen that
 * started it for a result. Three launchers pass either an ImagePictureBean, optionally with a
 * multiline flag, or an EnterpriseImgBean. onCreate picks the layout from the flag, reads both
 * extras, then fills the image and the editable title. Saving puts the non-empty text into the
 * result under KEY_RETURN_DATA.
 */
package com.talveto.app.ui.activity.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.EnterpriseImgBean;
import com.talveto.app.bean.ImagePictureBean;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;
import com.talveto.app.utils.ToastMaster;

public class PictureDescriptionActivity extends BaseAppCompatActivity {

    /**
     * Extra keys; only KEY_RETURN_DATA is public because callers read the edited text from the
     * result Intent under it.
     */
    private static final String KEY_PICTURE_DATA = "key_picture_data";
    private static final String KEY_ENTERPRISE_PICTURE_DATA = "key_enterprise_picture_data";
    public static final String KEY_RETURN_DATA = "key_return_data";
    private static final String KEY_IS_MULTILINE = "KEY_IS_MULTILINE";

    private ImagePictureBean mPicture;
    private EnterpriseImgBean mImgBean;

    private String title;
    private String url;
    private EditText etTitle;

    public static void show(Activity activity, ImagePictureBean picture,
                            int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, PictureDescriptionActivity.class);
        intent.putExtra(KEY_PICTURE_DATA, picture);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the ImagePictureBean launcher, but the boolean extra makes onCreate inflate
     * activity_picture_description2; callers that omit it read false and get the default layout.
     */
    public static void showMultiline(Activity activity, ImagePictureBean picture,
                            int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, PictureDescriptionActivity.class);
        intent.putExtra(KEY_PICTURE_DATA, picture);
        intent.putExtra(KEY_IS_MULTILINE, true);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void show(Activity activity, EnterpriseImgBean img,
                            int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, PictureDescriptionActivity.class);
        intent.putExtra(KEY_ENTERPRISE_PICTURE_DATA, img);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls expect iv_picture,
        // et_titile and tv_save to exist in whichever layout was chosen.
        if (getIntent().getBooleanExtra(KEY_IS_MULTILINE, false))
            setContentView(R.layout.activity_picture_description2);
        else
            setContentView(R.layout.activity_picture_description);
        initData();
        initView();
    }

    private void initData(){
        // Each launcher sets only one of these two extras, so the other one is read as null.
        mPicture = getIntent().getParcelableExtra(KEY_PICTURE_DATA);
        mImgBean = getIntent().getParcelableExtra(KEY_ENTERPRISE_PICTURE_DATA);
    }

    private void initView(){
        initToolbar();
        ImageView ivPicture = (ImageView) findViewById(R.id.iv_picture);
        etTitle = (EditText)findViewById(R.id.et_titile);
        // ImagePictureBean wins if both are present; with neither, url and title stay null and the
        // isEmpty checks below skip both image loading and prefilling.
        if (mPicture != null) {
            url = mPicture.getImages();
            title = mPicture.getTitle();
        } else if (mImgBean != null) {
            url = mImgBean.getImage();
            title = mImgBean.getDescript();
        }
        if (!TextUtils.isEmpty(url))
            ImageLoaderFactory.getLoader().loadImage(this, ivPicture, url, R.drawable.placeholder, R.drawable.default_error);
        if (!TextUtils.isEmpty(title))
            etTitle.setText(title);
        findViewById(R.id.tv_save).setOnClickListener(mClick);
    }

    private void initToolbar(){
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_save:
                    doSave();
                    break;
            }
        }
    };

    /**
     * TextUtils.isEmpty rejects only a zero-length string, so a title made of spaces is still
     * returned; setResult comes before onBackPressed so the result is attached before the screen
     * is left.
     */
    private void doSave(){
        String t = etTitle.getText().toString();
        if (TextUtils.isEmpty(t)) {
            ToastMaster.toast("图片标题不能为空");
        } else {
            Intent intent = new Intent();
            intent.putExtra(KEY_RETURN_DATA, t);
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }
}
