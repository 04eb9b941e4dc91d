/*
 * Full-screen activity that holds the user challenge input layout. onCreate sets up the toolbar
 * and custom keyboard once. Each onResume sets the localized title and shows a random numeric
 * keyboard for number entry.
 */
package hk.com.elridex.spmobile.sptraderprohd;

import android.os.Bundle;

import app.i18n.Strings;
import app.i18n.TradingKey;

import hk.com.elridex.spmobile.sptraderprohd.common.KeyboardType;
import hk.com.elridex.spmobile.sptraderprohd.common.ScreenConfig;
import hk.com.elridex.spmobile.sptraderprohd.common.ToolbarActivity;

import app.input.DataType;
import app.input.FieldKind;

public class UserChallengeInputActivity extends ToolbarActivity {
        
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_user_challenge_input);

            initToolbar();
            
            super.initCustomKeyboard();
        }

        @Override
        protected void onResume() {
            super.onResume();
            
            getSupportActionBar().setTitle(Strings.get(this.languageId, TradingKey.USER_CHANLLEGE_TITLE));
            
            this.showCustomKeyboard(new ScreenConfig(KeyboardType.RANDOM_NUMERIC, DataType.RANDOM_NUMERIC, FieldKind.NUMBER, null));
        }

        @Override
        public void refreshLabel() {
        }
}
