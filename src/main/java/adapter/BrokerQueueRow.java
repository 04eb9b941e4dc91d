/*
 * Holds the four column texts and the display settings of one broker queue row, which
 * BrokerQueueAdapter reads on each bind to style and fill that row's columns.
 */
package adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

public class BrokerQueueRow {
    
    private String column1;
    private String column2;
    private String column3;
    private String column4;
    /**
     * Text color and gravity have no setters in this class, so they keep these defaults: black
     * text, centered.
     */
    private int textColor = Color.BLACK;
    private int gravity = Gravity.CENTER;
    /**
     * Passed unchanged to TextView.setTextSize, whose float overload reads the value as scaled
     * pixels.
     */
    private int textSize = 13;//sp
    /**
     * A null value makes the adapter clear the column listeners and mark the columns not
     * clickable.
     */
    private View.OnClickListener clickListener;
    /**
     * This is false by default, so the adapter copies each column's text into that column view's
     * tag unless this flag is set.
     */
    private boolean suppressTags;
    /**
     * Zero makes the adapter leave the column layout params untouched.
     */
    private int topMargin = 0;
    
    public int getGravity() {
        return this.gravity;
    }
    
    public int getTopMargin() {
        return topMargin;
    }
    
    public String getColumn1() {
        return column1;
    }
    
    public String getColumn2() {
        return column2;
    }
    
    public String getColumn3() {
        return column3;
    }
    
    public String getColumn4() {
        return column4;
    }
    
    public int getTextColor() {
        return textColor;
    }
    
    public int getTextSize() {
        return textSize;
    }
    
    public View.OnClickListener getClickListener() {
        return clickListener;
    }
    
    public boolean isSuppressTags() {
        return suppressTags;
    }
    
    public void setSuppressTags(boolean suppressTags) {
        this.suppressTags = suppressTags;
    }
    
    public void setTopMargin(int margin) {
        this.topMargin = margin;
    }
    
    public void setColumn1(String column1) {
        this.column1 = column1;
    }
    
    public void setColumn2(String column2) {
        this.column2 = column2;
    }
    
    public void setColumn3(String column3) {
        this.column3 = column3;
    }
    
    public void setColumn4(String column4) {
        this.column4 = column4;
    }
    
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
    
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
