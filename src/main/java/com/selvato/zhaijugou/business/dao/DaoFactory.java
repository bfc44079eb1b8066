/*
 * Builds one process-wide greenDAO session on the database named by DB_NAME and hands out DAO
 * objects from it. The constructor first registers the DAO classes and then opens a writable
 * database through an OpenHelper. That helper's upgrade step passes those same classes to
 * MigrationHelper, so the list must be filled before the database is opened. getDao finds the
 * session's getter for a DAO by reflection.
 */
package com.selvato.zhaijugou.business.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;

public class DaoFactory {
    private final String DB_NAME = "zjgcdb";
    private static volatile DaoFactory sFactory;


    /**
     * The registration order kept here is the order in which the classes are handed to
     * MigrationHelper.migrate.
     */
    private List<Class<? extends AbstractDao<?, ?>>> mDaoClasses = new LinkedList<>();

    /**
     * A synchronized map keyed by DAO class, which getDao checks before it falls back to
     * reflection.
     */
    private Map<Class<? extends AbstractDao<?, ?>>, AbstractDao<?, ?>> mDaos =
            Collections.synchronizedMap(new HashMap<Class<? extends AbstractDao<?, ?>>, AbstractDao<?, ?>>());
    private DaoSession mDaoSession;

    private DaoFactory(Context context) {
        // This must run before the helper below is created, because onUpgrade reads mDaoClasses.
        loadAllDaoClasses();
        DaoMaster.OpenHelper dbHelper = new DaoMaster.OpenHelper(context.getApplicationContext(), DB_NAME) {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Copies the registered classes into an array in registration order, the form that
                // migrate takes; with only UserDao registered, the array has one entry.
                Class<? extends AbstractDao<?, ?>> daoClassArray[] = new Class[mDaoClasses.size()];
                int index = 0;
                for (Class<? extends AbstractDao<?, ?>> clazz : mDaoClasses) {
                    daoClassArray[index++] = clazz;
                }
                MigrationHelper.migrate(db, daoClassArray);
            }
        };
        // Opening the writable database here is what triggers onUpgrade when the stored schema
        // version is older.
        DaoMaster daoMaster = new DaoMaster(dbHelper.getWritableDb());
        mDaoSession = daoMaster.newSession();
    }

    /**
     * Uses double-checked locking on the volatile sFactory, so only the first caller's context is
     * used and later arguments are ignored.
     */
    public static DaoFactory get(Context context) {
        if (null == sFactory) {
            synchronized (DaoFactory.class) {
                if (null == sFactory) {
                    sFactory = new DaoFactory(context);
                }
            }
        }
        return sFactory;
    }

    private void loadAllDaoClasses() {
        /**
         * 数据库表
         */
        mDaoClasses.add(UserDao.class);
    }

    /**
     * Returns the cached DAO if present, and otherwise calls the session's getter; it returns null
     * when no matching getter exists or the call throws, because the exception is swallowed.
     */
    public <T extends AbstractDao<?, ?>> T getDao(Class<T> daoClass) {
        @SuppressWarnings("unchecked")
        T t = (T) mDaos.get(daoClass);
        if (null == t) {
            try {
                // The getter name is "get" plus the class's simple name, so UserDao.class resolves
                // to getUserDao.
                Method method = mDaoSession.getClass().getDeclaredMethod("get"
                        + daoClass.getSimpleName());
                method.setAccessible(true);
                t = (T) method.invoke(mDaoSession);
            } catch (Exception e) {
            }
        }
        return t;
    }
}
