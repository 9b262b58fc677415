/* Stand-in for the Rong Cloud IM SDK (not served by any registry): the event types the conversation list receives (no payload is kept). */
package io.rong.imkit.model;

public class Event {

    public static class SyncReadStatusEvent {
    }

    public static class ReadReceiptEvent {
    }

    public static class AudioListenedEvent {
    }

    /**
     * In the Rong SDK this event carries the received Message and the count still to come; this
     * stub class has neither.
     */
    public static class OnReceiveMessageEvent {
    }

    public static class MessageLeftEvent {
    }

    public static class MessageRecallEvent {
    }

    public static class RemoteMessageRecallEvent {
    }

    public static class ConnectEvent {
    }

    public static class CreateDiscussionEvent {
    }

    public static class DraftEvent {
    }

    public static class PublicServiceFollowableEvent {
    }

    public static class ConversationUnreadEvent {
    }

    public static class ConversationTopEvent {
    }

    public static class ConversationRemoveEvent {
    }

    public static class ClearConversationEvent {
    }

    public static class MessageDeleteEvent {
    }

    public static class ConversationNotificationEvent {
    }

    public static class MessagesClearEvent {
    }

    public static class OnMessageSendErrorEvent {
    }

    public static class QuitDiscussionEvent {
    }

    public static class QuitGroupEvent {
    }
}
