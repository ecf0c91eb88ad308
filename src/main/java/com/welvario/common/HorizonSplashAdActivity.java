/*
 * Runs the startup screen in stages: agreement gate, runtime permissions, game-center login, then
 * a splash ad, before handing off to MainActivity. onCreate either shows the agreement panel or
 * goes straight on; from there checkAndRequestPermissions (above API 22) or XiaoMiCheckLogined
 * starts login. A successful login calls initAdSdk, whose success fetches the ad; an init failure,
 * ad error, exception, or the ad ending all reach goDummyHomePage, which starts MainActivity and
 * finishes this one. Three views swap visibility along the way: llAgreement, qinman_layout and
 * mContainer, with the ad container shown only once the ad is on screen.
 */
package com.welvario.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.ArrayList;
import java.util.List;

public class HorizonSplashAdActivity extends Activity {

    private static final String TAG = "HorizonSplashAdActivity";
    /**
     * Matched in onRequestPermissionsResult; results carrying any other code are ignored there.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * Filled by checkAndRequestPermissions with each permission still missing at check time, then
     * turned into the array passed to the system request.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    private ViewGroup mContainer;
    private static final int FETCH_TIME_OUT = 1000;
    private LinearLayout mSlogan_view_group;
    /**
     * Cleared by onPause and set by onResume, so the ad callbacks leave for the home page at once
     * only while in the foreground; a dismissal while paused sets it instead, and the next
     * onResume does the jump.
     */
    private boolean canJump = false;
    private MMAdSplash mAdSplash;
    private String content = "";

