/*
 * Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): no network, no
 * real ads; only what the app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdIconView extends View {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
