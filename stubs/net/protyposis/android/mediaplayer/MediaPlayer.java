/*
 * Stand-in for the MediaPlayer-Extended library (no registry serves it): only what the app calls,
 * handing on to android.media.MediaPlayer, which does the work.
 */
package net.protyposis.android.mediaplayer;

public class MediaPlayer {
    final android.media.MediaPlayer player = new android.media.MediaPlayer();

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public void start() {
        player.start();
    }

    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    public int getDuration() {
        return player.getDuration();
    }
}
