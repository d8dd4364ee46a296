/*
 * Lets the user fill up to count photo slots, each with a title and a picture from the gallery or
 * camera, upload the local pictures, and hand the result back to the caller as a JSON array
 * string. The caller passes a slot count and a model name, and may pass a JSON array of existing
 * photos. initialize turns these into mPPAttrList, which holds one entry per slot, and into the
 * visible rows. num counts the rows in use; it is raised before a picker opens and lowered again
 * if the picker is cancelled. The view ID of the slot being filled (201 plus its index) is stored
 * through Common.System_WriteType and read back in onActivityResult. On upload, local images are
 * shrunk and written to cache files and sent in one request; the returned URLs then go into
 * entries still lacking a server image before the list is serialized and returned.
 */
package com.talveto.app.ui.activity.more;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveto.app.R;
import com.talveto.app.app.BaseActivity;
import com.talveto.app.bean.PPAttr;
import com.talveto.app.interfaces.IHttpProcess;
import com.talveto.app.service.http.HttpRequestFacade;
import com.talveto.app.ui.widget.PhotoLayout;
import com.talveto.app.ui.widget.PhotoSelect;
import com.talveto.app.ui.widget.imageloader.ImageLoaderFactory;
import com.talveto.app.utils.Common;
import com.talveto.app.utils.GsonJsonUtil;
import com.talveto.app.utils.MemberUtils;
import com.talveto.app.utils.ToastMaster;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadPhotoActivity extends BaseActivity implements View.OnClickListener {
	private static final int REQUEST_CAMERA_CODE = 10;
	private static final int REQUEST_PREVIEW_CODE = 20;
	/**
	 * Base view ID for rows: the image and delete views of the row at index i both get ID 201 + i,
	 * and the click handlers subtract this base to recover the index.
	 */
	public final static int ViewImageButtonID = 201; // 栏目图片id
	/**
	 * Request code for camera results; gallery results come back under PHOTO_REQUEST_Photo (102),
	 * and onActivityResult branches on the two.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 301;

	// 当前操作的图片ID的默认值
	public static int mCurrentImgID = ViewImageButtonID;

	/**
	 * File name of the pending camera capture, set in camera() and read in onActivityResult to
	 * rebuild the same path; being static, it outlives a recreated activity instance in the same
	 * process.
	 */
	private static String photoNAME;

	private static int item_len = 1;

	/**
	 * Rows in use, and so the 1-based number of the last row; during a pending add it already
	 * counts the row that setTopAndPhoto will create.
	 */
	private static int num;

	
	/**
	 * attr[i] holds i + 1, the 1-based row number, written when row i is added.
	 */
	private static int[] attr;

	/**
	 * True when the picker was opened from the header to add a row, false when it replaces an
	 * existing row's image; it decides whether a result creates a row and whether a cancel lowers
	 * num.
	 */
	private static boolean isTopAddPhoto;
	// 跳转到 相册对应的 Activity ID
	public final static int System_Phone_Photo_Activity = 101;

	private LinearLayout mPhotoLayout;
	private static TextView mgPhotoNumTitle;
	public static Button mUploadDoBtn;

	private TextView headMore;

	/**
	 * Row views by 0-based index; a slot is set to null when its row is deleted.
	 */
	private PhotoLayout[] photoItem;
	// 用于选择图片
	private PhotoSelect select_1 = null;
	private PhotoSelect select_2 = null;
	private PhotoSelect select_3 = null;

	/**
	 * Read only by uploadPhoto, which treats its values as file paths.
	 */
	private Map<String, String> mapBitmapPath = new HashMap<String, String>();
	private Map<String, String> mapBitmapTitle = new HashMap<String, String>();

	// 外部传的图片数量
	private static int mIntentPhotoNum;
	// 外部传过来的模块
	private static String mIntentModel;
	// 外部传过来的json数组
	private static String mIntentObjString;

	// 上传成功返回结果传递标示
	public static final String Intent_Photo_Path = "PhotoPath";
	public static final String Intent_Photo_Bitmap = "PhotoBitmap";
	public static final String INTENT_KEY_UPLOAD_SUCCEED_DATA = "INTENT_KEY_UPLOAD_SUCCEED_DATA";
	/**
	 * Extra key for the JSON array of existing photos, each with id, title, photo and serverimg.
	 */
	public static final String Intent_Photo_ObjString = "PhootObjString";
	/**
	 * Extra key for the caller's string array: slot count first, model name second.
	 */
	public static final String Intent＿Up_Photo_Num = "UpPhotoNum";
	public static final String Intent＿Photo_Attr = "Photo_Attr";
	/**
	 * Default 5, replaced by the caller's count when that count is positive; being static, a
	 * non-positive count keeps whatever a previous instance set.
	 */
	private static int count = 5;// 图片数量

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setFinishOnTouchOutside(false); // 点击activity之外的地方，不销毁activity
		setContentView(R.layout.dialog_photo_layout);

		// Runs after setContentView because initialize looks up the container and header views of
		// this layout.
		initIntent();

	}

	private void initIntent() {

		// A missing extra fails at the index below, and a non-numeric first element makes
		// Integer.parseInt throw.
		String[] upPhotoString = getIntent().getStringArrayExtra(
				Intent＿Up_Photo_Num);

		mIntentObjString = getIntent().getStringExtra(
				Intent_Photo_ObjString);
		
        Log.d("A", mIntentObjString);
		mIntentPhotoNum = Integer.parseInt(upPhotoString[0]);
		mIntentModel = upPhotoString[1];

		// Example: ["3", m] gives count 3, while ["0", m] keeps the current count.
		if (mIntentPhotoNum > 0) {
			count = mIntentPhotoNum;			
		}
	
		// Both arrays are sized from count, so every row index used later must stay below it.
		num = 0;
		// 数组初始化
		attr = new int[count];
		photoItem = new PhotoLayout[count];

		initialize();

	}
	
	/**
	 * Parses the extra again on every call; returns null when the extra is absent or equals "]",
	 * which callers treat as no existing photos.
	 */
	private JsonArray getIntentJArr(){
		JsonArray jArr = null;
		
		if (mIntentObjString != null && !"]".equals(mIntentObjString)) {
			jArr = GsonJsonUtil.parse(mIntentObjString)
					.getAsJsonArray();
		}
		
		return jArr;
	}

	private void initialize() {

		// Adds exactly count entries: slot i copies id, title, photo and serverimg from JSON
		// element i when it exists, otherwise it gets an empty entry, so list positions line up
		// with row indexes.
		mPPAttrList = new ArrayList<PPAttr>();

		for (int i = 0; i < count; i++) {
			if (getIntentJArr() != null) {
				if (i < getIntentJArr().size()) {
					JsonObject jtmp = getIntentJArr().get(i)
							.getAsJsonObject();
					AddOrModifyPPAttr(GsonJsonUtil.optInt(jtmp.get("id"), 0),
							Common.GsonJsonString(jtmp,"title"), Common.GsonJsonString(jtmp,"photo"),Common.GsonJsonString(jtmp,"serverimg"), i, 0);

				} else {
					AddOrModifyPPAttr(0, "", "", "", i, 0);
				}
			} else {
				AddOrModifyPPAttr(0, "", "", "", i, 0);
			}

		}

		((ImageView) findViewById(R.id.navBack)).setOnClickListener(this);
		headMore = (TextView) findViewById(R.id.head_more);
		headMore.setVisibility(View.VISIBLE);
		headMore.setText("选择图片");
		headMore.setOnClickListener(this);

		mPhotoLayout = (LinearLayout) findViewById(R.id.jstack_dialog_photo_layout);
		mgPhotoNumTitle = (TextView) findViewById(R.id.jstack_photo_num_title);
		mUploadDoBtn = (Button) findViewById(R.id.jstack_dialog_do_upload);
		// 说明：最多上传 count 张图片
		mgPhotoNumTitle.setText("说明：最多上传" + count + "张图片");
		mUploadDoBtn.setOnClickListener(this);
		// 初始填充
		if (getIntentJArr() != null) {
			// Creates one row per existing photo, showing its server image, and counts it in num;
			// slots beyond the JSON get rows only when added from the header.
			for (int i = 0; i < getIntentJArr().size(); i++) {
				JsonObject jtmp = getIntentJArr()
						.get(i).getAsJsonObject();
				String tmpTitle = 	Common.GsonJsonString(jtmp,"title");	
				String tmpUrl = Common.GsonJsonString(jtmp,"serverimg");
				
				addPhotoItem(tmpTitle,tmpUrl,i + 1);
				num++;
			}
		}
	}
	// 用于保存初始的和当前上传图片的列表
	private List<PPAttr> mPPAttrList;
		
	/**
	 * The num parameter is the 1-based row number, not the field; the row goes at index num - 1.
	 * Example: num 3 puts the row at index 2, and both its views get ID 203.
	 */
	private void addPhotoItem(String title,String url, int num) {
		attr[num - 1] = num;
		photoItem[num - 1] = new PhotoLayout(this);
		photoItem[num - 1].setId(num);
		
		photoItem[num - 1].imgPhoto.setId(ViewImageButtonID + num - 1);

		if (url != null) {
			ImageLoaderFactory.getLoader().loadImage(
					this,
					photoItem[num - 1].imgPhoto, url);
		}
		// 点击实现点击图片上传点击事件
		photoItem[num - 1].imgPhoto.setOnClickListener(new photoItemClickListener());

		photoItem[num - 1].txtDelete.setId(ViewImageButtonID + num - 1);
		// The title is set before the watcher is attached, so this first text never reaches
		// afterTextChanged.
		photoItem[num - 1].edtTitle.setText(title);
		photoItem[num - 1].edtTitle.addTextChangedListener(new EditTextWatcher(
				num - 1));

		// 删除监听
		photoItem[num - 1].txtDelete
				.setOnClickListener(new photoDelItemClickListener());

		// Rows are appended, so on screen they keep index order.
		mPhotoLayout.addView(photoItem[num - 1]);

	}

	
	// 添加第一张图片或点击 图库继续添加
	private void AddPhotoMoreItem() {
		SelectPhotoDialog();
	}

	/*
	 * 调用相册
	 */
	private void SelectPhotoDialog() {
		Common.doSelectPhonePhoto(this, PHOTO_REQUEST_Photo);
	}

	

	/**
	 * Only the last row, at index num - 1, can be removed; any other index shows a toast and
	 * changes nothing. Example: with num 3, index 2 is removed and num becomes 2, while index 1 is
	 * refused.
	 */
	private void DelPhotoOneItem(int atIndex) {
		if (atIndex == num - 1) {
			mPhotoLayout.removeView(photoItem[atIndex]);
			// attr[atIndex] is the 1-based number, so RemoveList receives num itself, before the
			// decrement below.
			RemoveList(attr[atIndex]);
			photoItem[atIndex] = null;
			num--;
		} else {
			ToastMaster.toast("请从最后开始删除！");
		}
	}

	/**
	 * Shifts later entries down from atIndex when atIndex differs from num - 1, then blanks title,
	 * images and serverImg of entry num - 1. Called with num, the loop runs from num to num - 2
	 * and does nothing, so only the last entry is blanked; its empty images keeps it out of
	 * setPPAttrString.
	 */
	private void RemoveList(int atIndex) {
		PPAttr tmp = new PPAttr();
		if (num - 1 != atIndex) {
			for (int i = atIndex; i < num - 1; i++) {
				tmp = mPPAttrList.get(i + 1);
				mPPAttrList.set(i, tmp);
			}
		}

		tmp = new PPAttr();
		tmp.setTitle("");
		tmp.setImages("");
		tmp.setServerImg("");
		mPPAttrList.set(num - 1, tmp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_more:
			// 该处用于识别添加图片
			int nums = num;
			if (nums < count) {
				isTopAddPhoto = true;
				nums++;
				num = nums;
				Log.d("[test]", "nums: " + nums);

				Common.System_WriteType(this)
						.putInt(Common.Upload_Current_Item,
								nums - 1 + ViewImageButtonID).commit();
				chooseItem();
			} else {
				ToastMaster.toast("最多添加" + count + "张");
			}
			break;
		case R.id.jstack_dialog_do_upload:
			DoUploadPhoto();
			break;

		case R.id.navBack:
			finish();
			break;
		default:
			break;
		}

	}

	// 判断是从相册还是从相机
	private void chooseItem() {

		// Option 0 opens the camera, 1 the gallery and 2 cancels; choosing cancel or dismissing
		// the dialog lowers num to undo the reservation made in onClick.
		new AlertDialog.Builder(this).setItems(new String[] { "相机", "相册", "取消" },
				new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (arg1 == 0) {
							camera();
						} else if (arg1 == 1) {
							// 从相册添加图片
							AddPhotoMoreItem();
						} else {
							num--;
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						num--;
					}
				}).create().show();
	}

	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		if (hasSdcard()) {

			// Named from the current time in milliseconds. Without mounted storage no output file
			// is requested, and the result is then dropped as long as storage stays unmounted.
			photoNAME = System.currentTimeMillis() + ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), photoNAME)));
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	private boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	class photoDelItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The delete view's ID is 201 + index, so this yields the 0-based row index.
			int atIndex = v.getId() - ViewImageButtonID;

			Log.d("[test]", "v.getId(): " + v.getId());
			Log.d("[test]", "atIndex: " + atIndex);

			DelPhotoOneItem(atIndex);

		}

	}

	class photoItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Replaces an existing row's image: no row is added, num stays the same, the gallery
			// opens without the camera choice, and the tapped view's ID becomes the current item.
			isTopAddPhoto = false;
			/* 记录当前操作哪个item图片 */
			Common.System_WriteType(UploadPhotoActivity.this)
					.putInt(Common.Upload_Current_Item, v.getId()).commit();
			Common.doSelectPhonePhoto(UploadPhotoActivity.this, PHOTO_REQUEST_Photo);

		}

	}

	class EditTextWatcher implements TextWatcher {

		private int mPosition;

		public EditTextWatcher(int pos) {
			mPosition = pos;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// mPosition is the row's 0-based index, which matches its list entry; every edit
			// writes the full text as that entry's title.
			PPAttr tmp = mPPAttrList.get(mPosition);
			tmp.setTitle(s.toString());
			mPPAttrList.set(mPosition, tmp);

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

	/**
	 * Returns the stored current view ID, or mCurrentImgID when none is stored; subtracting 201
	 * gives the list position to update.
	 */
	private int getUpItem() {

		return Common.System_ReadType(UploadPhotoActivity.this).getInt(
				Common.Upload_Current_Item, mCurrentImgID);

	}

	// json格式化字符串
	private String setPPAttrString() {
		// Serializes only entries whose images is not empty, each as an object with id, title,
		// photo and serverimg followed by a comma; Common.subLastString is applied before the
		// closing bracket. Callers skip the upload or return when the result equals "]".
		String tString = "[";
		for (int i = 0; i < mPPAttrList.size(); i++) {
			JsonObject jtmp = new JsonObject();

			PPAttr tmp = mPPAttrList.get(i);
			if (!"".equals(tmp.getImages())) {
				jtmp.addProperty("id", Long.valueOf(tmp.getId()));
				jtmp.addProperty("title", tmp.getTitle());
				jtmp.addProperty("photo", tmp.getImages());
				jtmp.addProperty("serverimg", tmp.getServerImg());
				tString = tString + jtmp.toString() + ",";
			}
		}
		
		tString = Common.subLastString(tString);
		tString += "]";
		return tString;
	}

	/**
	 * With mod 0, appends a new entry built from all the arguments, as initialize does once per
	 * slot. With mod above 0, it replaces only images and serverimg at pos and keeps the id and
	 * title. Picker results pass an empty serverimg, which lets fillPhoto fill that entry after
	 * upload.
	 */
	private void AddOrModifyPPAttr(int id, String title, String image,
			String serverimgString, int pos, int mod) {
		PPAttr tmp = new PPAttr();
		if (mod > 0) {
			tmp = mPPAttrList.get(pos);
			tmp.setImages(image);
			tmp.setServerImg(serverimgString);
			mPPAttrList.set(pos, tmp);
		} else {
			tmp.setId(id);
			tmp.setTitle(title);
			tmp.setImages(image);
			tmp.setServerImg(serverimgString);
			mPPAttrList.add(tmp);
		}
	}

	/**
	 * With nothing to serialize, the activity finishes without setting a result.
	 */
	private void DoUploadPhoto() {
		if (!setPPAttrString().equals("]")) {
			UpPhotoRequest();
		} else {
			finish();
		}
	}

	private void UpPhotoRequest() {
		// Requires a logged-in member; otherwise only a toast is shown and the activity stays
		// open.
		if (MemberUtils.getMemberId(this) != null) {
			Map<String, Object> params = uploadPhotoParams();
			// 有本地图片时上传，否则直接返回
			if (params.containsKey("images1")) {
				doRequestHttpRequestFacade(params);
			} else {
				UploadToReturn();
			}
		} else {
			ToastMaster.toast("您还未登陆!");
		}
	}

	private static final int PHOTO_REQUEST_Photo = 102;

	/**
	 * 从顶部添加时新增一个图片项
	 */
	private void setTopAndPhoto() {
		// num was already raised in onClick, so the new row gets index num - 1, matching the ID
		// stored as the current item.
		if (isTopAddPhoto ) {
			addPhotoItem("","",num);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PHOTO_REQUEST_Photo) {
			if (data != null) {
				Uri originalUri = data.getData(); // 获得图片的uri
				try {
					// 按采样率解码选择的图片
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 4;
					BitmapFactory.decodeStream(getContentResolver()
							.openInputStream(originalUri), null, opts);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				// 获取到当前的view 的ID。在根据这个ID，获取到对应的图片
				setTopAndPhoto();
				// Runs after setTopAndPhoto so a new row's view exists before it is looked up by
				// ID; the entry stores this file path in images for later compression.
				String uriPath = Common.getPhotoPath(UploadPhotoActivity.this,
						originalUri);

				// getUpItem() - 201 is the list position. Example: stored 203 updates entry 2,
				// keeping its title.
				Log.d("[test]", "imgphoto : " + Integer.toString(getUpItem()));
				
				// 更新对应索引的图片路径
				AddOrModifyPPAttr(0, "", uriPath,"", getUpItem() - ViewImageButtonID, 1);
				
				// 重新设置 Imageview
				PhotoLayout.imgPhoto = (ImageView) findViewById(getUpItem());

				ImageLoaderFactory.getLoader()
						.loadImage(this, PhotoLayout.imgPhoto,
								"file://" + uriPath, R.drawable.placeholder,
								R.drawable.placeholder);
			} else {
				// Gallery cancelled: undoes the increment from onClick when a row was being added.
				// This branch is reached only for the gallery request; the camera branch has its
				// own undo.
				if (isTopAddPhoto) {
					num--;
				}
				Log.d("[test]", "numdel: " + num);
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA) { // 调用相机拍照
			// Needs both success and mounted storage, because the capture was written to external
			// storage under photoNAME; otherwise a pending new-row reservation is undone.
			if (resultCode == RESULT_OK && hasSdcard()) {
				setTopAndPhoto();
				// Same directory and name as in camera(), so this is the file the camera was asked
				// to write.
				File tempFile = new File(Environment
						.getExternalStorageDirectory(), photoNAME);
				String uriPathtTemp = tempFile.getPath();

				Log.d("[test]", "imgphoto : " + Integer.toString(getUpItem()));
				// 更新对应索引的图片路径
				AddOrModifyPPAttr(0, "", uriPathtTemp,"", getUpItem() - ViewImageButtonID, 1);
				
				// 重新设置 Imageview
				PhotoLayout.imgPhoto = (ImageView) findViewById(getUpItem());

				ImageLoaderFactory.getLoader()
						.loadImage(
								this,
								PhotoLayout.imgPhoto,
								"file://" + uriPathtTemp,
								R.drawable.placeholder, R.drawable.placeholder);

			} else if (isTopAddPhoto) {
				num--;
			}

		}

	}

	private void doRequestHttpRequestFacade(final Map<String, Object> params) {

		HttpRequestFacade.requestHttp(this, new IHttpProcess() {

			@Override
			public void processParams(Map<String, Object> allRequestParams,
					int requestId) {

				// Merges the prepared session, member, model, tag and imagesN entries into the
				// request parameters.
				allRequestParams.putAll(params);

			}

			@Override

			public boolean processResponseSucceed(String response,
					int requestId) throws Exception {

				JsonObject jsonObject = GsonJsonUtil.parse(response)
						.getAsJsonObject();

				// Expects result.data to hold an array of objects, each with a url; a non-array
				// data throws IllegalStateException, which shows a toast and leaves the activity
				// open, though true is still returned.
				JsonObject tempObject = jsonObject.get("result")
						.getAsJsonObject();


						JsonArray jarray;
						try {
							jarray = tempObject.get("data").getAsJsonArray();
							fillPhoto(jarray);
							
						} catch (IllegalStateException e) {
							ToastMaster.toast("上传文件大小不符！");
						}

				return true;
			}

			@Override
			public boolean processResponseFailed(String response, int requestId)
					throws Exception {
				// Only a toast; the list and the activity stay as they were.
				ToastMaster.toast("上传失败");
				return false;
			}

			@Override
			public String processUrl(int requestId) {

				return "https://www.app-server.example/app/index/uploadfile/";
			}
		}, 0, "POST_FILE", true);

	}

	/**
	 * Pairs URLs with entries by position: the n-th URL goes to the n-th entry whose serverimg is
	 * null or empty, setting both serverimg and images. Example: serverimg values [x, "", ""] with
	 * URLs [u1, u2] become [x, u1, u2]; surplus URLs are ignored, and entries past the last URL
	 * stay empty.
	 */
	private void fillPhoto(JsonArray jarray) {

		int pos = 0;
		// 设置服务端图片地址
		for (int i = 0; i < mPPAttrList.size(); i++) {
			PPAttr tmp;		
			tmp = mPPAttrList.get(i);
		
			String serverimg = tmp.getServerImg();
			
			if (serverimg == null|| serverimg.equals("")) {
				// 填充serverimg
				if (pos < jarray.size()) {
					JsonObject jobj = jarray.get(pos).getAsJsonObject();
					tmp.setServerImg(Common.StringToAsString(jobj, "url"));
					tmp.setImages(Common.StringToAsString(jobj, "url"));

					// 重设
					mPPAttrList.set(i,tmp);
					pos++;
				}
				
			}
		}
		
		// Runs even when fewer URLs than entries came back.
		UploadToReturn();
		
		
	}

	/**
	 * Returns the serialized list under Intent＿Photo_Attr with RESULT_OK and finishes; when
	 * nothing serializes, it does nothing and the activity stays open.
	 */
	public void UploadToReturn() {
		if (!setPPAttrString().equals("]")) {
			ToastMaster.toast("上传成功");
			Intent data = new Intent();
			data.putExtra(Intent＿Photo_Attr, setPPAttrString());
			setResult(RESULT_OK, data);
			finish();
		}
	}

	// Android 与Server 交互上传图片方式
	public Map<String, Object> uploadPhotoParams() {
		// Adds session, member, the caller's model and a fixed tag, then one imagesN file per
		// entry with a decodable image, numbered from 1 without gaps even when entries are
		// skipped.
		Map<String, Object> finalParams = new HashMap<String, Object>();

		finalParams.put("sessionId", MemberUtils.getSessionId(this));
		finalParams.put("memberId", MemberUtils.getMemberId(this));
		finalParams.put("model", mIntentModel);
		finalParams.put("tag", "testphoto");
		// 放入图片资源
		int pickey = 1;
		File tempFile;
		for (int i = 0; i < mPPAttrList.size(); i++) {
			Log.d("f",mPPAttrList.get(i).getImages());
			String image = mPPAttrList.get(i).getImages();
			// 跳过空的图片路径
			if (image !=null && !image .equals("")) {
				
				byte[] bitmapBytes = getSmallBitmap(mPPAttrList.get(i).getImages());
				if (bitmapBytes == null) {
					continue;
				}
				// 将压缩后的数据写入缓存文件
				tempFile = new File(getCacheDir(), "upload_" + i + ".jpg");
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(tempFile);
					fos.write(bitmapBytes);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}					
				
				
				// Write exceptions are only printed; any file existing at this path is added.
				if (tempFile.exists()) {
					finalParams.put("images" + (pickey++), tempFile);
				}
			}
		}

		return finalParams;
	}
	
	
	/**
	 * The first pass reads only the bounds; the second decodes at a sample size fitting 720 by
	 * 1280, then re-encodes as JPEG at quality 30. Returns null when the path does not decode.
	 */
	public static byte[] getSmallBitmap(String filePath) {
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(filePath, options);
	    int height = 1280;
	    int width = 720;
	    
	    // 计算压缩率
	    options.inSampleSize = calculateInSampleSize(options, width, height);
	   
	    // 按采样率真正解码图像
	    options.inJustDecodeBounds = false;
	    Bitmap mbitmap = BitmapFactory.decodeFile(filePath, options);
	   
	    if(mbitmap==null)
	    {
	    	 return null;
	    }
	   
	    ByteArrayOutputStream outputstream = null;
	    try {  
	    	
	        outputstream = new ByteArrayOutputStream();
	        mbitmap.compress(Bitmap.CompressFormat.JPEG, 30, outputstream);
	        
	       
	        byte[] buffer = outputstream.toByteArray();
	                
	        return buffer;
	    } finally {
	        if (outputstream != null) {
	            try {
	                outputstream.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	  
	}
	/**
	 * Returns 1 when the image fits both limits, otherwise the larger rounded ratio. Example: 3000
	 * wide by 4000 high gives round(4000/1280)=3 and round(3000/720)=4, so 4; 700 wide by 1300
	 * high rounds to 1; unreadable bounds of -1 also give 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;
	   
	    if (height > reqHeight || width > reqWidth) {
	        final int halfHeight = Math.round((float) height / (float) reqHeight);
	        final int halfWidth = Math.round((float) width / (float) reqWidth);
	        inSampleSize = halfHeight >= halfWidth ? halfHeight : halfWidth;
	    }
	   
	    return inSampleSize;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Shows a progress message and builds parameters with a fixed model and TAG, taking files from
	 * mapBitmapPath; HashMap iteration order is unspecified, so imagesN numbering need not follow
	 * insertion order.
	 */
	private void uploadPhoto() {
		showProgress("提交中...");

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionId", MemberUtils.getSessionId(this));
		params.put("memberId", MemberUtils.getMemberId(this));

		// model名称
		params.put("model", "BbsCommonMember");

		// 自定义标签名称
		params.put("tag", TAG);
		// 放入图片资源
		if (mapBitmapPath.size() > 0) {
			int i = 1;
			for (Map.Entry<String, String> entry : mapBitmapPath.entrySet()) {
				String uriPath = entry.getValue();
				File tempFile = new File(uriPath);
				if (tempFile.exists()) {
					params.put("images" + (i++), tempFile);
				}
			}
		}

	}

	/**
	 * Returns dd under INTENT_KEY_UPLOAD_SUCCEED_DATA with RESULT_OK and finishes.
	 */
	private void uploadSucceed(String dd) {
		Intent data = new Intent();
		data.putExtra(INTENT_KEY_UPLOAD_SUCCEED_DATA, dd);
		setResult(RESULT_OK, data);
		finish();
	}

}
