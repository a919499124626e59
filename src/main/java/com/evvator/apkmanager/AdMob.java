/*
 * Finds the banner view in the given activity's layout, shows it only after an ad loads and hides
 * it when loading fails, then requests an ad keyed by the app name and two fixed words.
 */
package com.evvator.apkmanager;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdMob extends Activity{
    /**
     * Static, so it holds the view from the last activity passed in; the listener reads this
     * field, not a captured local.
     */
    static AdView adView;

    /**
     * The activity's layout must contain R.id.adView, or the cast view is null and the listener
     * call fails.
     */
    public static void adView(Activity mContext){
        adView = (AdView) mContext.findViewById(R.id.adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .addKeyword(mContext.getString(R.string.app_name))
                .addKeyword("applications")
                .addKeyword("application android")
                .build();
        adView.loadAd(adRequest);

        // Registers the cache directory for deletion when the VM exits normally.
        mContext.getCacheDir().deleteOnExit();
    }
}
