/*
 * Runs the login screen. The user picks a saved connection profile, or types a host in add or
 * first-time mode, then enters a user ID and password; performLogin turns the form into a host
 * list and connects through apiProxyWrapper. The form tracks one shared state: activeProfile, the
 * profiles and demoProfiles lists that back the spinners by index, selectedHost and profileMode.
 * Profile and enhanced-profile downloads are requested through the service manager and come back
 * through the download listener callbacks, which post to the UI handler and rebuild the lists with
 * reloadProfiles. onResume sets the order of the flow: resume an existing session, handle a scheme
 * URI or QR code, reload profiles, then act on any pending scheme action, demo request or inbox
 * message.
 */
package hk.com.elridex.spmobile.sptraderprohd;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import adapter.TextRowAdapter;
import adapter.TextRowItem;

import app.auth.EncryptedPayload;

import app.lang.Language;
import app.lang.WebId;

import app.events.ApiHolder;
import app.events.AppInfo;
import app.events.LoginEventListener;

import app.db.SystemProfileDao;

import app.dto.LoginParams;
import app.dto.LoginResponse;

import hk.com.elridex.pojo.common.TServerHost;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.profile.json.SystemProfileData;
import hk.com.elridex.spapi.profile.json.SystemProfileResponse;
import hk.com.elridex.spapi.profile.listener.DownloadSystemProfileListener;
import hk.com.elridex.spapi.profile.listener.EnhancedDownloadSystemProfileListener;
import hk.com.elridex.spapi.profile.persistence.dto.CategoryEnum;
import hk.com.elridex.spapi.profile.persistence.dto.ConnectionProfile;
import hk.com.elridex.spapi.profile.persistence.dto.InboxMessage;
import hk.com.elridex.spapi.profile.persistence.dto.LoginProfile;
import hk.com.elridex.spapi.profile.persistence.dto.PriceLinkGroup;
import hk.com.elridex.spapi.profile.persistence.dto.SystemProfile;
import hk.com.elridex.spapi.profile.persistence.dto.TServerLink;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.baidupush.Utils;
import hk.com.elridex.spmobile.sptraderprohd.common.ActionCallback;
import hk.com.elridex.spmobile.sptraderprohd.common.DrawerMenuItem;
import hk.com.elridex.spmobile.sptraderprohd.common.LatencyComparator;
import hk.com.elridex.spmobile.sptraderprohd.common.LifecycleListener;
import hk.com.elridex.spmobile.sptraderprohd.common.RestCallback;
import hk.com.elridex.spmobile.sptraderprohd.common.RootDetector;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import hk.com.elridex.spmobile.sptraderprohd.notification.NotificationListener;
import hk.com.elridex.spmobile.sptraderprohd.service.RestService;

import app.i18n.Strings;
import app.i18n.TradingKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

import ui.AppExitHelper;
import app.util2.NumberFormatUtils;
import app.util2.UiHelper;

import app.util.LocaleParser;
import app.util.RequestParams;

import app.url.UrlBuilder;

import okhttp3.HttpUrl;

import rest.RestRequest;
import rest.RestResponse;