    private static MiAccountInfo accountInfo;
    private TextView tvPrivacy;
    private TextView tvUser;
    private LinearLayout llAgreement;
    private FrameLayout qinman_layout;
    private Button Cancel;
    private Button Read;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashad);
        // Immersive full screen: status and navigation bars hidden and layout drawn behind them;
        // with IMMERSIVE_STICKY a swipe shows the bars only briefly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        mSlogan_view_group = findViewById(R.id.slogan_view_group);
        // The slogan group stays hidden; nothing in this activity shows it again.
        mSlogan_view_group.setVisibility(View.GONE);
        mContainer = this.findViewById(R.id.splash_ad_container);
        tvPrivacy = this.findViewById(R.id.tv_privacy_policy);
        tvUser = this.findViewById(R.id.tv_user_policy);
        // Opening a policy page pauses this activity; on return onResume finds canJump cleared by
        // onPause, so it stays here instead of jumping to the home page.
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "tvPrivacy.setOnClickListener()");
                Intent intent = new Intent(HorizonSplashAdActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });
        tvUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "tvUser.setOnClickListener()");
                Intent intent = new Intent(HorizonSplashAdActivity.this, UserPolicyActivity.class);
                startActivity(intent);
            }
        });


        llAgreement = this.findViewById(R.id.qinman_agreement);
        qinman_layout = this.findViewById(R.id.qinman_layout);
        Cancel = this.findViewById(R.id.tv_have_unRead);
        Read = this.findViewById(R.id.tv_have_Read);
        // The stored "isRead" reads inverted: true, the default when nothing is stored, means the
        // agreement has not been accepted yet; accepting stores false.
        boolean agreementPending = getSharedPreferences("Agreement", MODE_PRIVATE).getBoolean("isRead", true);

        if (agreementPending) {
            llAgreement.setVisibility(View.VISIBLE);
            qinman_layout.setVisibility(View.GONE);
            mContainer.setVisibility(View.GONE);

            // Declining ends the process; nothing is stored, so the agreement panel appears again
            // on the next launch.
            Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });

            Read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llAgreement.setVisibility(View.GONE);
                    qinman_layout.setVisibility(View.VISIBLE);
                    mContainer.setVisibility(View.GONE);
                    // commit() writes synchronously, so the acceptance is saved before the
                    // permission or login step begins.
                    getSharedPreferences("Agreement", MODE_PRIVATE).edit().putBoolean("isRead", false).commit();

                    // Above API 22 permissions are granted at runtime, so they are checked first;
                    // older versions go straight to login.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        checkAndRequestPermissions();
                    } else {
                        XiaoMiCheckLogined();
                    }
                }
            });
        } else {
            // Already accepted earlier: same view state as right after accepting, and the same
            // next step.
            llAgreement.setVisibility(View.GONE);
            qinman_layout.setVisibility(View.VISIBLE);
            mContainer.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                checkAndRequestPermissions();
            } else {
                XiaoMiCheckLogined();
            }
        }
    }

    public void initAdSdk() {

        // Production settings: debug logging and the staging environment are both off.
        final MIMOAdSdkConfig config = new MIMOAdSdkConfig.Builder()
                .setDebug(false)
                .setStaging(false)
                .build();

        // Only a successful config init goes on to fetch the splash ad; a failure goes to the home
        // page so the user is never stuck here.
        MiMoNewSdk.init(this, Constants.APP_XIAOMI_ID, getString(R.string.app_name), config, new IMediationConfigInitListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "mediation config init success");
                fetchSplashAd();
            }

            @Override
            public void onFailed(int code) {
                Log.d(TAG, "mediation config init failed");
                goDummyHomePage();
            }
        });
    }

    public void fetchSplashAd() {

        try {
            // The MMAdSplash gets its onCreate before load; the config requests a 1920x1080 image,
            // allows deeplinks, sets a 2000 ms splash time-out and names this activity and
            // mContainer as where the ad is rendered.
            mAdSplash = new MMAdSplash(this, Constants.LANDSCAPE_SPLASH_POS_ID);
            mAdSplash.onCreate();
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true;
            adConfig.imageHeight = 1080;
            adConfig.imageWidth = 1920;
            adConfig.splashAdTimeOut = 2000;
            adConfig.setSplashActivity(this);
            adConfig.setSplashContainer(mContainer);
            mAdSplash.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
                @Override
                public void onError(MMAdError mmAdError) {
                    // Logs the SDK error code and message, records a
                    // "GoToWork_XiaoMi_Splash_Error" event, then goes home.
                    Log.e(TAG, "onError:" + mmAdError.errorCode + " " + mmAdError.errorMessage);
                    MobclickAgent.onEvent(HorizonSplashAdActivity.this, Constants.PREFIX + "_XiaoMi_Splash_Error");
                    goDummyHomePage();
                }

                @Override
                public void onAdShow() {
                    // Only here does the ad container become visible, which from now on also makes
                    // dispatchKeyEvent swallow the Back key.
                    llAgreement.setVisibility(View.GONE);
                    qinman_layout.setVisibility(View.GONE);
                    mContainer.setVisibility(View.VISIBLE);
                    MobclickAgent.onEvent(HorizonSplashAdActivity.this, Constants.PREFIX + "_XiaoMi_Splash_Show");
                }

                @Override
                public void onAdClicked() {
                    MobclickAgent.onEvent(HorizonSplashAdActivity.this, Constants.PREFIX + "_XiaoMi_Splash_Click");
                }

                @Override
                public void onAdDismissed() {
                    // Foreground (canJump true) leaves at once; if paused, canJump is false, so it
                    // is set true and the next onResume performs the jump.
                    if (canJump) {
                        HorizonSplashAdActivity.this.goDummyHomePage();
                    } else {
                        canJump = true;
                    }
                }

                @Override
                public void onAdSkip() {
                    // Skipping follows the same foreground rule as dismissal.
                    if (canJump) {
                        HorizonSplashAdActivity.this.goDummyHomePage();
                    } else {
                        canJump = true;
                    }
                }
            });


        } catch (Exception e) {
            // Any exception while creating or loading the ad hides the container and goes home, so
            // startup continues without an ad.
            Log.d(TAG, "Exception:" + e.getMessage() + " " + e.getStackTrace());
            e.printStackTrace();
            mContainer.setVisibility(View.GONE);
            goDummyHomePage();
        }
    }

    /**
     * Checks three permissions one by one; with none missing, login starts at once, otherwise all
     * missing ones are asked for in one system request and the flow resumes in
     * onRequestPermissionsResult.
     */
    private void checkAndRequestPermissions() {
        // Check for permissions
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.INTERNET);
        }

        if (mNeedRequestPMSList.size() == 0) {
            // 权限都已经有了，那么直接执行
            XiaoMiCheckLogined();
        } else {
            // 否则，请求权限
            String[] permissions = new String[mNeedRequestPMSList.size()];
            // The array is pre-sized to the list, so toArray fills it in place.
            mNeedRequestPMSList.toArray(permissions);
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The outcome is rechecked through hasNecessaryPMSGranted rather than read from
        // grantResults; on refusal a toast explains, the app's system settings page opens and this
        // activity finishes.
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            if (hasNecessaryPMSGranted()) {
                XiaoMiCheckLogined();
            } else {
                Toast.makeText(this, "应用缺少SDK运行必须的READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE两个权限！请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * True only when both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are granted; INTERNET,
     * though requested, is not required here.
     */
    private boolean hasNecessaryPMSGranted() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;

    }

    @Override
    protected void onDestroy() {
        // Any exception from the superclass teardown is caught and dropped.
        try {
            super.onDestroy();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused: ad callbacks must not leave now, only mark the jump for the next resume.
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // First resume: canJump starts false, so no jump, then it becomes true. If the ad was
        // dismissed while paused, canJump is already true and this resume goes home.
        if (canJump) {
            this.goDummyHomePage();
        }
        canJump = true;
    }

    /**
     * The single exit to MainActivity: views reset to the loading layout, the next activity starts
     * and this one finishes.
     */
    protected void goDummyHomePage() {
        llAgreement.setVisibility(View.GONE);
        qinman_layout.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.GONE);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Back is swallowed only while mContainer is visible, i.e. after onAdShow; during the
     * agreement and loading stages it works normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //如果为返回键并且从容器跳转开屏模式，则消费掉这个键时间
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mContainer.getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * 友盟统计初始化
     */
    private void umengInit() {

        // Full analytics init with the same key and channel as the application's preInit; AUTO
        // page mode lets the SDK collect page views without manual page calls.
        UMConfigure.init(this, Constants.UMENG_ID, "XiaoMi", UMConfigure.DEVICE_TYPE_PHONE, null);//初始化
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);
    }

    /**
     * 发起登录并初始化统计
     */
    public void XiaoMiCheckLogined() {
        // Only starts login, whose result arrives later in the listener; umengInit runs right away
        // without waiting for it.
        Log.i(TAG, "XiaoMiCheckLogined()");
        XiaoMiLogin();
        umengInit();
    }

    /**
     * 登录过程
     */
    public void XiaoMiLogin() {
        // Both calls precede miLogin on every attempt, including retries from the failure dialog.
        MiCommplatform.getInstance().requestPermission(this);
        MiCommplatform.getInstance().onUserAgreed(this);
        MiCommplatform.getInstance().miLogin(this, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                // Code 0 moves on to the ad flow; -102 and any unlisted code show the retry
                // dialog; -12 only logs, leaving the loading layout up; -18006 is ignored.
                switch (code) {
                    case 0:
                        //登陆成功
                        LoginSuccess();
                        break;
                    case -102:
                        //登录失败
                        LoginFail();
                        break;
                    case -12:
                        //退出登陆界面
                        LoginCancel();
                        break;
                    case -18006:
                        //登录操作正在进行中
                        break;
                    default:
                        LoginFail();
                        break;
                }
            }
        });

    }

    /**
     * 登录失败
     */
    protected void LoginFail() {
        Log.v(TAG, "LoginFail()");
        showNormalDialog();
    }


    private void showNormalDialog() {
        // Building a dialog needs a Looper on the calling thread; one is prepared if this thread
        // has none, and then run so that the dialog's buttons are serviced.
        boolean looperPrepared = false;
        if (Looper.myLooper() == null){
            Looper.prepare();
            looperPrepared = true;
        }
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        normalDialog.setIcon(R.drawable.qinman_icon);
        normalDialog.setTitle("登录失败");
        normalDialog.setMessage("登录失败是否重试");
        // Retry calls XiaoMiLogin again, so a repeated failure shows a fresh dialog.
        normalDialog.setPositiveButton("重试",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        XiaoMiLogin();
                    }
                });
        // Exit kills the process through ExitGame.
        normalDialog.setNegativeButton("退出",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        ExitGame();
                    }
                });
        // 显示
        normalDialog.create().show();
        if (looperPrepared){
            Looper.loop();
        }
    }

    /**
     * 登录成功
     */
    protected void LoginSuccess() {
        // The only path into initAdSdk, so the splash ad is fetched only after a successful login.
        Log.v(TAG, "LoginSuccess()");
        initAdSdk();
    }

    /**
     * 登录取消
     */
    protected void LoginCancel() {
        // Only logs; nothing here moves the screen onward.
        Log.v(TAG, "LoginCancel()");
    }

    /**
     * 退出游戏
     */
    public void ExitGame() {
        // Kills this process; unlike the agreement's Cancel button, no System.exit follows.
        Log.v(TAG, "ExitGame()");
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
