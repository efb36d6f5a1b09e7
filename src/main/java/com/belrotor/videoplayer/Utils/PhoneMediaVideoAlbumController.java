/*
 * Builds the list of device video folders from MediaStore on a new background thread, keeping one
 * Album per bucket ID. For each new bucket it runs a second query that gathers every video path in
 * that bucket. The finished list is posted to the main thread through
 * MyApplication.applicationHandler and passed to the single static listener. That listener has to
 * be set with setLoadallvideomediainterface before the post runs, or the result is dropped. All
 * state here is static, so every caller shares one listener.
 */
package com.belrotor.videoplayer.Utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.belrotor.videoplayer.Model.Album;
import com.belrotor.videoplayer.MyApplication;

import java.io.File;
import java.util.ArrayList;

public class PhoneMediaVideoAlbumController {
    private static Context context;

    /**
     * The listener is read only when the result is delivered on the main thread, not when loading
     * starts, so whichever listener is set at that moment receives the list.
     */
    public static loadAllVideoAlbumMediaInterface loadallvideoalbummediainterface;

    public interface loadAllVideoAlbumMediaInterface {
        void loadAlbum(ArrayList<Album> folderlist);
    }

    public static void loadAllVideoAlbumMedia(Context c) {
        context = c;

        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Album> folderListArray = new ArrayList<Album>();
                // Holds the bucket IDs already turned into an Album; List.contains is a linear
                // scan, so checking each row costs time proportional to the number of folders
                // found so far.
                ArrayList<String> ids = new ArrayList<String>();

                final String[] projection = new String[]{
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.BUCKET_ID,
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Video.Media.DATA,

                };
                Cursor cursor = null;
                try {
                    // No selection or sort order is given, so every external video row is visited
                    // in the provider's default order, and the first row seen for a bucket
                    // supplies its name, cover path and id.
                    cursor = MyApplication.applicationContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            Album videoFolder = new Album();
                            videoFolder.bucket_id = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));

                            // One album per bucket
                            if (ids.contains(videoFolder.bucket_id)) {

                            } else {
                                videoFolder.foldername = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
                                videoFolder.coverThumb = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                videoFolder.folderPath = GetParentPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                                videoFolder.id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                                // This runs a nested query on the same background thread while the
                                // outer cursor is still open, and string concatenation turns a
                                // null bucket ID into the text "null".
                                videoFolder.pathlist = getBucketVideoPaths(videoFolder.bucket_id + "");
                                folderListArray.add(videoFolder);

                                ids.add(videoFolder.bucket_id);
                            }

                        }
                    }
                } catch (Exception e) {
                    // A failure ends the scan but is not rethrown, so the albums collected before
                    // it are still delivered below, possibly as an empty list.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            Log.e("messages", e.toString());
                        }
                    }
                }
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadallvideoalbummediainterface != null) {
                            loadallvideoalbummediainterface.loadAlbum(folderListArray);
                        }
                    }
                });
            }
        }).

                start();
    }

    public static ArrayList<String> getBucketVideoPaths(String bucketId) {
        ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = MyApplication.applicationContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME}, MediaStore.Video.Media.BUCKET_ID + " = ?", new String[]{bucketId}, null);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            do {
                paths.add(cursor.getString(columnIndex));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return paths;
    }

    /**
     * Resolves a relative path against the working directory and drops the last segment, so
     * /sdcard/Movies/a.mp4 gives /sdcard/Movies.
     */
    public static String GetParentPath(String path) {
        return new File(path).getAbsoluteFile().getParent();
    }


    public static loadAllVideoAlbumMediaInterface getLoadallvideoalbummediainterface() {
        return loadallvideoalbummediainterface;
    }

    public static void setLoadallvideomediainterface(loadAllVideoAlbumMediaInterface loadallvideomediainterface) {
        loadallvideoalbummediainterface = loadallvideomediainterface;
    }


    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    /**
     * A delay of exactly 0 uses post, and any other value, in milliseconds, uses postDelayed on
     * the same handler.
     */
    public static void runOnUIThread(Runnable runnable, long delay) {
        if (delay == 0) {
            MyApplication.applicationHandler.post(runnable);
        } else {
            MyApplication.applicationHandler.postDelayed(runnable, delay);
        }
    }

}
