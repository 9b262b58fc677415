/*
 * Connects the app to the Rong IM SDK through one shared instance that init creates and that
 * registers itself as the SDK's listener and provider for conversation, connection, user, group
 * and location events. Each user lookup reads the local chat-user table and also sends a server
 * request. The static handler saves the reply to that table and pushes it into the SDK's user
 * cache, so later lookups and views see the fresh name and avatar. When another client logs in
 * with the same account, quit clears the session, push, preferences and order state, then restarts
 * at the login screen. Most click callbacks return false, so the SDK keeps its default behaviour.
 */
package com.sellenex.helinhuiguanjia.yunxin.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.sellenex.helinhuiguanjia.Utils.Encrypt;
import com.sellenex.helinhuiguanjia.Utils.SharePreferenceUtil;
import com.sellenex.helinhuiguanjia.Utils.SharedPreUtils;
import com.sellenex.helinhuiguanjia.Utils.ToastUtil;
import com.sellenex.helinhuiguanjia.activity.LoginActivity;
import com.sellenex.helinhuiguanjia.activity.MainActivity;
import com.sellenex.helinhuiguanjia.bean.ChatUser;
import com.sellenex.helinhuiguanjia.constant.Command;
import com.sellenex.helinhuiguanjia.constant.Futil;
import com.sellenex.helinhuiguanjia.dao.CharUserDao;
import com.sellenex.helinhuiguanjia.dao.OrderStateDao;
import com.sellenex.helinhuiguanjia.yunxin.broadcast.BroadcastManager;
import com.sellenex.helinhuiguanjia.yunxin.modle.SealExtensionModule;

import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupNotificationMessageData;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One object implements all eight SDK callback interfaces; initListener registers it for every one
 * except the group-user provider.
 */
