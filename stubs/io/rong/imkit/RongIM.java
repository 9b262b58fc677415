/* Stand-in for the Rong Cloud IM SDK (not served by any registry): connects at once, keeps providers and listeners, stores user info and conversations in memory. */
package io.rong.imkit;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * 聊天界面库的入口。connect 立即回答：token 形如“聊天账号@密钥”，成功时回答其中的聊天账号，其余为 onTokenIncorrect。
 */
public class RongIM {

    private static final RongIM sInstance = new RongIM();

    // 以下由 App 设置后保存；本替身没有会话界面，不会调用它们
    private static ConversationBehaviorListener sConversationBehaviorListener;
    private static ConversationListBehaviorListener sConversationListBehaviorListener;
    private static LocationProvider sLocationProvider;

    public static RongIM getInstance() {
        return sInstance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        // The token is split here with no network call, and the callback runs before connect
        // returns; the SDK instead sends the token to its server and reports the user id, or a
        // token or connection error, asynchronously later.
        int at = TextUtils.isEmpty(token) ? -1 : token.indexOf('@');
        if (at <= 0) {
            callback.onTokenIncorrect();
            return;
        }
        RongIMClient.getInstance().setConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        callback.onSuccess(token.substring(0, at));
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        sConversationBehaviorListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        sConversationListBehaviorListener = listener;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    /** isCache：provider 给出的用户信息是否存入缓存（provider 也可在回答时用 setIsCacheUserInfo 改变）。 */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCache) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider);
        RongUserInfoManager.getInstance().setIsCacheUserInfo(isCache);
    }

    /** 本替身不缓存群组信息：列表每次显示无标题的群组会话都问 provider。 */
    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCache) {
        RongUserInfoManager.getInstance().setGroupInfoProvider(provider);
    }

    public static void setLocationProvider(LocationProvider provider) {
        sLocationProvider = provider;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    /** 存入用户信息缓存，并让显示中的会话列表刷新标题。 */
    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
        ConversationListFragment.postUserInfo(userInfo);
    }

    /** 断开连接：状态变为 DISCONNECTED。 */
    public void logout() {
        RongIMClient.getInstance().setConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** 回答存入的会话，没有时为 null。 */
    public void getConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Conversation> callback) {
        callback.onSuccess(RongIMClient.getInstance().getConversation(type, targetId));
    }

    /** 本替身不保存消息，所以总是成功。 */
    public void clearMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        callback.onSuccess(true);
    }

    /** 删掉存入的会话；callback 可为 null。 */
    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        boolean removed = RongIMClient.getInstance().removeConversation(type, targetId);
        if (callback != null) {
            callback.onSuccess(removed);
        }
    }

    /** 本替身没有已读回执，调用无效果。 */
    public void setReadReceiptConversationTypeList(Conversation.ConversationType[] types) {
    }

    /** 本替身没有会话界面，调用无效果。 */
    public void enableNewComingMessageIcon(boolean enable) {
    }

    /** 本替身没有会话界面，调用无效果。 */
    public void enableUnreadMessageIcon(boolean enable) {
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);

        boolean onConversationClick(Context context, View view, UIConversation uiConversation);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }

    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
        }
    }
}
