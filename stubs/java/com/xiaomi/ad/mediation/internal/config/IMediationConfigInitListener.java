// Stand-in for the mediation ad SDK's init listener.
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {

    void onFailed(int errCode);

    void onSuccess();
}
