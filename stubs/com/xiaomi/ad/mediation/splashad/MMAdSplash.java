// Stand-in for Xiaomi's ad mediation SDK (an ad service, served by no registry): a blank placeholder
// splash ad in place of a fetched one.
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdSplash {
    /** When not 0, load fails with this code; only tests set it. */
    public static int loadErrorCode = 0;
    /** How long the ad stays on screen before it is dismissed. */
    public static final long DISPLAY_TIME_MS = 5000;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * This stub ignores positionId and never fetches an ad; it only shows a grey placeholder with
     * a skip label. The real SDK loads the ad configured for that position id.
     */
    public MMAdSplash(Context context, String positionId) {
        this.context = context;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final SplashAdInteractionListener listener) {
        if (loadErrorCode != 0) {
            listener.onError(new MMAdError(loadErrorCode, "splash ad load failed"));
            return;
        }
        final Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed();
            }
        };
        View ad = new View(context);
        ad.setBackgroundColor(Color.LTGRAY);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        TextView skip = new TextView(context);
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Color.DKGRAY);
        skip.setPadding(24, 12, 24, 12);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(dismiss);
                listener.onAdSkip();
            }
        });
        ViewGroup container = config.getSplashContainer();
        container.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        listener.onAdShow();
        handler.postDelayed(dismiss, DISPLAY_TIME_MS);
    }

    public interface SplashAdInteractionListener {
        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdSkip();
    }
}
