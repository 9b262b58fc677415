/*
 * Opens one SQLite database holding six entity tables and keeps a single static helper. Every DAO
 * gets its ORMLite Dao through dao(), which goes through getHelper, and the clear-only DAOs empty
 * their tables through clear(). Tables are created from TABLES on first open, and raising
 * DB_VERSION drops and recreates all of them.
 */
package com.sellenex.helinhuiguanjia.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.sellenex.helinhuiguanjia.bean.ChatUser;
import com.sellenex.helinhuiguanjia.entity.Community;
import com.sellenex.helinhuiguanjia.entity.Notify;
import com.sellenex.helinhuiguanjia.entity.OrderState;
import com.sellenex.helinhuiguanjia.entity.Province;
import com.sellenex.helinhuiguanjia.entity.TingDan;

import java.sql.SQLException;

/**
 * 应用唯一的数据库 mlgj.db（ORMLite），所有 DAO 共用一个实例。
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "mlgj.db";
    /**
     * Raising this makes onUpgrade drop every table and recreate it empty, so all stored rows are
     * lost.
     */
    private static final int DB_VERSION = 1;
    /**
     * The list used by both onCreate and onUpgrade; an entity missing from it never gets a table.
     */
    private static final Class<?>[] TABLES = {
            Community.class, ChatUser.class, OrderState.class, Notify.class, Province.class, TingDan.class};

    private static DatabaseHelper instance;
    /**
     * Kept so getHelper can compare it with the context of later callers.
     */
    private final Context appContext;

    private DatabaseHelper(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    /** 同一个 Application 共用一个实例；Application 换了（如测试中）就重新打开 */
    static synchronized DatabaseHelper getHelper(Context context) {
        // Using the application context keeps the static helper from holding an Activity; the
        // given context is the fallback when there is none.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Reference comparison: a call with a different Application closes the old helper and
        // opens a new one.
        if (instance == null || instance.appContext != app) {
            if (instance != null) {
                instance.close();
            }
            instance = new DatabaseHelper(app);
        }
        return instance;
    }

    /** 表 cls 的 Dao；数据库出错时抛出 IllegalStateException */
    static <T, ID> Dao<T, ID> dao(Context context, Class<T> cls) {
        try {
            // getDao throws SQLException, which is rethrown unchecked so DAO constructors need no
            // throws clause.
            return getHelper(context).getDao(cls);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 清空 dao 的表；数据库出错时抛出 IllegalStateException */
    static void clear(Dao<?, ?> dao) {
        try {
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("cannot create tables", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // true ignores errors, so a table that does not exist yet does not stop the loop.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("cannot drop tables", e);
        }
        onCreate(database, connectionSource);
    }
}
