// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.reward), which cannot be had here.
// A rewarded video ad that never loads: isLoaded() is always false and its listener is never called.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    public boolean isLoaded() {
        return false;
    }

    /** No ad is ever served, so nothing loads. */
    public void loadAd(String adUnitId, AdRequest adRequest) {
    }

    /** Nothing is loaded, so nothing is shown. */
    public void show() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    }
}
