/*
 * Static helpers shared across the app: access to the default preferences, picking a gallery image
 * and turning its Uri into a file path, list dialogs that write the chosen text to a button, and
 * reading Gson fields with JSON null turned into "". It also covers small string cleanups, saving
 * a bitmap as PNG under the photo folder from `ApplicationUtils`, a phone-number pattern check,
 * and pulling the "result" array out of a JSON string. There is no shared state beyond two
 * key-name strings.
 */
package com.talveto.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.talveto.app.R;
import com.talveto.app.bean.PPAttr;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Common {
    /**
     * Key names for stored values; the helpers in this class never read them.
     */
    public static  String UserSession = "UserSession";                                                       //UserSession
    public static  String Upload_Current_Item = "uploadItem";

    public static SharedPreferences System_ReadType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns a fresh editor from the default preferences; nothing is saved until the caller
     * applies or commits it.
     */
    public static SharedPreferences.Editor System_WriteType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }


    /**
     * 选择手机图片
     */
    public static void doSelectPhonePhoto(Activity activity, int requestCode) {
        Intent innerIntent = new Intent();
        innerIntent.setType("image/*");
        innerIntent.setAction(Intent.ACTION_PICK);
        Intent wrapperIntent = Intent.createChooser(innerIntent, "选择图片");
        activity.startActivityForResult(wrapperIntent, requestCode);
    }

    /**
     * 获取本地图片路径
     */
    public static String getPhotoPath(Activity activity, Uri uri) {
        String photoUrl = uri.toString();
        String photoPath = "";
        if (photoUrl.startsWith("file://")) {
            photoPath = photoUrl.substring(7);
        } else {
            // Other Uris are looked up in the media store's DATA column; a null cursor or no rows
            // leaves the result "".
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor actualImageCursor = activity.getContentResolver().query(uri, proj, null, null, null);
            if (actualImageCursor != null) {
                try {
                    int actual_image_column_index = actualImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (actualImageCursor.moveToFirst()) {
                        photoPath = actualImageCursor.getString(actual_image_column_index);
                    }
                } finally {
                    // The finally block closes the cursor even when `getColumnIndexOrThrow` throws
                    // for a missing column.
                    if (!actualImageCursor.isClosed()) {
                        actualImageCursor.close();
                    }
                }
            }
        }
        return photoPath;
    }

    /**
     * Shows `data` as a 300dp-wide list; tapping row pos puts `data[pos]` on the button and closes
     * the dialog.
     */
    public static void showUnitDialog(Context context, final String[] data, final Button btn) {

        final Dialog dialog = new Dialog(context,
                R.style.Theme_Dialog_NoTitle_NoActionBar);

        ListView view = new ListView(context);
        view.setAdapter(new ArrayAdapter<String>(
                context, android.R.layout.simple_list_item_1, data));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos,
                                    long arg3) {
                btn.setText(data[pos]);
                dialog.dismiss();
            }
        });
        view.setCacheColorHint(0);
        view.setBackgroundColor(Color.WHITE);
        dialog.setContentView(view, new ViewGroup.LayoutParams(DisplayUtil.dip2px(300), ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        // Back closes the dialog but an outside touch does not, unlike `showPPAttrUnitDialog`.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Like `showUnitDialog`, but it also writes the chosen text into V1 of `PPAttrList` at
     * `index`, which must be a valid position.
     */
    public static void showPPAttrUnitDialog(Context context, final String[] data, final Button btn, final List<PPAttr> PPAttrList, final int index) {

        final Dialog dialog = new Dialog(context,
                R.style.Theme_Dialog_NoTitle_NoActionBar);
        final List<String> items = new ArrayList<>();
        // A "no choice" row is put first, so `data[i]` sits at row i + 1, and picking row 0 stores
        // that text itself as V1.
        items.add("不选择");
        Collections.addAll(items, data);

        ListView view = new ListView(context);
        view.setAdapter(new ArrayAdapter<String>(
                context, R.layout.item_dialog, items));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos,
                                    long arg3) {
                PPAttr PPAttr = PPAttrList.get(index);
                PPAttr.setV1(items.get(pos));
                PPAttrList.set(index, PPAttr);
                btn.setText(items.get(pos));
                dialog.dismiss();
            }
        });
        view.setCacheColorHint(0);
        view.setBackgroundColor(Color.WHITE);
        dialog.setContentView(view, new ViewGroup.LayoutParams(DisplayUtil.dip2px(250), DisplayUtil.dip2px(300)));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static String GsonJsonString(JsonObject object, String param) {
       // Missing keys become "", and every "&nbsp;" entity is removed.
       return GsonJsonUtil.optString(object.get(param), "").replace("&nbsp;", "");
    }



    /**
     * Returns "" for a missing key or a JSON null, whose `toString` is "null"; a string value
     * "null" prints with quotes, so it is kept as the text null.
     */
    public static String StringToAsString(JsonObject object, String param) {
        if (object.get(param) == null) {
            return "";
        }
        if (!(""+ object.get(param).toString()).equals("null")){
            return  object.get(param).getAsString();
        }
        return  "";
    }

    /**
     * Returns -1 when the field is missing, null or empty; non-numeric text makes
     * `Integer.parseInt` throw `NumberFormatException`.
     */
    public static int intToAsInt(JsonObject object, String param){
        String value = StringToAsString(object, param);
        if (!TextUtils.isEmpty(value)) {
            return Integer.parseInt(value);
        }
        return -1;
    }


    /**
     * Maps "cm" and "m" to their Chinese unit names and the literal text "null" to ""; any other
     * value, and empty input, come back unchanged.
     */
    public static String parseUnit(String title) {
        if (!TextUtils.isEmpty(title)){
            switch (title) {
                case "cm":
                    title = "厘米";
                    break;
                case "m":
                    title = "米";
                    break;
                case "null":
                    title = "";
                    break;
            }
        }

        return title;
    }

    /**
     * Only the exact text "null" becomes ""; `str` must not be null because `equals` is called on
     * it.
     */
    public static String setNullStr(String str){
        if (str.equals("null")){
            return "";
        }else {
            return str;
        }
    }


    /**
     * Drops the final character, such as a trailing separator: "a,b," becomes "a,b"; empty input
     * gives "".
     */
    public static String subLastString(String oldString){
        String photoUrl = "";
        if (oldString.length() > 0) {
            photoUrl = oldString.substring(0, oldString.length() - 1);
        }
        return photoUrl;
    }

    //获取图片文件自身名字
    private static String getPhotoNameSuffix(String imgUrl) {
        //去掉？传参部分
        if (imgUrl.lastIndexOf("?") >= 0) {
            // The last "?" starts the query, so "/img/b.png?v=1" is first cut to "/img/b.png".
            imgUrl = imgUrl.substring(0, imgUrl.lastIndexOf("?"));
        }
        // Keeps what follows the last "/", here "b.png"; with no slash the whole string is kept.
        String photoName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);//拿到文件名
        return photoName;
    }


    /**
     * `dir` must end with a separator, since the file name is appended by plain concatenation.
     */
    private static boolean intImgToSdCard(String dir, Bitmap bitmap, String bitName) {
        boolean result = false;
        File folder = new File(dir);// 在SD卡上创建文件夹
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String fileName = dir + bitName;
        try {
            FileOutputStream fOutStream = new FileOutputStream(fileName);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutStream);
            fOutStream.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存图片
     *
     * @param bitmap
     * @param imgUrl
     * @return
     */
    public static boolean SaveImageToSdCard(Bitmap bitmap, String imgUrl) {
        // Saves under the photo folder from `ApplicationUtils`, using the image's own file name
        // taken from `imgUrl`.
        boolean result = intImgToSdCard(ApplicationUtils.getPhotoPath(), bitmap, getPhotoNameSuffix(imgUrl));
        return result;
    }

    /**
     * 检测手机号码是否正确
     *
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {

        // Requires the whole string to be a three-character prefix from the allowed 13, 15 and 18
        // ranges, then exactly eight digits, eleven characters in all.
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);

        return m.matches();
    }

    /**
     * 解析 result 数组
     * @return
     */
    public static JsonArray parsePPAttrDataString(String ppAttr){
        // The text must be a JSON object with a "result" member that is an array;
        // `getAsJsonObject` and `getAsJsonArray` throw `IllegalStateException` on other shapes.
        JsonElement je = GsonJsonUtil.parse(ppAttr);
        JsonObject result = je.getAsJsonObject();
        JsonElement PPAttrObject = result.get("result");
        JsonArray ja = PPAttrObject.getAsJsonArray();
        return ja;
    }

}
