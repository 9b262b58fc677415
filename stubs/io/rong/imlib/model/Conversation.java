/* Stand-in for the Rong Cloud IM SDK (not served by any registry): a conversation kept in memory by RongIMClient. */
package io.rong.imlib.model;

public class Conversation {

    /**
     * The SDK enum adds NONE, PUSH_SERVICE and an int value per type; this stub has neither.
     */
    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final String conversationTitle;

    private Conversation(ConversationType conversationType, String targetId, String conversationTitle) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.conversationTitle = conversationTitle;
    }

    public static Conversation obtain(ConversationType type, String targetId, String title) {
        return new Conversation(type, targetId, title);
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }
}
