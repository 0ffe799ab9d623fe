package com.cymevik.gifmaker;

import android.graphics.Bitmap;

import com.squareup.gifencoder.ImageOptions;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Writes an animated GIF frame by frame. The palette reduction and LZW coding are done by
 * com.squareup.gifencoder; this class feeds it Android bitmaps.
 */
public class GifEncoder {
    /**
     * Loop count written into the GIF; 0 loops forever. It is read at the first frame.
     */
    public int repeat = 0;
    private OutputStream out;
    private com.squareup.gifencoder.GifEncoder encoder;
    private int width;
    private int height;
    /**
     * In milliseconds; 0 until setDelay is called.
     */
    private int delay;

    public void start(OutputStream os) {
        out = os;
        // With no encoder, the next addFrame starts a new GIF on this stream, using the repeat set
        // at that moment.
        encoder = null;
    }

    /**
     * Delay of each following frame, in milliseconds (stored in hundredths of a second).
     */
    public void setDelay(int ms) {
        delay = ms;
    }

    /**
     * Adds a frame. The first frame sets the size of the GIF's screen; a frame of another size is
     * scaled to it. Returns false when writing fails.
     */
    public boolean addFrame(Bitmap frame) {
        try {
            if (encoder == null) {
                width = frame.getWidth();
                height = frame.getHeight();
                // Only here are the screen size and repeat read, so changing repeat after the
                // first frame has no effect.
                encoder = new com.squareup.gifencoder.GifEncoder(out, width, height, repeat);
            }
            if (frame.getWidth() != width || frame.getHeight() != height) {
                // Stretched, not cropped: an 80x20 frame after a 40x30 one becomes 40x30.
                frame = Bitmap.createScaledBitmap(frame, width, height, true);
            }
            // One ARGB int per pixel, with rows of exactly width ints.
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            // Each frame takes the delay current when it is added, e.g. 70 ms is written as 7
            // hundredths.
            encoder.addImage(pixels, width, new ImageOptions().setDelay(delay, TimeUnit.MILLISECONDS));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the GIF trailer. Returns false when no frame was added or writing fails.
     */
    public boolean finish() {
        // Without a frame, nothing has been written to the stream, so there is no GIF to close.
        if (encoder == null) {
            return false;
        }
        try {
            encoder.finishEncoding();
            // The stream is flushed but not closed; closing it is up to the caller.
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
