/*
 * Only supports emptying province; clear deletes every row through DatabaseHelper.clear.
 */
package com.sellenex.helinhuiguanjia.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sellenex.helinhuiguanjia.entity.Province;

/**
 * 省市数据（表 province）。数据库出错时抛出 IllegalStateException。
 */
public class ProvinceDao {
    private final Dao<Province, Integer> dao;

    public ProvinceDao(Context context) {
        dao = DatabaseHelper.dao(context, Province.class);
    }

    public void clear() {
        DatabaseHelper.clear(dao);
    }
}
