/*
 * Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): no network, no
 * real ads; only what the app calls.
 */
package com.facebook.ads;

public interface Ad {
}
