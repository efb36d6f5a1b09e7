/*
 * Shows a list of apps from MainActivity.application_data in a three-column grid below an ad area.
 * onCreateView builds the grid, and the shared AdsClass on Splash_Screen is then shown or created
 * just as in the album screen. The item width given to the adapter is worked out once from the
 * screen width and orientation when the view is created.
 */
package com.belrotor.videoplayer.Fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.belrotor.videoplayer.Activity.MainActivity;
import com.belrotor.videoplayer.Activity.Splash_Screen;
import com.belrotor.videoplayer.Adapter.AppListAdapter;
import com.belrotor.videoplayer.R;
import com.belrotor.videoplayer.Utils.Constant;
import com.belrotor.videoplayer.network.AdsClass;

public class AppListFragment extends Fragment {
    RecyclerView app_list;
    AppListAdapter adapter;
    LinearLayout ads_layout;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View v = inflater.inflate(R.layout.fragment_app_list, container, false);
        initializeView(v);
        // An existing AdsClass shows its interstitial at once; a new one only starts loading
        // fullscreen ads. The native ad goes into ads_layout only when Display_Ads is set.
        if (Splash_Screen.adsClass != null) {
            Splash_Screen.adsClass.showFbInterstitial();
            if (Constant.Display_Ads) {
                Splash_Screen.adsClass.loadFullFacebookNativeAd(ads_layout, true);
            }
        } else {
            Splash_Screen.adsClass = new AdsClass(getActivity());
            Splash_Screen.adsClass.loadFacebookFullscreenAds();
            if (Constant.Display_Ads) {
                Splash_Screen.adsClass.loadFullFacebookNativeAd(ads_layout, true);
            }
        }
        return v;
    }

    private void initializeView(View v) {
        app_list = v.findViewById(R.id.app_list);
        ads_layout = v.findViewById(R.id.ads_layout);

        // When application_data is null, no adapter or layout manager is set, so the list stays
        // empty.
        if (MainActivity.application_data != null) {
            adapter = new AppListAdapter(getActivity(), MainActivity.application_data);
            // The item width is handed to the adapter before the adapter is attached to the list.
            orientationBasedUI(getResources().getConfiguration().orientation);
            // The grid always has three columns; orientation changes only the item width.
            app_list.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            app_list.setAdapter(adapter);
        }
    }

    private void orientationBasedUI(int orientation) {
        final WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        if (adapter != null) {
            final int widthPixels;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                widthPixels = metrics.widthPixels / 2;
            } else {
                widthPixels = metrics.widthPixels / 3;
            }

            // The width is two thirds of half the screen width in portrait or of a third in
            // landscape. For a 1080 px wide portrait screen: 1080 / 2 = 540, then 540 * 2 / 3 =
            // 360. The multiply runs before the integer divide, so less is lost to rounding.
            int chipWidth = widthPixels * 2/3;

            adapter.setLayoutParams(chipWidth);
        }
    }
}
