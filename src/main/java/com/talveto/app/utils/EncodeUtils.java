/*
 * Builds URL-encoded form bodies for product and attribute data. Each value goes through
 * StrToEncode, and keys are written with already percent-encoded brackets, e.g.
 * "ppAttr%5B0%5D%5Bname%5D" for ppAttr[0][name]. It also converts lists of string maps to and from
 * JSON with Gson. Http_Build_Query reads every stored product from the local database, expands
 * each product's JSON attribute list and joins everything into one query string. Key indexes
 * follow the position in the source list, except in SetSearchPPAttr, which numbers only the
 * entries it keeps.
 */
package com.talveto.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talveto.app.bean.PPAttr;
import com.talveto.app.bean.PpAttrBean;
import com.talveto.app.bean.ProductAttrBean;
import com.talveto.app.db.LiteOrmHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class EncodeUtils {
	
	/**
	 * 将字符串添加UTF-8编码
	 */
    public static String  StrToEncode(String  str) {
        // Null or empty input is encoded as ""; data stays null only if the charset lookup throws.
        String  data  =  null;

        try  {
        	if(TextUtils.isEmpty(str)){
        		str = "";
        	}
            data  =  URLEncoder.encode(str,  "utf-8");
        }  catch  (UnsupportedEncodingException  e)  {
            e.printStackTrace();
        }
        return  data;
    }
    
    /**
	 * 传递附加属性的编码
	 */
	public static String SetPPAttr(List<PPAttr> data){
		
		if(data == null || data.isEmpty()){
			return null;
		}
		// Each attribute adds five fields and the result starts with "&", so it is meant to be
		// appended after existing parameters.
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < data.size(); i++) {
			PPAttr ppAttr = data.get(i);
			String nameStr = "&ppAttr%5B"+ i +"%5D%5Bname%5D=" + StrToEncode(ppAttr.getName());
			String v1Str = "&ppAttr%5B" + i + "%5D%5Bv1%5D=" + StrToEncode(ppAttr.getV1());
			String v2Str = "&ppAttr%5B" + i + "%5D%5Bv2%5D=" + StrToEncode(ppAttr.getV2());
			String ppStr = "&ppAttr%5B" + i + "%5D%5Bpp%5D=" + StrToEncode(ppAttr.getPP());
			String dwStr = "&ppAttr%5B" + i + "%5D%5Bdw%5D=" + StrToEncode(ppAttr.getDw());
			out.append(nameStr + v1Str + v2Str + ppStr + dwStr);
		}
		if(out.length() > 0){
			return out.toString();
		}
		return null;
	}

	public static String SetSearchPPAttr(List<PPAttr> data){
		if(data == null || data.isEmpty()){
			return null;
		}
		StringBuffer out = new StringBuffer();
		// cout counts only entries with a non-empty v1, so indexes stay consecutive when entries
		// are skipped; e.g. entries whose v1 is "", "a", "b" become ppAttr[0] and ppAttr[1].
		int cout = 0;
		for (int i = 0; i < data.size(); i++) {
			PPAttr ppAttr = data.get(i);
			if (!TextUtils.isEmpty(ppAttr.getV1())){
				String tmp = "ppAttr%5B" + cout + "%5D%5Btmp%5D=" + StrToEncode(getAttrStr(ppAttr.getV1()));
				String v1Str = "&ppAttr%5B" + cout + "%5D%5Bv1%5D=" + StrToEncode(getAttrStr(ppAttr.getV1()));
				String v2Str = "&ppAttr%5B" + cout + "%5D%5Bv2%5D=" + StrToEncode(getAttrStr(ppAttr.getV2()));
				String ppStr = "&ppAttr%5B" + cout + "%5D%5Bpp%5D=" + StrToEncode(getAttrStr(ppAttr.getPP()));
				// Only the first kept entry gets the extra tmp field, and that field has no
				// leading "&", so the result can start a query string.
				if (cout == 0){
					out.append(tmp + v1Str + v2Str + ppStr + "&");
				}else{
					out.append(v1Str + v2Str + ppStr + "&");
				}
				cout++;
			}
		}
		if(out.length() > 0){
			return Common.subLastString(out.toString());
		}
		return null;
	}

	public static String arrayToJson(List<HashMap<String, String>> data){
		Gson gson = new GsonBuilder().create();
		return gson.toJson(data);
	}

	public static List<HashMap<String, String>> jsonToArray(String data){
		if(!TextUtils.isEmpty(data)){
			Gson gson = new GsonBuilder().create();
			Type type = new TypeToken<List<HashMap<String, String>>>(){}.getType();
			// Returns whatever Gson parses; empty input returns null, not an empty list.
			List<HashMap<String, String>> mArray = gson.fromJson(data,type);
			return mArray;
		}
		return null;
	}

	public static String getAttrStr(String data){
		if (!TextUtils.isEmpty(data)){
			return data;
		}else{
			return "";
		}
	}

    public static String setImagesList(String json){
        StringBuffer out = new StringBuffer();
		Log.d("setImagesList", json);
        JSONArray jsonArray = JSONArray.parseArray(json);
        // Each image keeps its array position as its index. An id is sent only when it is present
        // and not "-1", and the image at index 0 is also marked isdefault=1.
        for(int i = 0; i < jsonArray.size(); i++){
            JSONObject object = jsonArray.getJSONObject(i);
            String id = object.getString("id");
            if(!TextUtils.isEmpty(id) && !"-1".equals(id)){
                out.append("&imagelist%5B"+i+"%5D%5Bid%5D="+StrToEncode(object.getString("id")));
            }
            if(i == 0) {
                out.append("&imagelist%5B"+i+"%5D%5Bisdefault%5D="+StrToEncode("1"));
            }
            String v1Str = "&imagelist%5B" + i + "%5D%5Bimage%5D=" + StrToEncode(object.getString("serverimg"));
            String v2Str = "&imagelist%5B" + i + "%5D%5Btitle%5D=" + StrToEncode(object.getString("title"));
            out.append(v1Str);
            out.append(v2Str);
        }
        if(out.length() > 0){
            return out.toString();
        }
        return null;
    }

	/**
	 * Each builder yields one key=value for productlist[k] or productlist[k][ppAttr][i]; only this
	 * one has no leading "&", which makes it the start of each product's block.
	 */
	public static String ProductNameBuild(int k, String value){
		return "productlist%5B" +k+ "%5D%5BproductName%5D=" + StrToEncode(value);
	}

	/**
	 * The int value is written as is, without URL encoding.
	 */
	public static String ParentIdBuild(int k, int value){
		return "&productlist%5B" +k+ "%5D%5BparentClass%5D=" + value;
	}

	public static String NameAttrBuild(int k, int i, String name){
		return "&productlist%5B" +k+ "%5D%5BppAttr%5D%5B"+ i +"%5D%5Bname%5D=" + StrToEncode(name);
	}

	public static String V1AttrBuild(int k, int i, String v1){
		return "&productlist%5B" +k+ "%5D%5BppAttr%5D%5B" + i + "%5D%5Bv1%5D=" + StrToEncode(v1);
	}

	public static String V2AttrBuild(int k, int i, String v2){
		return "&productlist%5B" +k+ "%5D%5BppAttr%5D%5B" + i + "%5D%5Bv2%5D=" + StrToEncode(v2);
	}

	public static String PPAttrBuild(int k, int i, String pp){
		return "&productlist%5B" +k+ "%5D%5BppAttr%5D%5B" + i + "%5D%5Bpp%5D=" + StrToEncode(pp);
	}

	public static String DwAttrBuild(int k, int i, String dw){
		return "&productlist%5B" +k+ "%5D%5BppAttr%5D%5B" + i + "%5D%5Bdw%5D=" + StrToEncode(dw);
	}

	/**
	 * 生成商品列表的POST参数
	 */
    public static String Http_Build_Query(Context context){
		StringBuilder out = new StringBuilder();
		// The database helper is closed right after loading, before any string is built.
		LiteOrmHelper dbHelper = new LiteOrmHelper(context);
		List<ProductAttrBean> listBeans = dbHelper.queryAll(ProductAttrBean.class);
		dbHelper.closeDB();
		for(int k = 0; k < listBeans.size(); k++){
			ProductAttrBean productAttrBean = listBeans.get(k);
			String nameStr = ProductNameBuild(k, productAttrBean.getProductName());
			// parentId is stored as a string and must parse as an integer; otherwise
			// NumberFormatException propagates to the caller.
			String numStr = ParentIdBuild(k, Integer.parseInt(productAttrBean.getParentId()));
			if(k != 0){
				out.append("&");
			}
			out.append(nameStr+numStr);

			Type type = new TypeToken<List<PpAttrBean>>() {}.getType();
			Gson gson = new Gson();
			// Each product keeps its attributes as JSON text, decoded here into PpAttrBean items
			// indexed by i.
			List<PpAttrBean> detailBeans = gson.fromJson(productAttrBean.getPpAttrList(), type);
			for(int i = 0; i < detailBeans.size(); i++){
				PpAttrBean bean = detailBeans.get(i);
				String name = NameAttrBuild(k, i, bean.getName());
				String v1 = V1AttrBuild(k, i, bean.getV1());
				String v2 = V2AttrBuild(k, i, bean.getV2());
				String pp = PPAttrBuild(k, i, bean.getPp());
				String dw = DwAttrBuild(k, i, bean.getDw());
				if(i != 0){
					out.append("&");
				}
				out.append(name + v1 + v2 + pp + dw);
			}
		}
		return out.toString();
    }
}
