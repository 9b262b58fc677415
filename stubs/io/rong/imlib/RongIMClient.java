/* Stand-in for the Rong Cloud IM SDK (not served by any registry): keeps the stored conversations and the connection state in memory. */
package io.rong.imlib;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 聊天客户端：会话只存在内存里（saveConversation 存入），连接状态由 setConnectionStatus 改变并通知监听者，
 * receiveMessage 代替聊天服务器送来消息。
 */
public class RongIMClient {

    private static final RongIMClient sInstance = new RongIMClient();
    private static ConnectionStatusListener sStatusListener;
    private static OnReceiveMessageListener sReceiveMessageListener;

    private final List<Conversation> conversations = new ArrayList<>();
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    public static RongIMClient getInstance() {
        return sInstance;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    /** 存入一个会话；同类型同 targetId 的旧会话被替换。 */
    public synchronized void saveConversation(Conversation conversation) {
        removeConversation(conversation.getConversationType(), conversation.getTargetId());
        conversations.add(conversation);
    }

    /** 找不到时返回 null。 */
    public synchronized Conversation getConversation(Conversation.ConversationType type, String targetId) {
        for (Conversation c : conversations) {
            if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
                return c;
            }
        }
        return null;
    }

    /** 删掉该会话，返回是否删掉了。 */
    public synchronized boolean removeConversation(Conversation.ConversationType type, String targetId) {
        return conversations.remove(getConversation(type, targetId));
    }

    /** 回答存入的、类型在 types 之中的会话（新列表，按存入顺序）。 */
    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation> result = new ArrayList<>();
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        synchronized (this) {
            for (Conversation c : conversations) {
                if (wanted.contains(c.getConversationType())) {
                    result.add(c);
                }
            }
        }
        // The SDK answers this call later, off the calling thread; this stub calls onSuccess at
        // once, before the method returns, and never calls onError.
        callback.onSuccess(result);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** 改变连接状态，通知 ConnectionStatusListener 和显示中的会话列表（例如 KICKED_OFFLINE_BY_OTHER_CLIENT 表示被挤下线）。 */
    public void setConnectionStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        if (sStatusListener != null) {
            sStatusListener.onChanged(newStatus);
        }
        ConversationListFragment.postConnectionStatus(newStatus);
    }

    /** 聊天服务器送来一条消息：存入它的会话（已有的保留标题，排到最后），交给 OnReceiveMessageListener，再送到显示中的会话列表。 */
    public void receiveMessage(Message message) {
        Conversation old = getConversation(message.getConversationType(), message.getTargetId());
        saveConversation(old != null ? old : Conversation.obtain(message.getConversationType(), message.getTargetId(), null));
        if (sReceiveMessageListener != null) {
            // The SDK passes as left the number of messages still waiting in the batch; this stub
            // always passes 0.
            sReceiveMessageListener.onReceived(message, 0);
        }
        ConversationListFragment.postMessage(message);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public enum ErrorCode {
        UNKNOWN
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus connectionStatus);

        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, NETWORK_UNAVAILABLE
        }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }
}
