/*
 * Groups the compass dial and the satellite azimuth pointer in one layout and passes finder-model
 * changes on to the pointer. init has to run after the children are inflated, because it finds
 * both by id and registers this view as a model listener. Until then the pointer reference is null
 * and the radius is zero.
 */
package com.melderel.ks.satellitefinder.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.melderel.ks.satellitefinder.R;
import com.melderel.ks.satellitefinder.models.FinderModel;
import com.melderel.ks.satellitefinder.models.IModelChangeListener;
import com.melderel.ks.satellitefinder.models.ModelChangeObservable;

public class CompassView extends RelativeLayout implements IModelChangeListener {
    private ScaleView _scaleView;
    public FinderModel finderModel;
    public SatAzimuthView azimuthView = null;

    public CompassView(Context context) {
        super(context);
    }

    /**
     * Returns zero while the dial has not been found, so a child that draws before init gets a
     * zero reach instead of a null.
     */
    public Float getRadius()
    {
        if(getScaleView() != null)
            return getScaleView().getRadius();
        else
            return 0f;
    }

    public ScaleView getScaleView() {
        return _scaleView;
    }

    public void init(GoogleMap googleMap, FinderModel finderModel) {
        this.finderModel = finderModel;
        this.finderModel.registerModelCHangeListener(this);
        _scaleView = findViewById(R.id.scaleView);
        azimuthView = findViewById(R.id.azimuthView);
    }

    /**
     * Passes the model stored by init rather than the incoming observable, so the pointer always
     * sees that model.
     */
    @Override
    public void onModelChanged(ModelChangeObservable modelChangeObservable, ModelChangeObservable.WhatHasChanged whatHasChanged) {
        azimuthView.onModelChanged(finderModel, whatHasChanged);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
