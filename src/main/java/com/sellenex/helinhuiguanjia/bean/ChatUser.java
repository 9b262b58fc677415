/*
 * An ORMLite entity for the chat_user table that maps a chat account to a display name and a
 * portrait address, exposed through getters only.
 */
package com.sellenex.helinhuiguanjia.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 聊天账号对应的昵称和头像，本地表 chat_user，以 chat_account 为主键。
 */
@DatabaseTable(tableName = "chat_user")
public class ChatUser {
    /**
     * id = true makes chat_account the primary key, so each account has at most one row.
     */
    @DatabaseField(id = true)
    private String chat_account;
    @DatabaseField
    private String name;
    @DatabaseField
    private String portraitUri;

    /** ORMLite 需要的无参构造 */
    public ChatUser() {
    }

    /**
     * The arguments run name, portraitUri, chat_account, which differs from the field order.
     */
    public ChatUser(String name, String portraitUri, String chat_account) {
        this.name = name;
        this.portraitUri = portraitUri;
        this.chat_account = chat_account;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public String getChat_account() {
        return chat_account;
    }
}
