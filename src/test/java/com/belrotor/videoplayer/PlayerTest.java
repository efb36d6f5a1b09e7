/*
 * Robolectric tests for the video player activity. Before each test three 60-second videos are
 * added to one Movies folder; a test then opens one from the Videos tab or from a folder list and
 * drives playback through buttons, menu items, the start dialog and touch gestures. open stores
 * the activity controller, the player and its VideoView in fields that title, click, touch, swipe
 * and drawableOf read, so open has to run before those helpers. Time passes by idling the main
 * looper, and the positions and playlists the player saves are read back through Preferenc.
 */
package com.belrotor.videoplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrotor.videoplayer.Activity.MainActivity;
import com.belrotor.videoplayer.Activity.MyVideoPlayer;
import com.belrotor.videoplayer.Activity.VideoList;
import com.belrotor.videoplayer.Fragment.VideoFragment;
import com.belrotor.videoplayer.Utils.Constant;
import com.belrotor.videoplayer.Utils.Preferenc;

import net.protyposis.android.mediaplayer.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs the speed-recording shadow for MediaPlayer in every test of this class.
 */
@Config(shadows = PlayerTest.SpeedRecordingMediaPlayer.class)
public class PlayerTest extends AppTestBase {
    /**
     * The added video files, kept so their paths can be compared with the saved playlist.
     */
    private File gamma, beta, alpha;
    private Preferenc preferenc;
    /**
     * Kept so a test can pause, resume or change the configuration of the same player instance.
     */
    private ActivityController<MyVideoPlayer> controller;
    private MyVideoPlayer player;
    private VideoView videoView;

