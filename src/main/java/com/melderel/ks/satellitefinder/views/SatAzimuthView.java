/*
 * Draws the satellite's azimuth pointer on the compass: a dashed accent line from just above the
 * center up to the dial's edge, with an azimuth bitmap at the top. Before rotation it all points
 * straight up, and then the whole view is rotated to the satellite's bearing. The dial radius
 * comes from the CompassView parent, which is picked up when the view is attached. Satellite and
 * Position changes set the rotation, and a Satellite change with no satellite hides the view.
 */
package com.melderel.ks.satellitefinder.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.melderel.ks.satellitefinder.R;
import com.melderel.ks.satellitefinder.models.FinderModel;
import com.melderel.ks.satellitefinder.models.IModelChangeListener;
import com.melderel.ks.satellitefinder.models.ModelChangeObservable;

public class SatAzimuthView extends ImageView implements IModelChangeListener{

    /**
     * Null until the view is attached inside a CompassView; while it is null, the dashed line is
     * not drawn.
     */
    public CompassView compassView;

    public SatAzimuthView(Context context) {
        super(context);
    }

    public SatAzimuthView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SatAzimuthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Centers the bitmap horizontally, 40 px below the top; for example, a 600 px wide view and an
     * 80 px bitmap give x = 260. The bitmap is decoded again on every draw.
     */
    private void drawAzimitSat(Canvas canvas){
        Bitmap imgBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.azimuth);
        Paint paint = new Paint();
        paint.setAlpha(255);
        int x = (getWidth()/2 - (imgBitMap.getWidth()/2));
        canvas.drawBitmap(imgBitMap, x, 40f, paint);
    }

    /**
     * The line runs from 30 px above the center to one dial radius above the center. For example,
     * height 800 and radius 300 draw it from y = 370 to y = 100, dashed 10 px on and 5 px off.
     */
    private void drawAzimutLine(Canvas canvas){
        if( compassView != null){
            Paint paint = getPaint();
            paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
            Point center = new Point();
            center.x = getWidth() / 2;
            center.y = getHeight() / 2;
            Point end = new Point();
            end.x = center.x;
            end.y = getHeight() / 2 - compassView.getRadius().intValue();
            Path path = new Path();
            path.moveTo(center.x, center.y - 30f);
            path.lineTo(end.x, end.y);
            canvas.drawPath(path, paint);
        }
    }

    public Paint getPaint()
    {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.colorAccent));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(4);
        paint.setAlpha(255);
        return paint;
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if(getParent() instanceof CompassView)
        {
            compassView = (CompassView)getParent();
        }
    }

    /**
     * The line is drawn before the bitmap, so the bitmap covers the line where they overlap.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawAzimutLine(canvas);
        drawAzimitSat(canvas);
    }

    /**
     * A Position change only updates the rotation and leaves visibility as the last Satellite
     * change set it.
     */
    @Override
    public void onModelChanged(ModelChangeObservable mco, ModelChangeObservable.WhatHasChanged what)
    {
        if ((what == ModelChangeObservable.WhatHasChanged.Satellite) &&
                (mco instanceof FinderModel)) {
            FinderModel fm = (FinderModel) mco;
            if (fm.getSatellite() != null) {
                setVisibility(View.VISIBLE);
                setAzimut(fm.getSatelliteAzimut());
            } else
                setVisibility(View.INVISIBLE);
        } else if ((what == ModelChangeObservable.WhatHasChanged.Position) &&
                (mco instanceof FinderModel)) {
            FinderModel fm = (FinderModel) mco;
            setAzimut(fm.getSatelliteAzimut());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        Log.d("AzimutView", "onTouchEvent: ");
        if (getParent() instanceof CompassView) {
            return super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * View rotation is in degrees, clockwise about the pivot, so an azimuth of 90 turns the upward
     * pointer to the right. A null value fails when it is unboxed.
     */
    public void setAzimut(Integer newAzimut)
    {
        setRotation(newAzimut);
    }
}
