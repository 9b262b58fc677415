/* Stand-in for the Rong Cloud IM SDK (not served by any registry): a member's nickname inside a group. */
package io.rong.imkit.model;

public class GroupUserInfo {

    private final String groupId;
    private final String userId;
    private final String nickname;

    public GroupUserInfo(String groupId, String userId, String nickname) {
        this.groupId = groupId;
        this.userId = userId;
        this.nickname = nickname;
    }

    public String getUserId() {
        return userId;
    }
}
