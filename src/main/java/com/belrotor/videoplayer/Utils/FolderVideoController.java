/*
 * Reads MediaStore's external video table on a new thread for each call and turns each row into a
 * VideoDetails. The finished list goes to the listener through
 * PhoneMediaVideoAlbumController.runOnUIThread. loadFolderVideoMedia limits the rows to bucket
 * Constant.bucketid, loadAllVideoMedia takes every row, and both go through loadVideoMedia. The
 * listener is read only at delivery, so setting it any time before then is enough; with none set,
 * the list is dropped.
 */
package com.belrotor.videoplayer.Utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.belrotor.videoplayer.Model.VideoDetails;

import java.util.ArrayList;

/**
 * Loads the videos of bucket Constant.bucketid, or of every bucket, on a worker thread and hands
 * them to the listener on the UI thread.
 */
public class FolderVideoController {
    private loadFolderVideoMediaInterface loadfoldervideomediainterface;

    public interface loadFolderVideoMediaInterface {
        void loadVideo(ArrayList<VideoDetails> arrVideoDetails);
    }

    public void setLoadallvideomediainterface(loadFolderVideoMediaInterface listener) {
        loadfoldervideomediainterface = listener;
    }

    public void loadFolderVideoMedia(Context context) {
        // bucketid is bound as the single ? argument and takes its value at the time of the call.
        loadVideoMedia(context, MediaStore.Video.Media.BUCKET_ID + " = ?", new String[]{String.valueOf(Constant.bucketid)});
    }

    public void loadAllVideoMedia(Context context) {
        // No selection, so every video row is read.
        loadVideoMedia(context, null, null);
    }

    private void loadVideoMedia(final Context context, final String selection, final String[] selectionArgs) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filled on the worker thread and handed over only after the loop ends, so the
                // listener gets it complete.
                final ArrayList<VideoDetails> videos = new ArrayList<>();
                String[] projection = new String[]{
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.DATE_TAKEN,
                };
                Cursor cursor = null;
                try {
                    // A null sort order leaves the row order to the provider.
                    cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                    // A null cursor ends the loop at once, giving an empty list.
                    while (cursor != null && cursor.moveToNext()) {
                        VideoDetails videoDetails = new VideoDetails();
                        videoDetails.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        videoDetails.displayname = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                        videoDetails.imageId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                        videoDetails.duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        videoDetails.dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                        videos.add(videoDetails);
                    }
                } catch (Exception e) {
                    Log.e("FolderVideoController", e.toString());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                PhoneMediaVideoAlbumController.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadfoldervideomediainterface != null) {
                            loadfoldervideomediainterface.loadVideo(videos);
                        }
                    }
                });
            }
        }).start();
    }
}
