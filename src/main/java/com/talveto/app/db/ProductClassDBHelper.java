/*
 * Stores product category rows grouped by parent category id, with an empty parent id treated as
 * the top level "0". Each public static method opens its own LiteOrmHelper on the application
 * context, runs one query or batch save, and closes it before returning, so no connection is kept
 * between calls.
 */
package com.talveto.app.db;

import android.text.TextUtils;

import com.talveto.app.app.FlowerApplication;
import com.talveto.app.bean.ProductClassBean;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 商品分类数据库
 */
public class ProductClassDBHelper {
    private LiteOrmHelper mDBHelper;

    /**
     * The constructor and the instance methods are private, so outside code reaches this class
     * only through the static methods.
     */
    private ProductClassDBHelper() {
        mDBHelper = new LiteOrmHelper(FlowerApplication.getInstance());
    }

    /**
     * 关闭数据库
     */
    private void closeDB() {
        mDBHelper.closeDB();
    }

    /**
     * 保存数据
     */
    private void saveAll(List<ProductClassBean> list) {
        mDBHelper.saveAll(list);
    }

    /**
     * 保存一条数据
     */
    private void save(ProductClassBean bean) {
        mDBHelper.save(bean);
    }

    /**
     * 更新一条数据
     */
    private void update(ProductClassBean bean) {
        mDBHelper.update(bean);
    }

    /**
     * 删除所有数据
     */
    private int deleteAll() {
        return mDBHelper.deleteAll(ProductClassBean.class);
    }

    /**
     * 查询某个父类下商品集合,参数为空时，取所有上级分类为0的数据
     */
    public static List<ProductClassBean> queryProductList(final String parentClassId) {
        // A null or "" argument queries parentId = "0", the same value saveProductList stamps on
        // beans saved without a parent.
        final String parentClass = TextUtils.isEmpty(parentClassId) ? "0" : parentClassId;
        LiteOrmHelper dbHelper = new LiteOrmHelper(FlowerApplication.getInstance().getApplicationContext());
        List<ProductClassBean> list = dbHelper.queryAll(ProductClassBean.class, "parentId = ?", parentClass);
        dbHelper.closeDB();
        if (list != null) {
            return list;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 保存某个父类下商品集合,参数为空时，上级分类记为0
     */
    public static void saveProductList(String parentClassId, List<ProductClassBean> list) {
        if (TextUtils.isEmpty(parentClassId)) parentClassId = "0";

        LiteOrmHelper dbHelper = new LiteOrmHelper(FlowerApplication.getInstance().getApplicationContext());

        // Overwrites each bean's parentId so a later queryProductList with the same id finds them;
        // list must not be null.
        for (ProductClassBean bean : list) {
            bean.setParentId(parentClassId);
        }
        //批量保存
        dbHelper.saveAll(list);

        dbHelper.closeDB();
    }
}
