/*
 * Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): no network, no
 * real ads; only what the app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
