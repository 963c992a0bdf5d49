// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which cannot be had here.
// A full-screen ad that never loads: isLoaded() is always false and its listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** No ad is ever served, so nothing loads. */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing is loaded, so nothing is shown. */
    public void show() {
    }

    public void setAdListener(AdListener adListener) {
    }
}
