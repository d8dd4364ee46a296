// Stand-in for LiteOrm (com.litesuits.orm.db.assit.QueryBuilder), not served here: collects the
// where clause (with its "?" arguments), group-by and order-by of a query for the stand-in LiteOrm.
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {
    private final Class<T> mQueryClass;
    private String mWhere;
    private String[] mWhereArgs;
    private String mGroupBy;
    private String mOrderBy;

    public QueryBuilder(Class<T> queryClass) {
        mQueryClass = queryClass;
    }

    /** where is SQL with "?" placeholders; the arguments are bound to them in order. */
    public QueryBuilder<T> where(String where, Object... whereArgs) {
        mWhere = where;
        mWhereArgs = WhereBuilder.toArgs(whereArgs);
        return this;
    }

    public QueryBuilder<T> groupBy(String column) {
        mGroupBy = column;
        return this;
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        mOrderBy = (mOrderBy == null ? "" : mOrderBy + ", ") + column + " DESC";
        return this;
    }

    public Class<T> getQueryClass() {
        return mQueryClass;
    }

    public String getWhere() {
        return mWhere;
    }

    public String[] getWhereArgs() {
        return mWhereArgs;
    }

    public String getGroupBy() {
        return mGroupBy;
    }

    public String getOrderBy() {
        return mOrderBy;
    }
}
