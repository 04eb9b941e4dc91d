/*
 * Holds the data and display settings for one TitleValueAdapter row: the title, the value,
 * colours, margins, padding, text size and gravity, plus a value type, width, enabled flag, click
 * listener and attached data. The constructors set only the title and, optionally, the value with
 * either a colour or a type. Everything else starts at the field defaults and can be changed
 * through setters before the adapter binds the item.
 */
package adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

public class TitleValueItem {

    private int valueColor = Color.BLACK;

    private int valueStyle = Typeface.NORMAL;
    /**
     * Horizontal alignment of the value; the adapter adds vertical centring on top of it.
     */
    private int gravity = Gravity.LEFT;

    /**
     * Passed to setTextSize for both the title and the value, so it is read as scaled pixels.
     */
    private int textSize = 13;
    /**
     * Converted by the adapter with UiHelper.dpToPxInt and applied to both the top and the bottom
     * of the container.
     */
    private int verticalPadding = 0;

    private String title;
    /**
     * A CharSequence, so styled text such as spans can be shown as the value.
     */
    private CharSequence value;

    private Object data;
    private boolean enabled;

    /**
     * Null unless set through the constructor or setType.
     */
    private ValueType type;
    private int width = 100;
    private int titleMargin = 10;
    /**
     * Converted with UiHelper.dpToPxInt and used as the value's right margin.
     */
    private int valueMargin = 10;

    private View.OnClickListener clickListener;
    /**
     * Painted on the row container at every bind, so each row shows its own item's background.
     */
    private int backgroundColor = Color.WHITE;

    public TitleValueItem() {
    }

    public TitleValueItem(String title) {
        this.title = title;
    }

    public TitleValueItem(String title, CharSequence value, int valueColor) {
        this.title = title;
        this.value = value;
        this.valueColor = valueColor;
    }


    public TitleValueItem(String title, CharSequence value, ValueType type) {
        this.title = title;
        this.value = value;
        this.type = type;
    }


    public void setValueStyle(int valueStyle) {
        this.valueStyle = valueStyle;
    }

    public void setValueMargin(int valueMargin) {
        this.valueMargin = valueMargin;
    }

    public void setType(ValueType type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getVerticalPadding() {
        return verticalPadding;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public Object getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleMargin() {
        return titleMargin;
    }

    public CharSequence getValue() {
        return value;
    }

    public int getValueColor() {
        return valueColor;
    }

    public int getGravity() {
        return gravity;
    }

    public int getValueStyle() {
        return valueStyle;
    }

    public int getValueMargin() {
        return valueMargin;
    }

    public ValueType getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleMargin(int titleMargin) {
        this.titleMargin = titleMargin;
    }

    public void setValue(CharSequence value) {
        this.value = value;
    }

    public void setValueColor(int valueColor) {
        this.valueColor = valueColor;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public enum ValueType {
        SIMPLE_TEXT, SPANNER_TEXT, SWITCH_BUTTON
    }
}
