/*
 * Wraps the shared ORMLite Dao for Community rows; every method passes SQLException to the caller.
 */
package com.sellenex.helinhuiguanjia.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sellenex.helinhuiguanjia.entity.Community;

import java.sql.SQLException;
import java.util.List;

/**
 * 账号绑定的小区列表（表 community）。
 */
public class CommunityDao {
    /**
     * The id type is Void because Community declares no id field, so id-based Dao calls such as
     * queryForId cannot be used.
     */
    private final Dao<Community, Void> dao;

    public CommunityDao(Context context) {
        dao = DatabaseHelper.dao(context, Community.class);
    }

    public void add(Community community) throws SQLException {
        dao.create(community);
    }

    public void clear() throws SQLException {
        // With no where clause the delete removes every row.
        dao.deleteBuilder().delete();
    }

    /** 按写入顺序返回全部小区 */
    public List<Community> queryAll() throws SQLException {
        return dao.queryForAll();
    }
}
