/*
 * Holds one binding to HromatkaService. bindServiceConnection stores the caller's callback and
 * asks for the bind. onServiceConnected casts the binder to HromatkaServiceApi, which works
 * because the service returns its in-process HromatkaBinder, and then calls back.
 * getHromatkaServiceApi returns null before the connection, after a disconnect and after
 * unbindServiceConnection.
 */
package com.melderel.ks.satellitefinder.inclinometer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds HromatkaService for a screen and hands its HromatkaServiceApi on once connected.
 */
public class HromatkaServiceManager {

    private HromatkaServiceApi hromatkaServiceApi;
    private HromatkaServiceBindApi bindApi;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            hromatkaServiceApi = (HromatkaServiceApi) service;
            bindApi.onHromatkaServiceBind();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            hromatkaServiceApi = null;
        }
    };

    public void bindServiceConnection(Context context, HromatkaServiceBindApi bindApi) {
        // The callback is stored before binding, because onServiceConnected calls it and would
        // fail on null.
        this.bindApi = bindApi;
        context.bindService(new Intent(context, HromatkaService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbindServiceConnection(Context context) {
        // Needs an earlier bind with this same connection; Android throws IllegalArgumentException
        // for a connection that isn't registered.
        context.unbindService(serviceConnection);
        hromatkaServiceApi = null;
    }

    public HromatkaServiceApi getHromatkaServiceApi() {
        return hromatkaServiceApi;
    }
}
