/*
 * An EditText that shows a clear icon in the right compound-drawable slot while it has focus and
 * holds text, and empties the field when that icon is tapped. The view registers itself as its own
 * touch, focus and text listener in init. It overrides the public setters for touch and focus
 * listeners so outside listeners are stored and called after the internal handling, instead of
 * replacing it. The icon's visible flag, set in setClearIconVisible, is the state that onTouch
 * tests before treating a tap as a clear.
 */
package hk.com.elridex.spmobile.sptraderprohd.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * A custom EditText component that automatically displays a clear (X) icon when the user enters some text,
 * and lets the user clear the text in one tap.
*/
public class ClearableEditText extends AppCompatEditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {
    
    /**
     * Wrapped, tinted clear icon; its bounds are fixed once in init, and its visible flag doubles
     * as the "icon is showing" state for hit testing.
     */
    private Drawable clearIcon;

    /**
     * Outside listeners kept by the overridden setters and chained after the internal handling.
     */
    private View.OnFocusChangeListener focusChangeListener;
    private View.OnTouchListener touchListener;

    public ClearableEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {
        // Wrapping lets DrawableCompat tint the icon with the hint colour across API levels.
        clearIcon = DrawableCompat.wrap(ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel));
        DrawableCompat.setTint(clearIcon, getCurrentHintTextColor());

        // Measuring with unspecified specs gives a height before layout, so bounds can be set now:
        // a measured height of 96 px gives a 48 x 48 icon.
        measure(0, 0);
        clearIcon.setBounds(0, 0, getMeasuredHeight()/2, getMeasuredHeight()/2);
        
        setClearIconVisible(false);
        // Calling the super setters registers this view; the overrides below would only store it
        // as the outside listener.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * Only the right slot is swapped; the left, top and bottom drawables are read back and kept
     * unchanged.
     */
    private void setClearIconVisible(boolean visible) {
        clearIcon.setVisible(visible, false);
        Drawable[] currentDrawables = getCompoundDrawables();
        setCompoundDrawables(currentDrawables[0], currentDrawables[1], visible ? clearIcon : null, currentDrawables[3]);
    }

    @Override public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus always hides the icon, even if text remains.
        setClearIconVisible(hasFocus && getText().length()>0);
        if (focusChangeListener!=null) focusChangeListener.onFocusChange(view, hasFocus);
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override public final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Text set while unfocused does not show the icon; it appears on the next focus change if
        // text is present.
        if (isFocused()) {
            setClearIconVisible(text.length()>0);
        }
    }

    @Override public void afterTextChanged(Editable s) {
    }

    @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        // Hit zone is the strip at the right edge as wide as the icon's intrinsic width: with
        // width 600, right padding 20 and icon width 48, any x above 532 counts.
        if (clearIcon.isVisible() && (int)motionEvent.getX()>getWidth()-getPaddingRight()-clearIcon.getIntrinsicWidth()) {
            // Every event in the zone is consumed, but the text and error are cleared only on
            // release, so a press that slides out still clears if lifted inside.
            if (motionEvent.getAction()==MotionEvent.ACTION_UP) {
                setError(null);
                setText("");
            }
            return true;
        }
        else if (touchListener!=null) return touchListener.onTouch(view, motionEvent);
        return false;
    }

    /**
     * Stores rather than registers, so the internal listener set in init stays attached.
     */
    @Override public void setOnFocusChangeListener(View.OnFocusChangeListener focusListener) {focusChangeListener=focusListener;}
    @Override public void setOnTouchListener(View.OnTouchListener touchListener) {this.touchListener=touchListener;}
}
