/*
 * Reads and clears order_state through the shared Dao, turning each SQLException into
 * IllegalStateException.
 */
package com.sellenex.helinhuiguanjia.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sellenex.helinhuiguanjia.entity.OrderState;

import java.sql.SQLException;

/**
 * 工单状态记录（表 order_state）。数据库出错时抛出 IllegalStateException。
 */
public class OrderStateDao {
    private final Dao<OrderState, Integer> dao;

    public OrderStateDao(Context context) {
        dao = DatabaseHelper.dao(context, OrderState.class);
    }

    public long getCount() {
        try {
            // countOf runs a COUNT over the whole table, so 0 means it is empty.
            return dao.countOf();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 记录所属账号的手机号；没有记录时为 null */
    public String getMobilePhone() {
        try {
            // No order is set, so which row comes first is left to SQLite; the result suits a
            // table whose rows all share one phone number.
            OrderState first = dao.queryBuilder().queryForFirst();
            return first == null ? null : first.getMobile_phone();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void clear() {
        DatabaseHelper.clear(dao);
    }
}
