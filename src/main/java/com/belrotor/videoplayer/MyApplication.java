package com.belrotor.videoplayer;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.WindowManager;

/**
 * Holds the process-wide context, a handler on the main looper and the display size.
 */
public class MyApplication extends Application {
    public static volatile Context applicationContext;
    public static volatile Handler applicationHandler;
    public static Point displaySize = new Point();
    private static float density = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        applicationHandler = new Handler(getMainLooper());
        density = getResources().getDisplayMetrics().density;
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(displaySize);
    }

    /**
     * Density-independent pixels to pixels, rounded up; 4 at density 3 gives 12.
     */
    public static int dp(float value) {
        return (int) Math.ceil(density * value);
    }
}
