/*
 * Contract a web-view fragment uses on its host. Through it the fragment stores file-chooser
 * callbacks and camera capture locations, launches the chooser activity and queries the package
 * manager. BaseFileChooserActivity implements it.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.ValueCallback;

public interface WebViewFragmentListener {
    public void setUploadMessage(ValueCallback<Uri> uploadMsg);

    public void startActivityForResult(Intent intent, int requestCode);

    public void setCameraPhotoPath(String path);

    public void setCapturedImageURI(Uri uri);

    public ValueCallback<Uri[]> getFilePathCallback();

    public String getCameraPhotoPath();

    public PackageManager getPackageManager();

    public void setFilePathCallback(ValueCallback<Uri[]> uploadMessage);
}
