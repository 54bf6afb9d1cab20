// Stand-in for the mediation ad SDK's template ad loader.
package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandIn;

import java.util.Collections;
import java.util.List;

public class MMAdTemplate {

    /**
     * Ignores both arguments; the SDK requests ads for this position id.
     */
    public MMAdTemplate(Context context, String positionId) {
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, TemplateAdListener listener) {
        StandIn.answer(() -> listener.onTemplateAdLoaded(Collections.singletonList(new MMTemplateAd(config))),
            listener::onTemplateAdLoadError);
    }

    public interface TemplateAdListener {
        void onTemplateAdLoadError(MMAdError error);

        void onTemplateAdLoaded(List<MMTemplateAd> ads);
    }
}
