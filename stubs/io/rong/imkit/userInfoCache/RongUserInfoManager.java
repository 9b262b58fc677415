/* Stand-in for the Rong Cloud IM SDK (not served by any registry): keeps the user info cache in memory. */
package io.rong.imkit.userInfoCache;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息缓存。缓存里没有的 id 去问 App 设置的 UserInfoProvider；
 * provider 回答之后若“缓存开关”为真就存下，否则下次还会再问。群组信息直接问 GroupInfoProvider。
 */
public class RongUserInfoManager {

    private static final RongUserInfoManager sInstance = new RongUserInfoManager();

    private final Map<String, UserInfo> cache = new HashMap<>();
    private RongIM.UserInfoProvider provider;
    private RongIM.GroupInfoProvider groupProvider;
    private boolean isCacheUserInfo;

    public static RongUserInfoManager getInstance() {
        return sInstance;
    }

    public void setIsCacheUserInfo(boolean isCache) {
        isCacheUserInfo = isCache;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider) {
        this.provider = provider;
    }

    public void setGroupInfoProvider(RongIM.GroupInfoProvider provider) {
        groupProvider = provider;
    }

    /** GroupInfoProvider 的回答；没有 provider 时为 null。 */
    public Group getGroupInfo(String groupId) {
        return groupProvider == null ? null : groupProvider.getGroupInfo(groupId);
    }

    public synchronized void setUserInfo(UserInfo userInfo) {
        cache.put(userInfo.getUserId(), userInfo);
    }

    /** 缓存里的用户信息，没有时为 provider 的回答（可能为 null）。 */
    public UserInfo getUserInfo(String userId) {
        synchronized (this) {
            UserInfo cached = cache.get(userId);
            if (cached != null || provider == null) {
                return cached;
            }
        }
        UserInfo info = provider.getUserInfo(userId);
        if (info != null && isCacheUserInfo) {
            setUserInfo(info);
        }
        return info;
    }
}
