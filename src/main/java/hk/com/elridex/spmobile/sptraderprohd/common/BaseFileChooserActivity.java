/*
 * Keeps the pending web file-chooser callbacks and camera capture locations for an activity, and
 * completes them when the chooser activity returns. The setters from WebViewFragmentListener and
 * TabCallbacks store a callback and a photo path or image URI before the chooser is launched.
 * onActivityResult then reads that state, delivers the chosen URI through the matching callback
 * and clears it so it fires only once. On Lollipop and later, request code 1 uses the array-valued
 * filePathCallback. On KitKat and earlier, request code 2 uses the single-value uploadCallback.
 * Any other request code goes to the superclass.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;

import org.apache.commons.lang3.StringUtils;


public abstract class BaseFileChooserActivity extends SPBaseActivity implements WebViewFragmentListener, TabCallbacks {
    /**
     * Single-URI callback used on the KitKat-and-earlier path. It is cleared after one delivery.
     */
    private ValueCallback uploadCallback;
    /**
     * Fallback result for the older path when the returned intent is null.
     */
    private Uri capturedImageUri;
    private ValueCallback filePathCallback;
    /**
     * Path stored before launch and used as the result when the Lollipop path gets back no data
     * string.
     */
    private String cameraPhotoPath;

    @Override public String getCameraPhotoPath() {
        return cameraPhotoPath;
    }

    @Override public ValueCallback getFilePathCallback() {
        return filePathCallback;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 1) {
                // With no pending callback there is nothing here to complete, so the result falls
                // through to the superclass.
                if (filePathCallback == null) {
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                // Stays null when the result is not RESULT_OK or nothing is found, and null is
                // then delivered to the callback.
                Uri[] results = null;
                // Check that the response is a good one
                if (resultCode == RESULT_OK) {
                    // An empty intent means no file was picked, so the stored camera path is used
                    // instead. For example, RESULT_OK with null data and a stored path yields a
                    // one-element array holding that path.
                    if (data == null || StringUtils.isEmpty(data.getDataString())) {
                        // If there is not data, then we may have taken a photo
                        if (cameraPhotoPath != null) {
                            results = new Uri[]{ Uri.parse(cameraPhotoPath) };
                        }
                    } else {
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{ Uri.parse(dataString) };
                        }
                    }
                }
                filePathCallback.onReceiveValue(results);
                // Clearing the callback stops a later result with the same request code from
                // delivering a second time.
                filePathCallback = null;
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (requestCode == 2 && uploadCallback != null) {
                if (requestCode == 2) {
                    if (null == uploadCallback) {
                        return;
                    }
                    Uri result = null;
                    // Any exception while reading the intent leaves result null, so the callback
                    // still receives a value.
                    try {
                        if (resultCode != RESULT_OK) {
                            result = null;
                        } else {
                            // retrieve from the private variable if the intent is null
                            result = data == null ? capturedImageUri : data.getData();
                        }
                    } catch (Exception e) {
                        // the result stays empty
                    }
                    uploadCallback.onReceiveValue(result);
                    // Cleared for the same reason as filePathCallback, so the callback is
                    // delivered once.
                    uploadCallback = null;
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override public void setCameraPhotoPath(String cameraPhotoPath) {
        this.cameraPhotoPath = cameraPhotoPath;
    }

    @Override public void setCapturedImageURI(Uri capturedImageUri) {
        this.capturedImageUri = capturedImageUri;
    }

    @Override public void setFilePathCallback(ValueCallback filePathCallback) {
        this.filePathCallback = filePathCallback;
    }

    @Override public void setUploadMessage(ValueCallback uploadMsg) {
        this.uploadCallback = uploadMsg;
    }
}
