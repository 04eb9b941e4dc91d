/*
 * Feeds decoded strings into a BarcodeProcessor and records what its listener hears: each
 * onUriDetected value goes into detected, and each onScanDone call raises refused. The scan helper
 * builds a new processor for every call, wraps each string in a Barcode and hands the list to
 * handleResults with an overlay. The two counters are instance fields, so they add up across the
 * scans within one test. JUnit creates a new instance for each test method, so every test starts
 * with both counters empty.
 */
package barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import hk.com.elridex.spmobile.sptraderprohd.common.vision.GraphicOverlay;

/**
 * The QR code screen's handling of a decoded value (the camera and ML Kit's decoder are devices):
 * a web login link becomes the app's login address, anything else is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BarcodeProcessorTest {

    /**
     * Holds every value passed to onUriDetected, in the order received, across all scans of the
     * current test.
     */
    private final List<String> detected = new ArrayList<String>();
    /**
     * Counts onScanDone calls, which the tests read as a batch that held nothing usable.
     */
    private int refused;

    private final BarcodeListener listener = new BarcodeListener() {
        @Override
        public void onUriDetected(String s) {
            detected.add(s);
        }

        @Override
        public void onScanDone() {
            refused++;
        }
    };

    /**
     * With no arguments the list is empty, which noCodeNoCallback uses to show that an empty batch
     * triggers neither callback.
     */
    private void scan(String... values) {
        BarcodeProcessor processor = new BarcodeProcessor(RuntimeEnvironment.getApplication(), listener);
        List<Barcode> barcodes = new ArrayList<Barcode>();
        for (String v : values) {
            barcodes.add(new Barcode(v, null, null));
        }
        // Only the two listener counters carry over from one scan to the next, because each call
        // builds its own processor.
        processor.handleResults(barcodes, new GraphicOverlay(RuntimeEnvironment.getApplication(), null));
    }

    @Test
    public void webLoginLinkBecomesTheAppLoginAddress() {
        // The id parameter becomes systemId and userId is carried over unchanged, which gives the
        // login address checked below.
        scan("https://broker.example/app.php?id=DEMO01&userId=alice");
        assertEquals(Arrays.asList("sptraderprohd://login?systemId=DEMO01&userId=alice"), detected);
        assertEquals(0, refused);
    }

    @Test
    public void firstUsableCodeWinsAndOthersAreRefused() {
        // A value already in the app's login form is passed on as it is, and "hello" in the same
        // batch causes no refusal because a usable code was found.
        scan("hello", "sptraderprohd://login?systemId=S2");
        assertEquals(Arrays.asList("sptraderprohd://login?systemId=S2"), detected);
        assertEquals(0, refused);

        // Neither value is usable: the link's path is not the accepted one, and the other is plain
        // text. So detected keeps its one earlier entry and refused becomes 1, which means one
        // onScanDone per unusable batch, not one per code.
        scan("https://broker.example/other.php?id=X", "plain text");
        assertEquals(1, detected.size());
        assertEquals(1, refused);
    }

    @Test
    public void noCodeNoCallback() {
        scan();
        assertTrue(detected.isEmpty());
        assertEquals(0, refused);
    }
}
