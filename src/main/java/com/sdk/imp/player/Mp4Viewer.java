/*
 * Shows video from a local file on a TextureView and sizes itself to the video's aspect ratio. The
 * surface listener gives the player a Surface when the texture is ready and takes it back when the
 * texture is destroyed. setDataSource reads the video's pixel size before passing the path to the
 * player, and onMeasure fits that size to the parent's constraints according to scalingMode.
 * Playback calls go straight through to the player's state. While attached to a window, the view
 * listens to system broadcasts: a screen-off event pauses playing video and sets
 * resumeAfterAttach, and the next user-present event plays it again.
 */
package com.sdk.imp.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.sdk.api.AdSdk;
import com.sdk.api.VideoCardAd;
import com.sdk.imp.VastReceiver;
import com.sdk.utils.MainThread;

import java.io.File;
import java.io.FileInputStream;

@TargetApi(14)
public class Mp4Viewer extends TextureView implements VastReceiver.VastReceiverListener {
    /**
     * Every constructor creates this in initView, and release only changes its state, so it stays
     * non-null.
     */
    private Player player;
    private PlayerEventListener listener;
    /**
     * Natural pixel size, set by setDataSource; 0 until then or after a failed read, and 0 makes
     * onMeasure skip aspect fitting.
     */
    private int videoWidth;
    private int videoHeight;
    // 1：完整显示，2：裁剪填满
    private int scalingMode = VideoCardAd.SCALE_CENTER_CROP;
    /**
     * Wraps the current SurfaceTexture and is replaced each time a texture becomes available.
     */
    private Surface surface;

    public Mp4Viewer(Context context) {
        super(context);
        initView();
    }

    public Mp4Viewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressWarnings("unused")
    public Mp4Viewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The player is created before the listener is set, so onSurfaceTextureAvailable can hand it
     * the surface.
     */
    private void initView() {
        player = new Player(getContext());
        setSurfaceTextureListener(surfaceListener);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        setFocusable(false);
    }


    private SurfaceTextureListener surfaceListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // A new Surface is wrapped each time because the previous one was released when its
            // texture was destroyed.
            Mp4Viewer.this.surface = new Surface(surface);
            if (player != null) player.setSurface(Mp4Viewer.this.surface);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The player is detached first so it never holds a Surface after it has been released.
            if (player != null) player.setSurface(null);
            Mp4Viewer.this.surface.release();
            // Returning true lets TextureView release the SurfaceTexture. It makes a new one when
            // the view is drawn again.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };


    /**
     * Takes effect at the next measure pass; this method does not request a layout.
     */
    public void setScalingMode(int mode) {
        scalingMode = mode;
    }

    /**
     * seek方法只是为了控制视频进度
     */
    public void seekTo(int timeMillisecond) {
        if (player != null) player.seekTo(timeMillisecond);
    }

    public void release() {
        // Only moves the player to the released state; onUserPresent checks for that state and
        // will not resume afterwards.
        player.setState(Player.STATE_RELEASED);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        //注册系统事件广播
        VastReceiver.register(getContext());
        // Registration here is undone in onDetachedFromWindow, where any exception is swallowed.
        VastReceiver.addListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
            VastReceiver.removeListener(this);
            VastReceiver.unregister(getContext());
        } catch (Throwable e) {
            //ignored
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the video size only for an UNSPECIFIED spec; for AT_MOST or
        // EXACTLY it returns the spec size, which is the box the video is fitted to.
        int measureWidth = TextureView.getDefaultSize(videoWidth, widthMeasureSpec);
        int measureHeight = TextureView.getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Center-inside shrinks whichever side is too long for the video's ratio. For a
            // 1920x1080 video in a 1080x1080 box, 1920*1080 > 1080*1080, so the height becomes
            // 1080*1080/1920 + 1 = 607 + 1 = 608. The +1 is added even when the division is exact.
            if (scalingMode == VideoCardAd.SCALE_CENTER_INSIDE) {
                if (videoWidth * measureHeight > measureWidth * videoHeight) {
                    measureHeight = measureWidth * videoHeight / videoWidth + 1;
                } else if (videoWidth * measureHeight < measureWidth * videoHeight) {
                    measureWidth = measureHeight * videoWidth / videoHeight + 1;
                }
            } else if (scalingMode == VideoCardAd.SCALE_CENTER_CROP) {
                if (videoWidth * measureHeight < measureWidth * videoHeight) {
                    measureHeight = measureWidth * videoHeight / videoWidth + 1;
                } else if (videoWidth * measureHeight > measureWidth * videoHeight) {
                    measureWidth = measureHeight * videoWidth / videoHeight + 1;
                }
            }
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }

