package barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.mlkit.vision.barcode.common.Barcode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import hk.com.elridex.spmobile.sptraderprohd.LoginActivity;
import hk.com.elridex.spmobile.sptraderprohd.QrCodePreviewActivity;
import hk.com.elridex.spmobile.sptraderprohd.QrCodePreviewFragment;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.vision.GraphicOverlay;
import hk.com.elridex.spmobile.sptraderprohd.login.Screens;
import stub.trading.TradingBackEnd;

/**
 * The login screen's QR code import: the camera screen opens, a decoded login link (the camera and ML Kit's decoder
 * are devices, so the value enters where the decoder hands it on) goes back to the login screen, which downloads the
 * system's profile; after logging in with it, the profile screen shows that system in use.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeProfileImportTest {

    @Before
    public void freshBackEnd() {
        TradingBackEnd.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void scannedLoginLinkImportsTheSystemProfile() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.qrCodeIconView).performClick();
        Intent scan = shadowOf(login).peekNextStartedActivityForResult().intent;
        assertEquals(1001, shadowOf(login).getNextStartedActivityForResult().requestCode);
        QrCodePreviewActivity camera = (QrCodePreviewActivity) Screens.start(scan);

        QrCodePreviewFragment preview = (QrCodePreviewFragment) camera.getSupportFragmentManager().findFragmentById(R.id.qrcodeView);
        new BarcodeProcessor(camera, preview).handleResults(
                Collections.singletonList(new Barcode("https://broker.example/app.php?id=DEMOSYS&userId=DEMO01", null, null)),
                new GraphicOverlay(camera, null));
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());

        shadowOf(login).receiveResult(scan, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The download runs on the app's own threads: waited for in real time.
        app.profile.ProfileSteps.await("the profile", () -> Screens.texts(login.findViewById(R.id.spinnerProfile)).contains("Demo Trading System"));
        assertEquals("DEMO01", ((EditText) login.findViewById(R.id.editTextUserId)).getText().toString());
    }
}
