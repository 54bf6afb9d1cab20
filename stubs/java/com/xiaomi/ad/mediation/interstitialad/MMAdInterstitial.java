// Stand-in for the mediation ad SDK's insert ad loader.
package com.xiaomi.ad.mediation.interstitialad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandIn;

import java.util.Collections;
import java.util.List;

public class MMAdInterstitial {

    /**
     * Ignores both arguments; the SDK requests ads for this position id.
     */
    public MMAdInterstitial(Context context, String positionId) {
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, InsertAdListener listener) {
        StandIn.answer(() -> listener.onInsertAdLoaded(Collections.singletonList(new MMInterstitialAd(config))),
            listener::onInsertAdLoadError);
    }

    public interface InsertAdListener {
        void onInsertAdLoadError(MMAdError error);

        void onInsertAdLoaded(List<MMInterstitialAd> ads);
    }
}
