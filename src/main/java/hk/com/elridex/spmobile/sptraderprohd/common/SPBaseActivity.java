/*
 * Subclasses get the application in attachBaseContext and the API singleton and its language in
 * onCreate, and onResume keeps the language current. Work that other threads start is posted to
 * the main-thread handler: progress bar, certificate dialog and picker results all run there.
 * Registered touch listeners see each touch before the views do. The custom keyboard is looked up
 * on first use, takes a layout from the field's ScreenConfig and turns its keys into key events
 * for the focused view. The user challenge methods combine the session's pending challenge with
 * the encrypted password kept in the app settings.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;

import adapter.ChecklistAdapter;
import adapter.ChecklistItem;
import app.auth.EncryptedPayload;
import app.i18n.Strings;
import app.i18n.TradingKey;
import app.lang.Language;
import app.url.UrlBuilder;
import app.util2.UiHelper;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.SPNativeApiProxyWrapper;
import hk.com.elridex.spapi.exception.ConnectionException;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spcore.spmessage.tserver.UserChallengeNotificationMessage;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import hk.com.elridex.spmobile.sptraderprohd.R;

/**
 * Base of the app's screens: holds the application, the trading API and the screen's language, runs work on
 * the main thread, and hosts the custom on-screen keyboard that price and quantity fields use.
 */
public abstract class SPBaseActivity extends AppCompatActivity {

    /**
     * getClass() runs on the real object, so the tag is the subclass's simple name, not
     * SPBaseActivity.
     */
    protected final String LOG_TAG = getClass().getSimpleName();

    protected ApiApplication apiApplication;
    protected SPNativeApiProxyWrapper apiProxyWrapper;
    protected Language languageId;

    protected View progressBarContainer;

    /**
     * Bound to the main looper, so anything posted here may touch views even when the caller is a
     * network thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Duplicates are refused in addTouchEventListener, so each listener hears a touch once.
     */
    private final List<TouchEventListener> touchEventListeners = new ArrayList<>();
    private CustomKeyboardView customKeyboardView;
    /**
     * Cleared by switchKeyboard(false) when the user picks the system keyboard; while false,
     * showCustomKeyboard does nothing.
     */
    private boolean customKeyboardEnabled = true;

