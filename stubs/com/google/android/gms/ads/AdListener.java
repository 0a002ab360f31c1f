// Stand-in for Google Mobile Ads' AdListener: there is no ad server here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
