/*
 * Stand-in for the Audience Network ad SDK (an ad service, not rebuilt here): no network, no
 * real ads; only what the app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * A blank 16 dp square where the AdChoices icon goes.
 */
public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }
}
