/*
 * Stand-in for Google Mobile Ads: the state handed to OnInitializationCompleteListener.
 */
package com.google.android.gms.ads.initialization;

/**
 * Empty here; the real interface has getAdapterStatusMap.
 */
public interface InitializationStatus {
}
