/*
 * Shows the member's QR code image from the service and lets the user save it to the public
 * Pictures folder. onCreate reads the member id from the intent, wires the click handlers, then
 * requests the media details. On success, setDetailDate stores the wechat code URL in mQrcodeUrl
 * and loads it into the image view. The save button does nothing useful until that URL is set:
 * savePicture downloads the image through Glide on an io thread, then on the main thread copies it
 * into an app-named folder and asks the media scanner to index it. The save's Disposable is kept
 * so onDestroy can cancel it.
 */
package com.talveto.app.ui.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.InfoMediaDetailBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;
import com.talveto.app.utils.FastClick;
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

public class InformationQrCodeActivity extends BaseAppCompatActivity {

    private TextView tvTip;
    private ImageView ivQrcode;
    private TextView tvSave;

    /**
     * show() and initData() both use this extra key, so the member id only arrives if they stay in
     * step.
     */
    private static final String KEY_MEMBER_ID = "key_member_id";
    /**
     * Member id sent to getAssociatedMediaDetails; it is null if the extra was absent.
     */
    private String mMember;
    /**
     * Set only when a detail response carries a non-empty wechat code; while it is empty, saving
     * is refused.
     */
    private String mQrcodeUrl;
    /**
     * Subscription of the latest savePicture run. The detail request's subscription is not stored
     * here.
     */
    private Disposable disposable;

