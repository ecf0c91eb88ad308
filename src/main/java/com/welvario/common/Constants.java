/*
 * Compile-time string identifiers shared by the application class and the splash activity:
 * analytics key, game-center app id and key, and ad position ids. PREFIX begins each analytics
 * event name the splash activity sends, e.g. "GoToWork_XiaoMi_Splash_Show".
 */
package com.welvario.common;

public final class Constants {

    public static final String PREFIX = "GoToWork";

    public static final String UMENG_ID = "YOUR_UMENG_APP_KEY";

    public static final String APP_ID = "YOUR_XIAOMI_APP_ID";

    public static final String POSITION_ID = "YOUR_POSITION_ID";

    public static final String LANDSCAPE_Reward_POS_ID = "YOUR_REWARD_POS_ID";

    /**
     * 小米开屏ID
     */
    public static final String LANDSCAPE_SPLASH_POS_ID = "YOUR_SPLASH_POS_ID";


    public static final String APP_XIAO_KEY = "YOUR_XIAOMI_APP_KEY";
    public static final String APP_XIAOMI_ID = "YOUR_XIAOMI_APP_ID";

    public static final String LANDSCAPE_Banner_POS_ID = "";

    public static final String NATIVE_SMALL_POS_ID = "";
    public static final String NATIVE_BIG_POS_ID = "";
}
