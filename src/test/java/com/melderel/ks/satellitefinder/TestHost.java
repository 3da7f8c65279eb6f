package com.melderel.ks.satellitefinder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.appizona.yehiahd.fastsave.FastSave;
import com.melderel.ks.satellitefinder.inclinometer.HromatkaService;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part, done for the app as Android would on a freshly started device: the process
 * lifecycle provider, the inclinometer service's binder, the device id, sensors, the location
 * fix, and running the main looper.
 */
public final class TestHost {

    /**
     * The ad-code list that a test serves, stopped when the next test starts.
     */
    private static HttpServer server;

    private TestHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Robolectric keeps one JVM, so the app's statics and ProcessLifecycleOwner's counters are
     * reset here to what a new process has.
     */
    public static void start() throws Exception {
        if (server != null)
            server.stop(0);
        server = null;
        // Nothing listens on loopback port 1: the ad-code list is unreachable unless a test serves one.
        EUGeneralHelper.ad_api = "http://127.0.0.1:1/ad_codes.txt";
        EUGeneralHelper.ad_type = "";
        EUGeneralHelper.ad_mob_banner_ad_id = "";
        EUGeneralHelper.ad_mob_interstitial_ad_id = "";
        EUGeneralHelper.ad_mob_open_ads_ad_id = "";
        EUGeneralHelper.is_show_open_ad = true;
        EUGeneralHelper.is_come_from_splash = false;
        BaseActivity.selected_sat = null;

        Object owner = ProcessLifecycleOwner.get();
        for (String counter : new String[]{"mStartedCounter", "mResumedCounter"})
            setField(owner, counter, 0);
        for (String flag : new String[]{"mPauseSent", "mStopSent"})
            setField(owner, flag, true);
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                app().getPackageName() + ".lifecycle-process");

        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b7c3a9d1e4f60");
        SensorManager sensorManager = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), HromatkaService.class),
                Robolectric.setupService(HromatkaService.class).onBind(null));
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * A GPS fix the app may read.
     */
    public static void locate(double latitude, double longitude) {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(location);
    }

    /**
     * One reading of the sensor of that type, to every listener registered for it.
     */
    public static void sense(int sensorType, float... values) {
        SensorManager sensorManager = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(sensorType);
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds, for work done on the app's own threads.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        if (!condition.getAsBoolean())
            throw new AssertionError("timed out");
    }

    /**
     * Starts the screen that the given one started last, as the system would.
     */
    public static <T extends Activity> ActivityController<T> follow(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null)
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        @SuppressWarnings("unchecked")
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * The view under root that shows exactly this text, as a user finds a control by its label.
     */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Serves the ad-code list on a loopback port and points ad_api at it.
     */
    public static void serve(String adCodes) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ad_codes.txt", exchange -> {
            byte[] body = adCodes.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        EUGeneralHelper.ad_api = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad_codes.txt";
    }

    /**
     * Records the Play Store as the app's installer, as a store install does.
     */
    public static void installFromPlayStore() {
        app().getPackageManager().setInstallerPackageName(app().getPackageName(), "com.android.vending");
    }

    public static FastSave saved() {
        return FastSave.getInstance();
    }
}
