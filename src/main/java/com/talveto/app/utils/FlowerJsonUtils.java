/*
 * Converts finance beans to and from JSON, creating a new Gson for each call. A null bean
 * serializes to an empty string. jsonToFinanceOtherDetailBean falls back to a new
 * FinanceOtherDetailBean when the input is empty or the parse result is null, so it never returns
 * null. Malformed JSON still throws from Gson.
 */
package com.talveto.app.utils;

import android.text.TextUtils;

import com.talveto.app.bean.FinanceOtherDetailBean;
import com.talveto.app.bean.FinanceSaveBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class FlowerJsonUtils {
    /**
     * 将bean转换为string
     */
    public static String financeSaveBeanToJson(FinanceSaveBean bean) {
        if (null != bean) {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(bean);
        }
        return "";
    }

    /**
     * 将bean转换为string
     */
    public static String financeOtherDetailBeanToJson(FinanceOtherDetailBean bean) {
        if (null != bean) {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(bean);
        }
        return "";
    }

    /**
     * string转bean
     */
    public static FinanceOtherDetailBean jsonToFinanceOtherDetailBean(String string) {
        if (!TextUtils.isEmpty(string)) {
            Gson gson = new GsonBuilder().create();
            Type type = new TypeToken<FinanceOtherDetailBean>() {
            }.getType();
            // The JSON literal "null" parses to null, and the check below replaces that with the
            // empty bean.
            FinanceOtherDetailBean bean = gson.fromJson(string, type);
            if (null != bean) {
                return bean;
            }
        }
        return new FinanceOtherDetailBean();
    }

}
