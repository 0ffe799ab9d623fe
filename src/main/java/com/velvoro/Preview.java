package com.velvoro;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

/**
 * Shows the camera's preview on the holder of the given SurfaceView. It draws nothing itself.
 */
public class Preview extends View implements SurfaceHolder.Callback {
    private static final String TAG = "Preview";
    /**
     * The holder belongs to the given SurfaceView; this view only listens to it.
     */
    private final SurfaceHolder holder;
    private Camera camera;

    public Preview(Context context, SurfaceView surfaceView) {
        super(context);
        holder = surfaceView.getHolder();
        holder.addCallback(this);
    }

    /**
     * Takes the camera to preview (null when it is released) and, once the surface exists, shows
     * its preview there.
     */
    public void setCamera(Camera camera) {
        this.camera = camera;
        // Before the surface is ready, the camera is only stored; surfaceCreated shows its preview
        // later.
        if (camera == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            // A failed preview is only logged, and the camera stays held.
            Log.e(TAG, "preview", e);
        }
    }

    /**
     * Stops the preview of the camera held so far and starts the given camera's.
     */
    public void refreshCamera(Camera camera) {
        if (this.camera != null) {
            try {
                this.camera.stopPreview();
            } catch (RuntimeException e) {
                // The previous camera may already be released.
            }
        }
        // The new camera is taken even when stopping the old one failed.
        setCamera(camera);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        setCamera(camera);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A change of size or format restarts the preview of the same camera.
        refreshCamera(camera);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // Only the preview stops; the camera is not released here.
            camera.stopPreview();
        }
    }
}
