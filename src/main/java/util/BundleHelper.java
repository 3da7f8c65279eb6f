package util;

import android.os.Bundle;

/**
 * Small builders for bundles and strings.
 */
public class BundleHelper {

    /**
     * A bundle holding the one string value under key.
     */
    public static Bundle createBundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static Bundle stringBundle(String key, String value) {
        return createBundle(key, value);
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    public static String concat(String text, int number) {
        return text + number;
    }
}
