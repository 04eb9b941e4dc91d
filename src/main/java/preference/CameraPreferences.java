/*
 * Only static reads: each call fetches the context's default SharedPreferences afresh. Nothing
 * here writes these keys, and the private constructor leaves no instances.
 */
package preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Size;

import androidx.camera.core.CameraSelector;

/**
 * The camera settings of the QR code screen, kept in the default shared preferences: whether the
 * camera picture is shown, and the frame size asked of each camera ("WIDTHxHEIGHT"; unset lets the
 * camera choose).
 */
public class CameraPreferences {

    private static final String KEY_PREVIEW_ENABLED = "CameraPreviewEnabled";
    private static final String KEY_RESOLUTION_BACK = "CameraTargetResolutionBack";
    private static final String KEY_RESOLUTION_FRONT = "CameraTargetResolutionFront";

    private CameraPreferences() {
    }

    public static boolean isPreviewEnabled(Context context) {
        // The preview is on unless turned off, because a missing key reads as true.
        return prefs(context).getBoolean(KEY_PREVIEW_ENABLED, true);
    }

    /** The frame size set for the camera facing that way, or null when none (or a malformed one) is set. */
    public static Size getTargetResolution(Context context, int lensFacing) {
        // Every lensFacing other than LENS_FACING_BACK reads the front key.
        String key = lensFacing == CameraSelector.LENS_FACING_BACK ? KEY_RESOLUTION_BACK : KEY_RESOLUTION_FRONT;
        String value = prefs(context).getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            // parseSize accepts forms such as "1280x720" or "1280*720"; text such as "1280" throws
            // NumberFormatException and yields null.
            return Size.parseSize(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
