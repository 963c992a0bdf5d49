// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which cannot be had here.
// An ad service where no ad ever loads: this banner view stays empty and never calls its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is ever served, so nothing loads. */
    public void loadAd(AdRequest adRequest) {
    }

    /** The listener is never called, since no ad loads. */
    public void setAdListener(AdListener adListener) {
    }
}
