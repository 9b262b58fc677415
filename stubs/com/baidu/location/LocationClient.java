/* Stand-in for the Baidu location SDK (not served by any registry): a client that only
   remembers that it was started; it delivers no locations. */
package com.baidu.location;

import android.content.Context;

/**
 * 百度定位客户端的替身：start() 只记下已启动。
 */
public class LocationClient {

    private boolean started;

    public LocationClient(Context context) {
        // 替身不用 context：没有定位服务可连。
    }

    /** 开启定位。 */
    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
