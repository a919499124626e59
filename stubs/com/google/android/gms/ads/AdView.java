// Stand-in for Google Play services' AdView: there is no ad network here, so it never serves an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** No ad can be loaded: the listener hears so at once (3, "no fill"). */
    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            // The real AdView reports later, after a network request, not inside loadAd.
            adListener.onAdFailedToLoad(3);
        }
    }
}
