/*
 * Stand-in for Google Mobile Ads, which no registry here serves and which is not rebuilt: there
 * is no ad service, so initialising only tells the listener that it is done.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The listener runs before initialize returns; the real SDK calls it later, once
        // initialisation ends.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
