/*
 * A NumberPicker whose selection divider is recoloured light holo blue through reflection, and
 * whose EditText children get size 20 and a dark text colour as they are added. Each addView
 * overload styles the child after the parent has added it, so the styling applies whichever
 * overload adds the EditText.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;

import hk.com.elridex.spapi.util.SPLog;

import java.lang.reflect.Field;

public class SPNumberPicker extends NumberPicker {

    public final String logTag = this.getClass().getName();

    public SPNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDividerColor(this, android.R.color.holo_blue_light);
    }

    /**
     * Looks up the private divider field by name. If no field has that name the loop ends with the
     * picker unchanged, and a failure to set the field is only logged.
     */
    private void setDividerColor(NumberPicker picker, int colorRes) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(ContextCompat.getColor(getContext(), colorRes)));
                } catch (IllegalArgumentException | Resources.NotFoundException
                        | IllegalAccessException e) {
                    SPLog.e(logTag, "Exception:", e);
                }
                break;
            }
        }
    }

    private void styleEditText(View child) {
        // setTextSize with a float uses scaled pixels, so 20 follows the user's font scale.
        if (child instanceof EditText) {
            ((EditText) child).setTextSize(20);
            ((EditText) child).setTextColor(ContextCompat.getColor(getContext(), android.R.color.widget_edittext_dark));
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        styleEditText(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        styleEditText(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        styleEditText(child);
    }
}
