/*
 * Hosts an SPWebViewFragment in a screen that can be full screen and can be titled from an intent
 * extra or from the loaded page. The screen closes from a Close menu item or the back key. It also
 * completes web file uploads: it stores the callbacks and camera target set through its listener
 * setters, and onActivityResult hands the chosen file or photo to the waiting callback and clears
 * it. Closing either opens the main activity or simply finishes, depending on an intent flag read
 * in onResume. Most tab and web view listener calls need nothing here and are left empty.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.lang.Language;

import hk.com.elridex.spmobile.sptraderprohd.R;

import org.apache.commons.lang3.StringUtils;

public class SPWebViewActivity extends ToolbarActivity implements WebViewFragmentListener, TabCallbacks {

    /**
     * Set from the ShouldLaunchMain extra; decides whether closing opens the main activity instead
     * of finishing.
     */
    private boolean shouldLaunchMain = false;
    /**
     * Set from the FollowWebViewTitle extra; when true, each finished page replaces the action bar
     * title.
     */
    private boolean followWebViewTitle = false;

    private SPWebViewFragment webViewFragment;
    /**
     * Upload state: the camera path and image URI are fallbacks for when the picker returns no
     * data, and the two callbacks are the waiting receivers for API 21 and up and for 19 and
     * below.
     */
    private String cameraPhotoPath;
    private Uri capturedImageURI;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> filePathCallback;

    private void closeActivity() {
        if (shouldLaunchMain) {
            launchMainActivity(true);
        } else {
            finish();
        }
    }

    @Override
    public String getCameraPhotoPath() {
        return cameraPhotoPath;
    }

    public Uri getCapturedImageURI() {
        return capturedImageURI;
    }

    @Override
    public ValueCallback<Uri[]> getFilePathCallback() {
        return filePathCallback;
    }

    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lollipop and newer use request code 1 and a Uri array callback; KitKat and older use
        // request code 2 and a single Uri callback. Any other code goes to the superclass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.d(LOG_TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode + ", filePathCallback=" + getFilePathCallback() + ", data=" + data);

            if (requestCode != 1 || getFilePathCallback() == null) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(LOG_TAG, "onActivityResult: cameraPhotoPath=" + getCameraPhotoPath() + ", data=" + data + ", data.getDataString()=" + (data != null ? data.getDataString() : ""));
                Uri[] results = null;
                // A cancelled pick leaves results null, and that null is still delivered so the
                // page's file input stops waiting.
                if (resultCode == RESULT_OK) {
                    // With no data string the stored camera photo path is used; otherwise the data
                    // string is parsed as the chosen file's URI.
                    if (data == null || StringUtils.isEmpty(data.getDataString())) {
                        String cameraPhoto = getCameraPhotoPath();
                        if (cameraPhoto != null) {
                            results = new Uri[]{Uri.parse(cameraPhoto)};
                        }
                    } else {
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }

                Log.d(LOG_TAG, "onActivityResult: results=" + results);

                getFilePathCallback().onReceiveValue(results);
                // Clearing the callback after use means a later result cannot reach the same
                // callback twice, and the next chooser can install its own.
                setFilePathCallback(null);
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (requestCode == 2 && getUploadMessage() != null) {
                if (getUploadMessage() == null)
                    return;

                Uri result = null;
                if (resultCode == RESULT_OK) {
                    try {
                        // Without data the result is the image URI saved earlier for the camera;
                        // any exception leaves the result null.
                        result = data == null ? getCapturedImageURI() : data.getData();
                    } catch (Exception e) {
                        // result stays null
                    }
                }

                getUploadMessage().onReceiveValue(result);
                setUploadMessage(null);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title window feature must be requested before setContentView, which is why full
        // screen is handled first.
        if (getIntent().hasExtra("FullScreen")) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_webview);

        initToolbar();

        if (getIntent().hasExtra("FullScreen"))
            hideToolbar();

        // The fragment is declared in the layout, so it exists once setContentView has run; it is
        // told to close on finish and to report web events to this activity.
        webViewFragment = (SPWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.webView);
        webViewFragment.setCloseOnFinish(true);
        webViewFragment.setCallback(this);
    }

    @Override
    public void refreshLabel() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dialog, menu);

        MenuItem miDone = menu.findItem(R.id.action_done);
        miDone.setTitle(Strings.get(languageId, TradingKey.CLOSE));
        return true;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back first steps through the web view's history and only closes the screen once there is
        // none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webViewFragment.getWebView().canGoBack()) {
            webViewFragment.getWebView().goBack();
            return true;
        }

        // After closing, the key is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            closeActivity();

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_done)
            closeActivity();

        // Returns false for every item, including after closing.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (followWebViewTitle)
            getSupportActionBar().setTitle(view.getTitle());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onReceiveError(WebView view, int errorCode, String description, Uri failingUrl) {

    }

    @Override
    public void onResume() {
        super.onResume();

        Intent intent = getIntent();

        // An empty or null title leaves the toolbar title as it is.
        if (intent.hasExtra("Title")) {
            Bundle extras = intent.getExtras();
            String titleString = extras.getString("Title");

            if (StringUtils.isNotEmpty(titleString))
                getSupportActionBar().setTitle(titleString);
        }

        // The flags are read, then removed from the intent, so a later resume keeps the values
        // already read.
        if (intent.hasExtra("ShouldLaunchMain")) {
            shouldLaunchMain = true;
            intent.removeExtra("ShouldLaunchMain");
        }

        if (intent.hasExtra("FollowWebViewTitle")) {
            followWebViewTitle = true;
            intent.removeExtra("FollowWebViewTitle");
        }

        // Because the extra is removed, the camera permission request is not repeated on later
        // resumes.
        if (intent.hasExtra("VerifyPermission")) {
            apiApplication.requestCameraPermissions(this);
            intent.removeExtra("VerifyPermission");
        }
    }

    @Override
    public void onToggleView(WebView view, boolean show) {

    }

    @Override
    public void onWebViewChangeLanguage(Language languageId) {

    }

    @Override
    public void setCameraPhotoPath(String value) {
        cameraPhotoPath = value;
    }

    @Override
    public void setCapturedImageURI(Uri value) {
        capturedImageURI = value;
    }

    @Override
    public void setFilePathCallback(ValueCallback<Uri[]> value) {
        filePathCallback = value;
    }

    @Override
    public void setUploadMessage(ValueCallback<Uri> value) {
        uploadMessage = value;
    }

    @Override
    public void showAboutUsTab() {

    }

    @Override
    public void showAccountOpeningTab() {

    }

    @Override
    public void showQuotesTab() {

    }
}
