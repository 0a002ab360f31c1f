// Stand-in for Google Mobile Ads' InterstitialAd: there is no ad server here. It counts as
// loaded after loadAd, and show() closes it at once through its AdListener.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        // Closes even when nothing was loaded, where the library shows nothing and calls no
        // listener.
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
