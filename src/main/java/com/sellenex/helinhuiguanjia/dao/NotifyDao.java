package com.sellenex.helinhuiguanjia.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sellenex.helinhuiguanjia.entity.Notify;

import java.sql.SQLException;

/**
 * 通知记录（表 notify）。数据库出错时抛出 IllegalStateException。
 */
public class NotifyDao {
    private final Dao<Notify, Integer> dao;

    public NotifyDao(Context context) {
        try {
            dao = DatabaseHelper.getHelper(context).getDao(Notify.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void clear() {
        try {
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
