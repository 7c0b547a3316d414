/*
 * Stand-in for the LitePal ORM library (org.litepal), which no registry serves: a small ORM over
 * Android's SQLite. A model's table is made on first use from its instance fields (int, long,
 * double, float, boolean and String), with an auto-increment id. Only the members this app calls.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Unlike LitePal, which reads its database name, version and model list from litepal.xml and
 * alters tables when the version rises, this stub always opens litepal.db at version 1 and only
 * creates missing tables. A field added to a model after its table exists therefore gets no
 * column.
 */
public abstract class DataSupport {

    private static SQLiteOpenHelper helper;
    private static Context helperContext;
    private static final Set<String> tables = new HashSet<>();

    /** The query that where() and order() start; find() runs it. */
    public static class Query {
        private String[] conditions;
        private String orderBy;
        private String limit;

        public Query where(String... conditions) {
            this.conditions = conditions;
            return this;
        }

        public Query order(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public Query limit(int limit) {
            this.limit = String.valueOf(limit);
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            String selection = conditions == null || conditions.length == 0 ? null : conditions[0];
            String[] args = null;
            if (conditions != null && conditions.length > 1) {
                args = new String[conditions.length - 1];
                System.arraycopy(conditions, 1, args, 0, args.length);
            }
            Cursor cursor = db(modelClass).query(table(modelClass), null, selection, args, null, null,
                    orderBy == null ? "id" : orderBy, limit);
            List<T> rows = new ArrayList<>();
            try {
                while (cursor.moveToNext()) {
                    rows.add(read(modelClass, cursor));
                }
            } finally {
                cursor.close();
            }
            return rows;
        }

        public <T> T findFirst(Class<T> modelClass) {
            limit = "1";
            List<T> rows = find(modelClass);
            return rows.isEmpty() ? null : rows.get(0);
        }
    }

    /**
     * Each call inserts a new row, whereas LitePal updates the row an object was saved to or
     * loaded from. LitePal also sets the object's id after saving, which this stub never does.
     */
    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(getClass())) {
                Object v = f.get(this);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else {
                    values.put(f.getName(), v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return db(getClass()).insert(table(getClass()), null, values) != -1;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new Query().find(modelClass);
    }

    public static Query where(String... conditions) {
        return new Query().where(conditions);
    }

    public static Query order(String orderBy) {
        return new Query().order(orderBy);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String[] args = new String[Math.max(0, conditions.length - 1)];
        System.arraycopy(conditions, Math.min(1, conditions.length), args, 0, args.length);
        return db(modelClass).delete(table(modelClass), conditions.length == 0 ? null : conditions[0], args);
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                Class<?> t = f.getType();
                // Only primitive and String fields become columns, whereas LitePal also stores
                // java.util.Date and boxed types. A field named id is left out, so read() never
                // fills a model's id the way LitePal does.
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
                        && !"id".equalsIgnoreCase(f.getName())
                        && (t.isPrimitive() || t == String.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static synchronized SQLiteDatabase db(Class<?> modelClass) {
        // One database per application: a new application (as each run of the app is) opens its own.
        if (helper == null || helperContext != LitePalApplication.getContext()) {
            helperContext = LitePalApplication.getContext();
            tables.clear();
            helper = new SQLiteOpenHelper(LitePalApplication.getContext(), "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = table(modelClass);
        if (tables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(modelClass)) {
                Class<?> t = f.getType();
                sql.append(", ").append(f.getName()).append(t == String.class ? " TEXT"
                        : t == double.class || t == float.class ? " REAL" : " INTEGER");
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    /** Builds a row's object through its shortest constructor with default arguments, then sets the fields. */
    private static <T> T read(Class<T> modelClass, Cursor cursor) {
        try {
            Constructor<?> shortest = null;
            for (Constructor<?> c : modelClass.getDeclaredConstructors()) {
                if (shortest == null || c.getParameterTypes().length < shortest.getParameterTypes().length) {
                    shortest = c;
                }
            }
            shortest.setAccessible(true);
            Class<?>[] types = shortest.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = defaultValue(types[i]);
            }
            T row = modelClass.cast(shortest.newInstance(args));
            for (Field f : columns(modelClass)) {
                int i = cursor.getColumnIndex(f.getName());
                if (i < 0 || cursor.isNull(i)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == String.class) f.set(row, cursor.getString(i));
                else if (t == int.class) f.setInt(row, cursor.getInt(i));
                else if (t == long.class) f.setLong(row, cursor.getLong(i));
                else if (t == double.class) f.setDouble(row, cursor.getDouble(i));
                else if (t == float.class) f.setFloat(row, cursor.getFloat(i));
                else if (t == boolean.class) f.setBoolean(row, cursor.getInt(i) != 0);
                else if (t == short.class) f.setShort(row, cursor.getShort(i));
            }
            return row;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object defaultValue(Class<?> t) {
        if (!t.isPrimitive()) return null;
        if (t == boolean.class) return false;
        if (t == char.class) return '\0';
        if (t == long.class) return 0L;
        if (t == double.class) return 0d;
        if (t == float.class) return 0f;
        if (t == byte.class) return (byte) 0;
        if (t == short.class) return (short) 0;
        return 0;
    }
}