    // 仅在 targetSdk <= 23 时设置背景色
    @Override
    public void setBackgroundColor(int color) {
        // For apps targeting above 23, every color is dropped, including the transparent one set
        // in initView.
        if (getContext().getApplicationInfo().targetSdkVersion <= 23) {
            super.setBackgroundColor(color);
        }
    }

    //尺寸要等到设置文件路径之后才能获取到
    public boolean setDataSource(String videoPath) {
        // Early failures leave the stored size and the player's source untouched.
        if (TextUtils.isEmpty(videoPath)) return false;
        if (!(new File(videoPath)).exists()) return false;

        // Width and height are read in separate attempts so that one failing does not lose the
        // other. A failed read leaves 0, which turns off aspect fitting in onMeasure.
        // The stream is closed and the retriever released even when a read throws.
        try (FileInputStream stream = new FileInputStream(videoPath)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // The retriever reads through the stream's descriptor, which stays open until the
                // try block ends.
                retriever.setDataSource(stream.getFD());
                String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                // A null or non-numeric value throws NumberFormatException, which the catch below
                // turns into 0.
                videoWidth = Integer.valueOf(width);
            } finally {
                retriever.release();
            }
        } catch (Exception e) {
            videoWidth = 0;
        }
        try (FileInputStream stream = new FileInputStream(videoPath)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(stream.getFD());
                String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                videoHeight = Integer.valueOf(height);
            } finally {
                retriever.release();
            }
        } catch (Exception e) {
            videoHeight = 0;
        }
        try {
            // The size read above is kept even if the player rejects the path. No layout is
            // requested, so the new size applies at the next measure pass.
            player.setDataSource(videoPath);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    public void play() {
        player.setState(Player.STATE_PLAYING);
    }

    public void pause() {
        player.setState(Player.STATE_PAUSED);
    }

    public int getPlaybackState() {
        return player.getState();
    }

    public void setMuted(boolean muted) {
        player.setMuted(muted);
    }

    public void setStereoVolume(float volumeLeft, float volumeRight) {
        player.setStereoVolume(volumeLeft, volumeRight);
    }

    public void setPlaybackListener(Player.PlaybackListener playbackListener) {
        player.setPlaybackListener(playbackListener);
    }

    public void setPlayerStateListener(Player.PlayerStateListener stateListener) {
        player.setPlayerStateListener(stateListener);
    }

    /**
     * This listener is called only from onVolumeChanged.
     */
    public void setEventListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        player.setOnErrorListener(onErrorListener);
    }

    /** Receiver event start */

    //解锁
    @Override
    public void onUserPresent(Intent intent) {
        if (player != null && player.getState() != Player.STATE_RELEASED) {
            // The flag is cleared before play(), so one unlock resumes playback at most once per
            // screen-off pause.
            if (resumeAfterAttach) {
                resumeAfterAttach = false;
                play();
            }
        }
    }

    //音量调节
    @Override
    public void onVolumeChanged(Intent intent) {
        // The broadcast is forwarded without any of its details.
        if (listener != null) listener.onPlayerEvent();
    }

    /**
     * True from a screen-off pause until the next user-present event.
     */
    private boolean resumeAfterAttach = false;

    /**
     * 熄屏
     */
    @Override
    public void onScreenOff(Intent intent) {
        boolean screenLocked = MainThread.isScreenLocked(AdSdk.getContext());
        // Playback pauses and is marked for resume only when it is playing and isScreenLocked
        // returns false.
        if (player != null && player.getState() == Player.STATE_PLAYING && !screenLocked) {
            resumeAfterAttach = true;
            pause();
        }
    }

    //系统dialog
    @Override
    public void onCloseSystemDialogs(Intent intent) {
    }

    /**
     * Fired once for each volume-change broadcast received while attached.
     */
    public interface PlayerEventListener {
        void onPlayerEvent();
    }
}
