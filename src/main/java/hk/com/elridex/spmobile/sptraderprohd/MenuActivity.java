package hk.com.elridex.spmobile.sptraderprohd;

import android.os.Bundle;

import hk.com.elridex.spmobile.sptraderprohd.common.ToolbarActivity;

import app.util2.UiHelper;
import app.i18n.Strings;
import app.i18n.TradingKey;

public class MenuActivity extends ToolbarActivity {
	
	@Override
	public void onBackPressed() {
		if (apiApplication.getTradingSession().isSwitchingSystem()) {
			// Switch System = On
			String message = Strings
					.get(languageId, TradingKey.MSG_SWITCH_SYSTEM_FAILED);
			UiHelper.performLogout(MenuActivity.this, apiProxyWrapper, message, true);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		initToolbar();
	}

	@Override
	public void refreshLabel(){

	}

	@Override
	protected void onResume() {
		super.onResume();
		getSupportActionBar().setTitle(Strings.get(languageId, TradingKey.MENU));
	}

}
