package com.belrotor.videoplayer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belrotor.videoplayer.network.AdsClass;

/**
 * The launcher: creates the AdsClass the screens share, starts loading its fullscreen ad and opens
 * MainActivity.
 */
public class Splash_Screen extends AppCompatActivity {
    public static AdsClass adsClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adsClass = new AdsClass(this);
        adsClass.loadFacebookFullscreenAds();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
