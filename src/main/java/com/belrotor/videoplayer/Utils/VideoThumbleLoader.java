package com.belrotor.videoplayer.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads MediaStore video thumbnails on two worker threads shared by every list. A recycled row shows only the thumbnail of
 * the id it was last asked for.
 */
public class VideoThumbleLoader {
    private final Context context;
    private static final ExecutorService executorService = Executors.newFixedThreadPool(2);

    public VideoThumbleLoader(Context context) {
        this.context = context;
    }

    /**
     * Shows loading (null clears the view) until the thumbnail of video id is loaded.
     */
    public void DisplayImage(final String id, Context context, final ImageView imageView, Drawable loading) {
        imageView.setTag(id);
        imageView.setImageDrawable(loading);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try {
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(VideoThumbleLoader.this.context.getContentResolver(),
                            Long.parseLong(id), MediaStore.Video.Thumbnails.MINI_KIND, null);
                } catch (Exception e) {
                    Log.e("VideoThumbleLoader", "no thumbnail for " + id + ": " + e);
                    return;
                }
                if (bitmap == null) {
                    return;
                }
                PhoneMediaVideoAlbumController.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (id.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
