/*
 * Wraps one LiteOrm database file with typed query, save, update and delete calls that each pass
 * straight through to the library. The constructor opens the database, the other calls work on it,
 * and closeDB releases it, so callers create a helper, use it and then close it.
 */
package com.talveto.app.db;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.util.List;

/**
 * desc：数据库帮助类(lite Orm)
 */
public class LiteOrmHelper {
    private final String DB_NAME = "TalveTo_LiteOrm.db";//数据库名称
    private final boolean DEBUGGABLE = true;//是否开启调试
    private LiteOrm liteOrm;

    public LiteOrmHelper(Context context) {
        // With a null context liteOrm stays null, and every method except closeDB would then fail
        // when it uses it.
        if (context != null) {
            //创建数据库
            liteOrm = LiteOrm.newSingleInstance(context, DB_NAME);
            liteOrm.setDebugged(DEBUGGABLE);
        }
    }

    /**
     * 查询第一条数据
     */
    public <T> T queryFirst(Class<T> clazz) {

        // Loads the whole table for the class and keeps only the first row; an empty or null
        // result gives null.
        List<T> list = liteOrm.query(clazz);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 查询所有数据
     */
    public <T> List<T> queryAll(Class<T> clazz) {
        return liteOrm.query(clazz);
    }

    /**
     * 查询 - 多条件查询
     */
    public <T> List<T> queryAll(Class<T> clazz, String strWhere, Object... objects) {
        // strWhere uses ? placeholders filled in order from objects, e.g. "parentId = ?" with "0"
        // selects rows whose parentId is 0.
        return liteOrm.query(new QueryBuilder<T>(clazz).where(strWhere, objects));
    }


    /**
     * 查询所有数据并按照$columName 列降序
     */
    public <T> List<T> queryAllOrderDescBy(Class<T> clazz, String condition) {
        // condition is a column name; rows come back sorted by it from highest to lowest.
        return liteOrm.query(new QueryBuilder<T>(clazz).appendOrderDescBy(condition));
    }

    /**
     * 查询所有数据并按照$columName 列,分组
     */
    public <T> List<T> queryAllOrderGroupBy(Class<T> clazz, String condition) {
        return liteOrm.query(new QueryBuilder<T>(clazz).groupBy(condition));
    }

    /**
     * 保存数据
     */
    public <T> long save(T t) {
        return liteOrm.save(t);
    }

    /**
     * 保存数据
     */
    public <T> long saveAll(List<T> list) {
        return liteOrm.save(list);
    }

    /**
     * 更新数据
     */
    public <T> int update(T t) {
        return liteOrm.update(t);
    }

    /**
     * 删除数据
     */
    public <T> int delete(T t) {
        return liteOrm.delete(t);
    }

    /**
     * 删除所有数据
     */
    public <T> int deleteAll(Class<T> clazz) {
        // Removes every row of the class's table, unlike deleteWhere, which removes only rows
        // matching the placeholder condition.
        return liteOrm.delete(clazz);
    }

    /**
     * 删除数据
     */
    public <T> int deleteWhere(Class<T> clazz, String strWhere, Object... objects) {
        return liteOrm.delete(new WhereBuilder<T>(clazz).where(strWhere, objects));
    }


    /**
     * 关闭数据库
     */
    public void closeDB() {
        if (liteOrm != null) {
            liteOrm.close();
        }
    }
}
