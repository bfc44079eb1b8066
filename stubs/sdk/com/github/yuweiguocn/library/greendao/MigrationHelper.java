/*
 * Stand-in for the greenDAO upgrade helper library (com.github.yuweiguocn GreenDaoUpgradeHelper),
 * written from its caller, DaoFactory's onUpgrade.
 */
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MigrationHelper {

    private MigrationHelper() {
    }

    /**
     * Rebuilds each DAO's table with its current schema and keeps its rows: the old rows go to a
     * temp table, the table is dropped and created by the DAO's static dropTable/createTable, and
     * the columns both versions have are copied back. A table new in this version is just created.
     */
    public static void migrate(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Database database = new StandardDatabase(db);
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(database, daoClass);
            String table = "\"" + config.tablename + "\"";
            String temp = "\"" + config.tablename + "_TEMP\"";
            callStatic(daoClass, "createTable", database, true);
            db.execSQL("DROP TABLE IF EXISTS " + temp);
            db.execSQL("CREATE TEMPORARY TABLE " + temp + " AS SELECT * FROM " + table);
            callStatic(daoClass, "dropTable", database, true);
            callStatic(daoClass, "createTable", database, false);

            List<String> columns = new ArrayList<>();
            Cursor cursor = db.rawQuery("SELECT * FROM " + temp + " LIMIT 0", null);
            try {
                columns.addAll(Arrays.asList(cursor.getColumnNames()));
            } finally {
                cursor.close();
            }
            columns.retainAll(Arrays.asList(config.allColumns));
            if (!columns.isEmpty()) {
                String list = "\"" + TextUtils.join("\",\"", columns) + "\"";
                db.execSQL("INSERT INTO " + table + " (" + list + ") SELECT " + list + " FROM " + temp);
            }
            db.execSQL("DROP TABLE " + temp);
        }
    }

    private static void callStatic(Class<?> daoClass, String name, Database db, boolean flag) {
        try {
            daoClass.getMethod(name, Database.class, boolean.class).invoke(null, db, flag);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(daoClass.getName() + "." + name, e);
        }
    }
}
