package com.applovin.mediation;

/**
 * Stand-in for an AppLovin MAX error, as its listeners receive it.
 */
public interface MaxError {
}
