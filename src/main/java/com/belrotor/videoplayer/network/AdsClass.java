/*
 * Loads and shows Facebook Audience Network ads for one Context: a full-screen interstitial and a
 * native ad drawn into a caller's LinearLayout. loadFacebookFullscreenAds has to run before
 * showFbInterstitial or displayFbInterstitial, because both call methods on fbFullscreen, which
 * only that method assigns. After each dismissal the listener loads a fresh interstitial so that
 * the next show can succeed. For native ads, loadFullFacebookNativeAd starts a request, and its
 * listener calls inflateFullAd once the matching ad arrives; inflateFullAd then fills the layout
 * and registers it for clicks.
 */
package com.belrotor.videoplayer.network;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrotor.videoplayer.R;
import com.belrotor.videoplayer.Utils.Constant;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdsClass {
    private static final String TAG = "AdsClass";
    /**
     * Holds the root of the most recently inflated native ad layout, and each inflate replaces the
     * reference.
     */
    LinearLayout adView;
    /**
     * Each loadFullFacebookNativeAd call sets this field, and the load callback checks identity
     * against it, so a response for an earlier request is dropped.
     */
    private NativeAd nativeAd;
    private Context activity;
    private InterstitialAd fbFullscreen;

    public AdsClass(Context context) {
        activity = context;
    }

    /**
     * nextInt(max - min) yields 0 to max - min - 1, and adding 1 gives 1 to max - min; for (1, 10)
     * that is nextInt(9), so 1 to 9 inclusive.
     */
    private int getRandomNumber(int min, int max) {
        return new Random().nextInt(max - min) + 1;
    }

    /*Facebook AD Starts*/

    /*Facebook Full Screen Add Start*/
    public void loadFacebookFullscreenAds() {

        // Registers these device hashes with AdSettings before every request so that those devices
        // receive test ads.
        List<String> testDevices = new ArrayList<String>();
        testDevices.add("77a5dd7f-2173-4b81-b79f-fdf3f6ce9369");
        testDevices.add("0844e8ce-4007-4d40-96be-f055c267b7da");
        AdSettings.addTestDevices(testDevices);

        // Each call creates a new InterstitialAd and replaces the previous one in fbFullscreen,
        // which is destroyed first so its listener and any load in flight go with it.
        if (fbFullscreen != null) {
            fbFullscreen.destroy();
        }
        fbFullscreen = new InterstitialAd(activity, activity.getResources().getString(R.string.facebook_fullscreen_ads_id));
        fbFullscreen.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(TAG, "onInterstitialDisplayed: ");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(TAG, "onInterstitialDismissed: ");
                // An interstitial is shown once, so a new one is requested right after dismissal
                // to be ready for the next show call.
                loadFacebookFullscreenAds();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Failures are only logged, with no retry, so isAdLoaded stays false until
                // something calls loadFacebookFullscreenAds again.
                Log.e(TAG, "onError facebook fullscreen: " + adError.getErrorMessage());

            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e(TAG, "fb fullscreen onAdLoaded: ");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e(TAG, "onAdClicked: ");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e(TAG, "onLoggingImpression: ");
            }
        });
        fbFullscreen.loadAd();
    }

    public void showFbInterstitial() {
        int randomNo = getRandomNumber(1, 10);
        Log.e(TAG, "facebook fullscreen: " + randomNo % Constant.Ad_Priority);

        // If the draw passes but no ad is ready, a load is started and nothing shows on this call;
        // if the draw fails, nothing happens at all.
        if (randomNo % Constant.Ad_Priority == 0) {
            if (fbFullscreen.isAdLoaded()) {
                fbFullscreen.show();
            } else {
                loadFacebookFullscreenAds();
            }
        }
    }

    public void displayFbInterstitial() {
        // Works like showFbInterstitial without the random gate: it shows whenever an ad is loaded
        // and otherwise starts a load for a later call.
        if (fbFullscreen.isAdLoaded()) {
            fbFullscreen.show();
        } else {
            loadFacebookFullscreenAds();
        }
    }

    /*Facebook Full Screen Native Add Start*/
    public void loadFullFacebookNativeAd(final LinearLayout nativeAdContainer, Boolean change_color) {


        List<String> testDevices = new ArrayList<String>();
        testDevices.add("77a5dd7f-2173-4b81-b79f-fdf3f6ce9369");
        testDevices.add("0844e8ce-4007-4d40-96be-f055c267b7da");
        AdSettings.addTestDevices(testDevices);

        nativeAd = new NativeAd(activity, activity.getResources().getString(R.string.facebook_native_ads_id));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");
                // Only show the ad that is currently requested
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                inflateFullAd(nativeAd, nativeAdContainer, change_color);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!");
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

    /**
     * The parameter shadows the field, so everything here works on the ad passed from onAdLoaded,
     * which has already been matched to the field.
     */
    private void inflateFullAd(NativeAd nativeAd, LinearLayout nativeAdContainer, Boolean change_color) {
        // Unregister last ad
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.facebook_native_ads_layout, nativeAdContainer, false);
        // The view is appended, so each successful load into the same container adds another ad
        // layout beside the earlier ones.
        nativeAdContainer.addView(adView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
        // Index 0 puts the AdChoices icon before any other child of its container.
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // change_color is a Boolean unboxed here, so null throws NullPointerException; true sets
        // the title, social context and body text to black.
        if (change_color) {
            nativeAdTitle.setTextColor(activity.getResources().getColor(R.color.black));
            nativeAdSocialContext.setTextColor(activity.getResources().getColor(R.color.black));
            nativeAdBody.setTextColor(activity.getResources().getColor(R.color.black));
        }

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space in the layout when there is no call to action, and
        // the button's text is still set either way.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button go in the clickable list, and the body and
        // social-context text views are left out. The adView root, media view and icon view are
        // passed to registerViewForInteraction, which fills the media and icon from the ad.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

}
