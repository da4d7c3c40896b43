// Stand-in for the Play Services interstitial ad: ad services are not rebuilt here, so no ad ever loads
// (loadAd does nothing and calls no listener; isLoaded is always false).
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) { }

    public void setAdUnitId(String adUnitId) { }

    public void setAdListener(AdListener listener) { }

    public void loadAd(AdRequest request) { }

    public boolean isLoaded() { return false; }

    public boolean isLoading() { return false; }

    public void show() { }
}
