/*
 * Draws a gray track, a coloured span between two round thumbs, and an optional yellow line at the
 * playback position. All of these map progress values 0..maxValue onto the view width, inset by
 * one thumb radius at each end. A touch picks a thumb on ACTION_DOWN and moves it through the
 * clamping setters, which redraw and notify the listener. While setSliceBlocked(true) is in
 * effect, touches are consumed but ignored.
 */
package com.cymevik.gifmaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar over 0..max with a left thumb (1) and a right thumb (2) that mark a span of the video.
 * A touch drags the nearer thumb. Every change of a thumb is reported with both values.
 */
public class VideoSliceSeekBar extends View {
    public static final int SELECT_THUMB_NONE = 0;
    public static final int SELECT_THUMB_LEFT = 1;
    public static final int SELECT_THUMB_RIGHT = 2;

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Ten density-independent pixels, for example 20 px at density 2. It is both the thumb radius
     * and the inset at each end of the track.
     */
    private final float thumbRadius;
    private SeekBarChangeListener scl;
    private int maxValue = 100;
    /**
     * Minimum gap that both setters keep between the thumbs. At 0 the thumbs may meet.
     */
    private int progressMinDiff = 0;
    private int leftProgress = 0;
    private int rightProgress = 100;
    private int selectedThumb = SELECT_THUMB_NONE;
    private boolean blocked;
    private boolean isVideoStatusDisplay;
    /**
     * Uses the same units as the thumbs. It is drawn only while isVideoStatusDisplay is true.
     */
    private int videoProgress;

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener scl) {
        this.scl = scl;
    }

    public int getSelectedThumb() {
        return selectedThumb;
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /**
     * Current thumb values are not re-clamped here; only the next setter call limits them to the
     * new max.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    /**
     * Moves the left thumb, kept within 0 and the min diff before the right thumb.
     */
    public void setLeftProgress(int progress) {
        // The upper limit is applied first and 0 last, so 0 wins when rightProgress -
        // progressMinDiff is negative. Example: right 50, min diff 10, request 45 gives 40.
        leftProgress = Math.max(0, Math.min(progress, rightProgress - progressMinDiff));
        notifySeekBarValueChanged();
    }

    /**
     * Moves the right thumb, kept within the min diff after the left thumb and max.
     */
    public void setRightProgress(int progress) {
        // The lower limit is applied first and maxValue last, so max wins when left + min diff
        // exceeds it. Example: left 20, min diff 10, max 100; a request of 25 gives 30 and a
        // request of 120 gives 100.
        rightProgress = Math.min(maxValue, Math.max(progress, leftProgress + progressMinDiff));
        notifySeekBarValueChanged();
    }

    public void setSliceBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    /**
     * Marks the playing position on the bar.
     */
    public void videoPlayingProgress(int progress) {
        isVideoStatusDisplay = true;
        videoProgress = progress;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        isVideoStatusDisplay = false;
        invalidate();
    }

    private void notifySeekBarValueChanged() {
        invalidate();
        if (scl != null) {
            scl.SeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    private float toX(int progress) {
        // Maps progress linearly onto the inner width; Math.max(1, ...) avoids dividing by zero
        // when max is 0. Example: width 220, radius 10, max 100, progress 50 gives 10 + 200 * 0.5
        // = 110.
        return thumbRadius + (getWidth() - 2 * thumbRadius) * progress / (float) Math.max(1, maxValue);
    }

    private int toProgress(float x) {
        // Inverse of toX, rounded to the nearest value. With the same numbers, x 110 gives 50. A
        // touch beyond either end gives a value outside 0..max, which the setters then clamp.
        return Math.round((x - thumbRadius) * maxValue / Math.max(1, getWidth() - 2 * thumbRadius));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true still consumes the gesture, so it does not pass to views behind this one.
        if (blocked) {
            return true;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both distances are measured in pixels from each thumb's drawn centre.
                float toLeft = Math.abs(x - toX(leftProgress));
                float toRight = Math.abs(x - toX(rightProgress));
                // When the thumbs meet, a touch on the right side takes the right thumb.
                selectedThumb = toLeft < toRight || (toLeft == toRight && x <= toX(leftProgress))
                        ? SELECT_THUMB_LEFT : SELECT_THUMB_RIGHT;
                // fall through: the touched thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                // With no thumb selected, a move changes nothing.
                if (selectedThumb == SELECT_THUMB_LEFT) {
                    setLeftProgress(toProgress(x));
                } else if (selectedThumb == SELECT_THUMB_RIGHT) {
                    setRightProgress(toProgress(x));
                }
                break;
            default:
                // UP, CANCEL and every other action end the drag.
                selectedThumb = SELECT_THUMB_NONE;
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float left = toX(leftProgress);
        float right = toX(rightProgress);
        // One stroke width, half the radius, serves the track, the span and the playback line.
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.GRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.rgb(0xF4, 0x56, 0x77));
        // The span and both thumbs share the accent colour. The circles are filled because the
        // paint keeps its default fill style.
        canvas.drawLine(left, y, right, y, paint);
        canvas.drawCircle(left, y, thumbRadius, paint);
        canvas.drawCircle(right, y, thumbRadius, paint);
        if (isVideoStatusDisplay) {
            paint.setColor(Color.YELLOW);
            float played = toX(videoProgress);
            // The playback marker runs the full height of the view.
            canvas.drawLine(played, 0, played, getHeight(), paint);
        }
    }
}
