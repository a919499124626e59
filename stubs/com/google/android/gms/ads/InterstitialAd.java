// Stand-in for Google Play services' InterstitialAd: MainActivity only declares a field of this type.
package com.google.android.gms.ads;

/**
 * Has none of the real class's methods.
 */
public class InterstitialAd {
}
