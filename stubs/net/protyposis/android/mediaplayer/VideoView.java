/*
 * Stand-in for the MediaPlayer-Extended library's VideoView (no registry serves it): a View that
 * plays one file at a time through the stand-in MediaPlayer. start(), seekTo() and the speed set
 * before the file is prepared take effect once it is. It draws no video frames.
 */
package net.protyposis.android.mediaplayer;

import android.content.Context;
import android.media.PlaybackParams;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.IOException;

/**
 * Extends plain View, unlike the library's VideoView, which is a SurfaceView; the platform player
 * here is given no surface to draw on.
 */
public class VideoView extends View {
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int seekWhenPrepared = -1;
    private float playbackSpeed = 1f;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    /**
     * Only the layout-inflation constructor exists here, whereas the library's class can also be
     * built from a Context alone.
     */
    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoURI(Uri uri) {
        stopPlayback();
        final MediaPlayer mp = mediaPlayer = new MediaPlayer();
        mp.player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer player) {
                prepared = true;
                if (playbackSpeed != 1f) {
                    setPlaybackSpeed(playbackSpeed);
                }
                if (seekWhenPrepared >= 0) {
                    player.seekTo(seekWhenPrepared);
                    seekWhenPrepared = -1;
                }
                if (startWhenPrepared) {
                    player.start();
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
            }
        });
        mp.player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer player) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        try {
            mp.player.setDataSource(getContext(), uri);
            mp.player.prepareAsync();
        } catch (IOException e) {
            Log.e("VideoView", "cannot open " + uri, e);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void start() {
        if (prepared) {
            mediaPlayer.player.start();
        } else {
            startWhenPrepared = true;
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (isPlaying()) {
            mediaPlayer.player.pause();
        }
    }

    public void seekTo(int msec) {
        if (prepared) {
            mediaPlayer.player.seekTo(msec);
        } else {
            seekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.player.isPlaying();
    }

    /**
     * Milliseconds; 0 before the file is prepared.
     */
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.player.getCurrentPosition() : 0;
    }

    /**
     * Milliseconds; -1 before the file is prepared.
     */
    public int getDuration() {
        return prepared ? mediaPlayer.player.getDuration() : -1;
    }

    /**
     * Kept for every later file too.
     */
    public void setPlaybackSpeed(float speed) {
        playbackSpeed = speed;
        if (prepared) {
            mediaPlayer.player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.player.release();
            mediaPlayer = null;
        }
        prepared = false;
        startWhenPrepared = false;
        seekWhenPrepared = -1;
    }
}
