// Stand-in for Google Mobile Ads' OnInitializationCompleteListener: there is no ad server here.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
