/*
 * Checks that licence checking refuses keys and that an unlicensed render surface does not draw.
 * After a runtime key is set, a Credentials instance reports no valid licence, no 2D feature and
 * the no-licence type. A RenderSurface that exports to a bitmap never calls its renderer's onDraw.
 * Runs under Robolectric with a plain Application.
 */
package com.ixvevio.core.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.graphics.Bitmap;

import com.ixvevio.drawing.canvas.RenderSurface;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.IRenderSurface;
import com.ixvevio.drawing.common.IRenderSurfaceRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The chart licence stand-in refuses every key, so the licence checks keep charts from drawing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenseRefusalTest {
    /**
     * An empty subclass is enough to get an instance whose licence state can be queried.
     */
    private static final class Check extends Credentials {
    }

    @Test
    public void anyKeyIsRefusedAndNoFeatureIsLicensed() throws Exception {
        // The key is set statically before the instance is created, and the assertions expect
        // refusal whatever its content.
        Credentials.setRuntimeLicenseKey("any-runtime-key");
        Check check = new Check();

        assertFalse(check.isLicenseValid());
        assertFalse(check.hasFeature(Credentials.FEATURE_2D));
        assertEquals(LicenseType.LicenseTypeNoLicense, check.getLicenseType());
    }

    @Test
    public void unlicensedSurfaceNeverCallsItsRenderer() {
        RenderSurface surface = new RenderSurface(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous renderer count draws, since captured locals must
        // be effectively final.
        final int[] draws = new int[1];
        surface.setRenderer(new IRenderSurfaceRenderer() {
            @Override public void onSurfaceAttached(IRenderSurface renderSurface) { }
            @Override public void onSurfaceDetached(IRenderSurface renderSurface) { }
            @Override public void onSurfaceSizeChanged(int width, int height, int oldWidth, int oldHeight) { }
            @Override public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
                draws[0]++;
            }
        });
        // The surface gets the same 100 x 50 size as the export bitmap, so the draw count does not
        // come from an empty surface.
        surface.layout(0, 0, 100, 50);

        surface.exportToBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));

        // The export finishes without onDraw ever being called.
        assertEquals(0, draws[0]);
    }
}
