// Stand-in for Xiaomi's ad mediation SDK (an ad service, served by no registry): not the real SDK.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    /** When not 0, init fails with this code; only tests set it. */
    public static int initFailCode = 0;

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        if (initFailCode != 0) {
            listener.onFailed(initFailCode);
        } else {
            listener.onSuccess();
        }
    }
}
