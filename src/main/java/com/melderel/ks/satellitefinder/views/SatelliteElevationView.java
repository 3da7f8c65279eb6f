/*
 * Draws a side view of the satellite's elevation: a dashed line rising at a fixed 45 degrees from
 * near the center to the upper right, a level dashed baseline, a wedge between them, a rotated
 * satellite bitmap at the line's end, and the elevation value as text. Only the text follows the
 * actual elevation. Nothing is drawn until a Satellite change has handed over a model with a
 * satellite. onSizeChanged must already have set the center that getPointWithRadius uses.
 */
package com.melderel.ks.satellitefinder.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.melderel.ks.satellitefinder.R;
import com.melderel.ks.satellitefinder.models.FinderModel;
import com.melderel.ks.satellitefinder.models.IModelChangeListener;
import com.melderel.ks.satellitefinder.models.ModelChangeObservable;

public class SatelliteElevationView extends ImageView implements IModelChangeListener {
    /**
     * Shifts the start points of the lines and the wedge left by this many pixels and shrinks the
     * wedge radius; 0 leaves them centered.
     */
    public Integer offset = 0;
    public FinderModel finderModel;
    private RectF _boundingRect = new RectF(0,0,0,0);
    private Point _center = new Point();

    public SatelliteElevationView(Context context) {
        super(context);
    }

    public SatelliteElevationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SatelliteElevationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Paint getPaint() {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setTextSize(15);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setAlpha(255);
        return paint;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(getWidth() > 0 && getHeight() > 0 ) {
            Paint paint = getPaint();
            paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));

            drawElevationBackgroundImage(canvas);
            if (finderModel != null && finderModel.getSatellite() != null) {
                paint.setStrokeWidth(4);
                drawElevationAngleLines(canvas, paint);
                drawElevationSatelliteImage(canvas, paint);
                drawAngleArc(canvas, paint);
                drawElevationAngle(canvas);
            }
        }
    }

    /**
     * The angle is in radians, clockwise from straight up. y subtracts the cosine because screen y
     * grows downward. With center (300, 400), radius 300 and π/4, the point is (512, 187) after
     * the int casts truncate.
     */
    private Point getPointWithRadius(Double radius, Double angle) {
        Point p = new Point();
        p.x = (int) (_center.x + radius * Math.sin(angle) );
        p.y = (int) (_center.y - radius * Math.cos(angle) );
        return p;
    }

    private Point getPointWithRadius(Float radius, Double angle) {
        return getPointWithRadius(new Double(radius), angle);
    }

    /**
     * Positions the text from the wedge rectangle's size. For a 600 x 800 view with offset 0 the
     * rectangle is 339 x 340, which gives p = (466, 340) and a text baseline at (416, 390). The
     * size is 14 scaled pixels, so it follows the user's font scale.
     */
    private void drawElevationAngle(Canvas canvas) {
        Point p = new Point();
        RectF arcRect = getArcRect();

        int space = 8;
        p.x = getWidth() / 2 + (int)arcRect.width() / 2 - 3;
        p.y = getHeight() / 2 - (int)arcRect.height() / 5 + space;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setTextSize(getResources().getDisplayMetrics().scaledDensity*14);
        canvas.drawText(finderModel.getElevation().toString() + "\u00B0", p.x - 50f, p.y + 50, paint);
    }

    private void drawElevationBackgroundImage(Canvas canvas){}

    /**
     * Centers the bitmap, rotated 45 degrees, on the line's end at radius width/2, then moves it
     * 20 px left and 20 px down, the same shift as the line's start.
     */
    private void drawElevationSatelliteImage(Canvas canvas, Paint paint) {
        Point p = getPointWithRadius(new Float(getWidth()/2),Math.PI / 4);
        Bitmap bitmap = RotateBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fic_scale), 45f);
        p.x -= bitmap.getWidth()/2;
        p.y -= bitmap.getHeight()/2;
        canvas.drawBitmap(bitmap, p.x - 20, p.y + 20, null);
    }

    /**
     * The rising line starts 20 px left of and 20 px below the center point and ends at radius
     * width/2 on the 45-degree bearing.
     */
    private void drawElevationAngleLines(Canvas canvas, Paint paint) {
        Point p0 = new Point();
        Point p1 = getPointWithRadius(new Float(getWidth()/2),Math.PI / 4);
        Path path0 = new Path();
        p0.x = getWidth()/2 - offset;
        p0.y = getHeight()/2;
        path0.moveTo(p0.x - 20, p0.y + 20);
        path0.lineTo(p1.x, p1.y);
        canvas.drawPath(path0, paint);

        Path path = new Path();
        p0.x = getWidth()/2 - offset;
        p0.y = getHeight()/2;
        // This line starts and ends at height/2 + 74, so it is level.
        p1.x = getWidth();
        p1.y = getHeight() / 2 + 74;
        path.moveTo(p0.x, p0.y+74);
        path.lineTo(p1.x, p1.y);
        canvas.drawPath(path, paint);
    }

    /**
     * Spans from the center to the point at radius 4 × (width/5) on the 45-degree bearing, then
     * moves left by its own width and down by its own height. For a 600 x 800 view with offset 0,
     * the point is (639, 60) and the rectangle is (300, 60, 639, 400), which becomes (-39, 400,
     * 300, 740) after the move.
     */
    private RectF getArcRect()
    {
        Point p0 = new Point();
        RectF arcRect = new RectF();
        p0.x = getWidth()/2 - offset;
        p0.y = getHeight()/2;
        Float arcRadius = new Float(getWidth() / 5 - offset );
        Point p1 = getPointWithRadius(Float.valueOf(arcRadius * 4), Math.PI / 4);
        arcRect.top = p1.y;
        arcRect.left = p0.x;
        arcRect.right = p1.x;
        arcRect.bottom = getHeight()/2;
        arcRect.offset( -1 * arcRect.width(), (arcRect.height()));
        return arcRect;
    }

    /**
     * Canvas arcs measure degrees clockwise from three o'clock, so a start of 315 with a 45-degree
     * sweep covers the upper right eighth. useCenter closes it into a wedge.
     */
    private void drawAngleArc(Canvas canvas, Paint paint) {
        canvas.drawArc(getArcRect(), 315, 45, true, paint );
    }

    /**
     * Rotating through the matrix returns a new, filtered bitmap sized to the rotated bounds, and
     * callers center it by that larger size.
     */
    private Bitmap RotateBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        _boundingRect.left = 0;
        _boundingRect.top = 0;
        _boundingRect.right = w;
        _boundingRect.bottom = h;
        _center.x = (int)_boundingRect.centerX();
        _center.y = (int)_boundingRect.centerY();
    }

    /**
     * Only Satellite changes store the model and redraw, so Position changes do not refresh the
     * elevation text. The cast throws if the observable is not a FinderModel.
     */
    @Override
    public void onModelChanged(ModelChangeObservable mco, ModelChangeObservable.WhatHasChanged what)
    {
        if (what == ModelChangeObservable.WhatHasChanged.Satellite) {
            finderModel = (FinderModel) mco;
            invalidate();
        }
    }

}
