/*
 * Only supports emptying ting_dan; the constructor is private, so instances come from getInstance,
 * and clear delegates to DatabaseHelper.clear.
 */
package com.sellenex.helinhuiguanjia.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sellenex.helinhuiguanjia.entity.TingDan;

/**
 * 听单记录（表 ting_dan）。数据库出错时抛出 IllegalStateException。
 */
public class TingDanDao {
    private final Dao<TingDan, Integer> dao;

    private TingDanDao(Context context) {
        dao = DatabaseHelper.dao(context, TingDan.class);
    }

    /** 轻量对象，底层 Dao 由 ORMLite 缓存共用 */
    public static TingDanDao getInstance(Context context) {
        return new TingDanDao(context);
    }

    public void clear() {
        DatabaseHelper.clear(dao);
    }
}
