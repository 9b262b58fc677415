/*
 * Only supports emptying notify; clear removes every row through DatabaseHelper.clear, which uses
 * no where clause.
 */
package com.sellenex.helinhuiguanjia.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sellenex.helinhuiguanjia.entity.Notify;

/**
 * 通知记录（表 notify）。数据库出错时抛出 IllegalStateException。
 */
public class NotifyDao {
    private final Dao<Notify, Integer> dao;

    public NotifyDao(Context context) {
        dao = DatabaseHelper.dao(context, Notify.class);
    }

    public void clear() {
        DatabaseHelper.clear(dao);
    }
}