    /**
     * Robolectric's MediaPlayer, which keeps no playback speed, plus the last speed set.
     */
    @Implements(MediaPlayer.class)
    public static class SpeedRecordingMediaPlayer extends ShadowMediaPlayer {
        /**
         * Static, so it outlives each player instance; a test sets it to 0 to tell whether a later
         * call set it again.
         */
        static float speed;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            // Only the speed is recorded, overwriting the previous value.
            speed = params.getSpeed();
        }
    }

    @Before
    public void addVideos() throws Exception {
        // Shown Z to A: gamma, beta, alpha.
        alpha = addVideo("Movies", "alpha.mp4", 1000, 1000, 60000);
        beta = addVideo("Movies", "beta.mp4", 1000, 1000, 60000);
        gamma = addVideo("Movies", "gamma.mp4", 1000, 1000, 60000);
        // Reads the same preferences the app writes, through the application context.
        preferenc = new Preferenc(RuntimeEnvironment.getApplication());
    }

    /**
     * Taps row position of the Videos tab and opens the player with the intent the tap starts.
     */
    private void playFromVideosTab(int position) throws Exception {
        // Each call builds a new MainActivity; its videos arrive in the static
        // VideoFragment.arrayVideoDetails after start, so wait until all three are listed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> VideoFragment.arrayVideoDetails != null && VideoFragment.arrayVideoDetails.size() == 3);
        GridView grid = main.findViewById(R.id.grid_view);
        // getView builds the row for position directly, so the grid does not have to be laid out.
        open(grid.getAdapter().getView(position, null, grid), main);
    }

    private void open(View row, android.app.Activity list) {
        // The row's click starts the player intent from list, which nextStarted takes back so the
        // player can be built from it.
        row.performClick();
        Intent intent = nextStarted(list);
        controller = Robolectric.buildActivity(MyVideoPlayer.class, intent).setup();
        player = controller.get();
        videoView = player.findViewById(R.id.video_player);
        // Idling the looper lets work queued during start, such as preparing and starting the
        // video, run before any assertion.
        shadowOf(getMainLooper()).idle();
    }

    private String title() {
        return ((TextView) player.findViewById(R.id.video_title)).getText().toString();
    }

    private void click(int id) {
        player.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        // Each event is new, with down time 0 and no meta state, and goes straight to the
        // VideoView where the gestures are checked.
        videoView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private void swipe(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        // The first move decides the direction, the second one how far.
        touch(MotionEvent.ACTION_MOVE, fromX + Math.signum(toX - fromX) * 101, fromY + Math.signum(toY - fromY) * 101);
        // The second move is offset 101 px past the target too, so its distance from the first
        // move is exactly the intended span; from x 0 to 180 it moves to 101, then 281, a
        // difference of 180.
        touch(MotionEvent.ACTION_MOVE, toX + Math.signum(toX - fromX) * 101, toY + Math.signum(toY - fromY) * 101);
        // The release is at the target itself.
        touch(MotionEvent.ACTION_UP, toX, toY);
        shadowOf(getMainLooper()).idle();
    }

    private int width() {
        return player.getResources().getDisplayMetrics().widthPixels;
    }

    private int height() {
        return player.getResources().getDisplayMetrics().heightPixels;
    }

    private int drawableOf(int id) {
        // The drawable's shadow reports the resource id it was made from, so icons are compared by
        // id.
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsPausesAndSeeksTenSeconds() throws Exception {
        playFromVideosTab(0);
        assertTrue(videoView.isPlaying());
        assertEquals("gamma.mp4", title());
        // The 60000 ms duration is shown as minutes and seconds.
        assertEquals("01:00", ((TextView) player.findViewById(R.id.duration)).getText().toString());

        click(R.id.btnPlayPause);
        assertFalse(videoView.isPlaying());
        assertEquals(R.drawable.bvp_action_play, drawableOf(R.id.btnPlayPause));
        click(R.id.btnPlayPause);
        assertTrue(videoView.isPlaying());
        assertEquals(R.drawable.bvp_action_pause, drawableOf(R.id.btnPlayPause));

        int position = videoView.getCurrentPosition();
        click(R.id.seek_next);
        // A seek step is exactly 10000 ms forward or back.
        assertEquals(position + 10000, videoView.getCurrentPosition());
        click(R.id.seek_previous);
        assertEquals(position, videoView.getCurrentPosition());

        // Back from the background, the seek bar follows the video again (within one 50 ms step).
        controller.pause().resume();
        // Playback is restarted after the resume, then two seconds of looper time give the seek
        // bar's updates time to catch up.
        click(R.id.btnPlayPause);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        SeekBar seekBar = player.findViewById(R.id.seeker);
        assertEquals(videoView.getCurrentPosition(), seekBar.getProgress(), 50);
    }

    @Test
    public void nextAndPreviousWalkTheVideosTabAndSavePositions() throws Exception {
        playFromVideosTab(0);
        click(R.id.seek_next);
        int gammaLeft = videoView.getCurrentPosition();
        // Leaving a video saves its path and position into two parallel lists, Video_List and
        // Video_Duration, matched by index.
        click(R.id.video_next);
        assertEquals("beta.mp4", title());
        assertEquals(List.of(gamma.getPath()), preferenc.getListString(Constant.Video_List));
        assertEquals(List.of(gammaLeft), preferenc.getListInt(Constant.Video_Duration));

        click(R.id.seek_next);
        click(R.id.seek_next);
        int betaLeft = videoView.getCurrentPosition();
        // Going back from beta to gamma appends beta's entry after gamma's.
        click(R.id.video_previous);
        assertEquals("gamma.mp4", title());
        assertEquals(List.of(gamma.getPath(), beta.getPath()), preferenc.getListString(Constant.Video_List));
        assertEquals(List.of(gammaLeft, betaLeft), preferenc.getListInt(Constant.Video_Duration));

        // Leaving gamma again overwrites its entry.
        gammaLeft = videoView.getCurrentPosition();
        click(R.id.video_next);
        assertEquals(List.of(gammaLeft, betaLeft), preferenc.getListInt(Constant.Video_Duration));
        click(R.id.video_next);
        // Two more steps pass beta and stop on alpha, the last row.
        click(R.id.video_next);
        assertEquals("alpha.mp4", title());
    }

    @Test
    public void nextAndPreviousWalkTheFolderList() throws Exception {
        // The folder is keyed by the hash code of the videos' parent directory path, set both in
        // the static Constant.bucketid and as a string extra.
        Constant.bucketid = alpha.getParent().hashCode();
        Intent folder = new Intent(RuntimeEnvironment.getApplication(), VideoList.class)
                .putExtra(Constant.BUCKET_ID, String.valueOf(Constant.bucketid)).putExtra(Constant.Album, "Movies");
        VideoList videoList = Robolectric.buildActivity(VideoList.class, folder).setup().get();
        // The folder's videos arrive after start, so wait until all three are listed.
        waitUntil(() -> VideoList.arrayVideoDetails != null && VideoList.arrayVideoDetails.size() == 3);
        GridView grid = videoList.findViewById(R.id.grid_view);
        // No sort type is stored yet, so the folder keeps the media store's order.
        open(grid.getAdapter().getView(1, null, grid), videoList);
        // Row 1 in media store order is beta, the second one added.
        assertEquals("beta.mp4", title());
        click(R.id.video_next);
        assertEquals("gamma.mp4", title());
        click(R.id.video_previous);
        // Leaving beta a second time overwrites its entry, so the list keeps first-save order:
        // beta, then gamma.
        click(R.id.video_previous);
        assertEquals("alpha.mp4", title());
        assertEquals(List.of(beta.getPath(), gamma.getPath()), preferenc.getListString(Constant.Video_List));
    }

    /**
     * Seeds the play setting and one saved position for video, as a previous run of the player
     * would have left them.
     */
    private void storePosition(String setting, File video, int position) {
        preferenc.putString(Constant.Video_Play_Setting, setting);
        preferenc.putListString(Constant.Video_List, new ArrayList<>(List.of(video.getPath())));
        preferenc.putListInt(Constant.Video_Duration, new ArrayList<>(List.of(position)));
    }

    @Test
    public void startFollowsThePlaySetting() throws Exception {
        storePosition(Constant.Video_Play_Resume, gamma, 20000);
        playFromVideosTab(0);
        assertTrue(videoView.isPlaying());
        // The 500 ms tolerance covers the playback that continues after the player seeks to the
        // stored position.
        assertEquals(20000, videoView.getCurrentPosition(), 500);

        // Each playFromVideosTab builds a new player, which reads the setting again at start.
        storePosition(Constant.Video_Play_StartOver, gamma, 20000);
        playFromVideosTab(0);
        assertEquals(0, videoView.getCurrentPosition(), 500);

        storePosition(Constant.Video_Play_Ask, gamma, 20000);
        playFromVideosTab(0);
        // With Ask the player does not start; it waits on a dialog that names the video.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("gamma.mp4", ((TextView) dialog.findViewById(R.id.dialog_video_name)).getText().toString());
        assertFalse(videoView.isPlaying());
        dialog.findViewById(R.id.resume).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(videoView.isPlaying());
        assertEquals(20000, videoView.getCurrentPosition(), 500);

        playFromVideosTab(0);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.start_over).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(videoView.isPlaying());
        assertEquals(0, videoView.getCurrentPosition(), 500);
    }

    private void playToTheEnd() {
        // 60100 ms is the 60-second length plus 100 ms, enough for completion to be reported.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(60100));
    }

    @Test
    public void completionFollowsTheReplaySetting() throws Exception {
        // Under the default replay setting, completion starts the same video again.
        playFromVideosTab(0);
        playToTheEnd();
        assertTrue(videoView.isPlaying());
        assertEquals("gamma.mp4", title());

        // Repeat all moves on to the next row, beta, and keeps playing.
        preferenc.putString(Constant.Video_Replay_Setting, Constant.Video_Repeat_All);
        playToTheEnd();
        assertEquals("beta.mp4", title());
        assertTrue(videoView.isPlaying());

        // Repeat none stays on beta and stops.
        preferenc.putString(Constant.Video_Replay_Setting, Constant.Video_Repeat_None);
        playToTheEnd();
        assertEquals("beta.mp4", title());
        assertFalse(videoView.isPlaying());
    }

    @Test
    public void playerMenuSetsSpeedAndReplaySetting() throws Exception {
        playFromVideosTab(0);
        // fast_2second sets speed 2.0 and slow_2seconds 0.5, both through setPlaybackParams.
        clickMenuItem(player.findViewById(R.id.menu_option), R.id.fast_2second);
        assertEquals(2.0f, SpeedRecordingMediaPlayer.speed, 0);
        clickMenuItem(player.findViewById(R.id.menu_option), R.id.slow_2seconds);
        assertEquals(0.5f, SpeedRecordingMediaPlayer.speed, 0);
        // The speed stays for the next video.
        SpeedRecordingMediaPlayer.speed = 0;
        click(R.id.video_next);
        assertEquals(0.5f, SpeedRecordingMediaPlayer.speed, 0);

        clickMenuItem(player.findViewById(R.id.menu_option), R.id.repeat_all);
        assertEquals(Constant.Video_Repeat_All, preferenc.getString(Constant.Video_Replay_Setting));
        clickMenuItem(player.findViewById(R.id.menu_option), R.id.none);
        assertEquals(Constant.Video_Repeat_None, preferenc.getString(Constant.Video_Replay_Setting));
    }

    @Test
    public void gesturesToggleControlsSeekAndSetVolumeAndBrightness() throws Exception {
        playFromVideosTab(0);
        View controls = player.findViewById(R.id.video_control);
        // A single tap toggles the controls once the 300 ms of looper time have passed without a
        // second tap.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, controls.getVisibility());
        // The double-tap window is measured on the wall clock.
        Thread.sleep(300);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, controls.getVisibility());

        Thread.sleep(300);
        // Three quarters of the width lies in the right half, where a double tap seeks forward.
        float right = width() * 0.75f;
        int position = videoView.getCurrentPosition();
        touch(MotionEvent.ACTION_DOWN, right, 10);
        touch(MotionEvent.ACTION_UP, right, 10);
        touch(MotionEvent.ACTION_DOWN, right, 10);
        touch(MotionEvent.ACTION_UP, right, 10);
        shadowOf(getMainLooper()).idle();
        // The tolerance covers playback that continues while the taps are handled.
        assertEquals(position + 10000, videoView.getCurrentPosition(), 500);
        assertEquals(View.VISIBLE, controls.getVisibility());

        // Half the width seeks 30 s, on release.
        swipe(0, 10, width() / 2f, 10);
        // 10000 ms from the double tap plus 30000 ms from the half-width swipe.
        assertEquals(position + 40000, videoView.getCurrentPosition(), 500);
        assertTrue(videoView.isPlaying());

        // Up by a quarter of the height on the right half: half the volume range.
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 0 makes the result the swipe's share alone.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // From one pixel above the bottom up by a quarter of the height; with a height of 800 that
        // is 799 to 599.
        swipe(right, height() - 1, right, height() * 0.75f - 1);
        // The expected value uses integer division, so a maximum of 15 expects 7.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The same on the left half adds 50 to the brightness percentage.
        WindowManager.LayoutParams attributes = player.getWindow().getAttributes();
        // From 0.2, adding 50 percent gives 0.7, and the label shows the percentage as a whole
        // number.
        attributes.screenBrightness = 0.2f;
        player.getWindow().setAttributes(attributes);
        swipe(10, height() - 1, 10, height() * 0.75f - 1);
        assertEquals(0.7f, player.getWindow().getAttributes().screenBrightness, 0.001);
        assertEquals("Brightness: 70", ((TextView) player.findViewById(R.id.mPositionTextView)).getText().toString());
    }

    @Test
    public void lockRotationAndFirstRunHint() throws Exception {
        playFromVideosTab(0);
        // main_view holds the hint shown on the first run.
        View hint = player.findViewById(R.id.main_view);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertNotNull(hint.getBackground());
        // Back while the hint is shown clears its background instead of closing the player.
        player.onBackPressed();
        assertFalse(player.isFinishing());
        assertNull(hint.getBackground());

        // While locked the controls hide, only the lock button stays, and seek taps change
        // nothing.
        click(R.id.screen_lock);
        assertEquals(R.drawable.ic_lock, drawableOf(R.id.screen_lock));
        assertEquals(View.GONE, player.findViewById(R.id.video_control).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.screen_lock).getVisibility());
        int position = videoView.getCurrentPosition();
        click(R.id.seek_next);
        assertEquals(position, videoView.getCurrentPosition(), 500);
        click(R.id.screen_lock);
        click(R.id.seek_next);
        assertEquals(position + 10000, videoView.getCurrentPosition(), 500);

        // Rotate only requests landscape; the test then applies a landscape configuration itself
        // to reach the player's configuration handling.
        click(R.id.screen_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        // After the change the landscape control layout is visible and playback goes on.
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_view_control).getVisibility());
        assertTrue(videoView.isPlaying());
        // Left of the landscape centre, though right of the portrait one: a double tap seeks back.
        float left = width() * 0.4f;
        touch(MotionEvent.ACTION_DOWN, left, 10);
        touch(MotionEvent.ACTION_UP, left, 10);
        touch(MotionEvent.ACTION_DOWN, left, 10);
        touch(MotionEvent.ACTION_UP, left, 10);
        shadowOf(getMainLooper()).idle();
        // Back by 10000 ms from position + 10000.
        assertEquals(position, videoView.getCurrentPosition(), 500);

        // Only the first run shows the hint; a touch clears it.
        playFromVideosTab(0);
        assertEquals(View.GONE, player.findViewById(R.id.main_view).getVisibility());
        // The touch goes to the hint view of the first player, which still holds it.
        hint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, hint.getVisibility());
    }
}
