/*
 * Shows a swipeable full-screen pager of image URLs with a page counter, a per-page title and a
 * button that saves the current image into the public Pictures folder. show() passes the URL list,
 * a title list indexed the same way and a start index; initData builds the adapter, whose image
 * taps go back, and initView attaches it plus a page listener that keeps mCurrentPosition, the
 * "n/size" counter and the title in step. savePicture downloads the current URL through Glide on
 * an IO thread, then on the main thread copies the file into a per-app folder and asks the media
 * scanner to index it. The save subscription is held in disposable so onDestroy can cancel it.
 */
package com.talveto.app.ui.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.ui.adapter.BigImageViewPagerAdapter;
import com.talveto.app.utils.ToastMaster;
import com.tencent.open.utils.SystemUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目案例效果大图界面
 */

public class CaseBigImageActivity extends BaseAppCompatActivity {

    /**
     * Extra keys written by show() and read back in initData; the two must stay identical.
     */
    private static final String KEY_IMAGE_LIST = "key_image_list";
    private static final String KEY_TITLE_LIST = "key_title_list";
    private static final String KEY_CURRENT_IMAGE_POSITION = "key_current_image_position";

    private ViewPager vpBigImage;
    private TextView tvIndicate;
    private TextView tvTitle;
    private ImageView ivDownloadImage;

    /**
     * Index of the page on screen: seeded from the intent, updated by the page listener and read
     * by savePicture to pick which URL to save.
     */
    private int mCurrentPosition;
    /**
     * Image count, used as the denominator of the counter text.
     */
    private int size;
    private List<String> mList;
    /**
     * Looked up with the same position as mList in the page listener, so each image index needs a
     * matching title entry.
     */
    private List<String> titles;
    private BigImageViewPagerAdapter mAdapter;

    public static void show(Activity activity, ArrayList<String> images, ArrayList<String> titleList, int currentPosition) {
        Intent intent = new Intent();
        intent.setClass(activity, CaseBigImageActivity.class);
        intent.putStringArrayListExtra(KEY_IMAGE_LIST, images);
        intent.putStringArrayListExtra(KEY_TITLE_LIST, titleList);
        intent.putExtra(KEY_CURRENT_IMAGE_POSITION, currentPosition);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_big_image);
        // initData runs first because initView hands mAdapter and size to the pager and counter.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending save from delivering its callbacks after the activity is gone.
        vpBigImage.removeOnPageChangeListener(mPageChange);
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    private void initData() {
        mList = getIntent().getStringArrayListExtra(KEY_IMAGE_LIST);
        titles = getIntent().getStringArrayListExtra(KEY_TITLE_LIST);
        mCurrentPosition = getIntent().getIntExtra(KEY_CURRENT_IMAGE_POSITION, 0);
        // An empty or missing list shows a toast and closes the screen.
        if (mList != null && !mList.isEmpty()) {
            size = mList.size();
            mAdapter = new BigImageViewPagerAdapter(mList, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        } else {
            ToastMaster.toast("当前图片列表为空！");
            finish();
        }
    }

    private void initView() {
        vpBigImage = findViewById(R.id.vp_big_image);
        tvIndicate = findViewById(R.id.tv_indicate);
        tvTitle = findViewById(R.id.tv_title);
        ivDownloadImage = findViewById(R.id.iv_download_image);

        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);

        // Keeps up to three pages on each side of the visible one alive so nearby images need not
        // be reloaded while swiping.
        vpBigImage.setOffscreenPageLimit(3);
        vpBigImage.setAdapter(mAdapter);
        // false jumps straight to the start page without the scroll animation.
        vpBigImage.setCurrentItem(mCurrentPosition, false);
        vpBigImage.addOnPageChangeListener(mPageChange);
        // Converts the zero-based index to a one-based counter, e.g. start index 2 of 5 images
        // shows "3/5".
        tvIndicate.setText(String.format("%d/%d", mCurrentPosition + 1, size));

        ivDownloadImage.setClickable(true);
        ivDownloadImage.setOnClickListener(mClick);

        ImageView view = findViewById(R.id.iv_toolbar_back);
        view.setClickable(true);
        view.setOnClickListener(mClick);

    }

