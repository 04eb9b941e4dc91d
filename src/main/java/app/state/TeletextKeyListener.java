/*
 * Filters hardware key presses on the teletext input field while the activity's custom keyboard
 * reports the TELETEXT screen. onKey reads that keyboard's screen config and hands only TELETEXT
 * events to handleKey. For any other screen, or a null config, it returns false and normal key
 * handling proceeds. handleKey rewrites the EditText on key-down events and returns true to
 * consume a key, or false to let default input still apply.
 */
package app.state;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import app.util2.KeyDigitMap;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.ScreenConfig;
import hk.com.elridex.spmobile.sptraderprohd.common.SpFragment;

import org.apache.commons.lang3.StringUtils;

public class TeletextKeyListener implements View.OnKeyListener
{
	private SpFragment host;
	
	public TeletextKeyListener(SpFragment fragment)
	{
		this.host = fragment;
	}

	/**
	 * Key-up and other actions always return false, so each rule fires once per press.
	 */
	public boolean handleKey(View v, int keyCode, KeyEvent event) 
	{
		EditText field = (EditText) v;

		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			String value = field.getText().toString();
			
			if (keyCode >= KeyEvent.KEYCODE_1 && keyCode <= KeyEvent.KEYCODE_9) // Digits 1-9
			{
				// Just override leading zero with input digit
				if (value.length() > 0 && value.charAt(0) == '0')
				{
					// A leading zero is replaced only while the text has no decimal point: '0'
					// then 5 gives '5', but '0.3' then 5 falls through to normal input.
					if (!StringUtils.contains(value, "."))
					{
						field.setText(KeyDigitMap.getDigit(keyCode));
						field.setSelection(field.getText().length());
						return true;
					}
				}
			} 
			else if (keyCode == KeyEvent.KEYCODE_0) // Only allow single zero input
			{
				// Only the exact text '0' blocks another zero; '10' or an empty field accept it.
				if (value.length() == 1 && value.charAt(0) == '0')
				{
					return true;
				}
			}
			else if (keyCode == 204) // Show custom keyboard
			{
				host.switchKeyboard(true);
				return true;
			}
			
			/**
			 * Special Keys
			 * DEL: Clear decimal value at once
			 * CLEAR: Clear input value
			 * -21: Append .SH suffix
			 */
			switch (keyCode)
			{
				// DEL on '12.5' truncates at the dot to '12' in one step; with no dot it returns
				// false and DEL deletes one character as usual.
				case KeyEvent.KEYCODE_DEL: // Clear decimal value
					CharSequence input = field.getText();					
					int dot = StringUtils.indexOf(input, '.');
					if (dot != -1)
					{
						CharSequence inputNew = input.subSequence(0, dot);
						field.setText(inputNew.toString());
						field.setSelection(field.getText().length());
						return true;
					}
					break;
				case KeyEvent.KEYCODE_CLEAR: // Clear input value
					// Returns false after clearing, so the default handling still receives the
					// CLEAR key.
					field.setText("");
					break;
				case -21: // Append .SH suffix
				{
					CharSequence current = field.getText();
					
					String text = field.getText().toString();
					
					// Text that already holds a dot gets no suffix and the key is consumed;
					// otherwise '600000' becomes '600000.SH'.
					if (StringUtils.indexOf(current, '.') != -1)
					{
						return true;
					}

					field.setText(text + ".SH");
					field.setSelection(field.getText().length());
					break;
				}
				default:
					break;
			}
		}
		
		return false;
	}

	/**
	 * Intercept key event, do different event handling for difference screen/view
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) 
	{
		ScreenConfig config = ((SPBaseActivity)host.getActivity()).getCustomKeyboardView().getKeyboardParams();
		if (config == null)
			return false;
		
		switch (config.getScreen())
		{
			case TELETEXT:
				return handleKey(v, keyCode, event);
			default:
				return false;
		}
	}
}
