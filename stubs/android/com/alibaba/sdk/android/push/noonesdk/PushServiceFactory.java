/* Plain stand-in for the Alibaba push service, which is not rebuilt here: it registers nothing remote, answers registration and alias calls as succeeded, and delivers nothing by itself. */
package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;

public final class PushServiceFactory {
    private static CloudPushService sService;

    private PushServiceFactory() {
    }

    public static void init(PushInitConfig config) {
        sService = new CloudPushService();
    }

    public static CloudPushService getCloudPushService() {
        return sService;
    }
}
