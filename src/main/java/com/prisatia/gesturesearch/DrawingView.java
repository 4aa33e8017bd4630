/*
 * Captures finger strokes on a dark canvas and draws them as a path, and can also redraw a point
 * list scaled and offset into view. Touch events append TouchPoints to both the flat points list
 * and the current stroke, and add the stroke to strokes on release; other classes read these
 * lists, replace them and reset path directly. A hint text shows until the first touch.
 */
package com.prisatia.gesturesearch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.ListIterator;

public final class DrawingView extends ImageView {

    /**
     * Desired size in density-independent pixels, converted to pixels in onMeasure.
     */
    int width_;
    int height_;
    /**
     * Map stored coordinates to view pixels in setPoints as scale times coordinate plus offset.
     */
    float scale;
    float offsetX;
    float offsetY;
    ArrayList points;
    ArrayList strokes;
    /**
     * Turned off by the first touch and not turned back on here.
     */
    boolean showHint = true;
    String initText = "";
    private Context context;
    Path path;
    private Paint paint;
    private Stroke cur_stroke_;
    private float mX, mY;
    /**
     * Minimum pixel move on either axis before the visible path is extended.
     */
    private static final float TOUCH_TOLERANCE = 2;

    public DrawingView(Context c) {
        super(c);
        context = c;
        path = new Path();
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.YELLOW);
        paint.setStrokeWidth(8);
        strokes = new ArrayList();
        points = new ArrayList();
    }

    /**
     * New list holding the same TouchPoint objects.
     */
    public final ArrayList getPoints() {
        ArrayList l = new ArrayList();
        for (ListIterator it = this.points.listIterator(); it.hasNext(); ) {
            TouchPoint p = (TouchPoint) it.next();
            l.add(p);
        }
        return l;
    }

    /**
     * Returns the live list, so callers see later strokes and any change they make reaches the
     * view.
     */
    public final ArrayList getStrokes() {
        return strokes;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawARGB(0xFF, 0x28, 0x28, 0x28);
        canvas.drawPath(path, paint);
        if (showHint) {
            paint.setTextSize(17);
            canvas.drawText(initText, 10, 40, paint);
        }
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int desired_width = width_;
        int desired_height = height_;
        final float density = getResources().getDisplayMetrics().density;
        desired_width = (int) (desired_width * density + 0.5F);
        desired_height = (int) (desired_height * density + 0.5F);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = desired_width;
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(desired_width, MeasureSpec.getSize(widthMeasureSpec));
            }
        }
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height;

        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = desired_height;
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(desired_height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        TouchPoint p;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                showHint = false;
                path.moveTo(x, y);
                p = new TouchPoint(x, y);
                points.add(p);
                mX = x;
                mY = y;
                cur_stroke_ = new Stroke();
                cur_stroke_.points.add(p);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(mX - x);
                float dy = Math.abs(mY - y);
                p = new TouchPoint(x, y);
                points.add(p);
                cur_stroke_.points.add(p);
                if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                    path.lineTo(x, y);
                    mX = x;
                    mY = y;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                strokes.add(cur_stroke_);
                invalidate();
                break;
        }
        return true;
    }

    public final void setInitText(String text) {
        this.initText = text;
    }

    /**
     * Replaces the drawing with the given points mapped by scale and offset; an empty list just
     * clears it. The mean step per axis is the summed steps divided by the point count, and a step
     * over five times it on either axis starts a new subpath so separate strokes are not joined:
     * with a mean x step of 2, a jump of 11 in x lifts the pen. An axis with zero mean treats any
     * change on it as a jump.
     */
    public final void setPoints(ArrayList points) {
        path.reset();
        if (points.size() == 0) return;
        path.moveTo(this.scale * (((TouchPoint) points.get(0)).posX) + offsetX,
                this.scale * (((TouchPoint) points.get(0)).posY) + offsetY);
        float avgX = 0, avgY = 0;
        for (int i = 1; i < points.size(); i++) {
            avgX += Math.abs(((TouchPoint) points.get(i - 1)).posX - ((TouchPoint) points.get(i)).posX);
            avgY += Math.abs(((TouchPoint) points.get(i - 1)).posY - ((TouchPoint) points.get(i)).posY);
        }
        avgX /= points.size();
        avgY /= points.size();

        TouchPoint prev = (TouchPoint) points.get(0);
        // The first pass compares the first point with itself and draws a zero-length line.
        for (ListIterator it = points.listIterator(); it.hasNext(); ) {
            TouchPoint p = (TouchPoint) it.next();
            if ((Math.abs(p.posX - prev.posX) > 5 * avgX) | (Math.abs(p.posY - prev.posY) > 5 * avgY)) {
                path.moveTo(offsetX + (this.scale * p.posX), offsetY + (this.scale * p.posY));
            } else {
                path.lineTo(offsetX + (this.scale * p.posX), offsetY + (this.scale * p.posY));
            }
            prev = p;
        }
        invalidate();
    }
}
