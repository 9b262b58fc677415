/* Stand-in for the Rong Cloud IM SDK (not served by any registry): a running call's id. */
package io.rong.calllib;

public class RongCallSession {

    private final String callId;

    public RongCallSession(String callId) {
        this.callId = callId;
    }

    public String getCallId() {
        return callId;
    }
}
