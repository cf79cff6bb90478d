/*
 * Keeps a RelativeLayout at a width-to-height ratio, 16:9 unless changed. After a normal measure
 * it compares the measured ratio with the target. When they differ by more than one percent, it
 * measures again with one side derived from the other and both specs forced to EXACTLY.
 */
package com.sdk.imp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AspectRatioRelativeLayout extends RelativeLayout {
    private float aspectRatio = 16.0f / 9;

    public AspectRatioRelativeLayout(Context context) {
        super(context);
    }

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only a real change triggers a new layout pass; a ratio of 0 turns the correction off in
     * onMeasure.
     */
    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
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
        // Relative error of the target against the measured ratio: 1600x1000 at 16:9 gives 1.778 /
        // 1.6 - 1 ≈ 0.11.
        float aspectDeformation = aspectRatio / viewAspectRatio - 1;
        if (Math.abs(aspectDeformation) <= 0.01f) {
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // When only one side is fixed or bounded, that side drives the other. When both are
        // EXACTLY or both AT_MOST, the sign of the error picks the side to shrink, so 1600x1000
        // becomes 1600x900.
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

}
