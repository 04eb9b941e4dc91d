/*
 * Holds the text, attached data and display settings for one SimpleTextAdapter row. Defaults are
 * black text, left and vertically centred gravity, normal style, size 13 and no top margin. No
 * setter exists for gravity, so the default always applies.
 */
package adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

public class SimpleTextItem {

    private String text;
    private int textColor = Color.BLACK;
    private Object data;
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    private int textStyle = Typeface.NORMAL;
    /**
     * Passed to TextView.setTextSize, which reads the number as scaled pixels.
     */
    private int textSize = 13;
    /**
     * 0 makes the adapter keep the layout's own margins; other values are converted with
     * UiHelper.dpToPxInt.
     */
    private int topMargin = 0;

    public int getGravity() {
        return gravity;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public String getText() {
        return text;
    }

    public Object getData() {
        return data;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextStyle() {
        return textStyle;
    }

    public void setTopMargin(int topMarginInDp) {
        this.topMargin = topMarginInDp;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }
}
