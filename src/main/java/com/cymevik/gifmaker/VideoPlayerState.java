package com.cymevik.gifmaker;

/**
 * The video being trimmed: its file, the span chosen on the slice bar (ms) and the playing
 * position, kept across configuration changes.
 */
public class VideoPlayerState {
    private String filename;
    private int start;
    private int stop;
    /**
     * The playing position, kept separate from the span.
     */
    private int currentTime;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getStop() {
        return stop;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * For example, start 2000 and stop 5000 give 3000. The result is 0 or negative when isValid is
     * false.
     */
    public int getDuration() {
        return stop - start;
    }

    /**
     * True when the span holds some video.
     */
    public boolean isValid() {
        return stop > start;
    }
}
