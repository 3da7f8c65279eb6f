package com.melderel.ks.satellitefinder.inclinometer;

/**
 * What the bound HromatkaService offers: the phone's tilt, reported as it changes.
 */
public interface HromatkaServiceApi {

    interface TiltListener {
        /**
         * @param pitch degrees the top edge is raised above the horizontal
         * @param roll  degrees the right edge is raised above the horizontal
         */
        void onTiltChanged(float pitch, float roll);
    }

    /**
     * Sets the one listener told of each new reading; null stops the reports.
     */
    void setTiltListener(TiltListener listener);
}