    public static void show(Activity activity, String memberId) {
        Intent intent = new Intent();
        intent.setClass(activity, InformationQrCodeActivity.class);
        intent.putExtra(KEY_MEMBER_ID, memberId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_qr_code);
        // initData must run before requestMediaDetail, which reads mMember.
        initData();
        initView();

        requestMediaDetail(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the save observer from getting events after the activity is gone.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    private void initData() {
        Intent intent = getIntent();
        mMember = intent.getStringExtra(KEY_MEMBER_ID);
    }

    private void initView() {
        initToolbar();

        tvTip = findViewById(R.id.tv_tip);
        ivQrcode = findViewById(R.id.iv_qrcode);
        tvSave = findViewById(R.id.tv_save);
        tvSave.setOnClickListener(mClick);
    }

    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }


    /**
     * One listener serves both the back icon and the save text. Each click first hides the
     * keyboard, then is dropped if FastClick reports a fast click, so rapid taps cannot start
     * overlapping saves.
     */
    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideKeyboard();
            if (FastClick.isFastClick())
                return;
            switch (view.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_save:
                    // Before the detail request succeeds, or when it returned no wechat code,
                    // there is nothing to download.
                    if (TextUtils.isEmpty(mQrcodeUrl)) {
                        ToastMaster.toast("获取二维码失败，请返回重试");
                        return;
                    }

                    savePicture();
                    break;
            }
        }
    };


    /**
     * A null bean or an empty wechat code leaves the current URL and image unchanged. The
     * placeholder shows while loading and the error drawable shows if the load fails.
     */
    private void setDetailDate(InfoMediaDetailBean bean) {
        if (bean == null)
            return;

        String wechatCode = bean.getWechatCode();
        if (!TextUtils.isEmpty(wechatCode)) {
            mQrcodeUrl = wechatCode;
            ImageLoaderFactory.getLoader().loadImageFitCenter(this, ivQrcode,
                    mQrcodeUrl, R.drawable.placeholder, R.drawable.default_error);
        }

    }


    /**
     * Runs the request on an io thread and handles the result on the main thread. showLoading is a
     * boxed Boolean, so it is unboxed at the if below.
     */
    private void requestMediaDetail(final Boolean showLoading) {

        if (showLoading) {
            showProgress("加载中...");
        }

        ServiceClient.getService()
                .getAssociatedMediaDetails(mMember)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<InfoMediaDetailBean>>() {
                    @Override
                    public void onSuccess(OldServiceResult<InfoMediaDetailBean> response) {
                        // Success and error both hide the progress dialog; onTokenIncorrect only
                        // defers to MyObserver.
                        hideProgress();
                        InfoMediaDetailBean bean = response.getResult();
                        setDetailDate(bean);
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        hideProgress();
                        ToastMaster.toast(message);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        super.onTokenIncorrect();
                    }
                });
    }


    private void savePicture() {
        // The dialog stays up until onError or onComplete hides it.
        showProgress("保存图片中。。。");

        Observable
                .create(new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                        // The blocking get() is acceptable because this runs on Schedulers.io(). A
                        // download failure thrown from get() escapes subscribe, and
                        // Observable.create routes it to onError.
                        File f = Glide.with(InformationQrCodeActivity.this)
                                .download(mQrcodeUrl)
                                .submit()
                                .get();

                        if (f != null && f.exists()) {
                            emitter.onNext(f);
                        } else {
                            emitter.onError(new Exception("图片保存失败"));
                        }
                        // On the success path this ends the stream, and that is what hides the
                        // progress dialog.
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Replaces any earlier save's Disposable, so onDestroy cancels only the
                        // latest save.
                        disposable = d;
                    }

                    @Override
                    public void onNext(File file) {
                        // The target is Pictures/<app name>/. When getAppName returns null, the
                        // file goes directly into Pictures.
                        File picturePath = Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();

                        String appName = SystemUtils.getAppName(InformationQrCodeActivity.this);
                        StringBuilder targetPath = new StringBuilder();
                        if (appName != null) {
                            targetPath.append(appName).append(File.separator);
                        }

                        String subPath = targetPath.toString();

                        File saveFile = new File(picturePath, subPath);
                        // The result of mkdirs is ignored. If the folder cannot be made, copyFile
                        // fails when opening its output and returns null.
                        if (!saveFile.exists()) {
                            saveFile.mkdirs();
                        }

                        // A millisecond timestamp name keeps repeated saves from overwriting each
                        // other, e.g. 1712345678901.jpg. The extension is always jpg whatever
                        // format was downloaded.
                        String targetFileName = System.currentTimeMillis() + ".jpg";
                        // copyFile concatenates the directory and the name, so the directory path
                        // needs the trailing separator added here.
                        if (copyFile(file, saveFile.getPath() + File.separator, targetFileName) == null) {
                            ToastMaster.toast("图片保存失败");
                            return;
                        }
                        // Without this scan the new file may not show in gallery apps. No
                        // completion callback is used.
                        MediaScannerConnection.scanFile(InformationQrCodeActivity.this, new String[]{saveFile.getPath() + File.separator + targetFileName}, null, null);

                        ToastMaster.toast("图片已保存到手机");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onComplete is not delivered after an error
                        hideProgress();
                        // Shows the emitter's failure text or the download exception's message.
                        ToastMaster.toast(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Only reached after a successful emission; onNext has already shown the
                        // result toast.
                        hideProgress();
                    }
                });
    }


    /**
     * Returns null when the source is missing or the copy fails. targetPath must end with a
     * separator because the file name is appended directly. Copy errors are printed, the partial
     * target file is deleted and null is returned.
     */
    private File copyFile(File source, String targetPath, String fileName) {
        if (!source.exists()) {
            return null;
        }
        // The directory is created here too, so the copy works even for callers that did not
        // create it.
        File targetDirFile = new File(targetPath);
        if (!targetDirFile.exists()) {
            targetDirFile.mkdirs();
        }
        File targetFile = new File(targetPath + fileName);
        try {
            FileInputStream fis = new FileInputStream(source);
            FileOutputStream fos = new FileOutputStream(targetFile);
            // Copies in 1024-byte chunks, writing only the a bytes actually read. For example, a
            // 2500-byte file is read as 1024, 1024 and 452 bytes, then read returns -1.
            byte[] b = new byte[1024];
            int a;
            while ((a = fis.read(b)) != -1) {
                fos.write(b, 0, a);
            }
            fos.flush();
            fos.close();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            targetFile.delete();
            return null;
        }
        return targetFile;
    }

}
