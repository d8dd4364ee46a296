/*
 * Drives a form that creates a project case or, when the static caseId is set, loads one for
 * editing. Startup chains three requests: case types fill the type spinner, then case groups fill
 * the optional group spinner, then the existing case fills the text fields, both media lists and
 * the spinner selections, so each step relies on lists the previous one stored. Pictures and
 * videos are picked with Matisse after a permission check, compressed, uploaded, and kept in two
 * lists behind drag-sortable grids. Saving checks the inputs in a fixed order and sends both lists
 * as JSON along with the form fields.
 */
package com.talveto.app.ui.activity.center.projectcase;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.app.BaseAppCompatActivity;
import com.talveto.app.bean.CaseDetailBean;
import com.talveto.app.bean.CaseGroupBean;
import com.talveto.app.bean.CaseImageBean;
import com.talveto.app.bean.CaseTypeBean;
import com.talveto.app.bean.CaseVideo;
import com.talveto.app.bean.ImagePictureBean;
import com.talveto.app.bean.OldServiceResult;
import com.talveto.app.bean.ServiceResult;
import com.talveto.app.service.MyObserver;
import com.talveto.app.service.ServiceClient;
import com.talveto.app.service.UploadFileRequestBody;
import com.talveto.app.ui.activity.company.CaseVideoDescriptionActivity;
import com.talveto.app.ui.activity.company.PictureDescriptionActivity;
import com.talveto.app.ui.adapter.AddPictureListAdapter;
import com.talveto.app.ui.adapter.AddProjectCaseVideoListAdapter;
import com.talveto.app.ui.adapter.OnListClickListener;
import com.talveto.app.ui.dialog.RemindDialog;
import com.talveto.app.ui.widget.MyGlideEngine;
import com.talveto.app.utils.FastClick;
import com.talveto.app.utils.FileUtil;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.PermissionsHelper;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iceteck.silicompressorr.SiliCompressor;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 新增或编辑项目案例
 */
public class NewProjectCaseActivity extends BaseAppCompatActivity {
    /**
     * Session token read in onCreate and passed to the type, group, case-load and save requests.
     */
    protected String sessionId;
    ImageView ivBack;
    LinearLayout llgroup;
    Spinner spinnerGroup, spinnerType;
    private TextView tvSave;
    EditText etTitle;
    EditText etDesc;
    private TextView tvTime;
    private RecyclerView rvPhotoList;
    private RecyclerView rvVideoList;

    /**
     * Server lists kept in the same order as the spinner entries that follow the placeholder, so
     * spinner position p maps to index p - 1.
     */
    List<CaseGroupBean> groups;
    List<CaseTypeBean> types;

    private Disposable disposable;
    /**
     * Placeholder put at position 0 of both spinners; choosing it clears the matching selected id.
     */
    private final String notSelected = "未选择";
    private ArrayAdapter<String> adapterGroup, adapterType;
    private ArrayList<String> groupArray = new ArrayList<>();
    private ArrayList<String> typeArray = new ArrayList<>();
    /**
     * Ids of the chosen type and group; null means nothing is chosen, which blocks saving for the
     * type and, when groups exist, for the group.
     */
    private String selectedGroupId = null, selectedTypeId = null;
    private static final int REQUEST_CODE_PICTURE_DESCRIPTION = 1002;
    private static final int REQUEST_CODE_CHOOSE_PICTURE = 1003;
    private static final int REQUEST_CODE_CHOOSE_VIDEO = 1004;
    private static final int REQUEST_CODE_VIDEO_DESCRIPTION = 1005;
    /**
     * Upper bounds handed to the picture adapter and used to size the picker, which offers only
     * the slots still free.
     */
    private static final int PICTURE_MAX_SIZE = 30;
    private static final int VIDEO_MAX_SIE = 3;
    /**
     * Index of the picture whose title editor was opened, read back when
     * REQUEST_CODE_PICTURE_DESCRIPTION returns.
     */
    private int mCurrentPicture = 0;
    private List<ImagePictureBean> mPictureList;
    private AddPictureListAdapter mPictureAdapter;
    private List<CaseVideo> mVideoList;
    private AddProjectCaseVideoListAdapter videoListAdapter;
    /**
     * Byte totals and bytes written for the two parts of a video upload; uploadVideo resets them
     * and the progress listener combines them into one percentage.
     */
    private long videoFileLength;
    private long thumbnailFileLength;
    private long writtenVideoLength;
    private long writtenThumbnailLength;
    private static final int VIDEO_MAX_SIZE = 3;