public class LoginActivity extends SPBaseActivity implements DownloadSystemProfileListener
    , EnhancedDownloadSystemProfileListener, ActionCallback, NotificationListener {
    /**
     * Set by showNetworkError so that only the first network failure in a round shows a dialog;
     * resetForProfileLoad clears it before a new profile download starts.
     */
    private boolean downloading;
    /**
     * Set once by detectRootDevice. While true, the profile icon listeners, focusEmptyField,
     * scheduleInputUpdate and handleSchemeUri all return early, and disableIfUnsupported locks the
     * form.
     */
    private boolean rootDevice;
    /**
     * The 35dp icon width converted to pixels in onCreate, for example 70px at a density of 2.0.
     * setProfileMode gives shown profile icons this width and gives hidden ones a width of zero so
     * they take no space in the row.
     */
    private int iconWidth;
    /**
     * True after the user picks a profile from the spinner. While set, setActiveProfileName does
     * not let the scheme system ID override that choice; onPause clears it.
     */
    private boolean profileSelectedByUser;

    /**
     * Registered with apiProxyWrapper in onResume and removed in onPause, so proxy events reach
     * this screen only while it is in the foreground.
     */
    private LoginEventListener proxyListener;
    /**
     * One watcher created without an EditText and shared by the host and password fields, so it
     * only schedules a refresh of the login button state.
     */
    private UserIdTextWatcher userIdWatcher;
    /**
     * Watcher bound to userIdEditText. The identity check in afterTextChanged lets only this
     * instance also refresh the fingerprint and token views and run the profile auto-fill.
     */
    private UserIdTextWatcher userIdEditWatcher;
    /**
     * The profile the form currently stands for. In ADD and FIRST_TIME mode it is a blank profile
     * from createEmptyProfile. performLogin writes the host, port, user ID and language into it
     * and saves its login profile.
     */
    private ConnectionProfile activeProfile;
    /**
     * The server link used by performLogin in LIST mode. populateHosts sets it to the first link,
     * and a touch-driven host spinner selection replaces it.
     */
    private TServerLink selectedHost;
    /**
     * Whether the typed user ID is stored in the login profile at login. It follows the checkbox,
     * is set by updateInputForm from the profile, and is forced by performLogin for demo logins
     * and login-ID overrides.
     */
    private boolean saveUserId;
    /**
     * Backing list of profileAdapter, filled by refreshProfileNames in the same order as profiles.
     * It is cleared and refilled in place because the adapter holds this exact list.
     */
    private List profileNames = new ArrayList();
    /**
     * Backing list of hostAdapter, rebuilt by populateHosts in the same order as the active
     * profile's server links, so a spinner position indexes both.
     */
    private List hostNames = new ArrayList();
    private ProfileMode profileMode = ProfileMode.LIST;
    /**
     * Saved profiles whose system ID does not contain "APIDEMO". Their order matches the profile
     * spinner, so a spinner position is also an index into this list.
     */
    private List profiles = new ArrayList();
    /**
     * Profiles whose system ID contains "APIDEMO". They stay out of the spinner and are used for
     * demo login, the broker demo profile and the fallback when no other profile exists.
     */
    private List demoProfiles = new ArrayList();

    private ImageView copyProfileIcon;
    private ImageView addProfileIcon;
    private ImageView backIcon;
    private EditText profileEditText;
    private EditText hostEditText;
    private EditText userIdEditText;
    private EditText passwordEditText;
    private CheckBox port80CheckBox;
    private CheckBox saveUserCheckBox;
    private ImageView logoImage;

    private Spinner profileSpinner;
    private ArrayAdapter profileAdapter;
    private Spinner hostSpinner;
    private ArrayAdapter hostAdapter;

    private Button loginButton;
    private Button confirmCopyButton;
    private RadioButton engRadio;
    private RadioButton tchiRadio;
    private RadioButton schiRadio;
    private TextView versionText;

    private TextView profileLabel;
    private TextView hostLabel;
    private TextView userIdLabel;
    private TextView passwordLabel;
    private TextView loginStatusView;

    private ScrollView scrollView;
    /**
     * helpUrl, opinionUrl, demoUrl and resetPasswordUrl are set by refreshMenuLinks and read by
     * the menu click listeners and by updateFingerprintView to decide whether the menu rows are
     * shown.
     */
    private String helpUrl;
    private String opinionUrl;
    private String demoUrl;
    private String resetPasswordUrl;

    private TextView disclaimerHintView;
    private TextView disclaimerAnchorText;
    private View disclaimerAnchorView;
    private View profileContainer;
    private View profileInputView;
    private View loadProfileView;
    private LinearLayout profileIconsContainer;
    private View profileIconsContainerView;
    private View checkBoxSaveUserView;

    private View trialIconView;
    private View helpIconView;
    private View tokenIconView;
    private View qrCodeIconView;
    private View opinionIconView;

    private TextView trialText;
    private TextView helpLinkText;
    private TextView tokenText;
    private TextView qrCodeText;
    private TextView resetPasswordLinkText;
    private TextView opinionLinkText;
    private TextView orLabel;
    private View menuFrame;
    private View menuView;
    private View menuView2;
    private View resetPasswordIconView;
    private ImageButton menuButton;

    private ImageView backToMarketIcon;
    private View backToMarketContainer;
    private View separatorView;
    private View fingerprintButtonView;
    private Button fingerprintButton;
    private ListView navListView;
    private boolean firstTimeHandled;
    private TextRowAdapter navAdapter;
    private TextRowItem inboxMenuItem;
    /**
     * Keeps disableIfUnsupported from showing its warning dialog more than once for this activity
     * instance; the status text is still rewritten on each call.
     */
    private boolean signatureWarningShown;
    private List navItems = new ArrayList();
    private TextView badgeView;
    private DrawerLayout drawerLayout;
    private Button loadProfileButton;
    /**
     * Passed to drawerToggle.onOptionsItemSelected so the menu button, the menu frame and the
     * inbox item can open or close the drawer without a real options menu.
     */
    private DrawerMenuItem drawerMenuItem;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Non-null only while a progress dialog is showing. showProgressDialog does nothing while one
     * exists, and dismissProgressDialog resets the field to null.
     */
    private ProgressDialog progressDialog;

    /**
     * Switches the form to ADD mode, which swaps activeProfile for a blank profile and shows the
     * free host field, then focuses the first empty input.
     */
    class AddProfileClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if (rootDevice) return;
            setProfileMode(ProfileMode.ADD);
            focusEmptyField();
        }
    }

    /**
     * Switches the form to COPY mode, which fills the profile name field with the active profile's
     * localized name plus a copy suffix and shows the confirm button instead of login.
     */
    class CopyProfileClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if (rootDevice) return;
            setProfileMode(ProfileMode.COPY);
        }
    }

    /**
     * Leaves ADD or COPY mode. updateProfileMode chooses LIST or FIRST_TIME by the spinner's item
     * count. syncSelectedProfile then restores activeProfile from the spinner, because ADD
     * replaced it with a blank profile. Fingerprint visibility is read from activeProfile, so it
     * is refreshed last.
     */
    class BackClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if (rootDevice) return;

            updateProfileMode();
            syncSelectedProfile();
            updateFingerprintView();
        }
    }

    /**
     * Text watcher with two roles: without an EditText it only schedules a login-button refresh;
     * with userIdEditText it also refreshes the fingerprint and token views and auto-selects a
     * profile for a known user ID.
     */
    class UserIdTextWatcher implements TextWatcher {
        private EditText userIdEditText;

        public UserIdTextWatcher() {
        }

        public UserIdTextWatcher(EditText aUserIdEditText) {
            userIdEditText = aUserIdEditText;
        }

        public void afterTextChanged(Editable s) {
            // Posted rather than run directly, so the login button state is computed after the
            // current edit has been applied.
            scheduleInputUpdate();

            if (userIdEditText != null && userIdEditText == LoginActivity.this.userIdEditText) {
                updateFingerprintView();
                updateSupportTokenVisibility();
                autoFillProfile(s);
            }
        }

        /**
         * Looks up the system registered for the typed user ID in upper case. If that system
         * differs from the linked one, it records the system and the ID as pending and selects the
         * matching profile, passing the Editable so updateInputForm rewrites the field in place.
         * For example, typing "ab12" looks up "AB12"; if the registry maps it to system X while Y
         * is linked, profile X is selected.
         */
        private void autoFillProfile(Editable s) {
            String userId = s.toString();
            if (!StringUtils.isNotEmpty(userId)) return;

            userId = StringUtils.upperCase(userId);
            String systemId = apiApplication.getServiceRegistry().findSystemIdByUserId(userId);
            if (StringUtils.isNotEmpty(systemId)) {
                if (StringUtils.isNotEmpty(userId)) {
                    if (!StringUtils.equals(systemId, apiApplication.getLinkedSystemId())) {
                        apiApplication.getTradingSession().setSchemeSystemId(systemId);
                        apiApplication.getTradingSession().setPendingUserId(userId);
                        selectProfileBySystemId(systemId, false, s);
                    }
                } else {
                    apiApplication.getTradingSession().setPendingUserId(null);
                }
            } else {
                // No system is known for this ID, so any pending ID is cleared; otherwise a later
                // updateInputForm would put a stale ID back into the field.
                apiApplication.getTradingSession().setPendingUserId(null);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * Reacts only to selections the user makes by touch. onTouch raises a flag that onItemSelected
     * consumes, so calls to setSelection from code do not change activeProfile. onTouch returns
     * false so the spinner still handles the touch itself.
     */
    class ProfileSpinnerListener implements
            AdapterView.OnItemSelectedListener, View.OnTouchListener {

        private Activity ownerActivity;
        private boolean profileTouched = false;
        private ImageView iconView;

        public ProfileSpinnerListener(Activity ownerActivity, ImageView iconView) {
            this.ownerActivity = ownerActivity;
            this.iconView = iconView;
        }

        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {

            if (profileTouched) {
                if (profiles == null) return;
                if (position > profiles.size() || profiles.size() == 0) return;

                // The spinner position maps straight into profiles because profileNames is built
                // in the same order.
                activeProfile = (ConnectionProfile) profiles.get(position);
                profileSelectedByUser = true;
                // A manual choice drops any user ID left pending from auto-fill, so
                // updateInputForm shows the profile's own saved ID.
                apiApplication.getTradingSession().setPendingUserId(null);
                selectProfile(activeProfile, true, null);
                profileTouched = false;
            }

            // Runs for every selection, including those made from code, so the menu links always
            // follow the profile now shown.
            refreshMenuLinks();
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            profileTouched = true;
            return false;
        }

    }

    class LoadProfileClickListener implements View.OnClickListener {
        private Context context;

        public LoadProfileClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            resetForProfileLoad(context);
        }
    }

    /**
     * Same touch-flag scheme as the profile spinner. The position indexes the active profile's
     * server link list because populateHosts builds hostNames in that order. Without a linked
     * system profile, or with an empty link list, selectedHost is left unchanged.
     */
    class HostSpinnerListener implements
            AdapterView.OnItemSelectedListener, View.OnTouchListener {

        private boolean hostTouched = false;

        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            if (hostTouched) {
                if (activeProfile == null) return;
                if (activeProfile.getLinkedSystemProfile() == null) return;
                if (activeProfile.getLinkedSystemProfile().gettServerLinkList().size() == 0) return;

                selectedHost = activeProfile.getLinkedSystemProfile().gettServerLinkList().get(position);
                hostTouched = false;
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hostTouched = true;
            return false;
        }

    }

    /**
     * Copies the checkbox state into saveUserId; performLogin later stores or blanks the user ID
     * of the login profile according to it.
     */
    class SaveUserCheckListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            boolean checked = ((CheckBox) v).isChecked();
            saveUserId = checked;
            SPLog.d(LOG_TAG, "SaveUserIdOnClickListener:onClick: saveUserId=" + saveUserId);
        }
    }


    class DemoLoginClickListener implements View.OnClickListener {
        private Activity ownerActivity;

        public DemoLoginClickListener(Activity ownerActivity) {
            this.ownerActivity = ownerActivity;
        }

        @Override
        public void onClick(View v) {
            loginDemoAccount(demoUrl);
        }
    }

    class HelpClickListener implements View.OnClickListener {

        public HelpClickListener() {
        }

        @Override
        public void onClick(View v) {
            openWebView(TradingKey.HELP_LINK, helpUrl);
        }
    }

    /**
     * Opens the token screen with a "UserId" parameter: the typed user ID in upper case or, if the
     * field is empty, the decrypted auto-saved ID from getEncryptedUserId.
     */
    class TokenClickListener implements View.OnClickListener {
        private SPBaseActivity baseActivity;

        public TokenClickListener(SPBaseActivity baseActivity) {
            this.baseActivity = baseActivity;
        }

        @Override
        public void onClick(View v) {
            String userId = getEncryptedUserId();
            Map<String, String> params = new HashMap<String, String>();
            params.put("UserId", userId);
            UiHelper.openSpToken(baseActivity, params);
        }
    }

    class QrCodeClickListener implements View.OnClickListener {
        private SPBaseActivity baseActivity;

        public QrCodeClickListener(SPBaseActivity baseActivity) {
            this.baseActivity = baseActivity;
        }

        @Override
        public void onClick(View v) {
            // When the camera permission is not granted yet, the preview is not opened here;
            // onRequestPermissionsResult opens it once a camera grant arrives.
            if (apiApplication.requestCameraPermissions(baseActivity)) {
                UiHelper.openQrCodePreview(baseActivity);
            }
        }
    }

    class OpinionClickListener implements View.OnClickListener {

        public OpinionClickListener() {
        }

        @Override
        public void onClick(View v) {
            openWebView(TradingKey.OPINION_LINK, opinionUrl);
        }
    }

    class ResetPasswordClickListener implements View.OnClickListener {

        public ResetPasswordClickListener() {
        }

        @Override
        public void onClick(View v) {
            openWebView(TradingKey.ANCHOR_RESET_PASSWORD, resetPasswordUrl);
        }
    }

    class DisclaimerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            openDisclaimer();
        }
    }

    class LanguageClickListener implements View.OnClickListener {
        private Language language;

        public LanguageClickListener(Language language) {
            this.language = language;
        }

        /**
         * Order matters: the language changes on screen and in the proxy and is saved before the
         * profile names and menu links are rebuilt, because both read the current language. COPY
         * mode is left through updateProfileMode, which picks LIST or FIRST_TIME, and the spinner
         * selection is then synced back into activeProfile.
         */
        public void onClick(View v) {
            changeLanguage(language);
            apiProxyWrapper.setLanguage(language);
            savePreferredLanguage(language);
            refreshProfileNames(true);
            refreshMenuLinks();

            if (profileMode == ProfileMode.COPY) {
                updateProfileMode();
            }

            syncSelectedProfile();
            // Lets the notification service refresh the anonymous push token for the new language,
            // then relabels the inbox item and its badge.
            apiApplication.getNotificationService().updateAnonymousPushTokenIfRequired();
            refreshInboxBadge();
        }
    }

    class LoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            hideKeyboards();
            performLogin(null, null);
        }
    }

    /**
     * Creates a new self-created login profile for the same system, with the edited name, the
     * port-80 choice and the current language. The upper-case user ID is included only when Save
     * is checked. After saving, the lists are reloaded, the form returns to LIST mode and the
     * spinner is moved to the new profile by name.
     */
    class CopyConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LoginProfile profile = activeProfile.getLoginProfile();
            LoginProfile newProfile = new LoginProfile();
            newProfile.setLanguageId(getPreferredLanguage().getId());
            newProfile.setSystemId(profile.getSystemId());
            newProfile.setSelfCreate(true);
            newProfile.setProfileName(profileEditText.getText().toString());
            newProfile.setUsePort80(port80CheckBox.isChecked());

            if (saveUserCheckBox.isChecked()) {
                String userId = getUserIdUpper();
                newProfile.setUserId(userId);
            }

            apiApplication.getRepositories().getTserverLinks().getLoginProfileDao().save(newProfile);
            reloadProfiles();
            setProfileMode(ProfileMode.LIST);
            selectSelfCreatedProfile(newProfile);
        }
    }

    /**
     * Starts the fingerprint screen with the key name built from the raw upper-case user ID, plus
     * the stored encrypted password and IV, which are looked up under key names built from the
     * MD5-upper-cased user ID.
     */
    class FingerprintClickListener implements View.OnClickListener {
        private Activity ownerActivity;

        public FingerprintClickListener(Activity ownerActivity) {
            this.ownerActivity = ownerActivity;
        }

        @Override
        public void onClick(View v) {

            Map<String, Object> params = new HashMap<String, Object>();
            String keyName = getSecureValueForProfile("EncryptedLoginPassword-", false);
            String encryptedKey = getSecureValue("EncryptedLoginPassword-");
            String encryptedKeyIV = getSecureValue("EncryptedLoginPasswordIV-");

            params.put("KeyName", keyName);
            params.put("EncryptedKey", encryptedKey);
            params.put("EncryptedKeyIV", encryptedKeyIV);

            UiHelper.openFingerprintAuthForResult(ownerActivity, 3, params);
        }
    }

    class MenuItemClickListener implements AdapterView.OnItemClickListener {
        private SPBaseActivity baseActivity;

        MenuItemClickListener(SPBaseActivity baseActivity) {
            this.baseActivity = baseActivity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each row's holder carries the tag set in setupNavigationDrawer; tag 123 marks the
            // inbox item, so the drawer is closed and the inbox is opened.
            TextRowAdapter.ViewHolder holder = (TextRowAdapter.ViewHolder) view.getTag();
            Integer tag = (Integer) holder.getTag();
            switch (tag) {
                case 123:
                    drawerToggle.onOptionsItemSelected(drawerMenuItem);
                    UiHelper.openInbox(baseActivity, true);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ApiHolder.getInstance().setApiApplication(this.apiApplication);
        super.onCreate(savedInstanceState);

        // When the launcher starts this activity on top of a task that already has other
        // activities, this instance finishes at once and the existing task is shown instead of a
        // second login screen.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }

        // The preferred language is loaded before any view text is set, because refreshLabel and
        // the Strings lookups below all read languageId.
        languageId = getPreferredLanguage();
        apiApplication.getDataCache().migrate();
        Utils.logStringCache = Utils.getLogText(getApplicationContext());
        proxyListener = new LoginEventListener(this);
        userIdWatcher = new UserIdTextWatcher();
        apiProxyWrapper.setAuthToken(apiApplication.getTradingSession().getUserId());
        // Converts 35dp to pixels using the display density; this is the width given to profile
        // icons that are shown.
        iconWidth = (int) TypedValue.
                applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35,
                        this.getResources().getDisplayMetrics());

        setContentView(R.layout.activity_login);

        // Extract references to UI components and register event handlers
        profileIconsContainer = (LinearLayout) findViewById(R.id.profileIconsContainer);
        profileIconsContainerView = findViewById(R.id.profileIconsContainerView);
        checkBoxSaveUserView = findViewById(R.id.checkBoxSaveUserView);

        profileContainer = findViewById(R.id.profileContainer);
        profileLabel = (TextView) findViewById(R.id.textViewProfile);
        hostLabel = (TextView) findViewById(R.id.textViewHost);
        userIdLabel = (TextView) findViewById(R.id.textViewUserId);
        passwordLabel = (TextView) findViewById(R.id.textViewPassword);
        versionText = (TextView) findViewById(R.id.textViewVersionNo);
        addProfileIcon = (ImageView) findViewById(R.id.imageViewAddProfile);
        addProfileIcon.setOnClickListener(new AddProfileClickListener());
        copyProfileIcon = (ImageView) findViewById(R.id.imageViewCopyProfile);
        copyProfileIcon.setOnClickListener(new CopyProfileClickListener());
        backIcon = (ImageView) findViewById(R.id.imageViewBack);
        backIcon.setOnClickListener(new BackClickListener());

        logoImage = (ImageView) findViewById(R.id.imageViewLogo);
        profileSpinner = (Spinner) findViewById(R.id.spinnerProfile);
        ProfileSpinnerListener profileSpinnerListener = new ProfileSpinnerListener(this, logoImage);
        profileSpinner.setOnTouchListener(profileSpinnerListener);
        profileSpinner.setOnItemSelectedListener(profileSpinnerListener);

        profileEditText = (EditText) findViewById(R.id.editTextProfile);
        hostSpinner = (Spinner) findViewById(R.id.spinnerHost);

        loadProfileView = findViewById(R.id.loadProfileView);
        profileInputView = findViewById(R.id.profileInputView);
        loadProfileButton = (Button) findViewById(R.id.buttonLoadProfile);
        loadProfileButton.setOnClickListener(new LoadProfileClickListener(this));

        HostSpinnerListener hostSpinnerListener = new HostSpinnerListener();
        hostSpinner.setOnTouchListener(hostSpinnerListener);
        hostSpinner.setOnItemSelectedListener(hostSpinnerListener);

        hostEditText = (EditText) findViewById(R.id.editTextHost);
        userIdEditText = (EditText) findViewById(R.id.editTextUserId);
        passwordEditText = (EditText) findViewById(R.id.editTextPassword);
        port80CheckBox = (CheckBox) findViewById(R.id.checkBoxPort80);
        saveUserCheckBox = (CheckBox) findViewById(R.id.checkBoxSaveUser);
        saveUserCheckBox.setOnClickListener(new SaveUserCheckListener());
        loginButton = (Button) findViewById(R.id.buttonLogin);
        confirmCopyButton = (Button) findViewById(R.id.buttonConfirmCopy);
        engRadio = (RadioButton) findViewById(R.id.buttonLang0);
        tchiRadio = (RadioButton) findViewById(R.id.buttonLang3);
        schiRadio = (RadioButton) findViewById(R.id.buttonLang4);
        separatorView = findViewById(R.id.separatorView);
        fingerprintButtonView = findViewById(R.id.fingerprintButtonView);
        fingerprintButton = (Button) findViewById(R.id.buttonFingerprint);
        orLabel = (TextView) findViewById(R.id.textViewOr);

        trialIconView = findViewById(R.id.trialIconView);
        trialIconView.setOnClickListener(new DemoLoginClickListener(this));
        helpIconView = findViewById(R.id.helpIconView);
        helpIconView.setOnClickListener(new HelpClickListener());
        tokenIconView = findViewById(R.id.tokenIconView);
        tokenIconView.setOnClickListener(new TokenClickListener(this));
        qrCodeIconView = findViewById(R.id.qrCodeIconView);
        qrCodeIconView.setOnClickListener(new QrCodeClickListener(this));
        opinionIconView = findViewById(R.id.opinionIconView);
        opinionIconView.setOnClickListener(new OpinionClickListener());
        menuView2 = findViewById(R.id.menuView2);
        resetPasswordIconView = findViewById(R.id.resetPasswordIconView);
        resetPasswordIconView.setOnClickListener(new ResetPasswordClickListener());

        disclaimerHintView = (TextView) findViewById(R.id.textViewDisclaimerHint);
        disclaimerAnchorText = (TextView) findViewById(R.id.textViewDisclaimerAnchor);
        disclaimerAnchorText.setPaintFlags(disclaimerAnchorText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        disclaimerAnchorView = findViewById(R.id.disclaimerAnchorView);
        disclaimerAnchorView.setOnClickListener(new DisclaimerClickListener());

        trialText = (TextView) findViewById(R.id.textViewTrial);
        trialText.setPaintFlags(trialText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        helpLinkText = (TextView) findViewById(R.id.textViewHelpLink);
        helpLinkText.setPaintFlags(helpLinkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        tokenText = (TextView) findViewById(R.id.textViewToken);
        tokenText.setPaintFlags(tokenText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        resetPasswordLinkText = (TextView) findViewById(R.id.textViewResetPasswordLink);
        resetPasswordLinkText.setPaintFlags(resetPasswordLinkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        qrCodeText = (TextView) findViewById(R.id.textViewQrCode);
        qrCodeText.setPaintFlags(qrCodeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        opinionLinkText = (TextView) findViewById(R.id.textViewOpinionLink);
        opinionLinkText.setPaintFlags(opinionLinkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        menuView = findViewById(R.id.menuView);

        engRadio.setOnClickListener(new LanguageClickListener(Language.ENG));
        tchiRadio.setOnClickListener(new LanguageClickListener(Language.TCHI));
        schiRadio.setOnClickListener(new LanguageClickListener(Language.SCHI));

        loginStatusView = (TextView) findViewById(R.id.textViewLoginStatus);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        loginButton.setTextColor(Color.WHITE);
        UiHelper.setBackgroundTintFromResource(this, loginButton, R.color.blueColor);
        confirmCopyButton.setTextColor(Color.WHITE);
        UiHelper.setBackgroundTintFromResource(this, confirmCopyButton, R.color.redColor);
        fingerprintButton.setTextColor(Color.WHITE);
        UiHelper.setBackgroundTintFromResource(this, fingerprintButton, R.color.redColor);

        hostEditText.setText("");

        if (SPLog.debugMode) {
            passwordEditText.setText("sp");
        } else {
            passwordEditText.setText("");
        }

        // Host and password share the plain watcher; the user ID field gets its own bound watcher
        // so only its edits trigger auto-fill. The AllCaps filter keeps typed user IDs in upper
        // case.
        hostEditText.addTextChangedListener(userIdWatcher);
        userIdEditWatcher = new UserIdTextWatcher(userIdEditText);
        userIdEditText.addTextChangedListener(userIdEditWatcher);
        userIdEditText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        passwordEditText.addTextChangedListener(userIdWatcher);

        loginButton.setOnClickListener(new LoginClickListener());
        confirmCopyButton.setOnClickListener(new CopyConfirmClickListener());
        fingerprintButton.setOnClickListener(new FingerprintClickListener(this));

        loginStatusView.setText("");
        versionText.setText(getVersionLabel());

        // The adapters hold profileNames and hostNames directly, so those lists must be changed in
        // place and followed by notifyDataSetChanged, never replaced.
        profileAdapter = new
                ArrayAdapter(this, android.R.layout.simple_spinner_item, profileNames);
        profileAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        profileSpinner.setAdapter(profileAdapter);

        hostAdapter = new
                ArrayAdapter(this, android.R.layout.simple_spinner_item, hostNames);
        hostAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hostSpinner.setAdapter(hostAdapter);

        backToMarketIcon = (ImageView) findViewById(R.id.imageViewBackToMarket);
        backToMarketContainer = findViewById(R.id.imageViewBackToMarketContainer);
        backToMarketContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                apiApplication.getTradingSession().setSsoLaunch(false);
                backToMarket(false);
            }
        });

        if (StringUtils.isNotBlank("")) {
            backToMarketIcon.setVisibility(View.VISIBLE);
        } else {
            backToMarketIcon.setVisibility(View.GONE);
        }

        navListView = (ListView) findViewById(R.id.navList);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        menuFrame = findViewById(R.id.frameLayoutMenu);
        menuButton = (ImageButton) findViewById(R.id.imageButtonMenu);
        badgeView = (TextView) findViewById(R.id.badgeIcon);
        drawerMenuItem = new DrawerMenuItem();
        // The menu frame and the menu button both refresh the unread count before toggling the
        // drawer, so the badge is current when the drawer opens.
        menuFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshInboxBadge();
                drawerToggle.onOptionsItemSelected(drawerMenuItem);
            }
        });
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshInboxBadge();
                drawerToggle.onOptionsItemSelected(drawerMenuItem);
            }
        });

        // The drawer list is built before anything calls refreshInboxBadge, which needs
        // navAdapter. Root detection runs before the listeners below can depend on rootDevice.
        setupNavigationDrawer();
        setupDrawerToggle();
        detectRootDevice();

        // Download listeners are added here, removed in onPause and onDestroy, and added again by
        // downloadDemoProfiles and loadProfileForHost before each new download.
        apiApplication.getConnectionManagerInstance().addDownloadListener(this);
        apiApplication.getConnectionManagerInstance().addEnhancedDownloadListener(this);

        applyBannerImage();
        appendText(loginStatusView, scrollView, Strings.get(languageId, TradingKey.MSG_PLEASE_LOGIN));
        // Reads the inbox message ID from a launching notification so that onResume can open the
        // inbox.
        handleInboxIntent(getIntent());
    }

    /**
     * Removes the download listeners so that a late profile download cannot call back into a
     * destroyed activity.
     */
    @Override
    public void onDestroy() {
        apiApplication.getConnectionManagerInstance().removeDownloadListener(this);
        apiApplication.getConnectionManagerInstance().removeEnhancedDownloadListener(this);
        super.onDestroy();
    }

    /**
     * LIST shows saved profiles; FIRST_TIME is used when the spinner is empty and asks for a host;
     * ADD asks for a new host; COPY edits the name of a copy of the active profile.
     */
    static enum ProfileMode {LIST, FIRST_TIME, ADD, COPY}

    /**
     * Runs after a profile download or on a direct profile match. It reloads the lists, resets the
     * mode, fills in the user ID from a scheme request, closes the progress dialog, and finally
     * clears the intent so handleSchemeUri does not process the same URI again.
     */
    private void onCustomProfilesLoaded(SystemProfileData[] systemProfileArray, boolean showError) {
        SPLog.d(LOG_TAG, "SaveUserIdFlow, onCustomProfileLoaded");

        if (StringUtils.isNotBlank("") && ArrayUtils.isNotEmpty(systemProfileArray)) {
            for (SystemProfileData data : systemProfileArray) {
                String systemId = data.getSystemId();

                if (StringUtils.equals(systemId, "")) {
                    profileInputView.setVisibility(View.VISIBLE);
                    loadProfileView.setVisibility(View.GONE);
                    break;
                }
            }
        }

        try {
            // A failure while rebuilding the lists is only logged, so the mode, user ID and dialog
            // handling below still run.
            reloadProfiles();
        } catch (Exception ex) {
            SPLog.e(LOG_TAG, "Exception:", ex);
        }

        updateProfileMode();
        String systemId = apiApplication.getTradingSession().getSchemeSystemId();
        String userId = apiApplication.getTradingSession().getSchemeUserId();

        if (StringUtils.isNotEmpty(userId)) {
            setUserIdText(userId);
        }

        dismissProgressDialog();

        if (showError) {
            if (StringUtils.isNotEmpty(systemId)) {
                // The error is shown only when a specific system was requested by scheme and the
                // download returned no profiles for it.
                if (ArrayUtils.isEmpty(systemProfileArray)) {
                    UiHelper.showMessageDialog(this, languageId, Strings.get(languageId, TradingKey.PRELOAD_PROFILE_ERROR));
                }
            }
        }

        clearIntent();
    }

    private void onResumeForBroker() {
        SPLog.d(LOG_TAG, "onResumeForBroker");

        if (StringUtils.isNotBlank("")) {
            if (profileMode == ProfileMode.FIRST_TIME) {
                profileInputView.setVisibility(View.GONE);
                loadProfileView.setVisibility(View.VISIBLE);

                if (!firstTimeHandled) {
                    firstTimeHandled = true;
                    resetForProfileLoad(this);
                }
            } else {
                profileInputView.setVisibility(View.VISIBLE);
                loadProfileView.setVisibility(View.GONE);
                int checkBoxSaveUserWidth = UiHelper.measureViewWidth(checkBoxSaveUserView);
                int margin = UiHelper.dpToPxInt(this, 5);
                ViewGroup.MarginLayoutParams hostParams = (ViewGroup.MarginLayoutParams) hostSpinner.getLayoutParams();
                hostParams.setMargins(margin, 0, checkBoxSaveUserWidth, 0);

                InboxMessage notification = apiApplication.getTradingSession().getInboxMessage();

                if (notification == null) {
                    backToMarket(true);
                }
            }
        } else {
            // In this branch the profile input stays visible and the enhanced profile of the
            // active system is requested; its result arrives in onEnhancedSystemProfileDownloaded.
            profileInputView.setVisibility(View.VISIBLE);
            loadProfileView.setVisibility(View.GONE);
            releaseSystemProfile();
        }

        // Demo profiles are requested whichever branch ran above.
        downloadDemoProfiles();
    }

    /**
     * Adds the download listeners again, since onPause removes them, then requests both the demo
     * counterpart of the active system and the fixed "SPAPIDEMO_F" profile.
     */
    private void downloadDemoProfiles() {
        apiApplication.getConnectionManagerInstance().addDownloadListener(this);
        apiApplication.getConnectionManagerInstance().addEnhancedDownloadListener(this);

        downloadCompleteDemoProfile();
        downloadApiDemoProfile();
    }

    /**
     * Picks the profile used for demo login. It first remembers the "SPAPIDEMO_F" profile as a
     * fallback, then looks for the demo counterpart of the active system from toApiDemoId that has
     * at least one server link. If the counterpart exists but has no links, or is missing, the
     * fallback is returned, and that may be null.
     */
    private synchronized ConnectionProfile findDemoOrCurrentProfile() {
        String systemId = getActiveSystemId();
        String demoSystemId = apiApplication.toApiDemoId(systemId);
        ConnectionProfile apiDemoProfile = null;

        for (Object demoProfileO : demoProfiles) {
            ConnectionProfile profile = (ConnectionProfile) demoProfileO;

            if (StringUtils.equals(profile.getLinkedSystemProfile().getSystemId(), "SPAPIDEMO_F")) {
                apiDemoProfile = profile;
                break;
            }
        }

        ConnectionProfile demoProfile = null;
        boolean found = false;

        for (Object demoProfileO : demoProfiles) {
            demoProfile = (ConnectionProfile) demoProfileO;
            if (StringUtils.equals(demoProfile.getLinkedSystemProfile().getSystemId(), demoSystemId)) {
                if (CollectionUtils.size(demoProfile.getLinkedSystemProfile().gettServerLinkList()) > 0) {
                    found = true;
                    break;
                }
            }
        }

        if (!found) {
            demoProfile = apiDemoProfile;
        }

        return demoProfile;
    }

    /**
     * Stores the "SPAPIDEMO_F" profile on the trading session as the API demo profile; when
     * register is true it also registers an anonymous push token unless one was used before.
     */
    private synchronized void persistActiveProfile(boolean register) {
        ConnectionProfile profile = findDemoProfile();

        if (profile != null) {
            apiApplication.getTradingSession().setApiDemoProfile(profile);

            if (register) {
                registerAnonymousTokenIfNeeded();
            }
        }
    }

    /**
     * Returns the first demo profile whose system ID is exactly "SPAPIDEMO_F", or null when there
     * is none or the list is empty.
     */
    private synchronized ConnectionProfile findDemoProfile() {
        if (CollectionUtils.isNotEmpty(demoProfiles)) {
            for (Object demoProfileO : demoProfiles) {
                ConnectionProfile profile = (ConnectionProfile) demoProfileO;

                if (StringUtils.equals(profile.getLinkedSystemProfile().getSystemId(), "SPAPIDEMO_F")) {
                    return profile;
                }
            }

            return null;
        } else {
            return null;
        }
    }

    private String getActiveSystemId() {
        if (activeProfile == null) return null;
        if (activeProfile.getLinkedSystemProfile() == null) return null;

        return activeProfile.getLinkedSystemProfile().getSystemId();
    }

    /**
     * Returns the typed user ID in upper case. When the field is empty, it reads the ciphertext
     * and IV stored under keys built by buildLinkedKey and decrypts them with the session store,
     * so the token screens still get an ID for an auto-saved user.
     */
    private String getEncryptedUserId() {
        String fixedUserId = StringUtils.upperCase(userIdEditText.getText().toString());

        if (StringUtils.isEmpty(fixedUserId)) {
            String keyName = apiApplication.buildLinkedKey("EncryptedAutoSaveUserId-");
            String encryptedPassword = apiApplication.getSettings().getString(keyName, "");
            String encryptedPasswordIv = apiApplication.buildLinkedKey("EncryptedAutoSaveUserIdIV-");
            String encryptedPasswordIV = apiApplication.getSettings().getString(encryptedPasswordIv, "");
            EncryptedPayload payload = new EncryptedPayload(encryptedPassword, encryptedPasswordIV);
            fixedUserId = apiApplication.getSessionStore().decryptWithKey(keyName, payload);
        }

        return fixedUserId;
    }

    private String getUserIdUpper() {
        return toUpperString(userIdEditText.getText().toString());
    }

    private String getSecureValue(String prefix) {
        return getSecureValueForProfile(prefix, true);
    }

    /**
     * Builds a settings key from the prefix, the active system ID and the upper-case user ID; with
     * md5Hash true the user ID is first passed through md5Upper. It returns null when there is no
     * active system profile.
     */
    private String getSecureValueForProfile(String prefix, boolean md5Hash) {
        if (activeProfile == null) return null;
        if (activeProfile.getLinkedSystemProfile() == null) return null;

        String systemId = activeProfile.getLinkedSystemProfile().getSystemId();
        String fixedUserId = getUserIdUpper();

        if (md5Hash) {
            fixedUserId = RestService.md5Upper(fixedUserId);
        }

        return apiApplication.buildKeyName(prefix, systemId, fixedUserId);
    }

    /**
     * Requests the enhanced profile of the active system; empty system IDs and a missing linked
     * profile are skipped. The answer arrives through onEnhancedSystemProfileDownloaded.
     */
    private void releaseSystemProfile() {
        if (activeProfile == null) return;
        if (activeProfile.getLinkedSystemProfile() == null) return;

        String systemId = activeProfile.getLinkedSystemProfile().getSystemId();

        if (StringUtils.isEmpty(systemId)) {
            return;
        }

        apiApplication.getServiceManager().downloadEnhancedProfile(systemId);
    }

    private void showDemoAccountError(String msg) {
        // Posted to the UI handler because the REST callbacks that call this may run off the main
        // thread. An empty message falls back to the generic demo-account error text.
        getHandler().post(new Runnable() {
            public void run() {
                if (StringUtils.isNotEmpty(msg)) {
                    UiHelper.showMessageDialog(LoginActivity.this, languageId, msg);
                } else {
                    UiHelper.showMessageDialog(LoginActivity.this, languageId, Strings.get(languageId, TradingKey.ERR_GET_DEMO_ACC));
                }
            }
        });
    }

    private void backToMarket(boolean releaseProfile) {
        if (StringUtils.isNotBlank("")) {
            if (apiApplication.getTradingSession().isSsoLaunchPending()) return;
            if (releaseProfile) releaseSystemProfile();

            if (StringUtils.equals("", "BS")) {
                UiHelper.openMarketsMain(LoginActivity.this);
            } else {
                UiHelper.openBrokerHome(LoginActivity.this);
            }
        }
    }

    private void applyBannerImage() {
        if (StringUtils.isNotBlank("")) {
            menuView2.setVisibility(View.GONE);
            qrCodeIconView.setVisibility(View.GONE);
            int resourceId = getResources().getIdentifier(StringUtils.lowerCase(""), "drawable", getPackageName());
            logoImage.setImageResource(resourceId);
            addProfileIcon.setVisibility(View.GONE);
            loadProfileButton.setTextColor(UiHelper.BLUE);
            loadProfileButton.setBackgroundColor(UiHelper.BLUE_LIGHT);
        }
    }

    /**
     * Logs every extra. When "sp.messageId" is present, it builds an InboxMessage with the
     * category from "sp.category", stores it on the session and sets the scheme action to
     * "showInbox", which onResume acts on. Any exception while reading the extras is logged and
     * the rest is skipped.
     */
    private void handleInboxIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            try {
                for (String key : intent.getExtras().keySet()) {
                    SPLog.d(LOG_TAG, "Intent Bundle, key: " + key + ", value: " + intent.getExtras().get(key));

                    if (StringUtils.equals(key, "sp.messageId")) {
                        String messageId = intent.getExtras().getString("sp.messageId");
                        CategoryEnum categoryEnum = CategoryEnum.fromValue(intent.getExtras().getString("sp.category"));
                        SPLog.d(LOG_TAG, "Intent messageId: " + messageId);
                        InboxMessage notification = new InboxMessage();
                        notification.setMessageId(messageId);
                        notification.setCategory(categoryEnum.intValue());
                        getApiApplication().getTradingSession().setInboxMessage(notification);
                        getApiApplication().getTradingSession().setSchemeAction("showInbox");
                    }
                }
            } catch (Exception ex) {
                SPLog.e(LOG_TAG, "Check Intent data", ex);
            }
        }
    }

    private void clearIntent() {
        // With a null intent, handleSchemeUri returns false at once, so a processed URI is not
        // handled again on the next resume.
        setIntent(null);
    }

    /**
     * Clears the downloading flag so that a network error in this round can be reported, resets
     * the trade context's system identifier, shows the progress dialog and starts a profile
     * download with an empty system ID.
     */
    private void resetForProfileLoad(Context context) {
        downloading = false;
        apiProxyWrapper.getTradeContext().setSystemIdentifier("");
        showProgressDialog(context);
        apiApplication.getServiceManager().downloadSystemProfile("", null);
    }

    /**
     * Rebuilds every list from the stored connection profiles: those whose system ID contains
     * "APIDEMO" go to demoProfiles, the rest to profiles. It then restores the last chosen
     * profile, or falls back to a demo or blank profile, and pushes it into the form. It must run
     * on the UI thread because it touches the spinners and adapters.
     */
    private synchronized void reloadProfiles() {
        profileNames.clear();
        hostNames.clear();

        if (demoProfiles != null) {
            demoProfiles.clear();
        }

        if (profiles != null) {
            profiles.clear();
        }

        SystemProfileDao systemProfileDao = apiApplication.getRepositories().getTserverLinks();
        List allProfiles = systemProfileDao.getConnectionProfiles(true);

        for (Object item : allProfiles) {
            ConnectionProfile profile = (ConnectionProfile) item;

            List target = profiles;

            if (StringUtils.contains(profile.getLinkedSystemProfile().getSystemId(), "APIDEMO")) {
                target = demoProfiles;
            }

            target.add(profile);
        }

        // Runs before the restore loop below: with a null system ID it may rewrite the
        // "ActiveProfile" setting to the profile of the scheme system, so that the loop selects
        // that profile.
        setActiveProfileName(null);
        refreshProfileNames(false);

        if (CollectionUtils.size(profiles) != 0) {
            boolean found = false;
            ConnectionProfile profile = null;
            int index = 0;
            String lastProfile = apiApplication.getSettings().getString("ActiveProfile", null);

            // Matches the saved "ActiveProfile" name against each login profile name and then each
            // English system profile name. For example, with profiles A, B, C and a saved name
            // "B", the loop stops at index 1; with no match, the first profile is used.
            for (Object item : profiles) {
                profile = (ConnectionProfile) item;
                found = StringUtils.equals(profile.getLoginProfile().getProfileName(), lastProfile);

                if (!found) {
                    found = StringUtils.equals(profile.getLinkedSystemProfile().getProfileNameEN(), lastProfile);
                }

                if (found) {
                    break;
                }

                index++;
            }

            if (found) {
                profileSpinner.setSelection(index);
                activeProfile = profile;
            } else {
                profileSpinner.setSelection(0);
                activeProfile = (ConnectionProfile) profiles.get(0);
            }

            // The host list, the latency checks and the banner follow whichever profile was
            // chosen.
            populateHosts(activeProfile);
            measureLatencies(activeProfile);
            String systemId = activeProfile.getLoginProfile().getSystemId();
            apiApplication.getConnectionManagerInstance().loadImage(logoImage, "", "BANNER", systemId);
        } else {
            // With no saved profiles, the "SPAPIDEMO_F" demo is tried; if it is missing and
            // nothing was active, a blank profile is used so that updateInputForm always gets a
            // non-null profile.
            selectDemoProfileIfNone();

            if (activeProfile == null) {
                activeProfile = createEmptyProfile();
            }
        }

        updateInputForm(activeProfile, null);
        profileAdapter.notifyDataSetChanged();
        hostAdapter.notifyDataSetChanged();
    }

    /**
     * Moves the spinner to the first self-created profile with the same name, then fills in and
     * checks the saved user ID if the new profile has one. Any exception is logged and ignored.
     */
    private synchronized void selectSelfCreatedProfile(LoginProfile profile) {
        try {
            int index = 0;

            for (Object o : profiles) {
                ConnectionProfile connectionProfile = (ConnectionProfile) o;

                if (connectionProfile.getLoginProfile().isSelfCreate()) {
                    if (StringUtils.equals(profile.getProfileName(), connectionProfile.getLoginProfile().getProfileName())) {
                        break;
                    }
                }

                index++;
            }

            profileSpinner.setSelection(index);

            if (StringUtils.isNotEmpty(profile.getUserId())) {
                saveUserCheckBox.setChecked(true);
                setUserIdText(profile.getUserId());
            }
        } catch (Exception ex) {
            SPLog.e(LOG_TAG, "Exception:", ex);
        }
    }

    /**
     * Only acts when there are no regular profiles; it makes the "SPAPIDEMO_F" demo active both
     * here and on the session. The loop does not stop, so the last match wins.
     */
    private synchronized void selectDemoProfileIfNone() {
        if (CollectionUtils.size(profiles) == 0) {
            for (Object demoProfileO : demoProfiles) {
                ConnectionProfile demoProfile = (ConnectionProfile) demoProfileO;

                if (StringUtils.equals(demoProfile.getLinkedSystemProfile().getSystemId(), "SPAPIDEMO_F")) {
                    activeProfile = demoProfile;
                    apiApplication.getTradingSession().setActiveProfile(activeProfile);
                }
            }
        }
    }

    /**
     * Maps the broker system ID to its demo ID and stores the matching demo profile on the
     * session. It does nothing when the mapping is empty, no demo profiles are loaded, or none has
     * that demo ID.
     */
    private synchronized void setBrokerDemoProfile(String systemId) {
        String demoSystemId = apiApplication.toApiDemoId(systemId);
        SPLog.d(LOG_TAG, "setBrokerDemoProfile: systemId=" + systemId);

        if (StringUtils.isEmpty(demoSystemId)) {
            return;
        }

        if (CollectionUtils.size(demoProfiles) == 0) {
            return;
        }

        for (Object demoProfileO : demoProfiles) {
            ConnectionProfile demoProfile = (ConnectionProfile) demoProfileO;

            if (StringUtils.equals(demoProfile.getLinkedSystemProfile().getSystemId(), demoSystemId)) {
                apiApplication.getTradingSession().setBrokerDemoProfile(demoProfile);
                break;
            }
        }
    }

    /**
     * Setting the text fires userIdEditWatcher, so the login button, the fingerprint and token
     * views and the profile auto-fill are all refreshed as if the user had typed it.
     */
    private void setUserIdText(String userId) {
        userIdEditText.clearFocus();
        userIdEditText.setText(toUpperString(userId));
    }

    /**
     * Rebuilds the host labels for a profile, adding a cached latency when latency display is
     * enabled and there is more than one link. For example, with two links and no cached value a
     * label reads "HK1 [ - ]", and with 12.5 it gets the formatted number followed by "ms".
     */
    private void populateHosts(ConnectionProfile p) {
        hostNames.clear();

        String profileName = p.getLoginProfile().getProfileName();
        String loginHostKey = UiHelper.getLoginHostKey(profileName);
        String lastHost = apiApplication.getSettings().getString(loginHostKey, null);

        if (p.getLinkedSystemProfile() != null) {
            for (TServerLink link : p.getLinkedSystemProfile().gettServerLinkList()) {
                link.setLatency(apiApplication.getPushService().getCachedLatency(link.getHost()));

                StringBuilder sb = new StringBuilder();
                sb.append(link.getHostDesc());

                if (apiApplication.isLatencyDisplayEnabled()) {
                    if (CollectionUtils.size(p.getLinkedSystemProfile().gettServerLinkList()) > 1) {
                        if (link.getLatency() == null) {
                            sb.append(" [ - ]");
                        } else {
                            sb.append(" [");
                            sb.append(NumberFormatUtils.formatDecimal(link.getLatency().doubleValue()));
                            sb.append("ms]");
                        }
                    }
                }

                hostNames.add(sb.toString());
                StringUtils.equalsIgnoreCase(link.getHost(), lastHost);
            }
        }

        hostAdapter.notifyDataSetChanged();

        // The selection returns to the first host. If there is no linked profile or no link, the
        // exception is swallowed and selectedHost keeps its previous value.
        try {
            hostSpinner.setSelection(0);
            selectedHost = p.getLinkedSystemProfile().gettServerLinkList().get(0);
        } catch (Exception ex) {
        }
    }

    /**
     * Makes a profile active on the session and decides which user ID to show. The saved ID of a
     * non-demo profile comes first, decrypted if needed; a scheme user ID for the same system
     * replaces it; a pending ID replaces both unless the current value starts with it. For
     * example, saved "AB123" and pending "AB" keep "AB123", while pending "XY" gives "XY". The
     * pending ID is cleared so it is applied only once.
     */
    private void updateInputForm(ConnectionProfile connectionProfile, Editable s) {
        SPLog.d(LOG_TAG, "SaveUserIdFlow"
                + ", saveUserId=" + saveUserId
                + ", updateInputForm Editable=" + s
                + ", connectionProfile: " + ReflectionToStringBuilder.toString(connectionProfile.getLoginProfile()));
        apiApplication.getTradingSession().setActiveProfile(connectionProfile);
        String fixedUserId = "";

        if (connectionProfile.getLinkedSystemProfile() != null) {
            setBrokerDemoProfile(connectionProfile.getLinkedSystemProfile().getSystemId());
        }

        SPLog.d(LOG_TAG, "connectionProfile.getLoginProfile().getUserId()=" + connectionProfile.getLoginProfile().getUserId());
        SPLog.d(LOG_TAG, "connectionProfile.getLoginProfile().isUserIdEncrypted()=" + connectionProfile.getLoginProfile().isUserIdEncrypted());

        if (StringUtils.isNotEmpty(connectionProfile.getLoginProfile().getUserId())) {
            // Demo profiles never prefill a saved user ID or tick the Save box, even if one is
            // stored.
            if (!StringUtils.contains(connectionProfile.getLinkedSystemProfile().getSystemId(), "APIDEMO")) {
                saveUserId = true;
                saveUserCheckBox.setChecked(true);

                if (connectionProfile.getLoginProfile().isUserIdEncrypted()) {
                    fixedUserId = apiApplication.getUserProfileCache().resolveUserId(connectionProfile.getLoginProfile());
                } else {
                    fixedUserId = connectionProfile.getLoginProfile().getUserId();
                }
            }
        } else {
            saveUserCheckBox.setChecked(false);
            saveUserId = false;
        }

        SPLog.d(LOG_TAG, "saveUserId=" + saveUserId);

        if (apiApplication.getTradingSession().hasSchemeRequest()
                && connectionProfile.getLinkedSystemProfile() != null
                && StringUtils.equals(connectionProfile.getLinkedSystemProfile().getSystemId(), apiApplication.getTradingSession().getSchemeSystemId())) {
            fixedUserId = apiApplication.getTradingSession().getSchemeUserId();
        }

        String dirtyUserId = apiApplication.getTradingSession().getPendingUserId();

        if (StringUtils.isNotEmpty(dirtyUserId)) {
            if (StringUtils.isEmpty(fixedUserId)) {
                fixedUserId = dirtyUserId;
            } else if (!StringUtils.startsWith(fixedUserId, dirtyUserId)) {
                fixedUserId = dirtyUserId;
            }

            apiApplication.getTradingSession().setPendingUserId(null);
        }

        // Cleared before the text is written, because writing the text fires the user ID watcher,
        // which looks up the service registry.
        apiApplication.getServiceRegistry().clear();

        // When called from the watcher, the Editable being edited is replaced in place; otherwise
        // the field is set through setUserIdText.
        if (s == null) {
            setUserIdText(fixedUserId);
        } else {
            s.replace(0, s.length(), fixedUserId);
        }

        // The language is applied after the profile change because applyPreferredLanguage relabels
        // the profile list and clears the password field outside debug mode.
        apiProxyWrapper.setLanguage(getPreferredLanguage());
        applyPreferredLanguage();
        refreshMenuLinks();
        updateFingerprintView();
        updateSupportTokenVisibility();
    }

    /**
     * Shows the fingerprint login only when a password-save flag and a non-empty encrypted
     * password are stored for this system and user, fingerprint hardware is available, the mode is
     * LIST, the SDK is at least 23, and the per-user "ShowBiometrics" setting is not false (it
     * defaults to true). It also hides each menu row when none of its links is available.
     */
    private void updateFingerprintView() {
        String saveLoginPasswordKey = getSecureValue("SaveLoginPassword-");
        boolean enrolledTouchId = apiApplication.getTicketStore().isFingerprintAvailable();
        boolean saveLoginPassword = apiApplication.getSettings().getBoolean(saveLoginPasswordKey, false);
        String encryptedPasswordKey = getSecureValue("EncryptedLoginPassword-");
        String encryptedPassword = apiApplication.getSettings().getString(encryptedPasswordKey, "");
        boolean canUseFingerprint = saveLoginPassword && enrolledTouchId;

        if (StringUtils.isEmpty(encryptedPassword)) {
            canUseFingerprint = false;
        }

        SPLog.d(LOG_TAG, "LoginActivity: toggleFingerprintView: canUseFingerprint=" + canUseFingerprint
                + ", saveLoginPassword=" + saveLoginPassword
                + ", enrolledTouchId=" + enrolledTouchId
                + ", profileMode=" + profileMode);

        switch (profileMode) {
            case FIRST_TIME:
            case ADD:
            case COPY:
                canUseFingerprint = false;
                break;
            default:
                break;
        }

        if (Build.VERSION.SDK_INT < 23) {
            canUseFingerprint = false;
        }

        // The biometrics switch uses the same hashed key scheme, so each system and user pair has
        // its own setting.
        String showBiometricsKey = getSecureValue("ShowBiometrics");
        boolean showBiometrics = apiApplication.getSettings().getBoolean(showBiometricsKey, true);

        if (canUseFingerprint && !showBiometrics) {
            canUseFingerprint = false;
        }

        if (StringUtils.isEmpty(helpUrl) && StringUtils.isEmpty(demoUrl)) {
            menuView.setVisibility(View.GONE);
        } else {
            menuView.setVisibility(View.VISIBLE);
        }

        // The second menu row is hidden only when the QR icon is not visible and there is no
        // opinion link.
        if (qrCodeIconView.getVisibility() != View.VISIBLE && StringUtils.isEmpty(opinionUrl)) {
            menuView2.setVisibility(View.GONE);
        } else {
            menuView2.setVisibility(View.VISIBLE);
        }

        if (canUseFingerprint) {
            separatorView.setVisibility(View.VISIBLE);
            fingerprintButtonView.setVisibility(View.VISIBLE);
        } else {
            separatorView.setVisibility(View.GONE);
            fingerprintButtonView.setVisibility(View.GONE);
        }
    }

    /**
     * The token icon stays hidden while the linked "SupportSPToken-" setting is "0", which is also
     * the default, or while no token key is stored for the linked system and the current user ID.
     */
    private void updateSupportTokenVisibility() {
        String supportTokenKey = this.apiApplication.buildLinkedKey("SupportSPToken-");
        String supportToken = this.apiApplication.getSettings().getString(supportTokenKey, "0");
        if (StringUtils.equals(supportToken, "0")) {
            this.tokenIconView.setVisibility(View.GONE);
        } else {
            String systemId = this.apiApplication.getLinkedSystemId();
            String userId = this.getEncryptedUserId();
            String token = this.apiApplication.getTicketStore().getTokenKey(systemId, userId);
            if (StringUtils.isEmpty(token)) {
                this.tokenIconView.setVisibility(View.GONE);
            } else {
                this.tokenIconView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Returns the broker portal link of the active system profile, or null when there are no
     * regular profiles or no active system profile.
     */
    private synchronized String getWebIdBrokerPortalLink() {
        String webIdBrokerPortalLink = null;

        if (CollectionUtils.isEmpty(profiles)) {
            return null;
        }

        if (activeProfile == null) return null;
        if (activeProfile.getLinkedSystemProfile() == null) return null;

        webIdBrokerPortalLink = activeProfile.getLinkedSystemProfile().getServiceLink().getLink(WebId.WEBID_BROKER_PORTAL
                .getCode());

        return webIdBrokerPortalLink;
    }

    /**
     * Adds the query parameters the broker pages read: the mapped language ID, the system ID, a
     * fixed app ID, the release number rounded to two decimals, the build number, the requested
     * action and the language code. It returns null for an empty base URL.
     */
    private String buildBrokerUrl(String aUrl, String spaction) {
        if (StringUtils.isEmpty(aUrl)) return null;

        String systemId = activeProfile.getLinkedSystemProfile().getSystemId();
        String appRel = CommonUtilsWrapper.roundDecimal(AppInfo.VERSION_NUMBER, 2);
        String appVer = String.valueOf(AppInfo.BUILD_NUMBER);
        UrlBuilder.UrlBuilderParams urlBuilder = RequestParams.parseRequest(aUrl);
        urlBuilder.addQueryParameter("langid", String.valueOf(RequestParams.mapLangId(languageId.getId())));
        urlBuilder.addQueryParameter("system_id", systemId);
        urlBuilder.addQueryParameter("appid", String.valueOf(8));
        urlBuilder.addQueryParameter("app_rel", appRel);
        urlBuilder.addQueryParameter("app_ver", appVer);
        urlBuilder.addQueryParameter("spaction", spaction);
        urlBuilder.addQueryParameter("lang_code", RequestParams.toLangCode(Language.fromId(languageId.getId())));
        return urlBuilder.build().toString();
    }

    /**
     * A portal-based link is used only when a portal URL exists and the feature key was listed;
     * the icon is shown or hidden to match.
     */
    private String resolveMenuLink(String url, String key, Map features, View iconView) {
        String result = null;

        if (!StringUtils.isEmpty(url) && features.containsKey(key)) {
            result = buildBrokerUrl(url, key);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

        return result;
    }

    /**
     * Parses the comma-separated "spfeatures" query value of the portal link into a feature set
     * and removes that key and value from the URL text. For example, "help,opinion" enables both
     * links. Each portal-based link is then replaced by its service URL when one resolves, and
     * each icon is shown only when a final link exists.
     */
    private void refreshMenuLinks() {
        String portalUrl = getWebIdBrokerPortalLink();
        Map<String, Boolean> featureMap = new HashMap<String, Boolean>();
        String spFeatures = null;
        String actualPortalUrl = null;

        if (StringUtils.isNotEmpty(portalUrl)) {
            spFeatures = HttpUrl.parse(portalUrl).queryParameter("spfeatures");

            if (StringUtils.isNotEmpty(spFeatures)) {
                String[] items = StringUtils.split(spFeatures, ",");

                for (String item : items) {
                    featureMap.put(item, true);
                }

                String paramKey = "spfeatures=" + spFeatures;
                actualPortalUrl = StringUtils.replace(portalUrl, paramKey, "");
            }
        }

        helpUrl = resolveMenuLink(actualPortalUrl, "help", featureMap, helpIconView);
        String linkHelpUrl = RequestParams.resolveServiceUrl(apiProxyWrapper, apiApplication.getTradingSession().getActiveProfile(), WebId.WEBID_BROKER_HELP, true);

        if (StringUtils.isNotEmpty(linkHelpUrl)) {
            helpUrl = apiApplication.buildApiUrl(linkHelpUrl);
        }

        if (StringUtils.isNotEmpty(helpUrl)) {
            helpIconView.setVisibility(View.VISIBLE);
        } else {
            helpIconView.setVisibility(View.GONE);
        }

        opinionUrl = resolveMenuLink(actualPortalUrl, "opinion", featureMap, opinionIconView);
        String linkOpinionUrl = RequestParams.resolveServiceUrl(apiProxyWrapper, apiApplication.getTradingSession().getActiveProfile(), WebId.WEBID_CUSTOMER_OPINION, true);

        if (StringUtils.isNotEmpty(linkOpinionUrl)) {
            opinionUrl = apiApplication.buildApiUrl(linkOpinionUrl);
        }

        if (StringUtils.isNotEmpty(opinionUrl)) {
            opinionIconView.setVisibility(View.VISIBLE);
        } else {
            opinionIconView.setVisibility(View.GONE);
        }

        // demoUrl is overwritten only when a demo link resolves, while the trial icon follows the
        // new result.
        String demoUrl2 = RequestParams.resolveServiceUrl(apiProxyWrapper, apiApplication.getTradingSession().getActiveProfile(), WebId.WEBID_DEMO_LOGIN, true);

        if (StringUtils.isNotEmpty(demoUrl2)) {
            demoUrl = demoUrl2;
            trialIconView.setVisibility(View.VISIBLE);
        } else {
            trialIconView.setVisibility(View.GONE);
        }

        // resetPasswordUrl is replaced only when a new link resolves, and its icon follows
        // whatever value the field then holds.
        String resetPasswordUrl2 = RequestParams.resolveServiceUrl(apiProxyWrapper, apiApplication.getTradingSession().getActiveProfile(), WebId.WEBID_RESET_PASSWORD, true);

        if (StringUtils.isNotEmpty(resetPasswordUrl2)) {
            resetPasswordUrl = apiApplication.buildApiUrl(resetPasswordUrl2);
        }

        if (StringUtils.isNotEmpty(resetPasswordUrl)) {
            resetPasswordIconView.setVisibility(View.VISIBLE);
        } else {
            resetPasswordIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Counts unread messages for the current system identifier, or the app brand code when that is
     * empty, together with the logged-in user value. It relabels the inbox item and shows the
     * count only when it is above zero. It needs navAdapter, which is created in
     * setupNavigationDrawer.
     */
    private void refreshInboxBadge() {
        if (inboxMenuItem != null) {
            String pushBrandCode = StringUtils.defaultIfEmpty(apiProxyWrapper.getTradeContext().getSystemIdentifier(), apiApplication.getBrandCode());
            String loginExPushName = apiProxyWrapper.getTradeContext().getUserIdValue();
            int unread = apiApplication.getRepositories().getInboxDao().countUnreadMessages(pushBrandCode, loginExPushName);
            inboxMenuItem.setTitle(Strings.get(languageId, TradingKey.MESSAGE_INBOX));
            inboxMenuItem.setBadgeText((unread > 0) ? String.valueOf(unread) : null);
            badgeView.setVisibility((unread > 0) ? View.VISIBLE : View.GONE);
        }

        navAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds profileNames in the current language in the same order as profiles; names that fail
     * to resolve are logged and left out.
     */
    private synchronized void refreshProfileNames(boolean notifyAdapter) {
        if (profiles == null) return;
        profileNames.clear();

        for (Object o : profiles) {
            ConnectionProfile p = (ConnectionProfile) o;

            try {
                String displayProfileName = apiApplication.getDisplayProfileName(p, languageId);
                profileNames.add(displayProfileName);
            } catch (Exception ex) {
                SPLog.e(LOG_TAG, "Exception:", ex);
            }
        }

        if (notifyAdapter) {
            profileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies the saved language to the labels and the profile names, checks the matching radio
     * button, clears the password outside debug mode, and refreshes the inbox label.
     */
    private void applyPreferredLanguage() {
        Language language = getPreferredLanguage();
        changeLanguage(language);
        refreshProfileNames(true);

        switch (language) {
            case ENG:
                engRadio.setChecked(true);
                break;
            case TCHI:
                tchiRadio.setChecked(true);
                break;
            case SCHI:
                schiRadio.setChecked(true);
                break;
        }

        if (!SPLog.debugMode) {
            passwordEditText.setText("");
        }

        refreshInboxBadge();
    }

    /**
     * Builds the single inbox drawer item with tag 123, which MenuItemClickListener checks, and
     * keeps a reference to it so refreshInboxBadge can update its title and count.
     */
    private void setupNavigationDrawer() {
        navItems.clear();
        TextRowItem inboxItem = new TextRowItem();
        inboxItem.setImageResId(R.drawable.messages);
        inboxItem.setTitle(Strings.get(languageId, TradingKey.MESSAGE_INBOX));
        inboxItem.setTag(123);
        inboxItem.setBadgeBackgroundResId(R.drawable.item_count);
        inboxItem.setTintColor(R.color.menuColorStyle3);
        inboxMenuItem = inboxItem;
        navItems.add(inboxItem);
        navAdapter = new TextRowAdapter(this, navItems);
        navListView.setAdapter(navAdapter);
        navListView.setOnItemClickListener(new MenuItemClickListener(this));
        refreshInboxBadge();
    }

    /**
     * The toggle is stored because the menu button and the inbox item drive it through
     * drawerMenuItem, and onPostCreate syncs its indicator state.
     */
    private void setupDrawerToggle() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
            }
        };
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Skipped in debug mode, which leaves rootDevice false so the form stays usable.
     */
    private void detectRootDevice() {
        if (SPLog.debugMode) return;
        new RootDetector();
        rootDevice = RootDetector.isRooted();
    }

    /**
     * Reloads activeProfile from the spinner position. A failed lookup, such as no selection or an
     * empty list, is logged and activeProfile keeps its previous value.
     */
    private synchronized void syncSelectedProfile() {
        try {
            activeProfile = (ConnectionProfile) profiles.get(profileSpinner.getSelectedItemPosition());
        } catch (Exception ex) {
            SPLog.e(LOG_TAG, "Exception:", ex);
        }
    }

    /**
     * Saves the English profile name as "ActiveProfile" so reloadProfiles restores this choice
     * later, then fills the form and hosts, loads the banner and measures latencies. When
     * showProfileLogo is true, it also requests the demo profile for the new system. Profiles
     * without a linked system profile are ignored.
     */
    private void selectProfile(ConnectionProfile connectionProfile, boolean showProfileLogo, Editable s) {
        if (connectionProfile.getLinkedSystemProfile() == null) return;

        apiApplication.getSettings().putString("ActiveProfile", connectionProfile.getLinkedSystemProfile().getProfileNameEN());
        updateInputForm(connectionProfile, s);
        populateHosts(connectionProfile);
        String systemId = connectionProfile.getSystemId();
        apiApplication.getConnectionManagerInstance().loadImage(logoImage, "", "BANNER", systemId);
        measureLatencies(connectionProfile);

        if (showProfileLogo) {
            downloadCompleteDemoProfile();
        }
    }

    /**
     * Requests both the standard and the enhanced profile of the demo counterpart of the active
     * system; nothing is requested while there is no active system ID.
     */
    private void downloadCompleteDemoProfile() {
        String systemId = getActiveSystemId();

        if (StringUtils.isEmpty(systemId)) {
            SPLog.d(LOG_TAG, "skipped downloadCompleteDemoProfile");
            return;
        }

        String demoSystemId = apiApplication.toApiDemoId(systemId);
        apiApplication.getServiceManager().downloadSystemProfile(demoSystemId, null);
        apiApplication.getServiceManager().downloadEnhancedProfile(demoSystemId);
    }

    private void downloadApiDemoProfile() {
        apiApplication.getServiceManager().downloadSystemProfile("SPAPIDEMO_F", null);
        apiApplication.getServiceManager().downloadEnhancedProfile("SPAPIDEMO_F");
    }

    /**
     * Registers an anonymous push token only while the "UsedFlag" setting is false.
     */
    private void registerAnonymousTokenIfNeeded() {
        boolean usedFlag = apiApplication.getSettings().getBoolean("UsedFlag", false);
        if (usedFlag) return;
        apiApplication.getNotificationService().registerAnonymousToken(false, false);
    }

    /**
     * Sets the visibility of every profile-area view for the mode, hiding icons both by visibility
     * and by zero width. ADD and FIRST_TIME also clear the host field, set its hint and make
     * activeProfile blank.
     */
    private void setProfileMode(ProfileMode mode) {
        switch (mode) {
            case LIST:
                profileContainer.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.VISIBLE);
                confirmCopyButton.setVisibility(View.GONE);

                logoImage.setVisibility(View.VISIBLE);

                addProfileIcon.setVisibility(View.VISIBLE);
                addProfileIcon.getLayoutParams().width = iconWidth;
                copyProfileIcon.setVisibility(View.VISIBLE);
                copyProfileIcon.getLayoutParams().width = iconWidth;
                backIcon.setVisibility(View.INVISIBLE);
                backIcon.getLayoutParams().width = 0;

                profileLabel.setVisibility(View.VISIBLE);
                profileSpinner.setVisibility(View.VISIBLE);
                hostSpinner.setVisibility(View.VISIBLE);
                profileEditText.setVisibility(View.INVISIBLE);
                hostEditText.setVisibility(View.INVISIBLE);

                break;
            case COPY:
                profileContainer.setVisibility(View.VISIBLE);

                logoImage.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.GONE);
                confirmCopyButton.setVisibility(View.VISIBLE);

                addProfileIcon.setVisibility(View.INVISIBLE);
                addProfileIcon.getLayoutParams().width = 0;
                copyProfileIcon.setVisibility(View.INVISIBLE);
                copyProfileIcon.getLayoutParams().width = 0;
                backIcon.setVisibility(View.VISIBLE);
                backIcon.getLayoutParams().width = iconWidth;
                StringBuilder profileNameCopyBuilder = new StringBuilder();


                try {
                    // The copy name starts with the active system profile's name in the current
                    // language. If that fails, the exception is logged and the name is just the
                    // suffix, for example " (Copy)" instead of "Alpha (Copy)".
                    switch (languageId) {
                        case ENG:
                            profileNameCopyBuilder.append(activeProfile.getLinkedSystemProfile().getProfileNameEN());
                            break;
                        case TCHI:
                            profileNameCopyBuilder.append(activeProfile.getLinkedSystemProfile().getProfileNameZHHK());
                            break;
                        case SCHI:
                            profileNameCopyBuilder.append(activeProfile.getLinkedSystemProfile().getProfileNameZHCN());
                            break;
                    }
                } catch(Exception ex) {
                    SPLog.e(LOG_TAG, "Exception:", ex);
                }

                String profileNameCopy = profileNameCopyBuilder
                        .append(" (")
                        .append(Strings.get(languageId, TradingKey.COPY))
                        .append(")")
                        .toString();

                profileEditText.setEnabled(true);
                profileEditText.setText(profileNameCopy);
                profileEditText.setSelection(profileNameCopy.length());
                profileEditText.setVisibility(View.VISIBLE);
                hostEditText.setVisibility(View.INVISIBLE);
                profileLabel.setVisibility(View.VISIBLE);
                profileSpinner.setVisibility(View.INVISIBLE);
                hostSpinner.setVisibility(View.VISIBLE);
                profileEditText.requestFocus();
                break;
            case ADD:
                profileContainer.setVisibility(View.VISIBLE);
                logoImage.setVisibility(View.INVISIBLE);
                loginButton.setVisibility(View.VISIBLE);
                confirmCopyButton.setVisibility(View.GONE);

                profileEditText.setEnabled(false);
                profileEditText.setText(Strings.get(languageId, TradingKey.MSG_ADD_BROKER));
                addProfileIcon.setVisibility(View.INVISIBLE);
                addProfileIcon.getLayoutParams().width = 0;
                copyProfileIcon.setVisibility(View.INVISIBLE);
                copyProfileIcon.getLayoutParams().width = 0;
                backIcon.setVisibility(View.VISIBLE);
                backIcon.getLayoutParams().width = iconWidth;
                profileSpinner.setVisibility(View.INVISIBLE);
                hostSpinner.setVisibility(View.INVISIBLE);
                profileEditText.setVisibility(View.INVISIBLE);
                profileLabel.setVisibility(View.INVISIBLE);
                break;
            case FIRST_TIME:
                profileContainer.setVisibility(View.GONE);

                loginButton.setVisibility(View.VISIBLE);
                confirmCopyButton.setVisibility(View.GONE);

                profileEditText.setText(Strings.get(languageId, TradingKey.MSG_FIRST_TIME_USE));
                profileEditText.setEnabled(false);

                logoImage.setVisibility(View.VISIBLE);

                addProfileIcon.setVisibility(View.INVISIBLE);
                addProfileIcon.getLayoutParams().width = 0;
                copyProfileIcon.setVisibility(View.INVISIBLE);
                copyProfileIcon.getLayoutParams().width = 0;
                backIcon.setVisibility(View.INVISIBLE);
                backIcon.getLayoutParams().width = 0;

                profileSpinner.setVisibility(View.INVISIBLE);
                hostSpinner.setVisibility(View.INVISIBLE);
                profileEditText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        if (mode == ProfileMode.ADD || mode == ProfileMode.FIRST_TIME) {
            hostEditText.setVisibility(View.VISIBLE);
            hostEditText.setText("");
            hostEditText.setHint(Strings.get(languageId,
                    mode == ProfileMode.FIRST_TIME ? TradingKey.MSG_FIRST_TIME_USE : TradingKey.MSG_ADD_BROKER));
            activeProfile = createEmptyProfile();
        }

        // The copy icon ends up hidden in every mode
        copyProfileIcon.setVisibility(View.INVISIBLE);
        copyProfileIcon.getLayoutParams().width = 0;

        // The mode is stored before the calls below because disableIfUnsupported, the posted
        // login-button update and updateFingerprintView all read profileMode.
        profileMode = mode;
        profileIconsContainer.requestLayout();
        disableIfUnsupported();
        scheduleInputUpdate();
        updateFingerprintView();
        updateSupportTokenVisibility();
    }

    /**
     * A disabled login button is both inactive and drawn at half opacity.
     */
    private void setLoginEnabled(boolean b) {
        if (b) {
            loginButton.setAlpha(1.0f);
            loginButton.setEnabled(true);
        } else {
            loginButton.setAlpha(0.5f);
            loginButton.setEnabled(false);
        }
    }

    private void setTrialEnabled(boolean b) {
        trialIconView.setEnabled(b);
    }


    /**
     * LIST when the profile spinner has items, otherwise FIRST_TIME.
     */
    private void updateProfileMode() {
        ProfileMode newMode = ProfileMode.LIST;


        if (profileSpinner.getAdapter().getCount() == 0) {
            newMode = ProfileMode.FIRST_TIME;
        }

        setProfileMode(newMode);
    }

    /**
     * With systemId null and no manual choice, it looks for the profile of the scheme system ID;
     * with a system ID, it looks for that system. On the first match it saves the English name as
     * "ActiveProfile" and, if a last login host is known, stores it under that profile's login
     * host key.
     */
    private synchronized void setActiveProfileName(String systemId) {
        if (profiles == null) return;
        String linkedSystemId = apiApplication.getTradingSession().getSchemeSystemId();
        String lastLoginUserId = apiApplication.getTradingSession().getLastLoginHost();

        for (Object item : profiles) {
            ConnectionProfile profile = (ConnectionProfile) item;
            boolean found = false;

            if (!profileSelectedByUser) {
                if (systemId == null) {
                    if (StringUtils.isNotEmpty(linkedSystemId)) {
                        if (StringUtils.equals(profile.getLinkedSystemProfile().getSystemId(), linkedSystemId)) {
                            found = true;
                        }
                    }
                }
            }

            if (StringUtils.isNotEmpty(systemId)) {
                if (StringUtils.equals(profile.getLinkedSystemProfile().getSystemId(), systemId)) {
                    found = true;
                }
            }

            if (found == false) continue;

            apiApplication.getSettings().putString("ActiveProfile", profile.getLinkedSystemProfile().getProfileNameEN());

            if (lastLoginUserId != null) {
                String loginHostKey = UiHelper.getLoginHostKey(profile.getLoginProfile().getProfileName());
                apiApplication.getSettings().putString(loginHostKey, lastLoginUserId);
            }

            break;
        }
    }

    /**
     * Starts a login. It resets the session, takes the host from the host field (ADD, FIRST_TIME)
     * or from selectedHost (LIST), applies any user ID or password override, splits off a port,
     * saves the settings into activeProfile, builds the trade server list and connects. The login
     * and trial buttons stay disabled until scheduleInputUpdate enables them again.
     */
    private void performLogin(String overridePassword, String loginId) {
        SPLog.d(LOG_TAG, "performLogin: saveUserId=" + saveUserId + ", overridePassword=" + (StringUtils.isNotEmpty(overridePassword) ? "******" : overridePassword) + ", overrideUserId=" + loginId);
        apiApplication.requestNotificationPermission(this);

        apiApplication.getTradingSession().clearLoginState();
        apiApplication.getTradingSession().setLoggedIn(false);
        apiApplication.getTradingSession().setReconnecting(false);
        SPLog.d(LOG_TAG, "performLogin: set active acc no empty.");
        apiProxyWrapper.setLoginAccount("");
        setLoginEnabled(false);
        setTrialEnabled(false);
        String hostname = null;

        switch (profileMode) {
            case ADD:
            case FIRST_TIME:
                hostname = StringUtils.trim(hostEditText.getText().toString());
                break;
            case LIST:
                hostname = StringUtils.trim(selectedHost.getHost());
                break;
        }

        String userId = getUserIdUpper();
        String password2 = passwordEditText.getText().toString();

        // A login ID override, used by demo login, also forces the ID to be saved, unless the next
        // check finds a demo system.
        if (StringUtils.isNotEmpty(loginId)) {
            userId = loginId;
            saveUserId = true;
        }

        if (activeProfile.getLinkedSystemProfile() != null) {
            if (StringUtils.contains(activeProfile.getLinkedSystemProfile().getSystemId(), "APIDEMO")) {
                saveUserId = false;
            }
        }

        if (StringUtils.isNotEmpty(overridePassword)) {
            password2 = overridePassword;
        }

        boolean usePort80 = port80CheckBox.isChecked();

        // With a login ID override, the host is taken from the first server link of the active
        // profile instead of the form.
        if (StringUtils.isNotEmpty(loginId)) {
            try {
                hostname = activeProfile.getLinkedSystemProfile().gettServerLinkList().get(0).getHost();
            } catch (Exception ex) {
                SPLog.e(LOG_TAG, "Exception: ", ex);
            }
        }

        // Splits "host:port". For example, "h:9000" gives host "h" and port 9000, "h" keeps 8080,
        // and "h:abc" falls back to 8080. A value with more than one colon is kept whole on port
        // 8080. The port-80 box overrides all of these with 80.
        int port;
        String[] aHostname = hostname.split(":");
        port = 8080;

        if (aHostname.length == 2) {
            hostname = aHostname[0];

            try {
                port = Integer.parseInt(aHostname[1]);
            } catch (Exception ex) {
                port = 8080;
            }
        }

        if (usePort80) {
            port = 80;
        }

        SPLog.d(LOG_TAG, "performLogin: saveUserId=" + saveUserId + ", userId=" + userId);
        apiApplication.getTradingSession().setSaveUserId(saveUserId);
        // The stored ID is plain text at this point, so the encrypted flag is cleared before the
        // ID is set or blanked.
        activeProfile.getLoginProfile().setUserIdEncrypted(false);

        if (saveUserId) {
            activeProfile.getLoginProfile().setUserId(userId);
        } else {
            activeProfile.getLoginProfile().setUserId("");
        }

        activeProfile.getLoginProfile().setLanguageId(languageId.getId());
        activeProfile.getLoginProfile().setUsePort80(usePort80);
        activeProfile.setHost(hostname);
        activeProfile.setPort(port);
        SPLog.d(LOG_TAG, "performLogin: activeConnectionProfile: host=" + hostname + ", port=" + port + ", usePort80=" + usePort80);
        apiApplication.getTradingSession().setActiveProfile(activeProfile);
        apiApplication.getRepositories().getTserverLinks().getLoginProfileDao().save(activeProfile.getLoginProfile());
        // The chosen host and port come first, and the connection below starts at index 0. The
        // profile's other links follow, with port 8080 when none is set or 80 with the port-80
        // box. An entry identical to the first is skipped; for example, chosen "a:9000" with links
        // a and b:8081 gives a:9000, a:8080 and b:8081.
        ArrayList tservers = new ArrayList();

        if (StringUtils.isNotEmpty(hostname)) {
            TServerHost firstHost = new TServerHost();
            firstHost.setHost(hostname);
            firstHost.setPort(port);
            tservers.add(firstHost);
        }

        // The controllers are registered and the app controller stopped before the new credentials
        // and language are set and the cached account and market data are reset.
        apiApplication.registerControllers();
        apiApplication.stopAppController();
        setDeviceInfo();
        apiProxyWrapper.setLogin(userId, password2);
        apiProxyWrapper.setLanguage(languageId);
        apiProxyWrapper.resetAccountData();
        apiProxyWrapper.resetMarketData();
        SystemProfile systemProfile = activeProfile.getLinkedSystemProfile();

        if (systemProfile != null) {
            for (Object o : systemProfile.gettServerLinkList()) {
                TServerLink tserver = (TServerLink) o;
                int defaultPort = tserver.getPort();

                if (defaultPort == 0) {
                    defaultPort = 8080;
                }

                if (usePort80) {
                    defaultPort = 80;
                }

                if (StringUtils.equals(hostname, tserver.getHost()) && port == defaultPort) {
                    SPLog.d(LOG_TAG, "performLogin: TServer: already exists: host=" + tserver.getHost() + ", port=" + defaultPort);
                    continue;
                }

                TServerHost serverHost = new TServerHost();
                serverHost.setHost(tserver.getHost());
                serverHost.setPort(defaultPort);
                tservers.add(serverHost);
                SPLog.d(LOG_TAG, "performLogin: TServer: host=" + serverHost.getHost() + ", port=" + serverHost.getPort());
            }
        }

        if (systemProfile != null) {
            SPLog.d(LOG_TAG, "Override pserver host:");
            ArrayList pservers = new ArrayList();
            ArrayList pserverPorts = new ArrayList();
            // selectPreferredHost fills the price host and ticker port lists and returns the
            // preferred index, which both overrides use.
            int preferredIndex = UiHelper.selectPreferredHost(apiApplication, systemProfile, pservers, pserverPorts);
            apiProxyWrapper.overrideQuotePriceHostList(pservers, preferredIndex);
            apiProxyWrapper.overrideTickerHostList(pserverPorts, preferredIndex);
        }

        apiProxyWrapper.setHostList(tservers, usePort80);
        // Auto-reconnect is turned off for this first connection attempt, which starts at list
        // index 0.
        apiProxyWrapper.getTradeContext().setAutoReconnectEnabled(false);
        apiProxyWrapper.connectTradeServer(false, true, 0);
        SPLog.d(LOG_TAG, "performLogin: connectTServer: index=" + 0 + ", host=" + ((TServerHost) tservers.get(0)).getHost() + ", port=" + ((TServerHost) tservers.get(0)).getPort() + ", saveUserId=" + saveUserId + ", userId=" + userId);
    }

    /**
     * On a rooted device or with an invalid app signature, every input, both spinners and the
     * login button are disabled and the reason is written to the status view. The dialog is shown
     * only once per activity instance.
     */
    private void disableIfUnsupported() {
        boolean disable = rootDevice || !apiApplication.isSignatureValid();

        if (disable) {
            profileSpinner.setEnabled(false);
            hostSpinner.setEnabled(false);
            hostEditText.setEnabled(false);
            profileEditText.setEnabled(false);
            userIdEditText.setEnabled(false);
            passwordEditText.setEnabled(false);
            setLoginEnabled(false);
            loginButton.setVisibility(View.GONE);

            String msg = "";

            if (rootDevice) {
                msg = Strings.get(languageId, TradingKey.ROOT_DEVICE_NOT_SUPPORTED);
            } else if (!apiApplication.isSignatureValid()) {
                msg = Strings.get(languageId, TradingKey.INVALID_SIGNATURE) + ", Signature found: " + apiApplication.getSignatureHash();
            }

            loginStatusView.setText("");
            appendText(loginStatusView, scrollView, msg);

            if (signatureWarningShown) return;
            UiHelper.showMessageDialog(this, languageId, msg);
            signatureWarningShown = true;
        }
    }

    /**
     * A new connection profile whose login profile carries the current language; it has no linked
     * system profile, so code that needs one skips it.
     */
    private ConnectionProfile createEmptyProfile() {
        ConnectionProfile profile = new ConnectionProfile();
        profile.getLoginProfile().setLanguageId(languageId.getId());
        return profile;
    }

    /**
     * Runs on the app executor and only when there is more than one choice. Server links get fresh
     * latencies and are then sorted and shown again; price link groups with a quote link are
     * measured at "host:port".
     */
    private void measureLatencies(final ConnectionProfile profile) {
        if (profile == null || profile.getLinkedSystemProfile() == null) return;

        if (CollectionUtils.size(profile.getLinkedSystemProfile().gettServerLinkList()) > 1) {
            apiApplication.getExecutor().submit(new Runnable() {
                public void run() {
                    for (TServerLink tserver : profile.getLinkedSystemProfile().gettServerLinkList()) {
                        tserver.setLatency(apiApplication.getPushService().measureLatency(tserver.getHost()));
                    }

                    sortServersAndRefresh(profile);
                }
            });
        }

        if (CollectionUtils.size(profile.getLinkedSystemProfile().getPriceLinkGroupList()) > 1) {
            apiApplication.getExecutor().submit(new Runnable() {
                public void run() {
                    for (PriceLinkGroup group : profile.getLinkedSystemProfile().getPriceLinkGroupList()) {
                        if (group.getQuotePriceLinkDef() == null) continue;
                        String hostname = group.getQuotePriceLinkDef().Host + ":" + group.getQuotePriceLinkDef().Port;
                        group.setLatency(apiApplication.getPushService().measureLatency(hostname));
                    }
                }
            });
        }
    }

    /**
     * Sorts the link list in place on the calling thread, then posts populateHosts so the spinner
     * is rebuilt on the UI thread and reset to the first link in the new order.
     */
    private void sortServersAndRefresh(final ConnectionProfile profile) {
        Collections.sort(profile.getLinkedSystemProfile().gettServerLinkList(), new LatencyComparator());
        getHandler().post(new Runnable() {
            public void run() {
                populateHosts(profile);
            }
        });
    }

    /**
     * Selects the first profile whose system ID matches, both in the spinner and through
     * selectProfile. It does nothing when no profile matches or the list is empty.
     */
    private synchronized void selectProfileBySystemId(String systemId, final boolean showProfileLogo, Editable s) {
        if (CollectionUtils.isEmpty(profiles)) {
            return;
        }

        int index = 0;

        for (Object profileO : profiles) {
            ConnectionProfile profile = (ConnectionProfile) profileO;

            if (StringUtils.equals(profile.getSystemId(), systemId)) {
                activeProfile = profile;
                profileSpinner.setSelection(index);
                selectProfile(activeProfile, showProfileLogo, s);
                break;
            }

            index++;
        }
    }

    /**
     * Does nothing while a dialog is already showing, so overlapping downloads share one dialog.
     */
    private synchronized void showProgressDialog(Context context) {
        if (progressDialog != null) return;
        progressDialog = ProgressDialog.show(context,
                Strings.get(languageId, TradingKey.PRELOAD_PROFILE_PROGRESS_TITLE),
                Strings.get(languageId, TradingKey.PRELOAD_PROFILE_PROGRESS_MESSAGE),
                true);
    }

    private synchronized void dismissProgressDialog() {
        if (progressDialog == null) return;
        progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * Only the first failure since resetForProfileLoad is reported. The dialog is dismissed at
     * once, and the status line and message are posted to the UI thread.
     */
    private synchronized void showNetworkError() {
        if (downloading) return;
        downloading = true;

        dismissProgressDialog();
        final LoginActivity loginActivity = this;
        getHandler().post(new Runnable() {
            public void run() {
                appendText(loginStatusView, scrollView, Strings.get(languageId, TradingKey.DOWNLOAD_PROFILE_NETWORK_ERROR));
                UiHelper.showMessageDialog(loginActivity, languageId, Strings.get(languageId, TradingKey.DOWNLOAD_PROFILE_NETWORK_ERROR));
            }
        });
    }

    /**
     * Writes the "StatusMessage" extra to the status view at once and shows it in a dialog after a
     * one-second delay if it is not empty.
     */
    private void showStatusMessage(Intent intent) {
        SPLog.d(LOG_TAG, "Intent: " + intent.toUri(0));

        if (intent.hasExtra("StatusMessage")) {
            final String statusMsg = intent.getStringExtra("StatusMessage");
            SPLog.d(LOG_TAG, "statusMsg: " + statusMsg);
            appendText(loginStatusView, scrollView, statusMsg);

            if (StringUtils.isNotEmpty(statusMsg)) {
                final LoginActivity loginActivity = this;
                getHandler().postDelayed(new Runnable() {
                    public void run() {
                        UiHelper.showMessageDialog(loginActivity, languageId, statusMsg);
                    }
                }, 1000);
            }
            intent.removeExtra("DialogMessage");
        }
    }

    /**
     * Re-measures only when the push service reports that a retest is needed; the cached latencies
     * are cleared first, on the UI thread.
     */
    private void refreshLatencyOnResume() {
        if (!apiApplication.getPushService().isRetestRequired()) {
            return;
        }

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                apiApplication.getTradingSession().resetLatencies();
                measureLatencies(activeProfile);
            }
        });
    }

    /**
     * Finds the demo profile and reuses the last demo user ID saved as JSON under "DemoAccount-"
     * plus the system ID; Gson returns null for the empty default, so no ID is sent. With result
     * code 0, the new login parameters are saved, the demo profile becomes active, and
     * performLogin is posted with the returned password and user ID. Every failure path shows the
     * demo error dialog.
     */
    private void loginDemoAccount(final String webUrl) {
        final ConnectionProfile demoProfile = findDemoOrCurrentProfile();

        if (demoProfile == null) {
            showDemoAccountError(null);
            return;
        }

        String demoSystemId = demoProfile.getLinkedSystemProfile().getSystemId();
        final String key = "DemoAccount-" + demoSystemId;
        SPLog.d(LOG_TAG, "key=" + key);
        String data = apiApplication.getSettings().getString(key, "");
        String lastUserId = null;
        final LoginParams params = this.apiApplication.getGson().fromJson(data, LoginParams.class);

        if (params != null) {
            lastUserId = params.getUserId();
        }

        apiApplication.getServiceManager().requestDemoAccount(demoSystemId, lastUserId, new RestCallback() {
            @Override
            public void onRestServiceResponseSuccess(RestRequest request, RestResponse response) {
                String msg = response.body().string();
                SPLog.d(LOG_TAG, "getDemoAccount response received");
                final LoginResponse result = apiApplication.getGson().fromJson(msg, LoginResponse.class);

                if (result == null) {
                    showDemoAccountError(null);
                    return;
                }

                if (result.getResultCode() == 0) {
                    final LoginParams loginParams = result.getLoginParams();
                    String json = apiApplication.getGson().toJson(loginParams);
                    apiApplication.getSettings().putString(key, json);

                    if (StringUtils.isNotEmpty(loginParams.getSystemId())) {
                        apiApplication.getTradingSession().setSchemeAction(loginParams.getSystemId());
                        apiApplication.getTradingSession().setDemoWebUrl(loginParams.getWebUrl());
                    }

                    activeProfile = demoProfile;
                    apiApplication.getTradingSession().setActiveProfile(activeProfile);

                    getHandler().post(new Runnable() {
                        public void run() {
                            performLogin(loginParams.getLoginPassword(), loginParams.getUserId());
                        }
                    });
                } else {
                    showDemoAccountError(result.getResultMsg());
                }
            }

            @Override
            public void onRestServiceFailure(RestRequest request, IOException e) {
                showDemoAccountError(null);
            }

            @Override
            public void onRequestFailure(Exception e) {
                super.onRequestFailure(e);
                showDemoAccountError(null);
            }
        });
    }

    /**
     * The required fields are the host field in ADD and FIRST_TIME, plus the user ID and password
     * in every mode; login is enabled only when all of them are non-empty. For example, in LIST
     * mode with both filled the count is 2 of 2, so it is enabled. The trial link is re-enabled
     * each time.
     */
    private void updateLoginButtonState() {
        List inputList = new ArrayList();

        switch (profileMode) {
            case ADD:
            case FIRST_TIME:
                inputList.add(hostEditText);
                break;
        }

        inputList.add(userIdEditText);
        inputList.add(passwordEditText);

        EditText[] inputArrays = (EditText[]) inputList.toArray(new EditText[inputList.size()]);
        int nonEmptyFieldCount = 0;

        for (int i = 0; i < inputArrays.length; ++i) {
            if (!inputArrays[i].getText().toString().isEmpty()) {
                nonEmptyFieldCount = nonEmptyFieldCount + 1;
            }
        }

        if (nonEmptyFieldCount == inputArrays.length) {
            setLoginEnabled(true);
        } else {
            setLoginEnabled(false);
        }

        setTrialEnabled(true);
    }

    /**
     * Focuses the first empty field in the same order that updateLoginButtonState checks: host
     * (ADD and FIRST_TIME only), then user ID, then password.
     */
    private void focusEmptyField() {
        if (rootDevice) return;

        if (StringUtils.isNotBlank("")
                && CollectionUtils.isEmpty(profiles)) return;

        List inputList = new ArrayList();

        switch (profileMode) {
            case ADD:
            case FIRST_TIME:
                inputList.add(hostEditText);
                break;
        }

        inputList.add(userIdEditText);
        inputList.add(passwordEditText);

        EditText[] inputArrays = (EditText[]) inputList.toArray(new EditText[inputList.size()]);

        for (int i = 0; i < inputArrays.length; ++i) {
            if (inputArrays[i].getText().toString().isEmpty()) {
                inputArrays[i].requestFocus();
                break;
            }
        }
    }

    public void hideKeyboards() {
        hideKeyboard(userIdEditText);
        hideKeyboard(passwordEditText);
    }

    /**
     * Posted so that callers on other threads can append status text safely from the UI thread.
     */
    public void appendStatusText(final String msg) {
        getHandler().post(new Runnable() {
            public void run() {
                appendText(loginStatusView, scrollView, msg);
            }
        });
    }

    public void openDisclaimer() {
        String url = UiHelper.buildDisclaimerUrl(this.apiApplication, this.apiProxyWrapper, true);
        this.openWebView(TradingKey.DISCLAIMER, url);
    }

    /**
     * Marks the session as returning from a web view, so the next onResume skips the reload and
     * only clears the flag.
     */
    private void openWebView(TradingKey titleKey, String url) {
        this.apiApplication.getTradingSession().setReturningFromWebView(true);
        this.startWebViewActivity(Strings.get(this.languageId, titleKey), url);
    }

    public void openHelpLink() {
        if (StringUtils.isEmpty(helpUrl)) {
            return;
        }

        getHandler().post(new Runnable() {
            public void run() {
                openWebView(TradingKey.HELP_LINK, helpUrl);
            }
        });
    }

    /**
     * Posts a localized yes/no dialog; its lifecycle listener calls AppExitHelper.exit from
     * onShow.
     */
    public void showVersionTooOld() {
        final LoginActivity loginActivity = this;
        getHandler().post(new Runnable() {
            public void run() {
                String title = Strings.get(languageId, TradingKey.ERROR);
                String message = Strings.get(languageId, TradingKey.APP_VERSION_TOO_OLD_ALERT);
                String okButton = Strings.get(languageId, TradingKey.CONFIRM);
                String cancelButton = Strings.get(languageId, TradingKey.CANCEL);
                UiHelper.showYesNoDialog(loginActivity, languageId, title, message, okButton, cancelButton, UiHelper.RED_DARK, 0, new LifecycleListener() {
                    @Override
                    public void onShow() {
                        AppExitHelper.exit(loginActivity);
                    }

                    @Override
                    public void onHide() {

                    }
                });
            }
        });
    }

    /**
     * Posted so the active profile's links are re-sorted and the host spinner is rebuilt on the UI
     * thread.
     */
    @Override
    public void onConfirm() {
        getHandler().post(new Runnable() {
            public void run() {
                sortServersAndRefresh(activeProfile);
            }
        });
    }

    @Override
    public void onCancel() {
    }

    /**
     * On a rooted device no update is posted, so the login button stays disabled.
     */
    public void scheduleInputUpdate() {
        if (rootDevice) {
            return;
        }

        getHandler().post(new Runnable() {
            public void run() {
                updateLoginButtonState();
            }
        });
    }

    public void resetProxy() {
        getHandler().post(new Runnable() {
            public void run() {
                apiProxyWrapper.logoutAllSessions();
            }
        });
    }

    public String getVersionLabel() {
        String versionString = UiHelper.getVersionString();
        return "[Version: " + versionString + "]";
    }

    /**
     * Request code 1000 carries a first password and logs in with it as an override. Request code
     * 1001 carries scanned QR text, which is wrapped as the data URI of a new intent and handled
     * like a scheme link; on cancel, an error message is shown if one came back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String firstPassword;

        switch (requestCode) {
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    firstPassword = data.getStringExtra("FirstPassword");
                    performLogin(firstPassword, null);
                }

                break;
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    String url = data.getStringExtra("QrCodeData");
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent();
                    intent.setData(uri);
                    setIntent(intent);
                    handleSchemeUri();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null) {
                        String errorMessage = data.getStringExtra("ErrorMessage");
                        UiHelper.showMessageDialog(this, languageId, errorMessage);
                    }
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (StringUtils.isNotBlank("")) {
            apiApplication.getTradingSession().setSsoLaunch(false);
            backToMarket(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator once the activity state has been restored, as
        // ActionBarDrawerToggle requires.
        drawerToggle.syncState();
    }

    @Override
    public void onEnhancedSystemProfileDownloadError(Exception ex) {
    }

    @Override
    public void onEnhancedSystemProfileDownloaded(final SystemProfileResponse response) {
        // Empty responses are ignored. The UI work is posted because this callback may arrive off
        // the main thread: the lists, links, fingerprint and token views are refreshed, and a
        // response for an "SPAPIDEMO" system stores the demo profile and registers the push token.
        apiApplication.requestPhoneStatePermission(this);

        if (ArrayUtils.getLength(response.getData()) == 0) return;
        SPLog.d(LOG_TAG, "onEnhancedSystemProfileDownloaded: " + response.getData()[0].getSystemId());
        getHandler().post(new Runnable() {
            public void run() {
                reloadProfiles();
                refreshMenuLinks();
                updateFingerprintView();
                updateSupportTokenVisibility();

                if (ArrayUtils.getLength(response.getData()) > 0) {
                    String systemId = response.getData()[0].getSystemId();

                    if (StringUtils.contains(systemId, "SPAPIDEMO")) {
                        persistActiveProfile(true);
                    }
                }

                if (activeProfile == null) return;
                if (activeProfile.getLinkedSystemProfile() == null) return;
                // After the reload, the broker demo profile is updated for the active system, and
                // backToMarket is called when that system is not a demo.
                setBrokerDemoProfile(activeProfile.getLinkedSystemProfile().getSystemId());
                boolean unsupported = !StringUtils.contains(activeProfile.getLinkedSystemProfile().getSystemId(), "APIDEMO");

                if (unsupported) {
                    backToMarket(false);
                }
            }
        });
    }

    @Override
    public void onDownloadError(Exception ex) {
        // The intent is cleared so the failed scheme URI is not retried on resume; the progress
        // dialog is closed before the error dialog is posted.
        clearIntent();
        dismissProgressDialog();
        final LoginActivity loginActivity = this;
        getHandler().post(new Runnable() {
            public void run() {
                UiHelper.showMessageDialog(loginActivity, languageId, Strings.get(languageId, TradingKey.PRELOAD_PROFILE_ERROR));
            }
        });
    }

    @Override
    public void onDownloadCompleted(final SystemProfileData[] systemProfileArray) {
        // Reloads the lists and requests the enhanced profile of the active system. When the first
        // downloaded system is not a demo, demo profiles are requested next; their own completion
        // takes the persistActiveProfile branch, which ends the chain.
        getHandler().post(new Runnable() {
            public void run() {
                onCustomProfilesLoaded(systemProfileArray, false);
                releaseSystemProfile();

                if (ArrayUtils.getLength(systemProfileArray) > 0) {
                    String systemId = systemProfileArray[0].getSystemId();

                    if (!StringUtils.contains(systemId, "APIDEMO")) {
                        downloadDemoProfiles();
                    } else {
                        persistActiveProfile(false);
                    }
                }
            }
        });
    }

    /**
     * A new intent is handled like a fresh start: the inbox extras, the network, the language, the
     * profiles and the mode are refreshed, the password is cleared, status and prompt text are
     * shown, and any scheme URI is processed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        SPLog.d(LOG_TAG, "onNewIntent");
        handleInboxIntent(intent);

        apiApplication.initNetwork(null);
        applyPreferredLanguage();

        try {
            reloadProfiles();
        } catch (Exception ex) {
            SPLog.e(LOG_TAG, "Exception:", ex);
        }

        updateProfileMode();
        passwordEditText.setText("");
        showStatusMessage(intent);
        appendText(loginStatusView, scrollView, Strings.get(languageId, TradingKey.MSG_PLEASE_LOGIN));
        handleSchemeUri();
    }

    /**
     * Removes every listener added in onResume and the download listeners, and forgets the manual
     * profile choice so scheme links can select a profile on the next resume.
     */
    @Override
    public void onPause() {
        apiApplication.getPushService().removeSpeedTestListener(this);
        apiApplication.getNotificationService().removeListener(this);
        apiProxyWrapper.removeProxyListener(proxyListener);
        apiApplication.getConnectionManagerInstance().removeDownloadListener(this);
        apiApplication.getConnectionManagerInstance().removeEnhancedDownloadListener(this);
        profileSelectedByUser = false;
        super.onPause();
    }

    /**
     * If the session is not logged out and a login key exists, it goes straight to the main
     * screen. After a web view it only clears the flag. Otherwise it refreshes the language and
     * focus, handles a scheme URI or reloads the profiles, runs the broker step, shows status,
     * re-tests latency, acts on a "login" or "demo" scheme action, and opens the inbox when asked
     * or when the message can be read before login.
     */
    @Override
    public void onResume() {
        super.onResume();
        SPLog.d(LOG_TAG, "onResume");
        apiApplication.getPushService().addSpeedTestListener(this);
        apiProxyWrapper.registerProxyListener(proxyListener);
        apiApplication.getNotificationService().addListener(this);

        if (!apiApplication.getTradingSession().isLoggedOut()
                && StringUtils.isNotEmpty(apiProxyWrapper.getTradeContext().getLoginKeyValue())) {
            SPLog.d(LOG_TAG, "onResume: launchMainActivity: loginKey=" + apiProxyWrapper.getTradeContext().getLoginKeyValue());
            launchMainActivity(true);
            return;
        }

        if (apiApplication.getTradingSession().isReturningFromWebView()) {
            apiApplication.getTradingSession().setReturningFromWebView(false);
            return;
        }

        applyPreferredLanguage();
        focusEmptyField();

        if (!handleSchemeUri()) {
            try {
                reloadProfiles();
            } catch (Exception ex) {
                SPLog.e(LOG_TAG, "Exception:", ex);
            }

            updateProfileMode();
        }

        onResumeForBroker();
        Intent intent = getIntent();

        if (intent != null) {
            showStatusMessage(intent);
        }

        refreshLatencyOnResume();

        if (apiApplication.getTradingSession().hasSchemeRequest()) {
            String action = apiApplication.getTradingSession().getSchemeAction();

            if (StringUtils.equals(action, "login")) {
                final String systemId = apiApplication.getTradingSession().getSchemeSystemId();
                final String userId = apiApplication.getTradingSession().getSchemeUserId();
                // The delay lets the reload and mode changes above settle before the profile for
                // the scheme system is looked up.
                getHandler().postDelayed(new Runnable() {
                    public void run() {
                        loadProfileForHost(null, systemId, userId);
                    }
                }, 500);
            }
        } else {
            String action = apiApplication.getTradingSession().getSchemeAction();

            if (StringUtils.equals(action, "demo")) {
                apiApplication.getTradingSession().setSchemeAction(null);
                getHandler().post(new Runnable() {
                    public void run() {
                        loginDemoAccount(demoUrl);
                    }
                });
            }
        }

        if (apiApplication.getTradingSession().isShowInboxRequested()) {
            apiApplication.getTradingSession().setShowInboxRequested(false);
            launchInbox(true);
        } else {
            launchInboxIfReadable();
        }
    }

    /**
     * Reads a scheme URI whose host is the action, with "host", "port", "systemId" and "userId"
     * query values; the IDs are upper-cased and stored on the session. The intent is cleared so
     * the URI runs once. It returns false when there is no URI or the system is already
     * downloaded, so onResume reloads the profiles itself; otherwise it posts loadProfileForHost
     * after 500ms and returns true.
     */
    private boolean handleSchemeUri() {
        if (rootDevice) return false;
        Intent intent = getIntent();
        if (intent == null) return false;
        Uri uri = intent.getData();
        if (uri == null) return false;
        setIntent(null);
        final String action = uri.getHost();
        String hostParam = uri.getQueryParameter("host");
        String portParam = uri.getQueryParameter("port");
        final String queryString = uri.getEncodedQuery();
        final String systemId = toUpperString(uri.getQueryParameter("systemId"));
        final String userId = toUpperString(uri.getQueryParameter("userId"));
        SPLog.d(LOG_TAG, "SchemeUrl Action: " + action);
        SPLog.d(LOG_TAG, "SchemeUrl Host: " + hostParam);
        SPLog.d(LOG_TAG, "SchemeUrl Port: " + portParam);
        SPLog.d(LOG_TAG, "SchemeUrl systemId: " + systemId);
        SPLog.d(LOG_TAG, "SchemeUrl userId: " + userId);
        apiApplication.getTradingSession().setSchemeAction(action);
        apiApplication.getTradingSession().setSchemeSystemId(toUpperString(systemId));
        apiApplication.getTradingSession().setSchemeUserId(toUpperString(userId));
        apiApplication.getTradingSession().setSchemeQuery(queryString);
        if (apiApplication.getTradingSession().isProfileDownloaded(systemId)) {
            SPLog.d(LOG_TAG, "already downloadSystemProfile, systemId: " + systemId);
            return false;
        }

        if (StringUtils.isNotBlank("")) {
            apiApplication.getTradingSession().setSsoLaunch(true);
            LocaleParser.getLangPrefix(systemId);
        }

        final String hostname;
        int port = 8080;

        // The port is added to the host only when it differs from 8080. For example, "h" with
        // "9000" gives "h:9000", "h" with "8080" gives "h", and an unparseable port keeps 8080,
        // giving "h".
        if (StringUtils.isNotEmpty(portParam)) {
            try {
                port = Integer.parseInt(portParam);
            } catch (Exception ex) {
            }

            if (port != 8080) {
                hostname = hostParam + ":" + port;
            } else {
                hostname = hostParam;
            }
        } else {
            hostname = hostParam;
        }

        getHandler().postDelayed(new Runnable() {
            public void run() {
                loadProfileForHost(hostname, systemId, userId);
            }
        }, 500);
        return true;
    }

    /**
     * Finds the profile of the given system, resetting connectionProfile to null after each
     * non-matching entry so it is null when nothing matches. A match just reloads the form.
     * Otherwise the mode is FIRST_TIME with no profiles, LIST without a host, or ADD with a host,
     * the user ID is filled in, and a download for the system starts with a progress dialog; its
     * result arrives in onDownloadCompleted or onDownloadError.
     */
    private synchronized void loadProfileForHost(String hostname, String systemId, String userId) {
        ConnectionProfile connectionProfile = null;

        if (profiles != null) {
            for (int index = 0; index < profiles.size(); ++index) {
                connectionProfile = (ConnectionProfile) profiles.get(index);

                if (connectionProfile.getLinkedSystemProfile() != null) {
                    List hosts = connectionProfile.getLinkedSystemProfile().gettServerLinkList();

                    if (StringUtils.equals(systemId, connectionProfile.getLinkedSystemProfile().getSystemId())) {
                        if (StringUtils.isNotEmpty(hostname)) {
                            for (int hostIndex = 0; hostIndex < hosts.size(); ++hostIndex) {
                                TServerLink pair = (TServerLink) hosts.get(hostIndex);

                                if (StringUtils.equalsIgnoreCase(pair.getHost(), hostname)) {
                                    break;
                                }
                            }
                        }

                        break;
                    }
                }

                connectionProfile = null;
            }
        }

        if (connectionProfile == null) {
            if (CollectionUtils.isEmpty(profiles)) {
                setProfileMode(ProfileMode.FIRST_TIME);
                hostEditText.setText(hostname);
            } else if (StringUtils.isEmpty(hostname)) {
                setProfileMode(ProfileMode.LIST);
            } else {
                setProfileMode(ProfileMode.ADD);
                hostEditText.setText(hostname);
            }

            setUserIdText(userId);

            if (StringUtils.isNotEmpty(systemId)) {
                apiApplication.getConnectionManagerInstance().addDownloadListener(this);
                apiApplication.getConnectionManagerInstance().addEnhancedDownloadListener(this);
                apiProxyWrapper.getTradeContext().setSystemIdentifier(systemId);
                showProgressDialog(this);
                apiApplication.getServiceManager().downloadSystemProfile(systemId, userId);
            }

            return;
        }

        onCustomProfilesLoaded(null, false);
    }

    /**
     * Opens the inbox for a pending notification only if its category may be read before login.
     */
    private void launchInboxIfReadable() {
        InboxMessage notification = apiApplication.getTradingSession().getInboxMessage();

        if (notification != null) {
            if (apiApplication.getNotificationService().canReadBeforeLogin(notification.getCategory())) {
                launchInbox(true);
            }
        }
    }

    @Override
    public void onSpeedTestAllFailed() {
        // Failure of every speed test is reported as a profile network error, which
        // showNetworkError shows at most once per download round.
        showNetworkError();
    }

    @Override
    public synchronized void onSpeedTestRequestFailed() {
    }

    @Override
    public void onVerfiySslFailedContinueAction() {
        // Continuing after the SSL prompt repeats the login by clicking the login button again.
        loginButton.performClick();
    }

    @Override
    public void onRemoteNotificationReceived() {
        // Posted because notifications may arrive off the main thread; only the badge count
        // changes.
        getHandler().post(new Runnable() {
            public void run() {
                refreshInboxBadge();
            }
        });
    }

    /**
     * Sets every label in the current language; the host hint depends on the mode and is left
     * unchanged in LIST and COPY.
     */
    @Override
    public void refreshLabel() {
        profileLabel.setText(Strings.get(languageId, TradingKey.PROFILE));
        hostLabel.setText(Strings.get(languageId, TradingKey.HOST));
        userIdLabel.setText(Strings.get(languageId, TradingKey.USER_ID));
        passwordLabel.setText(Strings.get(languageId, TradingKey.PASSWORD));
        port80CheckBox.setText(Strings.get(languageId, TradingKey.PORT_80));
        saveUserCheckBox.setText(Strings.get(languageId, TradingKey.SAVE));
        loginButton.setText(Strings.get(languageId, TradingKey.LABEL_AGREE_AND_LOGIN));
        confirmCopyButton.setText(Strings.get(languageId, TradingKey.CONFIRM_COPY));

        switch (profileMode) {
            case ADD:
                hostEditText.setHint(Strings.get(languageId, TradingKey.MSG_ADD_BROKER));
                break;
            case FIRST_TIME:
                hostEditText.setHint(Strings.get(languageId, TradingKey.MSG_FIRST_TIME_USE));
                break;
        }

        loadProfileButton.setText(Strings.get(languageId, TradingKey.DOWNLOAD_PROFILE));
        disclaimerHintView.setText(Strings.get(languageId, TradingKey.LABEL_DISCLAIMER_HINT));
        disclaimerAnchorText.setText(Strings.get(languageId, TradingKey.ANCHOR_DISCLAIMER));
        trialText.setText(Strings.get(languageId, TradingKey.ANCHOR_FREE_TRIAL));
        helpLinkText.setText(Strings.get(languageId, TradingKey.HELP_LINK));
        qrCodeText.setText(Strings.get(languageId, TradingKey.IMPORT_PROFILE));
        resetPasswordLinkText.setText(Strings.get(languageId, TradingKey.ANCHOR_RESET_PASSWORD));
        opinionLinkText.setText(Strings.get(languageId, TradingKey.OPINION_LINK));
        orLabel.setText(Strings.get(languageId, TradingKey.OR_LABEL));
        fingerprintButton.setText(Strings.get(languageId, TradingKey.LABEL_AGREE_AND_LOGIN_BY_TOUCH_ID));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // i walks grantResults in step with permissions. On request code 3, the first granted
        // camera permission opens the QR preview on the UI thread; other entries are ignored.
        int i = 0;

        switch (requestCode) {
            case 3: {
                for (String permission : permissions) {
                    if (StringUtils.equals(Manifest.permission.CAMERA, permission)
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        final LoginActivity activity = this;
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                UiHelper.openQrCodePreview(activity);
                            }
                        });
                        return;
                    }

                    ++i;
                }

                return;
            }
        }
    }
}
