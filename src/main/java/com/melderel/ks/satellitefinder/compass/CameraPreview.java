package com.melderel.ks.satellitefinder.compass;

import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Live preview of one camera, sized to its parent by the given LayoutMode.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    public enum LayoutMode {
        /**
         * The whole preview shows, as large as the parent allows, keeping its aspect ratio.
         */
        FitToParent
    }

    private Camera camera;
    private final LayoutMode layoutMode;

    public CameraPreview(Activity activity, int cameraId, LayoutMode layoutMode) {
        super(activity);
        this.layoutMode = layoutMode;
        camera = Camera.open(cameraId);
        // The back camera's sensor is landscape: turn its picture upright on a portrait screen.
        if (isPortrait()) {
            camera.setDisplayOrientation(90);
        }
        getHolder().addCallback(this);
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        Camera.Size size = camera == null ? null : camera.getParameters().getPreviewSize();
        if (layoutMode != LayoutMode.FitToParent || size == null || size.width == 0 || size.height == 0) {
            setMeasuredDimension(parentWidth, parentHeight);
            return;
        }
        float previewWidth = isPortrait() ? size.height : size.width;
        float previewHeight = isPortrait() ? size.width : size.height;
        float scale = Math.min(parentWidth / previewWidth, parentHeight / previewHeight);
        setMeasuredDimension((int) (previewWidth * scale), (int) (previewHeight * scale));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stop();
    }

    /**
     * Stops the preview and releases the camera for other apps.
     */
    public void stop() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
