/*
 * Thin wrapper over the shared ORMLite Dao for ChatUser with a String key; lookups, inserts and
 * updates pass SQLException straight to the caller.
 */
package com.sellenex.helinhuiguanjia.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.sellenex.helinhuiguanjia.bean.ChatUser;

import java.sql.SQLException;
import java.util.List;

/**
 * 聊天用户的昵称与头像（表 chat_user，主键 chat_account）。
 */
public class CharUserDao {
    private final Dao<ChatUser, String> dao;

    private CharUserDao(Context context) {
        dao = DatabaseHelper.dao(context, ChatUser.class);
    }

    /** 轻量对象，底层 Dao 由 ORMLite 缓存共用 */
    public static CharUserDao getInstance(Context context) {
        return new CharUserDao(context);
    }

    public List<ChatUser> getByChatAccount(String chatAccount) throws SQLException {
        // queryForEq returns an empty list, not null, when no row has that account.
        return dao.queryForEq("chat_account", chatAccount);
    }

    public void add(ChatUser user) throws SQLException {
        // create always inserts; it does not turn into an update when the row already exists.
        dao.create(user);
    }

    /** 按 chat_account 更新昵称和头像 */
    public void update(ChatUser user) throws SQLException {
        dao.update(user);
    }
}
