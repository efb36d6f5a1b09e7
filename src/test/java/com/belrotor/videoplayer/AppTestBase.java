/*
 * Base for the app's Robolectric tests. Before each test, it registers the media provider, clears
 * the static fields the screens share and sets Api to an unused loopback address. Tests add videos
 * with addVideo, which writes the file, its media row and the player's media info. They then drive
 * the UI through clickMenuItem, wait for background work with waitUntil and read launched intents
 * with nextStarted.
 */
package com.belrotor.videoplayer;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belrotor.videoplayer.Activity.MainActivity;
import com.belrotor.videoplayer.Activity.Splash_Screen;
import com.belrotor.videoplayer.Activity.VideoList;
import com.belrotor.videoplayer.Fragment.AlbumFragment;
import com.belrotor.videoplayer.Fragment.VideoFragment;
import com.belrotor.videoplayer.Utils.Constant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import mediastore.MediaStoreProvider;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video files on disk with their rows in the media-store stand-in, the app's static state reset,
 * and the more-apps address pointed at a closed loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void resetApp() throws IOException {
        // Queries and inserts on MediaStore URIs, whose authority is media, reach
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Static fields keep their values between tests in one process, so each is reset. A null
        // adsClass makes VideoFragment create a new one.
        Splash_Screen.adsClass = null;
        MainActivity.from_splash = false;
        MainActivity.application_data = null;
        VideoFragment.videoFragment = null;
        VideoFragment.arrayVideoDetails = null;
        AlbumFragment.albumFragment = null;
        VideoList.arrayVideoDetails = null;
        // Off, so no native ad is requested.
        Constant.Display_Ads = false;
        Constant.bucketid = 0;
        // Port 0 lets the system pick a free port. The try closes the socket before Api is used,
        // so this socket no longer holds the port.
        try (ServerSocket closed = new ServerSocket(0)) {
            Constant.Api = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        // Icons load from the same address as the app list.
        Constant.Api_Image = Constant.Api;
    }

    /**
     * Writes a file of size bytes modified at modifiedSeconds, adds its media-store row and lets
     * the player open it as a clip of durationMs.
     */
    protected File addVideo(String folder, String name, int size, long modifiedSeconds, int durationMs) throws IOException {
        File dir = new File(storage.getRoot(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[size]);
        // setLastModified takes milliseconds, so 1000 seconds becomes 1000000. It runs before
        // addRow, so the row's DATE_TAKEN sees the new time.
        file.setLastModified(modifiedSeconds * 1000);
        addRow(file, durationMs);
        // The shadow player needs media info for a source before it can open it; the info is keyed
        // by the file path as a Uri.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(file.getPath())),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file;
    }

    /**
     * The media-store row of file: its folder is the bucket, its modification time the date.
     */
    protected static void addRow(File file, Integer durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        // Files in one folder share a bucket id, the hash code of the folder path, which a test
        // can put in Constant.bucketid.
        values.put(MediaStore.Video.Media.BUCKET_ID, String.valueOf(file.getParent().hashCode()));
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.DATE_TAKEN, file.lastModified());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Runs the main looper until the condition holds, for work that comes back from other threads.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass runs the UI-thread work queued so far, such as callbacks posted from
            // worker threads.
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Fails the test once 10 seconds have passed without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /**
     * Opens the popup menu of button and clicks its item itemId.
     */
    protected static void clickMenuItem(View button, int itemId) {
        button.performClick();
        shadowOf(getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's list is either inside its content view or is the content view itself.
        ListView list = (ListView) popup.getContentView().findViewById(android.R.id.list);
        if (list == null) {
            list = (ListView) popup.getContentView();
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                // Clicks by position, on the first item whose id matches.
                list.performItemClick(null, i, 0);
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    protected static Intent nextStarted(Activity activity) {
        // Takes the next started intent off the shadow's queue, or returns null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
