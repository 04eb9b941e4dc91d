/*
 * Hosts the QR preview fragment and returns its outcome to the calling activity, then finishes. A
 * decoded URI goes back under "QrCodeData" with RESULT_OK. A failed scan goes back as a localized
 * message under "ErrorMessage" with RESULT_CANCELED. The activity registers itself as the
 * fragment's listener in onCreate.
 */
package hk.com.elridex.spmobile.sptraderprohd;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import app.i18n.Strings;
import app.i18n.TradingKey;

import barcode.BarcodeListener;

import hk.com.elridex.spmobile.sptraderprohd.common.ToolbarActivity;

public class QrCodePreviewActivity extends ToolbarActivity implements BarcodeListener {

    private QrCodePreviewFragment previewFragment;

    @Override
    public void onUriDetected(String data) {
        Intent intent = new Intent();
        intent.putExtra("QrCodeData", data);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onScanDone() {
        String message = Strings.getText(languageId, TradingKey.INVALID_QR_CODE_MESSAGE);
        Intent intent = new Intent();
        intent.putExtra("ErrorMessage", message);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcodepreview);

        // The fragment is declared in the layout, so it can only be found after setContentView.
        // Registering the listener here is what lets the fragment's callbacks reach this activity.
        previewFragment = (QrCodePreviewFragment)getSupportFragmentManager().findFragmentById(R.id.qrcodeView);
        previewFragment.setResultListener(this);

        initToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ActionBar actionBar = getSupportActionBar();
        // The title is set on every resume so it follows the current languageId.
        actionBar.setTitle(Strings.getText(languageId, TradingKey.IMPORT_PROFILE));
    }

    @Override
    public void refreshLabel() {

    }
}
