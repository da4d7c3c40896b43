// Stand-in for the Play Services ad listener: ad services are not rebuilt here; callers override what they need.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() { }
}
