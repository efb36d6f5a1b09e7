/*
 * Each action builds an intent from getPackageName() or the fixed PUBLISHER name and starts it. No
 * state is kept between calls.
 */
package com.belrotor.videoplayer.Activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens, with the share, rate and more-apps actions of their menus.
 */
public class BaseActivity extends AppCompatActivity {
    private static final String PUBLISHER = "Belrotor";

    public void shareapp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the app's store web page, so it follows whichever package id is
        // installed.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    public void RateApp() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    public void MoreApp() {
        // Opens a store search for the apps of PUBLISHER.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + PUBLISHER)));
    }
}