    private ViewPager.OnPageChangeListener mPageChange = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // onPageScrolled reports the leftmost visible page, so while dragging toward the next
            // image the counter and title keep the old page until the new one settles fully in
            // view.
            mCurrentPosition = position;
            tvIndicate.setText(String.format("%d/%d", mCurrentPosition + 1, size));
            tvTitle.setText(titles.get(position));
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_download_image) {
                savePicture();
            } else if (view.getId() == R.id.iv_toolbar_back) {
                onBackPressed();
            }
        }
    };

    private Disposable disposable;

    private void savePicture() {
        // Saves whatever page is showing; an empty URL fails at once without starting a download.
        final String url = mList.get(mCurrentPosition);
        if (TextUtils.isEmpty(url)) {
            ToastMaster.toast("图片保存失败");
            return;
        }
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                // submit().get() blocks until Glide has the file on disk, which is why this runs
                // on Schedulers.io(); any exception thrown here is delivered to onError.
                File file = Glide.with(CaseBigImageActivity.this).download(url).submit().get();
                if (file != null && file.exists()) {
                    emitter.onNext(file);
                } else {
                    // Once onError has been emitted, the onComplete call that follows is ignored
                    // by the emitter.
                    emitter.onError(new Exception("图片保存失败"));
                }
                emitter.onComplete();
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<File>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onDestroy can dispose the save if the screen closes first.
                disposable = d;
            }

            @Override
            public void onNext(File file) {
                // Target folder is Pictures/<app name>/; when the app name is null the file goes
                // directly into Pictures.
                File picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                String appName = SystemUtils.getAppName(CaseBigImageActivity.this);
                StringBuilder sb = new StringBuilder();
                if (appName != null) {
                    sb.append(appName);
                    sb.append(File.separator);
                }
                String dir = sb.toString();
                File appDir = new File(picDir, dir);
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                long currentTime = System.currentTimeMillis();
                // Named after the current time in milliseconds, e.g. 1234567890123.jpg, so
                // repeated saves get distinct names.
                String pictureName = currentTime + ".jpg";
                // The trailing separator is required because copyFile joins directory and name by
                // plain concatenation.
                if (copyFile(file, appDir.getPath() + File.separator, pictureName) == null) {
                    ToastMaster.toast("图片保存失败");
                    return;
                }
                // Registers the new file with the media scanner so gallery apps can list it; no
                // completion callback is requested.
                MediaScannerConnection.scanFile(CaseBigImageActivity.this,
                        new String[]{appDir.getPath() + File.separator + pictureName},
                        null,
                        null);
                ToastMaster.toast("图片已保存到手机");
            }

            @Override
            public void onError(Throwable e) {
                // Shows the message of the failure, e.g. 图片保存失败 from the emitter or whatever Glide
                // threw.
                ToastMaster.toast(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Copies sf into targetDir, which must end with a separator, as newFileName. Returns null when
     * the source is missing or the copy fails.
     */
    private File copyFile(File sf, String targetDir, String newFileName) {
        if (!sf.exists()) { // 文件不存在
            return null;
        }
        File tf;
        // Creates the target directory if needed, so callers need not prepare it.
        File file = new File(targetDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        tf = new File(targetDir + newFileName);
        FileInputStream ins;
        try {
            ins = new FileInputStream(sf);
            FileOutputStream out = new FileOutputStream(tf);
            // Copies in 1024-byte chunks and writes only the n bytes actually read, so the last
            // partial chunk is not padded.
            byte[] b = new byte[1024];
            int n;
            while ((n = ins.read(b)) != -1) {
                out.write(b, 0, n);
            }
            out.flush();
            out.close();
            ins.close();
        } catch (Exception e) {
            // Any I/O failure returns null, which onNext turns into the failure toast.
            e.printStackTrace();
            return null;
        }

        return tf;
    }
}
