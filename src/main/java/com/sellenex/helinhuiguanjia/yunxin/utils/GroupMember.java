/*
 * Chat user info built from an id, a name and a portrait, passed unchanged to UserInfo.
 */
package com.sellenex.helinhuiguanjia.yunxin.utils;

import android.net.Uri;

import io.rong.imlib.model.UserInfo;

/**
 * 聊天成员：用户 id、名字和头像。
 */
public class GroupMember extends UserInfo {

    public GroupMember(String userId, String name, Uri portraitUri) {
        super(userId, name, portraitUri);
    }
}
