// Stand-in for the mediation ad SDK's banner: shown in the config's container, with a close button.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;
import android.view.View;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.StandIn;

public class MMBannerAd {

    public static final int ERROR_NO_CONTAINER = -2002;

    private final MMAdConfig config;
    private View view;

    MMBannerAd(MMAdConfig config) {
        this.config = config;
    }

    public void show(AdBannerActionListener listener) {
        if (config.container == null) {
            listener.onAdRenderFail(ERROR_NO_CONTAINER, "no banner container");
            return;
        }
        Context context = config.container.getContext();
        view = StandIn.showIn(config.container, StandIn.adView(context, "Banner ad", listener::onAdClicked),
            StandIn.control(context, "×", () -> {
                destroy();
                listener.onAdDismissed();
            }));
        listener.onAdShow();
    }

    public void destroy() {
        StandIn.remove(view);
    }

    public interface AdBannerActionListener {
        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int errorCode, String errorMsg);

        void onAdShow();
    }
}
