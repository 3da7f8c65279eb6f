/*
 * One shared instance shows pitch and roll. onCreate looks up the two text views and registers
 * itself as the service's tilt listener. Each reading rewrites both texts, rounded to whole
 * degrees. onDestroy unregisters and drops the views. onCreate needs a non-null API, so it must
 * run after the bind callback.
 */
package com.melderel.ks.satellitefinder.inclinometer;

import android.app.Activity;
import android.widget.TextView;

import com.melderel.ks.satellitefinder.R;

import java.util.Locale;

/**
 * The inclinometer page of activity_inclinometer: shows the service's tilt live while it is up.
 */
public class PageInclinometer implements HromatkaServiceApi.TiltListener {

    private static final PageInclinometer instance = new PageInclinometer();

    private TextView pitchText;
    private TextView rollText;

    public static PageInclinometer getInstance() {
        return instance;
    }

    public void onCreate(Activity activity, HromatkaServiceApi hromatkaServiceApi) {
        pitchText = activity.findViewById(R.id.txt_pitch);
        rollText = activity.findViewById(R.id.txt_roll);
        hromatkaServiceApi.setTiltListener(this);
    }

    public void onDestroy(Activity activity, HromatkaServiceApi hromatkaServiceApi) {
        // The service may never have been bound.
        if (hromatkaServiceApi != null) {
            hromatkaServiceApi.setTiltListener(null);
        }
        // Dropping the views keeps the static instance from holding on to the destroyed activity's
        // views.
        pitchText = null;
        rollText = null;
    }

    @Override
    public void onTiltChanged(float pitch, float roll) {
        // %.0f rounds, so 29.6 shows as "Pitch: 30°". Locale.US keeps the digits the same whatever
        // the device language.
        pitchText.setText(String.format(Locale.US, "Pitch: %.0f°", pitch));
        rollText.setText(String.format(Locale.US, "Roll: %.0f°", roll));
    }
}
