/*
 * Drives HorizonSplashAdActivity under Robolectric through its whole launch path: the agreement,
 * the permission request, the Xiaomi login, the Umeng start-up and the splash ad, ending at
 * MainActivity. Each test picks an outcome before launching by setting the static codes on
 * MiCommplatform, MiMoNewSdk and MMAdSplash, where 0 means success, and @After puts them back. Two
 * shadows write Umeng's init and each event into the shared umeng list, so tests can assert both
 * their order and their count. Activities are built from the real launcher intent, and queued
 * main-looper work runs only when a test calls idle() or idleFor.
 */
package com.welvario.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.R;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SplashJobsTest.ShadowUMConfigure.class, SplashJobsTest.ShadowMobclickAgent.class})
public class SplashJobsTest {
    // Static and shared by both shadows and every test, so it must be cleared after each test;
    // entries are "init " plus the key, then raw event names, in call order.
    static final List<String> umeng = new ArrayList<>();
    private static final String SHOW = "GoToWork_XiaoMi_Splash_Show";
    private static final String[] NEEDED = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET};

    /** Records Umeng's full init and events in order, then runs the real SDK. */
    @Implements(UMConfigure.class)
    public static class ShadowUMConfigure {
        /**
         * Records first, then calls through with Shadow.directlyOn, so the real UMConfigure.init
         * still runs and the list still shows it happened before any event.
         */
        @Implementation
        protected static void init(Context c, String key, String channel, int type, String secret) {
            umeng.add("init " + key);
            Shadow.directlyOn(UMConfigure.class, "init", ClassParameter.from(Context.class, c),
                    ClassParameter.from(String.class, key), ClassParameter.from(String.class, channel),
                    ClassParameter.from(int.class, type), ClassParameter.from(String.class, secret));
        }
    }

    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Only records the event name and does not call through, so no real analytics event is
         * sent.
         */
        @Implementation
        protected static void onEvent(Context c, String event) {
            umeng.add(event);
        }
    }

    // These static codes outlive a single test, so without this reset a failure code set by one
    // test would carry into the next launch.
    @After
    public void resetStandIns() {
        MiCommplatform.loginCode = 0;
        MiMoNewSdk.initFailCode = 0;
        MMAdSplash.loadErrorCode = 0;
        umeng.clear();
    }

    private static ActivityController<HorizonSplashAdActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() carries the activity through create, start and resume, so whatever the launch
        // path does synchronously is already visible to the caller.
        return Robolectric.buildActivity(HorizonSplashAdActivity.class, intent).setup();
    }

    /** A later launch: the agreement was accepted and the permissions granted. */
    private static ActivityController<HorizonSplashAdActivity> launchAccepted() {
        Application app = RuntimeEnvironment.getApplication();
        // The activity stores false under "isRead" once the agreement is accepted (see the test at
        // 233), so writing false here skips the agreement panel.
        app.getSharedPreferences("Agreement", Context.MODE_PRIVATE).edit().putBoolean("isRead", false).commit();
        // With all three NEEDED permissions already granted, the launch is expected to ask for
        // none (asserted at 271) and go straight to login.
        shadowOf(app).grantPermissions(NEEDED);
        return launch();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as the login result that
        // MiCommplatform.miLogin posts instead of delivering at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static Intent assertStarted(Activity activity, Class<?> started) {
        // Takes the next started intent off the shadow's queue, so a second call returns the one
        // after it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(started.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void assertPolicyOpens(int link, Class<? extends Activity> policy, int text) {
        HorizonSplashAdActivity splash = launch().get();
        splash.findViewById(link).performClick();
        // Builds the policy screen from the exact intent the splash screen started, so extras or
        // flags the link put on it are kept.
        Activity opened = Robolectric.buildActivity(policy, assertStarted(splash, policy)).setup().get();
        // PrivacyPolicyActivity sets a bare TextView as its content view, which makes it child 0
        // of android.R.id.content.
        TextView shown = (TextView) ((ViewGroup) opened.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(opened.getString(text), shown.getText().toString());
    }

    @Test
    public void privacyPolicyOpens() {
        assertPolicyOpens(R.id.tv_privacy_policy, PrivacyPolicyActivity.class, R.string.privacy_policy);
    }

    @Test
    public void userAgreementOpens() {
        assertPolicyOpens(R.id.tv_user_policy, UserPolicyActivity.class, R.string.user_policy);
    }

    @Test
    public void acceptStoresAgreementAndAsksPermissionsThenLaterLaunchSkipsIt() {
        HorizonSplashAdActivity splash = launch().get();
        splash.findViewById(R.id.tv_have_Read).performClick();
        assertEquals(View.GONE, visibility(splash, R.id.qinman_agreement));
        assertEquals(View.VISIBLE, visibility(splash, R.id.qinman_layout));
        // The default passed here is true, so reading false proves that the accept click wrote the
        // flag.
        assertFalse(splash.getSharedPreferences("Agreement", Context.MODE_PRIVATE).getBoolean("isRead", true));
        // The request must name exactly the three NEEDED permissions, in the same order.
        assertEquals(Arrays.asList(NEEDED),
                Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions));

        // The second launch shares the application's preferences, so the agreement stays hidden,
        // but nothing was granted, so permissions are requested again.
        HorizonSplashAdActivity next = launch().get();
        assertEquals(View.GONE, visibility(next, R.id.qinman_agreement));
        assertNotNull(shadowOf(next).getLastRequestedPermission());
    }

    @Test
    public void grantedPermissionsLeadToLogin() {
        HorizonSplashAdActivity splash = launch().get();
        splash.findViewById(R.id.tv_have_Read).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // INTERNET is reported denied, yet the ad is still expected to appear; only the two
        // permissions granted on the line above are also granted in the application's state.
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED};
        // The request code 100 is passed directly, because Robolectric does not answer the request
        // itself; idle() then runs the posted login result, which with loginCode 0 loads the ad.
        splash.onRequestPermissionsResult(100, NEEDED, results);
        idle();
        assertEquals(View.VISIBLE, visibility(splash, R.id.splash_ad_container));
    }

    @Test
    public void deniedPermissionsOpenAppSettingsAndCloseSplash() {
        HorizonSplashAdActivity splash = launch().get();
        splash.findViewById(R.id.tv_have_Read).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // new int[3] is all zeros, and 0 is PERMISSION_GRANTED, so every result claims success;
        // the test still expects the settings screen, because only READ_PHONE_STATE is actually
        // held.
        splash.onRequestPermissionsResult(100, NEEDED, new int[3]);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets the package under test by a package: URI, and the splash
        // screen finishes so the user returns through settings.
        assertEquals(Uri.parse("package:com.unity3d.player"), settings.getData());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void heldPermissionsLogInWithoutAskingAndUmengInitsBeforeTheAd() {
        HorizonSplashAdActivity splash = launchAccepted().get();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // The list must contain exactly the init with Constants.UMENG_ID followed by the show
        // event, so Umeng starts before the ad is shown and no other event fires on this path.
        assertEquals(Arrays.asList("init " + Constants.UMENG_ID, SHOW), umeng);
        assertEquals(View.VISIBLE, visibility(splash, R.id.splash_ad_container));
    }

    @Test
    public void loginFailureDialogRetriesAndExits() {
        // -102 and 7 are two codes that both bring up the failure dialog, unlike -12 and -18006 in
        // the test at 322, which bring up nothing.
        for (int code : new int[]{-102, 7}) {
            MiCommplatform.loginCode = code;
            HorizonSplashAdActivity splash = launchAccepted().get();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals("登录失败", shadowOf(dialog).getTitle().toString());
            assertEquals(View.GONE, visibility(splash, R.id.splash_ad_container));

            // Setting success before pressing retry means the login that retry starts succeeds,
            // and after idle() the ad container is shown.
            MiCommplatform.loginCode = 0;
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(View.VISIBLE, visibility(splash, R.id.splash_ad_container));

            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            // ShadowProcess only records the kill request, so the test keeps running and can check
            // that the negative button asked to kill this process.
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
            // Both resets are needed for the second loop pass: otherwise wasKilled and
            // getLatestDialog would still report the first pass.
            ShadowProcess.clearKilledProcesses();
            ShadowAlertDialog.reset();
        }
    }

    @Test
    public void loginFailureOnThreadWithoutLooperServicesDialog() throws InterruptedException {
        // With -12 the launch itself opens no dialog, so the only dialog comes from the LoginFail
        // call made on the bare thread below.
        MiCommplatform.loginCode = -12;
        final HorizonSplashAdActivity splash = launchAccepted().get();
        Thread callback = new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread has no Looper, so the activity must get the dialog built on a thread
                // that has one for this test to see it.
                splash.LoginFail();
            }
        });
        // A daemon thread cannot keep the JVM alive if it stays blocked after the test ends.
        callback.setDaemon(true);
        callback.start();
        AlertDialog dialog;
        // Polls every 10 ms until the dialog exists and has a negative button, since getButton
        // gives null until the dialog is shown; the loop also stops if the thread ends first.
        while (((dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog()) == null
                || dialog.getButton(DialogInterface.BUTTON_NEGATIVE) == null) && callback.isAlive()) {
            Thread.sleep(10);
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waits at most 2 seconds for the thread, then checks that the negative button killed the
        // process just as in the looper case.
        callback.join(2000);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void cancelledOrPendingLoginDoesNothingMore() {
        // -12 and -18006 end the login quietly: no dialog and no ad, with the loading layout still
        // shown.
        for (int code : new int[]{-12, -18006}) {
            MiCommplatform.loginCode = code;
            HorizonSplashAdActivity splash = launchAccepted().get();
            assertNull(ShadowAlertDialog.getLatestDialog());
            assertEquals(View.GONE, visibility(splash, R.id.splash_ad_container));
            assertEquals(View.VISIBLE, visibility(splash, R.id.qinman_layout));
        }
    }

    @Test
    public void adSdkInitFailureGoesHome() {
        // Any nonzero code makes init fail, and the test expects the app to go straight to
        // MainActivity and never show the ad.
        MiMoNewSdk.initFailCode = 40001;
        HorizonSplashAdActivity splash = launchAccepted().get();
        assertEquals(View.VISIBLE, visibility(splash, R.id.qinman_layout));
        assertEquals(View.GONE, visibility(splash, R.id.splash_ad_container));
        assertStarted(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAdShowsCountsTapAndSkipGoesHome() {
        HorizonSplashAdActivity splash = launchAccepted().get();
        ViewGroup container = splash.findViewById(R.id.splash_ad_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.GONE, visibility(splash, R.id.qinman_layout));
        assertEquals(View.GONE, visibility(splash, R.id.qinman_agreement));
        // Child 0 is the full-size ad view and child 1 the skip label, in the order
        // MMAdSplash.load adds them.
        container.getChildAt(0).performClick();
        // Index 0 of the list is the Umeng init, so indexes 1 and 2 must be the show event and
        // then the click event.
        assertEquals(Arrays.asList(SHOW, "GoToWork_XiaoMi_Splash_Click"), umeng.subList(1, 3));
        container.getChildAt(1).performClick();
        assertStarted(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void dismissedAdOpensHomePageWhichIsTheUnityPlayer() {
        HorizonSplashAdActivity splash = launchAccepted().get();
        // Five seconds equals MMAdSplash.DISPLAY_TIME_MS (5000 ms), so the queued dismiss runs and
        // the activity is expected to go home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent home = assertStarted(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
        // Building MainActivity from the captured intent shows that the home screen, a
        // UnityPlayerActivity, can start from it.
        assertNotNull(Robolectric.buildActivity(MainActivity.class, home).setup().get());
    }

    @Test
    public void adLoadErrorGoesHome() {
        // Any nonzero code makes load report an error at once, before any view is added or the
        // show event is recorded.
        MMAdSplash.loadErrorCode = 500;
        HorizonSplashAdActivity splash = launchAccepted().get();
        assertTrue(umeng.contains("GoToWork_XiaoMi_Splash_Error"));
        assertStarted(splash, MainActivity.class);
    }

    @Test
    public void skipOrDismissWhilePausedWaitsForResume() {
        ActivityController<HorizonSplashAdActivity> skipped = launchAccepted();
        ViewGroup container = skipped.get().findViewById(R.id.splash_ad_container);
        // While paused, skipping must not start MainActivity; the start is held back until resume.
        skipped.pause();
        container.getChildAt(1).performClick();
        assertNull(shadowOf(skipped.get()).getNextStartedActivity());
        skipped.resume();
        assertStarted(skipped.get(), MainActivity.class);

        ActivityController<HorizonSplashAdActivity> dismissed = launchAccepted();
        dismissed.pause();
        // The dismiss fires during the pause, and again nothing may start until resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(dismissed.get()).getNextStartedActivity());
        dismissed.resume();
        assertStarted(dismissed.get(), MainActivity.class);
    }

    @Test
    public void backIsSwallowedOnlyWhileAdShows() {
        // With the ad shown, back is swallowed; with -12 no ad ever shows, and back finishes the
        // activity as usual.
        HorizonSplashAdActivity withAd = launchAccepted().get();
        pressBack(withAd);
        assertFalse(withAd.isFinishing());
        MiCommplatform.loginCode = -12;
        HorizonSplashAdActivity withoutAd = launchAccepted().get();
        pressBack(withoutAd);
        assertTrue(withoutAd.isFinishing());
    }

    private static void pressBack(Activity activity) {
        // Both key events are sent because Activity handles back on key up, and only for a press
        // whose key down it tracked.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
