/*
 * Starts the app the way a user would, for viewing rather than assertions. Every regular file
 * under the directory in the videos property, or the working directory by default, is passed to
 * addRow; then the splash screen is built and MainActivity is opened with the intent the splash
 * started. Once the Videos tab has its list, its rows are printed and the screen is drawn to a PNG
 * under target; the Folders tab is then opened and handled the same way. Native graphics mode and
 * the fixed 360x640 dp xhdpi screen give real pixels at a known size.
 */
package com.belrotor.videoplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belrotor.videoplayer.Activity.MainActivity;
import com.belrotor.videoplayer.Activity.Splash_Screen;
import com.belrotor.videoplayer.Fragment.AlbumFragment;
import com.belrotor.videoplayer.Fragment.VideoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: mvn -B test -Dtest=StartApp -Dvideos=DIR launches the app on the files under DIR,
 * prints its two tabs and draws them to target/start-videos.png and target/start-folders.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Files.walk descends into subdirectories; try-with-resources closes the stream and its
        // directory handles.
        try (Stream<Path> files = Files.walk(new File(System.getProperty("videos", ".")).getAbsoluteFile().toPath())) {
            files.filter(Files::isRegularFile).forEach(file -> addRow(file.toFile(), null));
        }
        Activity splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        // Building MainActivity from the splash's started intent follows the same path as a
        // launcher start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup().get();
        waitUntil(() -> VideoFragment.arrayVideoDetails != null);
        print("Videos", main, R.id.album_name, R.id.album_count);
        draw(main, "start-videos.png");

        main.findViewById(R.id.album_tab).performClick();
        // The wait also ends when the video list is empty, since the folder grid would then never
        // fill.
        waitUntil(() -> AlbumFragment.albumFragment != null && AlbumFragment.albumFragment.getView() != null
                && ((GridView) AlbumFragment.albumFragment.getView().findViewById(R.id.grid_view)).getAdapter().getCount() > 0
                || VideoFragment.arrayVideoDetails.isEmpty());
        // Folder rows are read from album_name and album_size, where video rows used album_count.
        print("Folders", main, R.id.album_name, R.id.album_size);
        draw(main, "start-folders.png");
    }

    private static void print(String tab, Activity activity, int firstText, int secondText) {
        GridView grid = activity.findViewById(R.id.grid_view);
        System.out.println(tab + ":");
        // Rows come from getView with no view to reuse, so the grid does not have to be laid out.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            System.out.println("  " + ((TextView) row.findViewById(firstText)).getText() + "  " + ((TextView) row.findViewById(secondText)).getText());
        }
    }

    private static void draw(Activity activity, String name) throws Exception {
        // Idling first lets pending layout and image loading finish before drawing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // Sized to the decor view as laid out on the configured screen; draw paints the whole view
        // tree into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist, as it does in a Maven build.
        File png = new File("target", name);
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
