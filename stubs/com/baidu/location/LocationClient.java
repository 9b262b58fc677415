/* Stand-in for the Baidu location SDK (not served by any registry): a device service; this
   client delivers no locations. */
package com.baidu.location;

import android.content.Context;

/**
 * 百度定位客户端的替身：没有定位服务可连，start() 不做任何事。
 */
public class LocationClient {

    public LocationClient(Context context) {
    }

    /** 开启定位。 */
    public void start() {
    }
}