    /**
     * Relabels the screen in the current language.
     */
    public abstract void refreshLabel();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before onCreate, so that subclasses can hand it on before calling super.onCreate.
        apiApplication = (ApiApplication) base.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language must be read only after the API singleton is in hand, and onResume compares
        // later values against it.
        apiProxyWrapper = SPNativeApiProxyWrapper.getInstance();
        languageId = apiProxyWrapper.getLanguage();
        // Runs after super.onCreate, once per creation, so an override may use the window.
        configScreenOrientation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The API's event handler builds its dialogs on the screen in front.
        apiApplication.initNetwork(this);
        Language current = apiProxyWrapper.getLanguage();
        // A language switched on another screen relabels this one when it shows again.
        if (current != languageId) {
            languageId = current;
            refreshLabel();
        }
    }

    /**
     * Screens that lock their orientation override this; it runs once in onCreate.
     */
    public void configScreenOrientation() {
    }

    public int getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    public ApiApplication getApiApplication() {
        return apiApplication;
    }

    public SPNativeApiProxyWrapper getApiProxyWrapper() {
        return apiProxyWrapper;
    }

    public Language getLanguageId() {
        return languageId;
    }

    /**
     * Read from the application, unlike languageId, which is what this screen currently shows.
     */
    public Language getPreferredLanguage() {
        return apiApplication.getPreferredLanguage();
    }

    /**
     * Shows the screen in another language.
     */
    public void changeLanguage(Language language) {
        // Only this screen changes; nothing is stored, so the choice is lost unless
        // savePreferredLanguage is also called.
        languageId = language;
        refreshLabel();
    }

    public void savePreferredLanguage(Language language) {
        // Stores the language's id, not its name, under the "PreferredLanguage" key of the app
        // settings.
        apiApplication.getSettings().putInt("PreferredLanguage", language.getId());
    }

    /**
     * Shows the screen's progress bar (its progressBarContainer), fading it in when animate is set.
     */
    public void showProgressBar(final boolean animate) {
        // Posted, so it may be called from any thread; the hooks run on the main thread too.
        handler.post(new Runnable() {
            public void run() {
                if (progressBarContainer != null) {
                    // With animate set the bar starts transparent and fades in over 200 ms;
                    // without it the duration is 0 and it shows at once.
                    progressBarContainer.setAlpha(animate ? 0f : 1f);
                    progressBarContainer.setVisibility(View.VISIBLE);
                    progressBarContainer.animate().alpha(1f).setDuration(animate ? 200 : 0);
                }
                // Called even when the screen has no progressBarContainer, so subclasses with
                // their own indicator can use it.
                onShowProgressBar();
            }
        });
    }

    public void hideProgressBar(final boolean animate) {
        handler.post(new Runnable() {
            public void run() {
                if (progressBarContainer != null) {
                    // The bar stays visible while it fades and is set GONE only in the end action,
                    // so a show posted after it may still see the fade finish.
                    progressBarContainer.animate().alpha(0f).setDuration(animate ? 200 : 0)
                            .withEndAction(() -> progressBarContainer.setVisibility(View.GONE));
                }
                onHideProgressBar();
            }
        });
    }

    public void onShowProgressBar() {
    }

    public void onHideProgressBar() {
    }

    public Handler getHandler() {
        return handler;
    }

    public void refresh() {
        // Unlike onResume, this relabels even when the language has not changed.
        languageId = apiProxyWrapper.getLanguage();
        refreshLabel();
    }

    public String toUpperString(String value) {
        // Trims before uppercasing; Locale.ENGLISH keeps device locales with other case rules from
        // changing letters, so " abc " becomes "ABC" everywhere.
        return value == null ? null : value.trim().toUpperCase(Locale.ENGLISH);
    }

    /**
     * Appends a line to a status text and scrolls its container to the end.
     */
    public void appendText(final TextView textView, final ScrollView scrollView, String text) {
        // Null or empty text adds no blank line.
        if (text == null || text.isEmpty()) {
            return;
        }
        CharSequence current = textView.getText();
        // The first line goes in without a leading newline, so "a" then "b" reads "a\nb".
        textView.setText(current.length() == 0 ? text : current + "\n" + text);
        // Posted so the scroll runs after the new text has been laid out; scrolling at once would
        // stop short of the last line.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    public void setDeviceInfo() {
        // As DeviceManagementFragment reads it back: comma separated name:value pairs.
        apiProxyWrapper.registerDevice(apiApplication.getDeviceSerialNo(), "MODEL:" + Build.MANUFACTURER + " " + Build.MODEL + ",NAME:" + Build.DEVICE);
    }

    public void launchMainActivity(boolean animate) {
        UiHelper.openWatchList(this, animate);
    }

    public void launchInbox(boolean beforeLogin) {
        UiHelper.openInbox(this, beforeLogin);
    }

    public void startWebViewActivity(String title, String url) {
        startWebViewActivity(title, url, null, false);
    }

    public void startWebViewActivity(String title, UrlBuilder.UrlBuilderParams url) {
        startWebViewActivity(title, url.build().toString(), null, false);
    }

    public void startWebViewActivity(String title, UrlBuilder.UrlBuilderParams url, Map<String, String> params, boolean launchMainOnClose) {
        startWebViewActivity(title, url.build().toString(), params, launchMainOnClose);
    }

    /**
     * Opens the in-app web page; each entry of params becomes an extra that the page reads (FullScreen, ...).
     */
    public void startWebViewActivity(String title, String url, Map<String, String> params, boolean launchMainOnClose) {
        // The Title and Url extras are put before params, so an entry of params with the key
        // "Title" or "Url" replaces them.
        Intent intent = new Intent(this, SPWebViewActivity.class);
        intent.putExtra("Title", title);
        intent.putExtra("Url", url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        if (launchMainOnClose) {
            // Only set when true; a screen that reads it finds no extra otherwise.
            intent.putExtra("ShouldLaunchMain", true);
        }
        startActivity(intent);
    }

    /**
     * The server's certificate failed: the user may connect anyway, which runs the screen's continue action.
     */
    public void onVerifySslFailed(final ConnectionException ce) {
        // Posted because the connection error can come from a network thread, and the dialog must
        // be built on the main one.
        handler.post(new Runnable() {
            public void run() {
                new AlertDialog.Builder(SPBaseActivity.this)
                        .setTitle(Strings.get(languageId, TradingKey.SSL_VERIFY_FAILED_TITLE))
                        .setMessage(ce.getMessage())
                        .setNegativeButton(Strings.get(languageId, TradingKey.CANCEL), null)
                        .setPositiveButton(Strings.get(languageId, TradingKey.CONFIRM), (dialog, which) -> onVerfiySslFailedContinueAction())
                        .show();
            }
        });
    }

    public void onVerfiySslFailedContinueAction() {
    }

    public void hideKeyboard() {
        // The system keyboard is tied to the focused view's window, so with nothing focused there
        // is nothing to hide.
        View focus = getCurrentFocus();
        if (focus != null) {
            hideKeyboard(focus);
        }
    }

    public void hideKeyboard(View target) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && target != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    public void addTouchEventListener(TouchEventListener listener) {
        if (!touchEventListeners.contains(listener)) {
            touchEventListeners.add(listener);
        }
    }

    public void removeTouchEventListener(TouchEventListener listener) {
        touchEventListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Loops over a copy so that a listener may remove itself, or add another, during the call
        // without breaking the loop. A listener cannot consume the touch: the views always get it
        // next.
        for (TouchEventListener listener : new ArrayList<>(touchEventListeners)) {
            listener.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Takes the custom keyboard of the screen's layout (R.id.keyboardView), which sends its keys to the focused
     * field through the listener that createOnKeyboardActionListener gives.
     */
    public void initCustomKeyboard() {
        // Screens whose layout has no keyboardView get null here, and then every custom keyboard
        // method is a no-op for them.
        customKeyboardView = findViewById(R.id.keyboardView);
        if (customKeyboardView == null) {
            return;
        }
        customKeyboardView.setApiProxyWrapper(apiProxyWrapper);
        customKeyboardView.setPreviewEnabled(false);
        customKeyboardView.setOnKeyboardActionListener(createOnKeyboardActionListener());
        // Starts hidden; showCustomKeyboard shows it when a field asks for it.
        customKeyboardView.setVisibility(View.GONE);
    }

    public CustomKeyboardView getCustomKeyboardView() {
        return customKeyboardView;
    }

    /**
     * Screens that handle keys themselves override this; the default sends them as key events.
     */
    public KeyboardView.OnKeyboardActionListener createOnKeyboardActionListener() {
        return new KeyEventDispatcher();
    }

    public void showCustomKeyboard(ScreenConfig screenConfig) {
        // Set up lazily, so a screen that never calls initCustomKeyboard still gets the keyboard
        // on first use.
        if (customKeyboardView == null) {
            initCustomKeyboard();
        }
        if (customKeyboardView == null || !customKeyboardEnabled) {
            return;
        }
        // The system keyboard is closed first, so the two are never shown together.
        hideKeyboard();
        // TELETEXT and RANDOM_NUMERIC have their own layouts; any other type falls back to the
        // plain numeric one.
        int keys = screenConfig.getScreen() == KeyboardType.TELETEXT ? R.xml.keyboard_teletext
                : screenConfig.getScreen() == KeyboardType.RANDOM_NUMERIC ? R.xml.keyboard_random_numeric : R.xml.keyboard_numeric;
        // A new Keyboard is built on each call, so the layout always matches the field's type.
        customKeyboardView.setKeyboard(new Keyboard(this, keys));
        // The config is kept in the view, and switchKeyboard reads it back to show the same layout
        // again.
        customKeyboardView.setKeyboardParams(screenConfig);
        customKeyboardView.applyKeyboardMode();
        customKeyboardView.setVisibility(View.VISIBLE);
    }

    public void hideCustomKeyboard() {
        if (customKeyboardView != null) {
            customKeyboardView.setVisibility(View.GONE);
        }
    }

    /**
     * Switches between the custom keyboard and the system one for the focused field.
     */
    public void switchKeyboard(boolean enabled) {
        customKeyboardEnabled = enabled;
        if (enabled) {
            // Shown again only if some field opened it before; the stored config says which layout
            // it used.
            if (customKeyboardView != null && customKeyboardView.getKeyboardParams() != null) {
                showCustomKeyboard(customKeyboardView.getKeyboardParams());
            }
        } else {
            hideCustomKeyboard();
            View focus = getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (focus != null && imm != null) {
                // SHOW_IMPLICIT opens the system keyboard on the focused field as if the user had
                // not asked explicitly.
                imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation or other change the keyboard is closed rather than left over a layout
        // that may have moved.
        hideCustomKeyboard();
    }

    /**
     * Answers the pending user challenge with the one-time password stored on this device, decrypted
     * with the stored key.
     */
    public void sendEncryptedOTP() {
        // The cast picks the Cipher overload; a bare null would be ambiguous with the
        // three-argument form out of reach.
        sendEncryptedOTP((Cipher) null);
    }

    /**
     * Same, decrypting with a cipher unlocked by a fingerprint (null: with the stored key).
     */
    public void sendEncryptedOTP(Cipher cipher) {
        // Both values live in the app settings under key names the application gives; either may
        // be null when nothing was stored.
        String encryptedOTP = apiApplication.getSettings().getString(apiApplication.getEncryptedPinKey(), null);
        String hmacKeyHash = apiApplication.getSettings().getString(apiApplication.getEncryptedIvKey(), null);
        sendEncryptedOTP(cipher, encryptedOTP, hmacKeyHash);
    }

    /**
     * Answers the pending user challenge with the stored one-time password: from API 23 it is kept
     * encrypted (hmacKeyHash holds its IV), before that as it is. Nothing is sent when no challenge is
     * pending or no password can be had.
     */
    public void sendEncryptedOTP(Cipher cipher, String encryptedOTP, String hmacKeyHash) {
        UserChallengeNotificationMessage challenge = apiApplication.getTradingSession().getChallengeNotification();
        // Without a pending challenge there is nothing to answer, and without a stored value
        // nothing to answer with.
        if (challenge == null || encryptedOTP == null || encryptedOTP.isEmpty()) {
            return;
        }
        String otp = encryptedOTP;
        if (Build.VERSION.SDK_INT >= 23) {
            // The stored value and the hmacKeyHash string together form the EncryptedPayload; a
            // null cipher makes the session store use its current key.
            otp = apiApplication.getSessionStore().decryptWithCurrentKey(cipher, new EncryptedPayload(encryptedOTP, hmacKeyHash));
        }
        // A failed decryption yields null or empty here; it is logged and no answer is sent.
        if (otp == null || otp.isEmpty()) {
            SPLog.e(LOG_TAG, "sendEncryptedOTP: the stored one-time password could not be decrypted");
            return;
        }
        // The challenge's own request time, number, mode and answer type go back with the
        // password, so the reply matches the challenge that asked.
        apiProxyWrapper.sendUserChallengeAnswer(challenge.getRequestTime(), challenge.getRequestNo(),
                challenge.getChallengeMode(), otp, challenge.getAnswerType(), 0);
    }

    /**
     * Opens the screen that answers a user challenge still waiting in the session: the SP key screen
     * for a QR transaction signing (bit 0 of the reason) or when this device holds a stored one-time
     * password, the challenge input screen otherwise.
     */
    public void checkUserChallenge() {
        UserChallengeNotificationMessage challenge = apiApplication.getTradingSession().getChallengeNotification();
        // Nothing opens when no challenge is pending.
        if (challenge == null) {
            return;
        }
        String storedOTP = apiApplication.getSettings().getString(apiApplication.getEncryptedPinKey(), null);
        if (CommonUtilsWrapper.isSetIntBit(challenge.getReason(), 0) || (storedOTP != null && !storedOTP.isEmpty())) {
            UiHelper.openSpKey(this);
        } else {
            UiHelper.openMultiFactorAuth(this);
        }
    }

    /**
     * Opens the password screen when the login reply's user status (kept as the session timestamp) asks
     * for it: bit 0 expired, bit 1 about to expire, bit 2 a first password to set up.
     */
    public void checkIfNeedChangePassword() {
        // Each bit is tested on its own: a status of 4 (only bit 2) opens the screen, and 0 opens
        // nothing.
        long status = apiApplication.getTradingSession().getTimestamp();
        if (CommonUtilsWrapper.isSetIntBit(status, 0) || CommonUtilsWrapper.isSetIntBit(status, 1)
                || CommonUtilsWrapper.isSetIntBit(status, 2)) {
            UiHelper.openChangePassword(this);
        }
    }

    /**
     * A list of choices; a tap goes to the listener and closes the dialog.
     */
    public AlertDialog showChecklistDialog(String title, List<ChecklistItem> items, final ItemClickListener listener) {
        ListView listView = new ListView(this);
        listView.setAdapter(new ChecklistAdapter(this, items));
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setView(listView)
                .setNegativeButton(Strings.get(languageId, TradingKey.CANCEL), null).create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before the dialog closes, so it can still read the list and
                // its adapter.
                listener.onItemClick(parent, view, position, id);
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * A list of choices that stays open while they are ticked, closed by its button; the lifecycle
     * listener hears when it is shown and when it closes.
     */
    public AlertDialog showChecklistDialog(String title, String buttonText, List<ChecklistItem> items,
                                           ItemClickListener listener, final LifecycleListener lifecycleListener) {
        ListView listView = new ListView(this);
        listView.setAdapter(new ChecklistAdapter(this, items));
        // Taps go straight to the listener and do not close the dialog, so several items can be
        // ticked.
        listView.setOnItemClickListener(listener);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setView(listView)
                .setPositiveButton(buttonText, null).create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                lifecycleListener.onShow();
            }
        });
        // onHide fires for every way the dialog closes: the button, back, a tap outside, or a
        // caller's dismiss().
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                lifecycleListener.onHide();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Picks a whole number from min to max (starting at value); the listener gets the number.
     */
    public AlertDialog showNumberPickerDialog(String title, final int min, int max, int value, final ItemSelectedListener listener) {
        final SPNumberPicker picker = new SPNumberPicker(this, null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // The start value is clamped into range: min 1, max 10, value 15 starts at 10.
        picker.setValue(Math.max(min, Math.min(max, value)));
        // No wrapping, so scrolling past max does not jump back to min.
        picker.setWrapSelectorWheel(false);
        return showPickerDialog(title, picker, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only OK reports the number; Cancel reports nothing.
                listener.onItemSelected(picker.getValue());
            }
        });
    }

    /**
     * Picks a number from min to max in steps, or "unset" (position unsetPosition, 0 here); the other
     * positions p are the values min + (p - 1) * step, shown with the precision's pattern when one is
     * given. The listener gets the position.
     */
    public AlertDialog showNumberPickerDialogWithUnsetOption(String title, int unsetPosition, int min, int max, double step,
                                                             String precision, double savedValue, final ItemSelectedListener listener) {
        // The small epsilon keeps float error from losing the last step: max-min 3 with step 0.1
        // gives 29.999999999999996, which floors to 29 without it and to 30 with it, so there are
        // 31 values. With min 0, max 10 and step 2.5 there are 5 values.
        int count = (int) Math.floor((max - min) / step + 1e-9) + 1;
        // One more slot than values, for the unset entry.
        String[] labels = new String[count + 1];
        DecimalFormat format = precision == null || precision.isEmpty() ? null : new DecimalFormat(precision);
        labels[unsetPosition] = "-";
        // p walks every position and i counts only the value positions, so the unset slot is
        // skipped without shifting the values.
        for (int i = 0, p = 0; p <= count; p++) {
            if (p == unsetPosition) {
                continue;
            }
            double v = min + (i++) * step;
            // Without a pattern the value is rounded to a whole number, so 2.5 shows as "3".
            labels[p] = format != null ? format.format(v) : String.valueOf(Math.round(v));
        }
        final SPNumberPicker picker = new SPNumberPicker(this, null);
        picker.setMinValue(0);
        picker.setMaxValue(count);
        picker.setDisplayedValues(labels);
        picker.setWrapSelectorWheel(false);
        // The + 1 steps past the unset slot at position 0. Example: savedValue 5, min 0, step 2.5
        // gives round(2) + 1 = 3, the label "5". Any savedValue below min selects unset.
        int position = savedValue < min ? unsetPosition : (int) Math.round((savedValue - min) / step) + 1;
        // Clamped so that a saved value above max selects the last position.
        picker.setValue(Math.max(0, Math.min(count, position)));
        return showPickerDialog(title, picker, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener gets the position, not the value; the caller maps it back as min +
                // (p - 1) * step.
                listener.onItemSelected(picker.getValue());
            }
        });
    }

    private AlertDialog showPickerDialog(String title, SPNumberPicker picker, DialogInterface.OnClickListener onOk) {
        // Cancel has no listener and only closes the dialog; onOk runs only for the positive
        // button.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setView(picker)
                .setPositiveButton(Strings.get(languageId, TradingKey.LABEL_OK), onOk)
                .setNegativeButton(Strings.get(languageId, TradingKey.CANCEL), null).create();
        dialog.show();
        return dialog;
    }

    /**
     * Sends each key of the custom keyboard to the focused view as a soft-keyboard key press.
     */
    class KeyEventDispatcher implements KeyboardView.OnKeyboardActionListener {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // The keyboard closes first, yet the Enter is still sent to the field.
            if (primaryCode == KeyEvent.KEYCODE_ENTER) {
                hideCustomKeyboard();
            }
            // A down followed by an up makes one full press, as a key of the system keyboard
            // would.
            dispatch(KeyEvent.ACTION_DOWN, primaryCode);
            dispatch(KeyEvent.ACTION_UP, primaryCode);
        }

        private void dispatch(int action, int code) {
            long now = System.currentTimeMillis();
            // The primary code is used as the Android key code, so the layouts must use KeyEvent
            // codes. Repeat count, meta state, device id and scan code are 0. FLAG_KEEP_TOUCH_MODE
            // keeps the screen in touch mode, so no focus highlight appears.
            dispatchKeyEvent(new KeyEvent(now, now, action, code, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    }
}
