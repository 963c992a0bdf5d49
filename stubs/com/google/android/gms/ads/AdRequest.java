// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which cannot be had here.
// An ad request holds nothing: no ad is ever served for it.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
