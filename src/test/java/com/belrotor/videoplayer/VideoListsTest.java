/*
 * Robolectric tests that drive the video list screens over three videos added before each test:
 * the Videos tab of MainActivity, the Folders tab, the VideoList folder screen and the player's
 * duration text. Each test starts an activity and waits until its list reaches the expected count
 * or order. It then rebuilds the rows from the grid's adapter and checks their texts, the intent a
 * row click starts and the sort choice stored in Preferenc. The lists under test are static fields
 * of VideoFragment and VideoList, and the tests read them directly after each step.
 */
package com.belrotor.videoplayer;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.TextView;

import com.belrotor.videoplayer.Activity.MainActivity;
import com.belrotor.videoplayer.Activity.MyVideoPlayer;
import com.belrotor.videoplayer.Activity.VideoList;
import com.belrotor.videoplayer.Fragment.AlbumFragment;
import com.belrotor.videoplayer.Fragment.VideoFragment;
import com.belrotor.videoplayer.Model.VideoDetails;
import com.belrotor.videoplayer.Utils.Constant;
import com.belrotor.videoplayer.Utils.Preferenc;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoListsTest extends AppTestBase {
    /**
     * Kept so tests can compare against its real path and build the sibling Movies folder path,
     * which the app hashes into a bucket id.
     */
    private File gamma;

    @Before
    public void addVideos() throws Exception {
        // Names, sizes and dates each give another order; the dates are on 2020/09/13.
        long noon = 1599998000;
        // Sizes 3000, 1000 and 2000 rank alpha, gamma, beta by size; the date offsets rank beta,
        // alpha, gamma; the last argument is the duration in milliseconds, so 65000 shows as
        // 01:05.
        addVideo("Movies", "alpha.mp4", 3000, noon + 2000, 65000);
        addVideo("Movies", "beta.mp4", 1000, noon + 3000, 30000);
        gamma = addVideo("Camera", "gamma.mp4", 2000, noon + 1000, 90000);
    }

    private static List<String> names(List<VideoDetails> videos) {
        List<String> names = new ArrayList<>();
        for (VideoDetails video : videos) {
            names.add(video.displayname);
        }
        return names;
    }

    /**
     * Builds each row afresh with getView and a null convertView, so it reads what the adapter
     * would show now without the grid being laid out; textId picks the TextView read from every
     * row.
     */
    private static List<String> rowTexts(GridView grid, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            texts.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * Only the filtering step of the grid's search, which Android runs off the UI thread.
     */
    private static void filterOffTheUiThread(GridView grid, String text) {
        // Calls only performFiltering through reflection and skips publishResults, so a test can
        // check that computing matches alone leaves the shown list and count untouched.
        ReflectionHelpers.callInstanceMethod(((Filterable) grid.getAdapter()).getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, text));
    }

    private MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Loading runs asynchronously, so the test waits until the static list holds all three
        // videos before it reads the grid.
        waitUntil(() -> VideoFragment.arrayVideoDetails != null && VideoFragment.arrayVideoDetails.size() == 3);
        return main;
    }

    @Test
    public void videosTabListsFiltersAndOpensPlayer() throws Exception {
        MainActivity main = startMain();
        GridView grid = main.findViewById(R.id.grid_view);
        // The default order is by name, descending: gamma, beta, alpha. It matches neither the
        // sizes nor the dates.
        assertEquals(List.of("gamma.mp4", "beta.mp4", "alpha.mp4"), rowTexts(grid, R.id.album_name));
        assertEquals(List.of("01:30", "00:30", "01:05"), rowTexts(grid, R.id.video_duration_txt));
        // The date text of the first row, gamma, formatted as year/month/day.
        assertEquals("2020/09/13", rowTexts(grid, R.id.album_count).get(0));

        EditText search = main.findViewById(R.id.et_search);
        // Matching ignores case, so ALP keeps alpha.mp4, and the static list itself is replaced by
        // the filtered one until the search is cleared.
        search.setText("ALP");
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        assertEquals(List.of("alpha.mp4"), names(VideoFragment.arrayVideoDetails));
        search.setText("");
        waitUntil(() -> grid.getAdapter().getCount() == 3);

        // Row 0 is gamma in the restored name-descending order, so the player intent carries
        // gamma's path and index 0.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent intent = nextStarted(main);
        assertEquals(MyVideoPlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals(gamma.getPath(), intent.getStringExtra("video_path"));
        assertEquals("gamma.mp4", intent.getStringExtra("video_namer"));
        assertEquals(0, intent.getIntExtra("Position", -1));
        assertEquals("videolist", intent.getStringExtra("intent_from"));
    }

    private Intent openMoviesFolder(MainActivity main) throws Exception {
        // Switching tabs creates AlbumFragment; its static instance is polled until its grid shows
        // both folders.
        main.findViewById(R.id.album_tab).performClick();
        waitUntil(() -> AlbumFragment.albumFragment != null && AlbumFragment.albumFragment.getView() != null
                && ((GridView) AlbumFragment.albumFragment.getView().findViewById(R.id.grid_view)).getAdapter().getCount() == 2);
        GridView grid = AlbumFragment.albumFragment.getView().findViewById(R.id.grid_view);
        assertEquals(List.of("Movies", "Camera"), rowTexts(grid, R.id.album_name));
        // Movies holds alpha and beta and Camera holds gamma alone; the count text has no singular
        // form, giving 1 Videos.
        assertEquals(List.of("2 Videos", "1 Videos"), rowTexts(grid, R.id.album_size));
        grid.getAdapter().getView(0, null, grid).performClick();
        return nextStarted(main);
    }

    @Test
    public void foldersTabOpensFolderScreenWithItsVideos() throws Exception {
        MainActivity main = startMain();
        Intent intent = openMoviesFolder(main);
        assertEquals(VideoList.class.getName(), intent.getComponent().getClassName());
        // The bucket id is the hashCode of the folder's path string; the intent carries it as a
        // string, while Constant.bucketid holds the same value as an int.
        String bucket = String.valueOf(gamma.getParentFile().getParent().concat("/Movies").hashCode());
        assertEquals(bucket, intent.getStringExtra(Constant.BUCKET_ID));
        assertEquals(Integer.parseInt(bucket), Constant.bucketid);
        assertEquals("Movies", intent.getStringExtra(Constant.Album));

        // The captured intent builds VideoList, so the folder screen gets exactly the extras that
        // the click set.
        VideoList videoList = Robolectric.buildActivity(VideoList.class, intent).setup().get();
        waitUntil(() -> VideoList.arrayVideoDetails != null);
        // Only the Movies videos, again by name descending.
        assertEquals(List.of("beta.mp4", "alpha.mp4"), names(VideoList.arrayVideoDetails));
        assertEquals("Movies", ((TextView) videoList.findViewById(R.id.tool_text)).getText().toString());

        GridView grid = videoList.findViewById(R.id.grid_view);
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent play = nextStarted(videoList);
        assertEquals("alpha.mp4", play.getStringExtra("video_namer"));
        // Position is the index in the folder's own list, 1 for alpha, and the source tag becomes
        // album instead of videolist.
        assertEquals(1, play.getIntExtra("Position", -1));
        assertEquals("album", play.getStringExtra("intent_from"));

        // Size sorting starts descending: alpha with 3000 bytes comes before beta with 1000.
        // Choosing ascending then flips it.
        clickMenuItem(videoList.findViewById(R.id.menu), R.id.size);
        waitUntil(() -> names(VideoList.arrayVideoDetails).equals(List.of("alpha.mp4", "beta.mp4")));
        clickMenuItem(videoList.findViewById(R.id.menu), R.id.ascending);
        waitUntil(() -> names(VideoList.arrayVideoDetails).equals(List.of("beta.mp4", "alpha.mp4")));

        // Android filters on another thread (Robolectric on this one): only publishing may swap
        // the shown list.
        List<VideoDetails> shown = VideoList.arrayVideoDetails;
        filterOffTheUiThread(grid, "alp");
        assertSame(shown, VideoList.arrayVideoDetails);
        ((EditText) videoList.findViewById(R.id.et_search)).setText("alp");
        // Typing the same text runs filtering and publishing, and only then is the static list
        // replaced.
        assertEquals(List.of("alpha.mp4"), names(VideoList.arrayVideoDetails));
    }

    @Test
    public void foldersTabSearchesAndSortsByTheSizeOfItsVideos() throws Exception {
        MainActivity main = startMain();
        openMoviesFolder(main);
        GridView grid = AlbumFragment.albumFragment.getView().findViewById(R.id.grid_view);
        // After filtering alone the adapter still has both folders; the search through the text
        // field narrows it to Camera, ignoring case.
        filterOffTheUiThread(grid, "CAM");
        assertEquals(2, grid.getAdapter().getCount());
        ((EditText) AlbumFragment.albumFragment.getView().findViewById(R.id.et_search)).setText("CAM");
        assertEquals(List.of("Camera"), rowTexts(grid, R.id.album_name));

        // Movies holds 4000 bytes of video, Camera 2000.
        clickMenuItem(main.findViewById(R.id.menu), R.id.size);
        // Ascending by total size puts the smaller folder, Camera, first.
        clickMenuItem(main.findViewById(R.id.menu), R.id.ascending);
        waitUntil(() -> rowTexts(grid, R.id.album_name).equals(List.of("Camera", "Movies")));
    }

    @Test
    public void folderRowsAndPlayerShowTheHoursOfLongVideos() throws Exception {
        // 3725000 ms is 3725 s, that is one hour, two minutes and five seconds, so the text gains
        // an hours field: 01:02:05.
        File longVideo = addVideo("Long", "long.mp4", 1000, 1000, 3725000);
        // A second row in the same folder, added with null, must show an empty duration text.
        addRow(new File(longVideo.getParentFile(), "unknown.mp4"), null);
        // Sets by hand what a Folders tab click sets: the static bucket id, and the same id as a
        // string extra.
        Constant.bucketid = longVideo.getParent().hashCode();
        Intent folder = new Intent(RuntimeEnvironment.getApplication(), VideoList.class)
                .putExtra(Constant.BUCKET_ID, String.valueOf(Constant.bucketid)).putExtra(Constant.Album, "Long");
        VideoList videoList = Robolectric.buildActivity(VideoList.class, folder).setup().get();
        waitUntil(() -> VideoList.arrayVideoDetails != null);
        GridView grid = videoList.findViewById(R.id.grid_view);
        assertEquals(List.of("01:02:05", ""), rowTexts(grid, R.id.video_duration_txt));

        grid.getAdapter().getView(0, null, grid).performClick();
        MyVideoPlayer player = Robolectric.buildActivity(MyVideoPlayer.class, nextStarted(videoList)).setup().get();
        // Runs the tasks posted to the main looper, so the player has finished its setup before
        // the duration text is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("01:02:05", ((TextView) player.findViewById(R.id.duration)).getText().toString());
    }

    @Test
    public void sortMenuReordersOpenListsAndStoresChoice() throws Exception {
        MainActivity main = startMain();
        View menu = main.findViewById(R.id.menu);
        // Reads the same preferences the sort menu writes, to check the stored choice.
        Preferenc preferenc = new Preferenc(main);

        clickMenuItem(menu, R.id.size);
        // Size descending: alpha 3000, gamma 2000, beta 1000.
        waitUntil(() -> names(VideoFragment.arrayVideoDetails).equals(List.of("alpha.mp4", "gamma.mp4", "beta.mp4")));
        assertEquals(Constant.sort_by_size, preferenc.getString(Constant.sort_type));

        clickMenuItem(menu, R.id.date);
        // Date descending by offset: beta 3000, alpha 2000, gamma 1000.
        waitUntil(() -> names(VideoFragment.arrayVideoDetails).equals(List.of("beta.mp4", "alpha.mp4", "gamma.mp4")));
        assertEquals(Constant.sort_by_date, preferenc.getString(Constant.sort_type));

        clickMenuItem(menu, R.id.ascending);
        // Ascending applies to the current key, which is date, so gamma comes first.
        waitUntil(() -> names(VideoFragment.arrayVideoDetails).equals(List.of("gamma.mp4", "alpha.mp4", "beta.mp4")));
        assertTrue(preferenc.getBoolean(Constant.Ascending, false));

        clickMenuItem(menu, R.id.name);
        // The ascending choice stays when the key changes, so the names run from alpha to gamma.
        waitUntil(() -> names(VideoFragment.arrayVideoDetails).equals(List.of("alpha.mp4", "beta.mp4", "gamma.mp4")));
    }
}
