package com.applovin.mediation.nativeAds;

/**
 * Stand-in for an AppLovin MAX native ad; the app only declares a field of this type.
 */
public class MaxNativeAd {
}
