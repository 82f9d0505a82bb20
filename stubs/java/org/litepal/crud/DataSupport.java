// Stand-in for LitePal (org.litepal; the DataSupport API is not served by any registry): one SQLite file.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the models. One table per model class (lower-case simple name) with
 * "id INTEGER PRIMARY KEY AUTOINCREMENT" and a column per stored field (lower-case field name):
 * non-static, non-transient String, int, long, boolean, float, double or boxed. The model's
 * "private long id" is read and written by reflection.
 */
public class DataSupport {
    /**
     * Date fields and associated models, which LitePal itself maps, are not stored by this stub.
     */
    private static final Set<Class<?>> STORED = new HashSet<Class<?>>(Arrays.asList(
            String.class, int.class, Integer.class, long.class, Long.class, boolean.class, Boolean.class,
            float.class, Float.class, double.class, Double.class));
    private static SQLiteDatabase checkedDb;
    private static final Set<Class<?>> checked = new HashSet<>();

    public boolean save() {
        SQLiteDatabase db = db(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(getClass())) {
                Object v = f.get(this);
                String col = f.getName().toLowerCase();
                if (v instanceof Boolean) {
                    values.put(col, (Boolean) v ? 1 : 0);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(col, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(col, ((Number) v).longValue());
                } else {
                    values.put(col, (String) v);
                }
            }
            Field idField = idField(getClass());
            long id = idField.getLong(this);
            if (id == 0) {
                id = db.insert(table(getClass()), null, values);
                idField.setLong(this, id);
                return id != -1;
            }
            return db.update(table(getClass()), values, "id = ?", new String[]{String.valueOf(id)}) > 0;
        } catch (ReflectiveOperationException e) {
            // A model without its own declared id field fails here with an exception. LitePal's
            // save catches errors and returns false, and it keeps its own id without needing one
            // in the model.
            throw new RuntimeException(e);
        }
    }

    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        for (T model : collection) {
            model.save();
        }
    }

    /** All rows ordered by id, never null. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        List<T> list = new ArrayList<>();
        List<Field> fields = fields(modelClass);
        try (Cursor c = db(modelClass).rawQuery("SELECT * FROM " + table(modelClass) + " ORDER BY id", null)) {
            while (c.moveToNext()) {
                T model = modelClass.newInstance();
                idField(modelClass).setLong(model, c.getLong(c.getColumnIndex("id")));
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName().toLowerCase());
                    if (!c.isNull(i)) {
                        f.set(model, read(c, i, f.getType()));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    public static int delete(Class<?> modelClass, long id) {
        return db(modelClass).delete(table(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return db(modelClass).update(table(modelClass), values, "id = ?", new String[]{String.valueOf(id)});
    }

    private static Object read(Cursor c, int i, Class<?> type) {
        if (type == String.class) return c.getString(i);
        if (type == int.class || type == Integer.class) return c.getInt(i);
        if (type == long.class || type == Long.class) return c.getLong(i);
        if (type == boolean.class || type == Boolean.class) return c.getInt(i) != 0;
        if (type == float.class || type == Float.class) return c.getFloat(i);
        return c.getDouble(i);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        return "INTEGER";
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /** The current database, with the model's table made on first use. */
    private static SQLiteDatabase db(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        if (db != checkedDb) {
            checkedDb = db;
            checked.clear();
        }
        if (checked.add(modelClass)) {
            String table = table(modelClass);
            // Tables are only created, never altered, so a field added after its table exists gets
            // no column. LitePal upgrades tables from litepal.xml when its version rises.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(modelClass)) {
                sql.append(", \"").append(f.getName().toLowerCase()).append("\" ").append(sqlType(f.getType()));
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    /** Stored fields of the model, without id. */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Field f : modelClass.getDeclaredFields()) {
            int m = f.getModifiers();
            if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && STORED.contains(f.getType())
                    && !f.getName().equals("id")) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    /** The model's "private long id". */
    private static Field idField(Class<?> modelClass) throws NoSuchFieldException {
        Field f = modelClass.getDeclaredField("id");
        f.setAccessible(true);
        return f;
    }
}
