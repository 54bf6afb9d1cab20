// Stand-in for the mediation ad SDK's splash ad: shown for a fixed time, or until skipped.
package com.xiaomi.ad.mediation.splashad;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandIn;

public class MMAdSplash {

    public static final long DISPLAY_MILLIS = 3000;

    private boolean done;

    /**
     * Ignores both arguments; the SDK requests ads for this position id.
     */
    public MMAdSplash(Activity activity, String positionId) {
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, SplashAdInteractionListener listener) {
        StandIn.answer(() -> show(config, listener), listener::onError);
    }

    private void show(MMAdConfig config, SplashAdInteractionListener listener) {
        Context context = config.container.getContext();
        StandIn.showIn(config.container, StandIn.adView(context, "Splash ad", listener::onAdClicked),
            StandIn.control(context, "Skip", () -> {
                if (!done) {
                    done = true;
                    listener.onAdSkip();
                }
            }));
        listener.onAdShow();
        StandIn.post(() -> {
            if (!done) {
                done = true;
                listener.onAdDismissed();
            }
        }, DISPLAY_MILLIS);
    }

    public interface SplashAdInteractionListener {
        void onAdClicked();

        void onAdDismissed();

        void onAdShow();

        void onAdSkip();

        void onError(MMAdError error);
    }
}
