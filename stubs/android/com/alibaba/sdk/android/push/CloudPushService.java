/* Plain stand-in for the Alibaba push service, which is not rebuilt here: it registers nothing remote, answers registration and alias calls as succeeded, and delivers nothing by itself. */
package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class CloudPushService {
    private final Set<String> mAliases = new LinkedHashSet<>();
    private String mDeviceId;

    public void setLogLevel(int level) {
    }

    public void register(Context context, CommonCallback callback) {
        if (mDeviceId == null) {
            mDeviceId = java.util.UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(mDeviceId);
    }

    public void addAlias(String alias, CommonCallback callback) {
        mAliases.add(alias);
        callback.onSuccess(alias);
    }

    public void removeAlias(String alias, CommonCallback callback) {
        if (alias == null) {
            mAliases.clear();
        } else {
            mAliases.remove(alias);
        }
        callback.onSuccess(alias);
    }
}
