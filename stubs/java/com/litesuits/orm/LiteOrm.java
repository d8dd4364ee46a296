// Stand-in for LiteOrm (com.litesuits.orm.LiteOrm), not served here: keeps @Table beans in Android's
// SQLite through SQLiteOpenHelper, one table per class with a column per field (found by
// reflection), and binds every value and where argument as a parameter.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiteOrm {
    private static final String TAG = "LiteOrm";
    private static final Map<Class<?>, Entity> ENTITIES = new HashMap<>();

    private final SQLiteOpenHelper mHelper;
    /** Classes whose table has been created or brought up to date through this instance. */
    private final Set<Class<?>> mReadyTables = new HashSet<>();
    private boolean mDebugged;

    private LiteOrm(Context context, String name) {
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created when their class is first used.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** A new instance on the database file name; each instance holds its own connection until close. */
    public static LiteOrm newSingleInstance(Context context, String name) {
        return new LiteOrm(context, name);
    }

    /** When on, every statement is written to the log. */
    public void setDebugged(boolean debugged) {
        mDebugged = debugged;
    }

    /** Inserts the bean, replacing the row with the same key. Returns the row id, or -1 on failure. */
    public long save(Object bean) {
        Entity entity = Entity.of(bean.getClass());
        SQLiteDatabase db = open(entity);
        return insert(db, entity, bean);
    }

    /** Saves every bean in one transaction. Returns how many were written. */
    public <T> int save(Collection<T> beans) {
        if (beans == null || beans.isEmpty()) {
            return 0;
        }
        Entity entity = Entity.of(beans.iterator().next().getClass());
        SQLiteDatabase db = open(entity);
        int count = 0;
        db.beginTransaction();
        try {
            for (T bean : beans) {
                if (insert(db, entity, bean) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /** Writes the bean's fields over the row with its key. Returns the number of rows changed. */
    public int update(Object bean) {
        Entity entity = Entity.of(bean.getClass());
        Object key = entity.keyValue(bean);
        if (key == null) {
            return 0;
        }
        SQLiteDatabase db = open(entity);
        ContentValues values = entity.values(bean, false);
        log("UPDATE " + entity.table + " " + values + " WHERE " + entity.key.getName() + " = " + key);
        return db.update(entity.table, values, entity.key.getName() + " = ?", new String[]{String.valueOf(key)});
    }

    /** Deletes the row with the bean's key. Returns the number of rows deleted. */
    public int delete(Object bean) {
        Entity entity = Entity.of(bean.getClass());
        Object key = entity.keyValue(bean);
        if (key == null) {
            return 0;
        }
        return delete(entity, entity.key.getName() + " = ?", new String[]{String.valueOf(key)});
    }

    /** Deletes every row of the class's table. */
    public <T> int delete(Class<T> claxx) {
        return delete(Entity.of(claxx), "1", null);
    }

    public <T> int delete(WhereBuilder<T> where) {
        return delete(Entity.of(where.getTableClass()), where.getWhere(), where.getWhereArgs());
    }

    public <T> ArrayList<T> query(Class<T> claxx) {
        return query(new QueryBuilder<>(claxx));
    }

    public <T> ArrayList<T> query(QueryBuilder<T> builder) {
        Entity entity = Entity.of(builder.getQueryClass());
        SQLiteDatabase db = open(entity);
        if (mDebugged) {
            log("SELECT * FROM " + entity.table + " WHERE " + builder.getWhere() + " GROUP BY " + builder.getGroupBy()
                    + " ORDER BY " + builder.getOrderBy() + " args " + Arrays.toString(builder.getWhereArgs()));
        }
        ArrayList<T> list = new ArrayList<>();
        try (Cursor cursor = db.query(entity.table, null, builder.getWhere(), builder.getWhereArgs(),
                builder.getGroupBy(), null, builder.getOrderBy())) {
            while (cursor.moveToNext()) {
                list.add(builder.getQueryClass().cast(entity.read(cursor)));
            }
        }
        return list;
    }

    public void close() {
        mHelper.close();
    }

    private int delete(Entity entity, String where, String[] args) {
        SQLiteDatabase db = open(entity);
        log("DELETE FROM " + entity.table + " WHERE " + where + " args " + Arrays.toString(args));
        return db.delete(entity.table, where, args);
    }

    private long insert(SQLiteDatabase db, Entity entity, Object bean) {
        boolean assignKey = entity.assignsKey(bean);
        ContentValues values = entity.values(bean, !assignKey);
        log("INSERT OR REPLACE INTO " + entity.table + " " + values);
        long rowId = db.insertWithOnConflict(entity.table, entity.nullColumn, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (rowId != -1 && assignKey) {
            entity.setKey(bean, rowId);
        }
        return rowId;
    }

    /** Opens the database and makes sure the class's table exists with a column for every field. */
    private SQLiteDatabase open(Entity entity) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        synchronized (mReadyTables) {
            if (!mReadyTables.contains(entity.type)) {
                log(entity.createSql());
                db.execSQL(entity.createSql());
                Set<String> columns = new HashSet<>();
                try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + entity.table + ")", null)) {
                    while (cursor.moveToNext()) {
                        columns.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                    }
                }
                // A table left by an older version of a bean gets the fields added since.
                for (Field field : entity.fields) {
                    if (!columns.contains(field.getName())) {
                        String sql = "ALTER TABLE " + entity.table + " ADD COLUMN " + field.getName() + " "
                                + Entity.sqlType(field.getType());
                        log(sql);
                        db.execSQL(sql);
                    }
                }
                mReadyTables.add(entity.type);
            }
        }
        return db;
    }

    private void log(String message) {
        if (mDebugged) {
            Log.d(TAG, message);
        }
    }

    /** How one bean class maps to its table: the fields that are stored, and the key among them. */
    private static final class Entity {
        final Class<?> type;
        final String table;
        final List<Field> fields = new ArrayList<>();
        Field key;
        AssignType assignType;
        /** A non-key column SQLite can be given NULL in when a row has no other value to insert. */
        String nullColumn;

        static synchronized Entity of(Class<?> type) {
            Entity entity = ENTITIES.get(type);
            if (entity == null) {
                entity = new Entity(type);
                ENTITIES.put(type, entity);
            }
            return entity;
        }

        private Entity(Class<?> type) {
            this.type = type;
            Table table = type.getAnnotation(Table.class);
            this.table = table != null ? table.value() : type.getSimpleName();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Fields are left out only when static, transient, synthetic or of a type
                    // sqlType does not map; LiteOrm itself also leaves out fields marked with its
                    // @Ignore annotation, which this stub has no counterpart for.
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || sqlType(field.getType()) == null) {
                        // Fields of other types (lists, nested beans) are not stored.
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                    PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
                    if (primaryKey != null && key == null) {
                        key = field;
                        assignType = primaryKey.value();
                    } else if (nullColumn == null) {
                        nullColumn = field.getName();
                    }
                }
            }
        }

        static String sqlType(Class<?> c) {
            if (c == String.class || c == char.class || c == Character.class) {
                return "TEXT";
            }
            if (c == int.class || c == Integer.class || c == long.class || c == Long.class
                    || c == short.class || c == Short.class || c == byte.class || c == Byte.class
                    || c == boolean.class || c == Boolean.class) {
                return "INTEGER";
            }
            if (c == float.class || c == Float.class || c == double.class || c == Double.class) {
                return "REAL";
            }
            if (c == byte[].class) {
                return "BLOB";
            }
            return null;
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                // The column always takes the field's own name here, whereas LiteOrm lets its
                // @Column annotation give a field another column name.
                sql.append(field.getName()).append(' ').append(sqlType(field.getType()));
                if (field == key) {
                    sql.append(" PRIMARY KEY");
                    if (assignType == AssignType.AUTO_INCREMENT) {
                        sql.append(" AUTOINCREMENT");
                    }
                }
            }
            return sql.append(')').toString();
        }

        Object keyValue(Object bean) {
            return key == null ? null : get(key, bean);
        }

        /** True when SQLite is to number the row: an AUTO_INCREMENT key that is still unset (0 or null). */
        boolean assignsKey(Object bean) {
            if (key == null || assignType != AssignType.AUTO_INCREMENT) {
                return false;
            }
            Object value = get(key, bean);
            return value == null || (value instanceof Number && ((Number) value).longValue() == 0);
        }

        void setKey(Object bean, long rowId) {
            Class<?> c = key.getType();
            Object value;
            if (c == int.class || c == Integer.class) {
                value = (int) rowId;
            } else if (c == long.class || c == Long.class) {
                value = rowId;
            } else if (c == String.class) {
                value = String.valueOf(rowId);
            } else {
                return;
            }
            set(key, bean, value);
        }

        ContentValues values(Object bean, boolean withKey) {
            ContentValues values = new ContentValues();
            for (Field field : fields) {
                if (field == key && !withKey) {
                    continue;
                }
                String name = field.getName();
                Object value = get(field, bean);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Character) {
                    values.put(name, value.toString());
                } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                    values.put(name, ((Number) value).intValue());
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else {
                    values.put(name, (byte[]) value);
                }
            }
            return values;
        }

        Object read(Cursor cursor) {
            Object bean;
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                bean = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(type + " needs a no-argument constructor", e);
            }
            for (Field field : fields) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> c = field.getType();
                Object value;
                if (c == String.class) {
                    value = cursor.getString(index);
                } else if (c == char.class || c == Character.class) {
                    String s = cursor.getString(index);
                    value = s.isEmpty() ? null : s.charAt(0);
                } else if (c == int.class || c == Integer.class) {
                    value = cursor.getInt(index);
                } else if (c == long.class || c == Long.class) {
                    value = cursor.getLong(index);
                } else if (c == short.class || c == Short.class) {
                    value = cursor.getShort(index);
                } else if (c == byte.class || c == Byte.class) {
                    value = (byte) cursor.getInt(index);
                } else if (c == boolean.class || c == Boolean.class) {
                    value = cursor.getInt(index) != 0;
                } else if (c == float.class || c == Float.class) {
                    value = cursor.getFloat(index);
                } else if (c == double.class || c == Double.class) {
                    value = cursor.getDouble(index);
                } else {
                    value = cursor.getBlob(index);
                }
                if (value != null) {
                    set(field, bean, value);
                }
            }
            return bean;
        }

        private static Object get(Field field, Object bean) {
            try {
                return field.get(bean);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void set(Field field, Object bean, Object value) {
            try {
                field.set(bean, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
