/*
 * Draws a compass dial: ticks every 2 degrees around a circle, orientation lines along both axes,
 * sixteen compass-point labels outside the circle and degree numbers every 20 degrees inside it.
 * onSizeChanged must run before drawing. It refreshes a size factor from the display width and
 * then derives the center, the outer radius and the inner radius, and every length and font size
 * scales with that factor. CompassView reads the outer radius so the azimuth pointer reaches the
 * dial.
 */
package com.melderel.ks.satellitefinder.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.melderel.ks.satellitefinder.R;
import com.melderel.ks.satellitefinder.exceptions.NotInitializesException;

public class ScaleView extends ImageView {

    private RectF _boundingRect = new RectF(0,0,1,1);
    private Point _center = new Point();
    /**
     * The outer radius minus the long tick length; the degree numbers sit 4 px inside it.
     */
    private Float _innerRadius = 0f;
    /**
     * The outer ring radius; it is zero until the first size change.
     */
    private Float _radius = 0f;
    /**
     * Starts at 1. updateScreenSizeFactor replaces it only for display widths of 720 or more, so
     * narrower displays keep 1.
     */
    private Float _screenSizeFactor = 1f;

    public ScaleView(Context context) {
        super(context);
    }

    public ScaleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Float getRadius()
    {
        return _radius;
    }

    public Float getInnerRadius()
    {
        return _innerRadius;
    }

    /**
     * The gap between the dial and the view's edge at size factor 1.5.
     */
    private static final int RADIUS_OFFSET = 45;

    private Point getPointWithRadius(Float radius, Double angle) {
        return getPointWithRadius(new Double(radius), angle);
    }

    /**
     * The angle is in radians, clockwise from up. A negative radius lands on the opposite side,
     * which drawOrientationLines uses to reach below and to the left of the center.
     */
    private Point getPointWithRadius(Double radius, Double angle) {
        Point p = new Point();
        p.x = (int) (_center.x + radius * Math.sin(angle) );
        p.y = (int) (_center.y - radius * Math.cos(angle) );
        return p;
    }

    /**
     * Multiples of 10 degrees get the long tick, which at factor 1.5 is 30 px against 19 px for
     * the others.
     */
    private int getLineLength(Integer i) {
        if (i % 10 == 0)
            return getC_45_DegreeLen();
        else
            return getC_DegreeLen();
    }

    public void checkInit()
        throws NotInitializesException
    {
        throw new NotInitializesException();
    }

    /**
     * Only even degrees from 0 to 360 get ticks, 181 in all, with 0 and 360 on the same spot. Each
     * tick runs inward from the ring by its length.
     */
    public void drawScale(Canvas canvas)
    {
        Paint paint = getPaint();

        for (int i = 0; i < 360 + 1; i++)
        {
            if ( i % 2 == 0) {
                Double angle = Math.PI * ( i ) / 180; // translate to radiant
                Integer lineLength = getLineLength(i);
                Point p1 = getPointWithRadius(_radius, angle);
                Point p0 = getPointWithRadius(Float.valueOf(_radius - lineLength), angle);
                canvas.drawLine(p0.x, p0.y, p1.x, p1.y, paint);
            }
        }
        canvas.drawCircle(_center.x, _center.y, _radius, paint);
    }

