/*
 * Starts the two SDKs once per process from onCreate: initSDK builds a MiAppInfo from the id and
 * key in Constants, keeps it in the static appInfo, and hands it to MiCommplatform.Init, whose
 * listener only logs when init finishes. It then pre-initialises the UMConfigure analytics with
 * channel "XiaoMi".
 */
package com.welvario.common;

import android.app.Application;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class AdApplication extends Application {
    public static final String TAG = "MainActivity";
    // APP信息
    public static MiAppInfo appInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        initSDK();
    }

    public void initSDK() {
        MiCommplatform.setNeedCheckPayment(false);
        appInfo = new MiAppInfo();
        appInfo.setAppId(Constants.APP_XIAOMI_ID);
        appInfo.setAppKey(Constants.APP_XIAO_KEY);
        MiCommplatform.Init(this, appInfo,
                new OnInitProcessListener() {
                    @Override
                    public void finishInitProcess(List<String> loginMethods, int gameConfig) {
                        Log.i(TAG, "Init success");
                    }

                    @Override
                    public void onMiSplashEnd() {
                    }
                });
        // Only preInit runs here; the full UMConfigure.init is done later by the splash activity,
        // once the user has passed the agreement screen.
        UMConfigure.preInit(this, Constants.UMENG_ID, "XiaoMi");

    }
}
