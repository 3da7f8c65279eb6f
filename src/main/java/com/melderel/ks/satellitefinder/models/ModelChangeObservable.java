package com.melderel.ks.satellitefinder.models;

import java.util.ArrayList;

/**
 * Anything that is Observerable for Model Changes on the Model
 *
 */
public abstract class ModelChangeObservable {



    /**
     * What type of change was trigered on the Model
     */
    public enum WhatHasChanged{
        Position, Satellite, PositionRelativToSatellite, MageticPosition, Accuracy
    }

    /**
     * List of all Observers
     */
    private final ArrayList<IModelChangeListener> _observers = new ArrayList<IModelChangeListener>();


    /**
     * Inform alle Observer, that something on the model has changed
     * @param whatEventTrigered
     */
    public void modelChanged(WhatHasChanged whatEventTrigered) {
        IModelChangeListener[] arr;
        // Copying under the lock lets the loop run over a fixed array. A listener registered
        // during a callback is first called on the next change.
        synchronized (this) {
            arr = _observers.toArray(
                    new IModelChangeListener[_observers.size()]);
        }

        // Listeners are called in reverse order of registration, the latest first.
        for (int i = arr.length - 1 ; i >= 0 ; --i) {
            arr[i].onModelChanged(this, whatEventTrigered);
        }
    }

    /**
     * Register an new Listener reference
     * @param anIModelLstn
     */
    public synchronized void registerModelCHangeListener(IModelChangeListener anIModelLstn){
        // A listener already in the list, compared by equals, is not added twice, so it is called
        // once per change. The add holds the same lock as the copy in modelChanged.
        if(!_observers.contains(anIModelLstn)){
            _observers.add(anIModelLstn);
        }
    }
}
