/*
 * Checks a first launch under Robolectric: the application object is an AdApplication that has
 * already passed the Xiaomi id and key from Constants to MiCommplatform.Init, and the launcher
 * intent opens HorizonSplashAdActivity full screen with only the agreement panel visible.
 */
package com.welvario.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.unity3d.player.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherIntentShowsAgreementOnFirstRun() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AdApplication);
        // MiCommplatform.appInfo is set only inside Init, so these two equalities show that the
        // application ran Init during startup.
        assertEquals(Constants.APP_XIAOMI_ID, MiCommplatform.appInfo.getAppId());
        assertEquals(Constants.APP_XIAO_KEY, MiCommplatform.appInfo.getAppKey());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume and makes the window visible; a fresh test has no
        // stored agreement flag, so this takes the first-run path.
        HorizonSplashAdActivity activity = Robolectric
                .buildActivity(HorizonSplashAdActivity.class, launch).setup().get();
        int ui = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((ui & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // Before acceptance only the agreement panel shows; the loading layout, the ad container
        // and the slogan group all stay GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qinman_agreement).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.qinman_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.splash_ad_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.slogan_view_group).getVisibility());
    }
}
