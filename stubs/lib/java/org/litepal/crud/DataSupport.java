// Stand-in for LitePal's DataSupport (org.litepal.crud), which is not served. Entities extend it;
// their declared non-static fields of type int/long/double/float/boolean/String (or the boxed
// types) are stored in the app's SQLite database, in a table named after the class that is created
// when first used. Conditions are a where clause with ? marks followed by its arguments.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DataSupport {

    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = LitePal.getDatabase();
        db.beginTransaction();
        try {
            for (T item : collection) {
                ContentValues values = new ContentValues();
                for (Field field : columns(item.getClass())) {
                    Object value = field.get(item);
                    if (value instanceof Boolean) {
                        value = (Boolean) value ? 1 : 0;
                    }
                    values.put(field.getName(), value == null ? null : String.valueOf(value));
                }
                db.insertOrThrow(table(db, item.getClass()), null, values);
            }
            db.setTransactionSuccessful();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }

    /** All rows of the class, or only the rows with the given ids (their row ids) when any are given. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids.length == 0) {
            return query(modelClass, null, null);
        }
        String[] args = new String[ids.length];
        StringBuilder where = new StringBuilder("rowid in (");
        for (int i = 0; i < ids.length; i++) {
            args[i] = String.valueOf(ids[i]);
            where.append(i == 0 ? "?" : ",?");
        }
        return query(modelClass, where.append(")").toString(), args);
    }

    /** Deletes the rows matching the conditions, or every row when none are given; returns the count. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = LitePal.getDatabase();
        if (conditions.length == 0) {
            return db.delete(table(db, modelClass), null, null);
        }
        return db.delete(table(db, modelClass), conditions[0],
                Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    static <T> List<T> query(Class<T> modelClass, String where, String[] args) {
        SQLiteDatabase db = LitePal.getDatabase();
        List<Field> fields = columns(modelClass);
        List<T> list = new ArrayList<>();
        Cursor cursor = db.query(table(db, modelClass), null, where, args, null, null, "rowid");
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T item = constructor.newInstance();
                for (Field field : fields) {
                    int i = cursor.getColumnIndexOrThrow(field.getName());
                    if (!cursor.isNull(i)) {
                        field.set(item, read(cursor, i, field.getType()));
                    }
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static Object read(Cursor cursor, int i, Class<?> type) {
        if (type == int.class || type == Integer.class) return cursor.getInt(i);
        if (type == long.class || type == Long.class) return cursor.getLong(i);
        if (type == double.class || type == Double.class) return cursor.getDouble(i);
        if (type == float.class || type == Float.class) return cursor.getFloat(i);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(i) != 0;
        return cursor.getString(i);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "REAL";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) return "INTEGER";
        return null;
    }

    /** The stored fields: declared, non-static, non-transient, of a supported type, up to DataSupport. */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()
                        && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** The class's table name, creating the table first when it does not exist yet. */
    private static String table(SQLiteDatabase db, Class<?> modelClass) {
        String name = modelClass.getSimpleName().toLowerCase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
        List<Field> fields = columns(modelClass);
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append('"').append(fields.get(i).getName()).append("\" ")
                    .append(sqlType(fields.get(i).getType()));
        }
        db.execSQL(sql.append(")").toString());
        return name;
    }
}
