/*
 * Runs barcode detection on camera frames and turns the first code that leads to the app's own uri
 * scheme into a listener callback. detectInImage hands each frame to the scanner, and the base
 * class returns the results to onSuccess, which passes them to handleResults. There each raw value
 * is parsed and passed through normalizeUri, which rewrites web login links into the app scheme,
 * and frames with codes but no app link report onScanDone. In debug mode each code is also drawn
 * on the overlay and logged. stop must be called to release the scanner.
 */
package barcode;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.common.vision.GraphicOverlay;
import hk.com.elridex.spmobile.sptraderprohd.common.vision.VisionProcessorBase;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BarcodeProcessor extends VisionProcessorBase {

  private static final String TAG = "BarcodeProcessor";

  private static final String MANUAL_TESTING_LOG = "LogTagForTest";

  private BarcodeListener listener;

  private final BarcodeScanner scanner;

    // Converts a web login link (".../app.php?id=...&userId=...") into the app's own login uri.
    private Uri normalizeUri(Uri uri) {
        // The input comes back unchanged when its scheme already names the app, when it is not an
        // http link to app.php, or when id is empty; an exception is logged and the input is
        // returned.
        try {
            String scheme = uri.getScheme();
            if (StringUtils.contains(scheme, "sptraderprohd")) {
                return uri;
            }
            // contains also matches https, and a null scheme or path fails the check instead of
            // throwing.
            if (StringUtils.contains(scheme, "http")) {
                String path = uri.getPath();
                if (StringUtils.contains(path, "app.php")) {
                    String id = uri.getQueryParameter("id");
                    String userId = uri.getQueryParameter("userId");
                    if (StringUtils.isNotEmpty(id)) {
                        StringBuilder s = new StringBuilder();
                        s.append("sptraderprohd://login?systemId=").append(id);
                        if (StringUtils.isNotEmpty(userId)) {
                            s.append("&userId=").append(userId);
                        }
                        uri = Uri.parse(s.toString());
                    }
                }
            }
        } catch (Exception e) {
            SPLog.e(TAG, "Exception: ", e);
        }
        return uri;
    }

  public BarcodeProcessor(Context context) {
    super(context);
    BarcodeScannerOptions options =
        new BarcodeScannerOptions.Builder()
            .setBarcodeFormats(
                Barcode.FORMAT_QR_CODE,
                Barcode.FORMAT_AZTEC)
            .build();
    scanner = BarcodeScanning.getClient();
  }

  /**
   * Without this constructor the listener stays null, and handleResults sends no callbacks.
   */
  public BarcodeProcessor(Context context, BarcodeListener listener){
    this(context);
    this.listener = listener;
  }

  @Override
  protected Task<List<Barcode>> detectInImage(InputImage image) {
    return scanner.process(image);
  }

  @Override
  protected void onSuccess(Object results, GraphicOverlay graphicOverlay) {
    // The base class passes results untyped; they are the barcode list from detectInImage.
    handleResults((List<Barcode>) results, graphicOverlay);
  }

  protected void handleResults(List<Barcode> results, GraphicOverlay graphicOverlay) {
    // An empty frame is only logged and fires no callback.
    if(results.isEmpty()){
      Log.v(MANUAL_TESTING_LOG, "No barcode has been detected");
    }

    boolean noValidResult = true;
      if (listener != null) {
          // Stops at the first result whose normalized uri has the app scheme, so later codes in
          // the same frame are ignored.
          for (int i = 0; i < results.size(); ++i) {
              Barcode qrcode = results.get(i);
              String raw_result = qrcode.getRawValue();
              try {
                  Uri uri = normalizeUri(Uri.parse(raw_result));
                  if (StringUtils.contains(uri.getScheme(), "sptraderprohd")) {
                      noValidResult = false;
                      listener.onUriDetected(uri.toString());
                      break;
                  }
              } catch (Throwable e) {
                  noValidResult = true;
                  SPLog.e(TAG, "Exception:", e);
                  listener.onScanDone();
              }
          }

          // Reached when the frame had codes and none of them gave an app link.
          if (results.size() > 0 && noValidResult) {
              listener.onScanDone();
          }
      }

    // The unbraced if covers only the loop, so boxes and logs appear only in debug mode, whether
    // or not a listener is set.
    if (SPLog.debugMode)
    for (int i = 0; i < results.size(); ++i) {
      Barcode barcode = results.get(i);
      graphicOverlay.add(new BarcodeGraphic(graphicOverlay, barcode));
      logBarcode(barcode);
    }
  }

  @Override
  protected void onFailure(Exception e) {
    Log.e(TAG, "Barcode detection failed " + e);
  }

  @Override
  public void stop() {
    // Releases the scanner once the base processor has stopped.
    super.stop();
    scanner.close();
  }

  /**
   * Verbose dump of one barcode for manual checks; missing box, corner or licence data is skipped.
   */
  private static void logBarcode(Barcode barcode) {
    if (barcode == null) {
      return;
    }
    if (barcode.getBoundingBox() != null) {
      Log.v(MANUAL_TESTING_LOG,
              String.format("Detected barcode's bounding box: %s", barcode.getBoundingBox().flattenToString()));
    }

    if (barcode.getCornerPoints() != null) {
      Log.v(MANUAL_TESTING_LOG,
              String.format("Expected corner point size is 4, get %d", barcode.getCornerPoints().length));
      for (Point point : barcode.getCornerPoints()) {
        Log.v(MANUAL_TESTING_LOG,
                String.format("Corner point is located at: x = %d, y = %d", point.x, point.y));
      }
    }
    Log.v(MANUAL_TESTING_LOG, "barcode display value: " + barcode.getDisplayValue());
    Log.v(MANUAL_TESTING_LOG, "barcode raw value: " + barcode.getRawValue());
    // Licence fields are logged only for codes that carry them.
    Barcode.DriverLicense dl = barcode.getDriverLicense();
    if (dl != null) {
      Log.v(MANUAL_TESTING_LOG, "driver license city: " + dl.getAddressCity());
      Log.v(MANUAL_TESTING_LOG, "driver license state: " + dl.getAddressState());
      Log.v(MANUAL_TESTING_LOG, "driver license street: " + dl.getAddressStreet());
      Log.v(MANUAL_TESTING_LOG, "driver license zip code: " + dl.getAddressZip());
      Log.v(MANUAL_TESTING_LOG, "driver license birthday: " + dl.getBirthDate());
      Log.v(MANUAL_TESTING_LOG, "driver license document type: " + dl.getDocumentType());
      Log.v(MANUAL_TESTING_LOG, "driver license expiry date: " + dl.getExpiryDate());
      Log.v(MANUAL_TESTING_LOG, "driver license first name: " + dl.getFirstName());
      Log.v(MANUAL_TESTING_LOG, "driver license middle name: " + dl.getMiddleName());
      Log.v(MANUAL_TESTING_LOG, "driver license last name: " + dl.getLastName());
      Log.v(MANUAL_TESTING_LOG, "driver license gender: " + dl.getGender());
      Log.v(MANUAL_TESTING_LOG, "driver license issue date: " + dl.getIssueDate());
      Log.v(MANUAL_TESTING_LOG, "driver license issue country: " + dl.getIssuingCountry());
      Log.v(MANUAL_TESTING_LOG, "driver license number: " + dl.getLicenseNumber());
    }
  }
}
