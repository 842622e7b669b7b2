/*
 * Draws one bitmap that starts fitted and centred. One finger drags it, and two fingers pinch-zoom
 * it between the fitted scale and four times that. onTouchEvent only works out the next step, a
 * drag delta or a new scale with its scaleFactor, records it in touchMode and calls invalidate.
 * onDraw then picks drawFitted, drawScaled or drawDragged from touchMode. Each path rebuilds the
 * matrix from the shared scale and offset fields and writes the new offset back, and the next
 * touch event uses that offset and the on-screen size for its limits.
 */
package com.pelrolix.customerapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ZoomImageView extends View {

    /**
     * The ceiling is four times the fitted scale, not four times the bitmap's own size.
     */
    private static final float MAX_SCALE = 4;

    private Bitmap bitmap;

    private Matrix matrix = new Matrix();

    /**
     * -1 in both coordinates means there is no previous point, so the next one-finger move starts
     * with zero delta.
     */
    private float lastTouchX = -1;

    private float lastTouchY = -1;

    /**
     * Drag delta waiting for drawDragged, which clears it.
     */
    private float translateX;

    private float translateY;

    /**
     * Bitmap's top-left corner in view pixels, shared by all three draw paths and the drag limits.
     */
    private float offsetX;

    private float offsetY;

    /**
     * Ratio of the new scale to the previous one, waiting for drawScaled, which resets it to 1.
     */
    private float scaleFactor;

    private float focusX;

    private float focusY;

    private float scale;

    /**
     * Bitmap size on screen at the current scale, used to stop drags that would open a gap.
     */
    private float displayWidth;

    private float displayHeight;

    private float minScale;

    /**
     * Pointer distance at the last applied scale step, or when the second finger went down.
     */
    private double lastDistance;

    private int viewWidth;

    private int viewHeight;

    /**
     * 1 fit, 2 zoom in, 3 zoom out, 4 drag.
     */
    private int touchMode = 1;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Midpoint of the first two pointers, the point a pinch zooms about; needs two pointers down.
     */
    private void updateFocus(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        focusX = (x0 + x1) / 2;
        focusY = (y0 + y1) / 2;
    }

    /**
     * Straight-line distance between the first two pointers, e.g. 500 for (0,0) and (300,400).
     */
    private double pointerDistance(MotionEvent event) {
        float xHyp = event.getX(0) - event.getX(1);
        float yHyp = event.getY(0) - event.getY(1);
        xHyp = Math.abs(xHyp);
        yHyp = Math.abs(yHyp);
        return Math.sqrt(xHyp * xHyp + yHyp * yHyp);
    }

    /**
     * A bitmap larger than the view is scaled down along the axis that overflows by the larger
     * ratio and centred on the other axis. In a 1080×1920 view, a 2160×1000 bitmap gets scale
     * 0.5, shows at 1080×500, and sits at y 710. Smaller bitmaps stay 1:1 and centred. minScale
     * records the fitted scale as the zoom floor.
     */
    private void drawFitted(Canvas canvas) {
        if(bitmap != null) {
            matrix.reset();

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            if(bitmapWidth > viewWidth || bitmapHeight > viewHeight) {
                if(bitmapWidth * viewHeight > bitmapHeight * viewWidth) {
                    float scale = viewWidth / (1f * bitmapWidth);
                    matrix.postScale(scale, scale);
                    float y = (viewHeight - bitmapHeight * scale) / 2;
                    matrix.postTranslate(0, y);
                    offsetX = 0;
                    offsetY = y;
                    minScale = scale;
                    this.scale = scale;
                } else {
                    float scale = viewHeight / (1f * bitmapHeight);
                    matrix.postScale(scale, scale);
                    float x = (viewWidth - bitmapWidth * scale) / 2;
                    matrix.postTranslate(x, 0);
                    offsetX = x;
                    offsetY = 0;
                    minScale = scale;
                    this.scale = scale;
                }

                displayWidth = bitmapWidth * minScale;
                displayHeight = bitmapHeight * minScale;
            } else {
                float x = (viewWidth - bitmap.getWidth()) / 2f;
                float y = (viewHeight - bitmap.getHeight()) / 2f;
                matrix.postTranslate(x, y);
                offsetX = x;
                offsetY = y;
                minScale = 1;
                scale = 1;
                displayWidth = bitmapWidth;
                displayHeight = bitmapHeight;
            }

            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    /**
     * Adds the move delta to the stored offset once. The delta was already limited in
     * onTouchEvent.
     */
    private void drawDragged(Canvas canvas) {
        matrix.reset();

        float x = offsetX + translateX;
        float y = offsetY + translateY;

        matrix.postScale(scale, scale);
        matrix.postTranslate(x, y);

        offsetX = x;
        offsetY = y;
        translateX = 0;
        translateY = 0;

        canvas.drawBitmap(bitmap, matrix, null);
    }

    /**
     * Scales about the pinch focus: the new offset is offset×factor + focus×(1−factor), which
     * keeps the focus point still. For offset -100, focus 500 and factor 1.2, that gives -220. An
     * axis narrower than the view is centred. Otherwise the offset is clamped so no gap shows at
     * either edge. The factor is used once, so a later redraw keeps the offset.
     */
    private void drawScaled(Canvas canvas) {
        matrix.reset();

        matrix.postScale(scale, scale);

        float scaledWidth = bitmap.getWidth() * scale;
        float scaledHeight = bitmap.getHeight() * scale;

        float x, y;

        if(scaledWidth < viewWidth) {
            x = (viewWidth - scaledWidth) / 2f;
        } else {
            x = offsetX * scaleFactor + focusX * (1f - scaleFactor);

            if(x > 0) {
                x = 0;
            } else if(viewWidth - x > scaledWidth) {
                x = viewWidth - scaledWidth;
            }
        }

        if(scaledHeight < viewHeight) {
            y = (viewHeight - scaledHeight) / 2f;
        } else {
            y = offsetY * scaleFactor + focusY * (1f - scaleFactor);

            if(y > 0) {
                y = 0;
            } else if(viewHeight - y > scaledHeight) {
                y = viewHeight - scaledHeight;
            }
        }

        matrix.postTranslate(x, y);

        offsetX = x;
        offsetY = y;
        displayWidth = scaledWidth;
        displayHeight = scaledHeight;
        scaleFactor = 1;

        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(bitmap == null) {
            return;
        }

        // A redraw in mode 2, 3 or 4 with no new input finds scaleFactor 1 or zero deltas, so the
        // image stays put.
        switch(touchMode) {
            case 1:
                drawFitted(canvas);
                break;

            case 2:
            case 3:
                drawScaled(canvas);
                return;

            case 4:
                drawDragged(canvas);
                return;
        }

        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Sizes are read only when the bounds change; the fit in mode 1 depends on them.
        if(changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Seeds the pinch distance when the second finger lands, so the first pinch move
                // compares against the start.
                if(event.getPointerCount() == 2) {
                    lastDistance = pointerDistance(event);
                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, the last point is forgotten so the remaining
                // finger does not jump by the gap between the fingers.
                if(event.getPointerCount() == 2) {
                    lastTouchX = -1;
                    lastTouchY = -1;
                }

                break;

            case MotionEvent.ACTION_MOVE:
                if(event.getPointerCount() == 1) {
                    float x = event.getX();
                    float y = event.getY();

                    if(lastTouchX == -1 && lastTouchY == -1) {
                        lastTouchX = x;
                        lastTouchY = y;
                    }

                    touchMode = 4;

                    translateX = x - lastTouchX;
                    translateY = y - lastTouchY;

                    // An axis whose move would push the near edge past 0 or open a gap at the far
                    // edge drops that move whole. With width 1080, display width 2000, offset -900
                    // and delta -200, 1080+1100 exceeds 2000, so translateX becomes 0. A narrower
                    // centred axis has a positive offset, so it never moves.
                    if(offsetX + translateX > 0) {
                        translateX = 0;
                    } else if(viewWidth - (offsetX + translateX) > displayWidth) {
                        translateX = 0;
                    }

                    if(offsetY + translateY > 0) {
                        translateY = 0;
                    } else if(viewHeight - (offsetY + translateY) > displayHeight) {
                        translateY = 0;
                    }

                    invalidate();

                    lastTouchX = x;
                    lastTouchY = y;

                } else if(event.getPointerCount() == 2) {
                    updateFocus(event);

                    double distance = pointerDistance(event);

                    // Growing distance means zoom in and shrinking means zoom out; a step is taken
                    // only while the scale still has room that way.
                    if(distance > lastDistance) {
                        touchMode = 2;
                    } else {
                        touchMode = 3;
                    }

                    if(touchMode == 2 && scale < minScale * MAX_SCALE || touchMode == 3 && scale > minScale) {
                        scaleFactor = (float) (distance / lastDistance);

                        float lastScale = scale;
                        scale *= scaleFactor;

                        // After clamping, scaleFactor is recomputed from the scale actually
                        // applied, so drawScaled moves the offset by the same ratio. With minScale
                        // 0.5 and scale 1.9, a ratio of 1.2 gives 2.28, clamped to 2.0, and
                        // scaleFactor becomes about 1.053.
                        if(scale > minScale * MAX_SCALE) {
                            scale = minScale * MAX_SCALE;
                        } else if(scale < minScale) {
                            scale = minScale;
                        }
                        scaleFactor = scale / lastScale;

                        invalidate();

                        // Updated only when a step is taken, so a blocked pinch keeps measuring
                        // from the last applied distance.
                        lastDistance = distance;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                lastTouchX = -1;
                lastTouchY = -1;

                break;
        }

        // Claims every event so move and pointer events keep arriving for the whole gesture.
        return true;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new image is fitted afresh, whatever zoom or drag the last one had.
        touchMode = 1;
        this.invalidate();
    }
}
