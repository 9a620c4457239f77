package com.applovin.sdk;

/**
 * Stand-in for the configuration that the AppLovin SDK hands to its initialisation listener.
 */
public class AppLovinSdkConfiguration {
}
