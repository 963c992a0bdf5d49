// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.reward), which cannot be had here.
// The reward a watched video would give; no video is ever watched here, so none is made.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
