/*
 * Wraps one MediaPlayer in a small state machine. setDataSource moves to PREPARING and starts
 * asynchronous preparation. setState records the request as targetState and acts only when the
 * current state allows it; onPrepared replays targetState, so a play request made while preparing
 * takes effect once ready. Each change goes to the state listener. While playing, a main-thread
 * Runnable reports position and duration every 250 ms, and completion sends one last report at
 * full duration before onCompletion.
 */
package com.sdk.imp.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

/**
 * A MediaPlayer driven by target states: 3 play, 4 pause, 6 released. Playing waits for the player
 * to be prepared. While it plays, the position is reported every 250 ms.
 */
public class Player {
    /**
     * Values of state and targetState. IDLE is only the starting value, and COMPLETED is set only
     * by the completion listener.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_RELEASED = 6;

    public interface PlaybackListener {
        void onProgress(int positionMs, int durationMs);

        void onCompletion();
    }

    public interface PlayerStateListener {
        void onStateChanged(int state);
    }

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Bound to the main looper, so progress callbacks always run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private PlaybackListener playbackListener;
    private PlayerStateListener stateListener;

    /**
     * Reposts itself only while state is PLAYING, so a pause, completion or release ends the chain
     * at its next run.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_PLAYING) {
                if (playbackListener != null) {
                    playbackListener.onProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
                handler.postDelayed(this, 250);
            }
        }
    };

    public Player(Context context) {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // PREPARED is set first so that setState(targetState) sees a ready player. A
                // targetState of IDLE, PREPARING or PAUSED then changes nothing.
                changeState(STATE_PREPARED);
                setState(targetState);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                changeState(STATE_COMPLETED);
                if (playbackListener != null) {
                    // Position is sent as the duration so that listeners reach the full 100%.
                    playbackListener.onProgress(mediaPlayer.getDuration(), mediaPlayer.getDuration());
                    playbackListener.onCompletion();
                }
            }
        });
    }

    private void changeState(int newState) {
        state = newState;
        if (stateListener != null) stateListener.onStateChanged(newState);
    }

    /**
     * MediaPlayer.setDataSource can throw. The state only becomes PREPARING after it succeeds.
     */
    public void setDataSource(String path) throws Exception {
        mediaPlayer.setDataSource(path);
        changeState(STATE_PREPARING);
        mediaPlayer.prepareAsync();
    }

    public void setState(int newState) {
        // Release is final: every later setState is ignored, and seekTo, setSurface and the volume
        // calls leave the released MediaPlayer alone.
        if (state == STATE_RELEASED) return;
        targetState = newState;
        // Accepted from any state. Pending progress posts are removed before the player is
        // released.
        if (newState == STATE_RELEASED) {
            handler.removeCallbacks(progress);
            mediaPlayer.release();
            changeState(STATE_RELEASED);
        } else if (newState == STATE_PLAYING && (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_COMPLETED)) {
            // Starts only from PREPARED, PAUSED or COMPLETED. From IDLE or PREPARING the request
            // waits in targetState for onPrepared; from COMPLETED, MediaPlayer restarts from the
            // beginning.
            mediaPlayer.start();
            changeState(STATE_PLAYING);
            handler.post(progress);
        } else if (newState == STATE_PAUSED && state == STATE_PLAYING) {
            // Acts only while playing. A pause asked for during preparation just sets targetState
            // to PAUSED, so onPrepared won't start playback.
            mediaPlayer.pause();
            changeState(STATE_PAUSED);
        }
    }

    public int getState() { return state; }

    public void seekTo(int positionMs) {
        // Allowed in PREPARED, PLAYING, PAUSED and COMPLETED.
        if (state >= STATE_PREPARED && state != STATE_RELEASED) mediaPlayer.seekTo(positionMs);
    }

    public void setSurface(Surface surface) {
        if (state != STATE_RELEASED) mediaPlayer.setSurface(surface);
    }

    /**
     * Unlike the volume and surface calls, this does not check for release.
     */
    public void setAudioStreamType(int streamType) { mediaPlayer.setAudioStreamType(streamType); }

    public void setMuted(boolean muted) { setStereoVolume(muted ? 0f : 1f, muted ? 0f : 1f); }

    public void setStereoVolume(float left, float right) {
        if (state != STATE_RELEASED) mediaPlayer.setVolume(left, right);
    }

    public void setPlaybackListener(PlaybackListener listener) { playbackListener = listener; }
    public void setPlayerStateListener(PlayerStateListener listener) { stateListener = listener; }
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) { mediaPlayer.setOnErrorListener(listener); }
}
