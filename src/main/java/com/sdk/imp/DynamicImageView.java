/*
 * Shows a drawable scaled to cover the view and centred, and lets the user shift it by dragging
 * and by tilting the device. onGlobalLayout builds the cover fit in a base matrix, and drag and
 * tilt steps collect in a user matrix. After each change, clampImageToView applies their product,
 * pushed back so no gap shows at an edge. Attaching creates a MotionHandler, starts its per-frame
 * ScrollRunnable and registers it for accelerometer readings; detaching stops the loop and
 * unregisters it.
 */
package com.sdk.imp;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.sdk.api.R;

/**
 * 功能描述：处理动态 ImageView 的类
 */
public class DynamicImageView extends ImageView implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Kept from attach so that detach unregisters the listener from the same manager.
     */
    private SensorManager sensorManager;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets onGlobalLayout rebuild the cover-fit base matrix after every layout pass; the
        // listener is removed again on detach.
        getViewTreeObserver().addOnGlobalLayoutListener(this);

        // A fresh handler on every attach, so drag state and tilt readings start from zero; its
        // scroller is null here, so the frame loop always starts.
        motionHandler = new MotionHandler();

        if (motionHandler.scroller == null) {
            motionHandler.scroller = motionHandler.new ScrollRunnable();
            postCompat(this, motionHandler.scroller);
        }

        // In the layout editor the frame loop still runs, but no accelerometer is registered, so
        // only touch moves the image.
        if (isInEditMode()) {
            return;
        }

        // 注册加速度传感器
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                // Readings arrive through onSensorChanged and overwrite tiltX and tiltY, which the
                // frame loop reads on its next run.
                sensorManager.registerListener(motionHandler, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);

        if (motionHandler != null && motionHandler.scroller != null) {
            // stop() makes a run already dispatched return without reposting, and removeCallbacks
            // drops one still queued.
            motionHandler.scroller.stop();
            removeCallbacks(motionHandler.scroller);
            motionHandler.scroller = null;
        }

        if (isInEditMode()) {
            return;
        }

        // 取消注册加速度传感器
        if (sensorManager != null) {
            sensorManager.unregisterListener(motionHandler);
        }
    }

    /**
     * 主要功能；使用 MotionHandler 类处理触摸事件并更新拖动状态。
     *
     * @param v     The view the touch event has been dispatched to.
     * @param event The MotionEvent object containing full information about
     *              the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 使用 MotionHandler 类处理触摸事件
        motionHandler.handleTouch(event);
        // Returning true consumes the gesture, so the view's own touch handling never sees it;
        // clicks come only from performClick in handleTouch.
        return true;
    }

    /**
     * Shared state between touch and sensor: the sensor callback writes the tilt values,
     * handleTouch writes the dragging flag, and ScrollRunnable reads both on every frame.
     */
    public class MotionHandler implements SensorEventListener {

        /**
         * 主要功能：处理传感器内容并更新 x、y 轴倾斜值
         *
         * @param event the {@link SensorEvent SensorEvent}.
         */
        @Override
        public void onSensorChanged(SensorEvent event) {
            tiltX = event.values[0];// 获取 x 轴倾斜值
            tiltY = event.values[1];// 获取 y 轴倾斜值
        }

        /**
         * 主要功能：当传感器的精度发生变化时调用。
         *
         * @param sensor   传入的传感器对象
         * @param accuracy 传入的精度值
         */
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public ScrollRunnable scroller;
        private boolean dragging;
        /**
         * lastX and lastY are the centroid the next drag step is measured from; lastPointerCount
         * is set to 0 on release, so the next gesture starts as a count change.
         */
        private float lastX, lastY, lastPointerCount, tiltX = 0f, tiltY = 0f;
        private VelocityTracker velocityTracker;

        public boolean handleTouch(MotionEvent event) {
            int pointerCount = event.getPointerCount();
            float x = 0, y = 0;

            // 计算所有触摸点的平均值（如果是多点触摸）
            for (int i = 0; i < pointerCount; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }
            // Two fingers at x=100 and x=300 give x=200, so a second finger landing moves the
            // point; the count check below absorbs that jump.
            x /= pointerCount;
            y /= pointerCount;

            // 当手指数量发生变化时，重置拖动状态
            if (pointerCount != lastPointerCount) {
                dragging = false;
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }
                lastX = x;
                lastY = y;
            }

            lastPointerCount = pointerCount;

            // getAction keeps the pointer index bits, so secondary pointer down and up events fall
            // to default; finger changes are handled by the count check instead.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 手指按下时，初始化速度追踪器
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        velocityTracker.clear();
                    }
                    velocityTracker.addMovement(event);
                    lastX = x;
                    lastY = y;
                    dragging = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // 手指移动时，计算移动距离并更新图片位置
                    float dx = x - lastX;
                    float dy = y - lastY;

                    // 如果移动距离超过阈值，则认为是拖动操作
                    if (!dragging) {
                        // lastX and lastY do not move until dragging starts, so this is the
                        // distance from the down point; dx=6, dy=8 gives exactly 10, which is not
                        // enough.
                        dragging = Math.sqrt((dx * dx) + (dy * dy)) > 10;
                    }

                    if (dragging) {
                        // 更新图片位置
                        if (getDrawable() != null) {
                            userMatrix.postTranslate(dx, dy);
                            clampImageToView(DynamicImageView.this);
                        }

                        lastX = x;
                        lastY = y;

                        // 更新速度追踪器
                        if (velocityTracker != null) {
                            velocityTracker.addMovement(event);
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // 手指抬起或取消时，结束拖动或处理点击事件
                    if (dragging) {
                        dragging = false;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A release without a drag counts as a click. A cancelled touch does not.
                        performClick();// 处理点击事件
                    }
                    lastPointerCount = 0;
                    if (velocityTracker != null) {
                        // The tracker goes back to the pool; the next ACTION_DOWN obtains a new
                        // one.
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;

                default:
                    // 其他类型的触摸事件不处理
                    break;
            }
            return true;
        }

        /**
         * Reposts itself every frame while attached, moving the image by maxSpeed pixels per axis
         * or not at all. velocityX and velocityY follow the tilt in steps of acceleration. While
         * the tilt is more than threshold ahead of them, the image moves toward it. Once they
         * catch up, it keeps moving only if the tilt exceeds tiltThreshold and no drag is under
         * way.
         */
        public class ScrollRunnable implements Runnable {

            private float velocityX = 0, velocityY = 0;
            private boolean stopped = false;
            private float maxSpeed = 8f,
                    acceleration = 0.1f,
                    threshold = 0.5f,
                    tiltThreshold = 2f;

            public void stop() {
                stopped = true;
            }

            @Override
            public void run() {
                if (stopped) {
                    return;
                }

                // Holding tiltX=3 from rest, velocityX rises by 0.1 per frame and the image moves
                // 8 px per frame while the gap exceeds 0.5. After that, the fallback below keeps
                // it moving since 3 > 2.
                float directionX = 0, directionY = 0;

                // 根据 x 轴倾斜调整速度
                if ((MotionHandler.this.tiltX - velocityX) > threshold) {
                    directionX = maxSpeed;
                    velocityX += acceleration;
                } else if ((MotionHandler.this.tiltX - velocityX) < -threshold) {
                    directionX = -maxSpeed;
                    velocityX -= acceleration;
                }

                // 根据 y 轴倾斜调整速度
                if ((MotionHandler.this.tiltY - velocityY) > threshold) {
                    directionY = maxSpeed;
                    velocityY += acceleration;
                } else if ((MotionHandler.this.tiltY - velocityY) < -threshold) {
                    directionY = -maxSpeed;
                    velocityY -= acceleration;
                }

                // 如果没有方向且未拖动，但倾斜超过阈值，则按倾斜方向以最大速度滚动
                if (directionX == 0 && !isDragging(MotionHandler.this)) {
                    // With tiltX=1 the catch-up moves the image for about five frames, then this
                    // fallback does nothing because 1 is below 2, so the image stops.
                    if (MotionHandler.this.tiltX > tiltThreshold) {
                        directionX = maxSpeed;
                    } else if (MotionHandler.this.tiltX < -tiltThreshold) {
                        directionX = -maxSpeed;
                    }
                }

                if (directionY == 0 && !isDragging(MotionHandler.this)) {
                    if (MotionHandler.this.tiltY > tiltThreshold) {
                        directionY = maxSpeed;
                    } else if (MotionHandler.this.tiltY < -tiltThreshold) {
                        directionY = -maxSpeed;
                    }
                }
                int orientation = 0;
                Context context = DynamicImageView.this.getContext();
                if (context != null) {
                    Resources resources = context.getApplicationContext().getResources();
                    if (resources != null) {
                        // Read from the application resources on every frame; without a context,
                        // orientation stays 0 and no swap happens.
                        orientation = resources.getConfiguration().orientation;
                    }
                }
                boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

                if (isLandscape) {
                    // 横屏模式下交换 x 和 y 方向的速度
                    float temp = directionX;
                    // Only the two step values trade places; their signs stay as computed.
                    directionX = directionY;
                    directionY = temp;
                }

                // 应用滚动
                userMatrix.postTranslate(directionX, directionY);
                clampImageToView(DynamicImageView.this);

                // 继续动画循环
                postFrameCallback(DynamicImageView.this, DynamicImageView.this, this);
            }
        }

    }

    /**
     * Cover-fit scale and centring, rebuilt in onGlobalLayout.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Scratch result of getCombinedMatrix, overwritten on every call, so a caller must read it
     * before the next call.
     */
    private final Matrix combinedMatrix = new Matrix();
    /**
     * Accumulated drag and tilt offsets in view pixels, cleared on each global layout.
     */
    private final Matrix userMatrix = new Matrix();
    private final RectF imageBounds = new RectF();
    private float aspectRatio = 0f; // 存储宽高比，作为成员变量
    private MotionHandler motionHandler;

    public DynamicImageView(Context context) {
        this(context, null);
    }

    public DynamicImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The MATRIX scale type makes setImageMatrix take effect; onGlobalLayout sets it again.
        super.setScaleType(ScaleType.MATRIX);
        setOnTouchListener(this);

        // 解析自定义属性
        Resources.Theme theme = getContext().getTheme();
        if (theme != null) {
            TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.DynamicImageView_incentive, defStyleAttr, 0);
            if (a != null) {
                float widthAspect = a.getFloat(R.styleable.DynamicImageView_incentive_width_aspect_view, 0f); // 0 means not set
                float heightAspect = a.getFloat(R.styleable.DynamicImageView_incentive_height_aspect_view, 0f); // 0 means not set

                // 只有当两者都被明确设置时，才计算宽高比
                if (widthAspect != 0f && heightAspect != 0f) {
                    // 16 and 9 give 1.778; if either attribute is 0, the ratio stays 0 and
                    // onMeasure keeps the normal size.
                    this.aspectRatio = widthAspect / heightAspect;
                }
                a.recycle();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio == 0) {
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float viewAspectRatio = (width * 1.0f) / height;
        // Same correction as the layout's: a 1080x1080 view with ratio 2 gives 2 / 1 - 1 = 1.
        float aspectDeformation = aspectRatio / viewAspectRatio - 1;
        if (Math.abs(aspectDeformation) <= 0.01) {
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Continuing that example, an EXACTLY width with an AT_MOST height gives height 1080 / 2 =
        // 540; with both EXACTLY, the positive error also shrinks height to 540.
        if ((widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY)
                && (widthMode != MeasureSpec.AT_MOST || heightMode != MeasureSpec.AT_MOST)) {
            if ((widthMode == MeasureSpec.EXACTLY && (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED))
                    || (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.UNSPECIFIED)) {
                height = (int) (width / aspectRatio);
            } else if ((heightMode == MeasureSpec.EXACTLY && (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED))
                    || (heightMode == MeasureSpec.AT_MOST && widthMode == MeasureSpec.UNSPECIFIED)) {
                width = (int) (height * aspectRatio);
            } else {
                return;
            }
        } else if (aspectDeformation > 0) {
            height = (int) (width / aspectRatio);
        } else {
            width = (int) (height * aspectRatio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void onGlobalLayout() {
        // Set again before each fit, since ImageView ignores the image matrix under any other
        // scale type.
        super.setScaleType(ScaleType.MATRIX);
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        float w = getWidth(), h = getHeight(),
                iw = drawable.getIntrinsicWidth(),
                ih = drawable.getIntrinsicHeight();

        // 计算基础缩放因子，确保图片填充整个 ImageView
        float scale = Math.max(getWidth() / iw, getHeight() / ih);
        baseMatrix.reset();
        baseMatrix.postScale(scale, scale);
        // A 1000x500 view and a 500x500 image give scale max(2, 1) = 2 and a 1000x1000 image,
        // shifted by (0, -250) to centre it.
        baseMatrix.postTranslate((w - (iw * scale)) / 2.0f, (h - (ih * scale)) / 2.0f);

        // 重置用户变换矩阵
        if (userMatrix != null) {
            // Each global layout drops earlier drag and tilt offsets, so the image returns to
            // centre.
            userMatrix.reset();
            setImageMatrix(getCombinedMatrix());
        }
    }

    public Matrix getCombinedMatrix() {
        combinedMatrix.set(baseMatrix);
        // 将 baseMatrix 和 userMatrix 组合在一起
        combinedMatrix.postConcat(userMatrix);
        return combinedMatrix;
    }

    /**
     * 主要功能：处理 UI 线程上的帧回调。
     */
    private void postCompat(View view, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.postOnAnimation(runnable);// API 16 及以上在下一动画帧执行
        } else {
            view.postDelayed(runnable, 16);// 使用 view.postDelayed() 方法处理低于 API 16 的动画回调
        }
    }

    /***
     * 主要功能：处理 UI 线程上的帧回调。
     ***/
    public static void postFrameCallback(final DynamicImageView self, View view, Runnable run) {
        self.postCompat(view, run);
    }

    /**
     * Keeps the image covering the view. The drawable's bounds are mapped through the combined
     * matrix, any gap at an edge becomes a correcting translation on the user matrix, and the
     * result is applied. In a 1000 px wide view, left=50 gives dx=-50, while left=-300, right=900
     * gives dx=100.
     */
    public static void clampImageToView(DynamicImageView view) {
        Matrix matrix = view.getCombinedMatrix();
        Drawable drawable = view.getDrawable();
        RectF bounds = null;
        if (drawable != null) {
            view.imageBounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(view.imageBounds);
            bounds = view.imageBounds;
        }

        if (bounds != null) {
            float dx = 0f, dy = 0f,
                    wv = view.getWidth(),
                    hv = view.getHeight();

            // Vertical adjustments
            if (bounds.top > 0) {
                dy = -bounds.top;
            }

            // If the image is shorter than the view, both checks fire and this later one wins,
            // aligning the bottom edge; the same holds for the right edge.
            if (bounds.bottom < hv) {
                dy = hv - bounds.bottom;
            }

            // Horizontal adjustments
            if (bounds.left > 0) {
                dx = -bounds.left;
            }

            if (bounds.right < wv) {
                dx = wv - bounds.right;
            }

            getUserMatrix(view).postTranslate(dx, dy);
        }
        view.setImageMatrix(view.getCombinedMatrix());
    }

    public static Matrix getUserMatrix(DynamicImageView view) {
        return view.userMatrix;
    }

    private static boolean isDragging(MotionHandler mh) {
        return mh.dragging;
    }

}
