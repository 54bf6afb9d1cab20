// Stand-in for the mediation ad SDK's insert ad: a dialog over the config's activity.
package com.xiaomi.ad.mediation.interstitialad;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.StandIn;

public class MMInterstitialAd {

    private final MMAdConfig config;

    MMInterstitialAd(MMAdConfig config) {
        this.config = config;
    }

    public void show(AdInsertActionListener listener) {
        if (!StandIn.showDialog(config.activity, StandIn.adView(config.activity, "Insert ad", listener::onAdClicked),
                listener::onAdDismissed)) {
            listener.onAdRenderFail(StandIn.ERROR_ACTIVITY_GONE, "activity is finishing");
            return;
        }
        listener.onAdShow();
    }

    public interface AdInsertActionListener {
        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int errCode, String errMsg);

        void onAdShow();
    }
}
