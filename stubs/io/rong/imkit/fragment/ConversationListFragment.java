/* Stand-in for the Rong Cloud IM SDK (not served by any registry): a conversation list (a ListView) filled from the conversations RongIMClient keeps in memory. */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import io.rong.imkit.model.Event;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表。onResume 时用 getConversationList(全部类型, 回调, true) 装载，回调的结果就是列表的内容，
 * 所以子类覆盖 getConversationList 即可过滤会话。onEventMainThread(...) 是事件入口，
 * 本替身把用户信息、连接状态和新消息送到显示中的列表。
 */
public class ConversationListFragment extends UriFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        ConversationListAdapter.OnPortraitItemClick {

    // 显示中（onResume 到 onPause）的列表，代替事件总线
    private static final List<ConversationListFragment> sShown = new ArrayList<>();

    private ConversationListAdapter adapter;

    /** 把用户信息事件送到显示中的列表（由 RongIM.refreshUserInfoCache 调用）。 */
    public static void postUserInfo(UserInfo userInfo) {
        for (ConversationListFragment fragment : new ArrayList<>(sShown)) {
            fragment.onEventMainThread(userInfo);
        }
    }

    /** 把连接状态送到显示中的列表（由 RongIMClient.setConnectionStatus 调用）。 */
    public static void postConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        for (ConversationListFragment fragment : new ArrayList<>(sShown)) {
            fragment.onEventMainThread(status);
        }
    }

    /** 把新消息送到显示中的列表（由 RongIMClient.receiveMessage 调用）。 */
    public static void postMessage(Message message) {
        for (ConversationListFragment fragment : new ArrayList<>(sShown)) {
            fragment.onEventMainThread(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        setAdapter(onResolveAdapter(getActivity()));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        sShown.add(this);
        initFragment(getUri());
    }

    @Override
    public void onPause() {
        super.onPause();
        sShown.remove(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /** 装载全部类型的会话。 */
    @Override
    protected void initFragment(Uri uri) {
        // The uri is ignored and every conversation type is loaded; the SDK's version reads from
        // the uri which conversation types to show and whether each type is gathered into one row.
        getConversationList(Conversation.ConversationType.values(), new IHistoryDataResultCallback<List<Conversation>>() {
            @Override
            public void onResult(List<Conversation> conversations) {
                List<UIConversation> rows = new ArrayList<>();
                for (Conversation conversation : conversations) {
                    UIConversation row = new UIConversation(conversation);
                    onUIConversationCreated(row);
                    rows.add(row);
                }
                if (adapter != null) {
                    adapter.setItems(rows);
                }
                onFinishLoadConversationList(0);
            }

            @Override
            public void onError() {
            }
        }, true);
    }

    /** 向 RongIMClient 要这些类型的会话，交给 callback。 */
    public void getConversationList(Conversation.ConversationType[] conversationTypes,
                                    final IHistoryDataResultCallback<List<Conversation>> callback, boolean isLoadLocal) {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                callback.onResult(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError();
            }
        }, conversationTypes);
    }

    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    public void focusUnreadItem() {
    }

    public boolean shouldUpdateConversation(Message message, int gatherState) {
        return true;
    }

    public boolean getGatherState(Conversation.ConversationType conversationType) {
        return false;
    }

    public void onUnreadCountChanged() {
    }

    public void onFinishLoadConversationList(int viewPosition) {
    }

    public void onUIConversationCreated(UIConversation uiConversation) {
    }

    public void updateListItem(UIConversation conversation) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A click does nothing in this stub; in the SDK a click first goes to the
     * ConversationListBehaviorListener and, unless that listener consumes it, opens the
     * conversation.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void onPortraitItemClick(View v, UIConversation data) {
    }

    @Override
    public boolean onPortraitItemLongClick(View v, UIConversation data) {
        return false;
    }

    /** 新消息：需要更新时重新装载列表。 */
    public void onEventMainThread(Message message) {
        if (shouldUpdateConversation(message, 0) && isResumed()) {
            initFragment(getUri());
        }
    }

    /** 连上后重新装载列表。 */
    public void onEventMainThread(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED && isResumed()) {
            initFragment(getUri());
        }
    }

    /** 用户信息变了：重画标题。 */
    public void onEventMainThread(UserInfo userInfo) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * This handler and all the ones below it are empty in this stub, so the list does not react to
     * group info, read status, recalls, drafts, pinning, removal or clearing until its next
     * reload; the SDK's fragment updates the matching rows for these events.
     */
    public void onEventMainThread(Group groupInfo) {
    }

    public void onEventMainThread(Discussion discussion) {
    }

    public void onEventMainThread(GroupUserInfo groupUserInfo) {
    }

    public void onEventMainThread(PublicServiceProfile publicServiceProfile) {
    }

    public void onEventMainThread(Event.SyncReadStatusEvent event) {
    }

    public void onEventMainThread(Event.ReadReceiptEvent event) {
    }

    public void onEventMainThread(Event.AudioListenedEvent event) {
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
    }

    public void onEventMainThread(Event.MessageLeftEvent event) {
    }

    public void onEventMainThread(Event.MessageRecallEvent event) {
    }

    public void onEventMainThread(Event.RemoteMessageRecallEvent event) {
    }

    public void onEventMainThread(Event.ConnectEvent event) {
    }

    public void onEventMainThread(Event.CreateDiscussionEvent event) {
    }

    public void onEventMainThread(Event.DraftEvent event) {
    }

    public void onEventMainThread(Event.PublicServiceFollowableEvent event) {
    }

    public void onEventMainThread(Event.ConversationUnreadEvent event) {
    }

    public void onEventMainThread(Event.ConversationTopEvent event) {
    }

    public void onEventMainThread(Event.ConversationRemoveEvent event) {
    }

    public void onEventMainThread(Event.ClearConversationEvent event) {
    }

    public void onEventMainThread(Event.MessageDeleteEvent event) {
    }

    public void onEventMainThread(Event.ConversationNotificationEvent event) {
    }

    public void onEventMainThread(Event.MessagesClearEvent event) {
    }

    public void onEventMainThread(Event.OnMessageSendErrorEvent event) {
    }

    public void onEventMainThread(Event.QuitDiscussionEvent event) {
    }

    public void onEventMainThread(Event.QuitGroupEvent event) {
    }
}
