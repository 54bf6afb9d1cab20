// Stand-in for the mediation ad SDK's template ad: shown in the config's container, with a close
// button.
package com.xiaomi.ad.mediation.template;

import android.content.Context;
import android.view.View;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandIn;

public class MMTemplateAd {

    private final MMAdConfig config;
    private View view;

    MMTemplateAd(MMAdConfig config) {
        this.config = config;
    }

    public void showAd(TemplateAdInteractionListener listener) {
        Context context = config.container.getContext();
        view = StandIn.showIn(config.container, StandIn.adView(context, "Template ad", listener::onAdClicked),
            StandIn.control(context, "×", () -> {
                StandIn.remove(view);
                listener.onAdDismissed();
            }));
        listener.onAdLoaded();
        listener.onAdShow();
    }

    public interface TemplateAdInteractionListener {
        void onAdClicked();

        void onAdDismissed();

        void onAdLoaded();

        void onAdRenderFailed();

        void onAdShow();

        void onError(MMAdError error);
    }
}
