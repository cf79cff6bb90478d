package com.sdk.imp;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sdk.utils.DensityUtils;

public class AutoResizeTextView extends TextView {
    /**
     * Minimum size in dp units. It is multiplied by the screen density to get pixels.
     */
    private float minTextSizeScale = 16;// 最小字体号数
    /**
     * The size the text was given and the size the last measure shrank it to, in pixels. Any
     * other size found in the paint was set since, and each measure shrinks from the given size.
     */
    private float textSizeSet, textSizeShrunk = -1;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = getText();
        if (getTextSize() != textSizeShrunk) textSizeSet = getTextSize();
        float textSize = textSizeSet;
        getPaint().setTextSize(textSize);
        // Shrinks the paint by one density unit per pass until the single-line width fits.
        // Example: at density 3 it steps 3 px and stops at 48 px.
        while (textSize > getMinTextSize()) {
            TextPaint textPaint = getPaint();
            float textLength = textPaint.measureText(text, 0, text.length());
            // A spec width of 0 shrinks the text all the way to the minimum.
            if (textLength > MeasureSpec.getSize(widthMeasureSpec)) {
                float targetTextSize = textSize - DensityUtils.getDensity(getContext());
                textPaint.setTextSize(targetTextSize);
                textSize = targetTextSize;
                continue;
            }
            break;
        }
        textSizeShrunk = textSize;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private float getMinTextSize() {
        float minTextSize = minTextSizeScale * DensityUtils.getDensity(getContext());
        return minTextSize;
    }
}
