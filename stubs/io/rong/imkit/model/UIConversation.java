/* Stand-in for the Rong Cloud IM SDK (not served by any registry): a list row wrapping a stored Conversation. */
package io.rong.imkit.model;

import android.text.TextUtils;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class UIConversation {

    private final Conversation conversation;

    public UIConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation getConversation() {
        return conversation;
    }

    /** 会话标题；没有标题时单聊用用户信息的名字、群组用群组信息的名字，再没有就用 targetId。 */
    public String getUIConversationTitle() {
        if (!TextUtils.isEmpty(conversation.getConversationTitle())) {
            return conversation.getConversationTitle();
        }
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
            UserInfo info = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
            if (info != null && info.getName() != null) {
                return info.getName();
            }
        }
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId());
            if (group != null && !TextUtils.isEmpty(group.getName())) {
                return group.getName();
            }
        }
        return conversation.getTargetId();
    }
}
