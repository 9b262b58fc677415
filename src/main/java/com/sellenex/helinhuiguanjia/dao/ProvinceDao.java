package com.sellenex.helinhuiguanjia.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sellenex.helinhuiguanjia.entity.Province;

import java.sql.SQLException;

/**
 * 省市数据（表 province）。数据库出错时抛出 IllegalStateException。
 */
public class ProvinceDao {
    private final Dao<Province, Integer> dao;

    public ProvinceDao(Context context) {
        try {
            dao = DatabaseHelper.getHelper(context).getDao(Province.class);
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
