/* Stand-in for the Rong Cloud IM SDK (not served by any registry): the parsed data of a group notification (plain fields). */
package io.rong.imkit.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK class also has a getter for each field; here only the two user lists can be read back.
 */
public class GroupNotificationMessageData {

    private String operatorNickname;
    private String targetGroupName;
    private long timestamp;
    private final List<String> targetUserIds = new ArrayList<>();
    private final List<String> targetUserDisplayNames = new ArrayList<>();
    private String oldCreatorId;
    private String oldCreatorName;
    private String newCreatorId;
    private String newCreatorName;

    public void setOperatorNickname(String operatorNickname) {
        this.operatorNickname = operatorNickname;
    }

    public void setTargetGroupName(String targetGroupName) {
        this.targetGroupName = targetGroupName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<String> getTargetUserIds() {
        return targetUserIds;
    }

    public List<String> getTargetUserDisplayNames() {
        return targetUserDisplayNames;
    }

    public void setOldCreatorId(String oldCreatorId) {
        this.oldCreatorId = oldCreatorId;
    }

    public void setOldCreatorName(String oldCreatorName) {
        this.oldCreatorName = oldCreatorName;
    }

    public void setNewCreatorId(String newCreatorId) {
        this.newCreatorId = newCreatorId;
    }

    public void setNewCreatorName(String newCreatorName) {
        this.newCreatorName = newCreatorName;
    }
}
