package com.melderel.ks.satellitefinder.inclinometer;

/**
 * Told when HromatkaServiceManager has bound the service and its HromatkaServiceApi can be used.
 */
public interface HromatkaServiceBindApi {
    void onHromatkaServiceBind();
}
