/* Stand-in for the Rong Cloud IM SDK (not served by any registry): audio/video calls; no call is ever running, so the session is null. */
package io.rong.calllib;

public class RongCallClient {

    private static final RongCallClient sInstance = new RongCallClient();
    private RongCallSession callSession;

    public static RongCallClient getInstance() {
        return sInstance;
    }

    /** 当前通话，没有通话时为 null。 */
    public RongCallSession getCallSession() {
        return callSession;
    }

    public void hangUpCall(String callId) {
        if (callSession != null && callSession.getCallId().equals(callId)) {
            callSession = null;
        }
    }
}
