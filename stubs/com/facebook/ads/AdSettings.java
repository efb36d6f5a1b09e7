/*
 * Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): no network, no
 * real ads; only what the app calls.
 */
package com.facebook.ads;

import java.util.List;

/**
 * With no real ads there is nothing to mark as a test device.
 */
public class AdSettings {
    public static void addTestDevices(List<String> devices) {
    }
}
