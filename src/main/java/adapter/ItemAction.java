/*
 * Holds the settings of a tappable row icon: an image resource, a size in dp (35 by default),
 * whether it is focusable (true by default) and a click listener.
 */
package adapter;

import android.view.View;

public class ItemAction {
    private int outerSize;
    private int innerSize;

    /**
     * ImageSummaryAdapter resizes the custom icon only when this is nonzero, so 0 keeps the
     * layout's size.
     */
    private int iconSize = 35;
    private int imageResId;
    private boolean focusable = true;
    /**
     * May be null; the adapter passes it straight to setOnClickListener.
     */
    private View.OnClickListener clickListener;

    public int getInnerSize() {
        return innerSize;
    }

    public int getIconSize() {
        return iconSize;
    }

    public int getImageResId() {
        return imageResId;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public int getOuterSize() {
        return outerSize;
    }

    public boolean getFocusable() {
        return focusable;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOuterSize(int outerSize) {
        this.outerSize = outerSize;
    }
}
