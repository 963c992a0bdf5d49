// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which cannot be had here.
// The callbacks an ad view or interstitial would make; in this stand-in no ad loads, so none is made.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