    /**
     * True only when the group request returned at least one group; it makes a group mandatory on
     * save and lets setCase match the saved group.
     */
    boolean havegroup = false;
    /**
     * Tells the shared permission callback which picker to open; each add action sets it just
     * before checkPermission.
     */
    private int uploadType = REQUEST_CODE_CHOOSE_PICTURE;
    /**
     * Static, so one value is shared by every instance and stays set until other code changes it;
     * null means a new case, otherwise it is the id to load and to send on save.
     */
    public static String caseId;
    /**
     * Filled by setCase with the loaded case.
     */
    CaseDetailBean caseDetail = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_project_case);
        sessionId = MemberUtils.getSessionId(this);
        // The group row is shown or hidden later by initGroup, depending on whether any groups
        // come back.
        llgroup = (LinearLayout) findViewById(R.id.ll_group);
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_toolbar_back);
        ivBack.setOnClickListener(mClick);
        spinnerGroup = (Spinner) findViewById(R.id.spin_group);
        spinnerType = (Spinner) findViewById(R.id.spin);
        tvSave = (TextView) findViewById(R.id.tv_save);
        tvSave.setOnClickListener(mClick);
        etTitle = (EditText) findViewById(R.id.et_title);
        etDesc = (EditText) findViewById(R.id.et_description);
        tvTime = (TextView) findViewById(R.id.tv_time);
        // In edit mode the time text stays blank until setCase writes the upload time.
        if (caseId != null) {
            tvTime.setText("");
        }

        // Both adapters get these lists; the rest of the code changes the lists and then calls
        // notifyDataSetChanged to redraw the grids.
        mVideoList = new ArrayList<>();
        videoListAdapter = new AddProjectCaseVideoListAdapter(this, mVideoList);
        videoListAdapter.setMaxTitleLength(8);
        videoListAdapter.setMaxSize(VIDEO_MAX_SIZE);
        videoListAdapter.setListClick(mVideoListClick);
        mPictureList = new ArrayList<>();
        mPictureAdapter = new AddPictureListAdapter(this, mPictureList);
        mPictureAdapter.setMaxTitleLength(8);
        mPictureAdapter.setMaxSize(PICTURE_MAX_SIZE);
        mPictureAdapter.setListClick(mListClick);
        rvPhotoList = (RecyclerView) findViewById(R.id.rv_photo_list);
        rvPhotoList.setLayoutManager(new GridLayoutManager(this, 3));
        rvPhotoList.setFocusable(false);
        rvPhotoList.setNestedScrollingEnabled(false);
        rvPhotoList.setHasFixedSize(true);
        rvPhotoList.setAdapter(mPictureAdapter);

        rvVideoList = (RecyclerView) findViewById(R.id.rv_video_list);
        rvVideoList.setLayoutManager(new GridLayoutManager(this, 3));
        rvVideoList.setFocusable(false);
        rvVideoList.setNestedScrollingEnabled(false);
        rvVideoList.setHasFixedSize(true);
        rvVideoList.setAdapter(videoListAdapter);
        // Long-press drag reorders pictures; mItemTouch allows it only for positions inside
        // mPictureList.
        ItemTouchHelper helper = new ItemTouchHelper(mItemTouch);
        helper.attachToRecyclerView(rvPhotoList);
        //视频列表拖动排序
        ItemTouchHelper videoItemTouchHelper = new ItemTouchHelper(mVideoItemTouch);
        videoItemTouchHelper.attachToRecyclerView(rvVideoList);

        // Starts the request chain; initGroup and setCase run only from the success callbacks that
        // follow, so a failed type request loads neither groups nor the existing case.
        initTypes();
    }

    private void initTypes() {
        // Results are observed on the main thread, so the callback can change the spinner
        // directly.
        ServiceClient.getService().getCaseTypes(sessionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<List<CaseTypeBean>>>() {
                    @Override
                    public void onSuccess(OldServiceResult<List<CaseTypeBean>> tListBaseBean) {
                        // The entries are rebuilt with the placeholder first, so entry k + 1 is
                        // types.get(k); for example, types A and B give placeholder, A, B.
                        typeArray.clear();
                        typeArray.add(notSelected);
                        // types may be null, in which case the spinner holds only the placeholder.
                        types = tListBaseBean.getResult();
                        if (tListBaseBean.getResult() != null && tListBaseBean.getResult().size() > 0) {
                            for (CaseTypeBean productTypeBean : tListBaseBean.getResult()) {
                                typeArray.add(productTypeBean.getName());
                            }
                        }
                        adapterType = new ArrayAdapter<String>(NewProjectCaseActivity.this,
                                android.R.layout.simple_spinner_item, typeArray);
                        adapterType.setDropDownViewResource(R.layout.dropdown);
                        spinnerType.setAdapter(adapterType);
                        // Groups are requested only once types are stored, because setCase,
                        // reached from initGroup, walks the types list.
                        initGroup();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ToastMaster.toast("获取数据失败");
                    }
                });
        // The listener is registered right away, independent of when the request completes.
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: with types A and B, position 2 reads types.get(1), which is B; position
                // 0 clears the id; a position past the list, possible only while types is null or
                // shorter, keeps the previous id.
                if (position == 0) {
                    selectedTypeId = null;
                } else if (types == null || types.size() < position) {
                } else {
                    selectedTypeId = types.get(position - 1).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    private void initGroup() {
        ServiceClient.getService().getCaseGroup(sessionId, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<List<CaseGroupBean>>>() {
                    @Override
                    public void onSuccess(OldServiceResult<List<CaseGroupBean>> tListBaseBean) {
                        // Only a non-empty group list shows the group row and makes a group
                        // mandatory; a null or empty result hides the row and leaves groups as it
                        // was.
                        if (tListBaseBean.getResult() != null && tListBaseBean.getResult().size() > 0) {
                            havegroup = true;
                            llgroup.setVisibility(View.VISIBLE);
                            groups = tListBaseBean.getResult();
                            groupArray.clear();
                            groupArray.add(notSelected);
                            for (CaseGroupBean productTypeBean : tListBaseBean.getResult()) {
                                groupArray.add(productTypeBean.getName());
                            }
                            adapterGroup = new ArrayAdapter<String>(NewProjectCaseActivity.this,
                                    android.R.layout.simple_spinner_item, groupArray);
                            adapterGroup.setDropDownViewResource(R.layout.dropdown);
                            spinnerGroup.setAdapter(adapterGroup);
                        } else {
                            llgroup.setVisibility(View.GONE);
                            havegroup = false;
                        }
                        // setCase runs in both branches, so an existing case loads whether or not
                        // groups exist.
                        setCase();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ToastMaster.toast("获取数据失败");
                    }
                });
        spinnerGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same mapping as the type spinner: position p selects groups.get(p - 1), and
                // position 0 clears the id.
                if (position == 0) {
                    selectedGroupId = null;
                } else if (groups == null || groups.size() < position) {
                } else {
                    selectedGroupId = groups.get(position - 1).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    private void setCase() {
        // A new case has nothing to load, so startup ends here.
        if (caseId == null)
            return;
        showProgress("加载中");
        ServiceClient.getService().getCase(sessionId, caseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<OldServiceResult<CaseDetailBean>>() {
                    @Override
                    public void onSuccess(OldServiceResult<CaseDetailBean> tListBaseBean) {
                        // Keeps the first 16 characters of the creation date, so the server string
                        // must be at least that long.
                        tvTime.setText("上传时间：" + tListBaseBean.getResult().getCreateDate().substring(0, 16));
                        caseDetail = tListBaseBean.getResult();
                        etTitle.setText(caseDetail.getTitle());
                        etDesc.setText(caseDetail.getDescript());
                        // Each server picture is converted into the bean the picture grid and save
                        // request use: title kept, pic copied into image, and picUrl copied into
                        // images, appended after any pictures already held.
                        if (caseDetail.getPicture() != null) {
                            for (CaseImageBean imageBean : caseDetail.getPicture()) {
                                ImagePictureBean pictureBean = new ImagePictureBean();
                                pictureBean.setTitle(imageBean.getTitle());
                                pictureBean.setImage(imageBean.getPic());
                                pictureBean.setImages(imageBean.getPicUrl());
                                mPictureList.add(pictureBean);
                            }
                        }
                        mPictureAdapter.notifyDataSetChanged();
                        // The fetched videos replace the current list only when the case has some;
                        // a null list leaves mVideoList unchanged.
                        if (tListBaseBean.getResult().getVideo() != null) {
                            mVideoList.clear();
                            mVideoList.addAll(tListBaseBean.getResult().getVideo());
                        }
                        videoListAdapter.notifyDataSetChanged();
                        // Matches the saved group id, offset by one for the placeholder;
                        // setSelection then fires the spinner listener, which sets
                        // selectedGroupId.
                        if (havegroup == true) {
                            for (int i = 0; i < groups.size(); i++) {
                                if (groups.get(i).getId().equals(caseDetail.getGroupId())) {
                                    spinnerGroup.setSelection(i + 1);
                                }
                            }
                        }
                        // Uses the same offset for the category, so an id equal to
                        // types.get(0).getId() selects position 1; this loop reads types without a
                        // null check and expects initTypes to have stored a list.
                        for (int i = 0; i < types.size(); i++) {
                            if (types.get(i).getId().equals(caseDetail.getCategoryId())) {
                                spinnerType.setSelection(i + 1);
                            }
                        }
                        // Progress is closed only after both lists and both selections are
                        // applied.
                        hideProgress();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ToastMaster.toast("获取数据失败");
                        hideProgress();
                    }
                });
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that FastClick reports as too quick are dropped, which keeps one tap from
            // sending the save twice.
            if (FastClick.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_toolbar_back:
                    onBackPressed();
                    break;
                case R.id.tv_save:
                    // Checks run in this order and stop at the first failure: title, type, group
                    // only when groups exist, then at least one picture; the description and the
                    // videos are optional.
                    if (etTitle.getText().toString().equals("")) {
                        ToastMaster.toast("请填写名称");
                    } else if (selectedTypeId == null) {
                        ToastMaster.toast("请选择类别");
                    } else if (havegroup == true && selectedGroupId == null) {
                        ToastMaster.toast("请选择所属分组");
                    } else if (mPictureList.size() <= 0) {
                        ToastMaster.toast("至少提交一张图片");
                    } else {
                        showProgress("保存中");
                        // Both lists are serialized with Gson as JSON arrays of their beans, in
                        // the order the lists hold at this moment.
                        Gson gson = new GsonBuilder().create();
                        String picture = gson.toJson(mPictureList);
                        String video = gson.toJson(mVideoList);
                        // An empty description is sent as an empty string.
                        String desc = etDesc.getText().length() == 0 ? "" :
                                etDesc.getText().toString();
                        // caseId is sent as it stands, which is null when the form creates a new
                        // case.
                        ServiceClient.getService().saveCase(sessionId, caseId,
                                etTitle.getText().toString(), selectedGroupId, selectedTypeId,
                                desc, picture, video)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new MyObserver<OldServiceResult<Object>>() {
                                    @Override
                                    public void onSuccess(OldServiceResult<Object> tListBaseBean) {
                                        // Raises the static flag on ProjectCaseListActivity, then
                                        // closes this screen once the progress is hidden.
                                        ProjectCaseListActivity.resultReflash = true;
                                        hideProgress();
                                        NewProjectCaseActivity.this.finish();
                                    }

                                    @Override
                                    public void onError(String message) {
                                        super.onError(message);
                                        hideProgress();
                                        ToastMaster.toast(message);
                                    }
                                });
                    }
                    break;
            }
        }
    };

    private OnListClickListener mVideoListClick = new OnListClickListener() {
        @Override
        public void onTagClick(int type, int position) {
            // Click codes from the adapter: 0 deletes, 1 edits the title, 2 adds; a video with no
            // title is removed at once, one with a title asks for confirmation first.
            if (type == 0) {
                if (TextUtils.isEmpty(mVideoList.get(position).getVideoTitle())) {
                    deleteVideo(position);
                } else {
                    // mAlertDialog is shared by the video and picture prompts, and the confirm
                    // handler dismisses whichever dialog the field holds when it runs.
                    mAlertDialog = new RemindDialog(NewProjectCaseActivity.this);
                    mAlertDialog.show();
                    mAlertDialog.setCancelButton("取消");
                    mAlertDialog.setConfirmButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // deleteVideo changes only the local list; no request is sent for a
                            // video.
                            deleteVideo(position);
                            mAlertDialog.dismiss();
                        }
                    });
                    mAlertDialog.setTitleText("该视频填写了标题，确定要删除吗？", Gravity.START, ContextCompat.getColor(NewProjectCaseActivity.this, R.color.black));
                }
            } else if (type == 1) {
                CaseVideo video = mVideoList.get(position);
                // The editor receives the position, and its result returns it under KEY_POSITOIN
                // so onActivityResult can write the title to that entry.
                CaseVideoDescriptionActivity.show(NewProjectCaseActivity.this, video, position, REQUEST_CODE_VIDEO_DESCRIPTION);
            } else if (type == 2) {
                // uploadType is set before the permission request so the shared callback opens the
                // video picker.
                uploadType = REQUEST_CODE_CHOOSE_VIDEO;
                checkPermission();
            }
        }
    };

    private PermissionsHelper.OnPermissionsResult mPermissionsResult = new PermissionsHelper.OnPermissionsResult() {
        @Override
        public void allPermissionGranted() {
            if (uploadType == REQUEST_CODE_CHOOSE_VIDEO) {
                // Only free slots can be picked: with VIDEO_MAX_SIZE 3 and one video held, up to 2
                // can be chosen. Camera capture is off for videos.
                int remainingSize = VIDEO_MAX_SIZE - mVideoList.size();
                Matisse.from(NewProjectCaseActivity.this)
                        .choose(MimeType.ofVideo())
                        .showSingleMediaType(true)
                        .maxSelectable(remainingSize)
                        .capture(false)
                        .captureStrategy(new CaptureStrategy(true, "com.talveto.app.takephotofileprovider"))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new MyGlideEngine())
                        .theme(R.style.Matisse_Dracula)
                        .forResult(REQUEST_CODE_CHOOSE_VIDEO);
            } else if (uploadType == REQUEST_CODE_CHOOSE_PICTURE) {
                // Pictures allow camera capture through the given file provider authority; with 30
                // allowed and 27 held, 3 can be chosen.
                int remainingSize = PICTURE_MAX_SIZE - mPictureList.size();
                Matisse.from(NewProjectCaseActivity.this)
                        .choose(MimeType.ofImage())
                        .showSingleMediaType(true)
                        .maxSelectable(remainingSize)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, "com.talveto.app.takephotofileprovider"))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new MyGlideEngine())
                        .theme(R.style.Matisse_Dracula)
                        .forResult(REQUEST_CODE_CHOOSE_PICTURE);
            }
        }

        @Override
        public void cancelToSettings() {
            // When PermissionsHelper reports cancelToSettings, only a toast is shown and no picker
            // opens.
            ToastMaster.toast("请打开相机与储存权限！");
        }
    };
    /**
     * Prompt currently on screen for a delete confirmation, replaced each time a titled item is
     * deleted.
     */
    RemindDialog mAlertDialog;

    private OnListClickListener mListClick = new OnListClickListener() {
        @Override
        public void onTagClick(int type, int position) {
            // Same codes as the video grid; a titled picture needs confirmation, and deleting a
            // picture goes to the server.
            if (type == 0) {
                if (TextUtils.isEmpty(mPictureList.get(position).getTitle())) {
                    deletePicture(position);
                } else {
                    mAlertDialog = new RemindDialog(NewProjectCaseActivity.this);
                    mAlertDialog.show();
                    mAlertDialog.setCancelButton("取消");
                    mAlertDialog.setConfirmButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deletePicture(position);
                            mAlertDialog.dismiss();
                        }
                    });
                    mAlertDialog.setTitleText("该图片填写了标题，确定要删除吗？", Gravity.START, ContextCompat.getColor(NewProjectCaseActivity.this, R.color.black));
                }
            } else if (type == 1) {
                // The position is stored so the returning title is written to the same picture.
                mCurrentPicture = position;
                ImagePictureBean bean = mPictureList.get(mCurrentPicture);
                PictureDescriptionActivity.showMultiline(NewProjectCaseActivity.this, bean, REQUEST_CODE_PICTURE_DESCRIPTION);
            } else if (type == 2) {
                uploadType = REQUEST_CODE_CHOOSE_PICTURE;
                checkPermission();
            }
        }
    };
    private ItemTouchHelper.Callback mVideoItemTouch = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Only cells inside mVideoList can be dragged; positions at or past its size get no
            // flags, and swipe flags are 0 for every cell.
            int position = viewHolder.getAdapterPosition();
            if (position < mVideoList.size()) {
                final int dragFlag = ItemTouchHelper.LEFT | ItemTouchHelper.UP
                        | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlag, 0);
            } else {
                return makeMovementFlags(0, 0);
            }
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // While the list holds fewer than PICTURE_MAX_SIZE entries, a target at or past the
            // list size is refused; for example, with 2 videos a drop on position 2 returns false
            // and the item stays put.
            final int fromPos = viewHolder.getAdapterPosition();
            final int toPos = target.getAdapterPosition();
            int size = mVideoList.size();
            if (size < PICTURE_MAX_SIZE) {
                if (toPos >= size) {
                    return false;
                }
            }
            // The adapter performs the move, and returning true tells ItemTouchHelper that the
            // item moved.
            videoListAdapter.moveItem(fromPos, toPos);
            return true;
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // After the drop the whole grid is rebound so every cell shows the data for its new
            // position.
            videoListAdapter.notifyDataSetChanged();
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Dragging starts with a long press anywhere on a cell.
            return true;
        }

        // Left empty because swipe flags are always 0, so ItemTouchHelper never starts a swipe.
        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }
    };

    private ItemTouchHelper.Callback mItemTouch = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Same rule as the video grid: only positions inside mPictureList can be dragged, and
            // nothing can be swiped.
            int position = viewHolder.getAdapterPosition();
            if (position < mPictureList.size()) {
                final int dragFlag = ItemTouchHelper.LEFT | ItemTouchHelper.UP
                        | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlag, 0);
            } else {
                return makeMovementFlags(0, 0);
            }
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            final int fromPos = viewHolder.getAdapterPosition();
            final int toPos = target.getAdapterPosition();
            // Example: with 5 pictures, a drop on position 5 is refused, while one on position 3
            // is passed to the adapter.
            int size = mPictureList.size();
            if (size < PICTURE_MAX_SIZE) {
                if (toPos >= size) {
                    return false;
                }
            }
            mPictureAdapter.moveItem(fromPos, toPos);
            return true;
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Rebinds the grid after the drop so each cell matches its new position.
            mPictureAdapter.notifyDataSetChanged();
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results count only with RESULT_OK and a non-null Intent, so a cancelled picker or editor
        // changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // Request code 1000 is handed on to the permission helper when one exists.
                case 1000:
                    //权限设置页
                    if (mPermissionsHelper != null) {
                        mPermissionsHelper.activityResult(this, requestCode);
                    }
                    break;
                case REQUEST_CODE_PICTURE_DESCRIPTION:
                    //图片描述页
                    String pictureTitle = data.getStringExtra("key_return_data");
                    // Guarded because the picture list may have shrunk while the editor was open.
                    if (mCurrentPicture < mPictureList.size()) {
                        mPictureList.get(mCurrentPicture).setTitle(pictureTitle);
                        mPictureAdapter.notifyDataSetChanged();
                    }
                    break;
                case REQUEST_CODE_CHOOSE_PICTURE:
                    //选择图片返回
                    List<String> paths = Matisse.obtainPathResult(data);
                    if (paths == null || paths.isEmpty()) {
                        return;
                    }
                    for (String path : paths) {
                        compressPicture(path);
                    }
                    return;
                case REQUEST_CODE_VIDEO_DESCRIPTION:
                    if (data != null) {
                        CaseVideo video = (CaseVideo) data.getSerializableExtra("KEY_DATA");
                        // The position defaults to 0 when the extra is missing, and only the title
                        // of the returned video is copied onto the held entry.
                        int position = data.getIntExtra("KEY_POSITOIN", 0);
                        mVideoList.get(position).setVideoTitle(video.getVideoTitle());
                        videoListAdapter.notifyDataSetChanged();
                    }
                    return;
                case REQUEST_CODE_CHOOSE_VIDEO:
                    try {
                        // Only the first chosen path is processed; the try also covers failures
                        // while preUploadVideo reads the file's metadata.
                        List<String> videos = Matisse.obtainPathResult(data);
                        if (videos == null || videos.isEmpty()) {
                            return;
                        }
                        String videoFilePath = videos.get(0);
                        preUploadVideo(videoFilePath);
                    } catch (Exception e) {
                        hideProgress();
                        ToastMaster.toast("读取视频失败，请重新选择");
                    }
                    break;
            }
        }
    }

    private void preUploadVideo(String videoFilePath) {
        showProgress("压缩视频中。。。");
        // The retriever returns the duration in milliseconds and the frame width and height, all
        // as strings.
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoFilePath);
        String videoDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        // extractMetadata may return null for an unreadable file, and then parseInt throws. The
        // call from onActivityResult sits inside a try that closes the "压缩视频中" dialog shown
        // above and shows a message.
        int videoDurationInt = Integer.parseInt(videoDuration);
        double width = Double.parseDouble(videoWidth);
        double height = Double.parseDouble(videoHeight);
        int maxDuration = -603979776 / videoDurationInt;
        // Integer division, so durations up to 15,999 ms pass: 15,999 / 1000 is 15, while 16,000
        // gives 16 and is refused.
        if (videoDurationInt / 1000 > 15) {
            hideProgress();
            ToastMaster.toast("视频长度过大，请上传15秒内的视频。");
            return;
        }
        // The frame from getFrameAtTime is written to a JPEG so Luban can compress it; a null path
        // means the frame or the write failed.
        String saveBitmapFile = saveBitmapFile(retriever.getFrameAtTime());
        if (TextUtils.isEmpty(saveBitmapFile)) {
            ToastMaster.toast("获取视频缩略图失败，请重新选择");
            hideProgress();
            return;
        }
        // One-element arrays let the anonymous callbacks store results in effectively final
        // locals. Two independent jobs fill them, and uploadVideo returns quietly until both are
        // set, so whichever job finishes second starts the upload.
        final File[] videoFile = {null};
        final File[] thumbnailFile = {null};
        //压缩视频缩略图
        Luban.with(this)
                .load(saveBitmapFile)
                .setTargetDir(getFilesDir().getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        thumbnailFile[0] = file;
                        // videoFile[0] may still be null here, in which case uploadVideo waits for
                        // the video job to call it.
                        uploadVideo(videoFile[0], thumbnailFile[0]);
                    }

                    // After this error the video job can still finish, but its call to uploadVideo
                    // sees a null thumbnail and returns without uploading.
                    @Override
                    public void onError(Throwable e) {
                        ToastMaster.toast("压缩视频缩略图失败，请重新选择");
                        hideProgress();
                    }
                }).launch();
        // mkdirs returns false when the directory already exists, so an existing directory is also
        // accepted; if neither holds, finalDesDir stays null.
        final String outFilePath = getExternalCacheDir().getPath();
        File desFile = new File(outFilePath);
        boolean fileCreate = desFile.mkdirs();
        String desDir = null;
        if (fileCreate || desFile.isDirectory()) {
            desDir = desFile.getPath();
        }
        final String finalDesDir = desDir;
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Runs on the io scheduler. Files FileUtil reports as under 5 * 1024 * 1024 =
                // 5,242,880 bytes are emitted unchanged; larger ones are compressed by
                // SiliCompressor into finalDesDir.
                if (FileUtil.isSizeLessThan(videoFilePath, 5 * 1024 * 1024)) {
                    //小于5M不进行压缩
                    emitter.onNext(videoFilePath);
                } else {
                    String compressedFilePath = SiliCompressor.with(NewProjectCaseActivity.this)
                            .compressVideo(videoFilePath, finalDesDir);
                    if (!TextUtils.isEmpty(compressedFilePath)) {
                        emitter.onNext(compressedFilePath);
                    } else {
                        // An empty compressed path ends the stream with an error whose message
                        // becomes the toast in onError.
                        emitter.onError(new Exception("压缩视频失败，请重新选择"));
                    }
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept in the disposable field.
                        disposable = d;
                    }

                    @Override
                    public void onNext(String path) {
                        // Observed on the main thread; stores the video file, then tries the
                        // upload, which waits if the thumbnail is not ready yet.
                        videoFile[0] = new File(path);
                        uploadVideo(videoFile[0], thumbnailFile[0]);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the error's message and closes the progress; no upload follows.
                        ToastMaster.toast(e.getMessage());
                        hideProgress();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void uploadVideo(File videoFile, File thumbnailFile) {
        // A null file means the other job has not finished, so this returns without closing the
        // progress, which stays up until the second call.
        if (videoFile == null || thumbnailFile == null) {
            return;
        }
        // A file that no longer exists ends the flow with a message.
        if (!videoFile.exists() || !thumbnailFile.exists()) {
            ToastMaster.toast("文件不存在， 请重新选择");
            hideProgress();
            return;
        }
        showProgress("上传视频中。。。");
        // The tag field is empty and both files go under "img[]", labelled "video" and "thumbnail"
        // so the progress listener can tell their byte counts apart.
        MultipartBody.Part part = MultipartBody.Part.createFormData("tag", "");
        UploadFileRequestBody requestBody0 = new UploadFileRequestBody(videoFile,
                mPrProgressChange, "video");
        MultipartBody.Part part1 = MultipartBody.Part.createFormData("img[]", videoFile.getName(), requestBody0);
        UploadFileRequestBody requestBody1 = new UploadFileRequestBody(thumbnailFile,
                mPrProgressChange, "thumbnail");
        MultipartBody.Part part2 = MultipartBody.Part.createFormData("img[]", thumbnailFile.getName(), requestBody1);
        // Counters are reset before the lengths are read so figures from an earlier upload cannot
        // skew the percentage; if contentLength throws, the lengths stay 0.
        videoFileLength = 0;
        thumbnailFileLength = 0;
        writtenVideoLength = 0;
        writtenThumbnailLength = 0;
        try {
            videoFileLength = requestBody0.contentLength();
            thumbnailFileLength = requestBody1.contentLength();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the same upload endpoint as pictures, here with two file parts in one request.
        Observable<ServiceResult<List<ImagePictureBean>>> videoObservable = ServiceClient.getService().uploadProductPicture(part, Arrays.asList(part1, part2));
        videoObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<List<ImagePictureBean>>>() {
                    @Override
                    public void onSuccess(ServiceResult<List<ImagePictureBean>> listServiceResult) {
                        String videoUrl = "";
                        String videoImgUrl = "";
                        List<ImagePictureBean> resultList = listServiceResult.getResult();
                        // At least two results are needed; a URL ending in "mp4" is taken as the
                        // video and any other as the thumbnail, and when several of one kind
                        // arrive the last one wins. Any empty URL aborts the whole result.
                        if (resultList != null && resultList.size() >= 2) {
                            for (ImagePictureBean bean : resultList) {
                                String url = bean.getImages();
                                if (!TextUtils.isEmpty(url)) {
                                    if (url.endsWith("mp4")) {
                                        videoUrl = url;
                                    } else {
                                        videoImgUrl = url;
                                    }
                                } else {
                                    // onError here is the observer's own override, which closes
                                    // the progress and shows the message.
                                    onError("上传视频失败，请重试");
                                    return;
                                }
                            }
                        } else {
                            onError("上传视频失败，请重试");
                            return;
                        }
                        // The new video has no title yet and is appended to the end of the list.
                        CaseVideo video = new CaseVideo();
                        video.setVideoImg(videoImgUrl);
                        video.setVideoUrl(videoUrl);
                        mVideoList.add(video);
                        videoListAdapter.notifyDataSetChanged();
                        hideProgress();
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        hideProgress();
                        ToastMaster.toast(message);
                    }
                });
    }

    /**
     * 保存方法
     */
    public String saveBitmapFile(Bitmap bitmap) {
        // A null bitmap returns null, which preUploadVideo treats as a failed thumbnail.
        if (bitmap == null) {
            return null;
        }
        File file = getExternalCacheDir();
        if (!file.exists()) {
            file.mkdir();
        }
        String currentTimeMillis = String.valueOf(System.currentTimeMillis());
        File bitmapFile = new File(file, currentTimeMillis + ".jpg");
        // 将要保存图片的路径
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(bitmapFile));
            // Written at JPEG quality 100; the bitmap is recycled after the write, so callers must
            // not use it again.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            bitmap.recycle();
            // Returns the absolute path on success; any exception during the write falls through
            // to null.
            return bitmapFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void checkPermission() {
        // A fresh helper is built on each call, asking for camera and read-storage permission; its
        // result goes to mPermissionsResult, which reads uploadType.
        mPermissionsHelper = new PermissionsHelper.Builder()
                .camera().readExternalStorage()
                .build();
        mPermissionsHelper.setPermissionsResult(mPermissionsResult);
        mPermissionsHelper.requestPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A result that arrives before checkPermission() ever ran, such as after the activity is
        // recreated, has no helper and is dropped.
        if (mPermissionsHelper != null) {
            mPermissionsHelper.requestPermissionsResult(this, grantResults);
        }
    }

    private void compressPicture(String path) {
        // Luban writes a compressed copy into the files directory; onStart shows the progress and
        // each outcome hides it.
        Luban.with(this)
                .load(path)
                .setTargetDir(getFilesDir().getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        showProgress("处理图片中...");
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The progress is hidden before uploadPicture shows its own dialog.
                        hideProgress();
                        uploadPicture(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastMaster.toast("图片处理失败，请重试");
                        hideProgress();
                    }
                }).launch();
    }

    private void uploadPicture(File imageFile) {
        // The compressed file must still exist before it is uploaded.
        if (!imageFile.exists()) {
            ToastMaster.toast("图片不存在，请重新选择");
            hideProgress();
            return;
        }
        showProgress("上传中...");
        RequestBody requestFile =
                RequestBody.create(MultipartBody.FORM, imageFile);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("img", imageFile.getName(), requestFile);
        // The picture is sent as one "img" part with the tag "photo".
        MultipartBody.Part part = MultipartBody.Part.createFormData("tag", "photo");
        Observable<ServiceResult<List<ImagePictureBean>>> imagePathsObservable = ServiceClient.getService().uploadProductPicture(part, Arrays.asList(body));
        imagePathsObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult<List<ImagePictureBean>>>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult<List<ImagePictureBean>> stringServiceResult) {
                        List<ImagePictureBean> picturePaths = stringServiceResult.getResult();
                        // Every returned bean is appended in the order received; a null result
                        // only shows a toast, and the grid is refreshed in both cases.
                        if (picturePaths != null) {
                            mPictureList.addAll(picturePaths);
                        } else {
                            ToastMaster.toast("上传失败，请重试");
                        }
                        mPictureAdapter.notifyDataSetChanged();
                        hideProgress();
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        ToastMaster.toast("请求失败，请重试");
                        hideProgress();
                    }
                });
    }

    private void deleteVideo(int position) {
        // An out-of-range position is ignored, but the grid is still refreshed.
        if (position < mVideoList.size()) {
            mVideoList.remove(position);
        }
        videoListAdapter.notifyDataSetChanged();
    }

    private void deletePicture(int position) {
        showProgress("提交中...");
        // The bean is captured before the request; the server gets its id and image path, and the
        // picture stays in the list if the request fails.
        final ImagePictureBean image = mPictureList.get(position);
        String id = image.getId();
        String path = image.getImage();
        Observable<ServiceResult> resultObservable = ServiceClient.getService().deletePicture(id, path);
        resultObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MyObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(@NonNull ServiceResult serviceResult) {
                        // Removed by object rather than index, so a reorder or another removal
                        // during the request still removes the right picture.
                        mPictureList.remove(image);
                        mPictureAdapter.notifyDataSetChanged();
                        hideProgress();
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        ToastMaster.toast("请求失败，请重试");
                        hideProgress();
                    }
                });
    }

    private UploadFileRequestBody.ProgressListener mPrProgressChange = new UploadFileRequestBody.ProgressListener() {
        @Override
        public void onProgress(int progress, String id) {

        }

        @Override
        public void onDetailProgress(long currentPosition, long duration, String id) {
            // The ids match those given to UploadFileRequestBody in uploadVideo, and each update
            // replaces the written count for that part.
            if ("video".equals(id)) {
                writtenVideoLength = currentPosition;
            } else if ("thumbnail".equals(id)) {
                writtenThumbnailLength = currentPosition;
            }
            // Example: a 900,000-byte video and a 100,000-byte thumbnail with 450,000 video bytes
            // written and none of the thumbnail give 450,000 / 1,000,000 * 100 = 45 percent.
            double percent = (double) (writtenVideoLength + writtenThumbnailLength) / (double) (videoFileLength + thumbnailFileLength) * 100;
            final int progress = (int) percent;
            // The dialog update is posted to the UI thread, since this listener may be called off
            // it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress("上传视频" + String.valueOf(progress) + "%。。。");
                }
            });
        }
    };

    @CallSuper
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down event is checked, and the event is always passed to super so views
        // still receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyBord(v, ev)) {
                //隐藏键盘
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    //触摸点不在当前输入框内时需要隐藏键盘
    protected boolean isShouldHideKeyBord(View v, MotionEvent ev) {
        // A focused view that is not an EditText never hides the keyboard. Example: an EditText at
        // left 40, top 200, 300 wide and 50 high has right 340 and bottom 250, so a touch at 100,
        // 260 falls outside and returns true.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    //隐藏软键盘
    private void hideSoftInput(IBinder token) {
        // A view without a window token has nothing to hide, so the call is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
