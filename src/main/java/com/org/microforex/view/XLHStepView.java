/*
 * Draws eleven dots joined by a horizontal line, colouring each dot and segment by comparing its
 * index with currentStep; setCurrentStep stores the value and triggers a redraw.
 */
package com.org.microforex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The eleven charm levels as dots on a line: the dots up to the current step (0 to 10) and the
 * line between them are white, the rest translucent.
 */
public class XLHStepView extends View {
    private static final int STEPS = 11;
    private int currentStep;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XLHStepView(Context context) {
        this(context, null);
    }

    public XLHStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentStep(int step) {
        currentStep = step;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Width takes whatever the parent offers, and height defaults to 20dp unless the spec
        // fixes it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (20 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a quarter of the height, so the dots fill half the height, and the line is
        // half a radius thick.
        float radius = getHeight() / 4f;
        float cy = getHeight() / 2f;
        // The first and last dot centres sit one radius in from the edges; for example, width 420
        // and radius 10 give a gap of 40.
        float gap = (getWidth() - 2 * radius) / (STEPS - 1);
        paint.setStrokeWidth(radius / 2);
        for (int i = 0; i < STEPS; i++) {
            float cx = radius + i * gap;
            // A segment takes the colour of the dot it ends at, so every segment up to the current
            // dot is white. A step below 0 leaves everything translucent, and one above 10 makes
            // everything white.
            paint.setColor(i <= currentStep ? Color.WHITE : 0x66ffffff);
            if (i > 0) {
                canvas.drawLine(cx - gap, cy, cx, cy, paint);
            }
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