    /**
     * Lays the text out centered above the center at the given radius, then rotates the canvas by
     * the angle, in degrees, about the center, so the label sits on that bearing. invertNorth
     * moves the baseline down by the text height, which keeps the text inside the radius. save and
     * restore keep the rotation from reaching later draws.
     */
    private void drawTextWithRadiusOnAngle(Canvas canvas, String text, Float radius, Double angle, Integer fontSize, boolean invertNorth) {
        Paint paint = getPaint();
        paint.setTextSize(fontSize);
        paint.setStyle(Paint.Style.FILL);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(),rect);
        Float x = _center.x - rect.width() / 2f;
        Float y = (invertNorth)?
                    _center.y - radius + rect.height()
                    : _center.y - radius ;
        canvas.save();
        canvas.rotate(new Float(angle), _center.x, _center.y);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }

    /**
     * The compass points sit 4 px outside the ring at 22.5-degree steps clockwise from north, in
     * large, medium and small fonts by rank. The inner numbers run 0, 20, ... 340 and are
     * formatted with no decimals.
     */
    public void drawScaleText(Canvas canvas) {
        Resources res = getContext().getResources();
        Pair<CharSequence, Integer>[] pairs = new Pair[]{
                new Pair(res.getText(R.string.N), getC_FontSize())
                , new Pair(res.getText(R.string.NNO), getC_FontSizeSmall())
                , new Pair(res.getText(R.string.NO), getC_FontSizeMedium())
                , new Pair(res.getText(R.string.ONO), getC_FontSizeSmall())
                , new Pair(res.getText(R.string.O), getC_FontSize())
                , new Pair(res.getText(R.string.OSO), getC_FontSizeSmall())
                , new Pair(res.getText(R.string.SO), getC_FontSizeMedium())
                , new Pair(res.getText(R.string.SSO), getC_FontSizeSmall())
                , new Pair(res.getText(R.string.S), getC_FontSize())
                , new Pair(res.getText(R.string.SSW), getC_FontSizeSmall())
                , new Pair(res.getText(R.string.SW), getC_FontSizeMedium())
                , new Pair(res.getText(R.string.WSW), getC_FontSizeSmall())
                , new Pair(res.getText(R.string.W), getC_FontSize())
                , new Pair(res.getText(R.string.WNW), getC_FontSizeSmall())
                , new Pair(res.getText(R.string.NW), getC_FontSizeMedium())
                , new Pair(res.getText(R.string.NNW), getC_FontSizeSmall())
        };

        for(int i =0; i < 16; i++)
        {
            drawTextWithRadiusOnAngle(canvas, (String) pairs[i].first, _radius + 4f, i * 22.5, pairs[i].second, false);
        }

        for(int i =0; i < 18; i++)
        {
            Double angle = i * 20.0; // angle in degrees
            String text = String.format("%.0f", angle);
            drawTextWithRadiusOnAngle(canvas, text, _innerRadius - 4f, angle, getC_FontSizeMedium(), true);
        }
    }

    /**
     * Draws four axis segments with gaps at the center. At factor 1.5 with radius 300, they run
     * from 210 to 75 px below the center, 210 to 75 px above it, 210 to 60 px left of it, and 90
     * to 240 px right of it.
     */
    public void drawOrientationLines(Canvas canvas)
    {
        Paint paint = getPaint();

        Point p0 = getPointWithRadius(Float.valueOf(-1 * _radius + getC_45_DegreeLen() * 3), 0d);
        Point p1 = getPointWithRadius(Float.valueOf(-1 * getC_45_DegreeLen() * 2.5f), 0d);
        canvas.drawLine(p0.x, p0.y, p1.x, p1.y, paint);

        p0 = getPointWithRadius(Float.valueOf(_radius - getC_45_DegreeLen() * 3), 0d);
        p1 = getPointWithRadius(Float.valueOf(getC_45_DegreeLen() * 2.5f), 0d);
        canvas.drawLine(p0.x, p0.y, p1.x, p1.y, paint);

        p0 = getPointWithRadius(Float.valueOf(-1 * _radius + getC_45_DegreeLen() * 3), Math.PI / 2);
        p1 = getPointWithRadius(Float.valueOf(-1 * getC_45_DegreeLen() * 2), Math.PI / 2);
        canvas.drawLine(p0.x, p0.y, p1.x, p1.y, paint);

        p0 = getPointWithRadius(Float.valueOf(getC_45_DegreeLen() * 3), Math.PI / 2);
        p1 = getPointWithRadius(Float.valueOf(_radius - getC_45_DegreeLen() * 2), Math.PI / 2);
        canvas.drawLine(p0.x, p0.y, p1.x, p1.y, paint);
    }

    /**
     * The factor is updated first because the radius offset and the long tick length read it. A
     * 1080 x 1080 view on a 1080-wide display gives factor 2.0, offset 60, radius 480 and inner
     * radius 440.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // get current screen size
        updateScreenSizeFactor();
        _boundingRect.left = 0;
        _boundingRect.top = 0;
        _boundingRect.right = w;
        _boundingRect.bottom = h;
        _center.x = (int)_boundingRect.centerX();
        _center.y = (int)_boundingRect.centerY();
        _radius = Math.min(_boundingRect.height(),_boundingRect.width()) / 2f - getRadiusOffset();
        _innerRadius =  _radius - getC_45_DegreeLen();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawScale(canvas);
        drawOrientationLines(canvas);
        drawScaleText(canvas);
    }

    /**
     * Returns a new paint on each call, so the text size and fill style set in
     * drawTextWithRadiusOnAngle do not carry over to the ticks.
     */
    public Paint getPaint()
    {
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.white));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setAlpha(255);
        return paint;
    }

    /**
     * Gives 30 px at factor 1, 45 at 1.5, 60 at 2 and 75 at 2.5.
     */
    public int getRadiusOffset() {
        return (int) (RADIUS_OFFSET * _screenSizeFactor / 1.5f);
    }

    public int getC_FontSize()
    {
        return (int) (24f * _screenSizeFactor);
    }

    /**
     * At factor 1, the medium and small fonts come to 13 and 11 px after dividing by 1.3 and
     * truncating.
     */
    public int getC_FontSizeMedium()
    {
        return (int) (18f * _screenSizeFactor / 1.3f);
    }

    public int getC_FontSizeSmall() {
        return (int) (15f * _screenSizeFactor / 1.3f);
    }

    public int getC_DegreeLen()
    {
        return (int) (13f * _screenSizeFactor);
    }
    public int getC_45_DegreeLen()
    {
        return (int) (20.0f * _screenSizeFactor);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        Log.d("ScaleView", "onTouchEvent: ");
        if (getParent() instanceof CompassView) {
            return super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Measures the default display rather than this view, so the factor tracks the device's screen
     * width.
     */
    public Point getScreenSize()
    {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Widths of 1440, 1080 and 800 give factors of 2.5, 2.0 and 1.5. A later width under 720 keeps
     * whatever factor was set before.
     */
    public void updateScreenSizeFactor()
    {
        Point size = getScreenSize();
        int width = size.x;
        if (width >= 1440) {
            _screenSizeFactor = (float) 2.5;
        } else if (width >= 1020) {
            _screenSizeFactor = (float) 2.0;
        } else if (width >= 720){
            _screenSizeFactor = (float) 1.5;
        }
    }

}
