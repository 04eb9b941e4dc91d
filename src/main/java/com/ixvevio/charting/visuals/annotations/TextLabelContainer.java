/*
 * Wraps an EditText in a FrameLayout so the frame can carry the styling while the field stays
 * transparent and unpadded. Text and font live in observable smart properties whose change
 * listeners push values into the EditText. Text typed by the user flows back into textProperty as
 * a strong value. Editing starts off and is switched on only while the annotation is selected and
 * canEditText is set. Attaching only records a flag; no services are kept.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.ObservableSmartProperty;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.utility.Dispatcher;
import com.ixvevio.drawing.common.FontStyle;

/**
 * The text of a text annotation or an annotation label: a text field in a frame that carries the
 * background. Text set by the user (setText or editing) wins over text that the annotation sets as
 * a weak value.
 */
public class TextLabelContainer extends FrameLayout implements IAttachable, IThemeable {
    private final EditText textView;
    /**
     * True while textProperty's listener writes into the EditText, so afterTextChanged can tell
     * that write apart from the user typing.
     */
    private boolean updatingText;
    /**
     * Editing is allowed only when this is set. Setting it to true does not itself enable editing;
     * that waits for onAnnotationSelected.
     */
    private boolean canEditText;
    private boolean attached;

    /**
     * Each runnable is built once and reused, so every show or hide call hands over the same
     * object.
     */
    private final Runnable invisibleRunnable = new Dispatcher.InvisibleRunnable(this);
    private final Runnable visibleRunnable = new Dispatcher.VisibleRunnable(this);

    protected final SmartProperty<CharSequence> textProperty = new ObservableSmartProperty<CharSequence>(new ObservableSmartProperty.IPropertyChangeListener<CharSequence>() {
        @Override
        public void onPropertyChanged(CharSequence oldValue, CharSequence newValue) {
            // Without this flag the write below would fire afterTextChanged and store the text
            // again as a strong value, as if the user had typed it. The finally block clears the
            // flag even if setText throws.
            updatingText = true;
            try {
                textView.setText(newValue);
            } finally {
                updatingText = false;
            }
        }
    }, "");

    protected final SmartProperty<FontStyle> fontStyleProperty = new ObservableSmartProperty<FontStyle>(new ObservableSmartProperty.IPropertyChangeListener<FontStyle>() {
        @Override
        public void onPropertyChanged(FontStyle oldValue, FontStyle newValue) {
            if (newValue != null) {
                newValue.initTextView(textView);
            }
        }
    }, FontStyle.DEFAULT_FONT_STYLE);

    public TextLabelContainer(Context context) {
        super(context);

        textView = new EditText(context);
        // The frame carries the background, so the field itself has none and no padding, and the
        // text sits flush inside it.
        textView.setBackground(null);
        textView.setPadding(0, 0, 0, 0);
        textView.setGravity(Gravity.START | Gravity.TOP);
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text typed by the user becomes the label's own text.
                if (!updatingText) {
                    textProperty.setStrongValue(s.toString());
                }
            }
        });
        FontStyle.DEFAULT_FONT_STYLE.initTextView(textView);
        // The field starts read-only, with focus, clicks, long clicks and the cursor all off.
        setTextEditable(false);

        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * All five flags change together, so the field is either fully interactive or fully inert.
     */
    private void setTextEditable(boolean editable) {
        textView.setFocusable(editable);
        textView.setFocusableInTouchMode(editable);
        textView.setClickable(editable);
        textView.setLongClickable(editable);
        textView.setCursorVisible(editable);
        // Disabling also drops focus, so a field that was being edited stops holding it.
        if (!editable) {
            textView.clearFocus();
        }
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        // The theme style is stored as a weak value, so a font set through setFontStyle, which is
        // stored as a strong value, takes precedence over it.
        fontStyleProperty.setWeakValue(themeProvider.getDefaultTextAnnotationStyle());
    }

    @Override
    public void attachTo(IServiceContainer services) {
        attached = true;
    }

    @Override
    public void detach() {
        attached = false;
    }

    @Override
    public final boolean isAttached() {
        return attached;
    }

    public void makeVisible() {
        // The visibility change is handed to Dispatcher.runOnUiThread instead of being applied
        // directly.
        Dispatcher.runOnUiThread(visibleRunnable);
    }

    public void makeInvisible() {
        Dispatcher.runOnUiThread(invisibleRunnable);
    }

    public final CharSequence getText() {
        return textProperty.getValue();
    }

    public final void setText(CharSequence text) {
        // This is stored as a strong value, so it takes precedence over weak text set by the
        // annotation.
        textProperty.setStrongValue(text);
    }

    public final FontStyle getFontStyle() {
        return fontStyleProperty.getValue();
    }

    public final void setFontStyle(FontStyle fontStyle) {
        fontStyleProperty.setStrongValue(fontStyle);
    }

    public final boolean getCanEditText() {
        return canEditText;
    }

    public final void setCanEditText(boolean canEditText) {
        // Turning this off disables editing at once. Turning it on takes effect only at the next
        // onAnnotationSelected.
        this.canEditText = canEditText;
        if (!canEditText) {
            setTextEditable(false);
        }
    }

    public final float getRotationAngle() {
        return textView.getRotation();
    }

    public final void setRotationAngle(float angle) {
        // Only the EditText is rotated, not the frame around it.
        textView.setRotation(angle);
    }

    public final int getTextGravity() {
        return textView.getGravity();
    }

    public final void setTextGravity(int gravity) {
        textView.setGravity(gravity);
    }

    /**
     * A selected annotation whose text can be edited lets the user type into it.
     */
    public void onAnnotationSelected() {
        // Enables editing only if canEditText is true; otherwise it applies the read-only state
        // again.
        setTextEditable(canEditText);
    }

    public void onAnnotationUnselected() {
        setTextEditable(false);
    }
}
