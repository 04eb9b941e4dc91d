/*
 * Hosts the screen for switching the trading session to another connection profile: it lists the
 * profiles, marks the one in use, and logs in to the profile the user picks. onResume rebuilds the
 * list and registers the switch listener, and onPause removes it. A tap on a profile, or the login
 * button after its checks pass, leads to login(). That call logs out every session, splits the
 * chosen host into host and port, and posts the login. The listener then calls back into
 * onSwitchSuccess, which stores the profile, clears the switching flag, changes the password if
 * asked, and opens the main activity. selectedProfile, selectedServerLink and selectedIndex are
 * shared by all of these steps.
 */
package hk.com.elridex.spmobile.sptraderprohd;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import app.lang.Language;

import app.connections.SwitchSystemListener;

import adapter.TextRowAdapter;
import adapter.TextRowItem;

import app.i18n.Strings;
import app.i18n.TradingKey;

import app.util.LocaleParser;

import app.util2.DialogUtils;

import hk.com.elridex.spapi.profile.persistence.dto.ConnectionProfile;
import hk.com.elridex.spapi.profile.persistence.dto.SystemProfile;
import hk.com.elridex.spapi.profile.persistence.dto.TServerLink;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.common.DisplayItem;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SwitchSystemFragment extends SpFragment {

	/**
	 * List heights in dp: the full list height, and the reduced height used while a new-password
	 * field has focus.
	 */
	private static final int SYSTEM_LIST_HEIGHT_DP = 148;
	private static final int SYSTEM_LIST_SMALL_HEIGHT_DP = 40;
	private ListView listView;
	private TextRowAdapter listAdapter;
	
    private View switchInputContainer;
    private View newPasswordContainer;
    private View confirmPasswordContainer;
    private TextView hostLabel;
    private TextView userIdLabel;
    private TextView passwordLabel;
    private TextView newPasswordLabel;
    private TextView confirmPasswordLabel;
    private Spinner hostSpinner;
    private EditText userIdInput;
    private EditText passwordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private CheckBox changePasswordCheckBox;
    private Button loginButton;
    private TextView statusText;
    /**
     * Rows of the profile list; onActivityCreated gives this list to the adapter, so it is cleared
     * and refilled in place, never replaced.
     */
    private List profiles = new ArrayList();
    private SwitchSystemListener systemChangeListener;
    
    private ScrollView scrollView;
    private ArrayAdapter serverSpinnerAdapter;
    /**
     * Spinner entries, in the same order as the selected profile's server link list, so a spinner
     * position can index that list.
     */
    private List serverLinks = new ArrayList();
    private TServerLink selectedServerLink;
    private ConnectionProfile selectedProfile;
    /**
     * Row of the in-use profile in the list, or -1 when no row matches the current session's
     * profile.
     */
    private int selectedIndex = -1;
	
	/**
	 * Shrinks the profile list to 40 dp while a new or confirm password field has focus, and puts
	 * it back to 148 dp when focus leaves.
	 */
	class FocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			ViewGroup.LayoutParams lp = listView.getLayoutParams();
			if (hasFocus) {
				lp.height = DialogUtils.dpToPxInt(getActivity(), SYSTEM_LIST_SMALL_HEIGHT_DP);
			}
			else {
				lp.height = DialogUtils.dpToPxInt(getActivity(), SYSTEM_LIST_HEIGHT_DP);
			}
			// Posted so the scroll runs after this callback returns, not during the focus change.
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					scrollToSelected();
				}
			});
		}
	}
	
	private void scrollToSelected() {
		if (selectedIndex != -1) {
			// Any exception from the scroll is ignored; the list then stays where it is.
			try {
				listView.smoothScrollToPosition(selectedIndex);
			}
			catch (Exception e) {
			}
		}
	}
	
    class PasswordCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean checked) {
            setPasswordFieldsVisible(checked);
        }
    }
    
    /** The profile name that the login stores user ids under (see login()). */
    private String getLoginProfileName() {
        // Same rule populateProfileList uses to match the in-use row: the login profile's name if
        // it is self-created, otherwise the linked system profile's name.
        return this.selectedProfile.getLoginProfile().isSelfCreate() ? this.selectedProfile.getLoginProfile().getProfileNameEN() : this.selectedProfile.getLinkedSystemProfile().getProfileNameEN();
    }

    private void login() {
        
        // Every current session is logged out before the new login is prepared.
        this.apiProxyWrapper.logoutAllSessions();
        
        SystemProfile system = this.selectedProfile.getLinkedSystemProfile();
        String systemId = system.getSystemId();
		String profileName = getLoginProfileName();
        String storedUserId = this.apiApplication.getTradingSession().getUserId(systemId, profileName);
        
        // A user id already stored for this system and profile wins over whatever is typed in the
        // user id field.
        final String userId = storedUserId == null ? userIdInput.getText().toString() : storedUserId;
        String password = passwordInput.getText().toString();

        Language language = this.spActivity.getPreferredLanguage();
        
        // the host may carry its port as "host:port"; 8080 otherwise
        String host = selectedServerLink.getHost();
        String serverHost;
        int port;
        // Example: "abc:9000" gives host "abc" and port 9000, and "abc:x" gives host "abc" and
        // port 8080. A plain "abc", or a value with two or more colons such as "a:b:c", keeps the
        // whole string as host with port 8080.
        String[] fields = StringUtils.split(host, ':');
        if (fields.length == 2) {
        	serverHost = fields[0];
        	try {
        		port = Integer.parseInt(fields[1]);
        	}
        	catch (Exception e) {
        		port = 8080;
        	}
        	
        }
        else {
        	serverHost = host;
        	port = 8080;
        }
        final int serverPort = port;

		// The login is posted through the handler, so it runs after login() returns.
		getHandler().post(new Runnable() {			
			@Override
			public void run() {
				DialogUtils.prepareLogin(apiApplication, apiProxyWrapper, selectedProfile, serverHost, serverPort, userId, password, language, selectedProfile.getLoginProfile().isUsePort80());
			}
		});
    }
    
    private void populateProfileList() {
    	// The list goes back to wrap-content height each time it is rebuilt; selectedIndex is
    	// reset and then set again by the match below.
    	listView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.profiles.clear();
        
        selectedIndex = -1;
        int index = 0;
        
        // This local languageId, taken from the trade context's system identifier, is only passed
        // to getConnectionProfiles. Titles and labels use the fragment's languageId field.
        String longLanguageName = this.apiProxyWrapper.getTradeContext().getSystemIdentifier();
        String languageId = LocaleParser.getLangPrefix(longLanguageName);

        List list = this.apiApplication.getRepositories().getTserverLinks().getConnectionProfiles(languageId, true);
        
        ConnectionProfile currentProfile = apiApplication.getTradingSession().getConnectionProfile();
        for (ConnectionProfile profile : (List<ConnectionProfile>) list) {
            SystemProfile sp = profile.getLinkedSystemProfile();
            TextRowItem item = new TextRowItem();
            item.setTitle(apiApplication.getDisplayProfileName(profile, this.languageId));
            
            // The in-use profile's effective name, found the same way as getLoginProfileName. It
            // is recomputed for each row but does not depend on the row.
            String currentProfileName = null;
            if (currentProfile != null) {
            	currentProfileName = currentProfile.getLinkedSystemProfile().getProfileNameEN();
            	if (currentProfile.getLoginProfile().isSelfCreate()) {
            		currentProfileName = currentProfile.getLoginProfile().getProfileNameEN();
            	}
            }
            
            String profileName = profile.getLinkedSystemProfile().getProfileNameEN();
            if (profile.getLoginProfile().isSelfCreate()) {
            	profileName = profile.getLoginProfile().getProfileNameEN();
            }
            
            // Title style and color are set only when a session profile exists. A row is in use
            // when both its system id and its effective name match; it is marked with the IN_USE
            // text, drawn bold and black, and remembered as selectedIndex.
            if (currentProfile != null) {
            	int color;
                if (StringUtils.equals(sp.getSystemId(), currentProfile.getLinkedSystemProfile().getSystemId()) 
                		&& StringUtils.equals(currentProfileName, profileName)) {
                    item.setTitle(item.getTitle() + " [" + Strings.get(this.languageId, TradingKey.IN_USE) + "]");
                    
                    selectedIndex = index;
                    item.setTitleStyle(Typeface.BOLD);
                    color = Color.BLACK;
                }
                else {
                    item.setTitleStyle(Typeface.NORMAL);
                    color = DialogUtils.getColorFromResource(getActivity(), android.R.color.secondary_text_light);
                }
                item.setTitleColor(color);
            }
            
            ImageView iconView = new ImageView(getActivity());
            // The logo loads into a new ImageView for each row. The callback refreshes the adapter
            // so the row is redrawn once the logo arrives.
            this.apiApplication.getConnectionManagerInstance().loadLogo(iconView, this.apiApplication.getTradingSession().getConnectionProfile(), this.apiApplication.getTradingSession().getLoginProfile(), "", sp.getSystemId(), null, new Runnable() {
				@Override
				public void run() {
			    	listAdapter.notifyDataSetChanged();
				}
			});
            item.setIcon(iconView);
            
            // The ConnectionProfile is kept on the row so a click can recover it.
            item.setTag(profile);
            profiles.add(item);
            ++index;
        }
        
        listAdapter.notifyDataSetChanged();
    }
	
	/**
	 * A tap on a profile starts the switch at once. It fills the user id and password and calls
	 * login() without the checks LoginClickListener makes.
	 */
	class ProfileClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			
			TextRowAdapter.ViewHolder tag = (TextRowAdapter.ViewHolder) view.getTag();
			// The row's view holder tag is cast straight to ConnectionProfile.
			ConnectionProfile profile = (ConnectionProfile) tag.getTag();
			
			selectedProfile = profile;
			
			// A profile with no server links leaves selectedServerLink null, so the tap stops here
			// without logging in.
			loadServerLinks(selectedProfile);
			if (selectedServerLink == null) {
				return;
			}
			
            SystemProfile system = profile.getLinkedSystemProfile();
            String systemId = system.getSystemId();
            String profileName = profile.getLoginProfile().isSelfCreate() ? profile.getLoginProfile().getProfileNameEN() : profile.getLinkedSystemProfile().getProfileNameEN();
            String userId = apiApplication.getTradingSession().getUserId(systemId, profileName);
            
            // With no stored user id the field is cleared, so login() then uses this empty text.
            if (userId == null) {
            	userId = "";
            }
            
			userIdInput.setText(userId);
			// The password comes from the current session, so the switch reuses the password
			// already in use.
			passwordInput.setText(apiProxyWrapper.getTradeContext().getPasswordValue());
			updateActionBarTitle();
			
			// The switching flag is set before the login; onSwitchSuccess clears it through
			// setSwitching(false).
			apiApplication.getTradingSession().setSwitchingSystem(true);
			login();			
		}	
	}
    
    private void loadServerLinks(ConnectionProfile profile) {
    	// Rebuilds the spinner entries for the profile and chooses the host that was last used for
    	// its login profile, or the first host when none matches.
    	serverLinks.clear();
    	
    	String key = DialogUtils.getLoginHostKey(profile.getLoginProfile().getProfileName());
    	String lastHost = apiApplication.getSettings().getString(key, null);
    	int index = 0;
    	// A local index into the server link list, separate from the field of the same name. It
    	// stays 0 when no host equals the stored one.
    	int selectedIndex = 0;
    	for (TServerLink hostLink : profile.getLinkedSystemProfile().gettServerLinkList()) {
    		StringBuilder sb = new StringBuilder();
    		// The spinner label is built as the host followed by its description in parentheses.
    		if (StringUtils.isBlank("")) {
    			sb.append(hostLink.getHost()).append(" (");
    			sb.append(hostLink.getHostDesc());
    			sb.append(")");
    		}
    		else {
    			sb.append(hostLink.getHostDesc());
    		}
			serverLinks.add(new DisplayItem(sb.toString(), hostLink.getHost()));
			if (StringUtils.equals(hostLink.getHost(), lastHost)) {
				selectedIndex = index;
			}
			++index;
		}
    	serverSpinnerAdapter.notifyDataSetChanged();
    	hostSpinner.setSelection(selectedIndex);
    	// With an empty server link list, get(0) throws and selectedServerLink becomes null.
    	try {
			// When there are no server links, selectedServerLink is cleared.
			this.selectedServerLink = profile.getLinkedSystemProfile().gettServerLinkList().get(selectedIndex);
		}
		catch (Exception e) {
			this.selectedServerLink = null;
		}
    }
    
    /**
     * Validates the form before logging in. The button is disabled first and turned back on only
     * when a check fails; on success it stays disabled until enableLoginButton runs.
     */
    class LoginClickListener implements View.OnClickListener {
        
        @Override
        public void onClick(View v) {
            
        	setLoginButtonEnabled(false);
        	
            // Every failed check shows its own message, so one click can add several lines to the
            // status text.
            boolean hasError = false;
            if (StringUtils.isEmpty(userIdInput.getText())) {
            	showMessage(Strings.get(languageId, TradingKey.MSG_INPUT_USERID));
            	hasError = true;
            }
            
            // The password fields are checked only when the change-password box is ticked; a plain
            // switch can go ahead with an empty password.
            if (changePasswordCheckBox.isChecked()) {
            	if (StringUtils.isEmpty(passwordInput.getText())) {
	            	showMessage(Strings.get(languageId, TradingKey.MSG_INPUT_EXISTING_PWD));
	            	hasError = true;
            	}
            	if (StringUtils.isEmpty(newPasswordInput.getText())) {
	            	showMessage(Strings.get(languageId, TradingKey.MSG_INPUT_NEW_PWD));
	            	hasError = true;
            	}
            	if (StringUtils.isEmpty(confirmPasswordInput.getText())) {
	            	showMessage(Strings.get(languageId, TradingKey.MSG_INPUT_CONFIRM_PWD));
	            	hasError = true;
            	}
            	
	        	if (!StringUtils.equals(newPasswordInput.getText().toString(), confirmPasswordInput.getText().toString())) {
	            	showMessage(Strings.get(languageId, TradingKey.MSG_NEW_PWD_NOT_MATCH));
	            	hasError = true;
	        	}            
            }
            
            // login() reads selectedServerLink, which is null for a profile without server links.
            if (selectedServerLink == null) {
            	hasError = true;
            }
            
            if (hasError) {
            	setLoginButtonEnabled(true);
            	return;
            }
            
            login();
        }
    }
    
    private void setLoginButtonEnabled(boolean enabled) {
    	if (enabled) {
        	loginButton.setAlpha(1f);
    		loginButton.setEnabled(true);
    	}
    	else {
        	// Half alpha dims the disabled button.
        	loginButton.setAlpha(.5f);
    		loginButton.setEnabled(false);
    	}
    }
    
	class ServerSpinnerListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView parent, View view, int position,
				long id) {
			try {
				// The spinner position indexes the server link list, because loadServerLinks
				// builds the entries in that order. Any exception, such as when no profile has
				// been picked yet, leaves selectedServerLink unchanged.
				selectedServerLink = selectedProfile.getLinkedSystemProfile().gettServerLinkList().get(position);
			}
			catch (Exception e) {
			}
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
		}	
	}
    
    private void updateActionBarTitle() {
        // Before any profile has been clicked, the action bar title stays as it is.
        if (selectedProfile == null) {
            return;
        }
        String title = Strings.get(languageId, TradingKey.SWITCH_TO);
        String profileName = this.apiApplication.getDisplayProfileName(selectedProfile, this.languageId);
        getSpActivity().getSupportActionBar().setTitle(title + " [" + profileName + "]");
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		    Bundle savedInstanceState) {

		View fragmentMaster = inflater.inflate(R.layout.fragment_switchsystem, container, false);
        listView = (ListView) fragmentMaster.findViewById(android.R.id.list);
        switchInputContainer = fragmentMaster.findViewById(R.id.switchSystemInputContainer);
        newPasswordContainer = fragmentMaster.findViewById(R.id.newPasswordContainer);
        confirmPasswordContainer = fragmentMaster.findViewById(R.id.confirmPasswordContainer);

        hostLabel = (TextView)fragmentMaster.findViewById(R.id.textViewHost);
        userIdLabel = (TextView)fragmentMaster.findViewById(R.id.textViewUserId);
        passwordLabel = (TextView)fragmentMaster.findViewById(R.id.textViewPassword);
        newPasswordLabel = (TextView)fragmentMaster.findViewById(R.id.textViewNewPassword);
        confirmPasswordLabel = (TextView)fragmentMaster.findViewById(R.id.textViewConfirmPassword);

        hostSpinner = (Spinner)fragmentMaster.findViewById(R.id.spinnerHost);
        userIdInput = (EditText)fragmentMaster.findViewById(R.id.editTextUserId);
        passwordInput = (EditText)fragmentMaster.findViewById(R.id.editTextPassword);
        newPasswordInput = (EditText)fragmentMaster.findViewById(R.id.editTextNewPassword);
        confirmPasswordInput = (EditText)fragmentMaster.findViewById(R.id.editTextConfirmPassword);
        changePasswordCheckBox = (CheckBox)fragmentMaster.findViewById(R.id.checkBoxChangePassword);
        loginButton = (Button)fragmentMaster.findViewById(R.id.buttonLogin);
        statusText = (TextView)fragmentMaster.findViewById(R.id.textViewLoginStatus);
        
        scrollView = (ScrollView)fragmentMaster.findViewById(R.id.scrollView);

        loginButton.setTextColor(DialogUtils.BLUE);
        DialogUtils.setBackgroundTint(loginButton, DialogUtils.BLUE_LIGHT);
        // The text fields start empty and the new and confirm password rows start hidden; the
        // checkbox shows them.
        loginButton.setOnClickListener(new LoginClickListener());
        userIdInput.setText("");
        passwordInput.setText("");
        newPasswordInput.setText("");
        confirmPasswordInput.setText("");
        statusText.setText("");
        setPasswordFieldsVisible(false);
        

        // The adapter wraps the serverLinks list itself, so loadServerLinks refills that list and
        // then notifies the adapter.
        serverSpinnerAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, serverLinks);
        serverSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hostSpinner.setAdapter(serverSpinnerAdapter);
        hostSpinner.setOnItemSelectedListener(new ServerSpinnerListener());
        
        listView.setOnItemClickListener(new ProfileClickListener());
		changePasswordCheckBox.setOnCheckedChangeListener(new PasswordCheckListener());
		
        newPasswordInput.setOnFocusChangeListener(new FocusChangeListener());
        confirmPasswordInput.setOnFocusChangeListener(new FocusChangeListener());

		// The input area stays hidden until expandList shows it.
		switchInputContainer.setVisibility(View.GONE);
        return fragmentMaster;
	}
	
    @Override
    public void onPause() {
    	super.onPause();
        // The switch listener is attached only while the fragment is resumed. It is created in
        // onActivityCreated, which runs before onResume.
        this.apiProxyWrapper.removeProxyListener(this.systemChangeListener);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
        this.apiProxyWrapper.registerProxyListener(this.systemChangeListener);
        // The profile list is rebuilt on every resume, so the in-use marker follows the current
        // session.
        populateProfileList();
    }
    
	@Override
	public void refreshLabel() {

        hostLabel.setText(Strings.get(this.languageId, TradingKey.HOST));
        userIdLabel.setText(Strings.get(this.languageId, TradingKey.USER_ID));
        passwordLabel.setText(Strings.get(this.languageId, TradingKey.PASSWORD));
        newPasswordLabel.setText(Strings.get(this.languageId, TradingKey.NEW_PASSWORD));
        confirmPasswordLabel.setText(Strings.get(this.languageId, TradingKey.CONFIRM_PASSWORD));
        changePasswordCheckBox.setText(Strings.get(this.languageId, TradingKey.CHANGE_PASSWORD));
        loginButton.setText(Strings.get(this.languageId, TradingKey.LOGIN));
        
	}

    /**
     * Called after a successful switch. It does nothing unless the box is checked and a new
     * password was entered that matches the confirm field.
     */
    public void changePassword() {
        
        if (!this.changePasswordCheckBox.isChecked()) {
            return;
        }
        
        String oldPassword = this.passwordInput.getText().toString();
        String newPassword = this.newPasswordInput.getText().toString();
        
        if (StringUtils.isEmpty(newPassword)) {
            return;
        }
        
        if (!StringUtils.equals(newPassword, this.confirmPasswordInput.getText().toString())) {
            showMessage(Strings.get(languageId, TradingKey.MSG_NEW_PWD_NOT_MATCH));
            return;
        }
        
        this.apiProxyWrapper.changeAccountPassword(oldPassword, newPassword);
    }
    
    public void setPasswordFieldsVisible(boolean visible) {
        int vid = visible ? View.VISIBLE : View.GONE;
        this.newPasswordContainer.setVisibility(vid);
        this.confirmPasswordContainer.setVisibility(vid);
    }
    
    public void onSwitchSuccess(final String relateAccountNo) {
        
        // The steps run in this order on the handler: store the chosen profile as active, record
        // the account unless in AE mode, store the login profile's index, clear the switching
        // flag, change the password if asked, then open the main activity.
        getHandler().post(new Runnable() {

            @Override
            public void run() {

            	saveSelectedProfile();
            	
            	if (!apiProxyWrapper.getTradeContext().isAeMode()) {
                    SPLog.d(LOG_TAG, "onSwitchSystemSuccess successful: not AE; acc no=" + relateAccountNo);
            		apiProxyWrapper.setLastAccount(relateAccountNo);
            	}
            	
            	// The system id here comes from the trade context after the switch, while login()
            	// takes it from the profile's linked system profile.
            	String systemId = apiProxyWrapper.getTradeContext().getSystemIdentifier();
        		String profileName = getLoginProfileName();
    			int profileIndex = apiApplication.getRepositories().getLoginProfiles().indexOf(systemId, profileName);
    			apiApplication.getTradingSession().setSelectedProfileIndex(profileIndex);

            	setSwitching(false);
            	
            	changePassword();
            	
            	getSpActivity().launchMainActivity(true);
            	
            }
            
        });

    }
    
    /**
     * Clicks the login button after 500 ms, so the click goes through LoginClickListener's checks.
     */
    public void autoClickLogin() {
    	getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
            	loginButton.performClick();
			}
		}, 500);
    }
    
    public void saveSelectedProfile() {
    	this.apiApplication.getTradingSession().setActiveProfile(this.selectedProfile);
    }

    public void setSwitching(boolean flag) {
    	this.apiApplication.getTradingSession().setSwitchingSystem(flag);
    }
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		listAdapter = new TextRowAdapter(getView().getContext(), this.profiles);
		listView.setAdapter(listAdapter);
		
		this.systemChangeListener = new SwitchSystemListener(this);
	}
	
	/**
	 * Restores the full list height and shows the host, user id and password inputs.
	 */
	public void expandList() {
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				listView.getLayoutParams().height = DialogUtils.dpToPxInt(getActivity(), SYSTEM_LIST_HEIGHT_DP);
				switchInputContainer.setVisibility(View.VISIBLE);
			}
		});
	}
    
    public void enableLoginButton() {
    	getHandler().post(new Runnable() {
			@Override
			public void run() {
		    	setLoginButtonEnabled(true);
			}
		});
    }
    
    public void showMessage(final String message) {
		
		// Each message is posted through the handler, so messages are added to the status text in
		// call order.
		getHandler().post(new Runnable() {			
			@Override
			public void run() {
				spActivity.appendText(statusText, scrollView, message);
			}
		});
    }


}
