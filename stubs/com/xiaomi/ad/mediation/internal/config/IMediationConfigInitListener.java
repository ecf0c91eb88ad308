// Stand-in for Xiaomi's ad mediation SDK (an ad service, served by no registry): the init callback.
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int code);
}
