package com.belrotor.videoplayer;

import android.content.Intent;

import com.belrotor.videoplayer.Activity.MainActivity;
import com.belrotor.videoplayer.Activity.Splash_Screen;
import com.belrotor.videoplayer.Fragment.VideoFragment;
import com.belrotor.videoplayer.Utils.Constant;
import com.belrotor.videoplayer.Utils.Preferenc;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Preferenc preferenc = new Preferenc(main);
        assertEquals(Constant.sort_by_name, preferenc.getString(Constant.sort_type));
        assertEquals(Constant.Video_Repeat_Once, preferenc.getString(Constant.Video_Replay_Setting));
        assertEquals(Constant.Video_Play_StartOver, preferenc.getString(Constant.Video_Play_Setting));
        assertTrue(MainActivity.from_splash);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof VideoFragment);
        assertEquals(Constant.MY_PERMISSIONS_REQUEST_CODE, shadowOf(main).getLastRequestedPermission().requestCode);
    }

    @Test
    public void storedSettingsAreKept() {
        Preferenc preferenc = new Preferenc(org.robolectric.RuntimeEnvironment.getApplication());
        preferenc.putString(Constant.sort_type, Constant.sort_by_size);
        preferenc.putString(Constant.Video_Replay_Setting, Constant.Video_Repeat_None);
        preferenc.putString(Constant.Video_Play_Setting, Constant.Video_Play_Ask);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(Constant.sort_by_size, preferenc.getString(Constant.sort_type));
        assertEquals(Constant.Video_Repeat_None, preferenc.getString(Constant.Video_Replay_Setting));
        assertEquals(Constant.Video_Play_Ask, preferenc.getString(Constant.Video_Play_Setting));
    }
}
