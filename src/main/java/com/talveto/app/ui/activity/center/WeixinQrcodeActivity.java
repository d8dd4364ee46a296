/*
 * Shows the QR code image for the member id passed in by show() and lets the user save it to the
 * public Pictures folder. onCreate reads the id, wires the clicks, then getQrcode fetches the
 * image path from the server, builds mQrcodeUrl and loads it into the ImageView. The save button
 * works only once mQrcodeUrl is set. savePicture then downloads the image through Glide on an IO
 * thread, and on the main thread copies the cached file into Pictures and asks the media scanner
 * to index the copy.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;
import com.talveto.app.utils.ToastMaster;
import com.tencent.open.utils.SystemUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class WeixinQrcodeActivity extends BaseAppCompatActivity {

    /**
     * Intent extra key shared by show() and initData(); both must use the same string.
     */
    private static final String KEY_MEMBER_ID = "key_member_id";

    private String mMemberId;

    private ImageView ivQrcode;

    private TextView tvSave;

    /**
     * Stays null until the server response parses; the save click checks it, so a failed load
     * blocks saving.
     */
    private String mQrcodeUrl;

    /**
     * Callers start this screen only through here so that the member id extra is always set under
     * KEY_MEMBER_ID.
     */
    public static void show(Activity activity, String memberId) {
        Intent intent = new Intent();
        intent.setClass(activity, WeixinQrcodeActivity.class);
        intent.putExtra(KEY_MEMBER_ID, memberId);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_qrcode);

        // Order matters: mMemberId must be read before getQrcode uses it, and the views must exist
        // before its callback loads the image.
        initData();
        initView();
        getQrcode();
    }

    /**
     * Holds the subscription from the latest save so onDestroy can cancel a download still running
     * when the screen closes.
     */
    private Disposable disposable;
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    private void initData() {
        mMemberId = getIntent().getStringExtra(KEY_MEMBER_ID);
    }


    private void initView() {

        initToolbar();

        ivQrcode = findViewById(R.id.iv_qrcode);
        tvSave = findViewById(R.id.tv_save);
        tvSave.setOnClickListener(mClick);

    }


    private void initToolbar() {
        findViewById(R.id.iv_toolbar_back).setOnClickListener(mClick);
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    //返回
                    onBackPressed();
                    break;
                case R.id.tv_save:
                    //保存图片
                    if (TextUtils.isEmpty(mQrcodeUrl)) {
                        ToastMaster.toast("获取微信小程序二维码失败，请返回重试");
                        return;
                    }
                    savePicture();
                    break;
            }
        }
    };

    /**
     * 保存图片
     */
    private void savePicture() {
        showProgress("保存图片中。。。");

        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) throws Exception {

                // Glide's download gives the image file in its own disk cache. get() blocks, which
                // is why this runs under subscribeOn(Schedulers.io()).
                FutureTarget<File> target = Glide.with(WeixinQrcodeActivity.this)
                        .download(mQrcodeUrl)
                        .submit();
                File file = target.get();
                // A missing or absent cache file becomes an error, so onError shows the message
                // and hides the progress dialog.
                if (file != null && file.exists()) {
                    e.onNext(file);
                }
                else {
                    e.onError(new Exception("图片保存失败"));
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Stored so onDestroy can dispose it; each new save replaces the previous
                // reference.
                disposable = d;
            }

            @Override
            public void onNext(File file) {
                //保存二维码到本地文件中
                String appName = SystemUtils.getAppName(WeixinQrcodeActivity.this);
                // Target is Pictures/<app name>/ when the app name is known, e.g.
                // ".../Pictures/MyApp/", else Pictures itself. The trailing separator keeps path
                // concatenation below correct.
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile(), appName != null ? appName + File.separator : "");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // Milliseconds since the epoch make each save a new file instead of overwriting an
                // earlier copy.
                String fileName = System.currentTimeMillis() + ".jpg";

                // copyFile joins path and name by plain concatenation, hence the explicit
                // separator; null means the copy failed and the progress dialog is left to
                // onComplete.
                if (copyFile(file, dir.getPath() + File.separator, fileName) == null) {
                    ToastMaster.toast("图片保存失败");
                    return;
                }

                // Without the scan the new file would not appear in gallery apps until the next
                // system media scan.
                MediaScannerConnection.scanFile(WeixinQrcodeActivity.this, new String[]{dir.getPath() + File.separator + fileName}, null, null);
                ToastMaster.toast("图片已保存到手机");
            }

            @Override
            public void onError(Throwable e) {
                ToastMaster.toast(e.getMessage());
                hideProgress();
            }

            @Override
            public void onComplete() {
                hideProgress();
            }
        });
    }

    /**
     * Copies file to path + fileName and returns the target File. Returns null if the source is
     * missing or the copy fails.
     */
    private File copyFile(File file, String path, String fileName) {
        if (!file.exists()) {
            return null;
        }
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File newFile = new File(path + fileName);

        try {
            FileInputStream inStream = new FileInputStream(file);
            FileOutputStream outStream = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];
            int length;

            while ((length = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, length);
            }
            outStream.flush();
            outStream.close();
            inStream.close();

        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written target so a failed copy leaves no broken image behind.
            newFile.delete();
            return null;
        }

        return newFile;
    }

    private void getQrcode() {
        showProgress("加载中...");
        ServiceClient.getService().getQrcode(mMemberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ResponseBody>() {
                    @Override
                    public void onSuccess(@NonNull ResponseBody responseBody) {

                        try {
                            // Expected shape is {"res":{"data":{"qrCode":...}}}; any missing key
                            // throws JSONException, caught below, leaving mQrcodeUrl unset.
                            String result = responseBody.string();
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject resObject = jsonObject.getJSONObject("res");
                            JSONObject dataObject = resObject.getJSONObject("data");
                            String qrCode = dataObject.getString("qrCode");
                            // qrCode is a relative path on the server, so it is appended to the
                            // fixed base address to form the full image URL.
                            mQrcodeUrl = "https://www.app-server.example/" + qrCode;


                            //显示微信小程序二维码
                            ImageLoaderFactory.getLoader().loadImageFitCenter(WeixinQrcodeActivity.this, ivQrcode, mQrcodeUrl, R.drawable.placeholder, R.drawable.default_error);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Runs after both success and a parse failure, so the loading dialog
                        // always closes on this path.
                        hideProgress();
                    }

                    @Override
                    public void onError(String throwable) {
                        super.onError(throwable);
                        ToastMaster.toast(throwable);
                        hideProgress();
                    }
                });
    }

}
