/*
 * Shows a still bitmap, or plays a GIF read by GifDecoder on a background thread. That thread runs
 * decodeLoop, which takes each frame, stores it in currentFrame, posts showFrame to the main
 * thread and sleeps for the frame's delay. running keeps the loop going, frameReady asks for a
 * single frame while stopped, and decodeThread, guarded by lock, is checked before a new thread
 * starts. stopAnimation interrupts the thread and queues resetState.
 */
package com.sdk.imp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public class GifImageView extends ImageView implements View.OnTouchListener {
    /**
     * Bound to the main looper, so showFrame and resetState posted from the decode thread run on
     * the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running;
    private volatile boolean frameReady;
    private boolean stopOnTouch;
    private volatile GifDecoder decoder;
    private volatile Bitmap currentFrame;
    /**
     * Values of 0 or below leave each frame's own GIF delay in effect.
     */
    private long minFrameDelay = -1;// 强制设置图片帧之间的延迟（以毫秒为单位）。

    private Object lock = new Object();
    private volatile GifThread decodeThread;
    private volatile boolean pendingReset;

    // 安全绘制任务
    private final Runnable showFrame = new Runnable() {
        @Override
        public void run() {
            // The field may have been replaced since this was posted, so the current value is read
            // and a null or recycled bitmap is skipped.
            if (currentFrame == null || currentFrame.isRecycled()) {
                return;
            }
            setImageBitmap(currentFrame);
        }
    };

    // 安全重置任务
    private final Runnable resetState = new Runnable() {
        @Override
        public void run() {
            // A source or thread started since the stop cancels the reset.
            if (!pendingReset) return;
            currentFrame = null;
            decoder = null;
            synchronized (lock) {
                decodeThread = null;
            }
            pendingReset = false;
        }
    };

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context) {
        super(context);
    }

    /**
     * 主要功能：显示位图，或将输入流交给 GifDecoder 解码并播放
     *
     * @param source source Bitmap or GIF as InputStream
     */

    public void setSource(Object source) {
        if (source == null) {
            return;
        }

        if (source instanceof Bitmap) {
            setImageBitmap((Bitmap) source);
            setScaleType(ScaleType.FIT_XY);
        } else if (source instanceof InputStream) {
            loadStream((InputStream) source);
            // loadStream already started a thread if playback was on; this starts one only when
            // decoding succeeded and playback was off.
            if (!isRunning() && decoder != null) {
                startAnimation();
            }
        }
    }

    /**
     * 主要功能：读取 GIF 输入流，并启动解码线程或定位到第一帧。
     */
    public void loadStream(InputStream in) {
        decoder = new GifDecoder();
        try {
            decoder.read(in, 0);
        } catch (Exception e) {
            // On a read failure the previous decoder is dropped too, and playback is not started.
            decoder = null;
            return;
        }
        // A reset still queued from an earlier stop would otherwise wipe the new decoder.
        pendingReset = false;

        if (running) {
            // 如果 'running' 为 true，启动解码线程。
            startThread();
        } else {
            // 如果 'running' 为 false，则先定位到第一帧。
            seekToFrame(0);
        }
    }

    /**
     * 主要功能：寻求 GIF 上的特定时间/帧（异步）。
     *
     * @param frameNumber - The frame to seek to, starting with 1.
     */
    public void seekToFrame(int frameNumber) {
        if (decoder.getCurrentFrameIndex() == frameNumber) {
            return;
        }

        if (decoder.moveToFrame(frameNumber - 1)) {
            // 在手动调动一个位置后，确保当前帧可绘。
            if (!running) {
                // While stopped, frameReady lets startThread run one pass of decodeLoop that posts
                // a single frame and then exits.
                frameReady = true;
                startThread();
            }
        }
    }

    /**
     * 主要功能：在 GifImageView 上启动 GIF 的动画显示。
     */
    public void startAnimation() {
        running = true;
        startThread();
    }

    /**
     * 主要功能：停止 GIF 在 GifImageView 上的动画显示。
     */
    public void stopAnimation() {
        running = false;
        frameReady = false;// 禁止动画中应绘制最后一帧
        pendingReset = true; //让线程完成后重置状态。
        // The flags are set before the interrupt, so the thread's next check of running ends its
        // loop.
        stopThread();
        mainHandler.post(resetState);// 投递重置任务
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && stopOnTouch) {
            stopAnimation();
        }
        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    /**
     * 主要功能：确定 GIF 当前是否在 GifImageView 上播放。
     *
     * @return {@code true} if GIF is playing back on GifImageView, {@code false} if not.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * 主要功能：在需要时启动解码线程
     */
    private void startThread() {
        // Needs playback or a pending single frame, a decoder, and no recorded thread.
        if ((running || frameReady)
                && decoder != null
                && decodeThread == null) {
            // 使用锁确保线程安全
            synchronized (lock) {
                pendingReset = false;
                decodeThread = new GifThread(this);
                decodeThread.start();
            }
        }
    }

    /**
     * 主要功能： 移动当前帧数据，解码其数据，并等待显示时间。
     */
    public void decodeLoop() {
        while (running || frameReady) {
            boolean advanced = decoder.advance();// 在继续计算延迟时间前进帧
            long delay = 0;
            frame:
            {
                try {
                    long before = System.nanoTime();
                    currentFrame = decoder.getNextFrame();// 从解码器获取下一个准备好的帧。
                    // Decode time in ms is taken off the frame's delay: a 100 ms frame that took
                    // 30 ms to decode sleeps 70 ms. A positive minFrameDelay replaces the sleep
                    // whenever the remainder is positive.
                    delay = (System.nanoTime() - before) / 1000000;
                } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {// 取帧失败时跳过本帧的显示
                    break frame;
                }

                try {
                    mainHandler.post(showFrame);// 安全发布任务
                } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
                }
            }

            // The single-frame request is used up after one pass.
            frameReady = false;

            // 只有在动画仍在运行时才计算并睡眠。
            if (!running || !advanced) {
                // This also ends a single-frame pass while stopped, and it clears running when
                // advance reports no next frame.
                running = false;
                break;
            }

            try {
                int ms = (int) (decoder.getNextDelay() - delay);
                if (ms > 0) {
                    // 设置了最小帧延迟时使用该延迟，否则使用计算出的延迟。
                    Thread.sleep((minFrameDelay <= 0) ? ms : minFrameDelay);
                }
            } catch (InterruptedException e) {
            }

            // 睡眠后检查 running. A thread that was stopped and replaced by a newer one ends here too.
            if (!running || decodeThread != Thread.currentThread()) {
                break;
            }
        }

        // Posted again if a stop's reset is still pending; resetState acts only once because it
        // clears the flag.
        if (pendingReset) {
            mainHandler.post(resetState);// 安全清理
        }

        // 线程正常结束后，清理引用
        synchronized (lock) {
            // Cleared under the lock so that startThread can create a new thread. A newer
            // thread's reference stays.
            if (decodeThread == Thread.currentThread()) {
                decodeThread = null;
            }
        }
    }

    /**
     * 安全停止线程
     */
    public void stopThread() {
        running = false;
        synchronized (lock) {
            if (decodeThread != null) {
                // The interrupt wakes a sleeping loop early. The check after sleeping then ends
                // it, because running is false and the thread is no longer recorded.
                decodeThread.interrupt();// 中断线程
                // Clearing the weak reference stops only a thread that has not yet fetched its
                // view in run.
                decodeThread.release();// 释放资源
                decodeThread = null;// 清除引用
            }
        }
    }

    /**
     * 静态内部类，避免匿名内部类强引用
     */
    public static class GifThread extends Thread {
        /**
         * Held weakly until run fetches the view; decodeLoop then holds the view for the rest of
         * the thread's life.
         */
        private WeakReference<GifImageView> viewRef;

        public GifThread(GifImageView view) {
            super();
            if (view != null) {
                this.viewRef = new WeakReference<GifImageView>(view);
            }
        }

        /**
         * 主要功能：在线程中运行视图的解码循环。
         */
        @Override
        public void run() {
            super.run();
            if (viewRef != null) {
                GifImageView view = this.viewRef.get();
                if (view != null) {
                    view.decodeLoop();
                }
            }
        }

        /**
         * 主要功能：释放弱引用
         */
        public void release() {
            if (viewRef != null) {
                viewRef.clear();
                viewRef = null;
            }
        }
    }

}
