// Stand-in for the ad network SDK's reward (see com.google.android.gms.ads.StandIn).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
