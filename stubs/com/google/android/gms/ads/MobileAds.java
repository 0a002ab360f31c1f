// Stand-in for Google Mobile Ads' MobileAds: there is no ad server here, so initialising
// only calls the listener back.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back at once, before initialize returns.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
