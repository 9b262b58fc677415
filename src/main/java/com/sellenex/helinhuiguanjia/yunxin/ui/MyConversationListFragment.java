/*
 * Shows a conversation list based on the IMKit ConversationListFragment that hides every
 * conversation whose target id contains "MLSD". The same substring test runs in three places: when
 * getConversationList loads the list, in shouldUpdateConversation, and in the Message event
 * handler. Because of this, hidden conversations can neither appear at first load nor be added
 * later by live traffic. One more behaviour is added: when the connection reports that this
 * account signed in on another client, it closes MainActivity, stops JPush and opens
 * LoginActivity. Nearly every other override only passes through to the parent.
 */
package com.sellenex.helinhuiguanjia.yunxin.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.sellenex.helinhuiguanjia.activity.LoginActivity;
import com.sellenex.helinhuiguanjia.activity.MainActivity;
import com.sellenex.helinhuiguanjia.httptools.AppcationHome;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imkit.fragment.UriFragment;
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
 * 会话列表的类
 *
 */
public class MyConversationListFragment extends ConversationListFragment
        implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        ConversationListAdapter.OnPortraitItemClick,View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initFragment(Uri uri) {
        super.initFragment(uri);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Empty and without a super call, so neither this class nor ConversationListFragment's own
     * override adds anything to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Runs asynchronously and returns at once. The filtered list reaches IMKit later, only through
     * callback. If callback is null, the client's answer is received and then dropped in both the
     * success and the error branch.
     */
    @Override
    public void getConversationList(Conversation.ConversationType[] conversationTypes, final IHistoryDataResultCallback<List<Conversation>> callback, final boolean isLoadLocal) {
        // The conversation types are passed after the result callback. The client returns
        // conversations of those types only.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // A null list from the client counts as no conversations.
                if (callback != null) {
                    //这里可以过滤掉特殊的会话
                    List<Conversation> resultCoversation = new ArrayList<>();
                    // The test is a case-sensitive substring match anywhere in the target id. For
                    // example, ids "u1", "MLSD_9", "x-MLSD" and "mlsd2" leave resultCoversation as
                    // ["u1", "mlsd2"]. The client's order is kept for the items that pass.
                    for (Conversation con : conversations != null ? conversations : new ArrayList<Conversation>()){
                        if (!con.getTargetId().contains("MLSD")){
                            resultCoversation.add(con);
                        }
                    }
                    // Always a fresh list, possibly empty but never null. The caller can change it
                    // without touching the client's list.
                    callback.onResult(resultCoversation);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null) {
                    // The client's ErrorCode is not forwarded. IMKit only learns that loading
                    // failed, not why.
                    callback.onError();
                }
            }
        }, conversationTypes);
    }

    @Override
    public void focusUnreadItem() {
        super.focusUnreadItem();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    protected Bundle obtainUriBundle(Uri intentData) {
        return super.obtainUriBundle(intentData);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestoreUI() {
        super.onRestoreUI();
    }

    @Override
    public void setActionBarHandler(UriFragment.IActionBarHandler actionBarHandler) {
        super.setActionBarHandler(actionBarHandler);
    }

    @Override
    protected UriFragment.IActionBarHandler getActionBarHandler() {
        return super.getActionBarHandler();
    }

    @Override
    public Uri getUri() {
        return super.getUri();
    }

    @Override
    public void setUri(Uri uri) {
        super.setUri(uri);
    }

    @Override
    public void setAdapter(ConversationListAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Returns the parent's adapter unchanged. All row layout and binding come from
     * ConversationListAdapter.
     */
    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        return super.onResolveAdapter(context);
    }

    @Override
    public void onEventMainThread(Event.SyncReadStatusEvent event) {
        super.onEventMainThread(event);
    }

    @Override
    public void onEventMainThread(Event.ReadReceiptEvent event) {
        super.onEventMainThread(event);
    }

    @Override
    public void onEventMainThread(Event.AudioListenedEvent event) {
        super.onEventMainThread(event);
    }

    /**
     * The parent calls this for each incoming or changed message before it touches its list.
     * Returning false for an "MLSD" target keeps a hidden conversation from being created or
     * refreshed. For example, a message to "MLSD_9" returns false, while one to "u1" goes to the
     * parent's decision, which uses gatherState.
     */
    @Override
    public boolean shouldUpdateConversation(Message message, int gatherState) {
        //判断update的会话是否包含"MLSD"
        if (message.getTargetId().contains("MLSD")) {
            return false;
        } else {
            // Only reached for targets without "MLSD", so the parent's rules for visible
            // conversations stay unchanged.
            return super.shouldUpdateConversation(message, gatherState);
        }
    }

    @Override
    public void onUnreadCountChanged() {
        super.onUnreadCountChanged();
    }

    @Override
    public void onFinishLoadConversationList(int viewPosition) {
        super.onFinishLoadConversationList(viewPosition);
    }

    @Override
    public void onUIConversationCreated(UIConversation uiConversation) {
        super.onUIConversationCreated(uiConversation);
    }

    /**
     * Receives only conversations that already passed the "MLSD" checks above, so no extra
     * filtering is needed here.
     */
    @Override
    public void updateListItem(UIConversation conversation) {
        super.updateListItem(conversation);
    }

    @Override
    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        super.onEventMainThread(event);
    }

    @Override
    public void onEventMainThread(Event.MessageLeftEvent messageLeftEvent) {
        super.onEventMainThread(messageLeftEvent);
    }

    @Override
    public void onEventMainThread(Event.MessageRecallEvent messageRecallEvent) {
        super.onEventMainThread(messageRecallEvent);
    }

    @Override
    public void onEventMainThread(Event.RemoteMessageRecallEvent remoteMessageRecallEvent) {
        super.onEventMainThread(remoteMessageRecallEvent);
    }

    /**
     * A second guard next to shouldUpdateConversation, applied to raw Message events.
     */
    @Override
    public void onEventMainThread(Message msg) {
        //判断update的会话是否包含"MLSD"
        if (msg != null && !msg.getTargetId().contains("MLSD")) {
            // Null messages and "MLSD" targets are swallowed here. The parent's message handling,
            // and any list change it would make, never runs for them.
            super.onEventMainThread(msg);
        }
    }

    @Override
    public void onEventMainThread(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // Called first for every status, so the parent updates its own connection state before the
        // kick-off handling below runs.
        super.onEventMainThread(connectionStatus);

        // Only this single status triggers the forced logout. Every other status, such as a normal
        // disconnect, is handled by the parent alone.
        if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {
            // Uses the application context rather than the fragment's activity, because that
            // activity is about to be finished.
            Toast.makeText(AppcationHome.getInstance(), "你的账号在别处登陆,您被迫下线", Toast.LENGTH_SHORT).show();

            //关闭主页面
            MainActivity.instance.finish();
            //停止极光推送
            JPushInterface.stopPush(AppcationHome.getInstance());
            //跳转回登录页面
            Intent loginIntent = new Intent(AppcationHome.getInstance(), LoginActivity.class);
            // Needed because startActivity is called on the application context, not on an
            // Activity. Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a
            // non-activity context.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Runs after MainActivity.finish() and JPushInterface.stopPush. The login screen
            // therefore opens with the main screen already closing and push delivery already
            // stopped.
            AppcationHome.getInstance().startActivity(loginIntent);
        }
    }

    @Override
    public void onEventMainThread(Event.ConnectEvent event) {
        super.onEventMainThread(event);
    }

    @Override
    public void onEventMainThread(Event.CreateDiscussionEvent createDiscussionEvent) {
        super.onEventMainThread(createDiscussionEvent);
    }

    @Override
    public void onEventMainThread(Event.DraftEvent draftEvent) {
        super.onEventMainThread(draftEvent);
    }

    @Override
    public void onEventMainThread(Group groupInfo) {
        super.onEventMainThread(groupInfo);
    }

    @Override
    public void onEventMainThread(Discussion discussion) {
        super.onEventMainThread(discussion);
    }

    @Override
    public void onEventMainThread(GroupUserInfo groupUserInfo) {
        super.onEventMainThread(groupUserInfo);
    }

    @Override
    public void onEventMainThread(UserInfo userInfo) {
        super.onEventMainThread(userInfo);
    }

    @Override
    public void onEventMainThread(PublicServiceProfile publicServiceProfile) {
        super.onEventMainThread(publicServiceProfile);
    }

    @Override
    public void onEventMainThread(Event.PublicServiceFollowableEvent followableEvent) {
        super.onEventMainThread(followableEvent);
    }

    @Override
    public void onEventMainThread(Event.ConversationUnreadEvent unreadEvent) {
        super.onEventMainThread(unreadEvent);
    }

    @Override
    public void onEventMainThread(Event.ConversationTopEvent conversationTopEvent) {
        super.onEventMainThread(conversationTopEvent);
    }

    @Override
    public void onEventMainThread(Event.ConversationRemoveEvent conversationRemoveEvent) {
        super.onEventMainThread(conversationRemoveEvent);
    }

    @Override
    public void onEventMainThread(Event.ClearConversationEvent clearConversationEvent) {
        super.onEventMainThread(clearConversationEvent);
    }

    @Override
    public void onEventMainThread(Event.MessageDeleteEvent messageDeleteEvent) {
        super.onEventMainThread(messageDeleteEvent);
    }

    @Override
    public void onEventMainThread(Event.ConversationNotificationEvent conversationNotificationEvent) {
        super.onEventMainThread(conversationNotificationEvent);
    }

    @Override
    public void onEventMainThread(Event.MessagesClearEvent messagesClearEvent) {
        super.onEventMainThread(messagesClearEvent);
    }

    @Override
    public void onEventMainThread(Event.OnMessageSendErrorEvent onMessageSendErrorEvent) {
        super.onEventMainThread(onMessageSendErrorEvent);
    }

    @Override
    public void onEventMainThread(Event.QuitDiscussionEvent quitDiscussionEvent) {
        super.onEventMainThread(quitDiscussionEvent);
    }

    @Override
    public void onEventMainThread(Event.QuitGroupEvent quitGroupEvent) {
        super.onEventMainThread(quitGroupEvent);
    }

    /**
     * Portrait taps go straight to the parent, which decides what a tap on a conversation's avatar
     * opens.
     */
    @Override
    public void onPortraitItemClick(View v, UIConversation data) {
        super.onPortraitItemClick(v, data);
    }

    @Override
    public boolean onPortraitItemLongClick(View v, UIConversation data) {
        return super.onPortraitItemLongClick(v, data);
    }

    /**
     * Row taps use the parent's handling. Positions refer to the filtered list, because hidden
     * conversations were never added to the adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns the parent's result. True means the long click was consumed, so no normal click
        // follows.
        return super.onItemLongClick(parent, view, position, id);
    }

    /**
     * Passes through unchanged. Whether a conversation type is gathered into one row is decided by
     * the parent.
     */
    @Override
    public boolean getGatherState(Conversation.ConversationType conversationType) {
        return super.getGatherState(conversationType);
    }

    /**
     * Click events routed to this listener are consumed with no action, and the parent is not
     * called.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        // Delegates teardown to the parent, which releases its own listeners and adapter.
        super.onDestroy();
    }

    /**
     * Returns the parent's inflated view unchanged. The list view and its adapter wiring come
     * entirely from ConversationListFragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
