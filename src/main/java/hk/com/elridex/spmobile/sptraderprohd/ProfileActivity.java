package hk.com.elridex.spmobile.sptraderprohd;

import android.os.Bundle;

import hk.com.elridex.spmobile.sptraderprohd.common.ToolbarActivity;

import app.i18n.Strings;
import app.i18n.TradingKey;

public class ProfileActivity extends ToolbarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		initToolbar();
	}

	@Override
	public void refreshLabel() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		getSupportActionBar().setTitle(Strings.get(languageId, TradingKey.PROFILE));
	}

}
