/*
 * Tests of app start-up: the splash screen, MainActivity's first run and its storage permission
 * request. The splash is checked to set its static ads object, finish, and start MainActivity,
 * whose first run stores default sort, replay and play settings, shows the Videos fragment and
 * asks for storage permission. Other tests feed denied or empty results to
 * onRequestPermissionsResult and check whether a new request follows, and check that settings
 * stored before start are kept.
 */
package com.belrotor.videoplayer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.belrotor.videoplayer.Activity.MainActivity;
import com.belrotor.videoplayer.Activity.Splash_Screen;
import com.belrotor.videoplayer.Fragment.VideoFragment;
import com.belrotor.videoplayer.Utils.Constant;
import com.belrotor.videoplayer.Utils.Preferenc;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensMainActivityWithDefaultSettingsAndVideosTab() {
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        assertNotNull(Splash_Screen.adsClass);
        assertTrue(splash.isFinishing());
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        Preferenc preferenc = new Preferenc(main);
        // Defaults written on first start: sort by name, repeat once and start over.
        assertEquals(Constant.sort_by_name, preferenc.getString(Constant.sort_type));
        assertEquals(Constant.Video_Repeat_Once, preferenc.getString(Constant.Video_Replay_Setting));
        assertEquals(Constant.Video_Play_StartOver, preferenc.getString(Constant.Video_Play_Setting));
        assertTrue(MainActivity.from_splash);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof VideoFragment);
        // The permission request uses the app's own request code.
        assertEquals(Constant.MY_PERMISSIONS_REQUEST_CODE, shadowOf(main).getLastRequestedPermission().requestCode);

        // Recreated, as after a rotation, it still shows one fragment.
        main = controller.recreate().get();
        shadowOf(getMainLooper()).idle();
        // One fragment shows the recreated activity did not add a second VideoFragment over the
        // one restored from its saved state.
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void deniedPermissionIsAskedAgainOnlyWhileTheUserCanBeAsked() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // With a rationale allowed, a denial leads to a new request; requests are compared by
        // identity because a repeat has equal contents.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(Constant.MY_PERMISSIONS_REQUEST_CODE, storage, denied);
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());

        // Denied with "don't ask again", or interrupted with empty results: nothing is asked.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(Constant.MY_PERMISSIONS_REQUEST_CODE, storage, denied);
        // Empty arrays are what an interrupted request delivers.
        main.onRequestPermissionsResult(Constant.MY_PERMISSIONS_REQUEST_CODE, new String[0], new int[0]);
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void storedSettingsAreKept() {
        Preferenc preferenc = new Preferenc(org.robolectric.RuntimeEnvironment.getApplication());
        preferenc.putString(Constant.sort_type, Constant.sort_by_size);
        preferenc.putString(Constant.Video_Replay_Setting, Constant.Video_Repeat_None);
        preferenc.putString(Constant.Video_Play_Setting, Constant.Video_Play_Ask);
        // Only setup is needed; the check is that start-up leaves the three stored values as they
        // were.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(Constant.sort_by_size, preferenc.getString(Constant.sort_type));
        assertEquals(Constant.Video_Repeat_None, preferenc.getString(Constant.Video_Replay_Setting));
        assertEquals(Constant.Video_Play_Ask, preferenc.getString(Constant.Video_Play_Setting));
    }
}
