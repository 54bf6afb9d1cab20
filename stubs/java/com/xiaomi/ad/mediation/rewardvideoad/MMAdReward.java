// Stand-in for the mediation ad SDK's reward, of which the app reads nothing.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
