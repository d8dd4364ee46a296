/*
 * Fills a caller's LinearLayout with one single-line gray TextView per attribute object in a Gson
 * array. Each line is built from four keys that the caller names. setPpAttr does all the work, and
 * isPresent decides which range values are shown.
 */
package com.talveto.app.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talveto.app.R;
import com.talveto.app.utils.GsonJsonUtil;

/**
 * 产品属性列表：每个属性一行“名称：v1~v2单位”，与属性适配器的拼法相同
 */
public class ProductPpAttrLinear {

    /**
     * 清空 container 后按 attrs 逐行添加属性文字。
     * Empty values, "&nbsp;" and "null" count as missing; a unit containing "[" is not shown. For
     * example name "高度", v1 "50", v2 "80", unit "cm" gives "高度：50~80cm".
     *
     * @param nameKey 名称的键，v1Key、v2Key 为取值范围的键，unitKey 为单位的键
     */
    public static void setPpAttr(Context context, LinearLayout container, JsonArray attrs,
                                 String nameKey, String v1Key, String v2Key, String unitKey) {
        // Clearing first means a repeat call replaces the rows instead of adding to them, and a
        // null array leaves the container empty.
        container.removeAllViews();
        if (attrs == null) {
            return;
        }
        for (JsonElement element : attrs) {
            // Entries that are not objects, such as primitives, are skipped and get no row.
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject attr = element.getAsJsonObject();
            String name = GsonJsonUtil.optString(attr.get(nameKey), "");
            String v1 = GsonJsonUtil.optString(attr.get(v1Key), "");
            String v2 = GsonJsonUtil.optString(attr.get(v2Key), "");
            String unit = GsonJsonUtil.optString(attr.get(unitKey), "");

            // The name and the colon are always written, so an attribute with no usable values
            // still shows as "高度：".
            StringBuilder sb = new StringBuilder(name).append("：");
            boolean hasV1 = isPresent(v1);
            if (hasV1) {
                sb.append(v1);
            }
            if (isPresent(v2)) {
                // The tilde appears only when both ends exist; v2 alone with unit "cm" gives
                // "高度：80cm".
                if (hasV1) {
                    sb.append("~");
                }
                sb.append(v2);
            }
            if (!TextUtils.isEmpty(unit) && !unit.contains("[")) {
                sb.append(unit);
            }

            TextView textView = new TextView(context);
            textView.setText(sb.toString());
            textView.setTextSize(12);
            textView.setTextColor(ContextCompat.getColor(context, R.color.gray_font));
            textView.setSingleLine(true);
            // Long lines are cut with an ellipsis at the end instead of wrapping, since each row
            // is single-line.
            textView.setEllipsize(TextUtils.TruncateAt.END);
            container.addView(textView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private static boolean isPresent(String value) {
        return !TextUtils.isEmpty(value) && !"&nbsp;".equals(value) && !"null".equals(value);
    }
}