public class SealAppContext implements RongIM.ConversationListBehaviorListener,
        RongIMClient.OnReceiveMessageListener,
        RongIM.UserInfoProvider,
        RongIM.GroupInfoProvider,
        RongIM.GroupUserInfoProvider,
        RongIM.LocationProvider,
        RongIMClient.ConnectionStatusListener,
        RongIM.ConversationBehaviorListener {


    private static final String TAG = "SealAppContext";

    /**
     * Set only once, by init; getInstance returns null until init has run.
     */
    private static SealAppContext mRongCloudInstance;
    /**
     * Static so that the static handler and xUtils can reach it; every constructor call overwrites
     * it with the context it was given.
     */
    private static Context mContext;

    /**
     * Only stored and returned by its getter and setter; onStartLocation does not fill it.
     */
    private RongIM.LocationProvider.LocationCallback mLastLocationCallback;
    /**
     * Lookup used by getUserInfo, getGroupInfo and getGroupUserInfo; when it is null, getUserInfo
     * returns null.
     */
    private IUserInfo mIUserInfo;
    /**
     * Broadcast action names; handleGroupDismiss sends GROUP_DISMISS with the group ID as its
     * extra.
     */
    public static final String UPDATE_FRIEND = "update_friend";
    public static final String UPDATE_GROUP_NAME = "update_group_name";
    public static final String UPDATE_GROUP_MEMBER = "update_group_member";
    public static final String GROUP_DISMISS = "group_dismiss";
    public static final String UPDATE_RED_DOT = "update_red_dot";

    /**
     * SpUtil wraps the default preferences file and Scache wraps a separately named cache file;
     * quit clears both.
     */
    private final SharePreferenceUtil SpUtil;
    private final SharePreferenceUtil Scache;

    /**
     * Maps an ID to display data; group lookups also pass group IDs through it, so the same
     * function resolves groups and users.
     */
    public interface IUserInfo {
        UserInfo returnUserInfo(String id);
    }

    public void setIUserInfo(IUserInfo iUserInfo) {
        this.mIUserInfo = iUserInfo;
    }

    /**
     * mContext must be set before the preference helpers are built, and setIUserInfo runs before
     * initListener, so the lookup is already in place when this object is registered as the
     * provider.
     */
    public SealAppContext(Context context, IUserInfo iUserInfo) {
        mContext = context;
        //创建所需的SharedPreferences文件
        SpUtil = new SharePreferenceUtil(mContext);
        Scache = new SharePreferenceUtil(mContext, "mlgj_cache");
        setIUserInfo(iUserInfo);
        initListener();
        // mActivities is static but reassigned here, so building a second instance drops any
        // activities tracked before.
        mActivities = new ArrayList<>();
    }

    /**
     * Double-checked lock: only the first call builds the instance, and any later call is ignored,
     * even if it passes a different context.
     */
    public static void init(final Context context) {
        if (mRongCloudInstance == null) {
            synchronized (SealAppContext.class) {
                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new SealAppContext(context, new IUserInfo() {
                        @Override
                        public UserInfo returnUserInfo(String id) {
                            // Sends the server request first, and its reply reaches handler as
                            // message -236; this call still returns at once with whatever the
                            // local table holds now.
                            xUtils(id);
                            CharUserDao dao = CharUserDao.getInstance(context);
                            List<ChatUser> chatUserList = null;
                            // A SQLException is swallowed and leaves the list null, so a database
                            // failure is treated the same as an unknown account.
                            try {
                                chatUserList = dao.getByChatAccount(id);
                            }catch (SQLException ignore){}
                            // A hit uses the first row and lets the SDK cache it. A miss turns
                            // caching off and returns the literal name "null" with no portrait.
                            // For example, the first lookup of a new account shows "null" until
                            // the server reply refreshes the cache.
                            if (chatUserList != null && chatUserList.size() > 0) {
                                RongUserInfoManager.getInstance().setIsCacheUserInfo(true);
                                ChatUser user = chatUserList.get(0);
                                String portraitUri = user.getPortraitUri();
                                String chat_account = user.getChat_account();
                                String name = user.getName();
                                return new UserInfo(chat_account, name, Uri.parse(portraitUri));
                            } else {
                                RongUserInfoManager.getInstance().setIsCacheUserInfo(false);
                                return new UserInfo(id, "null", null);
                            }

                        }
                    });
                }
            }
        }
    }

    /*
     * 从服务器请求聊天账号对应的用户信息，结果由 handler 处理
     */
    private static void xUtils(String chatAccount) {
        // The request carries the signed-in user's id and session key from shared preferences,
        // plus the account to resolve; get_type asks the server to match by chat account.
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "mlgj_api", "user", "get_user_info");
        map.put("user_id", SharedPreUtils.getString("user_id", mContext));
        map.put("session_key", SharedPreUtils.getString("session_rndid", mContext));
        map.put("get_type", "chat_account");
        map.put("chat_account", chatAccount);
        // -236 is the what code that handler switches on, so both places must change together.
        Futil.xutils(Command.TextUrl, map, handler, -236);
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that first
     * loads this class.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only -236 is handled; any other what value falls through and is ignored.
            switch (msg.what) {
                case -236:
                    JSONObject s = (JSONObject) msg.obj;
                    Log.d(TAG, "handleMessage: " + s.toString());

                    // optString returns an empty string for a missing key, so a reply without
                    // state simply fails this check instead of throwing.
                    if (s.optString("state").equals("1")) {
                        JSONObject jsonObject = s.optJSONObject("return_data");
                        if (jsonObject != null) {
                            String nickName = jsonObject.optString("nick_name");
                            String avatar = jsonObject.optString("avatar");
                            String chatAccount = jsonObject.optString("chat_account");
                            Uri uri = null;
                            // The avatar is parsed only when present, which keeps Uri.parse away
                            // from an empty string.
                            if (!TextUtils.isEmpty(avatar)) {
                                uri = Uri.parse(avatar);
                            }
                            //存数据库
                            if (!TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(chatAccount)) {
                                ChatUser chatUser = new ChatUser(nickName, avatar, chatAccount);
                                CharUserDao chatUserDao = CharUserDao.getInstance(mContext);
                                try {
                                    List<ChatUser> chatUserList = chatUserDao.getByChatAccount(chatAccount);
                                    if (chatUserList != null && chatUserList.size() > 0) {
                                        //更新
                                        chatUserDao.update(chatUser);
                                    }else {
                                        //添加
                                        chatUserDao.add(chatUser);
                                    }
                                }catch (SQLException ignore){}
                            }
                            // Under the same three-field condition, the fresh entry replaces the
                            // SDK's cached user, so names and avatars already on screen can update
                            // without a new lookup.
                            if (!TextUtils.isEmpty(avatar) && !TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(chatAccount)) {
                                UserInfo userInfo = new UserInfo(chatAccount, nickName, uri);
                                RongIM.getInstance().refreshUserInfoCache(userInfo);
                            }
                        }

                    }
                    break;

            }


        }
    };

    /*
     * 获得当前的上下文
     */
    public Context getContext() {
        return mContext;
    }

    /*
     * 获取 SealAppContext instance
     */
    public static SealAppContext getInstance() {
        return mRongCloudInstance;
    }


    /*
     * init Listener
     */
    private void initListener() {
        // User info is registered with caching off (false) and group info with caching on (true);
        // returnUserInfo then switches user caching on or off per lookup.
        RongIM.setConversationBehaviorListener(this);
        RongIM.setConversationListBehaviorListener(this);
        RongIM.setConnectionStatusListener(this);
        RongIM.setUserInfoProvider(this, false);
        RongIM.setGroupInfoProvider(this, true);
        RongIM.setLocationProvider(this);                                       //设置地理位置提供者
        setInputProvider();
        setReadReceiptConversationType(); // 设置支持已读回执的会话类型，根据不同的会话类型进行设置
        RongIM.getInstance().enableNewComingMessageIcon(true);//显示新消息提醒
        RongIM.getInstance().enableUnreadMessageIcon(true);//显示未读消息数目
    }

    private void setReadReceiptConversationType() {

        // Read receipts are turned on for private, group and discussion conversations only.
        Conversation.ConversationType[] readReceiptConversationTypeList = {Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.GROUP, Conversation.ConversationType.DISCUSSION};

        // 设置支持已读回执的会话类型：单聊、群聊和讨论组
        RongIM.getInstance().setReadReceiptConversationTypeList(readReceiptConversationTypeList);

    }



    private void setInputProvider() {
        // Also registers this object as the receive-message listener. It then swaps the SDK's
        // first DefaultExtensionModule for SealExtensionModule. If the module list is null or has
        // no default module, nothing is swapped and the custom module is not registered.
        RongIM.setOnReceiveMessageListener(this);
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new SealExtensionModule());
            }
        }
    }

    /*
     * 判断是否在后台运行
     */
    public static boolean isInBackground(Context mContext) {

        // On API levels above KITKAT_WATCH, the check scans running processes and returns false as
        // soon as a foreground process lists this package, true if none does. A null process list
        // returns false, which counts as foreground. Older levels compare the package of the top
        // task's top activity.
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = myManager.getRunningAppProcesses();
            if (null == runningAppProcesses) {
                Log.d(TAG, "taskInfo==null: ");
                return false;
            }
            // The iterator is taken before the logging loop, but that loop reads by index, so the
            // iterator still starts at the first process.
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningAppProcesses.iterator();
            Log.d(TAG, runningAppProcesses.size() + "");


            for (int i = 0; i < runningAppProcesses.size(); i++) {
                ActivityManager.RunningAppProcessInfo info = runningAppProcesses.get(i);
                Log.d(TAG, "isInBackground: RunningAppProcessInfo==" + info.importance + "-----name====" + info.processName);
            }
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
                Log.d(TAG, "isInBackground: processInfo.importance==" + processInfo.importance);

                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    String pkgList[] = processInfo.pkgList;
                    for (int i = 0; i < pkgList.length; i++) {
                        Log.d(TAG, "name++==" + pkgList[i]);
                    }
                    for (String aPkgList : pkgList) {
                        String packageName = mContext.getPackageName();
                        if (aPkgList.equals(packageName)) {
                            Log.d(TAG, "" + aPkgList + "==" + packageName);
                            return false;
                        }
                    }
                }
            }
            Log.d(TAG, "isInBackground: hasNext");
            return true;
        } else {
            // Assumes at least one running task, because it reads element 0 without checking.
            List<ActivityManager.RunningTaskInfo> taskList = myManager.getRunningTasks(1);
            ComponentName componentName = taskList.get(0).topActivity;
            return !componentName.getPackageName().equals(mContext.getPackageName());
        }
    }


    @Override
    public boolean onReceived(final io.rong.imlib.model.Message message, int i) {
        // Returns false without looking at the message.
        return false;
    }

    /*
     * 处理群解散的方法
     */
    private void handleGroupDismiss(final String groupID) {
        // Runs as a chain of callbacks: fetch the group conversation, clear its messages, then
        // remove it, with each step starting only when the one before succeeds and errors ignored.
        // The two broadcasts below go out at once and do not wait for this chain, so receivers may
        // run before the conversation is gone.
        RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, groupID, new RongIMClient.ResultCallback<Conversation>() {

            @Override
            public void onSuccess(Conversation conversation) {
                RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupID, new RongIMClient.ResultCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupID, null);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
        BroadcastManager.getInstance(mContext).sendBroadcast("GROUP_LIST_UPDATE");
        BroadcastManager.getInstance(mContext).sendBroadcast(GROUP_DISMISS, groupID);
    }


    /**
     * 获取用户信息的提供者，供 RongIM 调用获取用户名称和头像信息。
     *
     * @param userId 用户 Id。
     * @return 用户信息。
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        // Delegates to the lookup chosen in init, which returns the local row or a "null"-named
        // placeholder.
        if (mIUserInfo != null) {
            return mIUserInfo.returnUserInfo(userId);
        } else {
            return null;
        }
    }

    @Override
    public Group getGroupInfo(String groupId) {
        // Resolves the group ID through the user lookup and builds the Group from the returned
        // name and portrait.
        UserInfo info = null;
        if (mIUserInfo != null) {
            info = mIUserInfo.returnUserInfo(groupId);
        }
        return new Group(groupId, info.getName(), info.getPortraitUri());
    }

    @Override
    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        // The member's display name comes from a lookup by user ID; the group ID is only copied
        // into the result.
        UserInfo info=null;
        if (mIUserInfo!=null){
            info = mIUserInfo.returnUserInfo(userId);
        }

        return new GroupUserInfo(groupId, userId, info.getName());
    }


    /**
     * Activities registered through pushActivity; popActivity finishes and removes only those
     * found here.
     */
    private static ArrayList<Activity> mActivities;

    public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
        return mLastLocationCallback;
    }

    public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback lastLocationCallback) {
        mLastLocationCallback = lastLocationCallback;
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
        // For conversations other than customer service and public service, the click returns
        // true, so the SDK skips its default handling. Service conversations return false and keep
        // the SDK's behaviour.
        if (conversationType != Conversation.ConversationType.CUSTOMER_SERVICE && conversationType != Conversation.ConversationType.PUBLIC_SERVICE && conversationType != Conversation.ConversationType.APP_PUBLIC_SERVICE) {
            if (user != null && user.getName() != null) {
                user.getPortraitUri();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {

        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, io.rong.imlib.model.Message message) {
        MessageContent content = message.getContent();
        if (content instanceof ImageMessage) {

        }
        return false;
    }

    private static final int CLICK_CONVERSATION_USER_PORTRAIT = 1;


    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        return false;
    }

    @Override
    public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {

    }

    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // Only the kicked-by-another-client status acts: quit runs first, then a toast says the
        // account signed in on another device. All other statuses are ignored.
        if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {
            // 单设备登录
            quit(true);
            ToastUtil.show("账户在其他设备登录");
        }
    }

    public void pushActivity(Activity activity) {
        // No duplicate check is made, so pushing the same activity twice stores it twice, and one
        // popActivity removes a single occurrence.
        mActivities.add(activity);
    }

    public void popActivity(Activity activity) {
        if (mActivities.contains(activity)) {
            activity.finish();
            mActivities.remove(activity);
        }
    }

    public RongIMClient.ConnectCallback getConnectCallback() {

        // Each call returns a new callback. On success it stores the returned string under
        // "usetChart_id". Token and connection errors are ignored.
        return new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String s) {

                SharedPreUtils.putString("usetChart_id", s, mContext);

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        };

    }




    /**
     * 解析融云 通知消息 jsonStr
     */
    private GroupNotificationMessageData jsonToBean(String jsonStr) {
        // Every key is optional. A parse error stops filling, and the partly filled object is
        // still returned, never null. Arrays are appended to the lists already on the object. For
        // example, {"operatorNickname":"A","timestamp":5} yields operator "A", timestamp 5 and
        // every other field left at its default.
        GroupNotificationMessageData messageData = new GroupNotificationMessageData();
        try {

            JSONObject obj = new JSONObject(jsonStr);

            if (obj.has("operatorNickname")) {

                messageData.setOperatorNickname(obj.getString("operatorNickname"));

            }
            if (obj.has("targetGroupName")) {

                messageData.setTargetGroupName(obj.getString("targetGroupName"));

            }
            if (obj.has("timestamp")) {

                messageData.setTimestamp(obj.getLong("timestamp"));

            }
            if (obj.has("targetUserIds")) {

                JSONArray array = obj.getJSONArray("targetUserIds");
                for (int i = 0; i < array.length(); i++) {

                    messageData.getTargetUserIds().add(array.getString(i));
                }
            }
            if (obj.has("targetUserDisplayNames")) {

                JSONArray array = obj.getJSONArray("targetUserDisplayNames");
                for (int i = 0; i < array.length(); i++) {

                    messageData.getTargetUserDisplayNames().add(array.getString(i));
                }
            }
            if (obj.has("oldCreatorId")) {

                messageData.setOldCreatorId(obj.getString("oldCreatorId"));

            }
            if (obj.has("oldCreatorName")) {

                messageData.setOldCreatorName(obj.getString("oldCreatorName"));

            }
            if (obj.has("newCreatorId")) {

                messageData.setNewCreatorId(obj.getString("newCreatorId"));

            }
            if (obj.has("newCreatorName")) {

                messageData.setNewCreatorName(obj.getString("newCreatorName"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageData;
    }

    private void quit(boolean isFromPush) {
        // Clears the chat password and logs out of the SDK, stops push, finishes the main screen,
        // then empties both preference files and the order-state table. Login starts with
        // NEW_TASK, which is required when mContext is not an Activity, and CLEAR_TASK, so no
        // older screen stays on the back stack.
        SharedPreUtils.putString("chat_pwd", "", mContext);
        RongIM.getInstance().logout();
        SharedPreUtils.putString("chat_pwd", "", mContext);
        JPushInterface.stopPush(mContext);                                              //停止推送服务
        MainActivity.instance.finish();
        SpUtil.clear();
        Scache.clear();
        OrderStateDao orderStateDao = new OrderStateDao(mContext);
        orderStateDao.clear();
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);

    }


    //挂断当前通话
    private void hangUpWhenQuitGroup() {

        // Hangs up only when a call session exists; with no active call it does nothing.
        RongCallSession callSession = RongCallClient.getInstance().getCallSession();
        if (callSession != null) {


            RongCallClient.getInstance().hangUpCall(callSession.getCallId());
        }
    }

    private void joinRealTimeLocation(Context context, Conversation.ConversationType conversationType, String targetId) {
    }

    private void startRealTimeLocation(Context context, Conversation.ConversationType conversationType, String targetId) {
    }
}
