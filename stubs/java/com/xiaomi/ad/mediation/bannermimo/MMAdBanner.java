// Stand-in for the mediation ad SDK's banner loader.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandIn;

import java.util.Collections;
import java.util.List;

public class MMAdBanner {

    /**
     * Ignores both arguments; the SDK requests ads for this position id.
     */
    public MMAdBanner(Context context, String positionId) {
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, BannerAdListener listener) {
        StandIn.answer(() -> listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd(config))),
            listener::onBannerAdLoadError);
    }

    public interface BannerAdListener {
        void onBannerAdLoadError(MMAdError error);

        void onBannerAdLoaded(List<MMBannerAd> ads);
    }
}
