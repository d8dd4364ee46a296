// Stand-in for LiteOrm (com.litesuits.orm.db.assit.WhereBuilder), not served here: a where clause
// with its "?" arguments, for the stand-in LiteOrm's delete.
package com.litesuits.orm.db.assit;

public class WhereBuilder<T> {
    private final Class<T> mTableClass;
    private String mWhere;
    private String[] mWhereArgs;

    public WhereBuilder(Class<T> tableClass) {
        mTableClass = tableClass;
    }

    /** where is SQL with "?" placeholders; the arguments are bound to them in order. */
    public WhereBuilder<T> where(String where, Object... whereArgs) {
        mWhere = where;
        mWhereArgs = toArgs(whereArgs);
        return this;
    }

    public Class<T> getTableClass() {
        return mTableClass;
    }

    public String getWhere() {
        return mWhere;
    }

    public String[] getWhereArgs() {
        return mWhereArgs;
    }

    /** SQLite on Android binds query arguments as strings; it compares them by column affinity. */
    static String[] toArgs(Object[] args) {
        if (args == null) {
            return null;
        }
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = args[i] == null ? null : String.valueOf(args[i]);
        }
        return strings;
    }
}
