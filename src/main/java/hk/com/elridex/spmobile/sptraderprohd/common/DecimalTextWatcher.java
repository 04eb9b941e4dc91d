/*
 * Formats a decimal EditText as the user types, adding thousands separators and keeping at most
 * two decimal places. onTextChanged computes the new text and cursor position into fields, and
 * afterTextChanged then writes them back with this watcher detached, so the two calls must happen
 * in that order. A localized "unlimited" label passes through unchanged, and a lone "0" is
 * rejected with a dialog unless allowZero is set.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import hk.com.elridex.spapi.util.SPLog;
import app.lang.Language;
import app.util2.UiHelper;
import app.i18n.Strings;
import app.i18n.TradingKey;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class DecimalTextWatcher implements TextWatcher {

    public final String logTag = this.getClass().getName();

    private Language languageId;

    private EditText editText;

    private Context context;

    /**
     * Shared between the two callbacks: computed in onTextChanged and written back in
     * afterTextChanged.
     */
    private String formattedText;

    /**
     * Caret index to restore after the rewrite, derived from the edit position in onTextChanged.
     */
    private int cursorPosition;

    /**
     * US symbols fix the grouping separator to ',' and the decimal point to '.', whatever the
     * device locale is.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#,###.##", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Defaults to false, so a lone "0" is rejected until setAllowZero(true) is called.
     */
    private boolean allowZero;

    /**
     * @param nameEditText EditText
     */
    public DecimalTextWatcher(Context context,
                              Language languageId,
                              EditText nameEditText) {
        this.context = context;
        this.languageId = languageId;
        editText = nameEditText;
        decimalFormat.setMaximumFractionDigits(2);
    }

    public void setAllowZero(boolean allowZero) {
        this.allowZero = allowZero;
    }

    public void afterTextChanged(final Editable s) {
        // Detaching first stops setText from calling this watcher again and looping forever.
        editText.removeTextChangedListener(this);
        editText.setText(formattedText);
        try {
            // The computed position can fall outside the new text, and setSelection throws in that
            // case, so any failure simply leaves the caret where setText put it.
            editText.setSelection(cursorPosition);
        } catch (Exception ignored) {

        }
        editText.addTextChangedListener(this);
    }

    public void beforeTextChanged(final CharSequence s,
                                  final int start,
                                  final int count,
                                  final int after) {
    }

    public void onTextChanged(final CharSequence s,
                              final int start,
                              final int before,
                              final int count) {

        String originalString = s.toString();
        // The localized "unlimited" label is kept exactly as typed and skips all numeric
        // formatting.
        if (StringUtils.equals(originalString, Strings.getString(languageId, TradingKey.UNLIMITED))) {
            formattedText = originalString;
            return;
        }

        if (StringUtils.equals(originalString, "0") && allowZero == false) {
            // The field is cleared and the dialog is posted so that it opens after this
            // text-change callback has returned.
            editText.setText("");
            editText.post(new Runnable() {
                @Override
                public void run() {
                    UiHelper.showMessageDialog(context, languageId, Strings.getString(languageId, TradingKey.ZERO_NOT_ALLOWED));
                }
            });

            return;
        }

        // Get the String and replace the "," from the input String
        String replaceable = String.valueOf(decimalFormat.getDecimalFormatSymbols().getGroupingSeparator());
        // Separators are removed before parsing so they can be reinserted in the right places; for
        // example "1,2345" becomes "12345" and later "12,345".
        String strippedString = originalString.replace(replaceable, "");

        String formattedString = "";
        // StringUtils.split drops empty tokens, so "12." yields one part and "" yields none, which
        // sends both cases to the else branch below.
        String originalStringSplit[] = StringUtils.split(strippedString, ".");

        // Keep the integer part and at most two decimals
        StringBuilder sb = new StringBuilder();
        if (ArrayUtils.getLength(originalStringSplit) >= 1) {
            sb.append(originalStringSplit[0]);
        }

        // Decimals are cut, not rounded: "1234.567" becomes "1234.56".
        if (ArrayUtils.getLength(originalStringSplit) == 2) {
            sb.append('.');
            int length = originalStringSplit[1].length();
            length = length >= 2 ? 2 : length;
            for (int i = 0; i < length; i++) {
                sb.append(originalStringSplit[1].charAt(i));
            }
        } else {
            // A typed trailing point is kept so the user can continue typing decimals: "12." keeps
            // its '.'.
            int find = StringUtils.indexOf(originalString, 46);
            if (find != -1) {
                sb.append('.');
            }
        }

        String cleanString = sb.toString();

        Number numberValue;
        try {
            // If the clean string is empty the parse throws, and formattedString stays "", which
            // empties the field.
            numberValue = decimalFormat.parse(cleanString);
            formattedString = decimalFormat.format(numberValue);
        } catch (Exception e) {
        }

        // The caret target is just after the inserted text; typing "4" after "123" gives 3 - 0 + 1
        // = 4, and since 4 is at least "1,234".length() - 1 the caret goes to the end, index 5.
        int textLength = start - before + count;
        try {
            // Formatting drops a trailing point or zeros still being typed, so they are appended
            // again: "12.0" formats as "12" and becomes "12.0".
            if (StringUtils.endsWith(cleanString, ".")) {
                formattedString = formattedString + ".";
            } else if (StringUtils.endsWith(cleanString, ".0")) {
                formattedString = formattedString + ".0";
            } else if (StringUtils.endsWith(cleanString, ".00")) {
                formattedString = formattedString + ".00";
            }

            formattedText = formattedString;
            cursorPosition = textLength >= formattedString.length() - 1 ? formattedString.length() : textLength;
        } catch (final Exception e) {
            SPLog.e(logTag, "Exception: ", e);
        }

    }
}
