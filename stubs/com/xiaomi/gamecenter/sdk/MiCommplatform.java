// Stand-in for Xiaomi's game-center SDK (a sign-in service, served by no registry): not the real SDK.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.ArrayList;

public class MiCommplatform {
    /** The code miLogin reports; only tests set it. 0 means logged in. */
    public static int loginCode = 0;
    /** The app info given to Init. */
    public static MiAppInfo appInfo;
    private static final MiCommplatform instance = new MiCommplatform();

    public static void setNeedCheckPayment(boolean needCheckPayment) {
    }

    public static void Init(Context context, MiAppInfo info, OnInitProcessListener listener) {
        appInfo = info;
        listener.finishInitProcess(new ArrayList<String>(), 0);
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void requestPermission(Activity activity) {
    }

    public void onUserAgreed(Activity activity) {
    }

    /** Returns at once; the result arrives later on the calling thread. */
    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = loginCode;
        new Handler(Looper.myLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, code == 0 ? new MiAccountInfo() : null);
            }
        });
    }
}
