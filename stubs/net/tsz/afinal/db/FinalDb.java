/*
 * Stand-in for afinal's FinalDb (net.tsz.afinal), which no registry serves: a small object store
 * over Android's SQLite. Each bean class is a table named after the class, its String/int/long
 * fields are columns, and an int field "id" is the autoincrement key.
 */
package net.tsz.afinal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class FinalDb {

    private final SQLiteDatabase db;

    private FinalDb(Context context, String dbName) {
        File file = context.getDatabasePath(dbName);
        file.getParentFile().mkdirs();
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    /**
     * The debug flag is ignored here; afinal's FinalDb logs each SQL statement it runs when debug
     * is true.
     */
    public static FinalDb create(Context context, String dbName, boolean debug) {
        return new FinalDb(context.getApplicationContext(), dbName);
    }

    public void save(Object entity) {
        checkTable(entity.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(entity.getClass())) {
                Object v = f.get(entity);
                if (f.getName().equals("id") || v == null) {
                    continue;
                }
                values.put(f.getName(), v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        db.insert(table(entity.getClass()), null, values);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null);
    }

    /** where uses "?" for each of args, so values are passed as parameters. */
    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String... args) {
        checkTable(clazz);
        List<T> list = new ArrayList<T>();
        // Rows always come ordered by id here, findAll included; afinal's findAll(Class) adds no
        // order to its select.
        Cursor c = db.query(table(clazz), null, where, args.length == 0 ? null : args, null, null, "id");
        try {
            while (c.moveToNext()) {
                T bean = clazz.getDeclaredConstructor().newInstance();
                for (Field f : fields(clazz)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == int.class) {
                        f.set(bean, c.getInt(i));
                    } else if (t == long.class) {
                        f.set(bean, c.getLong(i));
                    } else {
                        f.set(bean, c.getString(i));
                    }
                }
                list.add(bean);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }

    public void deleteByWhere(Class<?> clazz, String where, String... args) {
        checkTable(clazz);
        db.delete(table(clazz), where, args.length == 0 ? null : args);
    }

    /**
     * The table is always the class name with dots as underscores; afinal derives the same name
     * but lets a Table annotation override it, which this stub ignores.
     */
    private static String table(Class<?> clazz) {
        return clazz.getName().replace('.', '_');
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                Class<?> t = f.getType();
                if (Modifier.isStatic(f.getModifiers()) || !(t == int.class || t == long.class || t == String.class)) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private void checkTable(Class<?> clazz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(clazz)
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(clazz)) {
            if (!f.getName().equals("id")) {
                sql.append(", ").append(f.getName());
            }
        }
        db.execSQL(sql.append(')').toString());
    }
}
